package com.callenix.mobile.android.inf.authentication;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The {@link CookieFacade} handles all storing, retrieving and mutation of cookies. 
 */
public class CookieFacade {

    private static volatile CookieFacade instance;

    public static CookieFacade getInstance() {
        
        if (instance == null) {
            synchronized (CookieFacade.class) {
                if (instance == null) {
                    instance = new CookieFacade();
                }
            }
        }
        return instance;
    }

    // keep constructor private to force singleton
    private CookieFacade() {

        // CookieSyncManager.getInstance() throws unless createInstance() has run, so this must
        // precede any persistCookies() call.
        CookieSyncManager.createInstance(BaseApplicationSession.getInstance());
        // Set the AcceptCookie flag to true
        CookieManager.getInstance().setAcceptCookie(true);

        // This runs once per process, when the singleton is first created, so session and expired
        // cookies are cleared on app load.
        removeNonPersistentCookies();
    }

    void removeNonPersistentCookies() {
        // remove non-persistent, expired, and session cookies on app load
        try {
            Logger.d("Removing non-persistent cookies");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            cookieManager.removeSessionCookie();
        } catch (Exception e) {
            Logger.e("unspecific exception in AuthenticationManager.removeNonPersistentCookies", e);
        }
    }

    /**
     * Convenience function to retrieve a cookie of the mobile domain by name
     * 
     * @param cookieName - name of cookie value to search
     * @return String cookieValue
     */
    public String getUsaaMobileDomainCookieValue(String cookieName) {
        
        // An empty URL has no host, so only mobile-domain cookies are read. A missing name yields
        // "" rather than null.
        Map<String, String> cookieMapForUrl = getCanonicalCookies("");

        return cookieMapForUrl.containsKey(cookieName) ? cookieMapForUrl.get(cookieName) : "";
    }

    /**
     * Convenience method to build the cookie string for a provided URL
     * 
     * @param url
     */
    String getCookiesForUrl(String url) {
        
        String resultString = "";
        
        Map<String, String> cookieMapForUrl = getCanonicalCookies(url);
        // HashMap order is unspecified. Every pair ends with ";", e.g. "a=1;b=2;".
        for (String cookieName : cookieMapForUrl.keySet()) {
            resultString += cookieName + "=" + cookieMapForUrl.get(cookieName) + ";";
        }
        
        return resultString;
    }

