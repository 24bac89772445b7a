package com.callenix.mobile.android.inf.services.utils;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.FileData;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Streams the multipart body straight into an HttpsURLConnection. The no-arg super constructor
 * runs, so httpPost and the base buffer stay null.
 */
public class MultipartFileRequest extends MultipartRequest {
	HttpsURLConnection conn = null;
	final static int BUF_SIZE = 1024;

	DataOutputStream outputStream = null;

	public MultipartFileRequest(String url) throws IOException {
		// The cast only succeeds for https URLs.
		conn = (HttpsURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Connection", "Close");
		// contentType is the inherited field, already set because the super constructor ran first.
		conn.addRequestProperty("Content-Type", contentType);

		conn.addRequestProperty("User-Agent", WebViewUtils.getUserAgent());
		conn.setRequestProperty("Cookie",
				AuthenticationManager.getInstance().getCookiesForUrl(url));
	}

	/**
	 * Set binary data for uploading
	 * 
	 * @param files
	 *            List containing files to upload
	 * @throws IOException
	 */
	public void setBinaryData(List<FileData> files) throws IOException {

		if (files != null && !files.isEmpty()) {
			connect();

			Iterator<FileData> iter = files.iterator();
			while (iter.hasNext()) {

				FileData data = iter.next();

				String name = data.getFileName();
				String filename = data.getFileFullPath();
				FileInputStream fis = BaseApplicationSession.getInstance()
						.openFileInput(filename);
				String contentType = data.getContentType();

				try {
					setParameter(name, filename, contentType, fis);
				} finally {
					fis.close();
				}
			}
		}
	}

	@Override
	protected void connect() throws IOException {
		// Opened once, on first use. Opening the output stream commits the request, so every
		// header must be set before this call.
		if (outputStream == null) {
			outputStream = new DataOutputStream(conn.getOutputStream());
		}

	}

	/**
	 * These overrides do not call connect(). connect() must already have run, as setJsonParameter
	 * does.
	 */
	@Override
	protected void write(char c) throws IOException {
		outputStream.write(c);
	}

	@Override
	protected void write(String s) throws IOException {
		// UTF-8, as the in-memory MultipartRequest writes it.
		outputStream.write(s.getBytes("UTF-8"));
	}

	private static void pipeWithBuffer(InputStream in, OutputStream out)
			throws IOException {
		int len = 0, byteRead = 0;
		byte[] buffer;

		// Get current number of bytes available and limit the array
		// size to 1024
		byteRead = in.available();
		// Each chunk is min(available(), 1024). For example, 2500 available bytes go out as 1024,
		// 1024 and 452. Copying stops as soon as a read returns 0 or -1.
		len = byteRead > BUF_SIZE ? BUF_SIZE : byteRead;
		buffer = new byte[len];

		Logger.i("file size: " + byteRead);

		// do an actual read and store the result, so that it can be
		// checked
		byteRead = in.read(buffer, 0, len);
		while (byteRead > 0) {
			try {
				try {
					// Write out the buffer
					out.write(buffer, 0, byteRead);
				} catch (OutOfMemoryError e) {
					Logger.e("Out of memory error...", e);
					throw e;
				}

				// Get current number of bytes available and limit the read
				// size to 1024
				byteRead = in.available();
				len = byteRead > BUF_SIZE ? BUF_SIZE : byteRead;

				// do an actual read and store the result, so that it can be
				// checked
				byteRead = in.read(buffer, 0, len);

			} catch (Exception e) {
				// Any failure ends the copy; it is logged and rethrown.
				Logger.e("Error: {}", e);
				throw e;
			}
		}
	}

	/**
	 * @return the conn
	 */
	public HttpsURLConnection getURLConnection() {
		return conn;
	}

	@Override
	protected void writeBinaryData(InputStream is) throws IOException {
		pipeWithBuffer(is, outputStream);
	}

	@Override
	public void setJsonParameter(String name, String value) throws IOException {
		// Opens the connection stream before the first part is written.
		connect();
		super.setJsonParameter(name, value);
	}
}
