/*
 * Turns the MyAccounts model into display rows for the accounts list and decides what opens when
 * one of those rows is tapped. Each account row carries an integer cav type that is used as an
 * index into CavAccounts.values(), and the type number of that constant picks the branch in every
 * label, value, enablement and launch helper; most helpers read -1 as the first constant, while
 * isEnabled leaves such rows disabled. The two conversion methods copy group totals onto each row
 * and fill the text through the private helpers. On a tap, getFragmentForCAVType is tried first,
 * then getIntent, then the caller's fallback intent. storeQuickView separately walks the same
 * model to save offer and claim rows to QuickViewWidgetStorage.
 */
package com.callenix.mobile.android.app.corp.myaccounts.util;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.MyAccountsWebFragment;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.CdIraBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.CreditCardBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.DepositBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.ExternalBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.HELBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.HELOCBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.LoanBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.accounts.details.PrepaidCardBankAccountDetailsFragment;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMyAgentActivity;
import com.callenix.mobile.android.app.bank.realestate.HomeValueMonitoringFragment;
import com.callenix.mobile.android.app.common.submenus.MyGoalsFragment;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsHiddenActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccounts;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroup;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRow;
import com.callenix.mobile.android.app.imco.investments.InvestmentAccountDetailsActivity;
import com.callenix.mobile.android.app.pnc.insurance.InsuranceAccountDetailsFragment;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.widget.common.QuickViewClaimsDO;
import com.callenix.mobile.android.widget.common.QuickViewOffersDO;
import com.callenix.mobile.android.widget.common.QuickViewWidgetStorage;

import java.util.ArrayList;

/**
 * Converts the data from MyAccounts into AccountRow data type.
 * This data object contains a row element to combine label, values, etc... 
 */
public class CAVAccountUtils
{
    /**
     * CavAccounts Enum.
     * Each account type is charted to a certain activity.
     */
    public enum CavAccounts {
        /**
         * Rows store their cav type as the ordinal of these constants, so the declaration order is
         * part of the data format. Reordering or inserting a constant changes which constant every
         * stored number maps to; for example ordinal 2 is BANK_DEPOSIT only because it is the
         * third constant.
         */
        BANK_CREDIT_CARD(BankAccountDetailsFragment.class, 0, 0),
        BANK_LOAN(BankAccountDetailsFragment.class, 0, 0),
        BANK_DEPOSIT(BankAccountDetailsFragment.class, 0, 0),
        BANK_CD_IRA(BankAccountDetailsFragment.class, 0, 0),
        BANK_MORTGAGE(BankAccountDetailsFragment.class, 0, 0),
        BANK_HELOC(BankAccountDetailsFragment.class, 0, 0),
        BANK_HEL(BankAccountDetailsFragment.class, 0, 0),
        BANK_EXTERNAL(BankAccountDetailsFragment.class, 0, 0),
        BANK_PRE_PAID(BankAccountDetailsFragment.class, 0, 0),
        BANK_GET_A_LOAN(BankAccountDetailsFragment.class, 0, 0),
        /**
         * BANK_EVP is the only bank constant whose type is not 0. With type 7 its label and first
         * sublabel are HTML-stripped fields, isEnabled leaves it disabled, and no fragment or
         * intent is chosen for it.
         */
        BANK_EVP(BankAccountDetailsFragment.class, 7, 0),
        /**
         * This has type 0 like the other bank rows, but getFragmentForCAVType returns no fragment
         * for it, so getIntent opens this activity instead.
         */
        BANK_MOVERS_ADVANTAGE(HomeEventMyAgentActivity.class, 0, 0),

        /**
         * Investment constants share type 2. getFragmentForCAVType has no case for type 2, so
         * these rows always open through getIntent with this activity class.
         */
        INVESTMENTS_SFA(InvestmentAccountDetailsActivity.class, 2, 0),
        INVESTMENTS_BROKERAGE(InvestmentAccountDetailsActivity.class, 2, 0),
        INVESTMENTS_MUTUAL_FUNDS(InvestmentAccountDetailsActivity.class, 2, 0),
        INVESTMENTS_PAM(InvestmentAccountDetailsActivity.class, 2, 0),
        INVESTMENTS_COLLEGE(InvestmentAccountDetailsActivity.class, 2, 0),
        INVESTMENTS_IRA(InvestmentAccountDetailsActivity.class, 2, 0),
        INVESTMENTS_EXTERNAL(InvestmentAccountDetailsActivity.class, 2, 0),

        /**
         * Insurance constants have no class. With type 1 they open
         * InsuranceAccountDetailsFragment, and getIntent has no type 1 case, so the null class is
         * not used on that path; getClass returns null for them.
         */
        INSURANCE_AUTO(null, 1, 0),
        INSURANCE_HOMEOWNER(null, 1, 0),
        INSURANCE_RENTERS(null, 1, 0),
        INSURANCE_VPP(null, 1, 0),
        INSURANCE_FIRE(null, 1, 0),
        INSURANCE_ANNUITY(null, 1, 0),
        INSURANCE_LIFE(null, 1, 0),
        INSURANCE_UMBRELLA(null, 1, 0),
        INSURANCE_FLOOD(null, 1, 0),
        INSURANCE_MEDICARE(null, 1, 0),
        INSURANCE_BOAT(null, 1, 0),   
        INSURANCE_PERSONAL(null, 1, 0),
        /**
         * A launchType of 1 makes getFragmentForCAVType return a MyAccountsWebFragment on the
         * row's URL before any type switch is reached.
         */
        INSURANCE_AUTO_PROPERTY_BILL(null, 1, 1),
        /**
         * Claim rows use type 3: the label is the description, the sublabel is the loss date, and
         * the tap opens a web fragment. storeQuickView also collects them by this ordinal (32).
         */
        INSURANCE_CLAIM(WebActivity.class, 3, 0),  
        INSURANCE_GA(null, 1, 0),
        /**
         * Although the class is BankAccountDetailsFragment, type 4 makes getFragmentForCAVType
         * build a HomeValueMonitoringFragment, and the helpers show the address, the assessment
         * amount and a fixed market value caption.
         */
        REAL_ESTATE_TMHV(BankAccountDetailsFragment.class, 4, 0),
        INSURANCE_LIFE_ESTIMATE(null, 1, 1),
        INSURANCE_LIFE_SIGNUP(null, 1, 1),
        
