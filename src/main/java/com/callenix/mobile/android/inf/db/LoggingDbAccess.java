package com.callenix.mobile.android.inf.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.dataobjects.ClickTrailDO;
import com.callenix.mobile.android.inf.logging.dataobjects.EmlDO;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class is used to wrap the accesses to the clicktrail and EML SQL lite responsible for holding our logging data until we are ready to upload it to the server.
 * 
 */
public class LoggingDbAccess {
    /**
     * open() sets both fields. loggingDB stays null if opening fails. Only
     * purgeInvalidClickTrailAndEMLRecords checks it for null, so the other methods require a
     * successful open() first.
     */
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase loggingDB = null;

    /**
     * We expose the table names and column names for use by other classes so changes can be made in one location.
     */
    // Database fields
    public static final String ClICKTRAIL_TABLE = "clicktrail";
    /**
     * These names appear in the CREATE statements and in the queries. Renaming one only changes
     * new databases; existing ones keep the old columns until the helper version is raised and
     * onUpgrade recreates the tables.
     */
    public static final String CLICKTRAIL_TABLE_PRIMARY_KEY = "clicktrail_id";
    public static final String CLICKTRAIL_TABLE_REQUEST_TIME = "request_time";
    public static final String CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS = "request_time_milliseconds";
    public static final String CLICKTRAIL_TABLE_CS_URI_STEM = "cs_uri_stem";
    public static final String CLICKTRAIL_TABLE_CS_URI_QUERY = "cs_uri_query";
    public static final String CLICKTRAIL_TABLE_CS_REFERRER = "cs_referrer";
    public static final String CLICKTRAIL_TABLE_CS_PAGE_NAME = "cs_page_name";
    public static final String CLICKTRAIL_TABLE_HTTP_REFERRER_QUERY_STRING = "http_referrer_query_string";
    public static final String CLICKTRAIL_TABLE_CS_COOKIE = "cs_cookie";
    public static final String CLICKTRAIL_TABLE_ELAPSED_TIME = "elapsed_time";
    public static final String CLICKTRAIL_TABLE_MAJOR_PAGE_CATEGORY = "major_page_category";
    public static final String CLICKTRAIL_TABLE_CHANNEL_TEXT = "channel_text";
    public static final String CLICKTRAIL_TABLE_TRACKING_COOKIE_ID = "tracking_cookie_id";

    public static final String EML_TABLE = "eml";
    public static final String EML_TABLE_PRIMARY_KEY = "eml_id";
    public static final String EML_TABLE_ERROR_CODE = "error_code";
    public static final String EML_TABLE_REQUEST_TS = "request_ts";
    public static final String EML_TABLE_STACK_TRACE = "stack_trace";
    public static final String EML_TABLE_PARAMETERS_TEXT = "parameters";
    public static final String EML_TABLE_SYSTEM_ID = "system_id";
    public static final String EML_TABLE_TYPE = "type";
    public static final String EML_TABLE_SUB_TYPE = "sub_type";
    public static final String EML_TABLE_APP_NAME = "app_name";
    public static final String EML_TABLE_DESCRIPTION = "description";

    /**
     * Table create statement. Since we have the primary key autoincrementing, we won't have uniqueness problems.
     */
    private static final String CREATE_CLICKTRAIL_TABLE_SQL = "create table " + ClICKTRAIL_TABLE + " (" + CLICKTRAIL_TABLE_PRIMARY_KEY + " integer primary key autoincrement, " + CLICKTRAIL_TABLE_REQUEST_TIME
            + " text, " + CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS + " integer, " + CLICKTRAIL_TABLE_CS_URI_STEM + " text, " + CLICKTRAIL_TABLE_CS_URI_QUERY + " text, " + CLICKTRAIL_TABLE_CS_REFERRER + " text, "
            + CLICKTRAIL_TABLE_CS_PAGE_NAME + " text, " + CLICKTRAIL_TABLE_HTTP_REFERRER_QUERY_STRING + " text, " + CLICKTRAIL_TABLE_CS_COOKIE + " text, " + CLICKTRAIL_TABLE_ELAPSED_TIME + " text, "
            + CLICKTRAIL_TABLE_MAJOR_PAGE_CATEGORY + " text, " + CLICKTRAIL_TABLE_CHANNEL_TEXT + " text, " + CLICKTRAIL_TABLE_TRACKING_COOKIE_ID + " text " + ");";

