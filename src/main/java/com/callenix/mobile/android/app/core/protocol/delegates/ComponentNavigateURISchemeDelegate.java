/*
 * Opens a native page for a navigation deep link. When the client-configuration flag is on, which
 * is the default, the request is handed to ComponentInvokeURISchemeDelegate. Otherwise the
 * page_name parameter is looked up in the linkable component mapping, falling back to "home". The
 * result is started as an app Activity class, or as a mobile URL in WebActivity when the value
 * begins with "/".
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.content.Intent;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.protocol.util.LinkableComponentMapping;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Delegate for handling requests to move to other pages in the native
 * app.
 */
public class ComponentNavigateURISchemeDelegate implements
		IUSAAURISchemeDelegate {
	
	/**
	 * Property name read under "enterprise/nativeInf"; when it is true or absent, navigation goes
	 * through the invoke delegate.
	 */
	private static final String DEEPDIVE_INVOKE_DELEGATE_CHECK = "deepdiveInvokeDelegateCheck";

	/**
	 * Implementation of the IUSAAURISchemeDelegate handleRequest() method.  Attempts
	 * to launch a page in the native app using the component mapping.
	 * @param compName
	 * @param action
	 * @param params
	 */
	@Override
	public void handleRequest(String compName, String action, Map params) {
		ComponentInvokeURISchemeDelegate schemeDelegate = new ComponentInvokeURISchemeDelegate();
		boolean deepdiveCheck = ClientConfigurationManager.getInstance()
				.getBooleanProperty("enterprise/nativeInf", DEEPDIVE_INVOKE_DELEGATE_CHECK, true);
		if (deepdiveCheck) {
			// compName is replaced by "invoke" and the action is reused as the alias, so the
			// empty-compName check below applies only to the mapping path.
			schemeDelegate.handleRequest("invoke", action, params);
		} else {
			String pageName = null;
			Logger.i("parsing navigation url..");
			if (StringFunctions.isNullOrEmpty(compName)){
				Logger.e("Invalid or null arguments in ComponentNavigateURISchemeDelegate");
				return;
			}

			if (params != null && !params.isEmpty()){
				pageName = (String) params.get("page_name");
			}

			String value = null;
			// An empty or missing page_name maps to the "home" entry.
			if (StringFunctions.isNullOrEmpty(pageName)) {
				value = LinkableComponentMapping.getInstance().getComponentMappingForKey(R.array.linkable_component_mapping, "home");
			} else {
				value = LinkableComponentMapping.getInstance().getComponentMappingForKey(R.array.linkable_component_mapping, pageName);
			}

			Logger.i("value found = " + value);

			if(!StringFunctions.isNullOrEmpty(value)){

				// A value without a leading "/" is a class name relative to the app package, so
				// value "x.Y" loads "<appPackage>.x.Y". A load failure is logged and nothing is
				// started.
				if(!value.startsWith("/")){
					Intent myIntent;
					Class<?> activity = null;
					try{
						activity = Class.forName(ApplicationSession.getInstance().getAppPackage() + "." + value);
					}
					catch(Exception e){
						Logger.e(e);
						return;
					}
					myIntent = new Intent(BaseApplicationSession.getInstance(),activity);

					//Add any additional params we have to add here
					Map<String, String> addedParams = LinkableComponentMapping.getInstance().getParametersForKey(R.array.linkable_component_mapping,pageName);
					Iterator<String> iter = addedParams.keySet().iterator();
					while(iter.hasNext()){
						String key = iter.next();
						Logger.i("adding additional param: " + key + ":" + addedParams.get(key));
						myIntent.putExtra(key, addedParams.get(key));
					}

					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// Only an exact "Y" copies all link parameters into a new HashMap under
					// DeepDiveParams. The copy gives putExtra a Serializable map whatever the
					// incoming Map type is.
					if(params != null && params.containsKey("nativeDeepDive") && "Y".contentEquals((String)params.get("nativeDeepDive"))){
						HashMap nativeDeepDiveParams = new HashMap(params);
						myIntent.putExtra("DeepDiveParams", nativeDeepDiveParams);
					}
					BaseApplicationSession.getInstance().startActivity(myIntent);
				} else {
					// A value starting with "/" is a relative path, which URLConstructor expands
					// into a full mobile URL for WebActivity.
					String link = URLConstructor.buildMobileURL(value);
					//A relative URL is opened directly in the web view
					Intent myIntent = new Intent(BaseApplicationSession.getInstance(),WebActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					myIntent.putExtra("Url", link);
					// The flag is stored as the string "true", not as a boolean extra.
					myIntent.putExtra("LaunchDeepDiveUrl","true");
					BaseApplicationSession.getInstance().startActivity(myIntent);				
				}
			}
		}

	}

	@Override
	public boolean supportsExternalLaunch(String compAlias, String action,
            Map context) {
		return true;
	}

}
