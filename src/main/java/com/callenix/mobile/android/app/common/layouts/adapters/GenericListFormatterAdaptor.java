/*
 * Binds GenericListFormatDO items into inflated rows that show an optional icon, name, detail and
 * value, caching each row's child views in a Holder tag. getView records each row's ProgressBar in
 * a per-position array, so toggleProgressBar can later show that bar and drop the item's resource
 * icon, or hide it and set a bitmap, and then request a redraw. Icons with a resource id are set
 * through ImageLoader tasks, which decode off the UI thread. A task's result is applied only if
 * the ImageView's tag still points at that task, so a recycled row doesn't get a stale image.
 */
package com.callenix.mobile.android.app.common.layouts.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.layouts.dataobjects.GenericListFormatDO;
import com.callenix.mobile.android.inf.ref.WeakReference;

import java.util.ArrayList;

/**
 * Adapter used for ListView
 * that displays an icon,
 * item name, detail, and/or
 * value.
 */
public class GenericListFormatterAdaptor extends ArrayAdapter<GenericListFormatDO> {
	
	/**
	 * The list passed to the constructor; getView and toggleProgressBar read and change its items
	 * by position.
	 */
	private ArrayList<GenericListFormatDO> _genericList;
	private Context _context = null;
	private int _resource = 0;
	/**
	 * One slot per position, sized once from the list's size at construction, so getView's
	 * position must stay below that size. A slot holds the bar of the row now bound to that
	 * position, or null.
	 */
	private ProgressBar[] _progressBar;
	
	// constructor
	public GenericListFormatterAdaptor(Context context, int rptTemplate, ArrayList<GenericListFormatDO> genericList) {
		super(context, rptTemplate, genericList);
		this._genericList = genericList;
		this._context = context;
		this._resource = rptTemplate;
		this._progressBar = new ProgressBar[genericList.size()];
	}
	
	/**
	 * toggle the progress bar
	 * @param visible if this is true,
	 * show the progressBar.
	 * When the progressBar is shown, 
	 * the icon is set to nothing.
	 * When the progressBar is not shown,
	 * the given Bitmap icon is used.
	 * @param index the index item in the
	 * list.
	 * @param icon the given Bitmap icon
	 */
	public void toggleProgressBar(boolean visible, int index, Bitmap icon) {
		if (visible) {
			// A null slot means no bound row is registered for this position, so the item is left
			// unchanged and only the redraw happens.
			if (_progressBar[index] != null) {
				_progressBar[index].setVisibility(View.VISIBLE);
				GenericListFormatDO item = _genericList.get(index);
				// Resource id 0 fails getView's getIcon() > 0 test, so no ImageLoader starts for
				// this item while the bar is shown.
				item.setIcon(0);
				
			}
		} else {
			if (_progressBar[index] != null) {
				_progressBar[index].setVisibility(View.INVISIBLE);
				GenericListFormatDO item = _genericList.get(index);
				// Uses the Bitmap overload of setIcon; getView shows this bitmap directly.
				item.setIcon(icon);
			}
		}
		// Makes the list call getView again so rows are rebound from the changed items.
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when the ListView offers no recycled row; recycled rows keep their Holder
		// tag.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(_resource, null);
		}
		GenericListFormatDO i = _genericList.get(position);
		
		if (i != null) {
			Holder holder = (Holder)v.getTag();
			
			if (holder == null)
			{
				holder = new Holder();
				holder.icon = (ImageView) v.findViewById(R.id.rptIcon);
				holder.name = (TextView) v.findViewById(R.id.rptName);
				holder.detail = (TextView) v.findViewById(R.id.rptDetail);
				holder.value = (TextView) v.findViewById(R.id.draft_value);
				v.setTag(holder);
			}
			
			// A recycled row's bar may still sit in its old position's slot. Clearing every slot
			// holding it keeps one bar under one position: a row bound to 0 and then reused for 12
			// clears slot 0 and fills slot 12.
			ProgressBar bar = (ProgressBar)v.findViewById(R.id.progressBar);
			for (int k = 0; k < _progressBar.length; k++) {
				if (_progressBar[k] == bar) {
					_progressBar[k] = null;
				}
			}
			_progressBar[position] = bar;
			
			// Every part is hidden first because a recycled row still carries the previous item's
			// state. Clearing the icon's tag makes any pending ImageLoader for the old item
			// discard its result. The value uses INVISIBLE rather than GONE, so its space is kept.
			holder.icon.setVisibility(View.GONE);
			holder.icon.setTag(null);
			holder.name.setVisibility(View.GONE);
			holder.detail.setVisibility(View.GONE);
			holder.value.setVisibility(View.INVISIBLE);
			
			if (i.getIconBitmap() != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap(i.getIconBitmap());
			}
			
			// A positive resource id starts an async load. If a bitmap is also present, the task
			// passes that bitmap through instead of decoding the id.
			if (i.getIcon() > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				if (i.getIconBitmap() != null) {
					new ImageLoader(holder.icon, i.getIconWidth(), i.getIconHeight()).execute(i.getIconBitmap());
				} else {
					new ImageLoader(holder.icon, i.getIconWidth(), i.getIconHeight()).execute(i.getIcon());
				}
			}
			if (i.getName() != null) {
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(i.getName());
			}
			if (i.getDetail() != null) {
				holder.detail.setVisibility(View.VISIBLE);
				holder.detail.setText(i.getDetail());
			}
			if (i.getValue() != null) {
				holder.value.setVisibility(View.VISIBLE);
				holder.value.setText(i.getValue());
			}
		}
		return v;
	}
	
	static class Holder {
		ImageView icon;
		
		TextView name;
		TextView detail;
		TextView value;
	}
	
	class ImageLoader extends AsyncTask<Object, Void, Bitmap>
	{
		final WeakReference<ImageView> imageViewReference;
		final int width;
		final int height;
		
		public ImageLoader(ImageView imageView, int icon_width, int icon_height)
		{
			imageViewReference = new WeakReference<ImageView>(imageView);
			// Tagging the view marks this task as its latest load. A newer task or getView's tag
			// reset makes this task's result be ignored.
			imageView.setTag(this);
			width = icon_width;
			height = icon_height;
		}
		
		protected Bitmap doInBackground(Object... params)
		{
			// Only the first argument is used. A Bitmap is returned as is, an Integer is decoded
			// as a drawable resource id, and anything else gives null.
			Object p = params[0];
			
			Bitmap bitmap = null;
			
			if (p instanceof Bitmap) {
				bitmap = (Bitmap)p;
			} else if (p instanceof Integer) {
				bitmap = BitmapFactory.decodeResource(_context.getResources(), (Integer)p);
			}
			
			return bitmap;
		}
		
		protected void onPostExecute(Bitmap o)
		{
			if (imageViewReference != null && o != null)
			{
				final ImageView imageView = imageViewReference.get();
				
				// The identity check drops results for views that were rebound after this task
				// started.
				if (imageView != null && imageView.getTag() == this)
				{
					Bitmap bitmap = o;
					
					imageView.setImageBitmap(bitmap);
					
					// Size is applied only when both are nonzero; both default to 0 in
					// GenericListFormatDO.
					if (width != 0 && height != 0)
					{
						imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
					}
				}
			}
		}
	}
}
