/*
 * Shows the details of one money transfer passed in through the launching intent, and lets the
 * user cancel it when its status allows. onCreate reads the transaction object, an optional detail
 * object and a flag string from the intent extras, then fills the view sections from them. The
 * cancel button leads to a confirmation dialog, then a progress dialog and an asynchronous cancel
 * request built by makeRequest. The result comes back through onResponse or onErrorResponse, which
 * close the progress dialog and tell the user the outcome. A successful cancel finishes the
 * activity with RESULT_OK.
 */
package com.callenix.mobile.android.app.eft;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.eft.dataobjects.P2PTransferDetailsDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyActivityDO;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneyUtils;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Activity for displaying the money transfer details.
 */
public class TransactionActivity  extends BaseActivity implements IClientServicesDelegate {

	/**
	 * Main record for the screen. Every section in onCreate, makeRequest and the response handlers
	 * reads from it. Nothing is filled in when the intent carries no "RowDataObject".
	 */
	private SendMoneyActivityDO transactionDO;
	
	/**
	 * Optional detail record. When present, it supplies the status, memo, pay key, recipient and
	 * account, and decides whether a cancel is offered.
	 */
	private P2PTransferDetailsDO p2pDetailDO;
	
	/**
	 * Created only when the user confirms a cancel, so both response callbacks check it for null
	 * before dismissing.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Holds the activity so the anonymous click listener can pass it to the dialog helper, because
	 * inside that listener "this" is the listener itself.
	 */
	Context context;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentViewWithActionBar(R.layout.p2p_transaction_activity, "Transaction Detail");
		context = this;
		transactionDO = (SendMoneyActivityDO) getIntent().getSerializableExtra("RowDataObject");
		p2pDetailDO = (P2PTransferDetailsDO) getIntent().getSerializableExtra("RowDataObjectP2P");
		// A value of "true", in any case, selects the layout built from transactionDO alone. Any
		// other value, including a missing extra, uses the detail-object path, which fills the
		// screen only when p2pDetailDO is non-null.
		String differentiator = (String) getIntent().getSerializableExtra("notP2PFlow");
		Logger.i("Inside the new activity");
		Logger.i("response in details is " + transactionDO);
		Logger.i("Details response is" + p2pDetailDO);
		if(transactionDO != null)
			Logger.i("Response trans vo is " + transactionDO.getAmount() + transactionDO.getFromAccount() + transactionDO.getPaypalTransID());
		TextView date = (TextView) findViewById(R.id.date);
		TextView act = (TextView) findViewById(R.id.actName);
		TextView amtStatus = (TextView) findViewById(R.id.actMoney);
		TextView transStatus = (TextView) findViewById(R.id.status);
		TextView toAccountLabel = (TextView) findViewById(R.id.toAccntLable);
		TextView toAccountNickName = (TextView) findViewById(R.id.toAccntName);
		TextView toAccount = (TextView) findViewById(R.id.toAccntNumb);
		TextView payeeMailOrPhone = (TextView) findViewById(R.id.emailLabel);
		TextView memoLabel = (TextView) findViewById(R.id.memoLabel);
		TextView payPalIdLabel = (TextView) findViewById(R.id.payPalIdLabel);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		TextView email = (TextView) findViewById(R.id.email);
		TextView transactionId = (TextView) findViewById(R.id.dTransId_num);
		TextView transactionIdLabel = (TextView) findViewById(R.id.dTransId);
		TextView payPalId = (TextView) findViewById(R.id.payPalId);
		TextView memo = (TextView) findViewById(R.id.memo);
		
