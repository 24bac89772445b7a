package com.callenix.mobile.android.app.bank.accounts.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Holds the PFM category list in one SQLite table, pfm_category, with the columns _id, label,
 * category_id and level_id. CategoryService fills it; the search and manual-transaction screens
 * read it through a CursorLoader, and the session empties it on log off.
 */
public class CategoryProvider extends ContentProvider
{
	public static final String AUTHORITY = "com.callenix.mobile.android.provider.Category";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/category");

	private static final int CATEGORIES = 1;
	private static final UriMatcher URI_MATCHER;

	private SQLiteDatabase mDb;

	static
	{
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "category", CATEGORIES);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, "usaa_pfm_category", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("create table pfm_category (_id integer primary key autoincrement, label text, category_id integer, level_id integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// The table is only a cache of the server's list, so an upgrade starts it empty.
			db.execSQL("DROP TABLE IF EXISTS pfm_category");
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate()
	{
		DatabaseHelper dbHelper = new DatabaseHelper(getContext());
		mDb = dbHelper.getWritableDatabase();
		return mDb != null;
	}

	@Override
	public String getType(Uri uri)
	{
		if (URI_MATCHER.match(uri) == CATEGORIES)
		{
			return "vnd.android.cursor.dir/vnd.com.callenix.mobile.android.category";
		}
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (URI_MATCHER.match(uri) != CATEGORIES)
		{
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("pfm_category");
		// Rows come back in insertion order, which keeps each group ahead of its subcategories.
		Cursor cursor = sqlBuilder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder == null ? "_id" : sortOrder);
		// Loaders watching the list get a new cursor when CategoryService inserts rows.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		if (URI_MATCHER.match(uri) != CATEGORIES)
		{
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		long rowID = mDb.insert("pfm_category", null, values);
		if (rowID > 0)
		{
			Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		if (URI_MATCHER.match(uri) != CATEGORIES)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = mDb.delete("pfm_category", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		if (URI_MATCHER.match(uri) != CATEGORIES)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = mDb.update("pfm_category", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}
}