    /**
     * request_ts is declared integer, like request_time_milliseconds. That gives both columns
     * integer affinity, so the "< ?" and "<= ?" comparisons against bound millisecond strings
     * compare as numbers.
     */
    private static final String CREATE_EML_TABLE_SQL = "create table " + EML_TABLE + " (" + EML_TABLE_PRIMARY_KEY + " integer primary key autoincrement, " + EML_TABLE_ERROR_CODE + " text, " + EML_TABLE_SYSTEM_ID
            + " text, " + EML_TABLE_TYPE + " text, " + EML_TABLE_SUB_TYPE + " text, " + EML_TABLE_APP_NAME + " text, " + EML_TABLE_REQUEST_TS + " integer, " + EML_TABLE_STACK_TRACE + " text, "
            + EML_TABLE_DESCRIPTION + " text, " + EML_TABLE_PARAMETERS_TEXT + " text " + ");";

    /**
     * No database is touched here; open() must be called before any read or write.
     */
    public LoggingDbAccess() {
        Logger.v("ClickTrailTable Creation:{}", CREATE_CLICKTRAIL_TABLE_SQL);
    }

    /**
     * Constructing DatabaseHelper already opens the file and can run onCreate through its table
     * check. Errors from getWritableDatabase are only logged, leaving loggingDB as it was.
     */
    public void open() throws SQLException {
        dbHelper = new DatabaseHelper();
        // A failure to open the database is logged and not rethrown.
        try {
            loggingDB = dbHelper.getWritableDatabase();
        } catch (SQLException se) {
            Logger.e("SQLiteException when opening DB: {}", se.toString());
        }
    }

    /**
     * Create a new ClickTrailDO entry.
     * 
     * @param clickTrail
     *            - The clickTrail object to insert into the database.
     * @return The primarykey value for the new row.
     */
    public long createClickTrailEntry(ClickTrailDO clickTrail) {
        ContentValues values = new ContentValues();
        values.put(CLICKTRAIL_TABLE_REQUEST_TIME, clickTrail.getRequestTime());
        values.put(CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS, clickTrail.getRequestTimeMilliseconds());
        values.put(CLICKTRAIL_TABLE_CS_URI_STEM, clickTrail.getCsUriStem());
        values.put(CLICKTRAIL_TABLE_CS_URI_QUERY, clickTrail.getCsUriQuery());
        values.put(CLICKTRAIL_TABLE_CS_REFERRER, clickTrail.getCsReferrer());
        values.put(CLICKTRAIL_TABLE_CS_PAGE_NAME, clickTrail.getCsPageName());
        values.put(CLICKTRAIL_TABLE_HTTP_REFERRER_QUERY_STRING, clickTrail.getHttpReferrerQueryString());
        values.put(CLICKTRAIL_TABLE_MAJOR_PAGE_CATEGORY, clickTrail.getMajorPageCategory());
        values.put(CLICKTRAIL_TABLE_CS_COOKIE, clickTrail.getCsCookie());
        values.put(CLICKTRAIL_TABLE_ELAPSED_TIME, clickTrail.getElapsedTime());
        values.put(CLICKTRAIL_TABLE_CHANNEL_TEXT, clickTrail.getChannel());
        values.put(CLICKTRAIL_TABLE_TRACKING_COOKIE_ID, clickTrail.getTrackingCookie());
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
        // Null getters are stored as NULL.
        return loggingDB.insert(ClICKTRAIL_TABLE, null, values);
    }

