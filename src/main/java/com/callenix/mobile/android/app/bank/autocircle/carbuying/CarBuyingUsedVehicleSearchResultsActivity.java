/*
 * Displays pages of used-vehicle search results in a list with a load-more footer and a sort
 * chooser. The first page arrives in the intent and goes through processResponse, the same method
 * that handles each later asynchronous page, so the title, footer text and adapter contents are
 * all set in one place. A footer tap requests the next page by moving startIndex past the rows
 * already shown. A sort change cancels any running request, clears the list and fetches again from
 * index 1 with the new sort code. Tapping a vehicle opens its details screen by item id.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingConstants;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingUsedVehicleSearchResultsAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_VehicleInfoDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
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
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This activity manages displaying a list of search result vehicles that a user has search for
 */
public class CarBuyingUsedVehicleSearchResultsActivity extends CarBuyingBaseActivity
{
    // Used for the Sort options dialog box
    private AlertDialog objDialog;

    private Context context = null;

    /**
     * Search criteria from the previous screen. They are reused unchanged for every page and sort
     * request, with the paging and sort parameters set on top of them.
     */
    private HashMap<String, String> requestParams;

    // Global Variables
    private ListView carBuyingUsedVehicleSearchResultList = null;

    private CarBuyingUsedVehicleSearchResultsAdapter adapter = null;

    private Button sortButton = null;

    private TextView txtLoadNext = null;

    private TextView txtNowShowing = null;

    private LinearLayout loadMoreSpinnerLayout = null;

    private View footerView = null;

    /**
     * Index into both sortNames and sortCodes, which are parallel arrays read from resources; 0
     * selects the first option on entry.
     */
    private int sortSelection = 0;

    /**
     * Total match count as text from the service; it is parsed with Integer.parseInt wherever the
     * title or footer is updated.
     */
    private String totalSearchResultVehicles = null;

    /**
     * Holds the service's items-per-page value right after a response, then is overwritten with
     * the footer label text such as "25 Results".
     */
    private String rowsToLoad = null;

    /**
     * 1-based index of the first row to request; "1" starts from the top.
     */
    private String startIndex = "1";

    private String[] sortNames = null;

    private String[] sortCodes = null;

    /**
     * Static, so the most recent request is shared by all instances. The sort dialog reads its id
     * to cancel the request in flight.
     */
    private static USAAServiceRequest request;

    private String cancelledRequestID = null;

    /**
     * When the service sends this message, footer taps show it and send the user back to search
     * instead of loading more rows.
     */
    private String maxReachedMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for the dialog and listener callbacks, where this refers to the anonymous class
        // rather than the activity.
        context = this;
        // Sort option labels and their matching service codes
        sortNames = getResources().getStringArray(R.array.cb_sort_names);
        sortCodes = getResources().getStringArray(R.array.cb_sort_codes);

        // Get search parameters
        requestParams = (HashMap<String, String>) getIntent().getSerializableExtra("UsedVehicleSearchRequestParams");

        // Without search params there is nothing to page or re-sort, so the activity is finished.
        if (requestParams == null)
        {
            // No params
            Logger.v("Search Request params are NULL!");
            finish();
        }

        USAAServiceResponse response =
                (USAAServiceResponse) getIntent().getSerializableExtra("UsedVehicleSearchResponse");

        setTitle("Search Results");
        setContentView(R.layout.car_buying_used_vehicle_search_results_layout);

        // Set Views
        sortButton = (Button) findViewById(R.id.sortButton);
        // The button label always shows the name at sortSelection, so it stays in step with the
        // sort code sent in requests.
        sortButton.setText("Sort: " + sortNames[sortSelection]);
        sortButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // start sort dlg
                clickTrail.logSpotlightInfo("Search_Results_Used", "Auto_Circle_Sort_Search_Selected",
                        "Bank", "");

