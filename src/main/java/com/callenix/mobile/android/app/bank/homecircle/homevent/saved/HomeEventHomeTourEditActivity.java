/*
 * Lets the user remove homes from a saved home tour and sends each removal to the service before
 * returning the trimmed tour. onCreate copies the tour from the "HomeTourData" extra into a list
 * behind the adapter. Each tap removes a row and records its id. Done sends one asynchronous
 * request per removed id and remembers which id each request carries. If an "AppendTourId" extra
 * was supplied, the first of these requests is a replace call instead. onResponse strikes ids off
 * as successes arrive; once none remain, it returns the tour as RESULT_OK and finishes.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.homecircle.constants.HomeEventConstants;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventHomeTourResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.tour.HomeCircleTourDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.adapter.HomeEventHomeTourAdapter;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class HomeEventHomeTourEditActivity extends HomeEventBaseActivity
    implements IClientServicesDelegate
{
    /**
     * Tour received from the caller. Once every removal succeeds it is rewritten in place with the
     * trimmed list, then the field is dropped by clearVariables.
     */
    private HomeCircleTourDataDO  tourData;
    /**
     * Ids still waiting for a successful reply. It stays null until the first tap, and sendRequest
     * treats null as "nothing changed" and just finishes.
     */
    private ArrayList<String>     deletedTourIds;
    /**
     * Working copy shown by the adapter. Rows are removed from this same instance, so it must stay
     * the list that was handed to the adapter.
     */
    private ArrayList<HomeEventListingDO> properties;
    private ProgressDialog progressDialog;
    /**
     * Keyed by reference rather than equals, so each sent request maps to its own id, and a reply
     * is matched only through the very request object that was sent.
     */
    private final Map<USAAServiceRequest, String> sentIds =
        new IdentityHashMap<USAAServiceRequest, String>();
    /**
     * The single request that also appends a property. onResponse compares replies to it by
     * reference to know when the append has gone through.
     */
    private USAAServiceRequest replaceRequest;
    
    /**
     * Id from the "AppendTourId" extra. While it is non-null, the first removal is sent as a
     * replace that also appends this id.
     */
    private String addedPropertyId;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        clickTrail.logClicktrail("Home Tours Edit List", "Bank", false);
        
        setContentView(R.layout.home_event_home_tour_edit_list);
        
        final ListView homeToursList =
            (ListView) this.findViewById(R.id.home_tour_list);
        Button doneButton = (Button) this.findViewById(R.id.button_done);
        
        tourData =
                (HomeCircleTourDataDO) getIntent().getSerializableExtra(
                        "HomeTourData");
        
        addedPropertyId =
            getIntent().getStringExtra("AppendTourId");
        
        properties = new ArrayList<HomeEventListingDO>();
        // Copies only the first property_count entries of the tour array, so the count must not
        // exceed the array length. A count of 0 leaves an empty list.
        for (int i = 0; i < tourData.getProperty_count(); i++)
        {
            properties.add(tourData.getTour()[i]);
        }
        
        final HomeEventHomeTourAdapter adapter = new HomeEventHomeTourAdapter(this, properties, true);
        
        homeToursList.setAdapter(adapter);
        
        homeToursList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id)
            {
                // position indexes properties, the list the adapter displays, so the element
                // removed is the row tapped. Notifying afterwards keeps the view in step.
                HomeEventListingDO removedProperty = properties.remove(position);
                adapter.notifyDataSetChanged();
                if (deletedTourIds == null)
                {
                    deletedTourIds = new ArrayList<String>();
                }
                // Ids are kept in tap order: tapping rows with ids A and then C gives [A, C].
                deletedTourIds.add(removedProperty.getId());
            }
        });
        
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                sendRequest();
            }
        });
        
    }
    
    protected void sendRequest()
    {
        if (deletedTourIds != null)
        {
            // The dialog is cancelable. Cancelling finishes the screen without setting a result,
            // so the caller receives Android's default RESULT_CANCELED.
            progressDialog = ProgressDialog.show(this, "",
                    "Removing from Tour ...", true, true,
                    new DialogInterface.OnCancelListener()
                    {
                        
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            finish();
                        }
                    });
            
            for(int i = 0; i < deletedTourIds.size(); i++)
            {
                ClientServicesInvoker invoker = ClientServicesInvoker
                        .getInstance();
                USAAServiceRequest request = new USAAServiceRequest();
                request.setResponseObjectType(HomeEventHomeTourResponseDO.class);
                request.setOperationVersion("1");
                // Only the first id can become a replace. For example, removed ids [A, B] plus
                // appended X send a replace with RemoveTourId=A and AppendTourId=X, then a plain
                // remove with id=B.
                if(i == 0 && addedPropertyId != null)
                {
                	String isAdapterFromEntWSMobile = ClientConfigurationManager
    						.getInstance().getProperty("bank",
    								"isAdapterFromEntWSMobile", "false");
    				// Any value other than "false", compared ignoring case, switches to the
    				// ent_mobile_services path. The default "false" keeps the bk_home_circle path.
    				if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
    					request.setServiceURL("/inet/bk_home_circle/VastMobileReplaceHomeTourAdapter");
    				} else {
    					request.setServiceURL("/inet/ent_mobile_services/VastMobileReplaceHomeTourAdapter");
    				}
                    request.setOperationName("MobileVastReplaceHomeTour");
                    replaceRequest = request;
                    request.setRequestParameter("RemoveTourId", deletedTourIds.get(i));
                    request.setRequestParameter("AppendTourId",addedPropertyId);
                }
                else
                {
                	
                	String isAdapterFromEntWSMobile = ClientConfigurationManager
    						.getInstance().getProperty("bank",
    								"isAdapterFromEntWSMobile", "false");
    				if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
    					request.setServiceURL("/inet/bk_home_circle/VastMobileAdapter");
    				} else {
    					request.setServiceURL("/inet/ent_mobile_services/VastMobileAdapter");
    				}
                    request.setOperationName("MobileVastServices");

                    request.setRequestParameter("action",
                            "dynamicRequest");
                    
                    request.setRequestParameter("append_uri", HomeEventConstants.REMOVE_FROM_TOUR);
                    request.setRequestParameter("id", deletedTourIds.get(i));
                }
                ServiceRequestHelper.setWaRefLoggingParameter(request);
                // The id is recorded before the request is handed to the invoker, so a reply is
                // matched even if it arrives before the call returns.
                sentIds.put(request, deletedTourIds.get(i));
                invoker.processRequestAsynchronously(request, this);
            }
        }
        else
        {
            // Nothing was removed, so no request is sent and the screen closes without a result.
            clearVariables();
            finish();
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request,
            USAAServiceInvokerException ex)
    {
        // The first reply of any kind closes the dialog and nulls the field, so later replies skip
        // this step. With several removals, the dialog is gone after the first answer.
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (ex != null)
        {
            // The failed id stays in deletedTourIds, so this batch cannot finish with RESULT_OK.
            // Pressing Done again resends only the ids still listed.
            DialogHelper.showAlertDialog(this, "Error", ex.getMessage(), 0);
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // Same dismissal as in onErrorResponse: whichever reply comes first closes the dialog.
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(response.isSuccessful())
        {
            
            // The list now only counts outstanding successes. It drops the id that replied, and
            // the reply that empties it completes the edit. Error replies
            // do not shrink it. For example, 3 removals need 3 successful replies.
            if (deletedTourIds == null)
            {
                // clearVariables nulls the list after completion, so a reply that arrives later is
                // ignored.
                return;
            }
            // Looks up the id sent with this request and removes its first equal entry. An unknown
            // request yields null, which leaves the list unchanged.
            deletedTourIds.remove(sentIds.remove(request));
            if (request == replaceRequest)
            {
                // With this cleared, a repeated Done sends the remaining ids as plain removals
                // instead of appending the property a second time.
                addedPropertyId = null;
            }
            if (deletedTourIds.isEmpty())
            {
            	// The result carries the list as edited on screen, not data from the replies.
            	// property_count is rewritten to match the new array length.
            	tourData.setTour(properties.toArray(new HomeEventListingDO[properties.size()]));
            	tourData.setProperty_count(properties.size());
                Intent data = new Intent();
                data.putExtra("HomeTourData",
                        tourData);
                setResult(Activity.RESULT_OK, data);
                finish();
                // Runs after finish. The result Intent still holds the tourData object; only this
                // field is dropped.
                clearVariables();
            }
        }
        else
        {
            // The id stays listed here too. The alert shows the first display message when there
            // is one, or generic text otherwise.
            if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
            {
                DialogHelper.showAlertDialog(this, "Error", response.getDisplayMessages()[0].getMsgText(), 0);
            }
            else
            {
                DialogHelper.showAlertDialog(this, "Error", "There was a system exception.", 0);
            }
        }
    }
    
    @Override
    public void processResponse(USAAServiceRequest request,
        USAAServiceResponse response)
    {
        // Responses are handled in onResponse.
    }
    
    /**
     * Clears properties in place, which also empties the adapter's backing list, then drops the
     * references.
     */
    private void clearVariables()
    {
        deletedTourIds = null;
        tourData = null;
        if (properties != null)
        {
            properties.clear();
        }
        properties = null;
    }
}
