/*
 * Singleton that serves two lookups: alias-to-delegate maps built from pipe-delimited string array
 * resources, and DeepDive records parsed from every file in the deepdive assets folder. A resource
 * map is built the first time its id is requested and kept in a static SparseArray; the deep dive
 * list is loaded once on first use. Resources and assets come from BaseApplicationSession.
 * ProtocolHandler calls getComponentMappingForKey to turn a URL's component alias into a delegate
 * class name.
 */
package com.callenix.mobile.android.inf.protocol.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.DeepDiveXmlParser.DeepDive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Maps component aliases to delegate values and parameters read from
 * string array resources, and provides the deep dive configurations
 * found in the assets directory.
 * 
 *
 */
public class LinkableComponentMapping {
	/**
	 * Keyed by string array resource id; entries are never removed once built.
	 */
	private static SparseArray<Map<String, DelegateValue>> componentCache = new SparseArray<Map<String, DelegateValue>>();
	private static volatile LinkableComponentMapping instance = null;
	private static List<DeepDive> invokableComponentCache = null;

	private Map<String, DelegateValue> getLinkableComponentMapping(int componentMapId) {
		if(componentCache == null)
			componentCache = new SparseArray<Map<String, DelegateValue>>();

		// In effect a map is built only when none is cached for this id.
		if(componentCache.size() < 1 || componentCache.get(componentMapId) == null) {
			componentCache.put(componentMapId, getMapParseStringOnPipe(componentMapId));
		}

		return componentCache.get(componentMapId);
	}

	public List<DeepDive> getInvokableComponentMapping() {

		// The loader returns a non-null list even after a failure, so the assets are not read
		// again.
		if(invokableComponentCache == null) {
			invokableComponentCache = getInvokableComponentsFromAssets();
		}
		return invokableComponentCache;
	}

	/**
	 * Returns the alias of the first record whose target activity or fragment has the same last
	 * dot-separated segment as classPath; "com.x.AccountActivity" matches a tgtcls of
	 * "a.b.AccountActivity". Returns "" when nothing matches.
	 */
	public String getAliasForTargetClass(String classPath) {

		if(TextUtils.isEmpty(classPath)) {
			return "";
		}

		for(DeepDive dive : getInvokableComponentMapping()) {
			String tgtActivityName = getLastElementForClassPath(dive.tgtcls);
			String tgtFragmentName = getLastElementForClassPath(dive.tgtfragment);
			String className = getLastElementForClassPath(classPath);
			// Records targeting WebActivity or WebFragment also match when the whole classPath
			// equals their "Url" param, so a page URL can be looked up here.
			if(("WebActivity".equals(tgtActivityName) || "WebFragment".equals(tgtFragmentName)) && !TextUtils.isEmpty(classPath)) {
				// web targets are also matched on their Url
				if(dive.params != null && classPath.equals(dive.params.get("Url"))) {
					return dive.alias;
				}
			}
			if((!TextUtils.isEmpty(tgtActivityName) && tgtActivityName.equals(className)) || (!TextUtils.isEmpty(tgtFragmentName) && tgtFragmentName.equals(className))) {
				return dive.alias;
			}
		}
		return "";
	}

	private String getLastElementForClassPath(String classPath) {
		if(!TextUtils.isEmpty(classPath)) {
			// Example: "com.foo.Bar" gives "Bar", and a string with no dots comes back unchanged.
			String[] classArray = classPath.split("\\.");
			if(classArray.length > 0) {
				return classArray[classArray.length - 1];
			}
		}
		return null;
	}

	public Map<String, String> getParametersForKey(int mapResId, String delegateKey) {

		Map<String, DelegateValue> uiMap = getLinkableComponentMapping(mapResId);

		// An unknown alias yields a new empty map; an alias whose resource entry had no pipe
		// yields null parameters.
		if(uiMap != null && !uiMap.containsKey(delegateKey)) {
			return new HashMap<String, String>();
		}
		return uiMap.get(delegateKey).parameters;
	}

