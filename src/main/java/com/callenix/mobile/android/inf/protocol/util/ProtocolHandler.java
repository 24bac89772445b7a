/*
 * Dispatches a url protocol string: logs it with any xcti value masked, hands an xcti
 * cross-channel token to AuthenticationManager, parses the string with UrlProtocol, maps the
 * component alias to a class name through LinkableComponentMapping, creates that class by
 * reflection as an IUSAAURISchemeDelegate and calls handleRequest. For external launches the alias
 * must map to a different class name and the delegate must accept external launch, otherwise
 * URIDelegateException is thrown. Token handling runs before parsing, so it takes effect even if
 * the string then fails to parse.
 */
package com.callenix.mobile.android.inf.protocol.util;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.protocol.dataobjects.UrlProtocol;
import com.callenix.mobile.android.inf.protocol.exceptions.NotWellFormattedUrlProtocolException;
import com.callenix.mobile.android.inf.protocol.exceptions.URIDelegateException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Hands url protocol requests to the delegate class mapped to their component alias.
 * 
 *
 */
public class ProtocolHandler {

	public static void handleRequest(String urlProtocolString, boolean isExternalLaunchRequest, int linkableComponentMapId) throws
			NotWellFormattedUrlProtocolException, IllegalAccessException, InstantiationException, ClassNotFoundException, 
			URIDelegateException 
	{
		// Logging stays on when the configuration property is absent.
		boolean logEmlDeepDive = ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf", "deepdiveEmlLogCheck", true);

		if(logEmlDeepDive)// log deep dive string to eml, without the cross channel token
			Logger.eml("deepdiveString=" + (urlProtocolString == null ? null : urlProtocolString.replaceAll("xcti=[^&]*", "xcti=***")));
		//check if cross channel
		handleCrossChannelDeepDives(urlProtocolString);
		UrlProtocol urlProtocol = new UrlProtocol(urlProtocolString);
		
		String componentAlias = urlProtocol.getComponentAlias();
		String action = urlProtocol.getAction();
		Map<String,String> parms = urlProtocol.getParms();
		
		// When the alias is unmapped, the alias itself comes back.
		String delegateClass = LinkableComponentMapping.getInstance().getComponentMappingForKey(linkableComponentMapId, componentAlias);

		// For internal requests an unmapped alias is still used as a class name; external requests
		// need a real mapping.
		if (StringFunctions.isNullOrEmpty(delegateClass) || (isExternalLaunchRequest && delegateClass.equals(componentAlias))) {
			throw new URIDelegateException("No delegate class found for alias " + componentAlias + "!");
		}
		
		// The class needs an accessible no-argument constructor, and a class that does not
		// implement IUSAAURISchemeDelegate fails this cast with ClassCastException.
		IUSAAURISchemeDelegate delegate = (IUSAAURISchemeDelegate)Class.forName(delegateClass).newInstance();
		
		if (isExternalLaunchRequest && !delegate.supportsExternalLaunch(componentAlias, action, parms)) {
		
			throw new URIDelegateException("Delegate class " + delegateClass + " does not support external launches!");
		}
		
		delegate.handleRequest(componentAlias, action, parms);
	}

	private static void handleCrossChannelDeepDives(String deepDiveUrl){
		Map<String, String> map = getParamsMap(deepDiveUrl);
		// The raw, still encoded value, split off at '&' before decoding.
		String xChannelToken = map.get("xcti");
		if(xChannelToken != null){
			AuthenticationManager authMngr = AuthenticationManager.getInstance();
			// Existing logon data is cleared before the new token is stored and handled.
			authMngr.clearLogonSessionData();			// clear any existing logon data

			//decode and clean up the xChannelToken by removing newline and carriage return characters
			try {
				xChannelToken = URLDecoder.decode(xChannelToken, "UTF-8");

			}catch (UnsupportedEncodingException exception){
				Logger.e(" UnsupportedEncodingException: {}", exception);
			}
			// If decoding failed, the raw token is still used, with line breaks stripped.
			xChannelToken = xChannelToken.replace("\n", "").replace("\r", "");

			authMngr.setCrossChannelToken(xChannelToken);
			authMngr.handleCrossChannelTokenIfExists();
		}
	}

	private static Map<String, String> getParamsMap(String deepDiveUrl) {
		Map<String, String> map = new HashMap<>();
		if (deepDiveUrl.contains("?")) {
			String[] query = deepDiveUrl.split("\\?", 2);
			// Only the text after the first '?' is used; keys are not decoded, a repeated name
			// keeps its last value, and a parameter without '=' maps to "".
			String[] params = query[1].split("&");
			for (String param : params) {
				String[] parameterSplit = param.split("=", 2);
				String name = parameterSplit[0];
				String value = "";
				if (parameterSplit.length > 1) {
					value = parameterSplit[1];
				}
				map.put(name, value);
			}
		} else {
			Logger.i("No URL Parameter recieved to Parse!: {}", "AuthenticationCordinator");
		}
		return map;
	}
}
