package com.callenix.mobile.android.inf.logging;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.db.LoggingDbAccess;
import com.callenix.mobile.android.inf.logging.dataobjects.ClickTrailDO;
import com.callenix.mobile.android.inf.logging.dataobjects.EmlDO;
import com.callenix.mobile.android.inf.logging.dataobjects.LoggerResponseDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Owns the logging database and the per-instance enable flags. The upload state (in-progress flag
 * and failure count) is static, so all instances share it.
 */
public class LoggingManager {

    private boolean shouldLogClickTrail = true;
    private boolean shouldLogEML = true;

    /**
     * Set just before a request is sent. LoggerDelegate clears it on any response or error.
     */
    private static boolean isInProgressOfUpload = false;
    /**
     * Counts consecutive failures. Uploads are refused once it reaches 3, until
     * resetFailedUploadAttempts sets it back to 0.
     */
    private static int failedAttemptsToUpload = 0;
    private LoggingDbAccess loggingDB;

    public LoggingManager() {
        super();
        loggingDB = new LoggingDbAccess();
        loggingDB.open();
    }

    /**
     *
     * @return returns the LoggingDbAccess helper
     */
    public LoggingDbAccess getLoggingDb() {
        return this.loggingDB;
    }

    /**
     * Indicates if an upload of clicktrails is currently in progress. This method should be used
     * to prevent duplicate uploads from being sent to the server.
     *
     * @return false if no upload is currently in progress; true otherwise
     */
    public static boolean isInProgressOfUpload() {
        return isInProgressOfUpload;
    }

    /**
     * Indicates that an upload is currently in progress.
     */
    public static void setIsInProgressOfUpload() {
        isInProgressOfUpload = true;
    }

    /**
     * Indicates that an upload is not currently in progress.  This is used once a response from the
     * server has been received or if something makes it impossible to have an upload to the server.
     */
    public static void setIsNotInProgressOfUpload() {
        isInProgressOfUpload = false;
    }

    /**
     * Adds one attempt to the number of attempts to upload the ClickTrail and EML records.  This
     * value keeps track of the number of consecutive uploads that have failed.
     */
    public static void addFailedUploadAttempt() {
        failedAttemptsToUpload++;
    }

    /**
     * Indicates the number of attempts to upload the ClickTrail and EML records.
     */
    public static int getFailedUploadAttempts() {
        return failedAttemptsToUpload;
    }

    /**
     * Sets the failed attempts value to 0.  This is generally performed when the ClickTrail and EML
     * have successfully uploaded.
     */
    public static void resetFailedUploadAttempts() {
        failedAttemptsToUpload = 0;
    }

    public boolean shouldLogClickTrail() {
        return shouldLogClickTrail;
    }

    public boolean shouldLogEML() {
        return shouldLogEML;
    }

    public void setShouldLogClickTrail(boolean shouldLogClickTrail) {
        this.shouldLogClickTrail = shouldLogClickTrail;
    }

    public void setShouldLogEML(boolean shouldLogEML) {
        this.shouldLogEML = shouldLogEML;
    }

    public void logClickTrail(ClickTrailDO clickTrailDO) {
        if(shouldLogClickTrail){
            long returnCode = loggingDB.createClickTrailEntry(clickTrailDO);
            // A return of -1 is treated as a failed insert. It is only logged, and the count and
            // upload check below still run.
            if(returnCode == -1){
                Logger.v("Failed to log ClickTrail");
            }

            Logger.v("Clicktrail record count: {}", getClickTrailRecordCount());
            /**
            * If the Clicktrail record count exceeds the limit (20)
            * AND if there is an upload already in process, do not post to server
            * AND if the Clicktrail and EML have failed posts three times, do not post to the server
            * */
            if(recordCountDoesExceedLimit() && getFailedUploadAttempts() < 3 && !isInProgressOfUpload()){
                // uploadRecentValidRecords checks the failure limit again. It also returns early
                // if both logs are disabled or the time window holds no records.
                onClickTrailRecordCountExceedsLimit();
            }

        }
    }

