package com.callenix.mobile.android.inf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Open helper that checks for the existence of required tables when it is created.
 */
public class USAASQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Verification runs inside this constructor, so the database is opened and onCreate may run
     * before a subclass constructor finishes. Overrides must not depend on subclass instance
     * fields.
     */
    public USAASQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String... tablesToVerify) {
        super(context, name, factory, version);
        verifyTablesExist(tablesToVerify);
    }

    /**
     * Calls onCreate if any of the specified tables is missing.
     */
    public void verifyTablesExist(String[] tablesToVerify) {
        SQLiteDatabase db = null;
        try {
            // For a new file, getWritableDatabase itself runs onCreate.
            db = getWritableDatabase();
        }

        catch (SQLiteException se) {
            Logger.e("SQLiteException when creating missing tables: {}", se);
        }

        catch (Exception e) {
            Logger.e("other exception while attempting to getWritableDatabase", e);
        }

        if (db != null) {
            for (String table : tablesToVerify) {
                // Table names are concatenated into the SQL, so they must be plain identifiers
                // without quotes.
                String query = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + table + "';";
                Cursor validRecords = db.rawQuery(query, null);
                if (!validRecords.moveToFirst()) {
                    validRecords.close();
                    try {
                        onCreate(db); // schema is refreshed onCreate
                    }

                    catch (SQLiteException se) {
                        Logger.v("SQLiteException when creating missing tables: {}", se.toString());
                    }
                    // onCreate is expected to create every verified table in one call.
                    return; // Return once the onCreate is called to avoid calling it multiple times if multiple tables are verified.
                } else {
                    validRecords.close();
                }
            }
        } else {
            Logger.e("db is null, tables to verify:", tablesToVerify);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Subclasses implement this if tables need to be created.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Subclasses implement this if tables need to be upgraded.
    }

}
