package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.PhotoChunk;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.PhotoInspectionPhotoVO;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetGenericResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.http.PhotoInspectionASIService;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http.SnapSheetPhotoUploadService;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http.SnapSheetService;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http.SnapSheetServiceDelegate;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/* *
 * 
 * This class takes a Photo through these steps: 
 * (1) Gets the SnapSheet/Photo API token from ASI in autheticate()
 * (2) launchPhotoAPI posts the photo to the SnapSheet/Photo API and receives the photo_id
 * (3) openImageFIle is passed the URI for the photo and exracts the photo data from file
 * (4) set the photo_data on photo.
 * (5) chunkAndSave chunks the Photo byte array, generates the MD5 hash for each chunk.
 */

public class PhotoInspectionProcessPhoto {

	/* SnapSheet Photo Delegate */
	SnapSheetServiceDelegate photoDelegate = new SnapSheetServiceDelegate() {

		// Not Implemented
		@Override
		public void setPayload(HttpsURLConnection con) {
			// Not Implemented
		}

		@Override
		public void onResponse(String result) {
			// The Photo API will Respond with the photo data
			try {
				JSONObject jObject = new JSONObject(result);
				// The response must hold photo.id as a string that parses to an int. Any failure
				// is only logged, and processing still starts with the photo_id the VO already
				// holds.
				photo.setPhoto_id(Integer.parseInt(((JSONObject) (jObject.get("photo"))).getString("id")));
			} catch (Exception e) {
				Logger.eml(this.getClass().getName() + ":: photoDelegate.onResponse():", e);
			}
			PhotoInspectionProcessPhoto.ProcessPhoto photoProcess = new PhotoInspectionProcessPhoto.ProcessPhoto();
			// Uses the thread pool rather than execute(), so this task does not wait behind other
			// AsyncTasks queued serially.
			photoProcess.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		public void onErroredResponse(SnapSheetGenericResponse sheetResponse) {

			Logger.eml(this.getClass().getName() + ":: photoDelegate.onErroredResponse():"
					+ sheetResponse.getResponse());

		}

		@Override
		public void onConnectionProblem() {
			Logger.eml(this.getClass().getName()
					+ ":: photoDelegate.onConnectionProblem() Connection problem when calling Snapsheet Photo API");

		}

	};

	/* ASI Service Delegate */
	IClientServicesDelegate asiDelegate = new IClientServicesDelegate() {

		@Override
		public void onResponse(USAAServiceRequest servReq, USAAServiceResponse servResp) {
			// The ASI service will respond with the API Token
			if (servResp != null) {
				// A null response requests the token again instead of stopping; the photo POST
				// starts only after a token is stored.
				token = (SnapSheetToken) servResp.getResponseObject();
				launchPhotoAPI();
			} else
				authenticate();
		}

		@Override
		public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
			Logger.eml(this.getClass().getName()
					+ ":: asiDelegate.onErrorResponse() Recieved error when calling ASI Service " + request.toString(),
					exception);

		}

	};
	/* SnapSheet/Photo API Token*/
	private SnapSheetToken token;
	
	/* Photo Value Object for storeing metadata */
	private PhotoInspectionPhotoVO photo;

	/*
	 * Constructor for Object
	 */
	public PhotoInspectionProcessPhoto(PhotoInspectionPhotoVO photoVo) {

		this.photo = photoVo;
	}

	/**
	 * 
	 * Looks up API token from ASI
	 * 
	 */
	public void authenticate() {

		PhotoInspectionASIService.getSnapSheetToken(asiDelegate, photo.getLoss_num());
	}

