/*
 * Builds a local cache of the web resources listed in a client-configuration manifest, working on
 * a background thread. initWebView reads the enable flag first. Inside one database transaction it
 * then parses the manifest through getCachedUrls, downloads each listed URL that is not already
 * stored, and deletes stored entries the manifest no longer lists. Last, it installs a new
 * WebViewSession built from the entries that remain. getCharset chooses how each download is
 * decoded, logException reports failures together with the URL being handled, and
 * isClientWebCacheEnabled exposes the flag that the thread sets.
 */
package com.callenix.mobile.android.app.core.session;

import com.callenix.mobile.android.app.core.webview.session.WebViewSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.db.WebViewResourceDbAccess;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that helps build the cache for commonly accessed web resources.
 */
public class WebCacheManifestHelper
{

    /**
     * Written by the background thread in initWebView and read by other threads, hence volatile;
     * it stays false until that thread has read the configuration.
     */
    private static volatile boolean isWebCacheEnabled = false;

    /**
     * Callers that ask before initWebView's thread has read the configuration get false, even when
     * the configuration enables the cache.
     */
    public static boolean isClientWebCacheEnabled()
    {
        return isWebCacheEnabled;
    }

    /**
     * This will read from client config the file cache, download those resources and cache them in a separate thread.
     */
    static void initWebView()
    {
        // Create a thread to do the builds in

        Thread DBThread = new Thread()
        {
            @Override
            public void run()
            {
                //Check and see if this should be enabled
                String ccmRes = ClientConfigurationManager.getInstance().getProperty(
                        "ent.nativeInf.webviewCache",
                        "isWebCacheEnabled", "true");
                // Any value other than "true" (ignoring case) disables the cache; a missing
                // property defaults to "true", so caching is on unless configured off.
                if (!"true".equalsIgnoreCase(ccmRes))
                {
                    isWebCacheEnabled = false;
                }
                else
                {
                    isWebCacheEnabled = true;
                }
                if (isWebCacheEnabled)
                {

                    // Open up the database for all of this processing
                    WebViewResourceDbAccess dao = new WebViewResourceDbAccess(ApplicationSession.getInstance());
                    // Holds the URL currently being processed so each catch block can report it;
                    // it is reset to "" between phases so a later failure is not blamed on the
                    // last download.
                    String urlFileName = "";
                    try
                    {
                        dao.open();
                        // Every insert and delete below is made inside this transaction;
                        // setTransactionSuccessful is reached only when no exception escapes the
                        // steps in between.
                        dao.beginTransaction();
                        // Get the list of Urls from the Client Config
                        List<String> manifestUrls = getCachedUrls();

                        dao.presynch();

                        // Check to see if the urls are already in the cache.
                        Iterator<String> iterator = manifestUrls.iterator();
                        // This will leave only old stuff in the set
                        Map<String, Long> cache = dao.getAllResources();
                        // A key-set view of the stored resources: it starts with every stored URL,
                        // and each URL still in the manifest is removed from it, leaving only
                        // entries the manifest no longer lists. Per the Map contract, a removal
                        // here also removes the entry from cache.
                        Set<String> obsoleteKeys = cache.keySet();
                        String key;
                        while (iterator.hasNext())
                        {
                            key = iterator.next();
                            urlFileName = key;
                            // A URL already in the cache is never downloaded again, so the stored
                            // content is kept as it is until the URL drops out of the manifest.
                            if (obsoleteKeys.contains(key))
                            {
                                // This one is still needed
                                obsoleteKeys.remove(key);
                                continue;
                            }
                            HttpURLConnection urlConnection = null;
                            InputStream inputStream = null;
                            try
                            {
                                urlConnection = (HttpURLConnection)new URL(key).openConnection();
                                inputStream = new BufferedInputStream(urlConnection.getInputStream());

                                // Reads in 32 KB chunks until read returns -1 at end of stream (or
                                // 0), accumulating the whole body in memory before it is stored.
                                byte[] buffer = new byte[32768];
                                int bytesRead = inputStream.read(buffer);

                                ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
                                while (bytesRead > 0)
                                {
                                    fileContent.write(buffer, 0, bytesRead);
                                    bytesRead = inputStream.read(buffer);
                                }
                                String charset = getCharset(urlConnection);
                                // With a Content-Type of "text/html; charset=UTF-8" the body is
                                // decoded as UTF-8; with no charset parameter the platform default
                                // is used.
                                dao.createResource(key, charset != null ? fileContent.toString(charset) : fileContent.toString());
                            }
                            catch (Exception e)
                            {
                                // A failure on one URL is logged and the loop moves on to the next
                                // URL, so that URL simply has no stored entry.
                                logException(e, urlFileName);
                            }
                            finally
                            {
                                if (inputStream != null)
                                {
                                    try
                                    {
                                        inputStream.close();
                                    }
                                    catch (IOException e)
                                    {
                                        logException(e, urlFileName);
                                    }
                                }
                                if (urlConnection != null)
                                {
                                    urlConnection.disconnect();
                                }
                            }
                        }
                        urlFileName = "";
                        // Re-read after the downloads so that this map includes the newly created
                        // entries; it becomes the session's resource map.
                        Map<String, Long> cache2 = dao.getAllResources();
                        // Remove Old Entries
                        Iterator<String> oldKeys = obsoleteKeys.iterator();
                        while (oldKeys.hasNext())
                        {
                            key = oldKeys.next();
                            urlFileName = key;
                            // cache2.remove both drops the obsolete entry from the map handed to
                            // the session and supplies its stored Long value to deleteResource.
                            dao.deleteResource(key, cache2.remove(key));
                        }
                        ApplicationSession appSession = ApplicationSession.getInstance();
                        WebViewSession newSession = new WebViewSession(cache2);
                        // The session is replaced only if every earlier step succeeded; a failure
                        // leaves the previous WebViewSession in place.
                        appSession.setWebViewSession(newSession);
                        urlFileName = "";
                        dao.postsynch();
                        dao.setTransactionSuccessful();
                    }
                    catch (Exception e)
                    {// Log error
                        logException(e, urlFileName);
                    }
                    finally
                    {
                        dao.endTransaction();
                        dao.close();
                    }
                }
            }

        };
        // start returns immediately, so initWebView never waits for the cache and
        // isWebCacheEnabled may still be false when it returns.
        DBThread.start();

    }

