package com.callenix.mobile.android.app.core.protocol.delegates;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAAURISchemeDelegate;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoggerURISchemeDelegate implements IUSAAURISchemeDelegate {

	/**
	 * Implementation of the IUSAAURISchemeDelegate handleRequest() method.
	 * 
	 * @param compName
	 *            unused parameter.
	 * @param action
	 *            logEML (or empty), or logClick determines what happens with
	 *            parms parameter.
	 * @param parms
	 *            if action is logEML, the map is checked for
	 *            type, subtype, errorCode and description values. If action
	 *            is logClick, the map is checked for key/value pairs. The only
	 *            required keys are pageName and majorPageCategory.
	 */
	@Override
	public void handleRequest(String compName, String action, Map parms) {

		if (parms != null && !parms.isEmpty()) {

			if ("logClick".equalsIgnoreCase(action)) {
				String pageName = (String) parms.get("pageName");
				String majorPageCategory = (String) parms
						.get("majorPageCategory");

				parms.remove("pageName");
				parms.remove("majorPageCategory");

				StringBuffer csURIQuery = new StringBuffer("");

				Set keys = parms.keySet();
				if (keys != null) {
					Iterator iter = keys.iterator();
					for (boolean hasElement = iter.hasNext(); hasElement; hasElement = iter
							.hasNext()) {
						String parameterName = (String) iter.next();
						String parameterValue = (String) parms
								.get(parameterName);

						csURIQuery.append(parameterName);
						csURIQuery.append("=");
						csURIQuery.append(parameterValue);

						hasElement = iter.hasNext();
						if (hasElement) {
							csURIQuery.append("&");
						}
					}
				}

				if (!StringFunctions.isNullOrEmpty(pageName)
						&& !StringFunctions.isNullOrEmpty(majorPageCategory)) {
					ClickTrail.getInstance(
							R.array.clicktrail_whitelist,
							R.array.clicktrail_labels)
							.logClicktrail(pageName, majorPageCategory, false,
									csURIQuery.toString());
				} else {
					Logger.e("null or empty paramter(s) for logClick in LoggerURISchemeDelegate.handleRequest()");
				}
			} else if ("logEML".equalsIgnoreCase(action) || StringFunctions.isNullOrEmpty(action)) {

				String type = (String) parms.get("type");
				String subtype = (String) parms.get("subtype");
				String errorCode = (String) parms.get("errorCode");
				String description = (String) parms.get("description");

				if (!StringFunctions.isNullOrEmpty(errorCode) 
						&& !StringFunctions.isNullOrEmpty(description) 
						&& !StringFunctions.isNullOrEmpty(type) 
						&& !StringFunctions.isNullOrEmpty(subtype)) {
					EML.logEml(errorCode, type, subtype, description);
				} else {
					Logger.e("null or empty paramter(s) for logEML in LoggerURISchemeDelegate.handleRequest()");
				}
			}
		} else {
			Logger.e("parameter map is null or empty in LoggerURISchemeDelegate.handleRequest()");
		}
	}

	@Override
	public boolean supportsExternalLaunch(String compAlias, String action,
            Map context) {
		// External launch is not supported for logging.
		return false;
	}

}
