/*
 * Uploads the stored chunks of one photo to Snapsheet, treating the SQLite helper as a work queue.
 * queryAndUpload selects a chunk for claim_id and photo_id, PUTs its bytes over a new signed
 * SnapSheetHttpsConnection, and writes the outcome back through update. A success clears the bytes
 * and marks the chunk uploaded, and a failure sets chunk_fail. A 202 reply also broadcasts a
 * completion intent and starts the ASI work item. The loop ends only when select returns null, so
 * it makes progress only if the update of a chunk changes what the next select returns.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app.PhotoInspectionSQLiteHelper;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.PhotoChunk;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetGenericResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.http.PhotoInspectionASIService;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * The Snap Sheet Upload Service. Used to query and upload the photo chunks to
 * snapsheet.
 * 
 * 
 */
public class SnapSheetPhotoUploadService {
    /** A reference to the asi photoinspection delegate */
    IClientServicesDelegate asiDelegate = new IClientServicesDelegate() {
        // ASI responses are ignored; only failures are logged.
        @Override
        public void onResponse(USAAServiceRequest usaaServiceRequest, USAAServiceResponse usaaServiceResponse) {
        }

        @Override
        public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException e) {
            Logger.eml(getClass().getName() + ":: asiDelegate.onErrorResponse() Recieved error when calling ASI Service "
                + usaaServiceRequest.toString(), e);
        }

    };

    /** Context of the image being uploaded */

    private Context context;
    /** Claim Id of the image being uploaded */
    private String claim_id;
    /** Photo Id of the image being uploaded */
    private int photo_id;
    /** AuthorizationToken for Snapsheet */
    private SnapSheetToken token;

	/**lossNr for the photo*/
    private String lossNr;


    /**
     * Constructor that initializes the SnapSheetUpload Service with the
     * required parameters.
     * 
     * @param context
     *            the context
     * @param token
     *            the token
     * @param claim_id
     *            the claim_id
     * @param photo_id
     *            the photo_id
     * @param lossNr
     *            the loss_nr
     */
    public SnapSheetPhotoUploadService(Context context, SnapSheetToken token, String claim_id, int photo_id, String lossNr) {
        // The constructor only stores values, and nothing is read or sent until queryAndUpload
        // runs.
        this.context = context;
        this.claim_id = claim_id;
        this.photo_id = photo_id;
        this.token = token;
        this.lossNr = lossNr;

    }

    /**
     * The method that queries the SqliteDB for the photo chunks and uploads them to
     * Snapsheet.
     */
    public void queryAndUpload() {

        PhotoInspectionSQLiteHelper sqlHelper = new PhotoInspectionSQLiteHelper(context);
        int responseCode;
        // The same selection arguments are used at every step of the loop, so the update of each
        // chunk decides which row comes next.
        PhotoChunk photoChunk = sqlHelper.select(claim_id, photo_id, 3);
        while (photoChunk != null) {
            // Every chunk goes to the same path, for example photo_id 42 gives
            // "/api/v2/photos/42"; the fragment headers below tell the chunks apart.
            String CHUNK_PARAMETER = String.format("/api/v2/photos/%s", photo_id);
            SnapSheetHttpsConnection con = new SnapSheetHttpsConnection(CHUNK_PARAMETER, "PUT", token, "image/jpeg");

            HttpsURLConnection conn = con.getCon();
            if (conn == null) {
                // Without a connection the chunk gets 9999 in chunk_fail, the same value the
                // IOException branch stores, and the loop selects again.
                photoChunk.setChunk_fail(9999);
                sqlHelper.update(photoChunk);
                Logger.eml(getClass().getName() + ":: queryAndUpload() :: Snapsheet: No connection available in query and upload");
                photoChunk = sqlHelper.select(claim_id, photo_id, 3);
                continue;
            }
            // chunk_id counts from zero but the header counts from one, so chunk_id 0 of a 5-chunk
            // photo sends fragment "1" of total "5".
            conn.setRequestProperty("X-Fragment-Number", (photoChunk.getChunk_id() + 1) + "");
            conn.setRequestProperty("X-Fragment-Total", photoChunk.getChunk_count() + "");
            // These headers are added after signing, so they are not part of the signature, which
            // covers only method, MIME type, timestamp, path, query and secret.
            conn.setRequestProperty("Content-MD5", photoChunk.getMd5());
            int failedChunksCount = 0;

            // A null fail count is treated as 0, so the first failed attempt stores 1.
            if (photoChunk.getChunk_fail() != null) {
                failedChunksCount = photoChunk.getChunk_fail();
            }
            try {
                con.getResponseFromSnapSheet(photoChunk.getChunk());
                SnapSheetGenericResponse responseObj = con.getResponseObj();
                con.close();
                responseCode = responseObj.getResponseCode();
                // Both 200 and 202 count as a successful chunk; setting the chunk to null removes
                // its bytes from the stored row.
                if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_ACCEPTED)) {
                    photoChunk.setChunk(null);
                    photoChunk.setHasBeenUploaded(true);
                    photoChunk.setChunk_fail(null);
                    sqlHelper.update(photoChunk);
                    // On 202 the work item is started with the claim id stored on the chunk, not
                    // the claim_id field.
                    if (responseCode == HttpURLConnection.HTTP_ACCEPTED) { // 202: upload complete
                        // Forming the Intent to the loading screen
                        Intent intent = new Intent();
                        intent.setAction("com.callenix.photoinspection.uploadcomplete");
                        context.sendBroadcast(intent);
                        PhotoInspectionASIService.updateWorkItemStart(asiDelegate, lossNr, photoChunk.getClaim_id());

                    }
                } else {
                    // A 403 and any other failure status both raise the fail count by one; only
                    // the log message differs.
                    if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) { //403 Not authorized
                        failedChunksCount++;
                        photoChunk.setChunk_fail(failedChunksCount);
                        sqlHelper.update(photoChunk);
                        Logger.eml(getClass().getName()
                            + ":: queryAndUpload() :: Snapsheet 403 response :: Authentication failure at Query and Upload");
                    } else {
                        Logger.eml(getClass().getName()
                        	+ ":: queryAndUpload() :: Snapsheet " + responseCode + " response:: The chunk failed to upload for the  chunk Id ::"
                            + (photoChunk.getChunk_id() + 1) + " and photo Id ::" + photo_id);
                        failedChunksCount++;
                        photoChunk.setChunk_fail(failedChunksCount);
                        sqlHelper.update(photoChunk);
                    }
                }
            } catch (IOException e) {
                // Any I/O failure while sending or reading closes the connection and stores 9999
                // instead of a count.
                con.close();
                photoChunk.setChunk_fail(9999);
                sqlHelper.update(photoChunk);
                Logger.eml(getClass().getName()+  ":: queryAndUpload() :: Snapsheet: Caught the IO Excpetion in query and upload");
            }// end try catch

            // The next chunk is selected only after the update above, so the row just handled is
            // written back first.
            photoChunk = sqlHelper.select(claim_id, photo_id, 3);
        } //end while
    }

} //end SnapSheetPhotoUploadService
