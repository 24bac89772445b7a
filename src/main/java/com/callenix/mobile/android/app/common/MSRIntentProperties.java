/*
 * Loads msrintent.properties from the app assets and groups its keys into one Entry per key
 * prefix, then answers lookups by app and page ids. A key such as "foo.appid" is split at its
 * first dot: "foo" picks the Entry and "appid" picks the field. Lookups scan the entries in
 * HashMap order, so when several entries share the same ids, which one is returned is not fixed.
 */
package com.callenix.mobile.android.app.common;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class MSRIntentProperties {

    /**
     * Keyed by the text before the first dot of each property key; filled only by the constructor.
     */
    private final Map<String, Entry> entries;
    private final Properties properties;

    public MSRIntentProperties(AssetManager assetManager) throws IOException {
        this.entries = new HashMap<String, Entry>();
        properties = new Properties();

        // If the asset is missing, open throws IOException and the constructor passes it on.
        InputStream inputStream = assetManager.open("msrintent.properties");
        try {
            properties.load(inputStream);
        } finally {
            inputStream.close();
        }

        Iterator<String> iterator = properties.stringPropertyNames().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String keyBase = getKeyBase(key);
            String propertyName = getPropertyName(key);
            // Keys without a dot have no property name and are skipped, so they never create an
            // Entry.
            if (propertyName != null) {
                String value = properties.getProperty(key);
                Entry entry = entries.get(keyBase);
                // The Entry is created before the name is checked, so a prefix whose only key has
                // an unknown name still gets an Entry with null ids and false flags.
                if (entry == null) {
                    entry = new Entry();
                    entries.put(keyBase, entry);
                }
                // Field names match ignoring case, so "AppId" and "appid" both set the app id.
                if (propertyName.equalsIgnoreCase("appid")) {
                    entry.setAppId(value);
                } else if (propertyName.equalsIgnoreCase("pageid")) {
                    entry.setPageId(value);
                } else if (propertyName.equalsIgnoreCase("message")) {
                    entry.setMessage(value);
                } else if (propertyName.equalsIgnoreCase("contentId")) {
                    entry.setContentId(value);
                } else if (propertyName.equalsIgnoreCase("waitTimeFlag")) {
                    // Boolean.valueOf is true only for "true" in any case; any other text, for
                    // example "yes", gives false.
                    entry.setWaitTimeFlag(Boolean.valueOf(properties.getProperty(key)));
                } else if (propertyName.equalsIgnoreCase("callBackNumberFlag")) {
                    entry.setCallBackNumberFlag(Boolean.valueOf(properties.getProperty(key)));
                } else if (propertyName.equalsIgnoreCase("disclosureFlag")) {
                    entry.setDisclosureFlag(Boolean.valueOf(properties.getProperty(key)));
                }
            }
        }
    }

    private static final String getKeyBase(String s) {
        int i = s.indexOf('.');
        // For "abc.def.ghi" this returns "abc".
        return i != -1 ? s.substring(0, i) : s;
    }

    private static final String getPropertyName(String s) {
        int i = s.indexOf('.');
        // For "abc.def.ghi" this returns "def.ghi", which matches no field name and is therefore
        // ignored.
        return i != -1 ? s.substring(i + 1, s.length()) : null;
    }

    public static final class Entry {

        private String appId;
        private String pageId;
        private String message;
        private String contentId;
        /**
         * Flags stay false when their key is absent from the file.
         */
        private boolean waitTimeFlag = false;
        private boolean callBackNumberFlag = false;
        private boolean disclosureFlag = false;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public boolean isWaitTimeFlag() {
            return waitTimeFlag;
        }

        public void setWaitTimeFlag(boolean waitTimeFlag) {
            this.waitTimeFlag = waitTimeFlag;
        }

        public boolean isDisclosureFlag() {
            return disclosureFlag;
        }

        public void setDisclosureFlag(boolean disclosureFlag) {
            this.disclosureFlag = disclosureFlag;
        }

        public boolean isCallBackNumberFlag() {
            return callBackNumberFlag;
        }

        public void setCallBackNumberFlag(boolean callBackNumberFlag) {
            this.callBackNumberFlag = callBackNumberFlag;
        }
    }

    /**
     * Returns the flag of the first entry whose app id and page id both match, or false if none
     * does. xAppId and xPageId must be non-null because equals is called on them; entries with
     * null ids never match.
     */
    public boolean getWaitTimeFlag(String xAppId, String xPageId) {
        Iterator<Entry> returnIterator = entries.values().iterator();

        while (returnIterator.hasNext()) {
            Entry item = returnIterator.next();
            if (xAppId.equals(item.getAppId()) && xPageId.equals(item.getPageId())) {
                return item.isWaitTimeFlag();

            }
        }
        return false;
    }

    /**
     * Same matching rule as getWaitTimeFlag, but returns the disclosure flag.
     */
    public boolean getDisclosureFlag(String xAppId, String xPageId) {
        Iterator<Entry> returnIterator = entries.values().iterator();

        while (returnIterator.hasNext()) {
            Entry item = returnIterator.next();
            if (xAppId.equals(item.getAppId()) && xPageId.equals(item.getPageId())) {
                return item.isDisclosureFlag();
            }
        }
        return false;
    }

    /**
     * Matches on page id alone and ignores the app id; a null argument or no match returns null.
     */
    public Entry getProperties(String xPageId) {
        if (xPageId != null) {
            Iterator<Entry> returnIterator = entries.values().iterator();

            while (returnIterator.hasNext()) {
                Entry item = returnIterator.next();
                if (xPageId.equals(item.getPageId())) {
                    return item;
                }
            }
        }

        return null;
    }

}