    /**
     * EML entries never start an upload by count. They are sent along with ClickTrail uploads or
     * on lifecycle events.
     */
    public void logEml(EmlDO emlDO) {
    	if(shouldLogEML){
	        long returnCode = loggingDB.createEmlEntry(emlDO);
	        if(returnCode == -1){
                Logger.v("Failed to log EML");
            }
	        Logger.v("EML record count: {}", getEMLRecordCount());
    	}
    }


    /**
     * Handles the onApplicationStart event
     */
    public static void onApplicationStart() {

        Logger.v( "***************** onApplicationStart called");

        // Retrieve the CCM configuration as soon as possible
        retrieveCCMConfiguration();

        // Purge old records from the database
        purgeOldRecords();
    }

    /**
     * Handles the onApplicationExit event.
     */
    public static void onApplicationExit() {

        Logger.v( "***************** onApplicationExit called");

        uploadRecentValidRecords();
    }

    /**
     * Handles the onUserLogonSuccessful event
     */
    public static void onUserLogonSuccessful() {

        Logger.v( "***************** onUserLogonSuccessful called");

        uploadRecentValidRecords();
        // The upload above is asynchronous, so this flag is written before any response arrives.
        SharedPrefsHelper.writeBooleanSharedPref("UserHasLoggedOnOnce", true);
    }

    /**
     * Handles the onUserLogoffSuccessful event
     */
    public static void onUserLogoffSuccessful() {

        Logger.v( "***************** onUserLogoffSuccessful called");
        uploadRecentValidRecords();
    }

    /**
     * Upload the ClickTrail and EML records if the ClickTrail record limit is exceeded.
     */
    private void onClickTrailRecordCountExceedsLimit() {
        uploadRecentValidRecords();
    }


    /**
     * Retrieve values from CCM to use in the Logger Service.  These sets below will use default
     * values in the LoggingManager if the CCM value cannot be retrieved from the server.
     */
    public static void retrieveCCMConfiguration() {

        Logger.v( "***************** retrieveCCMConfiguration called");

        // Both default to true, so logging stays enabled when the configuration value cannot be
        // read.
        boolean isClickTrailEnabled;
        boolean isEMLEnabled;

        // Retrieve an instance of the LoggingManager
        LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();

        // Retrieve the logging configuration values from CCM
        isClickTrailEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf", "isClicktrailEnabled", true);
        isEMLEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf", "isEMLEnabled", true);
        
        Logger.v("isClickTrailEnabled : {}", isClickTrailEnabled);
		Logger.v("isEMLEnabled : {}", isEMLEnabled);

        // Set the internal logging configuration values
		if (loggingManager != null) {
            // Only the session's instance is updated. Other LoggingManager instances keep their
            // own flags.
            loggingManager.setShouldLogClickTrail(isClickTrailEnabled);
            loggingManager.setShouldLogEML(isEMLEnabled);
            
            Logger.v("shouldLogClickTrail : {}", loggingManager.shouldLogClickTrail());
            Logger.v("shouldLogEML :{}", loggingManager.shouldLogEML());
        }
    }

    public static void purgeOldRecords() {

        Logger.v( "***************** purgeOldRecords called");
        // Requires the session's LoggingManager to be non-null. Unlike uploadRecentValidRecords,
        // this method does not check for null.
        LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();
        LoggingDbAccess loggingDb = loggingManager.getLoggingDb();

        Logger.v( "ClickTrail count is: {}", loggingDb.getClickTrailCount());
        Logger.v( "EML count is: {}", loggingDb.getEMLCount());

        loggingDb.purgeInvalidClickTrailAndEMLRecords();

    }

