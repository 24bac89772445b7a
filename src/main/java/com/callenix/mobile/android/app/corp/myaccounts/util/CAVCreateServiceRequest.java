package com.callenix.mobile.android.app.corp.myaccounts.util;

import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccounts;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the actionList parameter for a customizeAccounts request. Each action type has one map
 * that holds its actionType and its actionData.
 */
public class CAVCreateServiceRequest {
	
	/* KEY CONSTANTS */
	final String ACTION_DATA = "actionData";
	final String ACTION_TYPE = "actionType";
	final String ACTION_VERSION = "actionVersion";
	
	// One map per action type, each holding the actionType and its actionData.
	private List<Map<String, Object>> actionListArray = new ArrayList<Map<String, Object>>();
	
	public CAVCreateServiceRequest() {}
	
	/**
	 * Adds the first key/value pair for actionType. Throws CAVCreateServiceRequestException when
	 * any argument is null.
	 */
	public CAVCreateServiceRequest(String key, Object value, String actionType) {
		this.addActionDataForActionType(key, value, actionType);
	}
	
	/**
	 * Method adds data into the actionData of the request. This data should
	 * be unique to the particular actionType being submitted.
	 * 
	 * @param key - key for which the value will be associated
	 * @param value - value associated with the key
	 * @param actionType - the action type the data belongs to
	 */
	public void addActionDataForActionType(String key, Object value, String actionType) {
		// Key, Value and ActionType can't be null
		if (key == null || value == null || actionType == null) throw new CAVCreateServiceRequestException(
				"addActionDataForActionType() parameters cannot be null!");
		
		// Looks to see if a HashMap already exists in the array for the specified action type
		Map<String, Object> actionListItem = null;
		Iterator<Map<String, Object>> actionListArrayIterator = actionListArray.iterator();
		
		while (actionListArrayIterator.hasNext()) {
			Map<String, Object> tempMap = actionListArrayIterator.next();
			// The match is made against every value in the entry map. The first entry holding
			// actionType as any value is reused.
			if (tempMap.containsValue(actionType)) {
				actionListItem = tempMap;
				break;
			}
		}
		
		// If it doesn't exist then we need to generate one for this actiontype
		// with the required keys and add it to the array
		if (actionListItem == null || actionListItem.isEmpty()) {
			actionListItem = new HashMap<String, Object>();
			actionListItem.put(ACTION_TYPE, actionType);
			actionListItem.put(ACTION_DATA, new HashMap<String, Object>());
			actionListArray.add(actionListItem);
		}
		
		// Get the actionData from the mapping, add this key value pair to it
		// and put it back into the actionListItem.
		HashMap<String, Object> actionData = (HashMap<String, Object>) actionListItem.get(ACTION_DATA);
		// A repeated key for the same action type overwrites its earlier value.
		actionData.put(key, value);
		actionListItem.put(ACTION_DATA, actionData);

	}
	
	/**
	 * Does nothing unless an entry for actionType already exists, so call it after
	 * addActionDataForActionType. The version is stored boxed as an Integer.
	 */
	public void addActionVersionForActionType(int actionVersion, String actionType) {
		// Looks to see if a HashMap already exists in the array for the specified action type
		Iterator<Map<String, Object>> actionListArrayIterator = actionListArray.iterator();
		while (actionListArrayIterator.hasNext()) {
			Map<String, Object> tempMap = actionListArrayIterator.next();
			if (tempMap.containsValue(actionType)) {
				tempMap.put(ACTION_VERSION, actionVersion);
				break;
			}
		}
	}
	
	/**
	 * Builds a new service request on every call, using the current action list.
	 */
	public USAAServiceRequest getRequestObject() {
		USAAServiceRequest mAccountsRequest = USAAServiceRequest.createServiceRequest(
				"/inet/ent_manageAccounts/CustomizeAccountsAdapter",
				"customizeAccounts",
				"1", 
				null,
				MyAccounts.class);
		
		// Request Parameters
		mAccountsRequest.setRequestParameter("actionList", this.getActionList());
		
		return mAccountsRequest;
	}
	
	/**
	 * The actionList key gets a List Array of HashMap<String,Object> with 
	 * required keys -  actionType (String), actionData (HashMap<String, Object>)
	 * 
	 * Data may contain any number or type of objects. The keys and values
	 * required are specific to the actionType being transmitted.
	 * 
	 * @return the list of actions
	 */
	public List<Map<String, Object>> getActionList() {
		// Returns the internal list itself, so changes made through it alter this request.
		return actionListArray;
	}

	@Override
	public String toString() {
		return "CAVCreateServiceRequest [getActionList()=" + getActionList()
				+ "]";
	}

	/**
	 * The key constants are the same in every instance, so equality and hash depend only on the
	 * action list contents.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ACTION_DATA == null) ? 0 : ACTION_DATA.hashCode());
		result = prime * result + ((ACTION_TYPE == null) ? 0 : ACTION_TYPE.hashCode());
		result = prime * result + ((actionListArray == null) ? 0 : actionListArray.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CAVCreateServiceRequest other = (CAVCreateServiceRequest) obj;
		if (ACTION_DATA == null) {
			if (other.ACTION_DATA != null) {
				return false;
			}
		} else if (!ACTION_DATA.equals(other.ACTION_DATA)) {
			return false;
		}
		if (ACTION_TYPE == null) {
			if (other.ACTION_TYPE != null) {
				return false;
			}
		} else if (!ACTION_TYPE.equals(other.ACTION_TYPE)) {
			return false;
		}
		if (actionListArray == null) {
			if (other.actionListArray != null) {
				return false;
			}
		} else if (!actionListArray.equals(other.actionListArray)) {
			return false;
		}
		return true;
	}
}
