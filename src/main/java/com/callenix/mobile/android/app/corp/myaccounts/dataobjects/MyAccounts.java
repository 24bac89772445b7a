package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;

import java.util.List;

/**
 * There are no setters, so each field stays null or false unless filled by other means; the PFM
 * flags are strings and may be null.
 */
public class MyAccounts {
    
    /**
     * MyAccounts Is PFM opted in
     */
    private String isPfmOptedIn;
	
	/**
	 * MyAccounts Groups
	 */
	private MyAccountsGroup[] groups;
	
	/**
	 * MyAccounts Tasks
	 */
	private TasksDO[] tasks;
	
	/**
	 * MyAccounts Is PFM Enabled
	 */
	private String isPfmEnabled;

	/**
	 * MyAccounts Addable Groups
	 */
	private List<String> addableGroups;
	
	private boolean showCustomizationLink;
		
	/**
	 * @return the isPfmOptedIn
	 */
	public String getIsPfmOptedIn() {
		return isPfmOptedIn;
	}
	
	/**
	 * @return the myAccountsGroup
	 */
	public MyAccountsGroup[] getGroups() {
		return groups;
	}
	
	/**
	 * @return the tasks
	 */
	public TasksDO[] getTasks() {
		return tasks;
	}
	
	/**
	 * @return the isPfmEnabled
	 */
	public String getIsPfmEnabled() {
		return isPfmEnabled;
	}
	
	private boolean isManualCancelClicked = false;

	public List<String> getAddableGroups() {
		return addableGroups;
	}
	
	/**
	 * This is false whenever the value was never set.
	 */
	public boolean shouldShowCustomizationLink()
	{
		return showCustomizationLink;
	}
}
