/*
 * Turns a deep-link alias into a launch. LinkableComponentMapping maps the alias to a target class
 * name. determineIntent then either builds an Intent for an Activity target or creates and runs an
 * IUSAAInvokableComponentDelegate target directly. handleRequest builds a MyUSAAActivity intent as
 * the fallback, asks determineIntent for the real intent, and starts whatever comes back. Lookup
 * and reflection failures fall back to MyUSAAActivity, while a delegate target yields null, so
 * nothing more is started.
 */
package com.callenix.mobile.android.app.core.protocol.delegates;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAInvokableComponentDelegate;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.protocol.util.DeepDiveXmlParser;
import com.callenix.mobile.android.inf.protocol.util.LinkableComponentMapping;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ComponentInvokeURISchemeDelegate implements
		IUSAAURISchemeDelegate {
	
	@Override
	public void handleRequest(String compAlias, String action, Map parms) {
		Intent myIntent = null;
		myIntent = new Intent(BaseApplicationSession.getInstance(),
				MyUSAAActivity.class);
		// The action argument, not compAlias, is the alias looked up; compAlias is not used here.
		Intent forwardingIntent = determineIntent(action, parms, myIntent);
		// Null means the target was an invokable delegate that already ran, or a class that is
		// neither an Activity nor a delegate.
		if (forwardingIntent != null) {
			// Added to whatever intent came back, including the fallback, before it is started
			// from the session context.
			forwardingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(forwardingIntent);
		}
	}

	@Override
	public boolean supportsExternalLaunch(String compAlias, String action,
            Map context) {
		return true;
	}
	

	/**
	 * Returns myIntent when the action is empty, the alias is unmapped, the mapping has no target
	 * class, the class cannot be loaded, or any other exception occurs. Returns a new Intent for
	 * an Activity target. Returns null after running an invokable delegate, or when the class is
	 * neither kind.
	 */
	public Intent determineIntent(String action, Map parms, Intent myIntent) {
		String value = null;
		Intent intent = null;
		Logger.v(new StringBuilder().append("action is ").append(action)
				.append(", parameters are ").append(parms).toString());
		if (!TextUtils.isEmpty(action)) {
			DeepDiveXmlParser.DeepDive ddr;
			ddr =  LinkableComponentMapping.getInstance().getInvokableComponentForAlias(action);
			if (ddr == null)
				return myIntent;
			value = ddr.tgtcls;
			if (value == null)
				return myIntent;
			Logger.v("value obtained from component mapping  is {}", value);

			try {
				Class<?> delegate = null;
				// Names starting with "inf" are resolved against the session package name, with
				// its last "usaa" removed; other names are relative to the app package. Example:
				// package "a.b.usaa" and value "inf.X" load "a.b.inf.X".
				if(!value.startsWith("inf")) {
					delegate = Class.forName(ApplicationSession.getInstance().getAppPackage() + "." + value);
				} else {
					delegate = Class.forName( BaseApplicationSession.getInstance().getPackageName().replaceAll("(.*)usaa", "$1") + value );
				}
                Logger.v("delegate class name is {}", delegate);
                if (Activity.class.isAssignableFrom(delegate)) {
                    Logger.v("delegate is an instance of Activity");
                    intent = new Intent(BaseApplicationSession.getInstance(),
                            delegate);
                    // Parcelable values are stored as-is and others as their toString(). Entries
                    // with null values are skipped, so they add no extra.
                    if (parms != null && parms.size() > 0) {
                        for (Iterator<Map.Entry<Object, Object>> iter = parms
                                .entrySet().iterator(); iter.hasNext();) {
                            Map.Entry<Object, Object> entry = iter.next();
                            if (entry.getValue() instanceof Parcelable) {
                                intent.putExtra(entry.getKey().toString(),
                                        (Parcelable) entry.getValue());
                            } else {
                            	if (entry.getValue() != null) {
                            		intent.putExtra(entry.getKey().toString(),
                                        entry.getValue().toString());
                            	}
                            }
                        }
                    }
                    
                    //Need to turn it into a hashmap
                    HashMap tmpHash = (HashMap) parms;
                    // The whole map is also attached as one extra. The cast on the line above
                    // throws for a map that is not a HashMap, and the catch below then returns the
                    // fallback intent.
                    intent.putExtra("webFragmentParams", tmpHash);
                    intent.putExtra("tgtfragment", ddr.tgtfragment);
                    // Fixed parameters from the deep-dive mapping are applied after the link
                    // parameters, so a mapping key overrides a link value of the same name.
                    if(ddr.params != null) {
                    	for(String key : ddr.params.keySet()){
                    		intent.putExtra(key, ddr.params.get(key));
                    	}
                    }
                    
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    //This provides control over launching duplicate top activities
                    String launchType = intent.getStringExtra("LaunchType");
                    if(launchType != null){
                    	if(launchType.equals("clear_top")){
                    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	}
                    }
                    //mark the intent as a deep dive
                    intent.putExtra("isDeepDive", true);
                } else if (IUSAAInvokableComponentDelegate.class
                        .isAssignableFrom(delegate)) {
                    // newInstance() needs an accessible no-arg constructor, and a failure lands in
                    // the catch below. The delegate receives the raw parameter map, and intent
                    // stays null.
                    IUSAAInvokableComponentDelegate icd = (IUSAAInvokableComponentDelegate) delegate
                            .newInstance();
                    icd.invokeComponent(BaseApplicationSession
                            .getInstance(), parms);
                }
            } catch (ClassNotFoundException e) {
                Logger.eml(
                        "Could not find class definition: "
                                + value, e);
                intent = myIntent;
            } catch (Exception e) {
                Logger.eml("", e);
                intent = myIntent;
            }
        }
        // Covers an empty action: the block above never ran, so value is still null here.
        if (value == null) {
        	Logger.eml("exception : value was null");
        	intent = myIntent;
        }
        return intent;
    }

}
