/*
 * Groups an array of rating changes with an as-of date and glossary text.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

public class InvestmentMarketUpDowngrades {
	 private InvestmentMarketRating[] rating;
	 private String asOfDate;
	 private String legalGlossary;
	 public String getAsOfDate() {
		return asOfDate;
	}
	 /**
	  * Returns the held array itself, which is null until assigned from outside.
	  */
	 public InvestmentMarketRating[] getRating() {
			return rating;
		}
	 public String getLegalGlossary() {
		return legalGlossary;
	}
	 
}