                AlertDialog.Builder objBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ArrayAdapter<String> sortAdapter =
                        new ArrayAdapter<String>(CarBuyingUsedVehicleSearchResultsActivity.this,
                                R.layout.car_buying_checkbox_layout, sortNames)
                        {
                            @Override
                            public View getView(int pos, View convertView, ViewGroup parent)
                            {

                                // Reuses convertView when one is given and only sets the label
                                // text for the position.
                                if (convertView == null)
                                {
                                    convertView = inflater.inflate(R.layout.car_buying_checkbox_layout, null);
                                }
                                CheckedTextView text =
                                        (CheckedTextView) convertView.findViewById(android.R.id.text1);
                                text.setText(sortNames[pos]);
                                return convertView;
                            }
                        };

                // The current sortSelection is pre-checked, and choosing the same option only
                // closes the dialog.
                objBuilder.setSingleChoiceItems(sortAdapter, sortSelection,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int item)
                            {
                                // Only re-sort when a different option is chosen
                                if (sortSelection != item)
                                {

                                    // If loading data cancel request
                                    if (loadMoreSpinnerLayout.getVisibility() == View.VISIBLE)
                                    {
                                        // A visible footer spinner is the sign that a page request
                                        // is running, so that request is cancelled before the list
                                        // is reset.
                                        cancelRequest(request.getRequestID());
                                    }

                                    // Remove adapter data
                                    if (adapter != null)
                                    {
                                        adapter.clear();
                                    }

                                    // set new sort string
                                    startIndex = "1";
                                    sortSelection = item;
                                    sortButton.setText("Sort: " + sortNames[item]);
                                    if (adapter != null)
                                    {
                                        // Runs right after clear(), so the count is 0 here. With a
                                        // total of 60, Load Next stays visible and the footer
                                        // shows 0 of 60 until the new first page arrives.
                                        if (adapter.getCount() >= Integer.parseInt(totalSearchResultVehicles))
                                        {
                                            txtLoadNext.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            txtLoadNext.setVisibility(View.VISIBLE);
                                        }
                                        txtNowShowing.setText("Now Showing " + adapter.getCount()
                                                + " of "
                                                + StringFunctions.formatNumber(Integer
                                                        .parseInt(totalSearchResultVehicles))
                                                + " Vehicles");
                                    }
                                    // process request
                                    getUsedVehicleSearchResult();

                                }
                                objDialog.dismiss();
                            }
                        });

                objDialog = objBuilder.create();
                objDialog.show();

            }
        });

        carBuyingUsedVehicleSearchResultList = (ListView) findViewById(R.id.carBuyingUsedVehicleSearchResultList);

        // footer setup
        footerView =
                ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.car_buying_listview_load_more_footer_layout, null);
        loadMoreSpinnerLayout = (LinearLayout) footerView.findViewById(R.id.spinnerLayout);
        txtLoadNext = (TextView) footerView.findViewById(R.id.txtLoadNext);
        txtNowShowing = (TextView) footerView.findViewById(R.id.txtNowShowing);

        // List view item click listener
        carBuyingUsedVehicleSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> vehicleList, View v, int position, long id)
            {
                // A view added with addFooterView reports id -1, which separates footer taps from
                // vehicle rows.
                if (id == -1)
                { // clicked the footer
                    // Taps while the spinner shows are ignored, so this handler starts at most one
                    // page request at a time.
                    if (loadMoreSpinnerLayout.getVisibility() != View.VISIBLE)
                    {
                        if (!StringFunctions.isNullOrEmpty(maxReachedMessage))
                        {
                            // Just display messge and send them back to search
                            DialogHelper.showAlertDialog(context, "Too Many Results", maxReachedMessage,
                                    0, "Refine Search",
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            finish();
                                        }
                                    });
                        }
                        else
                        {
                            if (adapter.getCount() < Integer.parseInt(totalSearchResultVehicles))
                            {
                                // The next page starts just after the rows already shown: with 25
                                // of 60 loaded, startIndex becomes "26".
                                startIndex = Integer.toString(adapter.getCount() + 1);
                                getUsedVehicleSearchResult();
                            }
                        }
                    }
                }
                else
                {
                    // clicked the list
                    Logger.v("List Item clicked!");
                    GetUsedVehicle_VehicleInfoDO selectedItem =
                            (GetUsedVehicle_VehicleInfoDO) vehicleList.getItemAtPosition(position);
                    // The details screen is looked up by item id, so a row without one shows an
                    // error instead.
                    if ((selectedItem != null) && (!StringFunctions.isNullOrEmpty(selectedItem.getItem_id())))
                    {

                        clickTrail.logSpotlightInfo("Search_Results_Used",
                                "Auto_Circle_Vehicle_Details_Selected", "Bank", "");

                        Intent intent =
                                new Intent(getApplicationContext(),
                                        CarBuyingUsedVehicleDetailsActivity.class);
                        intent.putExtra("FlowType", "SearchFlow");
                        intent.putExtra("ItemID", selectedItem.getItem_id());
                        startActivity(intent);
                    }
                    else
                    {
                        DialogHelper.showCallDialog(context, "Error Retrieving data");
                    }
                }
            }
        });
        // Added before processResponse sets the adapter, because older Android versions reject
        // footers added after setAdapter.
        carBuyingUsedVehicleSearchResultList.addFooterView(footerView);

        // The intent's response takes the same path as later pages. Passing a null request works
        // here because processResponse never reads its request argument.
        processResponse(null, response);
    }

    /**
     * Method to call the used vehicle search service
     */
    public void getUsedVehicleSearchResult()
    {
        // Requests are sent only while the logged-on UI should show; otherwise nothing is sent and
        // the footer is left as it is.
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
        {
            // show loading message
            loadMoreSpinnerLayout.setVisibility(View.VISIBLE);
            txtLoadNext.setText(CarBuyingConstants.LOADING_MORE);
            txtNowShowing.setVisibility(View.GONE);
            invoker = ClientServicesInvoker.getInstance();
            String URL;

            String isAdapterFromEntWSMobile =
                    ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile",
                            "false");
            // The adapter path depends on the client config flag "isAdapterFromEntWSMobile", which
            // defaults to "false" when it is unset.
            if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
            {
                URL = "/inet/bk_auto_circle/ACMobileAdapter";
            }
            else
            {
                URL = "/inet/ent_mobile_services/ACMobileAdapter";
            }

            request =
                    getServiceRequest(URL, "MobileUsedCarSearch",
                            "2", requestParams,
                            GetUsedVehicle_ResponseDO.class);

            // set logging parameter and add it to the request
            request.setLoggingParameter("wa_exp", "app_android_v1.2");
            request.setRequestParameter("isMinimal", "true");
            // start_index and sort are set on top of the shared search params, so page and sort
            // requests differ only in these values.
            request.setRequestParameter("start_index", startIndex);
            request.setRequestParameter("sort", sortCodes[sortSelection]);
            // The request id is the calendar's string form; cancelRequest reads it back when the
            // sort changes.
            request.setRequestID(new GregorianCalendar().toString());
            // The activity itself is passed as the callback for the asynchronous result.
            invoker.processRequestAsynchronously(request, this);
        }
    }

    /**
     * Method to process response of used vehicle search services call.
     */
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // The Message is only a holder for the return code and response and is never sent to a
        // handler. A null response maps to -2, the generic error branch.
        Message msg = new Message();
        if (response != null)
        {
            msg.what = response.getReturnCode();
        }
        else
        {
            msg.what = -2;
        }
        msg.obj = response;

        // Return code 1 shows the first display message and closes the screen when the dialog is
        // confirmed.
        if (msg.what == 1)
        {
            Logger.v("RESPONSE ERROR");
            DialogHelper.showAlertDialog(this, "Error Retrieving Data", response.getDisplayMessages()[0]
                    .getMsgText(), android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                    // If error, close the activity
                    finish();
                }
            });

        }
        else if (msg.what == 0 && msg.obj != null)
        {
            DisplayMessage[] messagesList = response.getDisplayMessages();
            // A display message on a success response is shown as a toast instead of loading rows,
            // and the list is left unchanged.
            if ((messagesList != null) && (messagesList.length > 0) && (messagesList[0] != null))
            {
                // Show the message
                DialogHelper.showToastMessage(messagesList[0].getMsgText());
            }
            else
            {
                GetUsedVehicle_ResponseDO responseDO = (GetUsedVehicle_ResponseDO) response.getResponseObject();

                // get total results
                totalSearchResultVehicles = responseDO.getTotalResults();
                setTitle(StringFunctions.formatNumber(Integer.parseInt(totalSearchResultVehicles))
                        + " Search Results");

                // get the number of search results per page
                rowsToLoad = responseDO.getItemsPerPage();

                GetUsedVehicle_VehicleInfoDO[] body = responseDO.getList();
                ArrayList<GetUsedVehicle_VehicleInfoDO> objectList =
                        new ArrayList<GetUsedVehicle_VehicleInfoDO>(body.length);
                Collections.addAll(objectList, body);
                maxReachedMessage = responseDO.getMaxItemsReachedMsg();

                // The first page creates the adapter. Later pages, including the first page after
                // a sort reset, are appended to the existing adapter, since the list keeps it.
                if (carBuyingUsedVehicleSearchResultList.getAdapter() == null)
                {
                    adapter =
                            new CarBuyingUsedVehicleSearchResultsAdapter(this,
                                    R.layout.car_buying_cell_layout, objectList);
                    carBuyingUsedVehicleSearchResultList.setAdapter(adapter);
                }
                else
                {
                    for (Iterator<GetUsedVehicle_VehicleInfoDO> iter = objectList.iterator(); iter.hasNext();)
                    {
                        GetUsedVehicle_VehicleInfoDO type = iter.next();
                        adapter.add(type);
                    }
                }

                int totalResults = Integer.parseInt(totalSearchResultVehicles);
                int resultsPerPage = Integer.parseInt(rowsToLoad);

                // If adapter count is greater than or equal to total result vehicles
                if (adapter.getCount() >= totalResults)
                {
                    txtLoadNext.setVisibility(View.GONE);
                }
                else
                {
                    // The footer label is the size of the next page, capped by what remains. With
                    // 60 total and 25 per page: 25 shown gives "25 Results", 50 shown gives "10
                    // Results", and 59 shown gives "1 Result".
                    if (totalResults >= adapter.getCount() + resultsPerPage)
                    {
                        rowsToLoad = resultsPerPage + " Results";
                    }
                    else if (totalResults == (adapter.getCount() + 1))
                    {
                        rowsToLoad = "1 Result";
                    }
                    else
                    {
                        rowsToLoad = (totalResults - adapter.getCount()) + " Results";
                    }
                    txtLoadNext.setVisibility(View.VISIBLE);
                    txtLoadNext.setText("Load Next " + rowsToLoad);
                }
                txtNowShowing.setVisibility(View.VISIBLE);
                txtNowShowing.setText("Now Showing " + adapter.getCount()
                        + " of "
                        + StringFunctions.formatNumber(Integer.parseInt(totalSearchResultVehicles))
                        + " Vehicles");
                adapter.notifyDataSetChanged();
            }
        }
        else if (msg.what == -1)
        {
            // User session expired - log off
            silentLogoff();
        }
        else if (msg.what == -2)
        {
            // Generic error
            String errorMsg = getResources().getString(R.string.genericErrorMessage);
            DialogHelper.showAlertDialog(this, "Error", errorMsg, android.R.drawable.ic_dialog_alert,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // If error, close the activity
                            finish();
                        }
                    });
        }
        else
        {
            // Any other return code is only logged; the spinner is still hidden below.
            Logger.v("RESPONSE DIDN'T MATCH ANY ELSE IF STATEMENTS");
        }
        // hide the spinner
        loadMoreSpinnerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            adapter.clear();
        }
    }

    /**
     * Calls the base class cancelRequest() and records the id only when an invoker exists.
     */
    private void cancelRequest(String requestID)
    {
        cancelRequest();
        if (invoker != null)
        {
            cancelledRequestID = requestID;
        }
    }

    /**
     * Invoker-level failures go to the base handler first and then close the screen.
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
    {
        super.onErrorResponse(request, ex);

        // Finish this activity
        finish();
    }

}