        /**
         * Types 5 and 6 have no case in any label or value switch, so those texts stay null.
         * isEnabled falls to its default and enables them. No fragment or intent is found, so only
         * a caller's fallback intent can open them.
         */
        GOALS(MyGoalsFragment.class, 5, 0),
        GOALS_VIEW_ALL(MyGoalsFragment.class, 6, 0),
        
        /**
         * Type -2 gives the label and sublabel from the nickname and default name. launchType 1
         * sends the tap to a web fragment. storeQuickView collects these rows by ordinal 39.
         */
        UNICA_OFFERS(WebActivity.class, -2, 1),
        
        /**
         * The type number 40 matches this constant's ordinal. getIntent opens this activity and
         * passes the group's hdrId as the group position.
         */
        HIDDEN_ACCOUNTS(MyAccountsHiddenActivity.class, 40, 0);
        /**
         * Class type to launch for the Cav Account type.
         */
        private Class<?> className;
        
        /**
         * CAV type transformation.
         * Some types are combinations that have basically the same behavior.
         *  ex. bank type, investment type, insurance type and other
         */
        private int type = -1;
        
        /**
     	 * The type of launch to have for this type.
     	 * 1 - webview
     	 * 0 - default value
     	 */
    	private int launchType;


        /**
         * className may be null, as for the insurance constants, so callers of getClassName must
         * handle null.
         */
        private CavAccounts(Class<?> className, int type, int launchType)
        {
            this.className = className;
            this.type = type;
            this.launchType = launchType;
        }
        
        /**
         * Gets the class name for the type.
         * @return
         */
        public Class<?> getClassName(){
            return className;
        }
        
        public int getType() {
            return type;
        }
        
        public int getLaunchType(){
        	return launchType;
        }
    }
    
    /**
     * Get the Class to launch depending on the cavType.
     * @param cavType
     * @return
     */
    public static Class<?> getClass(int cavType){
        // cavType must be a valid ordinal from 0 to 40. A value of -1 or anything larger throws
        // ArrayIndexOutOfBoundsException, so callers check -1 first or, as in getIntent, only call
        // this for types whose row value is known to be valid.
        return CavAccounts.values()[cavType].getClassName();
    }
    
    /**
     * Convert the data to flattened account row data type.
     * @param data
     * @return
     */
    public static ArrayList<AccountRow> convertGroupedDataToAccountRow(MyAccounts data){
        // Builds a flat list with no header rows. Each account becomes one row, and an empty group
        // becomes a single placeholder row, so a model with groups of 2, 0 and 3 accounts gives 6
        // rows.
        ArrayList<AccountRow> rowList = new ArrayList<AccountRow>();
        
        for ( MyAccountsGroup group : data.getGroups() ) {
            // The placeholder keeps an empty group visible. It carries the group totals, a label
            // instead of an account, and no row object, so code reading accountRow.row must allow
            // null here.
            if ( group.getRows().length == 0 ) {
                AccountRow accountRow = new AccountRow();
                accountRow.setIsEmptyGroupLabel(true);
                accountRow.isPfmOptedIn = data.getIsPfmOptedIn();
                accountRow.assets = group.getAssets();
                accountRow.assetsLabel = group.getAssetsLabel();
                accountRow.hdr = group.getHdr();
                accountRow.hdrId = group.getHdrId();
                accountRow.hiddenLabel = group.getHiddenLabel();
                accountRow.liabilities = group.getLiabilities();
                accountRow.liabilitiesLabel = group.getLiabilitiesLabel();
                accountRow.total = group.getTotal();
                accountRow.totalLabel = group.getTotalLabel();
                
                // Only a collapse value of "false", in any letter case, expands the group; any
                // other non-empty value such as "TRUE" or "yes" collapses it, and null or empty
                // expands it.
                if(!TextUtils.isEmpty(group.getCollapseGroup())) {
                    accountRow.isExpanded = ("false".equalsIgnoreCase(group.getCollapseGroup())) ? true : false;
                } else {
                    accountRow.isExpanded = true;
                }
                
                accountRow.isEnabled = true;
                // The label is passed on as HTML text; the link appended below is part of the
                // string, not a separate view.
                String label = BaseApplicationSession.getInstance().getResources().getString(R.string.myaccounts_empty_group_label);
                Logger.i("cavutils - row.hdr - " + accountRow.hdr);
                // Rows whose header equals "Services", in any letter case, get the plain
                // empty-group text without the customize link.
                if(!"Services".equalsIgnoreCase(accountRow.hdr)){
                	label += " <a href=\"#\">Customize My Accounts</a>";
                }
                accountRow.label = label;
                
                rowList.add(accountRow);
            } else {
                for ( MyAccountsGroupRow row : group.getRows() ) {
                    AccountRow accountRow = new AccountRow();
                    accountRow.assets = group.getAssets();
                    accountRow.assetsLabel = group.getAssetsLabel();
                    accountRow.hdr = group.getHdr();
                    accountRow.hdrId = group.getHdrId();
                    accountRow.hiddenLabel = group.getHiddenLabel();
                    accountRow.liabilities = group.getLiabilities();
                    accountRow.liabilitiesLabel = group.getLiabilitiesLabel();
                    accountRow.total = group.getTotal();
                    accountRow.totalLabel = group.getTotalLabel();
                    
                    accountRow.row = row;
                    // The config flag defaults to true when the property is absent, so the rewrite
                    // below is on unless the configuration turns it off.
                    boolean isTrustFundLaunchEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "isTrustFundLaunchEnabled", true );
                    // A row whose additional data has account type "TRS" and no cav type (-1) is
                    // given type 0. This rewrites the model row itself, so the change persists for
                    // later reads of the same MyAccounts object.
                    if(isTrustFundLaunchEnabled && row.getAdditionalData() != null && "TRS".equals(row.getAdditionalData().getAcctType()) ){
                    	if( row.getCavType() == -1){
                    		row.setCavType(0);
                    	}
                    }
                    // This copy must come after the rewrite so the AccountRow gets 0 rather than
                    // -1. Without it, isEnabled would disable the row and the launch code would
                    // not find its type.
                    accountRow.setCavType(row.getCavType());
                    
                    // Each text helper reads the cav type from the model row, so all of them see
                    // the rewritten value. A type with no case in a helper leaves that text null.
                    accountRow.label = getLabelForCAVType(row);
                    accountRow.sublabel1 = getSubLabelForCavType(row);
                    accountRow.sublabel2 = getSubLabel2ForCavType(row);
                    accountRow.value = getValue(row);
                    accountRow.subvalue = getSubValue(row);
                    accountRow.isEnabled = isEnabled(row);
                    
                    if(!TextUtils.isEmpty(group.getCollapseGroup())) {
                        accountRow.isExpanded = ("false".equalsIgnoreCase(group.getCollapseGroup())) ? true : false;
                    } else {
                        accountRow.isExpanded = true;
                    }
                    
                    // PFM opt-in status is taken from the whole model and copied onto every row,
                    // including the empty-group placeholder above.
                    accountRow.isPfmOptedIn = data.getIsPfmOptedIn();
                    accountRow.allowAcctRename = row.shouldAllowAcctRename();

                    rowList.add(accountRow);
                }
            }
        }
        
