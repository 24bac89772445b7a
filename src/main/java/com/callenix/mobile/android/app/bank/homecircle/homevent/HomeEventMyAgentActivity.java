/*
 * Loads a status record from a remote service and either sends the user to an agent-finder web
 * page or builds an agent screen from the record. onCreate calls sendRequest, which shows a
 * cancelable progress dialog and fires an asynchronous request; processResponse receives the
 * reply, stores the data in mMAStatus and calls processMaStatus. processMaStatus picks the view;
 * for the full view, updateMAData must run first, because it fills the buy/sell status fields and
 * mBuySellButtonEnabled that addRealtorView and the tab click listener then read. Agent and
 * coordinator rows open HomeEventMyAgentDetailActivity with contact details taken from the same
 * stored record.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventBrokerDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.HomeEventMAResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: Home Event My Agent Activity
 */
public class HomeEventMyAgentActivity extends HomeEventBaseActivity
        implements IUSAANavigationDelegate
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No layout is set here; the content view is chosen only once the response arrives and
        // processMaStatus runs.
        sendRequest();
    }

    /**
     * Show not signed up view.
     */
    private void showNotSignedUpView()
    {
        // Used when the user has no usable enrollment: hands off to a WebActivity showing a
        // relative storefront URL and closes this screen.
        this.setTitle("Real Estate Agent");

        // Finish current page and redirect to the agent finder web page
        Intent wcmIntent = new Intent(getApplicationContext(), WebActivity.class);
        wcmIntent.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-agent-finder-product");
        wcmIntent.putExtra("title", "Real Estate Agent");
        this.startActivity(wcmIntent);
        // Finishing here keeps this empty activity out of the back stack behind the web page.
        this.finish();
    }

    /**
     * Request server for MA Status.
     */
    private void callGetMAStatusService()
    {
        // These parameters are passed to the inherited getServiceRequest helper; "append_uri"
        // selects the status endpoint on the adapter.
        final Map<String, String> requestParamMap = new HashMap<String, String>();
        requestParamMap.put("action", "dynamicRequest");
        requestParamMap.put("append_uri", "/light/get-ma-status");
        this.invoker = ClientServicesInvoker.getInstance();
        String URL = null;
        // The configuration flag defaults to "false" when the property is absent, so the
        // bk_home_circle adapter path is the default; any other value selects the
        // ent_mobile_services path.
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
        {
            URL = "/inet/bk_home_circle/VastMobileAdapter";
        }
        else
        {
            URL = "/inet/ent_mobile_services/VastMobileAdapter";
        }
        // The operation name "MobileVastServices" and the HomeEventMAResObjDO class given here are
        // the same two values processResponse checks before it handles a reply.
        final USAAServiceRequest request = this.getServiceRequest(URL,
                "MobileVastServices", "1", requestParamMap, HomeEventMAResObjDO.class);

        try
        {
            // Passing this as the delegate routes the reply to processResponse; a thrown exception
            // is only logged and not rethrown.
            invoker.processRequestAsynchronously(request, this);
        }
        catch (Exception ex)
        {
            Logger.eml("callGetMAStatusService Service Exception - HomeEventMyAgentActivity", ex);
        }
    }

    /**
     * send the request to retrieve the MA Status.
     */
    protected void sendRequest()
    {
        // The dialog is indeterminate and cancelable; it stays up until processResponse dismisses
        // it or the user cancels it.
        mProgressDialog = ProgressDialog.show(this, "", "Loading Movers Advantage Status ...", true, true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            // Cancelling the load closes the activity rather than leaving a screen with no layout.
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
        callGetMAStatusService();
    }

    /**
     * Chooses among the web redirect, a reduced enrolled view and the full agent view. Example:
     * ma_status "no_response" with zero brokers falls to the third test and redirects; ma_status
     * "limbo" with zero brokers reaches the full view, where the status text comes from the
     * overall status.
     */
    private void processMaStatus()
    {
        // If user never subscribed to MA Program
        if (mMAStatus == null || "not_enrolled".equalsIgnoreCase(mMAStatus.getMa_status())
                || StringFunctions.isNullOrEmpty(mMAStatus.getStatus()))
        {
            showNotSignedUpView();
        }
        else if ("enrolled".equalsIgnoreCase(mMAStatus.getMa_status())
                && !mMAStatus.getREC())
        {
            // Reached only when the status is "enrolled" and getREC() is false: only the enrolled
            // text is shown, and the call center, coordinator and buy/sell toggle are hidden.
            this.setTitle("My Real Estate Agent");
            // setContentView must come before the findViewById calls below, or they would find
            // nothing.
            this.setContentView(R.layout.home_event_page);

            TextView maStatus = (TextView) this.findViewById(R.id.he_my_agent_status);
            maStatus.setText(getString(R.string.he_text_ma_enrolled));

            View callCenter = this.findViewById(R.id.he_my_agent_call_center_layout);
            callCenter.setVisibility(View.GONE);

            View coordinator = this.findViewById(R.id.he_my_agent_coordinator_layout);
            coordinator.setVisibility(View.GONE);

            View buysell = this.findViewById(R.id.he_my_agent_grouping_button);
            buysell.setVisibility(View.GONE);
        }
        // If user subscribed to MA program and does not get enrolled
        else if (!mMAStatus.getMa_status().equalsIgnoreCase("limbo")
                && mMAStatus.getBrokers().length <= 0
                && (!mMAStatus.getMa_status().equalsIgnoreCase("enrolled"))
                && (!mMAStatus.getMa_status().equalsIgnoreCase("incubate"))
                && (!mMAStatus.getMa_status().equalsIgnoreCase("placed"))
                && (!mMAStatus.getMa_status().equalsIgnoreCase("final_sale")))
        {
            // A status outside limbo, enrolled, incubate, placed and final_sale with an empty
            // broker list counts as not signed up. "enrolled" can only get here when getREC() is
            // true, because the branch above takes the other case.
            showNotSignedUpView();
        }
        // If user subscribed to MA program and does get enrolled
        else
        {
            this.setTitle("My Real Estate Agent");
            this.setContentView(R.layout.home_event_page);
            // updateMAData must run before the button check below, since it sets
            // mBuySellButtonEnabled.
            updateMAData();
            if (!mBuySellButtonEnabled)
            {
                View buysell = this.findViewById(R.id.he_my_agent_grouping_button);
                buysell.setVisibility(View.GONE);
            }
            else
            {
                // The buy tab starts selected, so the first addRealtorView call shows the "HF"
                // brokers.
                mBuyButtonChecked = true;
                // Assign event listener to buyButton
                Button buyButton = (Button) this.findViewById(R.id.he_my_agent_buy_button);
                buyButton.setOnClickListener(mBuySellButtonClickListener);
                buyButton.setTextColor(getResources().getColor(R.color.White));
                // Assign event listener to sellButton
                Button sellButton = (Button) this.findViewById(R.id.he_my_agent_sell_button);
                sellButton.setOnClickListener(mBuySellButtonClickListener);
                sellButton.setTextColor(getResources().getColor(R.color.HomeEventRealtor));
            }
            addRealtorView();
        }
    }

    /**
     * Derives the buy and sell status strings, their display texts and cash-back amounts from the
     * broker list, resetting all of them first so a later call starts from empty values.
     */
    private void updateMAData()
    {
        mBuyStatus = "";
        mSellStatus = "";
        mBuyStatusText = "";
        mSellStatusText = "";
        mIfREC = mMAStatus.getREC();
        HomeEventBrokerDO[] brokers = mMAStatus.getBrokers();
        boolean ifBuy = false;
        boolean ifSell = false;
        String mSellCashBack = "";
        String mBuyCashBack = "";
        // "LST" fills the sell side, "HF" the buy side and "HFLST" both. The cash-back amount is
        // kept only for a "final_sale" status.
        for (int i = 0; i < brokers.length; i++)
        {
            if (brokers[i].getServiceName().equalsIgnoreCase("LST"))
            {
                mSellStatus = brokers[i].getServiceStatus();
                ifSell = true;
                if ("final_sale".equalsIgnoreCase(mSellStatus))
                {
                    mSellCashBack = brokers[i].getCashBackAmount();
                }
            }
            else if (brokers[i].getServiceName().equalsIgnoreCase("HF"))
            {
                mBuyStatus = brokers[i].getServiceStatus();
                ifBuy = true;
                if ("final_sale".equalsIgnoreCase(mBuyStatus))
                {
                    mBuyCashBack = brokers[i].getCashBackAmount();
                }
            }
            else if (brokers[i].getServiceName().equalsIgnoreCase("HFLST"))
            {
                mSellStatus = brokers[i].getServiceStatus();
                mBuyStatus = brokers[i].getServiceStatus();
                ifBuy = true;
                ifSell = true;
                if ("final_sale".equalsIgnoreCase(mSellStatus))
                {
                    mSellCashBack = brokers[i].getCashBackAmount();
                    mBuyCashBack = mSellCashBack;
                }
            }
            // The split view is enabled as soon as both sides have been seen, and the loop stops
            // there, so later brokers are not read. Example: [HF, LST, HF] stops after LST; a
            // single HFLST broker stops at once.
            mBuySellButtonEnabled = (ifBuy && ifSell);
            if (mBuySellButtonEnabled)
            {
                break;
            }
        }
        if (mBuySellButtonEnabled)
        {
            // Status-to-text mapping: limbo or incubate gives the assigning text, enrolled or
            // placed gives the assigned text, final_sale gives a success text and no_response
            // gives its own text. Any other status leaves the text empty.
            if (mBuyStatus.equalsIgnoreCase("limbo") || mBuyStatus.equalsIgnoreCase("incubate"))
                mBuyStatusText = getResources().getString(R.string.he_text_buy_assigning);
            else if (mBuyStatus.equalsIgnoreCase("enrolled") || mBuyStatus.equalsIgnoreCase("placed"))
                mBuyStatusText = getResources().getString(R.string.he_text_buy_assigned);
            else if (mBuyStatus.equalsIgnoreCase("final_sale"))
            {
                // Example: a cash back of "500" gives he_text_success + " $500 " + he_text_end; an
                // empty amount gives the plain success text instead.
                if ("".equalsIgnoreCase(mBuyCashBack))
                    mBuyStatusText = getResources().getString(R.string.he_text_buy_success);
                else
                    mBuyStatusText = getResources().getString(R.string.he_text_success) +
                            " $" + mBuyCashBack + " " + getResources().getString(R.string.he_text_end);
            }
            else if (mBuyStatus.equalsIgnoreCase("no_response"))
            {
                // No_response
                mBuyStatusText = getResources().getString(R.string.he_text_no_response);

            }
            // The sell side uses the same string resources as the buy side, including the
            // he_text_buy_ ones.
            if (mSellStatus.equalsIgnoreCase("limbo") || mSellStatus.equalsIgnoreCase("incubate"))
                mSellStatusText = getResources().getString(R.string.he_text_buy_assigning);
            else if (mSellStatus.equalsIgnoreCase("enrolled") || mSellStatus.equalsIgnoreCase("placed"))
                mSellStatusText = getResources().getString(R.string.he_text_buy_assigned);
            else if (mSellStatus.equalsIgnoreCase("final_sale"))
            {
                if ("".equalsIgnoreCase(mSellCashBack))
                    mSellStatusText = getResources().getString(R.string.he_text_buy_success);
                else
                    mSellStatusText = getResources().getString(R.string.he_text_success) +
                            " $" + mSellCashBack + " " + getResources().getString(R.string.he_text_end);
            }
            else if (mSellStatus.equalsIgnoreCase("no_response"))
            {
                // No_response
                mSellStatusText = getResources().getString(R.string.he_text_no_response);
            }
        }
        else
        {
            // Without a split view, only mBuyStatus is displayed. If neither side was set from a
            // broker, the overall ma_status is used; if only a sell broker was seen, its status
            // and cash back are copied into the buy fields.
            if (mBuyStatus == "" && mSellStatus == "")
            {
                mBuyStatus = mMAStatus.getMa_status();
            }
            else if (ifSell)
            {
                mBuyStatus = mSellStatus;
                mBuyCashBack = mSellCashBack;
            }
            if (mBuyStatus.equalsIgnoreCase("limbo") || mBuyStatus.equalsIgnoreCase("incubate"))
                mBuyStatusText = getResources().getString(R.string.he_text_buy_assigning);
            else if (mBuyStatus.equalsIgnoreCase("enrolled") || mBuyStatus.equalsIgnoreCase("placed"))
                mBuyStatusText = getResources().getString(R.string.he_text_buy_assigned);
            else if (mBuyStatus.equalsIgnoreCase("final_sale"))
            {
                if ("".equalsIgnoreCase(mBuyCashBack))
                    mBuyStatusText = getResources().getString(R.string.he_text_buy_success);
                else
                    mBuyStatusText = getResources().getString(R.string.he_text_success) +
                            " $" + mBuyCashBack + " " + getResources().getString(R.string.he_text_end);
            }
            else if (mBuyStatus.equalsIgnoreCase("no_response"))
            {
                // No_response
                mBuyStatusText = getResources().getString(R.string.he_text_no_response);
            }
        }
    }

    /**
     * Tab toggle for the split view. A tap on the tab that is already selected, or any tap while
     * the split view is off, is ignored, so the state flips only on a real switch.
     */
    private View.OnClickListener mBuySellButtonClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (mBuySellButtonEnabled &&
                    (!(v.getId() == R.id.he_my_agent_buy_button && mBuyButtonChecked)) &&
                    (!(v.getId() == R.id.he_my_agent_sell_button && !mBuyButtonChecked)))
            {
                Button buyButton = (Button) findViewById(R.id.he_my_agent_buy_button);
                Button sellButton = (Button) findViewById(R.id.he_my_agent_sell_button);
                // Example: with buy selected, tapping sell sets mBuyButtonChecked to false, gives
                // sell the selected look and redraws the rows with the "LST" filter.
                mBuyButtonChecked = !mBuyButtonChecked;
                if (mBuyButtonChecked)
                {
                    buyButton.setBackgroundResource(R.drawable.usaa_tab_selected);
                    sellButton.setBackgroundResource(R.drawable.usaa_tab_unselected);
                    buyButton.setTextColor(getResources().getColor(R.color.White));
                    sellButton.setTextColor(getResources().getColor(R.color.HomeEventRealtor));

                }
                else
                {
                    buyButton.setBackgroundResource(R.drawable.usaa_tab2_unselected);
                    sellButton.setBackgroundResource(R.drawable.usaa_tab2_selected);
                    buyButton.setTextColor(getResources().getColor(R.color.HomeEventRealtor));
                    sellButton.setTextColor(getResources().getColor(R.color.White));
                }
                // Redrawing after the toggle is what swaps the status text and broker rows shown
                // below the tabs.
                addRealtorView();
            }
        }
    };

    /**
     * Suppresses the deprecation warning for LayoutParams.FILL_PARENT used below.
     */
    @SuppressWarnings("deprecation")
    private void addRealtorView()
    {
        String currentStatus;
        String filter = "";
        boolean filterEnabled = false;
        String statusText;
        // assign current status based on "status" and "buttonclicked"
        if (mBuySellButtonEnabled)
        {
            filterEnabled = true;
            if (mBuyButtonChecked)
            {
                filter = "HF";
                currentStatus = mBuyStatus;
                statusText = mBuyStatusText;
            }
            else
            {
                filter = "LST";
                currentStatus = mSellStatus;
                statusText = mSellStatusText;
            }
        }
        else
        {
            currentStatus = mBuyStatus;
            statusText = mBuyStatusText;
        }
        // A "no_response" status replaces the whole status, call-center and coordinator area with
        // the router section and a call button.
        if ("no_response".equalsIgnoreCase(currentStatus))
        {
            View statusTitle = this.findViewById(R.id.he_my_agent_status_title);
            statusTitle.setVisibility(View.GONE);

            View maStatus = this.findViewById(R.id.he_my_agent_status);
            maStatus.setVisibility(View.GONE);

            View callCenterTitle = this.findViewById(R.id.he_my_agent_call_center_inline_layout);
            callCenterTitle.setVisibility(View.GONE);

            View callCenter = this.findViewById(R.id.he_my_agent_call_center_layout);
            callCenter.setVisibility(View.GONE);

            View services = this.findViewById(R.id.he_my_agent_services_line_layout);
            services.setVisibility(View.GONE);

            View coordinator = this.findViewById(R.id.he_my_agent_coordinator_layout);
            coordinator.setVisibility(View.GONE);

            View routerServices = this.findViewById(R.id.he_max_router);
            routerServices.setVisibility(View.VISIBLE);

            TextView contactBackStatus = (TextView) this.findViewById(R.id.he_max_status);
            contactBackStatus.setText(getResources().getString(R.string.he_text_no_response));
            
            callMAButton = (Button) this.findViewById(R.id.he_max_phone_number);
            callMAButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The dialog text is the usaa_phone string resource followed by a fixed
                    // number.
                    DialogHelper.showCallDialog(HomeEventMyAgentActivity.this, getString(R.string.usaa_phone) + "1-800-854-9375");
                }
            });
        }
        else
        {
            View routerServices = this.findViewById(R.id.he_max_router);
            routerServices.setVisibility(View.GONE);

            View statusTitle = this.findViewById(R.id.he_my_agent_status_title);
            statusTitle.setVisibility(View.VISIBLE);

            // Every section is made visible again because a tab switch may follow an earlier
            // render that hid them for "no_response".
            this.findViewById(R.id.he_my_agent_status).setVisibility(View.VISIBLE);
            TextView maStatus = (TextView) this.findViewById(R.id.he_my_agent_status);

            View callCenterTitle = this.findViewById(R.id.he_my_agent_call_center_inline_layout);
            callCenterTitle.setVisibility(View.VISIBLE);

            View services = this.findViewById(R.id.he_my_agent_services_line_layout);
            services.setVisibility(View.VISIBLE);

            View callCenter = this.findViewById(R.id.he_my_agent_call_center_layout);
            callCenter.setVisibility(View.VISIBLE);

            View coordinator = this.findViewById(R.id.he_my_agent_coordinator_layout);
            coordinator.setVisibility(View.VISIBLE);
            maStatus.setText(statusText);

            LinearLayout ll = (LinearLayout) this.findViewById(R.id.he_my_agent_call_center_layout);
            // The rows are cleared first so redrawing after a tab switch does not stack duplicate
            // rows.
            ll.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

            HomeEventBrokerDO[] brokers = mMAStatus.getBrokers();

            // With no brokers a single call-center row is shown, with its arrow and hidden index
            // removed and no click listener attached.
            if (brokers.length == 0)
            {

                View agentRow = inflater.inflate(R.layout.home_event_my_agent_cc_row_item, null);
                TextView nameView = (TextView) agentRow.findViewById(R.id.he_my_agent_realtor_name);

                View arrowView = agentRow.findViewById(R.id.he_my_agent_row_arrow);
                arrowView.setVisibility(View.GONE);

                View detailIndex = agentRow.findViewById(R.id.he_my_agent_realtor_detail_index);
                detailIndex.setVisibility(View.GONE);

                nameView.setText(getResources().getString(R.string.he_text_cc));
                ll.addView(agentRow);
            }
            else
            {
                boolean requireDivider = false;
                for (int index = 0; index < brokers.length; index++)
                {
                    // The filter uses contains, so an "HFLST" broker matches both "HF" and "LST"
                    // and appears under either tab.
                    if (filterEnabled && !brokers[index].getServiceName().contains(filter))
                        continue;

                    // A 2-pixel-margin divider goes before every shown row except the first, so
                    // dividers only ever sit between rows.
                    if (requireDivider)
                    {
                        LinearLayout layout = new LinearLayout(this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = 2;
                        layout.setLayoutParams(layoutParams);
                        layout.setBackgroundResource(R.drawable.list_divider);
                        ll.addView(layout);
                    }

                    View agentRow = inflater.inflate(R.layout.home_event_my_agent_cc_row_item, null);

                    TextView nameView = (TextView) agentRow.findViewById(R.id.he_my_agent_realtor_name);
                    agentRow.findViewById(R.id.he_my_agent_realtor_detail_index).setVisibility(View.GONE);
                    nameView.setText(brokers[index].getAgentFirstName() + " " + brokers[index].getAgentLastName());

                    // Hidden index used by the detail listener to find the broker
                    TextView detailIndex = (TextView) agentRow.findViewById(R.id.he_my_agent_realtor_detail_index);
                    // The stored index is the position in the full broker array, not among the
                    // shown rows, so mRealtorDetailListener can index getBrokers() directly even
                    // when rows were filtered out.
                    detailIndex.setText(Integer.toString(index));
                    agentRow.setOnClickListener(mRealtorDetailListener);
                    ll.addView(agentRow);
                    requireDivider = true;
                }
            }

            // Add Coordinator Section
            addCoordinatorView();
        }
    }

    /**
     * Rebuilds the single coordinator row: its name comes from the REC fields when mIfREC is set,
     * and otherwise from a call-center label with the arrow made invisible, which keeps its space
     * in the layout.
     */
    private void addCoordinatorView()
    {
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.he_my_agent_coordinator_layout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ll.removeAllViews();

        // -- Add the View for Coordinator Name
        View coordNameRow = inflater.inflate(R.layout.home_event_my_agent_cc_row_item, null);
        TextView nameView = (TextView) coordNameRow.findViewById(R.id.he_my_agent_realtor_name);
        if (mIfREC)
        {
            nameView.setText(mMAStatus.getRECFirstName() + " " + mMAStatus.getRECLastName());
            coordNameRow.setOnClickListener(mCoordinatorDetailListener);
        }
        else
        {
            nameView.setText(getResources().getString(R.string.he_text_cc));
            // Coordinator row arrow invisible
            View arrowView = coordNameRow.findViewById(R.id.he_my_agent_row_arrow);
            arrowView.setVisibility(View.INVISIBLE);
        }

        // The hidden-index TextView is reused here to show the coordinator label, and it is not
        // hidden as it is in broker rows.
        TextView functionView = (TextView) coordNameRow.findViewById(R.id.he_my_agent_realtor_detail_index);
        functionView.setText(getResources().getString(R.string.he_text_coord));
        ll.addView(coordNameRow);
    }

    /**
     * Reads the row's hidden index back from its text and sends that broker's contact details to
     * the detail activity.
     */
    private View.OnClickListener mRealtorDetailListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            TextView indexView = (TextView) v.findViewById(R.id.he_my_agent_realtor_detail_index);
            int index = Integer.parseInt(indexView.getText().toString());

            HomeEventBrokerDO[] brokers = mMAStatus.getBrokers();

            Intent i = new Intent();
            i.setClass(HomeEventMyAgentActivity.this, HomeEventMyAgentDetailActivity.class);
            // agent_details is false for a broker row and true for the coordinator row.
            i.putExtra("agent_details", false);
            i.putExtra("name", brokers[index].getAgentFirstName() + " " + brokers[index].getAgentLastName());
            i.putExtra("realtor", brokers[index].getBrokerName());

            // An empty email or the literal "{}" is replaced by the not-provided text; for phone,
            // only an empty value is replaced.
            if (brokers[index].getAgentEmail().contentEquals("") || brokers[index].getAgentEmail().contentEquals("{}"))
                i.putExtra("email", getResources().getString(R.string.he_text_not_provided));
            else
                i.putExtra("email", brokers[index].getAgentEmail());

            if (brokers[index].getAgentPhone().contentEquals(""))
            {
                i.putExtra("phone", getResources().getString(R.string.he_text_not_provided));
            }
            else
                i.putExtra("phone", brokers[index].getAgentPhone());

            startActivity(i);
        }
    };

    private View.OnClickListener mCoordinatorDetailListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Coordinator details exist only when mIfREC is true; addCoordinatorView attaches this
            // listener only in that case.
            if (!mIfREC)
                return;

            Intent i = new Intent();
            i.setClass(HomeEventMyAgentActivity.this, HomeEventMyAgentDetailActivity.class);
            i.putExtra("agent_details", true);
            i.putExtra("name", mMAStatus.getRECFirstName() + " " + mMAStatus.getRECLastName());

            if (mMAStatus.getRECEmail().contentEquals("") || mMAStatus.getRECEmail().contentEquals("{}"))
                i.putExtra("email", getResources().getString(R.string.he_text_not_provided));
            else
                i.putExtra("email", mMAStatus.getRECEmail());

            if (mMAStatus.getRECPhone().contentEquals(""))
                i.putExtra("phone", getResources().getString(R.string.he_text_not_provided));
            else
                i.putExtra("phone", mMAStatus.getRECPhone());

            startActivity(i);
        }
    };

    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // With no response, or one without a response object, the dialog is dismissed and an alert
        // shows the response's first display message, or a fixed text when the response itself is
        // null.
        if (response == null || response.getResponseObject() == null)
        {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            String message = response != null ? response.getDisplayMessages()[0].getMsgText()
                    : "Unable to complete the requested action.";
            DialogHelper.showAlertDialog(this, "Error", message, 0);
        }
        else
        {
            // Only a reply to the "MobileVastServices" operation carrying a HomeEventMAResObjDO is
            // handled; any other reply leaves the dialog up.
            if ("MobileVastServices".equals(request.getOperationName())
                    && response.getResponseObject() instanceof HomeEventMAResObjDO)
            {
                HomeEventMAResObjDO maResObjDO = (HomeEventMAResObjDO) response.getResponseObject();
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                // If this validation fails, the dialog has already been dismissed and nothing else
                // happens, so the screen stays without a layout.
                if (validatMAReponseDO(maResObjDO))
                {
                    HomeEventErrorMsgDO maErrorDO = maResObjDO.getResponse().getBody().getErr();

                    String errorMessage;
                    errorMessage = maErrorDO != null ? maErrorDO.getDisplaymsg() : null;
                    // finish the activity if we get a non-zero return code
                    if ((maErrorDO != null) && maErrorDO.getRc().equalsIgnoreCase("0"))
                    {
                        // A return code of "0" stores the data for processMaStatus and the methods
                        // it calls. A null ma_status shows a toast and closes the activity
                        // instead.
                        mMAStatus = maResObjDO.getResponse().getBody().getData();
                        if (mMAStatus.getMa_status() == null)
                        {
                            DialogHelper.showToastMessage("Unable to complete the requested action.");
                            finish();
                        }
                        else
                            processMaStatus();
                    }
                    else
                    {
                        // When the error object is absent or its code is not "0", the alert shows
                        // errorMessage and closes the activity once the user taps the button.
                        DialogHelper.showAlertDialog(this, "Error", errorMessage, android.R.drawable.ic_dialog_alert,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        HomeEventMyAgentActivity.this.finish();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Adds the AutoLaunchScreen entry to the bundle it is given and returns that same bundle.
     */
    @Override
    public Bundle getUpNavigationExtras(Bundle bundle)
    {
        bundle.putString("AutoLaunchScreen", getString(R.string.navdrawer_list_drawerHRghTxt));
        return bundle;
    }

    // Private Members:
    private MAResDataDO mMAStatus  = null;
    /**
     * Shown by sendRequest and dismissed in processResponse; the null checks there guard against a
     * dismiss before the dialog exists.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Copied from getREC() in updateMAData; it decides whether the coordinator row shows the REC
     * name and can be tapped.
     */
    private boolean mIfREC = false;
    /**
     * True only when updateMAData saw both a buy and a sell side; this turns on the tabs and the
     * "HF"/"LST" filtering.
     */
    private Boolean mBuySellButtonEnabled = false;
    /**
     * True means the buy tab is selected; it starts true, so buy is shown first.
     */
    private Boolean mBuyButtonChecked = true;
    private Button callMAButton;
    private String mBuyStatusText = "";
    private String mSellStatusText = "";
    /**
     * Stored status values compared case-insensitively. The texts above hold their display
     * versions; with the split view off, only the buy fields are shown.
     */
    private String mBuyStatus = "";
    private String mSellStatus = "";
}