    /**
     * Insert an error message log record into the local database.
     * 
     * @param emlData
     *            - the eml logging information that needs to be persisted for uploading at a later time
     * @return the primarykey value for the new row.
     */
    public long createEmlEntry(EmlDO emlData) {
        ContentValues values = new ContentValues();
        // The app name comes from the current session, not from emlData.
        values.put(EML_TABLE_APP_NAME, BaseApplicationSession.getInstance().getAppName());
        values.put(EML_TABLE_ERROR_CODE, emlData.getErrorCode());
        values.put(EML_TABLE_SYSTEM_ID, emlData.getSystemID());
        values.put(EML_TABLE_TYPE, emlData.getType());
        values.put(EML_TABLE_SUB_TYPE, emlData.getSubType());
        values.put(EML_TABLE_STACK_TRACE, emlData.getStackTrace());
        values.put(EML_TABLE_DESCRIPTION, emlData.getDescription());
        // requestTS must be epoch milliseconds. The purge, the upload range and the date
        // formatting in getEmlJsonForUpload all read it that way.
        values.put(EML_TABLE_REQUEST_TS, emlData.getRequestTS());
        values.put(EML_TABLE_PARAMETERS_TEXT, emlData.getParameters());
        return loggingDB.insert(EML_TABLE, null, values);
    }

    /**
     * Returns the time in milliseconds 24 hours back in the history to which all EML and Clicktrail messages are considered valid. <br>
     * <br>
     * 
     * @return time as a long in milliseconds
     */
    public long getValidRecordStartingMilliseconds() {
        // The time zone does not change the millisecond value. For example, 1,700,000,000,000
        // minus 24 hours (86,400,000 ms) gives 1,699,913,600,000.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.add(Calendar.HOUR, -24);
        return cal.getTime().getTime();
    }

    /**
     * Deletes all records from the ClickTrail and EML tables that are older than 24 hours.
     */
    public void purgeInvalidClickTrailAndEMLRecords() {
        // If open() failed, nothing is purged and no error is raised.
        if (loggingDB != null) {
            long milliseconds = getValidRecordStartingMilliseconds();
            String starting = Long.valueOf(milliseconds).toString();

            Logger.v("Purge time in milliseconds is: {}", starting);
            String[] whereClause = { starting };
            try {
                // Strict "<" keeps a record exactly at the cutoff. If this delete throws, the EML
                // delete is skipped.
                loggingDB.delete(ClICKTRAIL_TABLE, CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS + " < ? ", whereClause);
                loggingDB.delete(EML_TABLE, EML_TABLE_REQUEST_TS + " < ? ", whereClause);
            } catch (SQLException se) {
                Logger.e("SQLiteException when creating missing tables: {}", se.toString());
            }
        }
    }

    /**
     * After we have a successful upload of the ClickTrail data, the records associated with it are no longer needed.
     * 
     * @param starting
     *            - start of the uploaded time range in milliseconds (not used)
     * @param ending
     *            - end of the uploaded time range in milliseconds; all records up to it are deleted
     */
    public void deleteUploadedClickTrailAndEMLRecords(long starting, long ending) {
        // starting is ignored. Every record up to and including ending is removed, even records
        // older than starting that were not part of the upload.
        String end = Long.valueOf(ending).toString();
        String[] whereClause = { end };
        Logger.v("Clicktrail count before delete is: {}", getClickTrailCount());
        try {
            loggingDB.delete(ClICKTRAIL_TABLE, CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS + " <= ? ", whereClause);
            Logger.v("Clicktrail count after delete is: {}", getClickTrailCount());
            Logger.v("EML count before delete is: {}", getEMLCount());
            loggingDB.delete(EML_TABLE, EML_TABLE_REQUEST_TS + " <= ? ", whereClause);
        } catch (SQLException se) {
            Logger.e("SQLiteException on deleteUploadedClickTrailAndEMLRecords: {}", se.toString());
        }
        // This runs even when a delete above threw.
        Logger.v("EML count after delete is: {}", getEMLCount());

    }