    /**
     * Writes the message and every stack frame to Logger, then sends one EML event carrying the
     * URL under the "Failed URL caching " key; the URL is "" for failures outside the per-URL
     * phases.
     */
    private static void logException(Exception e, final String urlFileName)
    {
        Map<String, String> parameters = new HashMap<String, String>();
        Logger.e("Exception in WebCacheManifestHelper! " + e.toString() + ": " + urlFileName);
        parameters.put("Failed URL caching ", urlFileName);
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = 0; i < elements.length; i++)
        {
            Logger.e("Exception! " + elements[i].toString());
        }
        EML.logEml("800000", "error", "warning",
                "WebCacheManifestHelper exception while building resource cache", e.getStackTrace(), parameters);
    }

    /**
     * Splits Content-Type on ";" and returns the first parameter starting with "charset=" (in any
     * case), quotes stripped: "text/html; Charset=\"ISO-8859-1\"" gives ISO-8859-1. Returns null
     * when there is no header or no such parameter.
     */
    private static String getCharset(HttpURLConnection connection)
    {
        String contentType = connection.getContentType();
        if (contentType != null)
        {
            for (String part : contentType.split(";"))
            {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset="))
                {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return null;
    }

    private static List<String> getCachedUrls()
    {
        ArrayList<String> manifestUrls = new ArrayList<String>();
        // Read in from client config the manifest listing the files
        String urlList = ClientConfigurationManager.getInstance().getProperty(
                "ent.nativeInf.webviewCache", "WcmManifest",
                "<?xml version=\"1.0\" ?><manifest></manifest>");
        // Unescapes &amp; so that query strings inside manifest URLs reach URL() with literal
        // ampersands.
        urlList = urlList.replace("&amp;", "&");
        urlList = urlList.replace("<File>", "< file>");
        urlList = urlList.replace("</File>", "< /file>");
        urlList = urlList.replace("<FILE>", "< file>");
        urlList = urlList.replace("</FILE>", "< /file>");
        int start = urlList.indexOf("< file>");
        int end = urlList.indexOf("< /file>");
        // The loop ends once indexOf no longer finds a marker after the previous closing tag and
        // returns -1.
        while (start > 0)
        {
            manifestUrls.add(urlList.substring(start + "< file>".length(), end));
            // Move to next URL
            start = urlList.indexOf("< file>", end);
            end = urlList.indexOf("< /file>", start);
        }

        return manifestUrls;
    }
}