	/**
	 *
	 * @return  deep dives list parsed from the deepdive assets directory
	 */
	private static List<DeepDive> getInvokableComponentsFromAssets() {
		List<DeepDive> totalDeepDives = new ArrayList<>();
		try {
			// File names are relative to the folder, hence the prefix when opening. An exception
			// stops the loop, but records from files already parsed are kept.
			String[] files = BaseApplicationSession.getInstance().getAssets().list("deepdive");

			for (String path : files) {
				final InputStream is = BaseApplicationSession.getInstance().getAssets().open("deepdive/" + path);
				// parse closes the stream itself.
				List<DeepDive> deepDives = new DeepDiveXmlParser().parse(is);
				totalDeepDives.addAll(deepDives);
			}
		}catch (IOException e) {
			Logger.e("io exception - " + e.getMessage());
			e.printStackTrace();
		}catch (XmlPullParserException e) {
			Logger.e("xml pull parser exception - " + e.getMessage());
			e.printStackTrace();
		}
		Logger.i("total deep dive configs found - " + totalDeepDives.size());
		return totalDeepDives;
	}

	public static LinkableComponentMapping getInstance() {
		if (instance == null) {
			synchronized (LinkableComponentMapping.class) {
				if (instance == null) {
					instance = new LinkableComponentMapping();
				}
			}
		}
		return instance;
	}

	public DeepDive getInvokableComponentForAlias(String alias) {

		return DeepDive.getDeepDiveByAlias(alias, getInvokableComponentMapping());
	}

	public String getComponentMappingForKey(int mapResId, String key) {

		Map<String, DelegateValue> uiMap = getLinkableComponentMapping(mapResId);
		// An unknown key comes back unchanged, which ProtocolHandler reads as "no mapping" for
		// external launches; an entry with no pipe gives null.
		if(uiMap != null && !uiMap.containsKey(key)) {
			return key;
		}
		return uiMap.get(key).delegateValue;
	}

	/**
	 * 
	 * Builds the alias to delegate map from a string array resource.
	 * 
	 * @param arrayResId
	 * 	-- the id of the string array to be parsed
	 * @return map of alias to delegate value
	 */

	public static Map<String, DelegateValue> getMapParseStringOnPipe(int arrayResId) {
		// This method handles parsing strings out like so: "someRandomString|someValueToMatch" also handles: "nodeLabel|someValueToMatch|key1=value1|key2=value2"
		String[] aliasDelegateMap;

		aliasDelegateMap = BaseApplicationSession.getInstance().getResources().getStringArray(arrayResId);

		Map<String, DelegateValue> map = new HashMap<>();

		for (String string : aliasDelegateMap) {

			// Example: "alias|com.x.Delegate|k1=v1|k2=v2" gives alias "alias", delegate value
			// "com.x.Delegate" and parameters {k1=v1, k2=v2}.
			String [] parameters = string.split("\\|");
			DelegateValue delegate = getInstance().new DelegateValue();
			String alias = parameters[0];
			String delegateValue;
			Map<String, String> paramMap;
			if (parameters.length > 1) {
				delegateValue = parameters[1];
				paramMap = new HashMap<>();
				// Index 1 is scanned too, but it adds a pair only if it holds '='; with exactly
				// two parts the parameter map stays empty.
				if (parameters.length > 2) {
					for (int i = 1; i < parameters.length; i++) {
						// Without a limit, "k=a=b" splits into three parts and only "a" is stored
						// as the value.
						String[] params = parameters[i].split("=");
						if (params != null && params.length > 1) {
							String key = params[0];
							String value = params[1];
							paramMap.put(key, value);
						}
					}
				}
				delegate.parameters = paramMap;
				delegate.delegateValue = delegateValue;
			}
			// A repeated alias overwrites the earlier entry, and an entry with no pipe is stored
			// with both fields null.
			map.put(alias, delegate);
		}
		return map;
	}
	
	/**
	 * Inner, non-static class, which is why instances are created through getInstance().new.
	 */
	private class DelegateValue {
		String delegateValue;
		Map<String, String> parameters;
	}	
}