    /**
     * Builds the JSON array of clicktrail records whose request time lies within the given range. Not all information in our local database is necessary for the
     * webservice call, so we can limit the data retrieved.
     */
    public String getClickTrailJsonForUpload(long starting, long ending) {
        // The bounds are longs, so only digits and a minus sign reach the concatenated SQL.
        String start = Long.valueOf(starting).toString();
        String end = Long.valueOf(ending).toString();

        // The aliases become the JSON keys of each uploaded object. The elapsedTime check below
        // depends on this exact spelling.
        String selectStatement = "SELECT " + "channel_text" + " as \"" + "channel" + "\", " + "cs_cookie" + " as \"" + "csCookie" + "\", " + "cs_referrer" + " as \"" + "csReferrer" + "\", "
                + "cs_page_name" + " as \"" + "csPageName" + "\", "
                + "cs_uri_query" + " as \"" + "csUriQuery" + "\", "
                + "cs_uri_stem" + " as \"" + "csUriStem" + "\", "
                + "elapsed_time" + " as \"" + "elapsedTime" + "\", " + "major_page_category" + " as \"" + "majorPageCategory" + "\", "
                + "http_referrer_query_string" + " as \"" + "httpReferrerQueryString" + "\", "
                + "request_time" + " as \"" + "requestTime" + "\", "
                + "tracking_cookie_id" + " as \"" + "trackingCookie" + "\" "
                + " FROM ";

        // Both bounds are inclusive. Ordering by primary key returns rows in insertion order.
        String query = selectStatement + ClICKTRAIL_TABLE + " WHERE " + CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS + " >= " + start + " AND " + CLICKTRAIL_TABLE_REQUEST_TIME_MILLISECONDS + " <= " + end
                + " ORDER BY " + CLICKTRAIL_TABLE_PRIMARY_KEY;
        Cursor validRecords = loggingDB.rawQuery(query, null);
        Logger.v("There are {} valid ClickTrail records to upload", validRecords.getCount());

        String resultJson = "";
        try {

        // Return an empty JSON array when there are no records
        if (!validRecords.moveToFirst()) {
            resultJson = "[]";
        } else {
            // These are the alias names, not the table column names.
            String[] columnNames = validRecords.getColumnNames();
            Collection<Map<String, Object>> clickTrails = new ArrayList<Map<String, Object>>();
            do {
                Map<String, Object> tmpMap = new HashMap<String, Object>();

                int columnLength = columnNames.length;
                for (int i = 0; i < columnLength; i++) {
                    // Every column is read as text, so integer columns arrive as decimal strings.
                    String tmpValue = validRecords.getString(i);
                    // The elapsed time column is stored as text but is uploaded as an int
                    if ("elapsedTime".equals(columnNames[i])) {
                        // elapsed_time must hold integer text, e.g. "125" becomes 125.
                        // A null value is left out of the JSON; Integer.parseInt throws on any other text.
                        tmpMap.put(columnNames[i], tmpValue == null ? null : Integer.parseInt(tmpValue));
                    } else if (tmpValue == null) {
                        // Gson drops null map values by default, so "" keeps the key present in
                        // the JSON.
                        tmpMap.put(columnNames[i], "");
                    } else {
                        tmpMap.put(columnNames[i], tmpValue);
                    }
                }
                clickTrails.add(tmpMap);
            } while (validRecords.moveToNext());
            Gson gson = new Gson();
            // Each row is a HashMap, so key order inside each JSON object is not fixed.
            resultJson = gson.toJson(clickTrails);
            Logger.v("The resultJson is: {}", resultJson);
        }
        } finally {
            validRecords.close();
        }

        return resultJson;
    }

