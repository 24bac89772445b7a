/*
 * Builds the account-search dialog agency from five child agents: utility, date range, amount
 * range, check range and transaction number. The agency is enabled only while IntentionAgent's
 * value is "account_search". The date-range agent gets its concept from this constructor, with a
 * meaning grounder attached before the agent is built. Each interpretation goes to the base class
 * first, and the agency does nothing more unless the event names it as the active agency.
 */
package com.callenix.mobile.android.app.common.help.agent.AccountSearchAgency;

import android.util.Log;

import com.nuance.nina.dialog.ActivationExpression;
import com.nuance.nina.dialog.Agency;
import com.nuance.nina.dialog.Concept;
import com.nuance.nina.dialog.ConceptType;
import com.nuance.nina.dialog.ConversationManager;
import com.nuance.nina.dialog.Groundable;
import com.callenix.mobile.android.app.common.help.agent.BaseAgency;
import com.callenix.mobile.android.app.common.help.nina.NinaUtil;
import com.callenix.mobile.android.inf.logging.Logger;

public class BankAcctSearchModifAgency extends BaseAgency {
    public static final String AGENCY_NAME = BankAcctSearchModifAgency.class.getSimpleName();

    public BankAcctSearchModifAgency() {
        super(AGENCY_NAME, Agency.AgencyType.ORN);

        this.addChild(new ASUtilAgent());

        Logger.i("in date range grounder1!");
        Concept dateRangeConcept = new Concept("AS_DATERANGE", ConceptType.STRING, null);
        // daterangeGrounder is already assigned at this point, because instance field initializers
        // run after the super call and before the rest of the constructor body.
        dateRangeConcept.setMeaningGrounder(daterangeGrounder);

        this.addChild(new ASDateRangeAgent(dateRangeConcept));
        this.addChild(new ASAmountRangeAgent());
        this.addChild(new ASCheckRangeAgent());
        this.addChild(new ASTransactionNumberAgent());

        // For any intention value other than "account_search", this agency stays inactive.
        ActivationExpression actExp = new ActivationExpression.AgentName("IntentionAgent").equals("account_search");
        this.setActivationCondition(actExp);
    }

    @Override
    public void handleInterpretation(String nonAsrEvent, ConversationManager cm) {
        super.handleInterpretation(nonAsrEvent, cm);
        Log.d(AGENCY_NAME, "handleInterpretation");
        Log.d(AGENCY_NAME, String.format("event: handleInterpretation. ActiveAgency=[%s]", nonAsrEvent));

        if (!NinaUtil.isActiveAgency(AGENCY_NAME, nonAsrEvent)) {
            return;
        }

        cm.getBeliefState().getAgentInFocus();
    }

    Groundable daterangeGrounder = new Groundable() {
    };
}
