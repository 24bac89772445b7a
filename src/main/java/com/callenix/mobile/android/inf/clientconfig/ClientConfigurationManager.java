package com.callenix.mobile.android.inf.clientconfig;

import android.os.Handler;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.appStatus.AppStatusHandler;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.net.NetworkUtils;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Client configuration: properties grouped by namespace, kept in the ClientConfigurationContentProvider
 * tables and downloaded from the server by checkForUpdates(). Every getter takes the default the
 * caller gives when the namespace or the property is absent or its value does not parse.
 * 
 * The download posts the namespace/hashcode pairs held on the device; the server answers with a
 * ClientConfigurationDO listing the namespaces whose contents differ. Each listed namespace replaces
 * the stored one; a listed namespace without properties is removed.
 */
public class ClientConfigurationManager implements IClientServicesDelegate {

	static final String SERVICE_URL = "/inet/ent_mobile_utils/ClientConfigurationService";

	static final String OPERATION_NAME = "getClientConfiguration";

	static final String OPERATION_VERSION = "1";

	/** Message sent to the handlers when the stored configuration was brought up to date. */
	public static final int UPDATE_SUCCEEDED = 0;

	/** Message sent to the handlers when no update could be fetched; the stored configuration stays. */
	public static final int UPDATE_FAILED = -1;

	private static ClientConfigurationManager instance = null;

	/** Made on first use, once the application session (its context) exists. */
	private ClientConfigurationDao dao;

	/** Properties read from the tables, by namespace; emptied whenever the tables change. */
	private final Map<String, Map<String, String>> cache = new HashMap<String, Map<String, String>>();

	/** Handlers told once about the end of the next update, then dropped. */
	private final List<Handler> handlers = new ArrayList<Handler>();

	private boolean updateInProgress = false;

	protected ClientConfigurationManager() {
	}

	public static synchronized ClientConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ClientConfigurationManager();
		}
		return instance;
	}

	/**
	 * Returns a copy of every property of the namespace, sorted by name (empty when the namespace
	 * is absent).
	 */
	public Map<String, String> getProperties(String namespace) {
		return new TreeMap<String, String>(getNamespaceProperties(namespace));
	}

	public String getProperty(String namespace, String propertyName, String defaultValue) {
		String value = getNamespaceProperties(namespace).get(propertyName);
		return value != null ? value : defaultValue;
	}

	public Boolean getBooleanProperty(String namespace, String propertyName, boolean defaultValue) {
		String value = getProperty(namespace, propertyName, null);
		if (value == null) {
			return defaultValue;
		}
		value = value.trim();
		if ("true".equalsIgnoreCase(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		Logger.w("Property {}:{} is not a boolean: {}", namespace, propertyName, value);
		return defaultValue;
	}

	public int getIntProperty(String namespace, String propertyName, int defaultValue) {
		String value = getProperty(namespace, propertyName, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			Logger.w("Property {}:{} is not an int: {}", namespace, propertyName, value);
			return defaultValue;
		}
	}

	public long getLongProperty(String namespace, String propertyName, long defaultValue) {
		String value = getProperty(namespace, propertyName, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			Logger.w("Property {}:{} is not a long: {}", namespace, propertyName, value);
			return defaultValue;
		}
	}

	public float getFloatProperty(String namespace, String propertyName, float defaultValue) {
		String value = getProperty(namespace, propertyName, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			Logger.w("Property {}:{} is not a float: {}", namespace, propertyName, value);
			return defaultValue;
		}
	}

	/**
	 * Registers a handler to be told (message what = UPDATE_SUCCEEDED or UPDATE_FAILED) when the
	 * next update ends; it is dropped afterwards.
	 */
	public synchronized void addHandler(AppStatusHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/**
	 * Downloads the namespaces that differ from the stored ones and stores them. Without a
	 * network connection the handlers are told at once that nothing was fetched. A call while an
	 * update is running only waits for that one.
	 */
	public void checkForUpdates() {
		synchronized (this) {
			if (updateInProgress) {
				Logger.v("Client configuration update already in progress");
				return;
			}
			updateInProgress = true;
		}
		BaseApplicationSession session = BaseApplicationSession.getInstance();
		if (session == null || !NetworkUtils.getConnectivityStatus(session)) {
			Logger.v("No network connection, client configuration not updated");
			finishUpdate(UPDATE_FAILED);
			return;
		}

		Map<String, String> hashcodes = getDao().getNamespaceHashcodeMap();
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL(SERVICE_URL);
		request.setOperationName(OPERATION_NAME);
		request.setOperationVersion(OPERATION_VERSION);
		request.setRequestParameter("namespaceHashcodes", hashcodes);
		request.setResponseObjectType(ClientConfigurationDO.class);
		try {
			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
		} catch (RuntimeException e) {
			Logger.e("Client configuration request could not be sent", e);
			finishUpdate(UPDATE_FAILED);
		}
	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		int result = UPDATE_FAILED;
		if (response != null && response.isSuccessful()
				&& response.getResponseObject() instanceof ClientConfigurationDO) {
			ClientConfigurationDO configuration = (ClientConfigurationDO) response.getResponseObject();
			List<Namespace> namespaces = configuration.getNamespaceList();
			if (namespaces != null && !namespaces.isEmpty()) {
				int written = getDao().setNamespaces(namespaces);
				Logger.v("Client configuration: {} of {} namespaces updated", written, namespaces.size());
			} else {
				Logger.v("Client configuration is up to date");
			}
			synchronized (this) {
				cache.clear();
			}
			result = UPDATE_SUCCEEDED;
		} else {
			Logger.w("Client configuration update failed: {}", response != null ? response.getReturnCode() : "no response");
		}
		finishUpdate(result);
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
		Logger.e("Client configuration update failed", exception);
		finishUpdate(UPDATE_FAILED);
	}

	/**
	 * Drops the registered handlers and the properties held in memory and ends this instance;
	 * the next getInstance() starts afresh from the stored tables.
	 */
	public void closeClean() {
		synchronized (this) {
			handlers.clear();
			cache.clear();
			updateInProgress = false;
		}
		synchronized (ClientConfigurationManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void finishUpdate(int result) {
		List<Handler> toNotify;
		synchronized (this) {
			updateInProgress = false;
			toNotify = new ArrayList<Handler>(handlers);
			handlers.clear();
		}
		for (Handler handler : toNotify) {
			handler.sendEmptyMessage(result);
		}
	}

	private synchronized ClientConfigurationDao getDao() {
		if (dao == null && BaseApplicationSession.getInstance() != null) {
			dao = new ClientConfigurationDaoImpl();
		}
		return dao;
	}

	private synchronized Map<String, String> getNamespaceProperties(String namespace) {
		Map<String, String> properties = cache.get(namespace);
		if (properties == null) {
			if (getDao() == null) {
				// No application yet: nothing stored can be read, so every caller gets its default.
				return new TreeMap<String, String>();
			}
			try {
				Namespace stored = getDao().getNamespace(namespace);
				properties = stored.getParameterMap();
			} catch (RuntimeException e) {
				Logger.e("Could not read client configuration namespace " + namespace, e);
			}
			if (properties == null) {
				properties = new TreeMap<String, String>();
			}
			cache.put(namespace, properties);
		}
		return properties;
	}
}
