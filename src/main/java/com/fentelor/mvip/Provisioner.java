/*
 * Provisions a one-time-password credential by posting an XML shared-secret request over HTTPS and
 * building a Credential from the reply. provision drives the exchange. sendRequest opens the
 * connection, writes the request, buffers the whole response into m_inputReader, and the response
 * PDU parses it from there. If the reply has no server timestamp, a second request fetches the
 * server time the same way. The decrypted secret replaces the cipher text before Credential is
 * built. The methods share the stream and connection fields, so each reply must be read and its
 * input cleaned up before the next request is sent.
 */
package com.fentelor.mvip;

import com.callenix.mobile.android.inf.logging.Logger;
import com.fentelor.mvip.net.GetServerTimePDU;
import com.fentelor.mvip.net.GetSharedSecretPDU;
import com.fentelor.mvip.net.GetSharedSecretResponsePDU;
import com.fentelor.mvip.vault.BouncyCryptoBox;
import com.fentelor.mvip.vault.CryptoBox;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.security.KeyManagementException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public class Provisioner {
    private static final X500Principal INTERMEDIATE = new X500Principal("OU=www.fentelor.com/CPS Incorp.by Ref. LIABILITY LTD.(c)97 VeriSign, OU=VeriSign International Server CA - Class 3, OU=\"VeriSign, Inc.\", O=VeriSign Trust Network");

    /**
     * Target for both the shared-secret request and any follow-up server-time request.
     */
    private String m_provisionerURL = null;

    /**
     * Per-request I/O state: sendRequest fills these fields. clean_up_output releases the writer,
     * the output stream and the connection. clean_up_input releases the two readers. Each field is
     * nulled after closing, so calling a cleanup method a second time does nothing.
     */
    private Writer m_wireWriter = null;
    private OutputStream m_outputStream = null;
    private Reader m_inputReader = null;
    private DataInputStream m_inputStream = null;

    private HttpsURLConnection m_hCon = null;

    public Provisioner(String provisionerURL) {
        m_provisionerURL = provisionerURL;
    }

    /**
     * The response PDU is built from the outgoing PDU's request ID and ac before anything is sent.
     */
    public Credential provision(final String credentialPrefix, final String ac) throws MVIPException {
        try {
            String strXml_gss;
            final GetSharedSecretPDU pduOut = new GetSharedSecretPDU(ac, credentialPrefix);
            strXml_gss = pduOut.asXML();

            String strReqIdSent = pduOut.getRequestId();

            final GetSharedSecretResponsePDU sharedSecretResponse = new GetSharedSecretResponsePDU(strReqIdSent, ac);

            this.sendRequest(m_provisionerURL, strXml_gss);

            // Parses the reply that sendRequest buffered; by this point the connection itself has
            // already been disconnected.
            sharedSecretResponse.populateFrom(m_inputReader);

            // Check if we got the ServerTime from the GSR
            String serverUTCTimestamp = sharedSecretResponse.getServerUTCTimestamp();
            long serverTime = 0;
            // A missing timestamp triggers a separate time request once the first reply's readers
            // are closed. Otherwise the timestamp in seconds becomes milliseconds by appending
            // three zeros as text, so "12" parses to 12000.
            if (serverUTCTimestamp == null) {
                // The GSR does not contain the server time, request it separately
                clean_up_input();

                String strGetServerTimeURL = m_provisionerURL;
                // The server-time request goes to the same URL with this fixed request ID.
                strReqIdSent = "mvip_t";

                serverTime = retrieveServerTime(strGetServerTimeURL, strReqIdSent);
            } else {
                // convert unix epoch seconds to milliseconds
                serverTime = Long.parseLong(serverUTCTimestamp+"000");
            }

            sharedSecretResponse.setServerTimeInMillis(serverTime);

            final Credential parsedCredential = this.new_credential(sharedSecretResponse);
            return (parsedCredential);
        }
        catch (final Exception e) {
            // Any Exception from the steps above, including a timestamp string that fails to
            // parse, is rethrown as an MVIPException carrying its toString text.
            throw new MVIPException(50331657, ("Unspecific exception: " + e.toString()));
        }
        finally {
            clean_up_input();
        }
    }

    /**
     * Decrypts the response's cipher text with a BouncyCryptoBox and overwrites the cipher text
     * with the plaintext secret before building the Credential. MVIPExceptions pass through
     * unchanged; other failures are wrapped with their message.
     */
    private Credential new_credential(final GetSharedSecretResponsePDU inPdu) throws MVIPException {
        try {
            final CryptoBox box = new BouncyCryptoBox();
            final byte[] bySecret = box.decryptPDU(inPdu);
            inPdu.setCipherText(bySecret);
            return (new Credential(inPdu));
        }
        catch (final MVIPException exIn) {
            throw exIn;
        }
        catch (final Exception exIn) {
            throw new MVIPException(16777249, (exIn.getMessage()));
        }
    }

    /**
     * Posts strXml and, on a 2xx reply with a positive content length, leaves the whole body in
     * m_inputReader as UTF-8 text. Each failure surfaces as an MVIPException whose code depends on
     * the kind of failure.
     */
    private void sendRequest(String strURL, String strXml)
            throws MVIPException {

        try {
            connect_to_server(strURL);

            // write request
            m_hCon.setRequestProperty("Content-Type", "text/xml");
            m_hCon.setRequestProperty("Cache-Control", "no-cache");

            // short pause
            Thread.sleep(100);

            m_outputStream = m_hCon.getOutputStream();
            m_wireWriter = new OutputStreamWriter(m_outputStream);

            // short pause
            Thread.sleep(100);

            m_wireWriter.write(strXml);
            m_wireWriter.flush();

            // read response
            int nRc = m_hCon.getResponseCode();
            // Only statuses 200 to 299 count as success. A 302 gets its own code and reports the
            // Location header; any other status reports its number.
            if (nRc < 200
                    || 299 < nRc) {
                if (nRc == 302) {
                    throw new MVIPException(
                            50331660,
                            "Got a redirect to '"
                                    + m_hCon.getHeaderField("Location")
                                    + "' -- but I can't follow redirects");
                }
                throw new MVIPException(
                        50331656,
                        "HTTP Result code was " + nRc + " Not 200 OK");
            }

            m_inputStream = new DataInputStream(m_hCon.getInputStream());

            // short pause
            Thread.sleep(100);

            final byte[] byData;
            // getContentLength returns -1 when the header is absent, so both a missing and a zero
            // length reach the else branch.
            final int nLen = m_hCon.getContentLength();
            if (nLen > 0) {
                byData = new byte[nLen];
                // readFully blocks until nLen bytes arrive and throws EOFException if the stream
                // ends first, which the catch below maps to its own code.
                m_inputStream.readFully(byData);
                // The body is copied into memory because the finally block disconnects. A reader
                // over the byte array stays usable after this method returns.
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                        byData, 0, byData.length);
                m_inputReader = new InputStreamReader(byteArrayInputStream,
                        "UTF-8");
            }
            else {
                throw new MVIPException(
                        50331661,
                        "Content-length of response missing or zero");
            }

        }
        catch (final MVIPException ex) {
            // Rethrown unchanged so the specific codes set above are not replaced by the generic
            // ones below.
            throw ex;
        }
        catch (final EOFException ex) {
            // EOFException must be caught before IOException because it is a subclass of it.
            throw new MVIPException(50331658,
                    ("Network socket closed early - " + ex.toString()));
        }
        catch (final IOException ex) {
            throw new MVIPException(50331659,
                    ("Unspecific network I/O error. Maybe no service. " + ex
                            .toString()));
        }
        catch (final Exception ex) {
            throw new MVIPException(50331657,
                    ("Unspecific exception: " + ex.toString()));
        }
        finally {
            // Releases the output side and the connection on success and failure alike; the input
            // fields are left for the caller to read and close.
            clean_up_output();
        }
    }

    /**
     * Reuses sendRequest, so the time reply also lands in m_inputReader and is closed by
     * provision's cleanup.
     */
    private long retrieveServerTime(String url, String reqId) throws MVIPException {
        final GetServerTimePDU serverTimePDU = new GetServerTimePDU(reqId);
        final String strXml = serverTimePDU.asXML();

        sendRequest(url, strXml);

        serverTimePDU.populateFrom(m_inputReader);

        return serverTimePDU.getServerTimeInMillis();
    }

    /**
     * Closes in order: writer, then output stream, then the connection. A failure in one step is
     * logged and the remaining steps still run.
     */
    private void clean_up_output() {

        if (m_wireWriter != null) {
            try {
                m_wireWriter.close();
            }
            catch (final Exception exIn) {
                Logger.eml("800000", "Provisioner.clean_up_output()", exIn);
            }
            m_wireWriter = null;
        }
        if (m_outputStream != null) {
            try {
                m_outputStream.close();
            }
            catch (final Exception exIn) {
                Logger.eml("800000", "Provisioner.clean_up_output()", exIn);
            }
            m_outputStream = null;
        }
        if (m_hCon != null) {
            try {
                m_hCon.disconnect();
            }
            catch (final Exception exIn) {
                Logger.eml("800000", "Provisioner.clean_up_output()", exIn);
            }
            m_hCon = null;
        }
    }

    /**
     * Closes the reader, then the data stream; an error in either is logged and does not stop the
     * other.
     */
    private void clean_up_input() {

        if (m_inputReader != null) {
            try {
                m_inputReader.close();
            }
            catch (final Exception exIn) {
                Logger.eml("800000", "Provisioner.clean_up_output()", exIn);
            }
            m_inputReader = null;
        }
        if (m_inputStream != null) {
            try {
                m_inputStream.close();
            }
            catch (final Exception exIn) {
                Logger.eml("800000", "Provisioner.clean_up_output()", exIn);
            }
            m_inputStream = null;
        }
    }

    private void connect_to_server(String strURL)
            throws KeyManagementException, Exception {

        final URL url = new URL(strURL);

        // The cast requires an https URL. Any other scheme throws ClassCastException here, which
        // sendRequest reports under its generic code.
        m_hCon = (HttpsURLConnection) url.openConnection();

        m_hCon.setHostnameVerifier(new HostVerifier());

        // Output must be enabled before sendRequest calls getOutputStream, and POST carries the
        // XML body.
        m_hCon.setDoOutput(true);
        m_hCon.setDoInput(true);
        m_hCon.setAllowUserInteraction(true);
        m_hCon.setRequestMethod("POST");
        // A read that stalls for 30 seconds throws SocketTimeoutException, an IOException, which
        // sendRequest maps to its network I/O code.
        m_hCon.setReadTimeout(30000);
    }

    /**
     * Helper class for hostname verification
     */
    private class HostVerifier implements HostnameVerifier {
        /**
         * Delegates to the platform's default hostname verifier
         */
        @Override
        public boolean verify(final String hostname, final SSLSession session) {
            // The result is exactly what the platform's default verifier returns for this host and
            // session.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
