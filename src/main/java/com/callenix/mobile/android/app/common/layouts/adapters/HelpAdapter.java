package com.callenix.mobile.android.app.common.layouts.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.help.dataobjects.EVASolution;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionDisambiguationOption;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionEnrichmentOption;

import java.util.List;

/**
 * Adapter to display the EVASolution objects on the Help screen.
 */
public class HelpAdapter extends ArrayAdapter<EVASolution>
{
	/**
	 * View types must stay within 0 to getViewTypeCount() - 1.
	 */
	private static final int ITEM_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE_HELP = 1;
	
	/**
	 * Default constructor.
	 * 
	 * @param context
	 *            - The current context.
	 * @param resource
	 *            - The resource ID for a layout file containing a TextView to
	 *            use when instantiating views.
	 */
	public HelpAdapter(Context context, int resource, List<EVASolution> resolutions)
	{
		super(context, resource, resolutions);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// There are two view types.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// If we are looking at the last row (index == count - 1) then it
		// is the help row.
		return (position == getCount() - 1) ? ITEM_VIEW_TYPE_HELP : ITEM_VIEW_TYPE;
	}

	/**
	 * Map the fields from the object to the text views.
	 * 
	 * @param position
	 *            - The index position of the object.
	 * @param view
	 *            - The target view to be inflated from the object.
	 * @param group
	 *            - The view's parent.
	 */
	@Override
	public View getView(int position, View view, ViewGroup group)
	{
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Use the layout field to set the row layout.
			view = inflater.inflate(R.layout.help_entry_button_row, null);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();

		if(holder == null)
		{
			holder = new ViewHolder();
			holder.layout = view.findViewById(R.id.help_content);
			holder.title = (TextView) view.findViewById(R.id.contact_source);
			holder.subTitle = (TextView) view.findViewById(R.id.contact_id);
			holder.value = (TextView) view.findViewById(R.id.help_title);
			holder.subValue = (TextView) view.findViewById(R.id.help_subtitle);
			view.setTag(holder);
		}
		
		switch(getItemViewType(position))
		{
			case ITEM_VIEW_TYPE_HELP:
				// Set background
				holder.layout.setBackgroundResource(R.drawable.button_feature_background);
				// Dimensions come back in pixels and are truncated to int.
				int padding = (int) getContext().getResources()
						.getDimension(R.dimen.row_padding);
				int bottomPadding = (int) getContext().getResources()
						.getDimension(R.dimen.bottom_row_padding);

				holder.layout.setPadding(padding, padding, padding,
						bottomPadding);
				break;
				
			// Falls through to the no-op default. Padding is not reset here, which relies on help
			// and normal rows being recycled only within their own view type.
			case ITEM_VIEW_TYPE:
				// Set background
				holder.layout.setBackgroundResource(R.drawable.button_help_background);
			default:
				// no-op
		}
		
		
		EVASolution resolution = getItem(position);
		holder.title.setText(resolution.getSolutionText());
		holder.title.setVisibility(!TextUtils.isEmpty(resolution.getSolutionText()) ? View.VISIBLE : View.GONE);
		// Only disambiguation and enrichment options show the description and the second solution
		// text. Other solutions hide them, along with subValue.
		if(resolution instanceof EVASolutionDisambiguationOption || resolution instanceof EVASolutionEnrichmentOption)
		{
			holder.value.setText(resolution.getDescription());
			// Checks only for null, so an empty description still takes up space, unlike the
			// title, which is hidden when empty.
			holder.value.setVisibility(resolution.getDescription() != null ? View.VISIBLE : View.GONE);
			holder.subTitle.setText(resolution.getSolutionText2());
			holder.subTitle.setVisibility(!TextUtils.isEmpty(resolution.getSolutionText2()) ? View.VISIBLE : View.GONE);
		}
		else
		{
			holder.value.setVisibility(View.GONE);
			holder.subValue.setVisibility(View.GONE);
			holder.subTitle.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	protected class ViewHolder
	{
		public View layout;
		public TextView title;
		public TextView subTitle;
		public TextView value;
		public TextView subValue;
	}
}