	/**
	 * Posts the photo to the Photo API. The response sets the photo_id and
	 * starts processing of the photo.
	 */
	public void launchPhotoAPI() {
		final String PHOTO_PARAMETER ;
		final String GET_METHOD = "POST";
		JSONObject payload = new JSONObject();

		try {
			// Without a token, a new lookup is started, and the POST is sent once it returns.
			if ((token != null) && (token.getAuthentication_token() != null))
				payload.put("access_token", token.getAuthentication_token());
			else {
				authenticate();
				return;
			}

		} catch (JSONException e) {
			Logger.eml(this.getClass().getName() + ":: launchPhotoAPI():", e);
		}
		// For example, claim id 123 gives "/api/v2/claims/123/photos".
		PHOTO_PARAMETER = String.format("/api/v2/claims/%s/photos", photo.getClaim_id());

		SnapSheetService snpService = new SnapSheetService(photoDelegate, token, PHOTO_PARAMETER, GET_METHOD,
				payload.toString());
		snpService.execute();
	}

	/**
	 * Runs after launchPhotoAPI has received the photo_id: reads the photo
	 * file, chunks the photo into smaller parts, saves those parts into the
	 * SQLite DB and starts the upload.
	 */

	public class ProcessPhoto extends AsyncTask<Void, Void, Void> {

