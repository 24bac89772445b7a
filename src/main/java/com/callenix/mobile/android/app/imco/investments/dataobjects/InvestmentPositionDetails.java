/*
 * Groups a header with an ordered list of label and value rows. Both are set and read through
 * plain accessors; the list is stored and returned as the same reference, not copied, and stays
 * null until setDetailRow is called.
 */
package com.callenix.mobile.android.app.imco.investments.dataobjects;

import java.util.ArrayList;

/**
 * Context is a position value object 
 * it is not an investment position
 */
public class InvestmentPositionDetails {
	private String positionHeader;
	private ArrayList<InvestmentPositionDetailRow> detailRow;
	public ArrayList<InvestmentPositionDetailRow> getDetailRow() {
		return detailRow;
	}

	public void setDetailRow(
			ArrayList<InvestmentPositionDetailRow> detailRow) {
		this.detailRow = detailRow;
	}

	public String getPositionHeader() {
		return positionHeader;
	}

	public void setPositionHeader(String positionHeader) {
		this.positionHeader = positionHeader;
	}

	/**
	 * A non-static inner class, so each row must be created through an existing
	 * InvestmentPositionDetails instance, e.g. details.new InvestmentPositionDetailRow(label,
	 * value). Values are CharSequence, so a String or styled text can be stored.
	 */
	public class InvestmentPositionDetailRow{ 
		private String label;
		private CharSequence value;
		private CharSequence value2;
		private InvestmentGlossary glossaryTerm;
		
		
		/**
		 * Constructor that takes both fields
		 * 
		 * @param label
		 * @param value
		 */
		public InvestmentPositionDetailRow(String label, CharSequence value) {
			// Delegates to the three-argument constructor with value2 null, so getValue2 returns
			// null for rows built this way until setValue2 is called; glossaryTerm stays null
			// until setGlossaryTerm is called.
			this(label, value, null);
		}
		public InvestmentPositionDetailRow(String label, CharSequence value, CharSequence value2) {
			this.label = label;
			this.value = value;
			this.value2 = value2;
		}
		
		public CharSequence getValue2() {
			return value2;
		}
		public void setValue2(CharSequence value2) {
			this.value2 = value2;
		}
		public String getLabel() {
			return label;
		}

		public CharSequence getValue() {
			return value;
		}
		public InvestmentGlossary getGlossaryTerm() {
			return glossaryTerm;
		}
		public void setGlossaryTerm(InvestmentGlossary glossaryTerm) {
			this.glossaryTerm = glossaryTerm;
		} 
		
		
	}


	
}
