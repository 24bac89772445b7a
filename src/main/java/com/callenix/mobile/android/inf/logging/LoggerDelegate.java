/*
 * Receives the result of the asynchronous upload that LoggingManager.uploadRecentValidRecords
 * sends, with one delegate made per request and given the time window of the records it sent. Both
 * callbacks clear LoggingManager's static in-progress flag so a later upload can start. On a
 * successful response the failed-attempt count resets and the records in the window are deleted.
 * An invoker error adds a failed attempt and keeps the records. An unsuccessful response keeps the
 * records without changing the count.
 */
package com.callenix.mobile.android.inf.logging;

import android.os.Message;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * A delegate for the asynchronous ClickTrail and EML upload.
 */
public class LoggerDelegate implements IClientServicesDelegate {

    /**
     * Bounds of the uploaded window in milliseconds; they stay 0 unless the setters run before a
     * response arrives.
     */
    private long validRecordStartingTime = 0;
    private long validRecordEndingTime = 0;

    public void setValidRecordStartingTime(long validRecordStartingTime) {
		this.validRecordStartingTime = validRecordStartingTime;
	}

	public void setValidRecordEndingTime(long validRecordEndingTime) {
		this.validRecordEndingTime = validRecordEndingTime;
	}
    /**
     * Handles an error response to the ClickTrail and EML upload.
     */
    public void onErrorResponse(USAAServiceRequest request,
            USAAServiceInvokerException ex) {
        Logger.v("Error response uploading ClickTrail and EML records.");

        // Cleared first so that no later branch leaves uploads blocked.
        LoggingManager.setIsNotInProgressOfUpload();
        // LoggingManager skips uploads once this reaches 3, so three errors in a row stop further
        // uploads.
        LoggingManager.addFailedUploadAttempt();

        if (ex != null) {
            Logger.v("Error response uploading ClickTrail and EML records.  Exception: {}", ex.toString());
        }

        if (request != null) {
            Logger.v("Error response uploading ClickTrail and EML records.  Request: {}", request.toString());
        }
    }

    /**
     * Handles the response to the ClickTrail and EML upload.
     */
    public void onResponse(USAAServiceRequest request,
            USAAServiceResponse response) {

        LoggingManager.setIsNotInProgressOfUpload();

        if (response != null && response.isSuccessful()) {

            Logger.v("ClickTrail and EML records uploaded successfully: ");
            LoggingManager.resetFailedUploadAttempts();

            // Delete the records based on the timestamp used when creating the upload records
            LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();
            // Uses the same bounds as the upload query, so records logged after the ending time
            // survive for the next upload.
            loggingManager.deleteUploadedClickTrailAndEMLRecords(validRecordStartingTime, validRecordEndingTime);
        } else {

            // The failed-attempt count is left unchanged here, unlike in onErrorResponse.
            Logger.e("ClickTrail and EML did not return a successful response, records will not be deleted");

            if (response != null) {
                DisplayMessage[] displayMessages = response.getDisplayMessages();
                Message msg = new Message();
                if (displayMessages != null && displayMessages.length > 0) {

                    msg.what = -2;
                    // Only the first display message's text is kept, and it is used only for the
                    // log line below.
                    msg.obj = displayMessages[0].getMsgText();

                    Logger.v("Error logging EML and Clicktrail: {}", msg);
                }
            }
        }
    }
}
