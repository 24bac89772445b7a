/*
 * Holds one security quote as nineteen text fields plus an int type identifier, each with a getter
 * and setter. Setters store the value as given, with no parsing, checks or formatting, and the
 * class is Serializable so whole quotes can be written out and read back.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

public class InvestmentQuote implements Serializable{

	/**
	 * A fixed value keeps serialized quotes readable after compatible edits to the class; changing
	 * it makes older serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 6035075635013242836L;
	/**
	 * All nineteen fields are declared in this one statement and start as null; names such as
	 * _52WeeksHigh begin with an underscore because a Java identifier cannot start with a digit.
	 */
	private String nameOfSecurity,asOfDateTime,todayPercentChange,direction,securityType,
	legalGlossary,symbolName,lastPrice,openPrice,todayVolume,todayChange,previousClose,
	underlyingSymbol,_52WeeksHigh,_52WeeksLow,bidPrice,askPrice,dayLow,dayHigh ;
	/**
	 * Defaults to 0 until setTypeIdentifier is called.
	 */
	private int typeIdentifier;
	
	public int getTypeIdentifier() {
		return typeIdentifier;
	}

	public void setTypeIdentifier(int typeIdentifier) {
		this.typeIdentifier = typeIdentifier;
	}

	public String getLegalGlossary() {
		return legalGlossary;
	}

	public void setLegalGlossary(String legalGlossary) {
		this.legalGlossary = legalGlossary;
	}

	public String getNameOfSecurity() {
		return nameOfSecurity;
	}

	public void setNameOfSecurity(String nameOfSecurity) {
		this.nameOfSecurity = nameOfSecurity;
	}

	public String getAsOfDateTime() {
		return asOfDateTime;
	}

	public void setAsOfDateTime(String asOfDateTime) {
		this.asOfDateTime = asOfDateTime;
	}

	public String getTodayPercentChange() {
		return todayPercentChange;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSecurityType() {
		return securityType;
	}

	public void setSecurityType(String securityType) {
		this.securityType = securityType;
	}

	public void setTodayPercentChange(String todayPercentChange) {
		this.todayPercentChange = todayPercentChange;
	}

	public String getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(String lastPrice) {
		this.lastPrice = lastPrice;
	}

	public String getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public String getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}

	public String getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(String askPrice) {
		this.askPrice = askPrice;
	}

	public String getTodayVolume() {
		return todayVolume;
	}

	public void setTodayVolume(String todayVolume) {
		this.todayVolume = todayVolume;
	}

	public String getTodayChange() {
		return todayChange;
	}

	public void setTodayChange(String todayChange) {
		this.todayChange = todayChange;
	}

	public String get_52WeeksHigh() {
		return _52WeeksHigh;
	}

	public void set_52WeeksHigh(String _52WeeksHigh) {
		this._52WeeksHigh = _52WeeksHigh;
	}

	public String get_52WeeksLow() {
		return _52WeeksLow;
	}

	public void set_52WeeksLow(String _52WeeksLow) {
		this._52WeeksLow = _52WeeksLow;
	}
	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}
	public String getDayLow() {
		return dayLow;
	}

	public void setDayLow(String dayLow) {
		this.dayLow = dayLow;
	}

	public String getDayHigh() {
		return dayHigh;
	}

	public void setDayHigh(String dayHigh) {
		this.dayHigh = dayHigh;
	}

	public String getPreviousClose() {
		return previousClose;
	}

	public void setPreviousClose(String previousClose) {
		this.previousClose = previousClose;
	}

	public String getUnderlyingSymbol() {
		return underlyingSymbol;
	}

	public void setUnderlyingSymbol(String underlyingSymbol) {
		this.underlyingSymbol = underlyingSymbol;
	}
	
	

}
