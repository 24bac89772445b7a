package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.io.Serializable;

/**
 *	Investment Position Value Object
 *
 */
public class InvestmentPositions implements Serializable{
	/**
	 * Must stay the same for instances serialized earlier to deserialize. A mismatch makes reading
	 * them throw InvalidClassException.
	 */
	private static final long serialVersionUID = 7061719142982594677L;
	private String marketValue;
	private String quantity;
	private String price;
	private String name;
	private String symbol;
	private String acctNr;
	/**
	 * mktVal and marketValue are set separately, so nothing here keeps the number and the text in
	 * step.
	 */
	private double estGainLoss;
	private double mktVal;
	private double pctOfAcct;
	/**
	 * Starts at -1 rather than 0, so a time never supplied can be told apart from a real value.
	 */
	private int mktUpdTime = -1;
	private String posAcctType;
	private String posTyp;
	private String posTypID;
	/**
	 * The text form of the update time, set independently of mktUpdTime.
	 */
	private String strMktUpdTime;
	private String quoteFlag;
	/**
	 * These fields are serialized with the position, so their types must be Serializable whenever
	 * the fields are non-null. Otherwise writeObject throws NotSerializableException.
	 */
	private InvestmentPositionsSets sets;
	private InvestmentSubfields[] subFields;
	private String asOfKey;

	/**
	 * @return the InvestmentPositionsSets
	 */
	public InvestmentPositionsSets getSets() {
		return sets;
	}

	/**
	 * @param sets the InvestmentPositionsSets
	 */
	public void setSets(InvestmentPositionsSets sets) {
		this.sets = sets;
	}
	/**
	 * @return Market Value
	 */
	public String getMarketValue() {
		return marketValue;
	}

	/**
	 * @param marketValue
	 */
	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getAcctNr() {
		return acctNr;
	}

	public void setAcctNr(String acctNr) {
		this.acctNr = acctNr;
	}

	public double getEstGainLoss() {
		return estGainLoss;
	}

	public void setEstGainLoss(double estGainLoss) {
		this.estGainLoss = estGainLoss;
	}

	public double getMktVal() {
		return mktVal;
	}

	public void setMktVal(double mktVal) {
		this.mktVal = mktVal;
	}

	public double getPctOfAcct() {
		return pctOfAcct;
	}

	public void setPctOfAcct(double pctOfAcct) {
		this.pctOfAcct = pctOfAcct;
	}

	/**
	 * @return the Market Update Time
	 */
	public int getMktUpdTime() {
		return mktUpdTime;
	}

	/**
	 * @param the Market Update Time
	 */
	public void setMktUpdTime(int mktUpdTime) {
		this.mktUpdTime = mktUpdTime;
	}

	/**
	 * @return the Account Type of the Position
	 */
	public String getPosAcctType() {
		return posAcctType;
	}

	/**
	 * @param The Account Type of the position
	 */
	public void setPosAcctType(String posAcctType) {
		this.posAcctType = posAcctType;
	}

	/**
	 * @return the Position Type
	 */
	public String getPosTyp() {
		return posTyp;
	}

	/**
	 * @param The Position Type
	 */
	public void setPosTyp(String posTyp) {
		this.posTyp = posTyp;
	}

	/**
	 * @return the Position ID Type 
	 */
	public String getPosTypID() {
		return posTypID;
	}

	/**
	 * @param The Position ID Type 
	 */
	public void setPosTypID(String posTypID) {
		this.posTypID = posTypID;
	}

	/**
	 * @return the Position Update Time
	 */
	public String getStrMktUpdTime() {
		return strMktUpdTime;
	}

	/**
	 * @param The Position Update Time
	 */
	public void setStrMktUpdTime(String strMktUpdTime) {
		this.strMktUpdTime = strMktUpdTime;
	}
	
	
	/**
	 * @return Quote Flag
	 */
	public String getQuoteFlag() {
		return quoteFlag;
	}

	/**
	 * @param Quote Flag
	 */
	public void setQuoteFlag(String quoteFlag) {
		this.quoteFlag = quoteFlag;
	}
	
	/**
	 * @return Investment Sub Fields
	 */
	public InvestmentSubfields[] getSubFields() {
		return subFields;
	}

	/**
	 * @param Investment Sub Fields
	 */
	public void setSubFields(InvestmentSubfields[] subFields) {
		// Stores the array itself, so later changes by the caller show up here.
		this.subFields = subFields;
	}

	public String getAsOfKey() {
		return asOfKey;
	}

	public void setAsOfKey(String asOfKey) {
		this.asOfKey = asOfKey;
	}

}
