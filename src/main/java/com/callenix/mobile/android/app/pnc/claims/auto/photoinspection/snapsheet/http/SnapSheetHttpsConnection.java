/*
 * Opens an HTTPS connection to the Snapsheet host read from client configuration, signs it with
 * the token's credentials through Authentication.sign, then sends an optional payload and stores
 * the status code and body in a SnapSheetGenericResponse. Callers construct an instance, may add
 * headers through getCon(), call one getResponseFromSnapSheet overload, then read
 * getResponseObj(). The String overload disconnects on its own, while the byte[] overload leaves
 * that to close(). When con ends up null (no host, no path, no method or no token), both send
 * methods do nothing and responseObj keeps its previous value.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetGenericResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SnapSheetHttpsConnection {
    private String host;
    public HttpsURLConnection con = null;
    SnapSheetGenericResponse responseObj = null;
	/**
	 * ClientConfiguration manager
	 */
	private ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();

    public SnapSheetHttpsConnection(String parameters, String requestMethod, SnapSheetToken tokenObj, String aMimeType) {
        if(ccm != null){
            // If the configuration manager is missing, host stays null and the check below returns
            // with con never created.
            host = ccm.getProperty( "pc/claims/photoest","snapsheet_service_url","https://claims-photo-api.example");
        }

        // An early return leaves con null, so every caller has to check getCon() before adding
        // headers or calling close().
        if (host == null || parameters == null || requestMethod == null) {
            return;
        }

        try {
            // parameters is appended to the host as is, so it must start with a slash, for example
            // "/api/v2/photos/42".
            URL url = new URL(host + parameters);

            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod(requestMethod);

            con.setRequestProperty("ACCEPT", "application/json");

            // Passing null key and trust managers gives the platform defaults, and the factory
            // applies to this connection only.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            con.setSSLSocketFactory(sc.getSocketFactory());
        } catch (MalformedURLException e) {
        	Logger.eml(getClass().getName()+":: SnapSheetHttpsConnection(Constructor):: Invalid Snapsheet URL ::", e);
        } catch (IOException e) {
        	Logger.eml(getClass().getName()+":: SnapSheetHttpsConnection(Constructor):: IOException while opening the connection with Snapsheet::", e);
        }catch (NoSuchAlgorithmException e) {}
        catch (KeyManagementException e) {}

        // Signing runs after the try, so if opening failed con may be null, and sign then returns
        // without doing anything; with no MIME type given, "application/json" is signed and sent
        // as Content-Type.
        if(tokenObj != null){
        	if(aMimeType != null){
        		Authentication.sign(con, aMimeType, tokenObj);
        	}else{
        		Authentication.sign(con, "application/json", tokenObj);
        	}
        }else{
        	Logger.eml(getClass().getName()+":: SnapSheetHttpsConnection(Constructor):: Returning the null connection object for Snapsheet");
            // Without a token the connection is discarded, so an unsigned request is never sent.
            con = null;
        }
    }

    public SnapSheetGenericResponse getResponseObj() {
        return responseObj;
    }

    public void setResponseObj(SnapSheetGenericResponse responseObj) {
        this.responseObj = responseObj;
    }

    public void getResponseFromSnapSheet(String payload) throws IOException {

        InputStream in = null;

        if (con != null) {
            try {
                //If payload is not null then set it in con and call OutputStream on the connection
                if (payload != null) {
                    con.setDoOutput(true);
                    OutputStream out = con.getOutputStream();

                    out.write(payload.toString().getBytes("UTF-8"));

                    out.flush();
                    out.close();
                } else {
                    //If payload is null then, call  connect directly on the connection
                    con.connect();
                }

                // getResponseCode sends the request if it has not gone out yet; for 400 and above
                // the body is read from the error stream, because getInputStream throws for those
                // codes.
                int responseCode = con.getResponseCode();
                if (responseCode >= 400) {
                    //Error sream
                    in = con.getErrorStream();
                } else {
                    //Input stream
                    in = con.getInputStream();
                }

                // This local shadows the field, and setResponseObj below is what makes it visible
                // to getResponseObj().
                SnapSheetGenericResponse responseObj = new SnapSheetGenericResponse();
                responseObj.setResponseCode(responseCode);

                // The error stream can be null, for example when the error response has no body,
                // so an empty string is stored instead.
                String response = (in != null) ? inputStreamtoString(in) : "";
                responseObj.setResponse(response);

                setResponseObj(responseObj);
            } finally {
                if (in != null) {
                    in.close();
                }
                // Disconnecting here means the instance serves only one request, and close() is
                // not needed after this overload.
                con.disconnect();
            }

        }
    }

    /**
     * Converts the Input stream to String
     * @param in the stream to read
     * @return the lines of the stream joined without line breaks
     * @throws IOException if reading fails
     */
    private static String inputStreamtoString(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in);
        BufferedReader br = new BufferedReader(reader);
        StringBuffer sb = new StringBuffer();
        String line;
        // readLine drops line terminators, so a body of "a\nb" is returned as "ab"; the reader
        // uses the platform default charset.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    public HttpsURLConnection getCon() {
        return con;
    }

    /**
     * Writes the byte payload, if any, and stores the response.
     * @param bytePayLoad the bytes to send
     * @throws IOException if the request fails
     */
    public void getResponseFromSnapSheet(byte[] bytePayLoad) throws IOException {
        InputStream in = null;

        if (con != null) {
            try {
             
                    //If payload is not null then set it in con and call OutputStream on the connection
                    if (bytePayLoad != null) {
                        // With a null payload nothing is written, and getResponseCode below opens
                        // the connection by itself.
                        con.setDoOutput(true);
                        OutputStream out = con.getOutputStream();
                        out.write(bytePayLoad);
                        out.flush();
                        out.close();
                    } 

                int responseCode = con.getResponseCode();
                if (responseCode >= 400) {
                    in = con.getErrorStream();
                } else {
                    in = con.getInputStream();
                }

                SnapSheetGenericResponse responseObj = new SnapSheetGenericResponse();
                responseObj.setResponseCode(responseCode);

                String response = (in != null) ? inputStreamtoString(in) : "";
                responseObj.setResponse(response);

                setResponseObj(responseObj);

            } finally {
                // Only the stream is closed here; the connection stays open until close() is
                // called.
                if (in != null) {
                    in.close();
                }
            }

        }
    }

    /**
     * Close the connection
     */
    public void close(){
        // con is dereferenced directly, so call this only when getCon() returned a connection.
        con.disconnect();
    }
}