    /**
     * Builds one request holding both logs' records between the stored starting time and now, then
     * sends it asynchronously. It returns early while a previous upload is still in progress.
     */
    public static void uploadRecentValidRecords() {

        Logger.v( "***************** uploadRecentValidRecords called");

        // Retrieve an instance of the LoggingManager and make sure it is initialized
        LoggingManager loggingManager = BaseApplicationSession.getInstance().getLoggingManager();

        if (loggingManager == null) {
            Logger.v( "***************** upload aborted - Logging Manager is null");
            return;
        }

        if (isInProgressOfUpload()) {
            Logger.v( "***************** upload aborted - an upload is already in progress");
            return;
        }

        // If both ClickTrail and EML are disabled through CCM, do not send anything
        if (!loggingManager.shouldLogClickTrail() && !loggingManager.shouldLogEML()) {
            Logger.v( "***************** upload aborted - both ClickTrail and EML logging are disabled");
            return;
        }

        // If the max number of attempts to upload ClickTrail and EML records have already been made, do not send anything
        if (getFailedUploadAttempts() >= 3) {
            Logger.v( "***************** upload aborted - the max upload attempts has been reached");
            return;
        }

        // Retrieve the items from the database
        LoggingDbAccess loggingDb = loggingManager.getLoggingDb();

        // Determine the timestamp of the most recent records uploaded
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Epoch milliseconds, which do not depend on the Calendar's time zone. The GMT zone
        // changes nothing here.
        long validRecordEndingMilliseconds = calendar.getTime().getTime();
        long validRecordStartingMilliseconds = loggingDb.getValidRecordStartingMilliseconds();

        // Get two JSON strings and check to make sure there are actually records to send
        String instrumentationClicktrail = loggingDb.getClickTrailJsonForUpload(validRecordStartingMilliseconds, validRecordEndingMilliseconds);
        String instrumentationEML = loggingDb.getEmlJsonForUpload(validRecordStartingMilliseconds, validRecordEndingMilliseconds);
        // "[]" is the empty JSON array. The upload is skipped only when both logs are empty.
        if ("[]".equals(instrumentationClicktrail) && "[]".equals(instrumentationEML)) {

            Logger.v( "***************** upload aborted - no records to upload");
            return;
        }

        ClientServicesInvoker clientServicesInvoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest usaaServiceRequest = new USAAServiceRequest();
        usaaServiceRequest.setServiceURL("/inet/ent_mobile_utils/ClientLoggerService");
        usaaServiceRequest.setOperationName("log");
        usaaServiceRequest.setOperationVersion("1");

        // Add in the web analytics reference number
        ServiceRequestHelper.setWaRefLoggingParameter(usaaServiceRequest);

        // Add the ClickTrail and EML information
        if (!"[]".equals(instrumentationClicktrail)) {
            // Each parameter is added only when its log has records, so a request may carry just
            // one of them.
            usaaServiceRequest.setRequestParameter("CTMessages", instrumentationClicktrail);
        }
        if (!"[]".equals(instrumentationEML)) {
            usaaServiceRequest.setRequestParameter("EMLMessages", instrumentationEML);
        }
        usaaServiceRequest.setResponseObjectType(LoggerResponseDO.class);

        LoggerDelegate loggerDelegate = new LoggerDelegate();
        // The delegate gets the same window used for the queries, so a successful response deletes
        // exactly what was sent.
        loggerDelegate.setValidRecordStartingTime(validRecordStartingMilliseconds);
        loggerDelegate.setValidRecordEndingTime(validRecordEndingMilliseconds);

        // Set before sending so logClickTrail will not start a second upload while this one is
        // pending.
        setIsInProgressOfUpload();
        try {
            // Send the request
            clientServicesInvoker.processRequestAsynchronously(usaaServiceRequest, loggerDelegate);
        }
        catch(Throwable thr) {
            // If sending throws, the in-progress flag is cleared and the attempt counts as failed.
            Logger.v("Exception uploading ClickTrail and EML Records: {}", thr.toString());
            setIsNotInProgressOfUpload();
            addFailedUploadAttempt();
        }
    }

    /**
     * Deletes uploaded ClickTrail and EML messages
     */
    public void deleteUploadedClickTrailAndEMLRecords(long startingTime, long endingTime) {

        Logger.v("Deleting uploaded clicktrails");
        loggingDB.deleteUploadedClickTrailAndEMLRecords(startingTime, endingTime);
    }

    private boolean recordCountDoesExceedLimit() {
        // Triggers at 20 or more. For example, the 20th stored record qualifies, and the 19th does
        // not.
        return getClickTrailRecordCount() >= 20;
    }

    /**
     * Gets the count of ClickTrail records
     */
    public int getClickTrailRecordCount() {
        return loggingDB.getClickTrailCount();
    }

    /**
     * Gets the count of EML records
     */
    public int getEMLRecordCount() {
        return loggingDB.getEMLCount();
    }

}
