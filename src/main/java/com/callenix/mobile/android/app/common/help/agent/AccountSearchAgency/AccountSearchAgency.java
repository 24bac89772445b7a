/*
 * Drives the account-search turn of the dialog. The constructor adds search agents, a nested
 * agency and a guard agent, and makes the agency active only when IntentionAgent's value equals
 * account_search. When an interpretation leaves the guard agent in focus, handleInterpretation
 * checks whether any search agent holds a surface meaning. If one does, it parses the
 * interpretation's slots, rewrites any date range through convertDateRange and asks the delegate
 * for disambiguation. Otherwise it asks the delegate for solutions by the intention's surface
 * meaning. Either way, AS_GUARD is then set to DONE.
 */
package com.callenix.mobile.android.app.common.help.agent.AccountSearchAgency;

import android.util.Log;

import com.google.gson.Gson;
import com.nuance.nina.dialog.ActivationExpression;
import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConversationManager;
import com.callenix.mobile.android.app.common.help.agent.BaseAgency;
import com.callenix.mobile.android.app.common.help.dataobjects.Slots;
import com.callenix.mobile.android.app.common.help.nina.NinaUtil;
import com.callenix.mobile.android.app.common.help.utils.NinaSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountSearchAgency extends BaseAgency {

	/**
	 * Used as the log tag and as the name compared against the active agency.
	 */
	public final static String AGENCY_NAME = AccountSearchAgency.class.getSimpleName();
	
	public AccountSearchAgency(NinaSession.NinaAgencyDelegate callback) {
		super(AGENCY_NAME, Agency.AgencyType.ANDN);
		// The delegate is stored before any child is added; handleInterpretation later reaches it
		// through callback.
		updateAgencyDelegate(callback);

		this.addChild(new ASWhichAgent());
		this.addChild(new ASIntentAgent());
		this.addChild(new ASTransactionTypeAgent());
		this.addChild(new ASAccountAgent());
		this.addChild(new ASCategoryAgent());
		this.addChild(new BankAcctSearchModifAgency());
		
		// The guard agent's focus is what triggers the work in handleInterpretation, and its
		// concept AS_GUARD is the one set to DONE there.
		this.addChild(buildGuardAgent("ASGuardAgent", "AS_GUARD"));
        // Builds a condition comparing IntentionAgent's value with "account_search"; the agency
        // activates only on a match.
        ActivationExpression actExp = new ActivationExpression.AgentName("IntentionAgent").equals("account_search");
        this.setActivationCondition(actExp);
	}
	
	

	@Override
	public void handleInterpretation(String activeAgency, ConversationManager cm) {
		// The base class handles the interpretation first, so the delegate calls below run after
		// it.
		super.handleInterpretation(activeAgency, cm);

		Log.d(AGENCY_NAME, "handleInterpretation");
		Log.d(AGENCY_NAME, String.format("event: handleInterpretation. ActiveAgency=[%s]", activeAgency));
		
		// Other agencies' turns pass through untouched.
		if(NinaUtil.isActiveAgency(AGENCY_NAME, activeAgency)){
			String agentInFocus = cm.getBeliefState().getAgentInFocus();
			// Nothing is sent to the delegate unless the guard agent holds focus.
			if("ASGuardAgent".equals(agentInFocus)){
				
				// These two values go only to the debug logs; the solutions call below reads the
				// surface meaning again.
				Concept collectedConcept = NinaUtil.getValueForAgent("IntentionAgent", cm);
				String navigation = NinaUtil.getSurfaceMeaning("IntentionAgent", cm);
				Log.d(AGENCY_NAME, "collectedConcept=[" + collectedConcept + "]");
				Log.d(AGENCY_NAME, "navigation=[" + navigation + "]");
				if(isDisambiguationRequired(cm)){
					// The slots' string form is parsed by Gson into Slots; text that is not valid
					// JSON makes fromJson throw, and nothing here catches it.
					String jsonString = cm.getBeliefState().getInterpretation().slots.toString();
					Logger.i("Account Search Agency : (Slot value) -----> " + jsonString);
					Gson gson = new Gson();
					Slots slots = gson.fromJson(jsonString, Slots.class);
					// Only the date range slot is rewritten, and the result is wrapped in
					// parentheses, giving "(start=MM/DD/YYYY end=MM/DD/YYYY)".
					if(slots.getAS_DATERANGE() != null && slots.getAS_DATERANGE().getGroundedMeaning() != null){
						slots.getAS_DATERANGE().setGroundedMeaning("(" + convertDateRange(slots.getAS_DATERANGE().getGroundedMeaning()) + ")");
					}
					callback.get().disambiguationServiceRequestWithConversationManager(activeAgency, slots);
				}
				else {
					callback.get().getSolutions(activeAgency, NinaUtil.getSurfaceMeaning("IntentionAgent", cm));
				}
				// Runs after both branches and is synced at once, so the guard concept is filled
				// on every pass that reaches this block.
				cm.updateAgentValue("AS_GUARD", "DONE");
				cm.syncAgentValues();
			}
		}

	}
	
	// To identify whether need to display the results in top card or go for disambiguation service call 
	private boolean isDisambiguationRequired(ConversationManager cm) {
		// Each check looks an agent up by its class simple name, which matches the AGENT_NAME it
		// registers. A check needs the agent, its value and its surface meaning all non-null. Any
		// single match sets the flag, and later checks only add log lines.
		boolean needToDisambiguate = false;
		if(cm.dialogModel.getAgent(ASWhichAgent.class.getSimpleName()) != null && cm.dialogModel.getAgent(ASWhichAgent.class.getSimpleName()).concept.getValue() != null && cm.dialogModel.getAgent(ASWhichAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null){
			needToDisambiguate = true;
			Logger.i("ASWhichAgent not null");
		}

		if(cm.dialogModel.getAgent(ASIntentAgent.class.getSimpleName()) != null && cm.dialogModel.getAgent(ASIntentAgent.class.getSimpleName()).concept.getValue() != null && cm.dialogModel.getAgent(ASIntentAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null){
			needToDisambiguate = true;
			Logger.i("ASIntentAgent not null");
		}

		if(cm.dialogModel.getAgent(ASTransactionTypeAgent.class.getSimpleName()) != null && cm.dialogModel.getAgent(ASTransactionTypeAgent.class.getSimpleName()).concept.getValue() != null && cm.dialogModel.getAgent(ASTransactionTypeAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null){
			needToDisambiguate = true;
			Logger.i("ASTransactionTypeAgent not null");
		}
	
		if(cm.dialogModel.getAgent(ASAccountAgent.class.getSimpleName()) != null && cm.dialogModel.getAgent(ASAccountAgent.class.getSimpleName()).concept.getValue() != null && cm.dialogModel.getAgent(ASAccountAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null){
			needToDisambiguate = true;
			Logger.i("ASAccountAgent not null");
		}
		if(cm.dialogModel.getAgent(ASCategoryAgent.class.getSimpleName()) != null && cm.dialogModel.getAgent(ASCategoryAgent.class.getSimpleName()).concept.getValue() != null && cm.dialogModel.getAgent(ASCategoryAgent.class.getSimpleName()).concept.getValue().surfaceMeaning != null){
			needToDisambiguate = true;
			Logger.i("ASCategoryAgent not null");
		}
		// The nested agency is looked up through the same getAgent call, by its class simple name.
		if(cm.dialogModel.getAgent(BankAcctSearchModifAgency.class.getSimpleName()) != null && cm.dialogModel.getAgent(BankAcctSearchModifAgency.class.getSimpleName()).concept.getValue() != null && cm.dialogModel.getAgent(BankAcctSearchModifAgency.class.getSimpleName()).concept.getValue().surfaceMeaning != null){
			needToDisambiguate = true;
			Logger.i("BankAcctSearchModifAgency not null");
		}
		return needToDisambiguate;
	}
	
	
	/**
	 * Returns "start=MM/DD/YYYY end=MM/DD/YYYY" for relative (dr_rel=) or absolute (dr_abs=)
	 * ranges. Input with neither marker comes back unchanged.
	 */
	private String convertDateRange(String groundedMeaning) {
		Logger.i("in date range grounder!");
		String daterangeSurface = groundedMeaning;
		String groundedRange = daterangeSurface;
		
		if(daterangeSurface.contains("dr_rel=")) {
			// Period is counted in days: day=1, week=7, month=30. A missing or other period text
			// keeps 7, and a missing count keeps 1. For "period=month count=2" the start is 60
			// days before today and the end is today.
			int period = 7; // default is week
			int count = 1;
			Pattern pPer = Pattern.compile(".*period=([A-Za-z]+).*");
			Matcher mPer = pPer.matcher(daterangeSurface);
			if (mPer.find()) {
				String periodTxt = mPer.group(1);
				if ("day".equals(periodTxt)) {
		        	period = 1;
		        } else if ("week".equals(periodTxt)) {
		        	period = 7;
		        } else if ("month".equals(periodTxt)) {
		        	period = 30;
		        } 
			}
	        
			Pattern pCount = Pattern.compile(".*count=(\\d+).*");
			Matcher mCount = pCount.matcher(daterangeSurface);
			if (mCount.find()) {
				String countTxt = mCount.group(1);
				// A digit run too long for an int makes parseInt throw NumberFormatException,
				// which is not caught here.
				count = Integer.parseInt(countTxt);
			}
			Calendar endDate =  Calendar.getInstance();
			Calendar startDate =  Calendar.getInstance();
			startDate.add(Calendar.DATE, -1*period*count);			
			groundedRange = String.format(Locale.ENGLISH, "%s=%02d/%02d/%d %s=%02d/%02d/%d", 
					"start",
					startDate.get(Calendar.MONTH)+1,
					startDate.get(Calendar.DATE),
					startDate.get(Calendar.YEAR),
					"end",
					endDate.get(Calendar.MONTH)+1,
					endDate.get(Calendar.DATE),
					endDate.get(Calendar.YEAR));
			
		} else if(daterangeSurface.contains("dr_abs=")){
			
			
			String startDay = null;
			String startMon = null;
			String endDay = null;
			String endMon = null;
			
			// Expects text such as "start=(d=5 m=Mar)", with a capitalised month word. Without a
			// match, day and month stay null.
			Pattern pStart = Pattern.compile(".*start=\\(d=([0-9]+)\\s+m=([A-Z][a-z]+)\\).*");
			Matcher mStart = pStart.matcher(daterangeSurface);
			if (mStart.find()) {
				startDay = mStart.group(1);
				startMon = mStart.group(2);
			}
			
			Pattern pEnd = Pattern.compile(".*end=\\(d=([0-9]+)\\s+m=([A-Z][a-z]+)\\).*");
			Matcher mEnd = pEnd.matcher(daterangeSurface);
			if (mEnd.find()) {
				endDay = mEnd.group(1);
				endMon = mEnd.group(2);
			}
			
			Calendar endDate =  Calendar.getInstance();
			Calendar startDate =  Calendar.getInstance();
			Calendar now = Calendar.getInstance();
			
			SimpleDateFormat format = null;
			Date dt;
			try {
				// parse(null) or an unknown month name throws and is caught, so the month stays
				// current. getMonth is zero-based, matching Calendar.MONTH.
				format = new SimpleDateFormat("MMM", Locale.ENGLISH);
				dt = format.parse(startMon);
				startDate.set(Calendar.MONTH, dt.getMonth());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A missing start day keeps the current day, as a missing month keeps the current month.
			if (startDay != null) {
				int iStartDay = Integer.parseInt(startDay);
				// Calendar is lenient by default, so a day past the month's end rolls over; d=31
				// with m=Apr becomes 1 May.
				startDate.set(Calendar.DATE, iStartDay);
			}
			//End Month
			try {
				format = new SimpleDateFormat("MMM", Locale.ENGLISH);
				dt = format.parse(endMon);
				endDate.set(Calendar.MONTH, dt.getMonth());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (endDay != null) {
				int iEndDay = Integer.parseInt(endDay);
				endDate.set(Calendar.DATE, iEndDay);
			}
			//Checking for Last year End Dates
			if(endDate.after(now)) {
				endDate.add(Calendar.YEAR, -1);
			}
			if(startDate.after(now)) {
				startDate.add(Calendar.YEAR, -1);
			}
			
			// MONTH is zero-based, hence the +1.
			groundedRange = String.format(Locale.ENGLISH, "start=%02d/%02d/%d end=%02d/%02d/%d", 
					startDate.get(Calendar.MONTH)+1,
					startDate.get(Calendar.DATE),
					startDate.get(Calendar.YEAR),
					endDate.get(Calendar.MONTH)+1,
					endDate.get(Calendar.DATE),
					endDate.get(Calendar.YEAR));
		}
		
		return groundedRange;
		
	}

}
