/*
 * Exposes a local SQLite store of configuration namespaces and their properties through two
 * content URIs, one per table. The static UriMatcher maps each URI path to a code, and every CRUD
 * method switches on that code to pick the table, throwing IllegalArgumentException for any other
 * URI. onCreate must run first, because it opens the single writable database that all operations
 * share through mDb. Each change notifies observers of the URI, and query cursors are registered
 * against their URI so that those notifications reach them.
 */
package com.callenix.mobile.android.inf.clientconfig;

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

public class ClientConfigurationContentProvider extends ContentProvider
{

	//Provided constants used to access URI namespaces
	public static final Uri CONTENT_URI_NAMESPACE = Uri.parse("content://com.callenix.mobile.android.provider.ClientConfiguration/namespace");
	public static final Uri CONTENT_URI_PROPERTY = Uri.parse("content://com.callenix.mobile.android.provider.ClientConfiguration/property");

	/**
	 * Match codes returned by URI_MATCHER; any other path yields UriMatcher.NO_MATCH, which falls
	 * to the throwing branch of each switch.
	 */
	private static final int AV_NAMESPACE = 1;
	private static final int AV_PROPERTY = 2;
	private static final UriMatcher URI_MATCHER;
	/**
	 * Opened once in onCreate and reused by every call; it stays null until then.
	 */
	private SQLiteDatabase mDb;

	static
	{
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		// Mapping arguments to the content uri
		URI_MATCHER.addURI("com.callenix.mobile.android.provider.ClientConfiguration", "namespace", AV_NAMESPACE);
		URI_MATCHER.addURI("com.callenix.mobile.android.provider.ClientConfiguration", "property", AV_PROPERTY);
	}

	/**
	 * Schema version 2; when an older version is found, onUpgrade drops both tables and rebuilds
	 * them empty, so all stored namespaces and properties are lost.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			super(context, "usaa_appver", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{

			// av_namespace holds one row per namespace name, while av_property is keyed on the
			// (namespace, property_name) pair, so a name may repeat across namespaces but not
			// within one.
			db.execSQL("create table av_namespace (namespace text primary key, hashcode text );");
			db.execSQL("create table av_property (namespace text, property_name text, property_value text, primary key (namespace,property_name));");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS av_namespace");
			db.execSQL("DROP TABLE IF EXISTS av_property");
			onCreate(db);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count;
		// Matching the URI to its table and deleting
		switch (URI_MATCHER.match(uri))
		{
			case AV_NAMESPACE:
				count = mDb.delete("av_namespace", selection, selectionArgs);
				break;
			case AV_PROPERTY:
				count = mDb.delete("av_property", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when count is 0 and nothing matched the selection.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		// Returning a content type based on the URI match
		switch (URI_MATCHER.match(uri))
		{
			case AV_NAMESPACE:
			case AV_PROPERTY:
				// Both tables report the same multi-row directory type.
				return "vnd.android.cursor.dir/vnd.com.usaa.mobile.android.ClientConfiguration ";
		}
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri _uri;
		long rowID;
		// Matching the URI to its table and inserting
		switch (URI_MATCHER.match(uri))
		{
			case AV_NAMESPACE:
				rowID = mDb.insert("av_namespace", "", values);
				// SQLiteDatabase.insert returns -1 on failure, for example a primary key clash, so
				// any non-positive id becomes an SQLException. The returned URI carries the row
				// id, for example .../namespace/7 for row id 7.
				if (rowID > 0)
				{
					_uri = ContentUris.withAppendedId(CONTENT_URI_NAMESPACE, rowID);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				throw new SQLException("Failed to insert row into " + uri);
			case AV_PROPERTY:
				rowID = mDb.insert("av_property", "", values);
				if (rowID > 0)
				{
					_uri = ContentUris.withAppendedId(CONTENT_URI_PROPERTY, rowID);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				throw new SQLException("Failed to insert row into " + uri);
		}
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	@Override
	public boolean onCreate()
	{
		Context context = getContext();
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		// The first call creates the tables or runs onUpgrade through DatabaseHelper, depending on
		// the stored version.
		mDb = dbHelper.getWritableDatabase();

		return (mDb == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor;
		switch (URI_MATCHER.match(uri))
		{
			case AV_NAMESPACE:
				SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
				sqlBuilder.setTables("av_namespace");
				// The selection and its arguments pass straight to SQLite, with no grouping or
				// having clause.
				cursor = sqlBuilder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
				// Ties the cursor to the requested URI so the notifyChange calls in delete and
				// update reach anyone watching it.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case AV_PROPERTY:
				sqlBuilder = new SQLiteQueryBuilder();
				sqlBuilder.setTables("av_property");
				cursor = sqlBuilder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
		}
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count;
		// Matching the URI to its table and updating
		switch (URI_MATCHER.match(uri))
		{
			case AV_NAMESPACE:
				count = mDb.update("av_namespace", values, selection, selectionArgs);
				break;
			case AV_PROPERTY:
				count = mDb.update("av_property", values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
