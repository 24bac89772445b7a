/*
 * Turns a PDF path into a full mobile URL and hands it, with a PDF content type, to the download
 * activity started from the given activity.
 */
package com.callenix.mobile.android.app.eft;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

/**
 * Downloads a PDF (such as a depository agreement) and opens it in the device's PDF viewer.
 */
public class DisplayPDFInExternalViewer {

	public void displayPDFExternalViewer(FragmentActivity activity, String pdfUrl) {
		// With no activity there is nothing to start the download from, so the call returns
		// without doing anything.
		if (activity == null) {
			return;
		}
		String link = URLConstructor.buildMobileURL(pdfUrl);
		Logger.d("DisplayPDFInExternalViewer opening {}", link);
		Intent intent = new Intent(activity, USAADownloadManager.class);
		intent.putExtra("UrlToDownload", link);
		intent.putExtra("ContentType", "application/pdf");
		activity.startActivity(intent);
	}
}
