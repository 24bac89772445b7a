package com.callenix.mobile.android.app.corp.optin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.dataobjects.OptinRegistrationResponse;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 *This Activity goes through the process steps of the registration and refresh of the money manager.
 *It invokes the registration and refresher adapters through the ClientServicesInvoker
 * and remains in that screen for the whole time.
 *
 */
public class OptinProgressActivity extends BaseServicesActivity {

    /**
     * Four steps are shown on screen. Each has a spinner, a checkmark and a label that turns the
     * finished color.
     */
    ProgressBar progress1;
    ProgressBar progress2;
    ProgressBar progress3;
    ProgressBar progress4;

    ImageView checkmark1;
    ImageView checkmark2;
    ImageView checkmark3;
    ImageView checkmark4;

    TextView firstString;
    TextView secondString;
    TextView thirdString;
    TextView fourthString;

    String[] itemIdsArray = null;                   // keeps the array of itemIds fetched from the Registration
                                                    // response for calling the refresh adapter
    OptinRegistrationResponse regResponse;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optin_progress);
        getActionBar().setTitle(
                Html.fromHtml("<html>Enable USAA<sup><small>\u00ae</small></sup> Money Manager</html>"));
        getReferencesForComponents();
        // Registration starts as soon as the screen is created. Each later step is chained from
        // processResponse.
        callRegistrationAdapter();

    }

    // calls the registration adapter, or goes on to the refresher if the item ids are already known
    private void callRegistrationAdapter() {
        // itemIdsArray is null on a fresh instance, so the first call always registers. Once ids
        // are known, the refresher is called directly.
        if (itemIdsArray == null) {
            ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

            USAAServiceRequest request = getServiceRequest("/inet/ent_groupsummary/PFMOptinRegisterUserAdapter",
                    "registerMemberAtYodlee", "1", null, OptinRegistrationResponse.class);

            try {
                // Failures thrown while sending are only logged, and the screen stays on step one.
                invoker.processRequestAsynchronously(request, this);
            } catch (Exception e) {
                Logger.e("RegistrationAdapter MSI call exception");
                Logger.e(e);
            }
        } else {
            callRefresherAdapter();
        }
    }

    // Receives the responses of the register and poll refresh adapters. Starts the refresher after registration,
    // polls again until the refresh is complete, and shows an error dialog in case of a failure.
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // A registration reply with no response object falls to the last branch. That branch shows
        // an error only when the return code is nonzero and messages exist.
        if (request.getServiceURL().equals("/inet/ent_groupsummary/PFMOptinRegisterUserAdapter")
                && response.getResponseObject() != null) {

            regResponse = (OptinRegistrationResponse)response.getResponseObject();

            // The ids may be null here; they are passed on to the refresher as they are.
            itemIdsArray = regResponse.getItemIdsArray();
            callRefresherAdapter();

        } else if (request.getServiceURL().equals("/inet/ent_aggregation/PFMOptinPollRefreshAdapter")) {

            // Nonzero return code: a message means failure, shown in a dialog that closes this
            // screen. No message means poll again.
            if (response.getReturnCode() != USAAServiceResponse.SUCCESS) {

                if( (response.getDisplayMessages()!=null) && (response.getDisplayMessages()).length>0){
                    
                    DialogHelper.showAlertDialog(this, "", response.getDisplayMessages()[0].getMsgText(), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    RefreshDelay refresh=new RefreshDelay();
                    refresh.execute();
                }

            } else if (response.getReturnCode() == USAAServiceResponse.SUCCESS) {
                
                // Success counts only when the first message reads REFRESH_COMPLETE, ignoring
                // case. Any other success reply polls again after the delay.
                if ( (response.getDisplayMessages()!=null) && (response.getDisplayMessages()).length>0 && ((response.getDisplayMessages()[0].getMsgText()).equalsIgnoreCase("REFRESH_COMPLETE"))){         
                    
                    // Marks step two done and starts the spinner for step three.
                    progress2.setVisibility(View.GONE);
                    checkmark2.setVisibility(View.VISIBLE);
                    secondString.setTextColor(getResources().getColor(R.color.yodleeStreakProgressBar));
                    progress3.setVisibility(View.VISIBLE);
                    
                    RefreshLastTask refreshLast=new RefreshLastTask();
                    refreshLast.execute();
                    
                } else {
                    RefreshDelay refresh=new RefreshDelay();
                    refresh.execute();
                }
            }

        } else {

            if (response.getReturnCode() != USAAServiceResponse.SUCCESS) {

                if( (response.getDisplayMessages()!=null) && (response.getDisplayMessages()).length>0){

                    DialogHelper.showAlertDialog(this, "", response.getDisplayMessages()[0].getMsgText(), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        }
    }

    // marks the first step as done and calls the refresher adapter.
    private void callRefresherAdapter(){
        progress1.setVisibility(View.GONE);
        checkmark1.setVisibility(View.VISIBLE);
        firstString.setTextColor(getResources().getColor(R.color.yodleeStreakProgressBar));
        progress2.setVisibility(View.VISIBLE);
        callPollRefreshAdapter();
    }

    /**
     * Sends the poll with the current item ids. No response type is set, so the reply is read only
     * through its return code and display messages.
     */
    public void callPollRefreshAdapter() {

        invoker = ClientServicesInvoker.getInstance();
        Map params = collectInputParameters();
        USAAServiceRequest request = getServiceRequest("/inet/ent_aggregation/PFMOptinPollRefreshAdapter",
                "updateAccountsInfoToYodlee", "1", params, null);

        try {
            invoker.processRequestAsynchronously(request, this);

        } catch (Exception e) {
            Logger.e("PollRefreshAdapter MSI call exception");
            Logger.e(e);
        }
    }

    // returns the reference for all the Components of the Screen
    private void getReferencesForComponents() {
        progress1 = (ProgressBar)findViewById(R.id.progress1);
        progress2 = (ProgressBar)findViewById(R.id.progress2);
        progress3 = (ProgressBar)findViewById(R.id.progress3);
        progress4 = (ProgressBar)findViewById(R.id.progress4);

        checkmark1 = (ImageView)findViewById(R.id.checkmark1);
        checkmark2 = (ImageView)findViewById(R.id.checkmark2);
        checkmark3 = (ImageView)findViewById(R.id.checkmark3);
        checkmark4 = (ImageView)findViewById(R.id.checkmark4);

        firstString = (TextView)findViewById(R.id.yodlee_stage1);
        secondString = (TextView)findViewById(R.id.yodlee_stage2);
        thirdString = (TextView)findViewById(R.id.yodlee_stage3);
        fourthString = (TextView)findViewById(R.id.yodlee_stage4);

    }

    // collects all the input parameters to be passed to the refresher adapter and returns a hash map
    private Map collectInputParameters() {

        // The only key is "itemIdsArray"; a null array is stored as null.
        HashMap<String, Object> inputParams = new HashMap<String, Object>();

        inputParams.put("itemIdsArray", itemIdsArray);

        return inputParams;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the menu key is swallowed; back and other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Refresh delay that is called based on the refresh status returned from the Refresher Adapter
    // waits for 5 seconds and then calls the refresher again
    private class RefreshDelay extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Five seconds pass between polls, and nothing limits how many times this repeats.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the next request is sent from there.
            callPollRefreshAdapter();
        }
    }

    // runs when the refresh last item  is done. Checks the next point and then starts the RefreshComplete block
    private class RefreshLastTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Step three's spinner stays visible for 300 ms before its checkmark replaces it.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress3.setVisibility(View.GONE);
            checkmark3.setVisibility(View.VISIBLE);
            thirdString.setTextColor(getResources().getColor(R.color.yodleeStreakProgressBar));
            // Step four has no wait of its own; its label and checkmark change together with step
            // three's.
            fourthString.setTextColor(getResources().getColor(R.color.yodleeStreakProgressBar));
            checkmark4.setVisibility(View.VISIBLE);

            RefreshComplete refreshComp = new RefreshComplete();
            refreshComp.execute();

        }
    }

    // waits briefly after the check marks are done, then finishes with a successful result.
    private class RefreshComplete extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Keeps the completed list on screen for one second before closing.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // RESULT_OK is the only result this class sets; the error paths finish without setting
            // one.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
