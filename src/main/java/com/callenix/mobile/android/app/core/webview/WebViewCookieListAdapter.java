/*
 * Backs a list of cookie rows, each showing a cookie name and an editable value with update and
 * delete buttons. Both buttons write through the CookieFacade singleton. Delete also removes the
 * row's entry from the list and refreshes the view. The list passed in is held by reference, so a
 * caller that changes it and then calls notifyDataSetChanged sees the rows refresh.
 */
package com.callenix.mobile.android.app.core.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.CookieFacade;

import java.util.ArrayList;

class WebViewCookieListAdapter extends BaseAdapter
{
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder
    {
    	TextView name;
    	EditText value;
		ImageView delete;
		ImageView update;
    }    
	
	/**
	 * Shared with whoever supplied it: a delete removes the entry from this same list object, so
	 * the caller's list shrinks too.
	 */
	private ArrayList<WebViewCookieVO> cookies;
	/**
	 * Built from the application-wide session instance rather than from the context passed to the
	 * constructor.
	 */
	private LayoutInflater inflater = (LayoutInflater) BaseApplicationSession.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private Context parent;
	
	WebViewCookieListAdapter(Context _parent, ListView listView, ArrayList<WebViewCookieVO> data)
	{
        cookies = data;
        parent = _parent;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
    	ViewHolder holder;

        // A null convertView means there is no recycled row to reuse. A new row is inflated and
        // its holder is stored as the tag; otherwise the holder stored earlier is read back.
        if(convertView == null)
        {
        	convertView = inflater.inflate(R.layout.webview_toolset_field_row, null);
        	
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.webView_toolset_row_name_textview);
            holder.value = (EditText)convertView.findViewById(R.id.webView_toolset_row_value_edittext);
            holder.delete = (ImageView) convertView.findViewById(R.id.webView_toolset_row_delete_imageview);
            holder.delete.setEnabled(true);
            holder.update = (ImageView) convertView.findViewById(R.id.webView_toolset_row_update_imageview);
            holder.update.setEnabled(true);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null)
        {
        	// capture the row in the final in order to delete the items
	       	final WebViewCookieVO cookie = cookies.get(position);
	
	       	// show selection
	        holder.name.setText(cookie.name);
	        holder.value.setText(cookie.value);
	        
	        // update
	        final ViewHolder finalHolder = holder;
	        final Context parentContext = this.parent;
	        
	        // Listeners are replaced on every bind. A recycled row would otherwise update or
	        // delete the cookie it showed before.
	        holder.update.setOnClickListener(new View.OnClickListener()
	        {
	        	public void onClick(View v)
	        	{
	    			// The value is read from the EditText at click time, so user edits are saved.
	    			// The false third argument is the only difference from the delete call.
	    			CookieFacade.getInstance().setCookie(cookie.name, finalHolder.value.getText().toString(), false);			        		
	    			android.widget.Toast.makeText(parentContext, "Cookie Value Updated", Toast.LENGTH_LONG).show();
	        	}
	        });
	
	        // delete
	        holder.delete.setOnClickListener(new View.OnClickListener()
	        {
	        	public void onClick(View v)
	        	{
	        		// really just set the cookie to have no value and expire it
	    			CookieFacade.getInstance().setCookie(cookie.name, finalHolder.value.getText().toString(), true);
	    			
	    			// update the list
	        		cookies.remove(cookie);
	        		// Refreshes the list after removal so getCount and the rows agree. Later rows
	        		// shift up: deleting position 1 of 3 moves the old position 2 to position 1.
	        		WebViewCookieListAdapter.this.notifyDataSetChanged();
	       		    
	        	}
	        });
        }

        // Set focus to the name field
        holder.name.requestFocus();
        return convertView;
	}
	
	public int getCount()
	{
		return cookies.size();
	}

	public Object getItem(int position)
	{
		return cookies.get(position);
	}

	public long getItemId(int position)
	{
		// The id is just the position, so ids change after any delete.
		return position;
	}

	/**
	 * Swaps the backing list without notifying. The caller must call notifyDataSetChanged to
	 * redraw.
	 */
	void setCookies(ArrayList<WebViewCookieVO> data)
	{
		this.cookies = data;
	}	
}
