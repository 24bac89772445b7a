package com.callenix.mobile.android.inf.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Small database helpers.
 */
public final class DbUtils {

	private DbUtils() {
	}

	/**
	 * @return the number of rows in the table, or 0 when the database is not open or the count
	 *         fails
	 */
	public static int getRecordCount(String table, SQLiteDatabase db) {
		if (db == null || !db.isOpen()) {
			return 0;
		}
		try {
			return (int) DatabaseUtils.queryNumEntries(db, table);
		} catch (RuntimeException e) {
			Logger.e("Could not count the rows of " + table, e);
			return 0;
		}
	}
}
