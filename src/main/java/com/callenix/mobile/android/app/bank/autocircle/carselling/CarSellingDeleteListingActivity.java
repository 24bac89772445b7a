/*
 * Deletes one of the user's vehicle listings in two service round trips. onCreate reads the
 * listing UUID and requests the removal reasons. processResponse tells the two replies apart by
 * operation name: the reasons reply fills reasonsList and builds a single-choice list with Cancel
 * and Delete footer buttons. Delete maps the selected text back to a reason id and sends the
 * delete request. A reply with no display messages leads to the sell-a-vehicle screen; otherwise
 * the first message is shown. Both requests choose their adapter path from the
 * "isAdapterFromEntWSMobile" client config property.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.DefaultResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.SingleSelectionListAdapter;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Delete a vehicle listing
 */
public class CarSellingDeleteListingActivity extends CarSellingBaseActivity
{

    /**
     * Used only as a prefix in log messages.
     */
    private final String CLASS_NAME = "CarSellingDeleteListingActivity";
    private Context context = null;
    private String listingUUID = null;
    private ListView deleteReasonsList = null;
    /**
     * Filled in place when the reasons reply arrives. getAttributesMap loops over its attribute
     * array, so the map must not be read before that reply sets it.
     */
    private DeleteReasonsResponse reasonsList = new DeleteReasonsResponse();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        listingUUID = getIntent().getStringExtra("listingUuid");

        // The delete request sends this UUID, so a missing or empty value shows a toast and
        // finishes the screen.
        if (StringFunctions.isNullOrEmpty(listingUUID))
        {
            DialogHelper.showToastMessage("Error encountered while processing. Please try again later.",
                    Toast.LENGTH_SHORT);
            finish();
        }

        setTitle(R.string.car_selling_delete_title);
        setContentView(R.layout.car_selling_common_list);
        deleteReasonsList = (ListView) findViewById(R.id.list_items);