    /**
     * Method that retrieves cookies for the standard mobile domain and adds cookies for the provided URL if they are present. Canonical cookies override those for the path.
     * 
     * @param url
     *            retrieve cookies for
     * @return String cookies
     */
    public String getCookies(String url) {
        
        String resultString = "";
        
        // market builds send no cookies
        if(BaseApplicationSession.getInstance().isMarketBuild()){
            return resultString;
        }
        
        
        // TODO : Clean this up to avoid conflicting with the mobile domain. may cause canonical issues.
        if (url != null && url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        Map<String, String> cookieMapForUrl = getCanonicalCookies(url);

        // retrieve cookie for url if present, and somehow merge with cached cookie
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStringForPath = cookieManager.getCookie(url);
        Map<String, String> cookieMapForPath = getCookieMapFromString(cookieStringForPath);

        // add canonical cookies to cookies for path obtained above
        for (String cookieName : cookieMapForUrl.keySet()) {
            // For the same name, the canonical value overwrites the value stored for the path.
            cookieMapForPath.put(cookieName, cookieMapForUrl.get(cookieName));
        }

        // build result string from unified map of cookies
        for (String cookieName : cookieMapForPath.keySet()) {
            resultString += cookieName + "=" + cookieMapForPath.get(cookieName) + ";";
        }

        return resultString;
    }

    /**
     * Ensure that cookies are persisted to storage.
     */
    void persistCookies() {
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Stores cookies received in a response
     * 
     * @param rawCookies
     *            List of set cookies from response
     * @param requestedURL
     *            service endpoint that cookie was requested from
     * @return success or failure
     */
    public boolean processReceivedCookies(List<String> rawCookies, String requestedURL) {
        boolean success = true;

        // A null or empty list counts as success, and no sync happens.
        if (rawCookies == null || rawCookies.size() == 0) {
            success = true;
        } else {
            // extract cookie details from raw cookies
            for (String cookieString : rawCookies) {
                boolean processSuccess = processIndividualCookie(cookieString, requestedURL);
                
                if (processSuccess == false){
                    // The first rejected cookie stops processing. Cookies set before it stay set,
                    // but persistCookies() is not reached.
                    return false;
                }
            }

            // persist any cookies set to storage
            persistCookies();
        }

        return success;
    }


    private boolean processIndividualCookie(String cookieString, String requestedURL) {
        String domain = "";
        boolean success = true;
        String globalSesssion="";

        if (cookieString != null) {
            // parse cookie header to extract header fields
            String strippedCookie = cookieString.replace("Set-Cookie: ", "");
            String[] rawCookieParams = strippedCookie.toString().split(";");

            String rawCookieParamName = "";
            for (int j = 0; j < rawCookieParams.length; j++) {
                if (rawCookieParams[j].indexOf("=") >= 0) {
                    String[] rawCookieParamNameAndValue = rawCookieParams[j].trim().split("=");
                    rawCookieParamName = rawCookieParamNameAndValue[0].trim();

                    if ("domain".equalsIgnoreCase(rawCookieParamName)) {
                        domain = rawCookieParamNameAndValue[1].trim();
                    }
                }
            }

            if ("".equals(domain)) {
            }
            
            //Handle the logic to match server side session
           if (rawCookieParams[0].contains("MobileMemberGlobalSession")){
               String[]mms=rawCookieParams[0].split("=", -1);
               globalSesssion=mms[1];
               if(!BaseApplicationSession.getInstance().getSessionStateManager().validateSessionKey(globalSesssion)){//stop as soon as the session key does not match
                   return false;
               }
           }
            
            // The whole cookie string, attributes included, is stored against the requested URL.
            CookieManager.getInstance().setCookie(requestedURL, strippedCookie);
        }

        return success;
    }
    /**
     * Stores cookies received in a response
     * 
     * @param httpResponse
     *            matching set cookies from response
     * @param requestedURL
     *            service endpoint that cookie was requested from
     * @return success or failure
     */
    public boolean processReceivedCookies(HttpResponse httpResponse, String requestedURL) {
        // A null response returns false and stores nothing.
        boolean success = false;
        Logger.i("=== Processing received cookies ===");
        if(httpResponse != null) {
            // Defaults to true. When false, a session mismatch is ignored and the remaining
            // cookies are still stored and persisted.
            boolean shouldFailOnMismatch = ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf", "failOnSessionMismatch", true);
            Header[] rawCookieHeader  = httpResponse.getHeaders("Set-Cookie");
            for (int i = 0; i < rawCookieHeader.length; i++){
               String cookieString  = rawCookieHeader[i].toString();
               boolean processSuccess = processIndividualCookie(cookieString, requestedURL); 
               if (processSuccess == false && shouldFailOnMismatch){
                   return success;
               }
            }
            persistCookies()  ;
            return true;
        }
           
       return success; 
    }
    /**
     * Check and add cookies from cookie store if present.
     * 
     * @param httpClient
     *            defaultHttpClient to add cookies to
     * @param url
     *            service endpoint that will be hit by http client
     */
    boolean addCookiesToHttpClient(DefaultHttpClient httpClient, String url) {
        Map<String, String> cookieMapForUrl = getCanonicalCookies(url);

        if (!cookieMapForUrl.isEmpty()) {
            // A URL that fails to parse falls back to the mobile domain for every added cookie.
            String domain = getDomainFromUrl(url);
            if ("".equals(domain)) {
                domain = BaseApplicationSession.getInstance().getMobileDomain();
            }

            for (String cookieName : cookieMapForUrl.keySet()) {
                BasicClientCookie clientCookie = new BasicClientCookie(cookieName, cookieMapForUrl.get(cookieName));
                clientCookie.setDomain(domain);
                httpClient.getCookieStore().addCookie(clientCookie);
            }
        }

        // Always returns true, even when no cookies were added.
        return true;
    }

    /**
     * Method to add cookies to the CookieManager.
     * 
     * @param cookieName
     *            key/name of cookie to be added
     * @param cookieValue
     *            value to be set
     * @param cookieDomain
     *            domain to set cookie for
     * @param maxAge
     *            to set cookie (0 for session cookies, 1 for immediate deletion)
     * @return true if operation was successful
     */
    public boolean addCookieToSession(String cookieName, String cookieValue, String cookieDomain, long maxAge) {
        String domainPath = "/";

        if (StringFunctions.isNullOrEmpty(cookieDomain)) {
            // With no domain given, the cookie goes to the default domain.
            cookieDomain = ".mobile-bank.example";
        }

        String fullCookieString = cookieName + "=" + cookieValue + ";Path=" + domainPath + ";Domain=" + cookieDomain + ";";

        // maxAge 0 omits Max-Age, which leaves a session cookie. Any other value is appended, e.g.
        // maxAge 1 adds "Max-Age=1".
        if (maxAge != 0) {
            fullCookieString += ("Max-Age=" + maxAge);
        }

        CookieManager.getInstance().setCookie(cookieDomain, fullCookieString);

        persistCookies();
        Logger.v("cookie_added", "Cookie added to session {}", cookieName);

        return true;
    }

    /**
     * Sets a cookie on the default domain, or expires it and purges expired cookies
     * shortly after. Does nothing on market builds.
     * @param cookieName
     *            name of the cookie
     * @param cookieValue
     *            value of the cookie
     * @param isExpired
     *            true to expire and remove the cookie
     */
    public void setCookie( String cookieName, String cookieValue, boolean isExpired){
        //Save time for phones on adding cookies
        if(!BaseApplicationSession.getInstance().isMarketBuild()){
            if (isExpired) {
                // Max-Age=1 expires the cookie after one second. The thread sleeps 1000 ms so that
                // removeExpiredCookie() then finds it expired and purges it.
                addCookieToSession(cookieName, cookieValue, null, 1);
                Thread deleteThread = new Thread(new Runnable() {
    
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.removeExpiredCookie();
                            CookieSyncManager.getInstance().sync();
                        } catch (InterruptedException e) {
                            Logger.e("CookieFacade.setCookie was unable to delete cookie. " + e);
                        }
                        
                    }
                    
                });
                
                deleteThread.start();
            }else {
                addCookieToSession(cookieName, cookieValue, null, 0);
            }
    
            persistCookies();
        }
    }
    /**
     * Method that retrieves cookies for the standard mobile domain and the provided url if any exist. Cookies of the mobile domain
     * override those of the url. Only use this method if a canonical cookie is absolutely required.
     * 
     * @param url
     *            link to obtain cookies for
     * @return Map of cookie key-value pairs
     */
    private Map<String, String> getCanonicalCookies(String url) {
        
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStringForUsaa = cookieManager.getCookie(BaseApplicationSession.getInstance().getMobileDomain());
        Map<String, String> cookieMapForUsaa = getCookieMapFromString(cookieStringForUsaa);

        String domainForUrl = getDomainFromUrl(url);

        if (!StringFunctions.isNullOrEmpty(domainForUrl)) {
            
            if(BaseApplicationSession.getInstance().getTargetEnvironment() != null) {
                // Side effect: each lookup for a URL with a host writes a tgenv cookie to that
                // host while a target environment is set.
                cookieManager.setCookie(domainForUrl, "tgenv=" + BaseApplicationSession.getInstance().getTargetEnvironment());
            }
            
            Logger.v("domainForUrl is {} ", domainForUrl);
            String cookieStringForUrl = cookieManager.getCookie(domainForUrl);

            Map<String, String> cookieMapForUrl = getCookieMapFromString(cookieStringForUrl);

            // Mobile-domain values overwrite same-named cookies of the URL's domain.
            for (String cookieName : cookieMapForUsaa.keySet()) {
                cookieMapForUrl.put(cookieName, cookieMapForUsaa.get(cookieName));
            }

            return cookieMapForUrl;
        } else {
            return cookieMapForUsaa;
        }
    }