        return rowList;
    }
    
    /**
     * Converts the accounts data to group data.
     * 
     * @param data - MyAccounts data.
     * @return ArrayList<AccountRow>
     */
    public static ArrayList<AccountRow> convertDataToGroupAccountRows(MyAccounts data){
        // Builds a list in which each group is a header row followed by its account rows. Unlike
        // the flattened conversion, an empty group yields only its header, with a child count of
        // 0, and no placeholder.
        ArrayList<AccountRow> rowList = new ArrayList<AccountRow>();
        // The counter is 1-based and is advanced after each header is added, so it matches the
        // group's position when the first and last flags are set.
        int groupCounter = 1;
        
        for ( MyAccountsGroup group : data.getGroups() ) {
            AccountRow groupRow = new AccountRow();
            
            groupRow.setHeader(true);
            groupRow.hdrId = group.getHdrId();
            groupRow.hdr = group.getHdr();
            // The child count is the raw number of rows in the group, so it matches the account
            // rows appended right after this header.
            groupRow.setChildCount(group.getRows().length);
            groupRow.setIsDefaultGroup(group.getIsDefaultGroup());
            groupRow.setIsGroupDeletable(group.getIsGroupDeletable());
            
            // With three groups the first header gets first=true, the third gets last=true, and
            // the middle one gets both false. A single group is both first and last.
            if( data.getGroups().length == 1 ){
            	groupRow.setFirstGroup(true);
            	groupRow.setLastGroup(true);
            }else{
            	groupRow.setFirstGroup(false);
            	groupRow.setLastGroup(false);
            	
            	if(groupCounter == 1){
            		groupRow.setFirstGroup(true);
            		
            	}
            	
            	if(groupCounter == data.getGroups().length){
            		groupRow.setLastGroup(true);
            	}
            }

            rowList.add(groupRow);
            groupCounter++;
            
            // Group totals and labels are repeated on every child row, so a child can show its
            // group's figures without looking up the header.
            for ( MyAccountsGroupRow row : group.getRows() ) {
                AccountRow accountRow = new AccountRow();
                accountRow.assets = group.getAssets();
                accountRow.assetsLabel = group.getAssetsLabel();
                accountRow.hdr = group.getHdr();
                accountRow.hdrId = group.getHdrId();
                accountRow.hiddenLabel = group.getHiddenLabel();
                accountRow.liabilities = group.getLiabilities();
                accountRow.liabilitiesLabel = group.getLiabilitiesLabel();
                accountRow.total = group.getTotal();
                accountRow.totalLabel = group.getTotalLabel();
                
                accountRow.row = row;
                // maxNameLength and acctID are copied only in this grouped conversion; rows from
                // the flattened conversion leave them unset.
                accountRow.maxNameLength = row.getMaxNameLength();
                accountRow.setCavType(row.getCavType());
                accountRow.acctID = row.getAcctID();
                accountRow.label = getLabelForCAVType(row);
                accountRow.sublabel1 = getSubLabelForCavType(row);
                accountRow.sublabel2 = getSubLabel2ForCavType(row);
                accountRow.value = getValue(row);
                accountRow.subvalue = getSubValue(row);
                // No trust-fund rewrite happens in this method, so rows whose cav type is -1 stay
                // disabled here.
                accountRow.isEnabled = isEnabled(row);  
                
                if(!TextUtils.isEmpty(group.getCollapseGroup())) {
                    accountRow.isExpanded = ("false".equalsIgnoreCase(group.getCollapseGroup())) ? true : false;
                } else {
                    accountRow.isExpanded = true;
                }
                
                // Child rows clear the header and first/last flags explicitly, so only header rows
                // carry them.
                accountRow.setHeader(false);
                
                accountRow.setFirstGroup(false);
                accountRow.setLastGroup(false);
                
                accountRow.allowAcctRename = row.shouldAllowAcctRename();
                
                rowList.add(accountRow);
            }
        }
        
        return rowList;
    }
    
    /**
     * Get the code specific label to display for the accounts row.
     * @param row - row to get the label from.
     * @return
     */
    private static String getLabelForCAVType(MyAccountsGroupRow row){
        // Picks the main label by the type of the row's constant. Several branches strip HTML with
        // Html.fromHtml, while others return the raw string.
        String labelString = null;
        int cavType = row.getCavType();
        
        // A missing cav type is read as ordinal 0, BANK_CREDIT_CARD, so such rows get bank type 0
        // labels.
        if( cavType == -1 ){
            cavType = 0;
        }      
        
        CavAccounts cavAccount = CavAccounts.values()[cavType];
        
        switch (cavAccount.getType()) {
            // Offer rows show their nickname with HTML markup removed.
            case -2:
            	labelString = Html.fromHtml(row.getNicknm()).toString();
            	break;
            case -1:
            case 0:
                // For credit-check-monitoring rows, the first non-empty value of nickname, account
                // name and default account name wins, and break leaves the switch. If all three
                // are empty, control continues to the general bank rule below.
                if(row.isCreditCheckMonitoring()){
                	if(!TextUtils.isEmpty(row.getAcctNickName())){
                		labelString = Html.fromHtml(row.getAcctNickName()).toString();
                		break;
                	} else if (!TextUtils.isEmpty(row.getAcctName())) {
                		labelString = Html.fromHtml(row.getAcctName()).toString();
                		break;
                	} else if (!TextUtils.isEmpty(row.getAcctDefaultName())) {
                		labelString = Html.fromHtml(row.getAcctDefaultName()).toString();
                		break;
                	}
                }
                // The account nickname is used only when both the nicknm and defnm fields are
                // empty. Otherwise nicknm wins when it is non-empty, else defnm, which may itself
                // be empty.
                if (TextUtils.isEmpty(row.getNicknm()) && TextUtils.isEmpty(row.getDefnm()) && !TextUtils.isEmpty(row.getAcctNickName())) {
                	labelString = Html.fromHtml(row.getAcctNickName()).toString();
                } else {
                	labelString = TextUtils.isEmpty(row.getNicknm()) ? row.getDefnm() : row.getNicknm();
                }
                break;
            case 1:
            	// Insurance rows use nicknm, or defnm if nicknm is empty, as long as either one is
            	// non-empty. Only when both are empty does the HTML-stripped account nickname
            	// apply.
            	labelString = !(TextUtils.isEmpty(row.getNicknm()) && TextUtils.isEmpty(row.getDefnm())) ? ((TextUtils.isEmpty(row.getNicknm())) ? row.getDefnm() : row.getNicknm())   : Html.fromHtml(row.getAcctNickName()).toString();
            	break;
            case 2:
                // Investment rows prefer the account nickname as given, without HTML stripping,
                // and fall back to the name field.
                labelString = (!TextUtils.isEmpty(row.getAcctNickName())) ? row.getAcctNickName() : row.getName();
                break;
            case 3:
            	labelString = row.getDescription();
            	break;
            case 4:
            	labelString = Html.fromHtml(row.getAcctNickName()).toString();
            	break;
            case 7:
            	labelString = Html.fromHtml(row.getAcctNickName()).toString();
            	break;
            // Hidden-accounts rows return the nickname unchanged. Types with no case, such as 5
            // and 6, leave the label null.
            case 40:
            	labelString = row.getAcctNickName();
            	break;
        }
        
        return labelString;
    }
    
    /**
     * Get the code specific sublabel to display for the account row.
     * @param row - row to get the sublabel from.
     * @return
     */
    private static String getSubLabelForCavType(MyAccountsGroupRow row){
        // Builds the first sublabel by type, with -1 read as ordinal 0 as in the label helper.
        String labelString = null;
        int cavType = row.getCavType();
        
        if( cavType == -1 ){
            cavType = 0;
        }
            
        CavAccounts cavAccount = CavAccounts.values()[cavType];
        
        switch (cavAccount.getType()) {
        case -2:
            labelString = row.getDefnm();
            break;
        case 0:
            // The movers row shows a resource caption followed by its service type code, separated
            // by a single space.
            if ( row.getCavType() == CavAccounts.BANK_MOVERS_ADVANTAGE.ordinal() ) {
            	String movingString = ApplicationSession.getInstance().getResources().getString(R.string.myaccounts_movers_advantage_label) + " " + row.getServiceTypeCode();
                labelString = movingString; 
            } else {
                labelString = row.getAcctDefaultName();
            }
            break;
        case 2:
            // The three parts start as empty strings, so the checks below can use
            // TextUtils.isEmpty without null handling.
            String type = "";
            String defaultName = "";
            String acctNumber = "";
                        
            if(!TextUtils.isEmpty(row.getType())){
                type = row.getType();
            }
            
            if(!TextUtils.isEmpty(row.getAcctDefaultName())){
                defaultName = row.getAcctDefaultName();
            }
            
            if (!TextUtils.isEmpty(row.getNum())) {
                acctNumber = "Acct#" + row.getNum();
            }
            
            String acctNumberHex = "";
            if (!TextUtils.isEmpty(row.getAcctNumber())) {
                // Only the second space-separated token of the account number is used. For example
                // "Ref 5678" gives "Acct#5678", "A B C" gives "Acct#B", and a value with no space
                // adds nothing.
                String[] acctNumberHexSplit=row.getAcctNumber().split(" ");
                if (acctNumberHexSplit.length > 1) {
                    acctNumberHex ="Acct#"+ acctNumberHexSplit[1];
                }
            }
            
            // The base text is the default name, then the type. When both are empty, the hex-style
            // number alone wins over the plain number, the reverse of the order used inside
            // appendAccountNumberIfAvailable. For example, default name "Brokerage" with num
            // "1234" gives "Brokerage Acct#1234".
            if(!TextUtils.isEmpty(defaultName)){
            	labelString = appendAccountNumberIfAvailable(defaultName, acctNumber, acctNumberHex);
            } else if ( !TextUtils.isEmpty(type) ) {
            	labelString = appendAccountNumberIfAvailable(type, acctNumber , acctNumberHex);
            } else if (!TextUtils.isEmpty(acctNumberHex)) {
                labelString = acctNumberHex;
            } else if(!TextUtils.isEmpty(acctNumber)){
            	labelString = acctNumber;
            }
            break;
        case 1:
            // GA rows use the external details. Other insurance rows use defnm when either nicknm
            // or defnm is non-empty, which can give an empty defnm if only nicknm is set;
            // otherwise they use dtl1.
            labelString = (row.getCavType() == CavAccounts.INSURANCE_GA.ordinal()) ? row.getExtDetails()
                    : !(TextUtils.isEmpty(row.getNicknm()) && TextUtils.isEmpty(row.getDefnm())) ? row.getDefnm() : row.getDtl1();
            break;
        case 3:
        	labelString = row.getLossDate();
        	break;
        case 4:
        	// The real-estate sublabel is a fixed English caption, not a string resource.
        	labelString = "Estimated Market Value"; 
        	break;
        case 7:
        	labelString = Html.fromHtml(row.getExtDetails()).toString();
        	break;
    }

        return labelString;
    }
    
    /**
     * appends account number to accountName
     * @param accNameToChange
     * @param normalAccNumber
     * @param hexAccNumber
     * @return changedAccName
     */
    private static String appendAccountNumberIfAvailable(String accNameToChange, String normalAccNumber, String hexAccNumber){
    	// At most one number is appended: the plain number when present, otherwise the hex-style
    	// one, joined to the name by a single space. With both numbers empty, the name is returned
    	// unchanged.
    	String changedAccName = accNameToChange;
    	if(!TextUtils.isEmpty(normalAccNumber)){
    		changedAccName = changedAccName + " " + normalAccNumber;
    	}else if(!TextUtils.isEmpty(hexAccNumber)){
    		changedAccName = changedAccName + " " + hexAccNumber;
    	}
    	
    	return changedAccName;
    }
    
    /**
     * Get the 2nd code specific sublabel to display for the account row.
     * @param row - row to get the sublabel2 from.
     * @return
     */
    private static String getSubLabel2ForCavType(MyAccountsGroupRow row){
        // The second sublabel is set only for types 0, 2 and 4; every other type returns null.
        String labelString = null;
        
        int cavType = row.getCavType();
        // This maps -1 to the BANK_CREDIT_CARD ordinal, which is the same index 0 used by the
        // other helpers.
        if( cavType == -1 ){
            cavType = CavAccounts.BANK_CREDIT_CARD.ordinal();
        }
        CavAccounts cavAccount = CavAccounts.values()[cavType];
        
        switch (cavAccount.getType()) {
            case 0:
                // Bank rows show the account number with HTML removed, or null when it is empty.
                labelString = !TextUtils.isEmpty(row.getAcctNumber()) ? Html.fromHtml(row.getAcctNumber()).toString() : null; 
                break;
            case 2:
            	// College investment rows show the details field. Other investment rows show the
            	// section field, or null when it is empty.
            	labelString = (row.getCavType() == CavAccounts.INVESTMENTS_COLLEGE.ordinal()) ? row.getDetails() : !TextUtils.isEmpty(row.getSect()) ? row.getSect() : null;
            	break;
            case 4:
               
                labelString = row.getAddressLine1();
                break;

        }

        return labelString;
    }
    
    /**
     * Get the value of the accounts row.
     * @param row
     * @return
     */
    private static String getValue(MyAccountsGroupRow row){
        // Picks the main value: the current balance for bank rows, dtl2 for insurance, and the
        // assessment amount for real estate. Other types return null.
        String value = null;
        int cavType = row.getCavType();
        if( cavType == -1 ){
            cavType = 0;
        }
        
        switch (CavAccounts.values()[cavType].getType()) {
            case 0:
                value = row.getCurrBalance();
                break;
            case 1:
            	value = row.getDtl2();
            	break;
            case 2:
            	// Investment rows prefer the current balance and fall back to the account balance
            	// when it is empty.
            	value = !TextUtils.isEmpty(row.getCurrBalance()) ? row.getCurrBalance() : row.getAcctBal();
            	break;
            case 4:
            	value = row.getAssessmentAmount();
        }

        return value;
    }
    
    /**
     * Gets the sub value for the row.
     * @param row
     * @return
     */
    private static String getSubValue(MyAccountsGroupRow row){
        row.getCavType();
        
        Logger.i("updated as of value="+row.getAcctAsOf());

        // The sub value does not depend on the type: it is the account as-of date, then the
        // general as-of date, or null when both are empty.
        return !TextUtils.isEmpty(row.getAcctAsOf()) ? row.getAcctAsOf() : !TextUtils.isEmpty(row.getAsOfDate()) ? row.getAsOfDate() : null;
    }
    
    /**
     * Checks if the row is enabled.
     * @param row
     * @return <code>true</code> if enabled; <code>false</code> if not.
     */
    private static boolean isEnabled(MyAccountsGroupRow row){
        // Decides whether the row can be tapped. The result starts false, so -1 and type 7 rows
        // end up disabled.
        boolean enabled = false;

        Logger.v("rowName=" + row.getAcctDefaultName() + " CavType=" + row.getCavType());
        
        int cavType = row.getCavType();
        
        // Rows without a CAV type stay disabled.
        if( cavType != -1 ) {
            CavAccounts cavAccount = CavAccounts.values()[cavType];
            
            switch (cavAccount.getType()) {
                case 1:
                    enabled = true;
                    // An insurance row is disabled when it has no parms, no service name and no
                    // URL at all. Medicare rows are disabled even when those are present.
                    if ( row.getParms() == null && StringFunctions.isNullOrEmpty(row.getSvcname()) && StringFunctions.isNullOrEmpty(row.getUrl()) ){
                    	enabled = false;
                    }else if (row.getCavType() == CavAccounts.INSURANCE_MEDICARE.ordinal()){
                    	enabled = false;
                    }
                    break;
                case 2:
                	// College investment rows are the only investment rows left disabled.
                	enabled = (row.getCavType() != CavAccounts.INVESTMENTS_COLLEGE.ordinal());
                	break;
                // Type 7 rows leave the switch with enabled still false; every type without its
                // own case is enabled by the default branch.
                case 7:
                	break;
                default:
                    enabled = true;
                    break;
            }
        }
        
        return enabled;
    }
    
    /**
     * Get the corresponding intent/activity to launch depending on the
     * CAV Type.
     * @param activityToLaunchFrom
     * @param rows
     * @param row
     * @param fragmentContainerId
     * @param fallbackIntent [optional] in case the fragment isn't launched, use this intent as a fallback instead
     */
    public static void launchActivityOrFragmentForCAVType(FragmentActivity activityToLaunchFrom, ArrayList<AccountRow> rows,
                                                                AccountRow row, final int fragmentContainerId, Intent fallbackIntent)
    {
        // Passing -1 as the request code means any fallback intent starts with plain
        // startActivity. The success flag is dropped.
        launchActivityOrReplaceFragmentForCAVType(activityToLaunchFrom, rows, row,
                fragmentContainerId, fallbackIntent, -1);
    }


    /**
     * Get the corresponding intent/activity to launch depending on the CAV Type.
     * @param activityToLaunchFrom
     * @param rows
     * @param row
     * @param fragmentContainerId
     * @param fallbackIntent [optional] in case an intent is launched instead of a fragment, use this intent
     * @param requestCode [optional] if no fragment exists to start based on CAV Type, and a fallbackIntent exists,
     *                                 if this value >=0, the fallback intent will be launched with the specified request code.
     *                                 if it's value is <0, the fallback intent will normally be launched (no request code).
     * @return boolean value which indicates if the activity executes successfully
     */
    public static boolean launchActivityOrReplaceFragmentForCAVType(FragmentActivity activityToLaunchFrom, ArrayList<AccountRow> rows,
                                                                AccountRow row, final int fragmentContainerId, Intent fallbackIntent, int requestCode)
    {
        // Tries in a fixed order: a fragment for the row, then the row's own intent, then the
        // caller's fallback. Only the first option that exists is used.
        boolean launchSucceeded = false;
        Fragment fragmentToDisplay = getFragmentForCAVType(rows, row);
        if ( fragmentToDisplay != null ) {
            Logger.i("Found fragment matching CAV Type; replacing now...");
            // The new fragment replaces whatever is in the container. addToBackStack(null) lets
            // Back return to the previous fragment, and commit schedules the transaction rather
            // than running it at once.
            activityToLaunchFrom
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(fragmentContainerId,
                    fragmentToDisplay)
                .addToBackStack(null)
                .commit();
            launchSucceeded = true;
        } else {
            // getIntent is called only when no fragment was found; for -1 rows it reads the type
            // as BANK_CREDIT_CARD and returns null.
            Intent detailIntent = getIntent(row);
            
            if(activityToLaunchFrom != null)
            {
                if ( detailIntent != null ) {
                    activityToLaunchFrom.startActivity(detailIntent);
                    launchSucceeded = true;
                } else if ( fallbackIntent != null ) {
                    // A negative request code means plain startActivity; zero or more uses
                    // startActivityForResult, so the result comes back to this activity with that
                    // code.
                    if ( requestCode < 0 ) {
                        activityToLaunchFrom.startActivity(fallbackIntent);
                        launchSucceeded = true;
                    } else {
                        activityToLaunchFrom.startActivityForResult(fallbackIntent, requestCode);
                        launchSucceeded = true;
                    }
                }
            }
        }
        // False means nothing was started, either because the activity was null or because neither
        // a row intent nor a fallback intent existed.
        return launchSucceeded;
    }


    /**
     * Get the corresponding fragment to launch depending on the
     * CAV Type.
     * @param rows
     * @param row
     * @return
     */
    public static Fragment getFragmentForCAVType(ArrayList<AccountRow> rows, AccountRow row)
    {
        // Returns null when the row should open as an activity or not at all; the launch method
        // then falls back to getIntent.
        Fragment fragmentToReturn = null;
        
        int cavType = -1;
        if (row != null 
            && row.row != null) {
            // The raw type comes from the model row, while the web check below also reads the
            // AccountRow's own cav type; the two can differ.
            cavType = row.row.getCavType();
        }

        // Check for webview based types first.
		if ((cavType == 1 && row != null
                && row.row != null && !TextUtils.isEmpty(row.row.getUrl())) 
                || (row.getCavType() != -1 && CavAccounts.values()[row.getCavType()].getLaunchType() == 1)) {
			// Reached when the model row's raw type is 1 (the BANK_LOAN ordinal) and it has a URL,
			// or when the AccountRow's constant has launchType 1. The web fragment loads the model
			// row's URL.
			fragmentToReturn = MyAccountsWebFragment.newInstance(row.row.getUrl(), row);
		} else {

			Logger.v("CavAccounts.values()[row.getCavType()].type="
			  	   + (cavType == -1 ? -1 : CavAccounts.values()[cavType].type));
			
	             // Check again to see if the cavType is negative one; set it
	             // to be bank credit card type by default in a case.
	             if (cavType == -1) {
	             	// After the web check, a missing type is read as BANK_CREDIT_CARD, so such
	             	// rows open the credit card details fragment.
	             	cavType = CavAccounts.BANK_CREDIT_CARD.ordinal();
	             }
	        	 
	             // Types with no case here, namely -2, 2, 5, 6, 7 and 40, leave the result null so
	             // getIntent or the fallback decides.
	             switch (CavAccounts.values()[cavType].getType()) {
	                 case 0:
	                	 // A bank row whose additional data has account type "REEN" and a non-null
	                	 // URL opens as a web page, ahead of every subtype check.
	                	 if( row != null
	                             && row.row != null
	                             && row.row.getAdditionalData() != null
	                             && ("REEN".equals(row.row.getAdditionalData().getAcctType())) && row.row.getUrl() != null){
	                    	  fragmentToReturn = MyAccountsWebFragment.newInstance(row.row.getUrl(), row);
	                      } else if ( cavType == CavAccounts.BANK_MOVERS_ADVANTAGE.ordinal() ) {
	                    	  // Launched as an activity through getIntent.
	                      } else if ( cavType == CavAccounts.BANK_CREDIT_CARD.ordinal() ) {
	                    	  // Some detail fragments take the whole row list as well as the
	                    	  // chosen row, while others take only the row.
	                    	  fragmentToReturn = CreditCardBankAccountDetailsFragment.newInstance(rows, row);
	                      } else if ( cavType == CavAccounts.BANK_LOAN.ordinal() ) {
	                    	  fragmentToReturn = LoanBankAccountDetailsFragment.newInstance(row);
	                      } else if ( cavType == CavAccounts.BANK_DEPOSIT.ordinal() ) {
	                    	  fragmentToReturn = DepositBankAccountDetailsFragment.newInstance(rows, row);
	                      } else if ( cavType == CavAccounts.BANK_CD_IRA.ordinal()) {
	                    	  fragmentToReturn = CdIraBankAccountDetailsFragment.newInstance(row);
	                      } else if ( cavType == CavAccounts.BANK_HELOC.ordinal() ) {
	                    	  fragmentToReturn = HELOCBankAccountDetailsFragment.newInstance(row);
	                      } else if ( cavType == CavAccounts.BANK_HEL.ordinal() ) {
	                    	  fragmentToReturn = HELBankAccountDetailsFragment.newInstance(row);
	                      } else if ( cavType == CavAccounts.BANK_EXTERNAL.ordinal() ){
	                    	  fragmentToReturn = ExternalBankAccountDetailsFragment.newInstance(rows, row);
	                      } else if ( cavType == CavAccounts.BANK_PRE_PAID.ordinal() ) {
	                    	  fragmentToReturn = PrepaidCardBankAccountDetailsFragment.newInstance(rows, row);
	                      } else {
	                    	  // Bank constants without their own fragment, such as BANK_MORTGAGE
	                    	  // and BANK_GET_A_LOAN, use the generic details fragment.
	                    	  fragmentToReturn = BankAccountDetailsFragment.newInstance(rows, row);
	                      }
	                      break;
	                  case 1:
	                	  
	                	  // The insurance fragment receives the label computed earlier by
	                	  // getLabelForCAVType, so that label must be filled before a tap.
	                	  fragmentToReturn = InsuranceAccountDetailsFragment.newInstance(row, row.label);
	                      break;
	                  case 3:
	                	  // Claim rows open a web fragment on the model row's URL.
	                	  fragmentToReturn = MyAccountsWebFragment.newInstance(row.row.getUrl(), row);
	                      break;
	                  case 4:
	                	  // Real-estate rows always get this fragment, so getIntent is not reached
	                	  // for them through the launch method.
	                	  fragmentToReturn = new HomeValueMonitoringFragment();
	                      break;
	              }
		}
         
        return fragmentToReturn;
    }

    /**
     * Get the corresponding intent to launch depending on the
     * CAV Type.
     * @param row
     * @return
     */
    public static Intent getIntent(AccountRow row)
    {
        // Builds an activity intent for the types that launch activities; every other type returns
        // null. Intents are created with the application session as context and the class from
        // getClass.
        Intent intent = null;
        
        int cavType = row.getCavType();
        
        if( cavType == -1 ){
        	// With -1 read as type 0, such rows get a null intent, because only the movers row
        	// builds one in that case.
        	cavType = CavAccounts.BANK_CREDIT_CARD.ordinal();
        }

        switch (CavAccounts.values()[cavType].getType()) {
            case 0:
                // The movers row opens HomeEventMyAgentActivity and passes only its PFM opt-in
                // flag.
                if ( row.getCavType() == CavAccounts.BANK_MOVERS_ADVANTAGE.ordinal() ) {
                    intent = new Intent(BaseApplicationSession.getInstance(), getClass(row.getCavType()));
                    intent.putExtra("isPfmOptedIn", row.isPfmOptedIn);
                }
                break;
            case 2:
                // The full set of extras is sent only when all four of regid, isRet, actyp and
                // rgTyp are non-empty; if any one is missing, the row drops to the external or
                // group branches below.
                if (!TextUtils.isEmpty(row.row.getRegid()) && 
                		!TextUtils.isEmpty(row.row.getIsRet()) &&
                		!TextUtils.isEmpty(row.row.getActyp()) && 
                		!TextUtils.isEmpty(row.row.getRgTyp())) {
                    intent = new Intent(BaseApplicationSession.getInstance(), getClass(row.getCavType()));         
                    intent.putExtra("MyAccountsCAVType", row.getCavType());
                    intent.putExtra("actyp", row.row.getActyp());
                    intent.putExtra("isRet", row.row.getIsRet());
                    intent.putExtra("regid", row.row.getRegid());
                    intent.putExtra("rgTyp", row.row.getRgTyp());
                    intent.putExtra("isMng", row.row.getIsMng());
                    intent.putExtra("InvestmentAccountName", row.row.getName());
                    intent.putExtra("InvestmentAccountNumber", row.row.getNum());
                    // The market value sent is the row's display value from getValue, not a
                    // separate field from the model row.
                    intent.putExtra("mktVal", row.value);
                    intent.putExtra("isPfmOptedIn", row.isPfmOptedIn);
                }else if(CavAccounts.INVESTMENTS_EXTERNAL.ordinal() == row.getCavType()){
                	// External investments use the nickname as the account name and the default
                	// name as the account number. The item ids and the PFM flag are added only
                	// when additional data exists.
                	intent = new Intent(BaseApplicationSession.getInstance(), getClass(row.getCavType()));
                	intent.putExtra("MyAccountsCAVType", row.getCavType());
                	intent.putExtra("InvestmentAccountName",row.row.getAcctNickName());
                	intent.putExtra("InvestmentAccountNumber", row.row.getAcctDefaultName());
                	if ((row.row.getAdditionalData() != null)) {
                		intent.putExtra("itemId", row.row.getAdditionalData().getItemId());
                		intent.putExtra("itemAccountId", row.row.getAdditionalData().getItemAccountId());
                        intent.putExtra("isPfmOptedIn", row.isPfmOptedIn);
                	}
                }else{
                	// Other investment rows are launched like a group row.
                	intent = new Intent(BaseApplicationSession.getInstance(), getClass(row.getCavType()));
                	intent.putExtra("GroupPosition", row.hdrId);
                	intent.putExtra("isPfmOptedIn", row.isPfmOptedIn);
                }

                break;
            case 4:
            	
            	// The web activity is used only when this config value is "YES" in any letter case
            	// and the row has a URL. The default "NO" leaves the intent null.
            	String isLaunchHVMWebViewString = ClientConfigurationManager.getInstance().getProperty("TrackMyHomeValue", "isHVMModalEnabledAndroid", "NO");
            	
            	if("YES".equalsIgnoreCase(isLaunchHVMWebViewString) && !StringFunctions.isNullOrEmpty(row.row.getUrl())){
            		intent = new Intent(BaseApplicationSession.getInstance(), WebActivity.class);
            		intent.putExtra("Url", row.row.getUrl());
            	}
            	
            	break;
            	
            case 40:
            	// Hidden-accounts rows open MyAccountsHiddenActivity with the group's hdrId as the
            	// group position.
            	intent = new Intent(BaseApplicationSession.getInstance(), getClass(row.getCavType()));
            	intent.putExtra("GroupPosition", row.hdrId);
                intent.putExtra("isPfmOptedIn", row.isPfmOptedIn);
                break;
        }

        return intent;
    }


    /**
     * Is the account type a PFM enabled account?
     * @param cavType to check.
     * @return true if PFM enabled, false if not.
     */
    public static boolean isPFMAccount(int cavType){
    // True only for ordinals 2, 0 and 8, which are deposit, credit card and prepaid; any other
    // value, including -1, gives false.
    return CavAccounts.BANK_DEPOSIT.ordinal() == cavType
      || CavAccounts.BANK_CREDIT_CARD.ordinal() == cavType
      || CavAccounts.BANK_PRE_PAID.ordinal() == cavType;
    }
    
    /**
     * Collects offer and claim rows from every group into two lists and hands both to
     * QuickViewWidgetStorage.
     */
    public static void storeQuickView(MyAccounts myaccounts){

    	// A null model or null group array stores nothing. Otherwise both lists are stored even
    	// when empty.
    	if(myaccounts != null && myaccounts.getGroups() !=null){
    		ArrayList<QuickViewClaimsDO> claimsList = new ArrayList<QuickViewClaimsDO>();
    		ArrayList<QuickViewOffersDO> offersList = new ArrayList<QuickViewOffersDO>();
    		MyAccountsGroup[] myAccountGroups = myaccounts.getGroups();

    		for ( MyAccountsGroup group : myAccountGroups ) {
    			MyAccountsGroupRow[] rows = group.getRows();
    			for (MyAccountsGroupRow row : rows){
    				// Rows are matched by exact ordinal, 39 for offers and 32 for claims. Null
    				// rows are skipped, and rows of any other type are ignored.
    				if(row != null && row.getCavType() == CavAccounts.UNICA_OFFERS.ordinal()){
    					offersList.add(new QuickViewOffersDO(row.getNicknm(),row.getDefnm(), row.getUrl()));
    				}else if(row != null && row.getCavType() == CavAccounts.INSURANCE_CLAIM.ordinal()){
    					claimsList.add(new QuickViewClaimsDO(row.getDescription(),row.getLossDate(), row.getUrl()));
    				}
    			}
    		}

    		// Store items once for whole app.
    		QuickViewWidgetStorage.storeOffers(offersList);
    		QuickViewWidgetStorage.storeClaims(claimsList);
    	}

    }
    
}
