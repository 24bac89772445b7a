package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.snapsheet.http;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.BASE64EncodeUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adds Snapsheet HMAC-SHA1 signature headers to an outgoing connection.
 */
public class Authentication {

    /**
     * Locale.US keeps the month digits and zone offset in ASCII on any device locale. The one
     * formatted string feeds both the signature and the DATE header.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);

    /**
     * Adds the signature and timestamp to the passed in connection.
     * 
     * @param aConnection
     *            The connection object going to Snapsheet.
     * @param aMime
     *            The MIME type to be used in the call.
     * @param snapSheetTokenObj
     *            The token holding the key, secret and authentication token.
     */
    public static void sign(HttpURLConnection aConnection, String aMime, SnapSheetToken snapSheetTokenObj) {
        // Returns with no headers added and no error.
        if (aConnection == null || aMime == null) {
            return;
        }

        // Get the current timestamp.
        String timestamp;
        synchronized (DATE_FORMAT) {
            timestamp = DATE_FORMAT.format(new Date());
        }

        // Get the method from our connection.
        String method = aConnection.getRequestMethod();

        // Get the path from our connection.
        String path = aConnection.getURL().getPath();

        // Get the query string, if there is one, and prepend a question mark since
        // Snapsheet uses this when creating their signatures.
        String query = aConnection.getURL().getQuery();
        if (query != null) {
            // The signed text includes the leading "?", e.g. "?page=2". When there is no query,
            // nothing is added for it.
            query = "?".concat(query);
        }

        // Now retrieve all our configuration information
        String key = null;
        String secret = null;
        String token = null;

        // Get the key
        if (snapSheetTokenObj != null) {
            key = snapSheetTokenObj.getKey();
            secret = snapSheetTokenObj.getSECRET();
            token = snapSheetTokenObj.getAuthentication_token();
        }

        // If the key, secret, or token is blank, we can quickly fail.
        if (StringFunctions.isNullOrEmpty(key) || StringFunctions.isNullOrEmpty(secret)
            || StringFunctions.isNullOrEmpty(token)) {
            // If any credential is missing, the request goes out unsigned. Callers get no
            // indication of this.
            return;
        }

        // Now get the signature, keyed with the key and computed over
        // method, aMime, timestamp, path, query and secret.
        String signature = Authentication.getSignature(key, method, aMime, timestamp, path, query, secret);

        // Now add the authentication, Date and Content-Type headers
        aConnection.setRequestProperty("authentication_token", token);
        // The same token is sent under both header names.
        aConnection.setRequestProperty("access_token", token);
        aConnection.setRequestProperty("x-ssm-key", key);
        aConnection.setRequestProperty("x-ssm-signature", signature);
        // Must be the same timestamp string that went into the signature, or the server's
        // recomputed signature will not match.
        aConnection.setRequestProperty("DATE", timestamp);
        aConnection.setRequestProperty("Content-Type", aMime);
    }

    /**
     * Compiles the array of strings, concatenates them and computes an
     * HmacSHA1 value.
     * 
     * @param aKey
     *            The key to be used to compute the hash-based message
     *            authentication code.
     * @param aParams
     *            The list of strings to be concatenated and hashed.
     * @return A Base64 encoded string of the resulting hash value. Returns null
     *         if the key is null.
     */
    public static String getSignature(String aKey, String... aParams) {
        // Now build the entire token.
        StringBuilder builder = new StringBuilder();

        // Parts are joined in the given order with no separator. Null entries and the text "null"
        // in any case are skipped, so a missing query adds nothing.
        if (aParams != null && aParams.length > 0) {
            for (String str : aParams) {
                // Make sure nothing is null.
                if (str != null) {
                    // Make sure the "String" value isn't null.
                    if (!"null".equalsIgnoreCase(str)) {
                        builder.append(str);
                    }
                }
            }
        }

        // Get the resulting string.
        String request = builder.toString();

        // Now return the Base64 encoded, SHA1 hash value created with the
        // .getKey() and asset string.
        if (aKey != null) {
            try {
                // Newlines are removed so the signature fits on one header line.
                return BASE64EncodeUtils.encode(SHA1(aKey, request)).replace("\n", "");
            } catch (Exception e) {
                Logger.eml("Authentication.getSignature():: Unable to get the signature for Snapsheet::", e);
            }
        }

        // Reached when the key is null or the HMAC computation throws.
        return null;
    }

    /**
     * It will generate a aSHA1 hash code. This is used to for Snapsheet
     * signature
     * 
     * @param aKey
     *            The .getKey() generated by Snapsheet.
     * @param aText
     *            The text to hash.
     * @return a SHA1 hash value
     */
    private static byte[] SHA1(String aKey, String aText) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException {

        // Get an instance of the mac SHA1 algorithm.
        SecretKeySpec key = new SecretKeySpec(aKey.getBytes("UTF-8"), "HmacSHA1");
        // The key bytes are taken as UTF-8, matching the encoding of the signed text.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        // Get the hash
        return mac.doFinal(aText.getBytes("UTF-8"));
    }

}
