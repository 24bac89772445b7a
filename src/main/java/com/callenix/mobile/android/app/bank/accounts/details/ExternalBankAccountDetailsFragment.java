/*
 * Shows details and transactions for an external account, built on the money-manager details
 * screen. Both fetch methods call the same external-account service operation. The first load
 * builds its request from the row's additional data, and later pages use the load-more parameters
 * of the details already received. The header gains at most one extra line chosen from those
 * details. Manual transactions can be added from the options menu or from a marker row in the
 * list.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.callenix.mobile.android.app.bank.accounts.ExternalBankAccountManualTransactionFragment;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetailTransactions;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderDetailsLine;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExternalBankAccountDetailsFragment extends MoneyManagerBankAccountDetailsFragment {
    
    /**
     * Puts the list and row into the fragment arguments under "accounts" and "rowData", so they
     * survive the fragment being re-created by Android.
     */
    public static ExternalBankAccountDetailsFragment newInstance(ArrayList<AccountRow> accounts, AccountRow rowData) {
        ExternalBankAccountDetailsFragment f  = new ExternalBankAccountDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("accounts", accounts);
        args.putParcelable("rowData", rowData);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Forces the options menu to be prepared again on every resume, so onPrepareOptionsMenu
        // below re-adds the deposit and transfer items.
        getActivity().invalidateOptionsMenu();
    }
    
    @Override
    public void getBankAccountDetails(){
        // Hides the list and shows the progress indicator before the request is sent, and turns
        // off over-scroll for the list.
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // If the row has no additional data, nothing identifies the external account, so no
        // request is sent.
        if(rowData.row.getAdditionalData() != null) {
            Map<String, String> parms = new HashMap<String, String>();
            // Identifies the account to the service by item, item account, container and external
            // account type, all read from the row's additional data.
            parms.put("itemId", rowData.row.getAdditionalData().getItemId());
            parms.put("itemAccountId", rowData.row.getAdditionalData().getItemAccountId());
            parms.put("containerType", rowData.row.getAdditionalData().getContainerType());
            parms.put("externalAcctType", rowData.row.getAdditionalData().getExternalAcctType());
            
            // Create ASI request
            USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
                      "/inet/bank_mobile_services/ExternalAccountDetailAndTransactionsAdapter", 
                      "getExternalBankAccountDetailAndTransactions", "1",
                      parms, 
                      AccountDetails.class);
            
            try {        
                // The fragment itself is passed along with the request. A failure to start the
                // call is only logged, and this method does not touch the views again.
                ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, this);
            } catch (Exception e) {
                Logger.e("getExternalBankAccountDetails ASI call exception="+e);
            }
        }
    }
    
    @Override
    protected void getBankAccountDetails(String encryptedKey, String searchId, String mergeTransAmount,
            String totalTransCount, String rowNumber){

        // Builds a request for a further page of transactions. The encrypted key, the start index
        // from getStartIndex and the row number are sent on every call.
        Map<String, String> parms = new HashMap<String, String>();
        
        parms.put("encryptedKey",encryptedKey);
        parms.put("startIndex", getStartIndex());
        parms.put("rowNumber", rowNumber);
        // The search id, total count and external account fields are added only when the earlier
        // response's load-more parameters carry a non-empty external account type. Otherwise the
        // request holds just the three fields above.
        if (details != null && details.getLoadMoreInfo() != null && details.getLoadMoreInfo().getRequestParams() != null &&
                !TextUtils.isEmpty(details.getLoadMoreInfo().getRequestParams().getExternalAcctType())) {
            parms.put("transactionSearchId", searchId);
            parms.put("totalTransCount", totalTransCount);
            parms.put("itemAccountId", details.getLoadMoreInfo().getRequestParams().getItemAccountId());
            parms.put("externalAcctType", details.getLoadMoreInfo().getRequestParams().getExternalAcctType());
            parms.put("containerType", details.getLoadMoreInfo().getRequestParams().getContainerType());
            parms.put("itemId", details.getLoadMoreInfo().getRequestParams().getItemId());
        }
        
        // Create ASI request
        USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
                "/inet/bank_mobile_services/ExternalAccountDetailAndTransactionsAdapter", 
                "getExternalBankAccountDetailAndTransactions", "1",
                parms, 
                AccountDetails.class);
        
        try {        
            ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, this);
        } catch (Exception e) {
            Logger.e("getAccountDetails ASI call exception="+e);
        }
    }
    
    @Override
    protected boolean isResponseForGeneratedTransactions(USAAServiceRequest request) {
        // Accepts both the external operation name and the internal bank details operation name,
        // so a response from either is treated as carrying the generated transactions.
        return ("getExternalBankAccountDetailAndTransactions".equals(request.getOperationName()) ||
                "getBankAccountDetailAndTransactions".equals(request.getOperationName()));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        addDepositAndTransferMenuItems(menu);
    }
    
    @Override
    protected void customizeHeader() {
        super.customizeHeader();
        BankAccountDetailsHeaderDetailsLine lineDetails = null;
        // Only the first non-empty value is used, in the order available credit, interest rate,
        // maturity date. For example, details with both an interest rate and a maturity date show
        // just the interest rate line.
        if (details != null && details.getDetail() != null && !TextUtils.isEmpty(details.getDetail().getAvailableCredit())) {
            lineDetails = new BankAccountDetailsHeaderDetailsLine(details.getDetail().getAvailableCreditLabel(), 
                    details.getDetail().getAvailableCredit(),
                    "Available Credit");
        }
        else if (details != null && details.getDetail() != null && !TextUtils.isEmpty(details.getDetail().getInterestRate())) {
            lineDetails = new BankAccountDetailsHeaderDetailsLine(details.getDetail().getInterestRateLabel(), 
                    details.getDetail().getInterestRate(),
                    "Interest Rate");
        }
        else if (details != null && details.getDetail() != null && !TextUtils.isEmpty(details.getDetail().getMaturityDate())) {
            lineDetails = new BankAccountDetailsHeaderDetailsLine(details.getDetail().getMaturityDateLabel(), 
                    details.getDetail().getMaturityDate(),
                    "Maturity Date");
        }
        
        // When none of the three values is present, the header stays as the parent's
        // customizeHeader set it.
        if(lineDetails != null) {
            header.setSingleLineInDetailsHeader(lineDetails,
                    2, 2);
        }
    }
    
    @Override
    protected Map<String, String> getManualTransactionRequest() {
        // Starts from the parent's request map and adds the external account fields to it. The
        // same map is returned whether or not they were added.
        Map<String, String> serviceParams = super.getManualTransactionRequest();

        Logger.i("Inside getExternalManualTransactions");

            // Precondition: the row's additional data and its container type must be non-null,
            // because isEligibleExtAccount reads them directly. The account type goes under the
            // key acctType here, not externalAcctType.
            if (isEligibleExtAccount()) {

                serviceParams.put("itemAccountId", rowData.row
                        .getAdditionalData().getItemAccountId());
                serviceParams.put("containerType", rowData.row
                        .getAdditionalData().getContainerType());
                serviceParams.put("acctType", rowData.row
                        .getAdditionalData().getExternalAcctType());
                serviceParams.put("isExternalAccount", "true");
            }
            return serviceParams;

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true, so the branch that opens the manual-transaction screen reports the
        // item as handled. Any other item returns the parent's result.
        boolean toReturn = true;
        // cav type 7: external bank account
        if (isPFMOptedIn && R.menu.add_manual_transaction_menu == item.getItemId() && rowData.row.getCavType() == 7) {
            // Opens the manual-transaction screen with values taken both from the received details
            // (surrogate key, container type, balance, item account id) and from the row.
            // onItemClick makes the same call.
            Fragment f = ExternalBankAccountManualTransactionFragment.newInstance(
                    accounts, 
                    details.getDetail().getSurrogateKey(), 
                    rowData.row.getAdditionalData().getAcctType(),
                    details.getDetail().getContainerType(),
                    rowData.row.getAdditionalData().getEncryptedKey(),
                    details.getDetail().getCurrentBalance(),
                    rowData.row.getAcctNickName(),
                    rowData.row.getAcctNumber(),
                    details.getDetail().getItemAccountId(),
                    -1);

            addFragmentWithCustomAnimations(f);
        }
        else {
            toReturn = super.onOptionsItemSelected(item);
        }
        
        return toReturn;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        AccountDetailTransactions item = (AccountDetailTransactions) listView.getItemAtPosition(position);
        
        // A negative position neither opens a screen nor reaches the parent handler.
        if (position >= 0) {
        // A row whose manual transaction id equals "ADD_MANUAL_TRANSACTION_BUTTON" acts as the add
        // button, but only when the cav type equals the ordinal of CavAccounts.BANK_EXTERNAL. Any
        // other click goes to the parent.
        if (!TextUtils.isEmpty(item.getManualTransactionId()) 
                && "ADD_MANUAL_TRANSACTION_BUTTON".equals(item.getManualTransactionId())
                && rowData.row.getCavType() == CAVAccountUtils.CavAccounts.BANK_EXTERNAL.ordinal()) {
            Fragment f = ExternalBankAccountManualTransactionFragment.newInstance(
                    accounts, 
                    details.getDetail().getSurrogateKey(), 
                    rowData.row.getAdditionalData().getAcctType(),
                    details.getDetail().getContainerType(),
                    rowData.row.getAdditionalData().getEncryptedKey(),
                    details.getDetail().getCurrentBalance(),
                    rowData.row.getAcctNickName(),
                    rowData.row.getAcctNumber(),
                    details.getDetail().getItemAccountId(),
                    -1);

            addFragmentWithCustomAnimations(f);
        }
        else {
            super.onItemClick(parent, v, position, id);
            }
        }
    }
    
     /**
     * Determines if transactions should be requested for an external account
     * Should apply only to the following containerTypes and accounttypes
     * EXTCARD credit/debit, EXTBANK savings/checkings
     */
    private boolean isEligibleExtAccount(){
        // For EXTCARD, only credit and debit qualify; any other container must be EXTBANK with
        // savings or checkings. So EXTCARD with savings gives false and EXTBANK with checkings
        // gives true. Every comparison is case-sensitive.
        return (rowData.row.getAdditionalData().getContainerType()
                .equals("EXTCARD") ? (rowData.row
                .getAdditionalData().getExternalAcctType()
                .equals("credit") || rowData.row.getAdditionalData()
                .getExternalAcctType().equals("debit"))
                : (rowData.row
                .getAdditionalData().getContainerType()
                .equals("EXTBANK") && (rowData.row
                .getAdditionalData().getExternalAcctType()
                .equals("savings") || rowData.row
                .getAdditionalData().getExternalAcctType()
                .equals("checkings"))));
    }
}
