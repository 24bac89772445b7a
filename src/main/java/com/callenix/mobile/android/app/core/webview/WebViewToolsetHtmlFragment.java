/*
 * Shows page HTML source in a dialog and lets the user save it to the public Downloads directory
 * or send it as text/plain through ACTION_SEND. setHtml can run before or after onCreateView. It
 * always stores the source and fills the TextView only once it exists. onCreateView applies any
 * source already stored.
 */
package com.callenix.mobile.android.app.core.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class WebViewToolsetHtmlFragment extends DialogFragment
{
	TextView textView;
	EditText editFileName;
	String htmlSource;
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		  
		// Window features must be requested before content is added, so this runs before the
		// layout is inflated and returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Hide Title
		
		// inflate the layout for this fragment
		View view =  inflater.inflate(R.layout.webview_toolset_html_view, null);

		textView = (TextView) view.findViewById(R.id.webView_toolset_html_textview);
		editFileName = (EditText)view.findViewById(R.id.webView_toolset_editfilename_edittext);
		
		// Covers setHtml having been called before the view existed.
		if (htmlSource != null)
		{
			textView.setText(htmlSource);
		}
		
		Button close = (Button) view.findViewById(R.id.webView_toolset_cookies_cancel_button);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebViewToolsetHtmlFragment.this.dismiss();
			}
		});
		
		// save html to SD card
		Button save = (Button) view.findViewById(R.id.webView_toolset_html_save_button);
		save.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				String fileName = editFileName.getText().toString();
				// Only used in the success message. The file itself is written under the directory
				// returned by getExternalStoragePublicDirectory.
				String fullPath = "mnt/sdcard/Download/" + fileName;
				try
				{
					 // if there's no file name - don't save
					if (StringFunctions.isNullOrEmpty(fileName) == true)
					{
						// A null or empty name shows an alert and returns before any file is
						// opened.
						DialogHelper.showAlertDialog(getActivity(), "", "Please enter a file name", DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
	                    		dialog.dismiss();
							}
						});
						
						return;
					}
					
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					File file = new File(dir, fileName);
					file = file.getAbsoluteFile();
					// Opens in overwrite mode, so an existing file with the same name is
					// truncated.
					FileOutputStream f = new FileOutputStream(file);
					String message = "Saved html to " + fullPath; 
					
                    // The finally block closes the stream even when the write throws. The
                    // exception still reaches the outer catch and its failure dialog.
                    try
                    {
                        // write to file
                        byte[] buffer = htmlSource.getBytes();
                        // Encodes with the platform default charset. A null htmlSource throws here
                        // and is reported as a save failure.
                        f.write(buffer);
                    }
                    finally
                    {
                        // close streams
                        f.close();
                    }
                    
					DialogHelper.showAlertDialog(getActivity(), "Save complete", message, DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
	                    	dialog.dismiss();
						}
					});
    				
				} catch (Exception ex)
				{				
					DialogHelper.showAlertDialog(getActivity(), "Save failure", ex.getMessage(), DialogInterface.BUTTON_POSITIVE, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
	                    	dialog.dismiss();
						}
					});
    				
    				Logger.e("Unable to save html source to file ", ex);
				}
			}
		});
		
		Button mail = (Button) view.findViewById(R.id.webView_toolset_html_mail_button);
		mail.setOnClickListener(new View.OnClickListener()
		{
    		@Override
    		public void onClick(View v)
    		{
    			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Export HTML Source");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, htmlSource);
                emailIntent.setType("text/plain");

                // lets check to see if this is a good app to open
                ResolveInfo handler = null;
                // Using queryIntentActivities to perform the same sort of matching as resolveActivity.
                final PackageManager pm = getActivity().getPackageManager();
                // Lists every activity that can take the intent. The loop keeps the last one that
                // matches either check.
                final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                for (ResolveInfo mtch : matches)
                {
                	// prefer the Good email app when it handles the intent
                	String pkg = mtch.activityInfo.packageName;                    	
                	// Matches on the package prefix, or on the lowercased activity name containing
                	// the listed class name.
                	if (pkg.startsWith("com.good.android.gfe") || mtch.activityInfo.name.toLowerCase().contains("com.good.android.ui.launchemaileditactivity"))
                	{
                		// found match
                		handler = mtch;
                	}
                }
                
                if (handler != null)
                {
                	// Makes the intent explicit for the matched activity. With no match, the
                	// intent stays implicit and the system resolves it.
                	emailIntent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
                }
                
    			startActivity(emailIntent);    			
    		}
		});
		
		// make sure we don't get the keyboard yet
		mail.requestFocus();
		
		// just return the layout
		return view;
	}

	public static WebViewToolsetHtmlFragment newInstance()
	{
		return new WebViewToolsetHtmlFragment();
	}

	/**
	 * A null argument is ignored and the previous source is kept.
	 */
	void setHtml(String html)
	{
		if (html != null)
		{
			htmlSource = html;
			
			if (textView != null)
			{			
				textView.setText(html);
			}
		}		
	}
}
