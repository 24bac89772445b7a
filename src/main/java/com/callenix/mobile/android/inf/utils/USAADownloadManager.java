/*
 * Downloads a file named by the intent extras and hands it to another app for viewing. onCreate
 * validates the extras, works out the target URL and file extension, shows a cancelable progress
 * dialog and starts a FileDownLoadThread with this activity. After a successful download,
 * handleDownloadSuccess starts a timer that polls until the file exists, then
 * processDownloadedFile opens it with a viewing app. cleanUpFile is the shared exit path: it
 * deletes the file, stops the timer and finishes the activity, and it runs on cancel, on failure,
 * after the user answers the no-viewer dialog, or on return from the viewer.
 */
package com.callenix.mobile.android.inf.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.callenix.mobile.android.inf.R;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class USAADownloadManager extends BaseActivityInfrastructure {
	private ProgressDialog dialog;
	private URL urlToDownload = null;
	/**
	 * Set only once a viewer activity has been started, so that the next onResume knows the user
	 * has come back from it and the file can be deleted.
	 */
	private boolean isFileBeingViewed = false;
	private File file;
	/**
	 * Set by the progress dialog's cancel listener and read by processDownloadedFile and
	 * handleDownloadSuccess, so that a cancelled download is never opened.
	 */
	private boolean isCancelled = false;
	private String fileExtension;
	private String fileContentType;
	private Timer fileCommitToDiskTimer;
	/**
	 * Delay before the first existence check of the downloaded file; maxWaitTimeMs is used as the
	 * period between later checks, not as an upper limit.
	 */
	private long waitTimeMs = 1000L;
	private long maxWaitTimeMs = 5000L;
	private TimerTask fileCommitToDiskTimerTask;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String urlString = getIntent().getStringExtra("UrlToDownload");
		setFileContentType(getIntent().getStringExtra("ContentType"));
		// Both extras are required. If either is missing, no download starts and the activity
		// finishes when the alert is dismissed.
		if ((urlString == null) || (fileContentType == null)) {
			DialogHelper.showAlertDialog(this, getString(R.string.error_message_android), getString(R.string.download_not_supported),
					android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
							USAADownloadManager.this.finish();
						}
					});
		} else {
			// The extension is the subtype after the slash: "application/pdf" gives "pdf". A value
			// with no slash or with more than one slash leaves fileExtension null.
			final String[] dataTypeSplit = fileContentType.split("\\/");
			if (dataTypeSplit.length == 2) {
				setFileExtension(dataTypeSplit[1]);
			}
			try {
				// A path (from a deep link) is a page of the mobile domain.
				setUrlToDownload(new URL(urlString.startsWith("/") ? URLConstructor.buildMobileURL(urlString) : urlString));
			} catch (final MalformedURLException e) {
				Logger.e("MalformedURL: {}, {} ", urlString, e);
			}
			Logger.i("DownloadManager", "content type = " + fileContentType);
			// Indeterminate and cancelable, so the back key can abort the download through the
			// listener set below.
			this.dialog = ProgressDialog.show(this, getString(R.string.download_manager_dialog_title),
					getString(R.string.download_manager_dialog_message), true, true);
			final FileDownLoadThread download = new FileDownLoadThread();
			download.execute(this);
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(final DialogInterface dialog) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// cleanUpFile also finishes the activity. The flag set next keeps a download
					// that completes later from being opened.
					cleanUpFile();
					isCancelled = true;
				}
			});
		}
	}

	// This method processes (opens/runs down loaded file).
	public void processDownloadedFile() {
		// Runs from the timer thread started by startFileCommitToDiskTimer, not from the UI
		// thread.
		if (!isCancelled) {
			if (this.dialog != null) {
				this.dialog.dismiss();
			}
			final Intent intent = new Intent(Intent.ACTION_VIEW);

			final Uri data = Uri.fromFile(getFile());
			intent.setDataAndType(data, this.fileContentType);

			final PackageManager pm = getPackageManager();
			final List<ResolveInfo> pdfViewerList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Opens the file only if at least one activity can handle the content type. Setting
			// isFileBeingViewed first makes the following onResume clean up.
			if (pdfViewerList.size() > 0) {
				isFileBeingViewed = true;
				startActivity(intent);
			} else {
				Logger.i("PDF", "No PDF Viewers Found!");
				if (getActivity() != null) {
					// The choice dialog is posted to the UI thread because this method runs on the
					// timer thread.
					getActivity().runOnUiThread(new Runnable() {

						public void run() {
							DialogHelper.showGenericChoiceDialog(getActivity(), getString(R.string.error_message_android), getString(R.string.no_pdf_reader_found),
									android.R.drawable.ic_dialog_alert, getString(android.R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Take user to Google Play
									Intent pdfViewerIntent = new Intent(Intent.ACTION_VIEW);
									pdfViewerIntent.setData(Uri.parse("market://details?id=com.adobe.reader"));
									startActivity(pdfViewerIntent);
									cleanUpFile();
								}
							}, getString(android.R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cleanUpFile();
								}
							});
						}
					});
				}
			}
		}
	}

	/**
	 * Can be called more than once: the file reference is cleared after the first delete, and
	 * cancelling an already cancelled Timer or TimerTask has no effect.
	 */
	public void cleanUpFile() {
		// Try to delete the downloaded file, whether or not it was opened in a pdf viewer
		if (this.file != null) {
			final boolean didDelete = this.file.delete();
			if (didDelete) {
				Logger.i("USAADownloadManager", this.file.getName() + " deleted successfully!");
			} else {
				Logger.i("USAADownloadManager", this.file + " could no be deleted!");
			}
			isFileBeingViewed = false;
			this.file = null;
		}

		stopFileCommitToDiskTimer();
		finish();
	}

	@Override
	protected void onDestroy() {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		Logger.i("USAADownloadManager", "on resume() called!");
		// Only true after a viewer was launched, so returning from that viewer deletes the
		// temporary file and closes this screen.
		if (isFileBeingViewed) {
			cleanUpFile();
		}
	}

	URL getUrlToDownload() {
		return this.urlToDownload;
	}

	String getFileExtension() {
		return this.fileExtension;
	}

	void setFileContentType(final String fileContentType) {
		this.fileContentType = fileContentType;
	}

	void setFileExtension(final String fileExtension) {
		this.fileExtension = fileExtension;
	}

	void setUrlToDownload(final URL urlToDownload) {
		this.urlToDownload = urlToDownload;
	}

	File getFile() {
		return this.file;
	}

	void setFile(final File file) {
		this.file = file;
	}

	void handleDownloadSuccess() {
		// A download cancelled while it ran is deleted now that its file is complete.
		if (isCancelled) {
			cleanUpFile();
			return;
		}
		startFileCommitToDiskTimer();

	}

	void handleDownloadFailure() {
		DialogHelper.showToastMessage("Unable to download file.", Toast.LENGTH_LONG);
		cleanUpFile();
		finish();
	}

	private void startFileCommitToDiskTimer() {
		this.fileCommitToDiskTimer = new Timer();

		this.fileCommitToDiskTimerTask = new TimerTask() {
			public void run() {
				// Polls until the file appears, for example at 1000 ms, 6000 ms and 11000 ms, with
				// no limit on attempts. The first check that finds the file opens it and stops the
				// timer.
				if (getFile().exists()) {
					processDownloadedFile();
					stopFileCommitToDiskTimer();
				} else {
					Logger.d("FILE: {} NOT COMMITED TO MEMORY", getFile().toString());
				}
			}
		};
		this.fileCommitToDiskTimer.scheduleAtFixedRate(this.fileCommitToDiskTimerTask, this.waitTimeMs, this.maxWaitTimeMs);
	}

	private void stopFileCommitToDiskTimer() {
		if (this.fileCommitToDiskTimerTask != null) {
			this.fileCommitToDiskTimerTask.cancel();
		}
		if (this.fileCommitToDiskTimer != null) {
			this.fileCommitToDiskTimer.cancel();
		}
	}

	@Override
	protected boolean shouldNotifyAppOfActivityPause() {
		return false;
	}
}