        // The request runs asynchronously, and the page is built only when processResponse gets
        // the reasons.
        retrieveDeleteReasons();
    }

    /**
     * show the page after retrieving data
     */
    private void displayPage()
    {
        // The list shows the map's values in insertion order, which is the server's attribute
        // order. The click handler later matches the selected text back to its id.
        final SingleSelectionListAdapter listAdapter = new SingleSelectionListAdapter(CarSellingDeleteListingActivity.this,
                new ArrayList<String>(reasonsList.getAttributesMap().values()), null);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer layout holds the Cancel and Delete buttons found below. It is added as not
        // selectable so it can't be picked as a reason. It is added before setAdapter because
        // older Android versions require that order.
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.car_selling_delete_header, null);
        deleteReasonsList.addFooterView(footerView, null, false);

        deleteReasonsList.setAdapter(listAdapter);

        findViewById(R.id.btnDeleteCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnDeleteListing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Logger.v("DELETE BUTTON PRESSED!!!");
                String reason = "", reasonText = "";
                // The code treats a negative selected index as no selection and shows an alert
                // instead of deleting.
                if (listAdapter != null && listAdapter.getSelectedListIndex() >= 0)
                {

                    // Maps the selected text back to its id with a case-insensitive match, taking
                    // the first match. If no entry matches, both values stay empty strings and are
                    // still sent.
                    for (Map.Entry<String,String> entry : reasonsList.getAttributesMap().entrySet())
                    {
                        if (entry.getValue().equalsIgnoreCase(listAdapter.getSelectedItemText()))
                        {
                            reason = entry.getKey();
                            reasonText = entry.getValue();
                            break;
                        }
                    }

                    Logger.v("Reason: " + reason);
                    deleteListing(reason, reasonText);
                }
                else
                {
                    DialogHelper.showAlertDialog(context, null, "Please select a reason from the list.", -1);
                }
            }
        });
    }

    /**
     * Retrieve delete reasons
     */
    private void retrieveDeleteReasons()
    {
        // Any open progress dialog is dismissed before a new one is stored, so the field holds a
        // single dialog. The new dialog can't be cancelled.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog
                .show(this, null, getString(R.string.car_selling_progress), true, false);
        Logger.v(CLASS_NAME + " - calling adapter for delete");

        USAAServiceRequest deleteVehicleListingRequest = null;
        // Defaults to "false". Only a case-insensitive "false" selects the bk_auto_circle path;
        // any other value selects ent_mobile_services. For example, "FALSE" selects bk_auto_circle
        // and "true" selects ent_mobile_services.
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");

        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
        {
            // The operation name set here is what processResponse and onErrorResponse use to tell
            // the two replies apart.
            deleteVehicleListingRequest = getServiceRequest("/inet/bk_auto_circle/ACMobileAdapter",
                    "MobileUsedCarRemoveReasonService", "1", null, DeleteReasonsResponse.class);
        }
        else
        {
            deleteVehicleListingRequest = getServiceRequest("/inet/ent_mobile_services/ACMobileAdapter",
                    "MobileUsedCarRemoveReasonService", "1", null, DeleteReasonsResponse.class);
        }

        invoker = ClientServicesInvoker.getInstance();
        // This activity gets the callback through processResponse or onErrorResponse.
        invoker.processRequestAsynchronously(deleteVehicleListingRequest, this);
    }

    /**
     * Delete the selected listing
     *
     * @param reasonId id of the selected delete reason
     * @param reasonText text of the selected delete reason
     */
    private void deleteListing(String reasonId, String reasonText)
    {
        // Show progress dialog
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "Deleting Listing",
                "Please wait...", true, false);

        // The delete call carries the listing UUID plus the id and text of the chosen reason.
        Map<String, String> params = new HashMap<String, String>();
        params.put("listingUuid", listingUUID);
        params.put("reasonId", reasonId);
        params.put("reasonText", reasonText);

        Logger.v(CLASS_NAME + " - calling adapter for delete");

        USAAServiceRequest deleteVehicleListingRequest = null;
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");

        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
        {
            deleteVehicleListingRequest = getServiceRequest("/inet/bk_auto_circle/ACMobileAdapter",
                    "MobileUsedCarDeleteVehicleListing", "1", params, DefaultResponseDO.class);
        }
        else
        {
            deleteVehicleListingRequest = getServiceRequest("/inet/ent_mobile_services/ACMobileAdapter",
                    "MobileUsedCarDeleteVehicleListing", "1", params, DefaultResponseDO.class);
        }

        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(deleteVehicleListingRequest, this);
    }

    @SuppressWarnings("unused")
    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // Dismissed before any branching, so the dialog closes for both operations and for a null
        // response.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        // A null response only closes the dialog and leaves the screen as it is.
        if (response != null)
        {
            if ("MobileUsedCarRemoveReasonService".equals(request.getOperationName()))
            {
                if (response.getReturnCode() == USAAServiceResponse.SUCCESS && response.getResponseObject() != null)
                {
                    try
                    {
                        DeleteReasonsResponse deleteReasonsResponse = (DeleteReasonsResponse) response.getResponseObject();
                        // The fields are copied into the existing object. A failed cast lands in
                        // the catch, which shows a toast and returns before displayPage.
                        reasonsList.attribute = deleteReasonsResponse.attribute;
                        reasonsList.title = deleteReasonsResponse.title;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        DialogHelper.showToastMessage("System unavailable. Please try again later.",
                                Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                    displayPage();
                }
                else
                {
                    Logger.v("Delete Reasons Service Failed!");
                    DialogHelper.showToastMessage("System unavailable. Please try again later.", Toast.LENGTH_SHORT);
                    finish();
                }
            }
            else if ("MobileUsedCarDeleteVehicleListing".equals(request.getOperationName()))
            {
                DisplayMessage[] messagesList = response.getDisplayMessages();
                // A non-empty message list counts as a server notice: its first message is shown
                // and the screen stays. Only an empty or missing list counts as success.
                if (messagesList != null && messagesList.length > 0 && messagesList[0] != null)
                {
                    DialogHelper.showAlertDialog(this, null, messagesList[0].getMsgText(), -1);
                }
                else
                {
                    Logger.v("Listing Deleted Successfully!");
                    // Finishing after navigating takes this screen off the back stack.
                    CarSellingConstants.gotoSellAVehicleActivity(context);
                    finish();
                }
            }
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
    {
        // The base class handles the alert or closing for every failure. This method only adds a
        // toast and error logging for the delete operation.
        super.onErrorResponse(request, ex);

        if (request.getOperationName().equals("MobileUsedCarDeleteVehicleListing"))
        {
            DialogHelper.showToastMessage("Error Retrieving Data");
            Logger.e("MobileUsedCarDeleteVehicleListing Service failed: Params are  ");
            Logger.e(ex);
        }
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Mapping classes for the service response
     * -------------------------------------------------------------------------------------------
     */
    private static class DeleteReasonsResponse
    {
        String title;
        DeleteReason[] attribute;

        public static class DeleteReason
        {
            String id;
            String value;
        }

        /**
         * Builds a new map on each call, keyed by reason id in array order. If an id repeats, the
         * later value replaces the earlier one but keeps the first position.
         */
        public LinkedHashMap<String, String> getAttributesMap()
        {
            LinkedHashMap<String, String> attributesHashMap = new LinkedHashMap<String, String>();

            for (DeleteReason dr : attribute)
            {
                attributesHashMap.put(dr.id, dr.value);
            }

            return attributesHashMap;
        }
    }
}