    /**
     * Builds the JSON array of EML records with request_ts in [starting, ending], both inclusive.
     * parameters and description go into "customFields", and requestTS is formatted as GMT text.
     */
    public String getEmlJsonForUpload(long starting, long ending) {
        String start = Long.valueOf(starting).toString();
        String end = Long.valueOf(ending).toString();
        // The parameters and description aliases equal their column names. That is why the loop
        // below can match them with the EML_TABLE_* constants.
        String selectStatement = "SELECT " + EML_TABLE_ERROR_CODE + " as \"code\", " + EML_TABLE_SYSTEM_ID + " as \"systemId\", " + EML_TABLE_TYPE + " as \"type\", " + EML_TABLE_SUB_TYPE + " as \"subType\", "
                + EML_TABLE_APP_NAME + " as \"appName\", " + EML_TABLE_REQUEST_TS + " as \"requestTS\", " + EML_TABLE_STACK_TRACE + " as \"stackTrace\", " + EML_TABLE_DESCRIPTION + " as \"description\", "
                + EML_TABLE_PARAMETERS_TEXT + " as \"parameters\" " + " FROM ";
        String query = selectStatement + EML_TABLE + " WHERE " + EML_TABLE_REQUEST_TS + " >= " + start + " AND " + EML_TABLE_REQUEST_TS + " <= " + end + " ORDER BY " + EML_TABLE_PRIMARY_KEY;
        Cursor validRecords = loggingDB.rawQuery(query, null);
        Logger.v("There are {} valid EML records to upload", validRecords.getCount());

        String resultJson = "";
        try {

        // Check for empty records and return empty JSON array if no records are present
        if (!validRecords.moveToFirst()) {
            resultJson = "[]";
        } else {
            String[] columnNames = validRecords.getColumnNames();
            Collection<Map<String, Object>> errorMessageLogs = new ArrayList<Map<String, Object>>();
            // Parameter Map is used for additional fields that are not part of original EML JSON object
            Map<String, String> parameterMap = null;
            // These variables are used in the creation of the parameterMap for extra fields contained in the eml record
            String emlParametersKey = EML_TABLE_PARAMETERS_TEXT;
            String emlDescriptionKey = EML_TABLE_DESCRIPTION;
            // This is overwritten by each row's description column, so a value never carries over
            // to the next row.
            String description = "";
            // Created per call because SimpleDateFormat is not thread-safe. For example, 0 formats
            // as "01/01/1970 00:00:00".
            SimpleDateFormat dateFormatOutput = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            dateFormatOutput.setTimeZone(TimeZone.getTimeZone("GMT"));
            do {
                Map<String, Object> tmpMap = new HashMap<String, Object>();
                int columnLength = columnNames.length;
                for (int i = 0; i < columnLength; i++) {
                    String tmpValue = validRecords.getString(i);

                    if (emlParametersKey.equals(columnNames[i])) {
                        Gson mapGson = new Gson();
                        Type collectionType = new TypeToken<Map<String, String>>() {
                        }.getType();
                        // parameters must be null or hold a JSON object of string values. The map
                        // is rebuilt for every row.
                        parameterMap = mapGson.fromJson(tmpValue, collectionType);
                        if (parameterMap == null) {
                            parameterMap = new HashMap<String, String>();
                        }
                    }

                    else if ("requestTS".equals(columnNames[i])) {
                        // request_ts is read as text and parsed back to a long; a null value
                        // throws here.
                        Date requestTsDate = new Date(Long.valueOf(tmpValue));
                        tmpMap.put(columnNames[i], dateFormatOutput.format(requestTsDate));
                    }

                    else if (emlDescriptionKey.equals(columnNames[i])) {
                        description = tmpValue;
                    }

                    // Add an empty value if EML value is null
                    else if (tmpValue == null) {
                        tmpMap.put(columnNames[i], "");
                    } else {
                        tmpMap.put(columnNames[i], tmpValue);
                    }
                }
                // Add the description object as an additional 'customField'
                parameterMap.put(emlDescriptionKey, description);
                // Add the parameterMap to the 'customFields' object of the EML JSON object
                tmpMap.put("customFields", parameterMap);
                // Add this 'eml row' object to the overall object we are passing to the Gson Object
                errorMessageLogs.add(tmpMap);
            } while (validRecords.moveToNext());
            Gson gson = new Gson();
            resultJson = gson.toJson(errorMessageLogs);
            Logger.v("The EML resultJson is: {}", resultJson);
        }
        } finally {
            validRecords.close();
        }

        return resultJson;

    }

    public int getClickTrailCount() {
        return DbUtils.getRecordCount(ClICKTRAIL_TABLE, loggingDB);
    }

    public int getEMLCount() {
        return DbUtils.getRecordCount(EML_TABLE, loggingDB);
    }

    private static class DatabaseHelper extends USAASQLiteOpenHelper {
        /**
         * Raising version 2 runs onUpgrade, which drops both tables. Both table names are passed
         * so that a database missing either one gets onCreate.
         */
        DatabaseHelper() {
            // The base helper checks that the required tables exist
            super(BaseApplicationSession.getInstance(), "usaa_app", null, 2, ClICKTRAIL_TABLE, EML_TABLE);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(CREATE_CLICKTRAIL_TABLE_SQL);
            database.execSQL(CREATE_EML_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Records not yet uploaded are lost on upgrade.
            Logger.w("Upgrading database from version {} to {}, which will destroy all old data", oldVersion, newVersion);
            db.execSQL("DROP TABLE IF EXISTS " + ClICKTRAIL_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + EML_TABLE);
            onCreate(db);
        }

    }
}
