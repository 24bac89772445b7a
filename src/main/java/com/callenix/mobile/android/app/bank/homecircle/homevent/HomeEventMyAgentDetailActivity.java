/*
 * Shows a name, company, phone number and email address passed in the launching intent, and turns
 * the phone and email lines into actions. onCreate reads every value from intent extras and stores
 * name, phone and email in fields. It attaches click listeners only to lines with a non-empty
 * value, and those listeners read the same fields later. A tap on the phone opens a call dialog
 * for a URI built from a string resource plus the number. A tap on the email asks for confirmation
 * before opening an email app chooser.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * Shows the contact details of the member's agent or coordinator.
 */
public class HomeEventMyAgentDetailActivity extends HomeEventBaseActivity
{
   /**
    * Phone, email and name start empty, but onCreate replaces them with the intent extras, and the
    * click listeners read them from there.
    */
   private String mAgentPhone = "";
   private String mAgentEmail = "";
   private String mAgentName = "";
   /**
    * Holds this activity so the anonymous listeners can pass it to the dialog helpers; it is set
    * in onCreate before any listener is attached.
    */
   private  Context mContext = null;
   
   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
       super.onCreate(savedInstanceState);
       mContext = this;
       Intent intent = getIntent();
       TextView realtor;
       TextView phone;
       TextView email;
       // True selects the coordinator variant, which has a different title and no company line.
       boolean ifREC = this.getIntent().getBooleanExtra("agent_details", false);
       String header = ifREC?"Coordinator Info.":"Agent Info.";
       setTitle(header);
   
       setContentView(R.layout.home_event_agent_details_tab);
   
       TextView agent  = (TextView) findViewById(R.id.my_agent_name);
       mAgentName = intent.getStringExtra("name");
       agent.setText(mAgentName);
       realtor = (TextView) findViewById(R.id.my_agent_company_name);
       if(! ifREC)
       {
           realtor.setText(intent.getStringExtra("realtor"));
       }
       else
       {
           realtor.setVisibility(View.GONE);
       }
       
       email = (TextView) findViewById(R.id.my_agent_email);
       phone = (TextView) findViewById(R.id.my_agent_phone);
       
       mAgentEmail = intent.getStringExtra("email");
       mAgentPhone = intent.getStringExtra("phone");
       
       // Only an empty string counts as missing: a null extra fails equalsIgnoreCase, takes the
       // else branch and gets the click listener.
       if("".equalsIgnoreCase(mAgentPhone))
       {
           phone.setText(getResources().getString(R.string.home_event_agent_details_not_available));
           phone.setClickable(false);
           phone.setFocusable(false);
       }
       else
       {
           phone.setText(mAgentPhone);
           phone.setOnClickListener(callClickListener);
       }
       if("".equalsIgnoreCase(mAgentEmail))
       {
           email.setText(getResources().getString(R.string.home_event_agent_details_not_available));
           email.setClickable(false);
           email.setFocusable(false);
       }
       else
       {
           email.setText(mAgentEmail);
           email.setOnClickListener(emailClickListener );
       }
   }

	protected View.OnClickListener callClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		    // The URI is the string resource prefix followed directly by the stored number, with
		    // no reformatting.
		    String url = getString(R.string.app_home_event_reachUs_CallToActionURI) + mAgentPhone;
		    DialogHelper.showCallDialog(mContext, url);
		}
	};
	
	protected View.OnClickListener emailClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The prompt names the agent and address, with an empty title; the OK handler opens
			// the chooser and the Cancel handler does nothing.
			DialogHelper.showGenericChoiceDialog(mContext,
					"",
					"Email " + mAgentName + " (" + mAgentEmail + ")?",
					-1,
					"OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							launchEmailChooser(mAgentEmail);
						}
					},
					"Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	};

	private void launchEmailChooser(String toField){
		// Get a chooser for the user so they can pick which email app to use
		Intent emailChooserIntent = new Intent(Intent.ACTION_SEND);
		emailChooserIntent.setType("text/plain");
		// EXTRA_EMAIL takes an array of addresses; here it holds only the one address passed in,
		// and no subject or body is set.
		emailChooserIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { toField });
		try 
		{
			// get the chooser and pass it the extra information
			startActivity(Intent.createChooser(emailChooserIntent, "Choose E-Mail Application"));
		} catch (Exception exception)
		{
			// Any failure to start the chooser is only printed, so it does not propagate out of
			// the click handler.
			exception.printStackTrace();
		}
	}

	/**
	 * Empty: this screen takes all its data from the intent and acts on no service response.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{	
	}
}