    /**
     * Takes a raw cookie string as input and parses it into a key-value pair map.
     * 
     * @param cookieString
     *            to be parsed
     * @return Map<String, String> cookie key-value pair map
     */
    private Map<String, String> getCookieMapFromString(String cookieString) {
        Map<String, String> cookieMap = new HashMap<String, String>();

        if (!StringFunctions.isNullOrEmpty(cookieString)) {
            String[] cookies = cookieString.split(";");

            for (int i = 0; i < cookies.length; i++) {
                String cookie = cookies[i].trim();
                // Splits on the first "=" only, so "t=a=b" maps t to "a=b". Entries without "="
                // are dropped, and a repeated name keeps its last value.
                int equalLoc = cookie.indexOf("=");

                if (equalLoc != -1) {
                    String name = cookie.substring(0, equalLoc);
                    String value = cookie.substring(equalLoc + 1);
                    cookieMap.put(name, value);
                }
            }
        }

        return cookieMap;
    }

    /**
     * Parses a desired URL to obtain the provided domain. If an invalid URL is provided, returns an empty string.
     * 
     * @param url
     * @return String domain
     */
    private String getDomainFromUrl(String url) {
        String domain;

        try {
            // A malformed URL yields "". A URL that parses but has no host yields null from
            // getHost().
            URI uri = new URI(url);
            domain = uri.getHost();
        } catch (URISyntaxException e) {
            Logger.w("URL with no domain: {} defaulting to mobileDomain of empty string.", url);
            domain = "";
        }

        return domain;
    }

    /**
     * Convenience method to print out cookies for a provided URL
     * 
     * @param url
     */
    void logCookiesForUrl(String url) {

        Logger.v("Cookies for url: {} are {}", url, getCookiesForUrl(url));
    }
}
