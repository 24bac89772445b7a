/*
 * Keeps photo chunks in one SQLite table, photo_chunks, as an upload queue. insert adds a chunk
 * row, the three-argument select returns one pending chunk of a photo, update writes that chunk
 * back by its row id, and the one-argument select reports how much of a claim has been uploaded.
 * Each data method opens its own database handle and closes it before returning, so no connection
 * is held between calls.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.PhotoChunk;

public class PhotoInspectionSQLiteHelper extends SQLiteOpenHelper {

	public PhotoInspectionSQLiteHelper(Context context) {
		// Version 1 of the database file; onUpgrade does nothing, so a version change keeps the
		// existing table as it is.
		super(context, "photoinspection.db", null, 1);
	}

	/*
	 * Creates the Photo Chunks table
	 */
	public void onCreate(SQLiteDatabase db) {
		// Only chunk_fail, chunk_response_cd and chunk may be NULL; claim_id, photo_id, chunk_id,
		// chunk_count, hasbeenuploaded and md5 must be set on every insert and update.
		db.execSQL("create table photo_chunks("
				+ "_id integer primary key autoincrement, " + "claim_id text not null,"
				+ "photo_id integer not null," + "chunk_id integer not null,"
				+ "chunk_count integer not null," + "chunk_fail integer,"
				+ "chunk_response_cd integer,"
				+ "hasbeenuploaded integer not null," + "chunk blob,"
				+ "md5 text not null);");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/*
	 * Updates Photo Chunk Object based on _id
	 */

	public boolean update(PhotoChunk photoChunk) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("claim_id", photoChunk.getClaim_id());
		contentValues.put("photo_id", photoChunk.getPhoto_id());
		contentValues.put("chunk_id", photoChunk.getChunk_id());
		contentValues.put("chunk_count", photoChunk.getChunk_count());
		// ContentValues stores a boolean as the integer 1 or 0, which is what the
		// hasbeenuploaded=0 and hasbeenuploaded=1 filters below match.
		contentValues.put("hasbeenuploaded", photoChunk.isHasBeenUploaded());
		contentValues.put("chunk", photoChunk.getChunk());
		contentValues.put("md5", photoChunk.getMd5());
		contentValues.put("chunk_response_cd", photoChunk.getChunk_response_cd());
		contentValues.put("chunk_fail", photoChunk.getChunk_fail());

		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// The row id comes from an earlier select; the result is true only if at least one row
		// with that _id was changed.
		boolean createSuccessful = sqLiteDatabase.update("photo_chunks",
				contentValues, "_id=" + photoChunk.getRow_id(), null) > 0;
		sqLiteDatabase.close();
		return createSuccessful;
	}
	
	/*
	 * Inserts Photo Chunk Object
	 */
	public boolean insert(PhotoChunk photoChunk) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("claim_id", photoChunk.getClaim_id());
		contentValues.put("photo_id", photoChunk.getPhoto_id());
		contentValues.put("chunk_id", photoChunk.getChunk_id());
		contentValues.put("chunk_count", photoChunk.getChunk_count());
		contentValues.put("hasbeenuploaded", photoChunk.isHasBeenUploaded());
		contentValues.put("chunk", photoChunk.getChunk());
		contentValues.put("md5", photoChunk.getMd5());
		contentValues.put("chunk_response_cd", photoChunk.getChunk_response_cd());
		contentValues.put("chunk_fail", photoChunk.getChunk_fail());

		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 if the row is rejected (for example,
		// a null md5 breaks its not null rule). Autoincrement ids start at 1, so the > 0 test
		// separates success from failure.
		boolean createSuccessful = sqLiteDatabase.insert("photo_chunks", null,
				contentValues) > 0;
		sqLiteDatabase.close();
		return createSuccessful;
	}

	

	/*
	 * Performs a select on a claim_id and photo_id and returns the first Photo
	 * Chunk object not yet uploaded, as populated in the DB.
	 * Chunks that have failed attempts_fail_tolerance times or more are skipped,
	 * so stalled chunks don't block the queue forever.
	 */
	public PhotoChunk select(String claim_id, Integer photo_id, int attempts_fail_tolerance) {
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		PhotoChunk photoChunk = null;
		// Only the tolerance is joined into the SQL text; claim and photo are bound as arguments.
		// A NULL chunk_fail counts as no failures. With a tolerance of 3, a chunk with 2 failures
		// is returned and one with 3 is skipped. There is no ORDER BY, so the first row is
		// whichever SQLite returns first.
		String rawQuery = "SELECT * FROM photo_chunks WHERE "+ "claim_id=?"+ " AND photo_id=?"+" AND hasbeenuploaded=0 AND (chunk_fail IS NULL OR  chunk_fail < "+attempts_fail_tolerance+");";
										

		Cursor cursor = sqLiteDatabase.rawQuery(rawQuery,
				new String[] { String.valueOf(claim_id), String.valueOf(photo_id) });
		if (cursor.moveToFirst()) {
			photoChunk = new PhotoChunk();
			photoChunk.setRow_id(cursor.getInt(cursor.getColumnIndex("_id")));	
			photoChunk.setClaim_id(cursor.getString(cursor
					.getColumnIndex("claim_id")));
			photoChunk.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
			photoChunk.setPhoto_id(cursor
					.getInt(cursor.getColumnIndex("photo_id")));
			photoChunk.setChunk_id(cursor.getInt(cursor
					.getColumnIndex("chunk_id")));
			photoChunk.setChunk(cursor.getBlob(cursor
					.getColumnIndex("chunk")));
			photoChunk.setChunk_count(cursor.getInt(cursor
					.getColumnIndex("chunk_count")));
			photoChunk.setChunk_response_cd(cursor.getInt(cursor.getColumnIndex("chunk_response_cd")));
			photoChunk.setChunk_fail(cursor.getInt(cursor.getColumnIndex("chunk_fail")));
			
		}
		cursor.close();
		sqLiteDatabase.close();
		// Null means no chunk of this photo is still pending under the tolerance.
		return photoChunk;
	}
	

	/*
	 * Counts the chunks of a claim that haven't been uploaded and the total
	 * chunks of that claim, and returns the percentage uploaded.
	 */

	public Integer select(String claim_id) {
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();

		// Two counts for the same claim: the first counts pending rows, the second counts all
		// rows.
		String rawQuery = "SELECT COUNT(*) FROM photo_chunks WHERE claim_id=?"
				+ " AND hasbeenuploaded=0;";
		Cursor cursor = sqLiteDatabase.rawQuery(rawQuery, new String[] { String.valueOf(claim_id) });
		cursor.moveToFirst();
		Integer remainingCount =  cursor.getInt(0);
		cursor.close();
	    // query for the total records
		
		rawQuery = "SELECT COUNT(*) FROM photo_chunks WHERE claim_id=?"
				+ ";";
		cursor = sqLiteDatabase.rawQuery(rawQuery, new String[] { String.valueOf(claim_id) });
		cursor.moveToFirst();
		Integer totalCount =  cursor.getInt(0);
		cursor.close();
		sqLiteDatabase.close();
		
		Integer percentageUploaded=null;
		if (totalCount != null && remainingCount!= null)
		percentageUploaded=(int) Math.floor(((float)(totalCount-remainingCount)/(float)totalCount)*100);
		
		return percentageUploaded;
	}
	public void deleteAllEntriesForClaimId(String claim_id) {
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();

		// Only rows marked uploaded are deleted, so the claim's pending chunks stay queued.
		sqLiteDatabase.delete("photo_chunks", "claim_id=? AND hasbeenuploaded=1",
				new String[] { String.valueOf(claim_id) });
		sqLiteDatabase.close();

	}

}
