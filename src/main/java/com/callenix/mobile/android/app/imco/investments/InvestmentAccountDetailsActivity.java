/*
 * Hosts three tabs for one investment account: Position, Activity and Summary, each a child
 * activity started with extras copied from this activity's intent. onCreate builds a subtitle from
 * the account type name, institution and number, shows it in the action bar with transfer, quote
 * and trade tasks, and then adds the tabs. investmentDetails must be read from the intent before
 * the tab setup methods run, because each one forwards it. The tabs are hidden when both itemId
 * and itemAccountId are present. The balance tab casts its parent to this class to open and close
 * the action-bar drop-down.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseTabActivity;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenu;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentDetails;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class InvestmentAccountDetailsActivity extends BaseTabActivity {
    private final String POSITION = "Position";
    private final String ACTIVITY = "Activity";
    private final String BALANCES = "Summary";
    private InvestmentDetails investmentDetails;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Holds -1 when the caller supplied no index.
        int accountIndex = getIntent().getIntExtra("InvestmentAccountIndex", -1);
        String actyp = getIntent().getStringExtra("actyp");
        String isRet = getIntent().getStringExtra("isRet");
        String regid = getIntent().getStringExtra("regid");
        String isMng = getIntent().getStringExtra("isMng");
        String rgTyp = getIntent().getStringExtra("rgTyp");
        String mktVal = getIntent().getStringExtra("mktVal");
        String acctName = getIntent().getStringExtra("InvestmentAccountName");
        String acctNumber = getIntent().getStringExtra("InvestmentAccountNumber");
        String acTypeName = getIntent().getStringExtra("InvestmentAccountTypeName");
        String actInstitution = getIntent().getStringExtra("InvestmentAccountInstitution");
        String itemId = getIntent().getStringExtra("itemId");
        String itemAccountId = getIntent().getStringExtra("itemAccountId");
        String acctSubTitleString = "";
        // Example: type name "IRA", account name "My IRA", institution "Bank" and number "123"
        // give "IRA - Bank Acct. #123". If the type name equals the account name it is dropped,
        // which leaves "Bank Acct. #123".
        if (!StringFunctions.isNullOrEmpty(acTypeName) && !acTypeName.equals(acctName)) {
            acctSubTitleString = acTypeName;
        }
        if (!StringFunctions.isNullOrEmpty(actInstitution)) {
            acctSubTitleString = !StringFunctions.isNullOrEmpty(acctSubTitleString) ? acctSubTitleString + " - " + actInstitution : actInstitution;
        }
        if (!StringFunctions.isNullOrEmpty(acctNumber)) {
            acctSubTitleString = !StringFunctions.isNullOrEmpty(acctSubTitleString) ? acctSubTitleString + " Acct. #" + acctNumber : "Acct. #" + acctNumber;
        }
        // The view returned by setContentViewWithActionBar gets the transparent_75 colour as its
        // background.
        setContentViewWithActionBar(R.layout.imco_details_activity_parent, acctName, acctSubTitleString).setBackgroundColor(getResources().getColor(R.color.transparent_75));
        ActionBarMenu actionBarMenu = new ActionBarMenu(getApplicationContext());
        // The first two tasks name their target activity by a relative class name; Place Trade
        // uses an explicit intent instead.
        actionBarMenu.addTask("Transfer Funds", 1, "eft.movemoney.MoveMoneyTabsActivity", null);
        actionBarMenu.addTask("Get a Quote", 1, "imco.investments.InvestmentGetQuoteActivity", null);
        Intent intent = new Intent(this, InvestmentPlaceTradeActivity.class);
        intent.putExtra("acctName", acctName);
        // The composed subtitle, not the bare account number, travels under
        // InvestmentAccountNumber.
        intent.putExtra("InvestmentAccountNumber", acctSubTitleString);
        actionBarMenu.addTask("Place Trade", intent);
        getActionBarCompat().addTasks(actionBarMenu);
        Logger.i("in onCreate for investment account details...");
        // Read before the tab setup calls, because each of them puts this field into its intent.
        this.investmentDetails = (InvestmentDetails) getIntent().getSerializableExtra("investmentDetails");
        setupPositionTab(accountIndex, actyp, isRet, regid, isMng, mktVal, acctName, itemId, itemAccountId, acctSubTitleString);
        setupActivityTab(accountIndex, regid, actyp, acctNumber, acctName, isMng);
        setupBalancesTab(accountIndex, actyp, isRet, regid, rgTyp, acctName, acctSubTitleString);
        if (isExternalAccount(itemId, itemAccountId)) {
            hideTabs();
        }
    }

    /**
     * Returns true only when both ids are non-null, so empty strings still count as present.
     */
    private boolean isExternalAccount(String itemId, String itemAccountId) {
        return (itemAccountId == null || itemId == null) ? false : true;
    }

    /**
     * Forwards the account identifiers unchanged, and this tab alone also receives the two
     * external-account ids.
     */
    private void setupPositionTab(int accountIndex, String actyp, String isRet, String regid, String isMng, String mktVal, String acctName, String itemId, String itemAccountId, String acctSubTitleString) {
        Intent positionActivity = new Intent(this, InvestmentAccountPositionsActivity.class);
        positionActivity.putExtra("InvestmentAccountIndex", accountIndex);
        positionActivity.putExtra("actyp", actyp);
        positionActivity.putExtra("isRet", isRet);
        positionActivity.putExtra("regid", regid);
        positionActivity.putExtra("isMng", isMng);
        positionActivity.putExtra("mktVal", mktVal);
        positionActivity.putExtra("acctName", acctName);
        positionActivity.putExtra("InvestmentAccountNumber", acctSubTitleString);
        positionActivity.putExtra("investmentDetails", this.investmentDetails);
        positionActivity.putExtra("itemId", itemId);
        positionActivity.putExtra("itemAccountId", itemAccountId);
        addTab("Position", buildIndicator(R.string.account_position_title, R.layout.tab_indicator), positionActivity);
    }

    /**
     * Unlike the other two tabs, the Activity tab receives the bare account number rather than the
     * composed subtitle.
     */
    private void setupActivityTab(int accountIndex, String regid, String actyp, String acctNumber, String acctName, String isMng) {
        Intent accountActivityIntent = new Intent(this, InvestmentAccountActivity.class);
        accountActivityIntent.putExtra("regid", regid);
        accountActivityIntent.putExtra("actyp", actyp);
        accountActivityIntent.putExtra("investmentDetails", this.investmentDetails);
        accountActivityIntent.putExtra("acctName", acctName);
        accountActivityIntent.putExtra("InvestmentAccountNumber", acctNumber);
        accountActivityIntent.putExtra("isMng", isMng);
        addTab("Activity", buildIndicator(R.string.account_activity_title, R.layout.tab_indicator), accountActivityIntent);
    }

    /**
     * Supplies the actyp, isRet, regid and rgTyp values that InvestmentAccountBalanceActivity
     * sends as its request parameters.
     */
    private void setupBalancesTab(int accountIndex, String actyp, String isRet, String regid, String rgTyp, String acctName, String acctSubTitleString) {
        Intent balancesActivity = new Intent(this, InvestmentAccountBalanceActivity.class);
        balancesActivity.putExtra("actyp", actyp);
        balancesActivity.putExtra("isRet", isRet);
        balancesActivity.putExtra("regid", regid);
        balancesActivity.putExtra("rgTyp", rgTyp);
        balancesActivity.putExtra("investmentDetails", this.investmentDetails);
        balancesActivity.putExtra("acctName", acctName);
        balancesActivity.putExtra("InvestmentAccountNumber", acctSubTitleString);
        addTab("Summary", buildIndicator(R.string.account_balance_title, R.layout.tab_indicator), balancesActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only for request code 37 with RESULT_OK, and only while the Activity tab is
        // current. It reloads that tab using the per-page constant, "1" and the regid from this
        // activity's intent.
        if (37 == requestCode && RESULT_OK == resultCode && (this.mLocalActivityManager.getCurrentActivity() instanceof InvestmentAccountActivity)) {
            ((InvestmentAccountActivity) this.mLocalActivityManager.getCurrentActivity()).getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, "1", getIntent().getStringExtra("regid"), true);
        }
        // The base handling runs for every result, after the optional reload above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void processResponse(USAAServiceRequest requestObject, USAAServiceResponse responseObject) {
    }
}
