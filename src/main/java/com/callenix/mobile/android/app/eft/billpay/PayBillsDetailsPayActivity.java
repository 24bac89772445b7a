package com.callenix.mobile.android.app.eft.billpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.dataobjects.TasksDO;
import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayManagePagerAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayAccountDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDetailsDO;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

import java.util.HashMap;
import java.util.Map;

/**
 * Details screen for a single bill in Bill Pay. The views include Pay, Activity, and Manage,
 * shown as tabs in a pager (phone) or as a pay form beside a tabbed pager (tablet).
 *
 * Intent keys read by this screen:
 * 
 * payeekey 					: The payee key of the selected bill
 * RecentPayment				: Last payment received
 * BillPayNotifFlag				: Notification flag
 * DelegatorKey					: Delegator key, if any
 * contextParameters			: Parms used in the deep dive case
 * isDeepDive					: Whether the screen was opened through a deep dive
 * BillPayAccountName			: Name of account     
 * BillPayAccountNumber 		: Account number  
 */
public class PayBillsDetailsPayActivity extends BaseServicesActivity implements ViewPager.OnPageChangeListener,
PayBillsActivityDetailsCallback, PayBillsDetailsPayFormFragment.Callbacks, PayBillsManageBillFragment.Callbacks,
PayBillsTransactionDetailsCallback, ServicesDelegateFragment.Callbacks, ITaggablePage
{
		
    private ServicesDelegateFragment payBillsServicesDelegateFragment;
	private BillPayManagePagerAdapter billPayManagePagerAdapter;
	
	private PayBillsDetailsPayFormFragment payBillsSingleBillPayFormFragment;
	private PayBillsActivityListFragment payBillsSingleBillActivityFragment; 
	private PayBillsManageBillFragment payBillsSingleBillManagementFragment;
	private PayBillsTransactionDetailsDialogFragment payBillsTransactionDetailsDialogFragment;
	
	private boolean shouldRefreshBillPayActivityList = false;
	    
    private String payeeKey;
    private String lastPayment;
    private int notifFlag;
    private String delegatorKey = "";	

    private BillPayAccountDO selectedAccount;
    private String paymentDate;
    private String paymentAmount;
    private String memoText;
    private String paymentIsPrincipal;
    private String paymentOptionId;
    
    private String accountBalance = "";
    private String minimumPaymentDue = "";
    private String statement = "";
    
    private BillPayDetailsDO billDetails;
    
    Intent dataGlobal = null;
    
	// View pager implementation fields
	private ViewPager viewPager;
	
	// Progress dialog
    private DialogHelper.ProgressDialogFragment progressDialog;
    
	// Context parameters passed in for the deep dive case
	private Parms parms;
	
	private String validatePaymentMessage;
	private boolean isTablet = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("quill PayBillsDetailsPayActivity onCreate");
		
		payeeKey = this.getIntent().getStringExtra("payeekey");
        lastPayment = this.getIntent().getStringExtra("RecentPayment");
        notifFlag = this.getIntent().getIntExtra("BillPayNotifFlag", 0);
		delegatorKey = this.getIntent().getStringExtra("DelegatorKey");
		
		// Context parameters are used in the deep dive case
		parms = this.getIntent().getParcelableExtra("contextParameters");	
		
		// check for deep dive
		if(this.getIntent().getBooleanExtra("isDeepDive", false)){
			//it is deepdive case
			if(parms!=null){
				payeeKey = parms.getPayeeKey();
				notifFlag = 2;
			}
		} else {
			payeeKey = this.getIntent().getStringExtra("payeekey");
			lastPayment = this.getIntent().getStringExtra("RecentPayment");
	        notifFlag = this.getIntent().getIntExtra("BillPayNotifFlag", 0);
			delegatorKey = this.getIntent().getStringExtra("DelegatorKey");
		}
        
		if(payeeKey == null)
			Logger.i("PayBillsDetailsPayActivity error : Payee key is null"); 
					
		// Set initial content view
		setContentView(R.layout.activity_pay_bills_details_parent);
		    
		if(savedInstanceState == null){
			paymentAmount = null;
			paymentDate = null; 
			selectedAccount = null;		
			memoText = null;
			paymentIsPrincipal = "0";
			
			// Create services delegate fragment that will be used for all services calls and attach to
			// activity for communication and to ensure that orientation changes will not affect the service calls.
			payBillsServicesDelegateFragment = new ServicesDelegateFragment();
			// The delegate is retained across configuration changes, so requests still in flight
			// can deliver their results to the re-created activity. The tag must match the lookup
			// used on re-creation.
			payBillsServicesDelegateFragment.setRetainInstance(true);
			getSupportFragmentManager().beginTransaction().add(
					payBillsServicesDelegateFragment, "PaymentServicesDelegateFramgentTag").commit();
			
		}
		else {
			//page got reconstructed
			//load last state
            if (selectedAccount == null) {
                loadPaymentDetails(savedInstanceState);
            }
            
			// re-acquire the service delegate we need to attach 
			if (payBillsServicesDelegateFragment == null)
			{
				payBillsServicesDelegateFragment = (ServicesDelegateFragment) 
						getSupportFragmentManager().findFragmentByTag("PaymentServicesDelegateFramgentTag");
			} 
			
			// need to re-create the warning dialog
			validatePaymentMessage = savedInstanceState.getString("VALIDATE_PAYMENT_MESSAGE");
			// This puts the confirmation dialog back after re-creation. All three listeners clear
			// validatePaymentMessage, so any answer stops the dialog from coming back.
			if (!TextUtils.isEmpty(validatePaymentMessage)){
				DialogHelper.showGenericChoiceDialog(this, 
						getString(R.string.dialogHelperDefTitle), validatePaymentMessage, 
						-1, 
						getString(R.string.submit), submitPaymentListener, 
						getString(R.string.cancel), cancelSubmitListener, 
						cancelValidateDialogListener );
			}
			
		}
		// Set up pager. If the phone pager is not in the layout, use the tablet layout.
		viewPager = (ViewPager) findViewById(R.id.pay_bills_pager);
		// The tablet layout is recognised by the absence of the phone pager id. The viewPager
		// field is then reassigned to the tablet pager.
		if(viewPager == null){
			isTablet = true;
		}
		
		
		if(isTablet == false){
			
			
			BillPayPagerAdapter billPayPagerAdapter = new BillPayPagerAdapter(getSupportFragmentManager(), this);
			viewPager.setAdapter(billPayPagerAdapter);
			
			// Adds tab functionality
			USAAPagerTabStrip tabStrip = (USAAPagerTabStrip) findViewById(R.id.pay_bills_tabs);
			tabStrip.setOnPageChangeListener(this);
			tabStrip.setViewPager(viewPager);
			// Bill details are fetched only on first creation. A re-created activity sends no new
			// request here.
			if(savedInstanceState == null){
				// make service call
				getBillPayDetails();
			}
		} // tablet case: pay form in a frame beside a tabbed pager
		else {
			Logger.i("PayBillsDetailsPayActivity onCreate isTablet case");
			
			// find views and instantiate tablet fragments
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.pay_bills_frame);
			
			// instantiate viewpager
			this.viewPager = (ViewPager) findViewById(R.id.pay_bills_tablet_pager);
			
			// instantiate pageradapter
			billPayManagePagerAdapter = new BillPayManagePagerAdapter(getSupportFragmentManager(), 
					payeeKey, delegatorKey, this);
			
			if(savedInstanceState == null){
				Logger.i("PayBillsDetailsPayActivity onCreate isTablet case savedInstanceState == null");
				
				// The form fragment is added to the frame before the request goes out, so the
				// response has a fragment to fill.
				if(payBillsSingleBillPayFormFragment == null){
					payBillsSingleBillPayFormFragment = new PayBillsDetailsPayFormFragment();
					getSupportFragmentManager().beginTransaction().add(
							R.id.pay_bills_frame, payBillsSingleBillPayFormFragment).commit();
					
					// make service call
					getBillPayDetails();
				}
				
				viewPager.setAdapter(billPayManagePagerAdapter);
			
				USAAPagerTabStrip tabStrip = (USAAPagerTabStrip) findViewById(R.id.pay_bills_tabs_special);
				tabStrip.setOnPageChangeListener(this);
				tabStrip.setViewPager(viewPager);
			} 
			else {
				// get fragments from system
				if(frameLayout != null)
					payBillsSingleBillPayFormFragment = (PayBillsDetailsPayFormFragment) getSupportFragmentManager().findFragmentById(R.id.pay_bills_frame);
				
				viewPager.setAdapter(billPayManagePagerAdapter);
							
				USAAPagerTabStrip tabStrip = (USAAPagerTabStrip) findViewById(R.id.pay_bills_tabs_special);
				tabStrip.setOnPageChangeListener(this);
				tabStrip.setViewPager(viewPager);
			}
		}
		
		// Set page title and subtitle. If deep dive, use contextParameters to get that information
		if (this.getIntent().getBooleanExtra("isDeepDive", false)) {
			// In a deep dive, parms is dereferenced without a check, so a deep-dive intent must
			// carry contextParameters.
			this.setTitle(parms.getBillName());
			this.getActionBar().setSubtitle(String.valueOf(parms.getAcctNum()));
		}
		else{
			// get name from intent
			this.setTitle(this.getIntent().getStringExtra("BillPayAccountName"));
			this.getActionBar().setSubtitle(this.getIntent().getStringExtra("BillPayAccountNumber"));
		}
		
		
	}
	
	public void getBillPayDetails(){
		invoker = ClientServicesInvoker.getInstance();

		// Create parms for service call
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("payeekey", payeeKey);
		
		// The delegator key is sent only when it is non-empty. TextUtils.isEmpty also treats null
		// as empty.
		if(!TextUtils.isEmpty(delegatorKey)){
			parameters.put("delegatorKey", delegatorKey);
		}

		// Get Service Request
		USAAServiceRequest sr = getServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService",
				"getBillToPay", "3", parameters, BillPayDetailsDO.class);

		// Go async
		invoker.processRequestAsynchronously(sr, payBillsServicesDelegateFragment);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		boolean statusFlag = super.onCreateOptionsMenu(menu);
		return statusFlag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
    public void validatePayment() {
    	invoker = ClientServicesInvoker.getInstance();
		showProgressDialog("Validating...Please Wait");

		 
		// Create parms for service call
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("payeekey", payeeKey);
		// selectedAccount must be non-null here. onPaySubmit loads it from the form bundle just
		// before calling this method.
		parameters.put("accountkey", selectedAccount.getAccountKey());
		parameters.put("paymentdate", paymentDate);
		parameters.put("paymentamount", paymentAmount);
		parameters.put("isprincipalpmt", paymentIsPrincipal);
		parameters.put("paymentoption", paymentOptionId);
		if(!TextUtils.isEmpty(memoText)){
			parameters.put("memo", memoText);
		}
		if(!TextUtils.isEmpty(delegatorKey)){
			parameters.put("delegatorKey", delegatorKey);
		}

		// Get Service Request
		USAAServiceRequest sr = getServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService", "validatePayment", "2",
				parameters, String.class);

		// Go async
		invoker.processRequestAsynchronously(sr, payBillsServicesDelegateFragment);
		
    }

    public void sendPayment() {
		showProgressDialog(null);
		
		invoker = ClientServicesInvoker.getInstance();
 
		// Create parms for service call
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("payeekey", payeeKey);
		parameters.put("accountkey", selectedAccount.getAccountKey());
		parameters.put("paymentdate", paymentDate);
		parameters.put("paymentamount", paymentAmount);
		parameters.put("isprincipalpmt", paymentIsPrincipal);
		parameters.put("paymentoption", paymentOptionId);
		if(!TextUtils.isEmpty(memoText)){
			parameters.put("memo", memoText);
		}
		if(!TextUtils.isEmpty(delegatorKey)){
			parameters.put("delegatorKey", delegatorKey);
		}

		// Get Service Request
		USAAServiceRequest sr = getServiceRequest(
				"/inet/ent_multipay_wicket/BillPayService", "submitPayment", "2",
				parameters, null);

		// Go async
		invoker.processRequestAsynchronously(sr, payBillsServicesDelegateFragment);
    }

    private void loadPaymentDetails(final Bundle paymentDetails) {
		// set all local variables from the bundle
		selectedAccount = paymentDetails.getParcelable("ACCOUNT");
		paymentAmount = paymentDetails.getString("AMOUNT");
		paymentDate = paymentDetails.getString("ARRIVAL_DATE");
        // This is the reverse of onSaveInstanceState: true becomes "1" and false becomes "0".
        final boolean isPrincipalPayment = paymentDetails.getBoolean("ISPRINICIPALPMT", false);
        if (isPrincipalPayment) {
        	paymentIsPrincipal = "1";
        } else {
        	paymentIsPrincipal = "0";
        }
        paymentOptionId = paymentDetails.getString("PAYMENTOPTION");
        memoText = paymentDetails.getString("MEMO");

    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save values as bundle
		outState.putParcelable("ACCOUNT", selectedAccount);
		outState.putString("AMOUNT", paymentAmount);
		outState.putString("ARRIVAL_DATE", paymentDate);
        // The key is spelled the same way in loadPaymentDetails and must stay that way for the two
        // to match. "1" maps to true and any other value, including null, maps to false.
        outState.putBoolean("ISPRINICIPALPMT", false);
        if ("1".equalsIgnoreCase(paymentIsPrincipal)) {
        	outState.putBoolean("ISPRINICIPALPMT", true);
        } else {
        	outState.putBoolean("ISPRINICIPALPMT", false);
        }
        outState.putString("PAYMENTOPTION", paymentOptionId);
        outState.putString("MEMO", memoText);
		outState.putString("DelegatorKey", delegatorKey);
		
		// Keep the pending validation message so the dialog can be shown again after re-creation
		outState.putString("VALIDATE_PAYMENT_MESSAGE", validatePaymentMessage);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void processResponse(USAAServiceRequest sr, USAAServiceResponse sResponse) {
		
		// The progress dialog is hidden before the isFinishing check, so it is dismissed even when
		// the activity is closing.
		hideProgressDialog(); // Always need to hide this			

		if (!isFinishing()) {
			//no matter what response we got, lets make sure our fragments are not null
				prepareFragments();
			
				
				// Responses are dispatched on both the operation name and the type of the response
				// object. The submitPayment request asks for no response class, so only its name
				// identifies it.
				if (sResponse != null && sResponse.getResponseObject() instanceof BillPayDetailsDO 
						&& "getBillToPay".equals(sr.getOperationName())) 
				{
					// Here getBillToPay
					this.billDetails = (BillPayDetailsDO) sResponse.getResponseObject();
					
					// process response
					processBillPayResponse();
					
					//end of get bill to pay 
				}
				
				// validation message returned, ask the user to confirm the payment
				else if (sResponse != null && sResponse.getResponseObject() instanceof String
						&& "validatePayment".equals(sr.getOperationName()) ){
					validatePaymentMessage = (String)sResponse.getResponseObject();
					DialogHelper.showGenericChoiceDialog(this,
							getString(R.string.dialogHelperDefTitle), validatePaymentMessage,
							-1, getString(R.string.submit), submitPaymentListener,
							getString(R.string.cancel), cancelSubmitListener, cancelValidateDialogListener);
					
					//end of validatePayment
				}
				else if(sResponse != null && !sResponse.isFailed() && "submitPayment".equals(sr.getOperationName())){
					// Here PaymentConfirmation is successful but might have service errors 
					StringBuilder msg = new StringBuilder();
					String str = null;
					Boolean error = false;
					// Only messages whose type is exactly "error" go into the alert. Messages of
					// other types are left out of msg.
					if (sResponse.getDisplayMessages() != null && sResponse.getDisplayMessages().length > 0){
						for(int i = 0; i < sResponse.getDisplayMessages().length; i++){
							str = sResponse.getDisplayMessages()[i].getMsgText();
							String typeError = sResponse.getDisplayMessages()[i].getType();
							if(str != null && typeError != null && "error".equals(typeError)){
								msg = msg.append(str).append("\n");
								error = true;
							}
						}
						// str holds the text of the last message only, so that is the only one
						// shown in the toast. If its text is null, this branch does not run.
						if(!error && str != null){	
							// NO errors but there are information messages in the displaymessages[]
							// show the display message as a toast, then finish
							DialogHelper.showToastMessage(str);
							// Result 2 is one of the codes that onActivityResult in this class
							// treats as a refresh of the activity list.
							this.getActivity().setResult(2);
							this.getActivity().finish();
							
						} else if (error){
							DialogHelper.showAlertDialog(this, "Payment Unsuccessful",
									msg.toString(), -1);
							//end of displaymessages[] inner if
						}
						//end of displaymessages!=null
					}
					else {
						/** need to update list so we must set the result and finish **/
						DialogHelper.showToastMessage("Payment Scheduled");
						this.getActivity().setResult(2);
						this.getActivity().finish();
					}
					//end of submitPayment
					
				// server returned error
				} else if (sResponse != null && sResponse.isFailed()) {
					StringBuilder msg = new StringBuilder();
					Boolean error = false;
					if (sResponse.getDisplayMessages() != null && sResponse.getDisplayMessages().length > 0)
					{
						for(int i = 0; i < sResponse.getDisplayMessages().length; i++){
							String str = sResponse.getDisplayMessages()[i].getMsgText();
							if(str != null){
								msg = msg.append(str).append("\n");
								error = true;
							}
						}
					}
						
					if (!error) {
							DialogHelper.showToastMessage("Request Failed. Please try again later.");
					} else {
						// Only the first message decides this branch. The "" + makes a null text
						// compare as "null", so equals never throws. The branch is reached only
						// when at least one non-null message exists.
						if ("System Error has occurred".equals("" + sResponse.getDisplayMessages()[0].getMsgText())) {
							DialogHelper.showToastMessage(msg.toString());
							// need to pop user back to a good fragment or activity
							getActivity().finish();
						} else {
							DialogHelper.showAlertDialog(this, "Payment Unsuccessful", msg.toString(), -1);							
						}
					}
				} else {
					// No usable response, go ahead and finish the activity.
					DialogHelper.showToastMessage("Request Failed");
					dismissProgressDialog();
					finish();
				}
				//end of master else
			}
		
	}

    @Override
    public void onPaySubmit(Bundle paymentDetails) {
		
		// store data
		loadPaymentDetails(paymentDetails); 
		
		// kick off the server side validation service
		validatePayment();
    }

	@Override
	public void launchAddAnAccount(String url) {
		
		Intent intent = new Intent(getApplicationContext(), WebPopupActivity.class);
		intent.putExtra("Url", url); 
		startActivityForResult(intent, 555);
	}
	
	private void showProgressDialog(String text) {

		// The text is used only when the dialog is first created. Later calls reuse the same
		// instance, so, for example, sendPayment after validatePayment still shows
		// "Validating...Please Wait".
		if (progressDialog == null) {

			if (text == null) {
				progressDialog = DialogHelper.ProgressDialogFragment.newInstance();
			} else {
				progressDialog = DialogHelper.ProgressDialogFragment.newInstance(text);
			}
		}
		progressDialog.setRetainInstance(true);
		progressDialog.show(getSupportFragmentManager(), "progressDialog");
	}

	
	private void hideProgressDialog() {
		// The dialog is looked up by tag rather than by the field, so a retained dialog is still
		// dismissed after re-creation, when progressDialog is null.
		DialogHelper.ProgressDialogFragment prevFrag = (DialogHelper.ProgressDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("progressDialog");
		if (prevFrag != null) {
			Logger.i("Quill hideProgressDialog");
			prevFrag.dismiss();
		}
	}
	
	@Override
	public void billActivitySelected(String paymentKey, boolean reload, String paymentDetail) {
		// with a pager and no pager-enabled flag, open the details screen; otherwise show a dialog
		if(viewPager != null && !getResources().getBoolean(R.bool.is_viewpager_enabled))
		{
			Logger.i("PayBillsDetailsPayActivity billActivitySelected phone case " );
			Intent i = new Intent(getActivity().getApplicationContext(), PayBillsTransactionDetailsActivity.class);
			i.putExtra("DelegatorKey", delegatorKey);
			i.putExtra("paymentkey", paymentKey);
			i.putExtra("paymentIndex", paymentDetail);
			startActivityForResult(i, 1);
			
		} else {
			// tablet case
			Logger.i("PayBillsDetailsPayActivity billActivitySelected isTablet case " );
			payBillsTransactionDetailsDialogFragment = PayBillsTransactionDetailsDialogFragment.newInstance(paymentKey, delegatorKey, paymentDetail);
			payBillsTransactionDetailsDialogFragment.setCallBack(this);
			payBillsTransactionDetailsDialogFragment.setDelegatorKey(delegatorKey);
			payBillsTransactionDetailsDialogFragment.show(getSupportFragmentManager(), "DialogFragment");
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("PayBillsDetailsPayActivity onActivityResult " + requestCode + ":" + resultCode);
		Logger.i(data);
		// Result codes 1 and 2 both mean the activity list must be refreshed. On tablets the
		// refresh goes through the manage adapter instead.
		if (2 == resultCode || 1 == resultCode) {
			// propagate if view details finished with this
			setResult(RESULT_OK);
			if (isTablet) {
				billPayManagePagerAdapter.refreshBillPayActivityList();
			} else {
				refreshBillPayActivityList();
			}
		}
		// a bill was updated or deleted, refresh the list when the user is returned to it
		else if (resultCode == RESULT_OK && requestCode == 3) {
			Logger.i("Quill calling refreshAfterUpdate");
			refreshAfterUpdate();
		}
		//when user edits and goes into the add account screen
		else if(requestCode == 555 && data != null && "true".equalsIgnoreCase(data.getStringExtra("update"))){
			getBillPayDetails();
		}
		// someone performed an edit elsewhere, refresh the list
		else if (data != null && data.getBooleanExtra("RefreshAfterUpdate", false)) {
			refreshAfterUpdate();
		}
	}

	@Override
	public void paymentCancelled() {
				
		// propagate if scheduled screen is cancelled
		setResult(RESULT_OK);

		// The manage adapter exists only in the tablet layout, so on phones only the result is
		// set.
		if(billPayManagePagerAdapter != null)
			billPayManagePagerAdapter.refreshBillPayActivityList();
		
	}
	
	@Override
	public void populateMenuOptionsForActivity(TasksDO[] tasks) {
	}
	
	@Override
	public void refreshAfterUpdate() {
		
		Intent data = new Intent();
		data.putExtra("RefreshAfterUpdate", true);
		// Set result,
		setResult(RESULT_OK, data);
		// and finish
		finish();	
	}
	
	private void refreshBillPayActivityList(){ 

		// If the activity fragment does not exist yet, the refresh is deferred. The phone adapter
		// runs it when it instantiates page 1.
		if (payBillsSingleBillActivityFragment != null) {
			payBillsSingleBillActivityFragment.refreshData();
		} else {
			shouldRefreshBillPayActivityList = true;
		}
	}

	/** Creates any of the bill's fragments that do not exist yet.
	 */
	public void prepareFragments(){
		if (payBillsSingleBillPayFormFragment == null) {
			payBillsSingleBillPayFormFragment = new PayBillsDetailsPayFormFragment();
		}
		
		if (payBillsSingleBillActivityFragment == null) {
			Logger.i("BillPayPagerAdapter payBillsSingleBillActivityFragment == null");
			payBillsSingleBillActivityFragment = PayBillsActivityListFragment.newInstance(1, payeeKey);
			payBillsSingleBillActivityFragment.setRetainInstance(true);
			
		}
		
		// The callback and delegator key are applied on every call, including calls where the
		// fragment already existed.
		payBillsSingleBillActivityFragment.setCallback(this);
		payBillsSingleBillActivityFragment.setDelegatorKey(delegatorKey);
		
		if (payBillsSingleBillManagementFragment == null) {
			payBillsSingleBillManagementFragment = PayBillsManageBillFragment.newInstance(payeeKey, delegatorKey);
		}
	}

	@Override
	public void onServiceResponse(USAAServiceRequest request, USAAServiceResponse response){
		// The delegate's callbacks are forwarded to the base activity's response handlers.
		this.onResponse(request,response);
	}
	@Override
	public void onServiceErrorResponse(USAAServiceRequest request, USAAServiceInvokerException error){
		this.onErrorResponse(request,error);
	}
	/**
	 * process service response for getBillToPay web service, build bundle and
	 * set it as the arguments of payBillsSingleBillPayFormFragment
	 */
	public void processBillPayResponse(){
		if (this.billDetails != null){
		// Go through the amount notification array as label/value pairs and compare labels for matches
			// Use the data to set the declared values
			if (this.billDetails.getAmountNotifications() != null) {
				// The array is read as label/value pairs: even indexes hold labels and odd indexes
				// hold values. For example, {"Account balance", "$120.00", "Minimum due",
				// "$25.00"} sets accountBalance to "$120.00" and minimumPaymentDue to "$25.00".
				for (int x = 0; x < this.billDetails.getAmountNotifications().length; x += 2) {
					// If the array has an odd length, the last label has no value and is skipped.
					// Pairs with an empty label or an empty value are skipped too, so the earlier
					// value, or "", stays in place.
					if (x + 1 < this.billDetails.getAmountNotifications().length
						&& !TextUtils.isEmpty(this.billDetails.getAmountNotifications()[x]) 
						&& !TextUtils.isEmpty(this.billDetails.getAmountNotifications()[x+1])) {
						// Labels are matched by substring in this order. A label that contains
						// "Account" is always taken as the balance, even if it also contains
						// "Statement".
						if (this.billDetails.getAmountNotifications()[x].contains("Account")) {
							this.accountBalance = this.billDetails.getAmountNotifications()[x+1];
						} else if (this.billDetails.getAmountNotifications()[x].contains("Minimum due") 
								|| this.billDetails.getAmountNotifications()[x].contains("Minimum amount due")) {
							this.minimumPaymentDue = this.billDetails.getAmountNotifications()[x+1];
						} else if (this.billDetails.getAmountNotifications()[x].contains("Statement")) {
							this.statement = this.billDetails.getAmountNotifications()[x+1];
						}
					}
				}
			}
			// Build bundle to populate fragment
			Bundle billDetailsBundle = new Bundle();
			billDetailsBundle.putString("PaymentDueDate", this.billDetails.getDueDate());  
			billDetailsBundle.putString("FirstAvailablePaymentDate", this.billDetails.getFirstAvailablePaymentDate());
			billDetailsBundle.putString("AccountBalance", this.accountBalance);
			billDetailsBundle.putString("Statement", this.statement);
			billDetailsBundle.putString("MinimumPaymentDue", this.minimumPaymentDue);
			billDetailsBundle.putString("LastPaymentReceived", this.lastPayment);
			billDetailsBundle.putString("BillSummary",  this.billDetails.getBillSummary());
			billDetailsBundle.putString("SubBillSummary", this.billDetails.getSubBillSummary());
			billDetailsBundle.putString("BillPayNotifNpc",  this.billDetails.getPncSummaryNPCMessage());
			
			billDetailsBundle.putInt("BillPayNotifFlag", this.notifFlag);
			
			billDetailsBundle.putParcelableArray("accountkey",       
					this.billDetails.getFundingAccounts());    
			billDetailsBundle.putStringArray("BillPayHolidayKey",  
					this.billDetails.getHolidaysString());        
			billDetailsBundle.putBoolean("BillPayAllowWeekendsKey", 
					this.billDetails.isAllowWeekends());            
			billDetailsBundle.putParcelableArray("HELOCSEGMENTS", 
					this.billDetails.getHelocSegments());
			billDetailsBundle.putBoolean("ISPRINICIPALPMT", 
					this.billDetails.isPrincipalPayment());
			billDetailsBundle.putString("PRINICIPALPMTGLOSSARY", 
					this.billDetails.getPrincipalPaymentGlossary());
			billDetailsBundle.putBoolean("BillPayShowMemo", 
					this.billDetails.isMemoEligible());
			billDetailsBundle.putBoolean("enableStmtButton", 
					this.billDetails.isEnableStmtButton());
			billDetailsBundle.putString("KEY_CURRENT_DATE", 
					this.billDetails.getCurrentDate());
			billDetailsBundle.putString("depositoryAgreementURL",
					this.billDetails.getDepositoryAgreementURL());
            
			// check for deep dive
			if (this.getIntent().getBooleanExtra("isDeepDive", false)) {
				billDetailsBundle.putString("BillPayAmount", parms.getAmount());
				billDetailsBundle.putString("BillPayArrivalDate", parms.getDate());
			}
			
			// The form fragment gets the bill data as its arguments. In a deep dive, the amount
			// and arrival date from parms are also passed in for the form.
			payBillsSingleBillPayFormFragment.setArguments(billDetailsBundle);
			
		}
	}
	
	
	// OnPageChangeListener methods
	@Override
	public void onPageScrollStateChanged(int state) {
		// Nothing to do here yet
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Nothing to do here yet
	}

	@Override
	public void onPageSelected(int position) {
		
		// The position corresponds to the fragment that has been selected.
		Fragment f;
		
		//in order to be compatible with special tablet fragment we must check which adapter is active
		if (isTablet == false){
			// The cast depends on isTablet matching the adapter set in onCreate:
			// BillPayPagerAdapter on phones and BillPayManagePagerAdapter on tablets.
			BillPayPagerAdapter adapter = (BillPayPagerAdapter) this.viewPager.getAdapter();
			f = adapter.getItem(position);
		}else
		{
			BillPayManagePagerAdapter adapter = (BillPayManagePagerAdapter) this.viewPager.getAdapter();
			f = adapter.getItem(position);
		}
		
		// Begin omniture section for tracking purposes
		// We will check the position of each fragment and call the appropriate tag
		if (f == payBillsSingleBillPayFormFragment) {
			// Build PageTypeDO
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent",
					"n_a", "n_a", "mmv_ent_wbp", "billpay_detail_start");
			
			// Send pageDO to Analytics
			USAATagManager.getInstance().trackCustomView(pageDO);
			
			// Pay bills fragment
		} else if (f == payBillsSingleBillActivityFragment) {
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent",
					"n_a", "n_a", "mmv_ent_wbp", "billpay_detail_activity");
			
			// Send pageDO to Analytics
			USAATagManager.getInstance().trackCustomView(pageDO);
			
			// Bills activity fragment
		} else if (f == payBillsSingleBillManagementFragment) {
			PageTypeDO pageDO = new PageTypeDO("mmv", "ent", "ent",
					"n_a", "n_a", "mmv_ent_wbp", "billpay_detail_manage");
			
			// Send pageDO to Analytics
			USAATagManager.getInstance().trackCustomView(pageDO);
			
			// Bills manage fragment
		}
		// End of omniture section
	}
	
	/**
	 * Page information for analytics tagging.
	 * @return PageTypeDO
	 */
	@Override
	public PageTypeDO getPageInfo() {
		return new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_wbp", "billpay_detail_start", "mmv_start");
	}
	
	/**
	 * Pager adapter for the phone layout's Pay, Activity and Manage tabs.
	 * Keeps the activity's fragment references in sync with the fragments the pager instantiates.
	 */
	private class BillPayPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * declaring member of PayBillsActivityDetailsCallback
		 */
		public PayBillsActivityDetailsCallback parent;
		
		public BillPayPagerAdapter(FragmentManager fm, PayBillsActivityDetailsCallback 
				payBillsActivityDetailsCallback) {
			super(fm);
			this.parent = payBillsActivityDetailsCallback;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem may return a fragment the FragmentManager restored rather than
			// one from getItem. The fields are reassigned here so that they always point to the
			// pages that are actually shown.
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			
			switch (position) {
				// Positions 0, 1 and 2 must match getItem, getPageTitle and getCount.
				case 0:payBillsSingleBillPayFormFragment = (PayBillsDetailsPayFormFragment) fragment;
					break;
				case 1:payBillsSingleBillActivityFragment = (PayBillsActivityListFragment) fragment;
					
					payBillsSingleBillActivityFragment.setCallback(parent);
					payBillsSingleBillActivityFragment.setRetainInstance(true);
					
					// Check to see if we should refresh this fragment
					
					if (shouldRefreshBillPayActivityList) {
						shouldRefreshBillPayActivityList = false;
						refreshBillPayActivityList();
					}
						
					break;
				case 2:payBillsSingleBillManagementFragment = (PayBillsManageBillFragment) fragment;
					break;
			}
			return fragment;
		}

		
		@Override
		public Fragment getItem(int position) {
			Logger.i("BillPayPagerAdapter getItem" + position);
			// This makes sure every cached fragment exists, so getItem returns the same instance
			// that the activity fields refer to.
			prepareFragments();
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = payBillsSingleBillPayFormFragment;
				break;
			case 1:
				fragment = payBillsSingleBillActivityFragment;
				break;
			case 2:
				fragment = payBillsSingleBillManagementFragment;
				break;
			}
			return fragment;
		}
		

		@Override
		public int getCount() {
			return 3; // three tabs for the views in the fragment
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
			case 0:
				title = "Pay";
				break;
			case 1:
				title = "Activity";
				break;
			case 2:
				title = "Manage";
				break;
			default:
				title = "";
				break;
			}
			return title;
		}
	}
	
	/**
	 * Confirms the validated payment and submits it.
	 */
	private final DialogInterface.OnClickListener submitPaymentListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// The message is cleared before the submit starts, so a re-creation during the submit
			// does not show the confirmation again.
			PayBillsDetailsPayActivity.this.validatePaymentMessage = null;
			sendPayment();
		}	
	};
	
	/**
	 * Declines the validated payment.
	 */
	private final DialogInterface.OnClickListener cancelSubmitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			PayBillsDetailsPayActivity.this.validatePaymentMessage = null;
		}	
	};
	
	/**
	 * Clears the pending validation message when the dialog is cancelled.
	 */
	private final DialogInterface.OnCancelListener cancelValidateDialogListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			PayBillsDetailsPayActivity.this.validatePaymentMessage = null;
		}
		
	};
	
}