		if(transactionDO != null){
			// In this branch p2pDetailDO is not read for the status or the recipient. Email is
			// shown first, then the phone number; if neither exists, both the label and the value
			// are hidden.
			if("true".equalsIgnoreCase(differentiator)){
				setAccountDetailsLayout(date, act, amtStatus);
				//First Section
				transStatus.setText(transactionDO.getTransactionStatus());
				if(!StringFunctions.isNullOrEmpty(transactionDO.getRecipientEmail()))
					email.setText(transactionDO.getRecipientEmail());
				else if(!StringFunctions.isNullOrEmpty(transactionDO.getRecipientPhoneNumber())){
					payeeMailOrPhone.setText("Payee's Phone:");
					email.setText(transactionDO.getRecipientPhoneNumber());
				}
				else{
					payeeMailOrPhone.setVisibility(View.GONE);
					email.setVisibility(View.GONE);
				}
				
				if(!StringFunctions.isNullOrEmpty(transactionDO.getMemo())){
					memoLabel.setVisibility(View.VISIBLE);
					memo.setVisibility(View.VISIBLE);
					memo.setText(transactionDO.getMemo());
				}
				
			}
			else{

				if(p2pDetailDO != null){
					setAccountDetailsLayout(date, act, amtStatus);
					String[] paypalStatuses = getResources().getStringArray(R.array.p2p_transfer_status_codes);
					// The status code indexes the resource array only when it is strictly between
					// 0 and the array length. With five entries, status 3 shows entry 3, while
					// status 0 or 5 falls back to the transaction's own status text, so entry 0 is
					// never shown.
					if(p2pDetailDO.getStatus() < paypalStatuses.length && p2pDetailDO.getStatus() > 0)
						transStatus.setText(paypalStatuses[p2pDetailDO.getStatus()]);
					else
						transStatus.setText(transactionDO.getTransactionStatus());
					// The memo is shown even when it is empty. The pay key row is shown only when
					// a key exists.
					if("P2P".equalsIgnoreCase(transactionDO.getTransferType())||
							"ptop".equalsIgnoreCase(transactionDO.getTransferType())){
						memoLabel.setVisibility(View.VISIBLE);
						memo.setVisibility(View.VISIBLE);
						memo.setText(p2pDetailDO.getMemo());
						if(!StringFunctions.isNullOrEmpty(p2pDetailDO.getPayKey())){
							payPalIdLabel.setVisibility(View.VISIBLE);
							payPalId.setVisibility(View.VISIBLE);
							payPalId.setText(p2pDetailDO.getPayKey());
						}
						else{
							payPalIdLabel.setVisibility(View.GONE);
							payPalId.setVisibility(View.GONE);
						}
							
					}
					//First Section					
					if(!StringFunctions.isNullOrEmpty(p2pDetailDO.getRecipientEmail()))
						email.setText(p2pDetailDO.getRecipientEmail());
					else if(!StringFunctions.isNullOrEmpty(p2pDetailDO.getRecipientPhone())){
						payeeMailOrPhone.setText("Payee's Phone:");
						email.setText(p2pDetailDO.getRecipientPhone());
					}
					else{
						payeeMailOrPhone.setVisibility(View.GONE);
						email.setVisibility(View.GONE);
					}
						
					
				}
			}
				// Runs for both branches. Only the "Transfer" type gets the receiving-account
				// section, and the "Account #" text is set only when an account number exists.
				if("Transfer".equalsIgnoreCase(transactionDO.getTransferType())){
					//Set the receiving account visible.
					//Second Section(Only for the transfer type account.)
					toAccountLabel.setVisibility(View.VISIBLE);
					toAccountNickName.setVisibility(View.VISIBLE);
					toAccountNickName.setText(transactionDO.getToAccountDesc());
					toAccount.setVisibility(View.VISIBLE);
					if(!StringFunctions.isNullOrEmpty(transactionDO.getToAccount()))
						toAccount.setText("Account #" + transactionDO.getToAccount());
				}
			//third section	
			if(!StringFunctions.isNullOrEmpty(transactionDO.getConfirmationNumber())){
				
				transactionIdLabel.setVisibility(View.VISIBLE);
				transactionId.setVisibility(View.VISIBLE);
				if("M2M".equalsIgnoreCase(transactionDO.getTransferType()))
					transactionIdLabel.setText("Confirmation Number:");
				else if("ptop".equalsIgnoreCase(transactionDO.getTransferType())){
					transactionIdLabel.setText("Transaction ID:");
				}
					transactionId.setVisibility(View.VISIBLE);
					String number = MoveMoneyUtils.trimLeadingZeros(transactionDO.getConfirmationNumber());
					transactionId.setText(number);
				}
			else if(!StringFunctions.isNullOrEmpty(transactionDO.getTransactionId())){
				transactionIdLabel.setVisibility(View.VISIBLE);
				transactionId.setVisibility(View.VISIBLE);
				transactionIdLabel.setText("Transaction ID:");
				transactionId.setText(transactionDO.getTransactionId());
			}
			
			// Cancel is offered for these three status strings (case ignored) or when the detail
			// record's status code is 0, the same code the status lookup above skips.
			if("Scheduled".equalsIgnoreCase(transactionDO.getTransactionStatus()) || 
					"Pending".equalsIgnoreCase(transactionDO.getTransactionStatus()) ||
					"Not Claimed".equalsIgnoreCase(transactionDO.getTransactionStatus()) ||
					(p2pDetailDO != null && p2pDetailDO.getStatus() == 0)){
					//set the cancel button
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						DialogHelper.showGenericChoiceDialog(
								context,
								"Confirmation",
								"Are you sure you want to cancel this transaction?",
								0,
								"No",
								new DialogInterface.OnClickListener() {
									// Choosing "No" only closes the dialog; no request is made.
									public void onClick(DialogInterface dialog,
											int id) {
									}
								},
								"Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The progress dialog can be cancelled by the user, and
										// doing so finishes the activity while the cancel request
										// may still be in flight.
										progressDialog = ProgressDialog.show(TransactionActivity.this, "Please Wait", "Canceling ...", true, true, new DialogInterface.OnCancelListener() {
											
											@Override
											public void onCancel(DialogInterface arg0) {
												finish();
												
											}
										});
										ClickTrail.getInstance(R.string.SendMoney, R.string.SendMoney_Clicktrail).logClicktrail("CanceledP2PTransaction");
										makeRequest();
										
									}

								});											
										
						
								
								
					}});
				
			}
			
		}
	
	}

	/**
	 * Builds the cancel request from transactionDO and sends it without blocking. The reply
	 * arrives through this activity's onResponse or onErrorResponse.
	 */
	private void makeRequest() {

		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest serviceRequest = new USAAServiceRequest();
		serviceRequest.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
		serviceRequest.setOperationName("cancelFundsTransfer");
		serviceRequest.setOperationVersion("1");
		serviceRequest.setResponseObjectType(String.class);			
		String confrmtnNum = transactionDO.getConfirmationNumber();
		String transID = transactionDO.getTransactionId();
		String P2PProviderValue=null;
		// The provider parameter depends on the transfer type: one value for P2P or ptop, another
		// for M2M, and null for every other type.
		if("P2P".equalsIgnoreCase(transactionDO.getTransferType()) || "ptop".equalsIgnoreCase(transactionDO.getTransferType()))
			P2PProviderValue = "PayPal";
		else if("M2M".equalsIgnoreCase(transactionDO.getTransferType()))
			P2PProviderValue = "EasyPay";
		// request Parameters as name/value pairs
		serviceRequest
				.setRequestParameter("FTconfrmtnNum",
						confrmtnNum);
		serviceRequest.setRequestParameter("transID",
				transID);
		serviceRequest.setRequestParameter("P2PProvider",P2PProviderValue);
		
		ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
		
		// This method will make the service request in the background and loading
		// the delegate on appropriate return of information.
		invoker.processRequestAsynchronously(serviceRequest, this);
		
	
	}

	
	/**
	 * Fills the date, account and amount rows shared by both layout branches. The account text
	 * prefers "description #number", then the detail record's account, then "#number". For
	 * example, description "Checking" with number 1234 gives "Checking #1234". The amount is
	 * wrapped as "($amount)".
	 */
	private void setAccountDetailsLayout(TextView date, TextView act,
			TextView amtStatus) {
		String formattedDate = MoveMoneyUtils.conversionOfDate(transactionDO.getTransactionDate(), true);
		date.setText(formattedDate);
		String account = "#"+transactionDO.getFromAccount();
		if(!StringFunctions.isNullOrEmpty(transactionDO.getFromAccountDesc()))
			account = transactionDO.getFromAccountDesc() + " #" + transactionDO.getFromAccount();
		else if(p2pDetailDO != null && !StringFunctions.isNullOrEmpty(p2pDetailDO.getAccount()))
			account = p2pDetailDO.getAccount();
		else
			Logger.i("no account name given");
		act.setText(account);
		amtStatus.setText("($" + transactionDO.getAmount()+ ")");
	}
	
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException exception) {
		// Covers a failure in the service call itself. It shows only a toast and leaves the
		// activity open.
		if(progressDialog != null)
			progressDialog.dismiss();
		DialogHelper.showToastMessage("Error retrieving data");	
		
	}

	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		if(progressDialog != null)
		progressDialog.dismiss();
		// On success, the activity reports RESULT_OK to its caller and closes only after the user
		// dismisses the alert. P2P and ptop transfers use a string-resource message instead of the
		// generic one.
		if(response.isSuccessful()){
			String message = "Transfer has been canceled.";
			if("P2P".equalsIgnoreCase(transactionDO.getTransferType()) ||
					"ptop".equalsIgnoreCase(transactionDO.getTransferType()))
				message = getResources().getString(R.string.p2p_paypal_transaction_cancelled);
			com.callenix.mobile.android.inf.utils.DialogHelper.showAlertDialog(
					this, 
					"Payment Canceled", 
					message,
					0, 
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface parentDialog,
								int buttonId) {
							TransactionActivity.this.setResult(RESULT_OK);
							TransactionActivity.this.finish();
						}
					}				
				);
			
		}
		else{
			// Shows the first server display message when there is at least one, otherwise a
			// generic error. In both cases the activity stays open.
			if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
			com.callenix.mobile.android.inf.utils.DialogHelper.showAlertDialog(
					this, 
					"Error", 
					response.getDisplayMessages()[0].getMsgText(),
					0, 
					new DialogInterface.OnClickListener() {
		
						public void onClick(
								DialogInterface parentDialog,
								int buttonId) {
						}
					}				
				);
			else
				com.callenix.mobile.android.inf.utils.DialogHelper.showAlertDialog(
						this, 
						"Error", 
						"There was a system error.",
						0, 
						new DialogInterface.OnClickListener() {
			
							public void onClick(
									DialogInterface parentDialog,
									int buttonId) {
							}
						}				
					);

		}
		
	}

}
