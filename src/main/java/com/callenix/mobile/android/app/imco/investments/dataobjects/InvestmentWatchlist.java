/*
 * Serializable model of one watchlist: list number, selected-list text, nickname and an array of
 * security quote rows, each with a plain getter and setter. Two transient fields hold UI state, an
 * enabled flag and a securities message. Java serialization skips these, so a deserialized copy
 * has isEnabled false and a null message rather than the initializer's true.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

public class InvestmentWatchlist implements Serializable{
    /**
     * Fixed stream version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -8303854506256698772L;

    private String listNumber;
    private String selectedList;
    private String nickName;
    private InvestmentWatchlistSecurities[] monitorListQuotesVO;

    public String getListNumber() {
        return listNumber;
    }
    public void setListNumber(String listNumber) {
        this.listNumber = listNumber;
    }
    public String getSelectedList() {
        return selectedList;
    }
    public void setSelectedList(String selectedList) {
        this.selectedList = selectedList;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @return the monitorListQuotesVO
     */
    public InvestmentWatchlistSecurities[] getMonitorListQuotesVO() {
        return monitorListQuotesVO;
    }

    /**
     * @param monitorListQuotesVO the monitorListQuotesVO to set
     */
    public void setMonitorListQuotesVO(InvestmentWatchlistSecurities[] monitorListQuotesVO) {
        // Stores the caller's array reference, so later changes to that array show through the
        // getter.
        this.monitorListQuotesVO = monitorListQuotesVO;
    }

    private transient boolean isEnabled = true;

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    private transient String securitiesMessage;

    public String getSecuritiesMessage() {
        return securitiesMessage;
    }

    public void setSecuritiesMessage(String in) {
        securitiesMessage = in;
    }
}
