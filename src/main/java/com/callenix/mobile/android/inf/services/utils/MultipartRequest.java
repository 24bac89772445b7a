package com.callenix.mobile.android.inf.services.utils;

import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Wrapper to accommodate the use of multipart form-data for mobile service
 * invocations
 */
public class MultipartRequest {
	/**
	 * The whole body collects here in memory. It is only created when httpPost exists.
	 */
	private ByteArrayOutputStream baos = null;
	HttpPost httpPost = null;

	/**
	 * The boundary in this header must match the literal written by boundary().
	 */
	String contentType = "multipart/form-data; boundary=0x0K2U8AAmTOuNAyMz49fThdlew8dlkjw0Zdk25ML";

	/**
	 * Leaves httpPost null, so the base write methods have no buffer. This form is for subclasses
	 * that override them.
	 */
	public MultipartRequest() {
	}

	/**
	 * Construct a multipart request for the specified url
	 * 
	 * @param url
	 *            the url for the service
	 * @throws IOException
	 */
	public MultipartRequest(String url) throws IOException {
		httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", contentType);
	}

	/**
	 * Set binary data for uploading
	 * 
	 * @param binaryData
	 *            Map containing data to upload
	 * @throws IOException
	 */
	public void setBinaryData(Map<String, BinaryData> binaryData)
			throws IOException {
		// Parts are written in key-set order. A null or empty map writes nothing.
		if (binaryData != null && !binaryData.isEmpty()) {
			Set<String> keySet = binaryData.keySet();
			Iterator<String> iter = keySet.iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				BinaryData data = binaryData.get(name);
				byte[] bytes = data.getBytes();
				String contentType = data.getContentType();
				String filename = data.getFilename();
				ByteArrayInputStream is = new ByteArrayInputStream(bytes);
				setParameter(name, filename, contentType, is);
			}
		}
	}

	/**
	 * Prepare the output target, creating the body buffer if needed
	 * 
	 * @throws IOException
	 */
	protected void connect() throws IOException {
		if (baos == null && httpPost != null) {
			baos = new ByteArrayOutputStream();
		}
	}

	/**
	 * Write a character to the target writer
	 * 
	 * @param c
	 *            the character to write
	 * @throws IOException
	 */
	protected void write(char c) throws IOException {
		connect();
		baos.write(c);
	}

	/**
	 * Write a boundary to the target writer
	 * 
	 * @throws IOException
	 */
	private void boundary() throws IOException {
		write("--");
		write("0x0K2U8AAmTOuNAyMz49fThdlew8dlkjw0Zdk25ML");
	}

	/**
	 * Write a newline to the target writer
	 * 
	 * @throws IOException
	 */
	protected void newline() throws IOException {
		connect();
		write("\r\n");
	}

	/**
	 * Write a string to the target writer
	 * 
	 * @param s
	 *            the string to write
	 * @throws IOException
	 */
	protected void write(String s) throws IOException {
		connect();
		// getBytes uses the platform default charset.
		baos.write(s.getBytes());
	}

	/**
	 * Write a name to the target writer
	 * 
	 * @param name
	 * @throws IOException
	 */
	private void writeJsonName(String name) throws IOException {
		newline();

		// Write out the name

		write("Content-Disposition: form-data; name=\"");

		write(name);

		write('"');

		newline();

		write("Content-Type: application/json");

		newline();
	}

	/**
	 * Write a name to the target writer
	 * 
	 * @param name
	 * @throws IOException
	 */
	private void writeName(String name) throws IOException {
		newline();

		// Write out the name

		write("Content-Disposition: form-data; name=\"");

		write(name);

		write('"');

	}

	/**
	 * Write a string followed by a newline to the target writer
	 * 
	 * @param s
	 *            the string to write
	 * @throws IOException
	 */
	protected void writeln(String s) throws IOException {
		connect();

		write(s);

		newline();
	}

	/**
	 * Pipe an input stream to an output stream
	 * 
	 * @param in
	 *            the source stream
	 * @param out
	 *            the destination stream
	 * @throws IOException
	 */
	private static void pipe(InputStream in, OutputStream out)
			throws IOException {

		// A 500000-byte buffer is allocated on every call. Reading continues until read returns
		// -1.
		byte[] buf = new byte[500000];

		int nread;

		synchronized (in) {

			while ((nread = in.read(buf, 0, buf.length)) >= 0) {

				out.write(buf, 0, nread);

			}

		}

		out.flush();

	}

	/**
	 * Add a file part to multipart form data
	 * 
	 * @param name
	 *            the name of the parameter
	 * @param filename
	 *            the file name of the part
	 * @param contentType
	 *            the content type of the part
	 * @param is
	 *            the stream holding the part's data
	 * @throws IOException
	 */
	public void setParameter(String name, String filename, String contentType,
			InputStream is) throws IOException {

		// Writes "--B", CRLF, Content-Disposition with name and filename, CRLF, "Content-Type: t",
		// CRLF, CRLF, the data, CRLF. The trailing CRLF comes before the next boundary.
		boundary();

		writeName(name);

		write("; filename=\"");

		write(filename);

		write('"');

		newline();

		write("Content-Type: ");

		writeln(contentType);

		newline();

		writeBinaryData(is);

		newline();
	}

	/**
	 * Write the contents of a stream to the target output stream
	 * 
	 * @param is
	 *            the stream whose bytes are written to the target output stream
	 * @throws IOException
	 */
	protected void writeBinaryData(InputStream is) throws IOException {
		pipe(is, baos);
	}

	public void setJsonParameter(String name, String value) throws IOException {

		boundary();

		writeJsonName(name);

		// writeJsonName already ends with CRLF, so this newline ends the part's header block.
		newline();

		writeln(value);
	}

	public void setBodyEntity() throws IOException {

		// Writes the closing delimiter "--B--". The entity is set only when the in-memory body
		// exists.
		boundary();

		write("--");

		if (baos != null) {
			HttpEntity bodyEntity = new ByteArrayEntity(baos.toByteArray());
			httpPost.setEntity(bodyEntity);
		}
	}

	/**
	 * @return the httpPost
	 */
	public HttpPost getHttpPost() {
		return httpPost;
	}
}
