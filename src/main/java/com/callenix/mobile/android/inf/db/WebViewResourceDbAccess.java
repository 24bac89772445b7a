/*
 * Keeps a cache of web resources split between a SQLite table that maps each URL to a row id and
 * private app files named "WebViewCachedResource" plus that id. open must run before any method
 * that uses mDb. createResource inserts the row and then writes the file. presynch drops rows
 * whose file is gone, and postsynch deletes files with no row, then throws if the counts still
 * differ. getResourceForUrl opens a file by row id alone, and the transaction methods pass
 * straight to the database.
 */
package com.callenix.mobile.android.inf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebViewResourceDbAccess {
    private DatabaseHelper mDbHelper = null;
    private SQLiteDatabase mDb;
    /**
     * Used both to build the helper and for every file call: openFileOutput, fileList, deleteFile
     * and getFilesDir.
     */
    private final Context mCtx;

    // Database fields
    public static final String RESOURCES_TABLE = "resources";
    public static final String TABLE_PRIMARY_KEY = "_id";
    public static final String TABLE_URL = "url";

    /**
     * getAllResources reads by position, so the id must stay at index 0 and the url at index 1.
     */
    private static final String[] ALL_COLUMNS = { TABLE_PRIMARY_KEY, TABLE_URL };

    public WebViewResourceDbAccess(Context ctx) {
        this.mCtx = ctx;
    }

    public WebViewResourceDbAccess open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            try {
                mDbHelper.close();
                mDbHelper = null;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Create a new cached resource entry.
     * 
     * @param url
     *            - the url of the resource
     * @param content
     *            - the text written to the cache file for the new row.
     * @return The primarykey value for the new row, or -1 if the file could not be written.
     */
    public long createResource(String url, String content) {
        ContentValues values = new ContentValues();
        values.put(TABLE_URL, url);
        long rowId = mDb.insert(RESOURCES_TABLE, null, values);
        // The new row id names the file, so row 7 is stored as "WebViewCachedResource7".
        String fileName = "WebViewCachedResource" + String.valueOf(rowId);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = mCtx.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset.
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            // Any write failure returns -1, but the row inserted above is not removed here.
            rowId = -1;
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return rowId;
    }

    /**
     * Delete an existing cached resource entry.
     * 
     * @param url
     *            - the url of the resource
     * @param rowId
     *            - the rowId of the resource
     */
    public void deleteResource(String url, Long rowId) {
        String[] whereArgs = { url };
        // Removes every row with this url, while the file is removed by the given rowId only.
        mDb.delete(RESOURCES_TABLE, TABLE_URL + "=?", whereArgs);
        mCtx.deleteFile("WebViewCachedResource" + rowId);
    }

    /**
     * Remove any files from the local cache that are not in the database. If the number of database entries then differs from the number of cached files, an exception is thrown.
     * 
     * @throws Exception
     *             - postsynch protocol violation.
     */
    public void postsynch() throws Exception {
        Map<String, Long> latest = getAllResources();
        Collection<Long> fileSuffixNumbers = latest.values();

        String[] fileNames = mCtx.fileList();

        int cachedFileCount = 0;
        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].contains("WebViewCachedResource")) {
                // Get the file's numeric suffix -- if it's not in the db delete it.
                int suffixNumberOffset = fileNames[i].indexOf("WebViewCachedResource") + "WebViewCachedResource".length();
                String number = fileNames[i].substring(suffixNumberOffset);
                if (!fileSuffixNumbers.contains(Long.valueOf(number))) {
                    mCtx.deleteFile(fileNames[i]);
                } else {
                    cachedFileCount++;
                }
            }
        }

        // With ids 1, 2 and 3 in the table but only files 1 and 2 on disk, the count is 2 against
        // 3, so this throws.
        if (fileSuffixNumbers.size() != cachedFileCount) {
            throw new Exception("WebViewResourceDbAccess could not reconcile the database with the file system");
        }
    }

    /**
     * Remove any database entries that are not in the cache.
     */
    public void presynch() {
        String[] fileNames = mCtx.fileList();

        ArrayList<Long> suffixesFound = new ArrayList<Long>();

        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].contains("WebViewCachedResource")) {
                // Collect the numeric suffix of each cached file.
                int suffixNumberOffset = fileNames[i].indexOf("WebViewCachedResource") + "WebViewCachedResource".length();
                String number = fileNames[i].substring(suffixNumberOffset);
                // Suffixes go into a list, so each contains check below scans the whole list.
                suffixesFound.add(Long.valueOf(number));
            }
        }

        Map<String, Long> preExistingEntries = getAllResources();
        Set<Map.Entry<String, Long>> databaseEntries = preExistingEntries.entrySet();
        for (Iterator<Map.Entry<String, Long>> entries = databaseEntries.iterator(); entries.hasNext();) {
            Map.Entry<String, Long> entry = entries.next();
            if (!suffixesFound.contains(entry.getValue())) {
                String[] whereArgs = { String.valueOf(entry.getValue()) };
                // Deletes by primary key, so only the row whose file is missing goes, even if
                // another row shares its url.
                mDb.delete(RESOURCES_TABLE, TABLE_PRIMARY_KEY + "=?", whereArgs);
            }
        }

    }

    public Map<String, Long> getAllResources() {
        HashMap<String, Long> resources = new HashMap<String, Long>();
        Cursor cursor = mDb.query(RESOURCES_TABLE, ALL_COLUMNS, null, null, null, null, null);

        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty map is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Long id = cursor.getLong(0);
            String url = cursor.getString(1);
            // Keyed by url, so when two rows share a url only the id read last survives in the
            // map.
            resources.put(url, id);
            cursor.moveToNext();
        }
        cursor.close();
        return resources;
    }

    public FileInputStream getResourceForUrl(Long rowId) {
        FileInputStream in = null;
        // Reads from the same directory openFileOutput writes to, without checking that the row
        // exists.
        File resourceFile = new File(mCtx.getFilesDir(), "WebViewCachedResource" + rowId);
        try {
            in = new FileInputStream(resourceFile);
        } catch (Exception e) {
            // On failure null is returned, so callers must check for null and close the stream
            // they receive.
            Logger.e(e);
        }
        return in;
    }

    public void beginTransaction() {
        // The usual order is beginTransaction, then setTransactionSuccessful, then endTransaction
        // in a finally block. endTransaction without setTransactionSuccessful rolls the work back.
        mDb.beginTransaction();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Raising the version from 1 makes the platform call onUpgrade on existing installs.
            super(context, "usaa_webview_cache", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("create table " + RESOURCES_TABLE + "(" + TABLE_PRIMARY_KEY + " integer primary key autoincrement, " + TABLE_URL + " text not null);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.w("Upgrading database from version {} to {}, which will destroy all old data", oldVersion, newVersion);
            // Every row is lost. The cached files stay until postsynch deletes them, because no
            // row matches them any longer.
            db.execSQL("DROP TABLE IF EXISTS " + RESOURCES_TABLE);
            onCreate(db);
        }

    }
}
