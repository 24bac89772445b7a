/*
 * Tracks which vehicle options are picked directly and which other options those picks pull in
 * through "I" or "R" rules, then sums the prices of the picked options. Every choice is an
 * OptionRow in one shared list. Status 1 marks a direct pick. Status 2 marks a rule row, tagged
 * with the direct pick that started the chain. selectOption toggles a pick: implementOption adds
 * rows and, through implementOptionRules, follows each rule's operands across all categories.
 * unimplementOption drops the pick and all rows it caused. The query and price methods read only
 * that list and the categories array.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionCategoriesDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionRulesDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionsDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionsOptions_DO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OptionsSelection implements Serializable {
	private static final long serialVersionUID = -5567258552122296282L;
	/**
	 * One option id can appear in several rows, for example once as a direct pick and once per
	 * originating pick that reached it by a rule. This is why the getters below deduplicate
	 * through a HashSet.
	 */
	private ArrayList<OptionRow> optionsSelected = new ArrayList<OptionRow>();
	private final VehicleInformationFromModelId_VehicleOptionCategoriesDO[] categories;
	
	public OptionsSelection (VehicleInformationFromModelId_VehicleOptionsDataDO optionsData) {
		this.categories = optionsData.getCategories();
		
		// There are instances whereby an option object has Preselect value of greater than 0
		// Loop thru all the options, find the preselect options and implement them
		for (int x = 0; x < categories.length; x++) {
			VehicleInformationFromModelId_VehicleOptionsOptions_DO[] options = categories[x].getOptions();
			for (int y = 0; y < options.length; y++) {
				// Preselected options go through the same path as user picks, so their rules run
				// too, and a later selectOption on one of them removes it.
				if (options[y].getPreselect() > 0) {
					implementOption(options[y], null, null);
				}
			}
		}
		
	}
	public void selectOption(VehicleInformationFromModelId_VehicleOptionsOptions_DO option) {
		// Only a status-1 row counts here. An option present only as a rule row gets a new direct
		// pick rather than being removed.
		if (this.getSelectedOptionRow(option) != null) {
			this.unimplementOption(option);
		}
		else {
			this.implementOption(option, null, null);
		}
	}
	
	/**
	 * Get the optionRow in "selected" state
	 */
	private OptionRow getSelectedOptionRow(VehicleInformationFromModelId_VehicleOptionsOptions_DO option) {
		OptionRow row = null;
		Iterator<OptionRow> iter = optionsSelected.iterator();
		while (iter.hasNext()) {
			row = iter.next();
			// Rule rows (status 2) are skipped, so this finds only direct picks.
			if (option.getId() == row.optionID && row.selectedStatus == 1) {
				return row;
			}
		}
		
		return null;
	}
	/**
	 * Get the optionRow in "disabled" state originated from 
	 * originatingOption
	 */
	private OptionRow getSelectedDisabledRow(VehicleInformationFromModelId_VehicleOptionsOptions_DO option, VehicleInformationFromModelId_VehicleOptionsOptions_DO originatingOption) {
		OptionRow row = null;
		Iterator<OptionRow> iter = optionsSelected.iterator();
		while (iter.hasNext()) {
			row = iter.next();
			// Returns a status-2 row only when both the option and its originating pick match.
			if (option.getId() == row.optionID 
				&& row.selectedStatus == 2
				&& originatingOption.getId() == row.originatingOption.getId()) {
				return row;
			}
		}
		
		return null;
	}
	private void unimplementOption(VehicleInformationFromModelId_VehicleOptionsOptions_DO option) {
		OptionRow row = this.getSelectedOptionRow(option);
		// The rule rows are removed before the pick's own row. selectOption only calls this after
		// finding a status-1 row, so row is not null here.
		this.unimplementOptionRules(row);
		optionsSelected.remove(row);
	}
	private void unimplementOptionRules(OptionRow row) {
		// loop thru list of disabled options, get and remove the disabled option originatedting from
		//		 o->optionID
		Iterator<OptionRow> iter = optionsSelected.iterator();
		while (iter.hasNext()) {
			OptionRow iterRow = iter.next();
			// Matches on the originating id. Nested rule rows keep the first pick as their origin
			// (see the call at 141), so this one pass removes the whole cascade. iter.remove()
			// lets the list shrink during iteration.
			if (iterRow.originatingOption != null 
				&& row.optionID == iterRow.originatingOption.getId()) {
				iter.remove();
			}
		}
		
	}
	private void implementOption(VehicleInformationFromModelId_VehicleOptionsOptions_DO option, String op, VehicleInformationFromModelId_VehicleOptionsOptions_DO originatingOption) {
		// A second direct pick of an already picked option adds nothing. This covers a preselected
		// option being implemented twice.
		if (option == null
			|| (StringFunctions.isNullOrEmpty(op) && this.getSelectedOptionRow(option) != null)) {
			return;
		}
		
		// if the op is not null, and we already have the option selected/disabled than just return...
		if (!StringFunctions.isNullOrEmpty(op)) {
			// For rule calls, an existing row from the same origin normally ends processing. An
			// "I" call still proceeds when no "I" row exists for the option yet. For example,
			// origin A first adds B through "R", then an "I" rule on B from A adds a second, "I"
			// row for B.
			OptionRow row = this.getSelectedDisabledRow(option, originatingOption);
			if (row != null
				// If the operand of an "includes" operation is already included, keep it included.
				// This must be prevented otherwise any of the "includes" operands already selected will be
				// overwritten by the "includes" operation since this operation will encounter first in the
				// iteration over the operands.
				&& (!"I".equalsIgnoreCase(op) || isPriceIncluded(option.getId())))
				return;
		}
		
		// if we are not a rule, than we don't want to associate an originatingOption
		// protect against circular ops
		if (StringFunctions.isNullOrEmpty(op) 
			|| option.getId() != originatingOption.getId()) {
			OptionRow row = new OptionRow();
			row.optionID = option.getId();
			if (StringFunctions.isNullOrEmpty(op)) {
				// selected
				row.selectedStatus = 1;
			}
			else {
				// Only "I" and "R" reach this branch from implementOptionRules, so rule rows
				// always get status 2, an origin and an op.
				if ("I".equalsIgnoreCase(op)
					|| "R".equalsIgnoreCase(op)) {
					// disabled
					row.selectedStatus = 2;
					row.originatingOption = originatingOption;
					row.op = op;
				}
			}
			optionsSelected.add(row);

			// Only direct picks and "I" rows follow their own rules; "R" rows stop the cascade.
			if (option.getRules() != null
				&& option.getRules().length > 0
				// not recurring block
				&& (StringFunctions.isNullOrEmpty(op)
					// Only continue processing the operands of an "includes" operation because more options may include it.
					|| "I".equalsIgnoreCase(op))) {
				// The first pick stays the origin for the whole chain, so unimplementOptionRules
				// can find every row it caused.
				implementOptionRules(option, originatingOption == null ? option : originatingOption);
			}
		}		
	}
	
	/**
	 * Method implementing &lt;option&gt;'s rules
	 */
	private void implementOptionRules(VehicleInformationFromModelId_VehicleOptionsOptions_DO option, VehicleInformationFromModelId_VehicleOptionsOptions_DO originatingOption) {
		VehicleInformationFromModelId_VehicleOptionRulesDO[] rules = option.getRules();
		if (rules != null) {
			int ruleOperandsCount = 0;
			for (int i = 0; i < rules.length; i++) {
				String op = rules[i].getOp();
				if ("I".equalsIgnoreCase(op) 
						|| "R".equalsIgnoreCase(op)) {
					if (rules[i].getOperand() != null) {
						ruleOperandsCount = rules[i].getOperand().length;
						for (int x = 0; x < ruleOperandsCount; x++) {
							long optionID = rules[i].getOperand()[x];
							// Each operand id is looked up in every category. A hit in a second
							// category repeats the call, which normally returns early at the check
							// on 104.
							for (int y = 0; y < categories.length; y++) {
								VehicleInformationFromModelId_VehicleOptionsOptions_DO operandOption = categories[y].getOption(optionID);
								if (operandOption != null && originatingOption != null) {
									implementOption(operandOption, op, originatingOption);
								}
							}
						}
					}
				}
			}
		}		
	}
	public boolean isDisabled(VehicleInformationFromModelId_VehicleOptionsOptions_DO option) {
		int size = optionsSelected.size();
		long optionId = option.getId();
		for (int i = 0; i < size; i++) {
			// Any rule row counts as disabled, whether it came from "I" or "R".
			if (optionsSelected.get(i).optionID == optionId 
				&& optionsSelected.get(i).selectedStatus == 2) {
				return true;
			}
		}
		return false;
	}
	public boolean isSelected(VehicleInformationFromModelId_VehicleOptionsOptions_DO option) {
		int size = optionsSelected.size();
		long optionId = option.getId();
		for (int i = 0; i < size; i++) {
			// True for a direct pick or any rule row.
			if (optionsSelected.get(i).optionID == optionId 
				&& (optionsSelected.get(i).selectedStatus == 2
					|| optionsSelected.get(i).selectedStatus == 1)) {
				return true;
			}
		}
		return false;
	}
	public String getOptionsTotalMSRPPrice() {
		Set<Long> uniqueSelectedOptionsSet = new HashSet<Long>();
		int size = optionsSelected.size();
		for (int i = 0; i < size; i++) {
			// Options with any "I" row are left out of the total even if they are also picked
			// directly. For example, picking A (MSRP 500) whose "I" rule names B (MSRP 300) totals
			// 500, not 800.
			if (!this.isPriceIncluded(optionsSelected.get(i).optionID)) {
				uniqueSelectedOptionsSet.add(optionsSelected.get(i).optionID);
			}
		}
		
		double totalPrice = 0.00;
		Iterator<Long> iter = uniqueSelectedOptionsSet.iterator();
		long optionID = 0L;
		VehicleInformationFromModelId_VehicleOptionsOptions_DO[] options = null;
		while (iter.hasNext()) {
		    optionID = iter.next();
			for (int x = 0; x < categories.length; x++) {	
				options = categories[x].getOptions();
				for (int y = 0; y < options.length; y++) {
					if (options[y].getId() == optionID) {
						// parseDouble throws on a null or non-numeric msrp. The result is a plain
						// double string, such as "500.0".
						totalPrice += Double.parseDouble(options[y].getMsrp());
					}
				}
			}
		}
		
		return String.valueOf(totalPrice);
	}
	public String getOptionsTotalInvoicePrice() {
		Set<Long> uniqueSelectedOptionsSet = new HashSet<Long>();
		int size = optionsSelected.size();
		for (int i = 0; i < size; i++) {
			// Same filtering and lookup as the MSRP total, summing invoice values instead.
			if (!this.isPriceIncluded(optionsSelected.get(i).optionID)) {
				uniqueSelectedOptionsSet.add(optionsSelected.get(i).optionID);
			}
		}
		
		double totalPrice = 0.00;
		Iterator<Long> iter = uniqueSelectedOptionsSet.iterator();
		long optionID = 0L;
		VehicleInformationFromModelId_VehicleOptionsOptions_DO[] options = null;
		while (iter.hasNext()) {
		    optionID = iter.next();
			for (int x = 0; x < categories.length; x++) {	
				options = categories[x].getOptions();
				for (int y = 0; y < options.length; y++) {
					if (options[y].getId() == optionID) {
						totalPrice += Double.parseDouble(options[y].getInvoice());
					}
				}
			}
		}
		
		return String.valueOf(totalPrice);
	}
	/**
	 * True only when the option has a status-2 row made by an "I" rule; a direct pick alone
	 * returns false.
	 */
	public boolean isPriceIncluded(long optionID) {
		int size = optionsSelected.size();
		for (int i = 0; i < size; i++) {
			if (optionsSelected.get(i).optionID == optionID 
					&& optionsSelected.get(i).selectedStatus == 2 
					&& "I".equalsIgnoreCase(optionsSelected.get(i).op)) {
				return true;
			}
		}
		
		return false;
	}
	public ArrayList<Long> getSelectedOptions() {
        Set<Long> uniqueSelectedOptionsSet = new HashSet<Long>();
        int size = optionsSelected.size();
        for (int i = 0; i < size; i++) {
            // Includes direct picks and all rule rows, even the "I" rows left out of the totals.
            // The order comes from the HashSet, not from the order of selection.
            uniqueSelectedOptionsSet.add(optionsSelected.get(i).optionID);
        }
        return new ArrayList<Long>(uniqueSelectedOptionsSet);
    }
	/**
	 * As a non-static inner class, each row holds a reference to its enclosing OptionsSelection,
	 * which is also written when the row is serialized.
	 */
	private class OptionRow implements Serializable {
		private static final long serialVersionUID = -891604085193405399L;

		long optionID;
		/**
		 * 1 marks a direct pick and 2 a rule row. op and originatingOption are set only for status
		 * 2.
		 */
		int selectedStatus;
		public String op;
		VehicleInformationFromModelId_VehicleOptionsOptions_DO originatingOption;
	}
}
