/*
 * Shows the member's receiving accounts as a list of radio rows, with a footer showing the profile
 * name, phone and email. onCreate adds the footer and starts an asynchronous getM2Mpreferences
 * request; its response fills the list and the footer in processResponse. Tapping an account row
 * makes it the local default and sends updateDefaultReceivingAccount with that account's encrypted
 * key. Responses to both requests arrive in processResponse, but only getM2Mpreferences gets
 * operation-specific handling. Display messages are shown for any non-null response.
 */
package com.callenix.mobile.android.app.eft;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.eft.dataobjects.PaymentDO;
import com.callenix.mobile.android.app.eft.dataobjects.ProfileDO;
import com.callenix.mobile.android.app.eft.dataobjects.ReceivePaymentResponseDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;

public class PaymentProfileActivity extends BaseServicesActivity {

  /**
   * The footer is added before any adapter is set, so it shows with either the account adapter or
   * the empty fallback adapter.
   */
  private View profileView;
  
  /**
   * Holds this activity. It is needed inside the item click listener, where this refers to the
   * listener and not to the delegate.
   */
  private Context context;
  
  private ListView mainList;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      
      context = this;
      setContentViewWithActionBar(R.layout.send_payment_profile, "Receiving Payment");
      
      Logger.i("usaa profile");
      
      mainList = (ListView) findViewById(R.id.main_list);
      
      // Profile footer, filled from the request
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      profileView = inflater.inflate(R.layout.usaa_payment, null);
      mainList.addFooterView(profileView);
      
