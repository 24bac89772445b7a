/*
 * Downloads one URL with the session's cookies on a background thread, streams the body into a
 * file at the root of external storage, and reports the outcome to the download manager on the UI
 * thread. doInBackground either stores a redirect or returns a success flag. onPostExecute reads
 * that state and calls handleDownloadSuccess or handleDownloadFailure, or hands the redirect to
 * AuthenticationManager, whose callbacks may start a new task for the same manager, since an
 * AsyncTask instance runs only once.
 */
package com.callenix.mobile.android.inf.utils;

import android.os.AsyncTask;
import android.os.Environment;

import com.callenix.mobile.android.inf.authentication.AuthDelegate;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.http.HttpUtils;
import com.callenix.mobile.android.inf.http.USAADefaultHttpClient;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * Downloads a file in the background.
 * 
 * It will receive the data from the UI Thread, download the file, inform the UI and do so in the background.*/
public class FileDownLoadThread extends AsyncTask<USAADownloadManager, Void, Boolean>{
	
	/**
	 * Weak, so the manager can be collected while the download runs; it is set at the start of
	 * doInBackground and read in onPostExecute.
	 */
	private WeakReference<USAADownloadManager> delegate = null;
	
	// A redirect is not followed but handed to AuthenticationManager, as the service calls do.
	private HttpResponse redirect = null;
	/**
	 * False on a first run; set true only on the task created when authentication reports it is
	 * not required, so that run follows the redirect itself.
	 */
	private boolean followRedirects = false;
	
	@Override
	protected Boolean doInBackground(USAADownloadManager... params)
	{
		InputStream is = null;
		OutputStream os = null;
		final USAADownloadManager download = params[0];
		
		//We need a reference to the UI so that it can be updated with the status of the download.
		delegate = new WeakReference<USAADownloadManager>(download);
		
        try {
    		HttpClient client = USAADefaultHttpClient.getDefault().setFollowRedirects(followRedirects);
    		// The session's cookies for this URL are attached before the request is built.
    		AuthenticationManager.getInstance().addCookiesToHttpClient((DefaultHttpClient) client, download.getUrlToDownload().toString());
    		HttpGet get = new HttpGet(download.getUrlToDownload().toURI());

			HttpResponse response = client.execute(get);
			if (HttpUtils.isRedirect(response)) {
				redirect = response;
				// This false result is overridden in onPostExecute, which checks redirect first.
				return false;
			}
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status outside 200–299, e.g. 404, fails before a file is created.
			if (statusCode < 200 || statusCode >= 300) {
				Logger.i("USAADownload failed with status - " + statusCode);
				return false;
			}
			
			HttpEntity fetchedEntity = response.getEntity();
            is =  new BufferedHttpEntity(fetchedEntity).getContent();

            String urlString = download.getUrlToDownload().toString();
			// The name is the last path segment, cut at the first '?' and then at the first '&'.
			// For ".../docs/report?id=5&x=1" with extension "pdf", this gives "report" and then
			// "report.pdf". split drops trailing empty strings, so a URL ending in '/' yields the
			// segment before it.
			String []parts = urlString.split("\\/");
			String sharedAttachmentFileName = parts[parts.length-1];
			
			if (sharedAttachmentFileName.contains("?"))
			{
				parts = sharedAttachmentFileName.split("\\?");
				sharedAttachmentFileName = parts[0];
			}
			
			if (sharedAttachmentFileName.contains("&"))
			{
				parts = sharedAttachmentFileName.split("\\&");
				sharedAttachmentFileName = parts[0];
			}

			// This is a substring test, so a name such as "pdfnotes" gets no suffix.
			if(!sharedAttachmentFileName.contains(download.getFileExtension()))
			{
				sharedAttachmentFileName = sharedAttachmentFileName +"."+download.getFileExtension();
			}
			
		   File sdCardRoot = Environment.getExternalStorageDirectory();
           download.setFile(new File(sdCardRoot,sharedAttachmentFileName));
           os = new FileOutputStream(download.getFile());
	       byte[] buffer = new byte[4096];
	       long total = 0;
	       int count;
	       while ((count = is.read(buffer)) != -1) {
	    	   if(isCancelled()){
	    		   is.close();
	    		   // On cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither
	    		   // handler on the manager runs.
	    		   return null;
	    	   }
	           total += count;
	           os.write(buffer, 0, count);
	       }
        } 
		catch (Exception e) {
			Logger.i("USAADownload an error occured - " + e);
			return false;
		} finally {
		    try {
		        if (os != null) {
		        	os.close();
		        }
		        if (is != null) {
		        	is.close();
		        }
		    } catch (IOException ignored) {}
		}
        return true;
	}
	
	@Override
    protected void onPostExecute(final Boolean downLoadedFile)
    {
        final USAADownloadManager loDownloadManager = delegate.get();
        if (loDownloadManager != null)
        {
        	// A stored redirect takes precedence over the false result it produced.
        	if (redirect != null)
        	{
        		// After a logon the download runs again; any other redirect is followed, as before.
        		AuthenticationManager.getInstance().willHandleServiceResponse(redirect, new AuthDelegate() {
        			public void handleAuthenticationSuccess() {
        				// After a successful logon, the same manager is downloaded again without
        				// following redirects.
        				new FileDownLoadThread().execute(loDownloadManager);
        			}
        			public void handleAuthenticationFailure(AuthenticationDiscontinuanceReason reason) {
        				loDownloadManager.handleDownloadFailure();
        			}
        			public void handleAuthenticationRequired() {
        			}
        			public void handleAuthenticationNotRequired() {
        				FileDownLoadThread following = new FileDownLoadThread();
        				// The private field is set before execute, so this run follows the
        				// redirect.
        				following.followRedirects = true;
        				following.execute(loDownloadManager);
        			}
        		});
        	}
        	else if (downLoadedFile)
        	{
        		loDownloadManager.handleDownloadSuccess();
        	}
        	else
        	{
        		loDownloadManager.handleDownloadFailure();
        	}
        }
        else
        {
        	// UI Referenced Garbage Collected
            Logger.d("WeakReference has been garbage collected...");
        }
    }
	
	
}
