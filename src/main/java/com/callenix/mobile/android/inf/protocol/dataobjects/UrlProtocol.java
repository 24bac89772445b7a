package com.callenix.mobile.android.inf.protocol.dataobjects;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.inf.protocol.exceptions.NotWellFormattedUrlProtocolException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** 
 * 
 * URL protocol format example:
 * event://logout/usaa_auth?url_status=logout&referrer=com.callenix.mobile.android.member
 * 
 * <scheme>://<componentAlias>/<action>?<parm1-key>=<parm1-value>&<parm2-key>=<parm2-value>
 * 
 * or, with the parameters given as JSON in the value of the last parameter:
 * 
 * <scheme>://<componentAlias>/<action>?<parm-key>={"<parm1-key>":"<parm1-value>","parm2-key":"parm2-value"}
 * 
 *
 */
public class UrlProtocol {
	
	private String scheme;
	private String componentAlias;
	private String action;
	private Map<String,String> parms;
	
	/**
	 * Leaves every field null; values are then supplied through the setters.
	 */
	public UrlProtocol() {
		
	}
	
	/**
	 * Handles the parsing of an app specific url protocol string into individual components.
	 * 
	 * @param urlProtocol
	 * @throws NotWellFormattedUrlProtocolException
	 */
	public UrlProtocol(String urlProtocol) throws NotWellFormattedUrlProtocolException {
		
		if (!StringFunctions.isNullOrEmpty(urlProtocol)) {

			int schemeEndIndex = urlProtocol.indexOf("://");

			if (schemeEndIndex < 0) {
				throw new NotWellFormattedUrlProtocolException();
			}
			this.setScheme(urlProtocol.substring(0, schemeEndIndex));
			urlProtocol = urlProtocol.substring(schemeEndIndex + 3, urlProtocol.length());
			
			int componentAliasEndIndex = urlProtocol.indexOf("/");
			if (componentAliasEndIndex < 0) {
				this.setComponentAlias(urlProtocol.substring(0, urlProtocol.length()));
			}
			else {
				this.setComponentAlias(urlProtocol.substring(0, componentAliasEndIndex));
				urlProtocol = urlProtocol.substring(componentAliasEndIndex + 1, urlProtocol.length());
				
				int actionEndIndex = urlProtocol.indexOf("?");
				if (actionEndIndex < 0) {
					if (!StringFunctions.isNullOrEmpty(urlProtocol)) {
						this.setAction(urlProtocol.substring(0, urlProtocol.length()));
					}
					else {
						this.setAction(null);
					}
				}
				else {
					this.setAction(urlProtocol.substring(0, actionEndIndex));
					urlProtocol = urlProtocol.substring(actionEndIndex + 1, urlProtocol.length());
					
					Map<String,String> parmsMap = new HashMap<String, String>();
					// The loop runs while any '=' is left; a segment without '=' splits into one
					// element, adds nothing, and is stepped over at the next '&'.
					while(urlProtocol.indexOf("=") >= 0) {
					
						int ampersandIndex = urlProtocol.indexOf("&");
						int parmEndIndex = ampersandIndex;
						if (parmEndIndex < 0) {
							parmEndIndex = urlProtocol.length();
						}
						if (parmEndIndex < 0) {
							throw new NotWellFormattedUrlProtocolException();
						}

						// The limit of 2 keeps later '=' characters in the value, so "a=b=c" gives
						// key "a" and value "b=c".
						String[] parmSplit = urlProtocol.substring(0, parmEndIndex).split("=", 2);
						if (parmSplit.length == 2) {
							String key = null;
							String value = null;
							try {
								// Decoding comes after splitting, so an encoded %26 or %3D inside
								// a key or value is not treated as a delimiter.
								key = URLDecoder.decode(parmSplit[0], "UTF-8");
								value = URLDecoder.decode(parmSplit[1], "UTF-8");
							} catch (UnsupportedEncodingException e) {
								throw new NotWellFormattedUrlProtocolException(e);
							}

							// a JSON value in the last parameter replaces all parameters
							if (value != null && value.startsWith("{") && value.endsWith("}") && ampersandIndex == -1) {
								try {
									this.setParms(parseJsonParams(value));
								} catch (JsonParseException e) {
									throw new NotWellFormattedUrlProtocolException();
								}
								return;
							}
							else {
								// A repeated key keeps its last value.
								parmsMap.put(key, value);
							}
						}

						if (ampersandIndex >= 0) {
							urlProtocol = urlProtocol.substring(ampersandIndex + 1, urlProtocol.length());
						}
						else {
							urlProtocol = "";
						}
					}
					// A query with no '=' at all still gives an empty map here, not null.
					this.setParms(parmsMap);
				}
			}
		}
	}
	
	/**
	 * Converts a JSON object into a String-to-String HashMap with Gson, using a TypeToken for the
	 * generic type; empty input returns null.
	 */
	private Map<String, String> parseJsonParams(String jsonString) {
		Map<String,String> parmsMap = null;
		if(!StringFunctions.isNullOrEmpty(jsonString))
		{
			Gson parmsGson = new Gson();
			Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();
			parmsMap = parmsGson.fromJson(jsonString, mapType);
		}
		
		return parmsMap;		
	}
	
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	
	public String getComponentAlias() {
		return componentAlias;
	}
	
	public void setComponentAlias(String componentAlias) {
		this.componentAlias = componentAlias;
	}
	
	public String getAction() {
		return action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public Map<String, String> getParms() {
		return parms;
	}
	
	public void setParms(Map<String, String> parms) {
		this.parms = parms;
	}
}