		/**
		 * The order matters: the file must be read before chunking, and the chunks must be in the
		 * database before queryAndUpload reads them. chunkAndSave clears photo_data at the end.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Open the image file and put into byte array
			openImageFIle();
			if (photo.getPhoto_data() == null) {
				return null;
			}

			// Chunk photo for upload
			chunkAndSave();

			// Kick off photo uploading for this selected photo
			SnapSheetPhotoUploadService photoUploader=new SnapSheetPhotoUploadService(BaseApplicationSession.getInstance(), token,photo.getClaim_id(), photo.getPhoto_id(), photo.getLoss_num());
			photoUploader.queryAndUpload();
			return null;

		}

		// Open the image file and put into byte array
		private void openImageFIle() {
			// The content URI is turned into a file path through the MediaStore DATA column.
			String imagePath = getRealPathFromURI(BaseApplicationSession.getInstance(), Uri.parse(photo.getPhoto_path()));
			File imageFile = new File(imagePath);
			byte[] photo_data = convertFileToByteArray(imageFile);
			photo.setPhoto_data(photo_data);
		}

		public String getRealPathFromURI(Context context, Uri contentUri) {
			Cursor cursor = null;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					return contentUri.getPath();
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				return cursor.getString(column_index);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		private InputStream getInputStream(final int aIndex) throws IOException {
			InputStream theInputStream;

			theInputStream = new ByteArrayInputStream(photo.getPhoto_data());
			// A chunk starts at index * 20480; for example, index 2 starts at byte 40960.
			final int theStart = aIndex * 20480;
			int theSkipped = 0;
			// skip() may move fewer bytes than asked, so it is repeated until the start offset is
			// reached.
			while (theSkipped != theStart) {
				theSkipped += theInputStream.skip(theStart - theSkipped);
			}

			return theInputStream;
		}

		public byte[] getBytes(final int aIndex) throws IOException {
			final InputStream theInputStream = getInputStream(aIndex);
			final ByteArrayOutputStream theOutputStream = new ByteArrayOutputStream(20480);
			int theByte = theInputStream.read();
			int theCount = 0;
			final StringBuilder theBuilder = new StringBuilder();

			// At most one 20480-byte chunk is copied, and the last chunk may be shorter. For
			// example, 50000 bytes gives chunks of 20480, 20480 and 9040.
			while ((theByte != -1) && (theCount < 20480)) {
				if ((theCount < 16)) {
					if ((theCount != 0) && (theCount % 2 == 0)) {
						theBuilder.append(" ");
					}
					theBuilder.append(String.format(Locale.US, "%02x", theByte));
				}

				theCount += 1;
				theOutputStream.write(theByte);

				theByte = theInputStream.read();
			}

			closeSilently(theInputStream);

			final byte[] theBytes = theOutputStream.toByteArray();

			closeSilently(theOutputStream);

			return theBytes;
		}

		public String getMD5(int aIndex) throws IOException, NoSuchAlgorithmException {
			final MessageDigest theDigest = MessageDigest.getInstance("MD5");
			final DigestInputStream theDigestInputStream = new DigestInputStream(getInputStream(aIndex), theDigest);
			theDigestInputStream.on(true);

			int theByte = theDigestInputStream.read();
			// The count starts at 1 because one byte is read before the loop. Together that is at
			// most 20480 bytes, the same range getBytes copies, so each chunk's MD5 matches its
			// stored bytes.
			int theCount = 1;

			while ((theByte != -1) && (theCount < 20480)) {
				theCount += 1;
				theByte = theDigestInputStream.read();
			}

			final byte[] theDigestBytes = theDigest.digest();

			closeSilently(theDigestInputStream);

			final Formatter theStringFormatter = new Formatter();

			// Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 yields 32
			// characters.
			for (final byte theDigestByte : theDigestBytes) {
				theStringFormatter.format("%02x", theDigestByte);
			}

			final String theMD5 = theStringFormatter.toString();

			closeSilently(theStringFormatter);

			return theMD5;
		}

		/*
		 * Chunks the photo data into 20 KB pieces and saves chunks with MD5 into
		 * SQLite DB
		 */
		public void chunkAndSave() {

			final int FILE_SIZE = photo.getPhoto_data().length;
			final int CHUNK_SIZE = 20480;
			// Rounds up so a partial last chunk is counted: 50000 / 20480 = 2.44, giving 3. An
			// empty photo gives 0, and the loop below never runs.
			int chunk_count = (int) Math.ceil(FILE_SIZE / (float) CHUNK_SIZE);

			for (int idx = 0; idx < FILE_SIZE; idx += CHUNK_SIZE) {
				PhotoChunk photoChunk = new PhotoChunk();
				photoChunk.setMem_num(photo.getMem_num());
				photoChunk.setLoss_num(photo.getLoss_num());
				photoChunk.setPhoto_id(photo.getPhoto_id());
				photoChunk.setClaim_id(photo.getClaim_id());
				// idx is always a multiple of CHUNK_SIZE, so this is the chunk index; for example,
				// idx 40960 gives 2.
				photoChunk.setChunk_id((int) Math.floor(idx / CHUNK_SIZE));
				// Total number of chunks for this photo
				photoChunk.setChunk_count(chunk_count);
				photoChunk.setHasBeenUploaded(false);

				// Get chunk and set MD5
				try {
					// A failure here is only logged, and the chunk is still passed to insert
					// below.
					photoChunk.setChunk(getBytes(photoChunk.getChunk_id()));
					photoChunk.setMd5(getMD5(photoChunk.getChunk_id()));
				} catch (Exception e) {
					Logger.eml(this.getClass().getName()
							+ ":: chunkAndSave(): Encountered IOException during photo chunking process for claim Id :: "
							+ photoChunk.getClaim_id() + "::Photo Id::" + photoChunk.getPhoto_id(), e);
				}
				// Save the Photo chunk with metadata into SQLLite DB
				// (photo_chunks table)
				PhotoInspectionSQLiteHelper sqlHelper=new PhotoInspectionSQLiteHelper(BaseApplicationSession.getInstance());
				// Each insert opens and closes its own database connection.
				sqlHelper.insert(photoChunk);
			}
			// Release the photo data so the GC can reclaim it
			photo.setPhoto_data(null);
		}

		private void closeSilently(final Closeable aCloseable) {
			if (aCloseable != null) {
				try {
					aCloseable.close();
				} catch (final IOException ioe) {
					Logger.eml(this.getClass().getName() + ":: closeSilently(): Encountered IOException ", ioe);
				}
			}
		}

		/*
		 * convert Photo File for byte array support
		 * 
		 * @param File file
		 */
		public byte[] convertFileToByteArray(File f) {
			// Stays null when the file cannot be read.
			byte[] byteArray = null;
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(f);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int bytesRead = 0;

				while ((bytesRead = inputStream.read(b)) != -1) {
					bos.write(b, 0, bytesRead);
				}

				byteArray = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeSilently(inputStream);
			}

			return byteArray;
		}

	}

}
