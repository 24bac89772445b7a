package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

/**
 * The array getters return the stored arrays themselves, so a caller changing an element changes
 * this group.
 */
public class MyAccountsGroup {
	
	/**
	 * MyAccounts Group Assets
	 */
	private String assets;
	
	/**
	 * MyAccounts Group AssetsLabel
	 */
	private String assetsLabel;
	
	/**
	 * MyAccounts Group Header
	 */
	private String hdr;
	
	
	/**
	 * MyAccounts Group Liabilities
	 */
	private String liabilities;
	
	/**
	 * MyAccounts Group LiabilitiesLabel
	 */
	private String liabilitiesLabel;
	
	/**
	 * MyAccounts Group Rows
	 */
	private MyAccountsGroupRow[] rows;

	/**
	 * MyAccounts Group Total
	 */
	private String total;
	
	/**
	 * MyAccounts Group TotalLabel
	 */
	private String totalLabel;
	
	/**
	 * MyAccounts Group HiddenLabel
	 */
	private String hiddenLabel;
	
	/**
	 * collapseGroup is kept as text, not a boolean, and hiddenAccounts is held apart from rows.
	 */
	private String collapseGroup;
	private String hdrId;
	private MyAccountsGroupRow[] hiddenAccounts;
	private boolean isGroupDeletable;
	private boolean isDefaultGroup;
	
	/**
	 * @return the assets
	 */
	public String getAssets() {
		return assets;
	}
	
	/**
	 * @return the assetsLabel
	 */
	public String getAssetsLabel() {
		return assetsLabel;
	}
	
	/**
	 * @return the hdr
	 */
	public String getHdr() {
		return hdr;
	}
	
	/**
	 * @return the liabilities
	 */
	public String getLiabilities() {
		return liabilities;
	}
	
	/**
	 * @return the liabilitiesLabel
	 */
	public String getLiabilitiesLabel() {
		return liabilitiesLabel;
	}
	
	/**
	 * @return the rows
	 */
	public MyAccountsGroupRow[] getRows() {
		return rows;
	}
	
	/**
	 * @return the total
	 */
	public String getTotal() {
		return total;
	}
	
	/**
	 * @return the totalLabel
	 */
	public String getTotalLabel() {
		return totalLabel;
	}
	
	/**
	 * @return the hiddenLabel
	 */
	public String getHiddenLabel() {
		return hiddenLabel;
	}
	
	/**
	 * @return the collapseGroup
	 */
	public String getCollapseGroup() {
		return collapseGroup;
	}
	
	public String getHdrId() {
		return hdrId;
	}

	public MyAccountsGroupRow[] getHiddenAccounts() {
		return hiddenAccounts;
	}
	/**
	 * Both flags are false when never set, so a group counts as neither deletable nor default by
	 * default.
	 */
	public boolean getIsGroupDeletable(){
		return isGroupDeletable;
	}
	public boolean getIsDefaultGroup(){
		return isDefaultGroup;
	}
}
