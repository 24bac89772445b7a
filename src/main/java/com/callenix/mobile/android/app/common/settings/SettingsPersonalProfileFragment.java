/*
 * Shows the member's profile launch links, fetched with the getLaunchesAndAlerts operation at
 * version 2. Tapping an entry replaces the settings container with a WebFragment for its URL and
 * adds the change to the back stack. The instance is retained, so the launches array survives view
 * recreation and later views reuse it without another call. The progress bar and list are
 * cross-faded around the request.
 */
package com.callenix.mobile.android.app.common.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.personalprofile.adapters.PPHubListAdapter;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPHubDO;
import com.callenix.mobile.android.app.corp.personalprofile.dataobjects.PPLaunchesDO;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.usaa.R;

public class SettingsPersonalProfileFragment extends PreferenceFragment implements IClientServicesDelegate  {
    private ListView mainHubListView = null;
    private ProgressBar progressBar = null;
    private PPHubListAdapter adapter = null;
    /**
     * Null until the first successful reply; once set, onCreateView builds the list from it
     * instead of calling the service again.
     */
    private PPLaunchesDO[] launches = null;
    /**
     * The host activity must be a BaseActivity, because its support fragment manager performs the
     * navigation.
     */
    private BaseActivity settingsActivity = null;
    public AdapterView.OnItemClickListener hubListItemListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(android.widget.AdapterView<?> adapter, View view, int position, long id)
        {
            // Adapter items are PPLaunchesDO, each of which carries the URL to open.
            PPLaunchesDO launch = (PPLaunchesDO) adapter.getItemAtPosition(position);
            settingsActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings_fragment_container,
                            WebFragment.newInstance(launch.getLaunchUrl())).addToBackStack(null).commit();
        }
        
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_personal_profile, null);
        settingsActivity = (BaseActivity) getActivity();
        mainHubListView = (ListView) v.findViewById(R.id.pp_mainlist);
        mainHubListView.setOnItemClickListener(hubListItemListener);
        progressBar = (ProgressBar) v.findViewById(R.id.loading_progress_bar);

        // The first view creation fetches the data; later views of the retained instance rebind
        // the stored launches.
        if (null == launches) {
            retrieveHubMenu();
        } else {
            adapter = new PPHubListAdapter(getActivity(), launches);
            mainHubListView.setAdapter(adapter);
        }
        return v;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle("Personal Profile");
    }
    
    public void onResume() {
        super.onResume();
    }
    
    public void retrieveHubMenu()
    {
        // Hides the list and shows the progress bar before the asynchronous call.
        AnimatorUtils.crossFade(mainHubListView, progressBar);
        // The catch only covers building and dispatching the request; failures during the call
        // arrive in onErrorResponse.
        try
        {
            ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
            USAAServiceRequest request = new USAAServiceRequest();
            request.setServiceURL("/inet/ent_memberprofile/MemberProfileLaunchAndAlertAdapter");
            request.setOperationName("getLaunchesAndAlerts");
            request.setOperationVersion("2");
            request.setResponseObjectType(PPHubDO.class);
            invoker.processRequestAsynchronously(request, this);
        }
        catch (Exception e)
        {
            Logger.eml("PPHubActivity::retrieveHubMenu() - Member Profile Hub Service Exception", e);
            DialogHelper.showToastMessage("System unavailable at this time");
        }
    }
    
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        if (response == null) {
            // For a null reply only a log entry and a toast are produced.
            Logger.e("PPHubActivity::processResponse() - there was no response object from the memberprofile service call");
            DialogHelper.showToastMessage("System unavailable at this time");
        }
        else {
            if (!response.isSuccessful()) {
                AnimatorUtils.crossFade(progressBar, mainHubListView);
                // Only the text of the first display message is shown in the alert.
                DialogHelper.showAlertDialog(getActivity(), "Error", response.getDisplayMessages()[0].getMsgText(), -1);
            }
            else {
                // The list is faded back in before the hub object is checked, so it reappears even
                // when the hub turns out to be missing.
                AnimatorUtils.crossFade(progressBar, mainHubListView);

                // get the response object
                PPHubDO hub = (PPHubDO) response.getResponseObject();

                if (hub == null) {
                    Logger.e("PPHubActivity::processResponse() - there was no hub object in the response of the memberprofile service call");
                    DialogHelper.showToastMessage("System unavailable at this time");
                    return;
                }

                // Use the hub object to construct the ListView
                // - create listView adapter
                launches = hub.getLaunches();
                if (this.getActivity() != null) {
                    adapter = new PPHubListAdapter(getActivity(), launches);
                    mainHubListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        }        
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request,
            USAAServiceInvokerException ex) {
        Logger.eml("PPHubActivity::onErrorResponse - Call to retrieve member profile hub data failed", ex);
        // Restores the list view and hides the progress bar before telling the user.
        AnimatorUtils.crossFade(progressBar, mainHubListView);
        DialogHelper.showToastMessage("System unavailable at this time");      
    }   

}
