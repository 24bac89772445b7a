/*
 * Gathers a stock profile: summary and exchange text plus nested info objects for contact,
 * valuation ratios, share data, per-share data, profitability, management effectiveness, dividends
 * and an array of financials. Each member is returned as held and is null until filled from
 * outside.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentStockProfile {
	private String businessSummary;
	private String exchange;

   private InvestmentContactInfo contactInfo;
   private InvestmentValuationRatioInfo valuationRatiosInfo;
   private InvestmentShareRelatedInfo shareRelatedInfo;
   private InvestmentPerShareDataInfo perShareDataInfo;
   private InvestmentProfitabilityInfo profitabilityInfo;
   /**
    * The getters for this field and dividentInformationInfo keep their field spellings, so
    * renaming a field means changing its getter body too.
    */
   private InvestmentManagementEffectivenessInfo managementEffectivnessInfo;
   private InvestmentDividendInformation dividentInformationInfo;
   /**
    * Returned as the held array, not a copy, so edits through a caller reach this profile.
    */
   private InvestmentFinancials[] financials;

	public String getBusinessSummary() {
		return businessSummary;
	}
	public String getExchange() {
		return exchange;
	}
	public InvestmentContactInfo getContactInfo() {
		return contactInfo;
	}
	public InvestmentValuationRatioInfo getValuationRatiosInfo() {
		return valuationRatiosInfo;
	}
	public InvestmentManagementEffectivenessInfo getManagementEffectivnessInfo() {
		return managementEffectivnessInfo;
	}
	public InvestmentPerShareDataInfo getPerShareDataInfo() {
		return perShareDataInfo;
	}
	public InvestmentProfitabilityInfo getProfitabilityInfo() {
		return profitabilityInfo;
	}
	public InvestmentShareRelatedInfo getShareRelatedInfo() {
		return shareRelatedInfo;
	}
	public InvestmentDividendInformation getDividentInformationInfo() {
		return dividentInformationInfo;
	}
	public InvestmentFinancials[] getFinancials() {
		return financials;
	}

}