      this.sendRequest();
  }
  
  private void sendRequest(){
      progressDialog = createServiceRequestProgressDialog("Please Wait", "Loading ...");
      // The operation takes no parameters. Its response is parsed as ReceivePaymentResponseDO and
      // delivered to processResponse, because this activity is passed as the delegate.
      USAAServiceRequest serviceRequest = getServiceRequest("/inet/ent_xfer/MbAdapterFundsTransferService", "getM2Mpreferences", "1", null, ReceivePaymentResponseDO.class);
      ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
      ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, this);
  }
  
  private void setupProfile(ProfileDO profile){
      TextView profileName = (TextView) profileView.findViewById(R.id.profile_name);
      TextView profileNum = (TextView) profileView.findViewById(R.id.profile_number);
      TextView profileEmail = (TextView) profileView.findViewById(R.id.profile_email);
      
      // A text view is left as laid out when its source field is absent. This happens if no phone
      // or email candidate is non-empty.
      profileName.setText(profile.getMemberFirstName() + " " + profile.getMemberLastName());
      
      // The phone is shown only when both phone objects are present. The first non-empty
      // number wins: primary home, cell, work, then secondary home, cell, work. The email is
      // shown whenever the email object is present.
      if (profile.getPrimaryPhoneNumber()!=null && profile.getSecondaryPhoneNumber()!=null){
          if (!StringFunctions.isNullOrEmpty(profile.getPrimaryPhoneNumber().getPrimaryHomePhone())){
              profileNum.setText(profile.getPrimaryPhoneNumber().getPrimaryHomePhone());
          } else if (!StringFunctions.isNullOrEmpty(profile.getPrimaryPhoneNumber().getPrimaryCellPhone())){
              profileNum.setText(profile.getPrimaryPhoneNumber().getPrimaryCellPhone());
          } else if (!StringFunctions.isNullOrEmpty(profile.getPrimaryPhoneNumber().getPrimaryWorkPhone())){
              profileNum.setText(profile.getPrimaryPhoneNumber().getPrimaryWorkPhone());
          } else if (!StringFunctions.isNullOrEmpty(profile.getSecondaryPhoneNumber().getSecondaryHomePhone())){
              profileNum.setText(profile.getSecondaryPhoneNumber().getSecondaryHomePhone());
          } else if (!StringFunctions.isNullOrEmpty(profile.getSecondaryPhoneNumber().getSecondaryCellPhone())){
              profileNum.setText(profile.getSecondaryPhoneNumber().getSecondaryCellPhone());
          }  else if (!StringFunctions.isNullOrEmpty(profile.getSecondaryPhoneNumber().getSecondaryWorkPhone())){
              profileNum.setText(profile.getSecondaryPhoneNumber().getSecondaryWorkPhone());
          }
      }
      // The primary email address is preferred; the secondary is used only when the primary is
      // empty.
      if (profile.getMemberEmailId()!=null){
          if (!StringFunctions.isNullOrEmpty(profile.getMemberEmailId().getPrimaryEMailAddress())){
              profileEmail.setText(profile.getMemberEmailId().getPrimaryEMailAddress());
          } else if (!StringFunctions.isNullOrEmpty(profile.getMemberEmailId().getSecondaryEMailAddress())){
              profileEmail.setText(profile.getMemberEmailId().getSecondaryEMailAddress());
          }
          
          
      }
  }
  
  /**
   * accounts is shared with the adapter, so changing the default flags here changes what the
   * adapter draws on the next notifyDataSetChanged.
   */
  private void setupAccountsList(final PaymentDO[] accounts){
      final ReceivePaymentAdapter adapter = new ReceivePaymentAdapter(this, accounts);
      mainList.setAdapter(adapter);
      
      mainList.setOnItemClickListener(new OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
            
              Logger.i("Account list onItemClick at " + pos);
              
              // the profile footer is not an account row
              if (pos >= accounts.length) {
                  return;
              }
              
              // A value of -1 means no default row has been drawn or set yet, so the first account
              // flagged "true" is found by scanning.
              if (-1 == adapter.getDefaultPosition()) {
          	    for (int i=0; i<accounts.length; i++) {
          	    	if ("true".equalsIgnoreCase(accounts[i].getDefaultAccount())) {
          	    		adapter.setDefaultPosition(i);
          	    		break;
          	    	}
          	    }
              }
              // Example: accounts A (default) and B. Tapping B at position 1 sets A to "false" and
              // B to "true", sets defaultPosition to 1, and the redraw moves the checked radio.
              // Tapping the current default rewrites the same flags and still sends the request.
              if (-1 != adapter.getDefaultPosition()) {
          	      accounts[adapter.getDefaultPosition()].setDefaultAccount("false");
              }
          	  accounts[pos].setDefaultAccount("true");
          	  adapter.setDefaultPosition(pos);
              adapter.notifyDataSetChanged();
              
              HashMap<String, String> parameter = new HashMap<String, String>();
              
              parameter.put("encryptedAccountKey", accounts[pos].getEncryptedAccountKey());
              USAAServiceRequest serviceRequest = getServiceRequest("/inet/ent_xfer/MbAdapterFundsTransferService", "updateDefaultReceivingAccount", "1", parameter, ReceivePaymentResponseDO.class);
              ServiceRequestHelper.setWaRefLoggingParameter(serviceRequest);
              // The update response comes back to processResponse, where only its display messages
              // are handled.
              ClientServicesInvoker.getInstance().processRequestAsynchronously(serviceRequest, (IClientServicesDelegate) context);
          }
      });
  }
  
  @Override
  public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
      // A null response is ignored. A failed response skips the data handling but still shows its
      // display messages.
      if (response != null){
          
          if (response.isSuccessful()) {

              // Service Call is Successful, Handle responses based on returned
              // operation name
              
              if ("getM2Mpreferences".equalsIgnoreCase(request.getOperationName())) {
                  
                  ReceivePaymentResponseDO responseObject = (ReceivePaymentResponseDO)response.getResponseObject();
                  
                  // Without accounts an empty adapter is set, so the profile footer still shows.
                  if (responseObject==null || responseObject.getAccounts()==null ||
                          responseObject.getAccounts().length == 0){
                      // An empty adapter lets the list, and so the profile footer, render when
                      // there are no accounts.
                      mainList.setAdapter(new ArrayAdapter<PaymentDO>(this, android.R.layout.simple_list_item_1, new PaymentDO[0]));
                  } else {
                      setupAccountsList(responseObject.getAccounts());                
                  }
                  
                  // The profile is filled independently of the accounts, so it shows even when the
                  // account list is empty.
                  if (responseObject!=null && responseObject.getProfile()!=null){
                      setupProfile(responseObject.getProfile());
                  }
              }
          }
          
          // display any display messages
          if (response.getDisplayMessages() != null) {
              DialogHelper.showDisplayMessages(context, response.getDisplayMessages());
          }

      
      }
      
      
  }

}
