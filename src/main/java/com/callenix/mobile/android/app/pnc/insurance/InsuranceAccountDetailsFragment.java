/*
 * Shows one insurance account's details as a list with a non-selectable header block, an optional
 * footer picked by account type, and extra action-bar menu items taken from the response's tasks.
 * onViewCreated reads the account row from the arguments, then either rebuilds the list from
 * restored header and rows or sends an asynchronous details request. onResponse turns the reply
 * into headerInfo, items and taskList and calls createList, while failures reveal an error panel
 * whose Retry button sends the request again. Row taps from the adapter push a section-detail or
 * glossary fragment, or open a web popup.
 */
package com.callenix.mobile.android.app.pnc.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsFragment;
import com.callenix.mobile.android.app.common.help.HelpActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.core.webview.utils.WebViewConstants;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.app.pnc.claims.ClaimsHubFragment;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.Action;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetails;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetailsRowItem;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceHeader;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ClassUtils;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the list adapter's delegate for info and glossary taps, supplies page-tagging data,
 * and receives the service invoker's callbacks; the service callbacks, the menu callbacks and
 * createList all share the headerInfo, items, taskList and menu fields.
 */
public class InsuranceAccountDetailsFragment extends BaseFragmentInfrastructure implements InsuranceDetailsListAdapter.InsuranceListAdapterDelegate, ITaggablePage, IClientServicesDelegate {

    LayoutInflater inflater = null;
    /**
     * Holds the host activity only when it implements the delegate interface; it is told which row
     * is being shown once the view is built.
     */
    BankAccountDetailsFragment.BankAccountDetailsDelegate delegate;

    private ListView listview;
    private AccountRow row;
    protected int insuranceAccountDetailsIndex = -1;
    protected int insuranceAccountDetailsPageType = 0;
    protected String policyName = "";
    protected boolean removeTheBook = false;
    private ProgressBar progressBar;
    private Button errorButton;
    private TextView errorMessage;
    private ViewGroup errorLayout;
    private InsuranceDetailsListAdapter adapter;
    /**
     * Every row built from the last successful response, across all sections; onSaveInstanceState
     * stores it under "rows", and sections are later filtered out of it by navigation string.
     */
    private ArrayList<InsuranceDetailsRowItem> items;
    /**
     * Header text for the list; saved under "header", and the network request is skipped only when
     * both this and items are non-null.
     */
    private InsuranceHeader headerInfo;
    private ViewGroup autoLiabilityInsuranceCard;
    private ViewGroup homeOwnerFooter;
    private TextView headerTitle;
    private TextView headerDetail1;
    private TextView headerDetail2;
    private TextView headerDetail3;
    private TextView headerDetail4;
    /**
     * Base id for task menu items: task i gets id i + 2, so the third task (i = 2) gets id 4;
     * onPrepareOptionsMenu looks items up by this same id to avoid adding them twice.
     */
    private final int TASKS_MENU_ID = 2;
    /**
     * Last menu passed to onPrepareOptionsMenu, kept so onResponse can add tasks to a menu that
     * was already prepared before data arrived.
     */
    private Menu menu;
    /**
     * Tasks from the response summary; onOptionsItemSelected matches them against a selected
     * item's title.
     */
    Action[] taskList;

    /**
     * The "title" and "data" keys written here are read back by onCreateView, onViewCreated and
     * createList's header, so they must stay in step.
     */
    public static InsuranceAccountDetailsFragment newInstance(AccountRow rowData, String title) {
        InsuranceAccountDetailsFragment f = new InsuranceAccountDetailsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("data", rowData);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.insurance_account_detail_layout, null);
        // Shows the argument title at first; onActivityCreated may replace it with the account's
        // nickname or default name.
        getActivity().getActionBar().setTitle((String) getArguments().get("title"));

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as adapter, items, headerInfo and taskList
        // across activity recreation, so createList can reuse the existing adapter.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore step in onViewCreated, which reads these same two keys.
        outState.putParcelable("header", this.headerInfo);
        outState.putParcelableArrayList("rows", this.items);

    }

    @Override
    public void onAttach(Activity activity) {
        // When the activity does not implement the interface, delegate keeps its previous value,
        // which is null on a fresh instance.
        if (activity instanceof BankAccountDetailsFragment.BankAccountDetailsDelegate) {
            this.delegate = (BankAccountDetailsFragment.BankAccountDetailsDelegate) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = null;
        // row is assigned in onViewCreated, which the framework runs before this method; the
        // nickname wins over the default name, and if both are empty the argument title stays in
        // place.
        if (!TextUtils.isEmpty(row.row.getAcctNickName())) {
            title = row.row.getAcctNickName();
        } else if (!TextUtils.isEmpty(row.row.getAcctDefaultName())) {
            title = row.row.getAcctDefaultName();
        }

        if (!TextUtils.isEmpty(title)) {
            this.getActivity().getActionBar().setTitle(title);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (ListView) view.findViewById(R.id.ListView01);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        errorLayout = (ViewGroup) view.findViewById(R.id.ErrorLayout);
        errorButton = (Button) view.findViewById(R.id.ErrorButton);
        errorMessage = (TextView) view.findViewById(R.id.ErrorMsg);

        // The list stays hidden behind the spinner until createList cross-fades it back in.
        this.listview.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The header is a separate layout added to the list as a header view, so it scrolls with
        // the rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.account_details_header, null);
        headerTitle = (TextView) headerView.findViewById(R.id.lblDetails);
        headerDetail1 = (TextView) headerView.findViewById(R.id.lblDetail1);
        headerDetail2 = (TextView) headerView.findViewById(R.id.lblDetail2);
        headerDetail3 = (TextView) headerView.findViewById(R.id.lblDetail3);
        headerDetail4 = (TextView) headerView.findViewById(R.id.lblDetail4);

        // row must be set here because the type checks below and the request dereference row.row.
        if (getArguments() != null) {
            row = (AccountRow) this.getArguments().getParcelable("data");
            headerTitle.setText(getArguments().getString("title"));
        }
        if (delegate != null) {
            delegate.onAccountDetailsDisplayed(this.row);
        }

        // Added before createList sets the adapter; on older platform versions ListView only
        // accepts header views before an adapter is set.
        listview.addHeaderView(headerView, null, false); // adding header but disabling;
        listview.setHeaderDividersEnabled(false);

        // Only auto accounts get the insurance-card footer and only homeowner accounts get the
        // claims footer; every other type gets no footer.
        if (CAVAccountUtils.CavAccounts.INSURANCE_AUTO.name().equalsIgnoreCase(this.row.row.getCavTypeName())) {
            prepareAutoLiabilityInsuranceCardView();
        }

        if (CAVAccountUtils.CavAccounts.INSURANCE_HOMEOWNER.name().equalsIgnoreCase(this.row.row.getCavTypeName())) {
            prepareHomeOwnerFooter();
        }

        // Restored values replace whatever the retained instance held; when there is no saved
        // state, retained items and headerInfo from an earlier view still let the list be rebuilt
        // without a request.
        if (savedInstanceState != null) {
            Logger.i("insurance - reading values from savedinstancestate");
            items = savedInstanceState.getParcelableArrayList("rows");
            headerInfo = savedInstanceState.getParcelable("header");
        }

        // Both values are needed, because createList builds the adapter from items and setHeader
        // reads headerInfo.
        if (items != null && headerInfo != null) {
            Logger.i("insurance - values already loaded, creating the ist");
            createList();
        } else {
            getInsuranceDetails();
        }

        // Retry hides the error panel and repeats the whole request path, including the cross-fade
        // to the spinner.
        errorButton.setText("Retry");
        errorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                errorLayout.setVisibility(View.GONE);
                getInsuranceDetails();
            }
        });
    }

    /**
     * The footer is only built here; createList attaches it to the list once data is shown.
     */
    private void prepareAutoLiabilityInsuranceCardView() {
        autoLiabilityInsuranceCard = (ViewGroup) LayoutInflater.from(this.getActivity()).inflate(R.layout.insurance_account_details_auto_insurance_footer, null);

        RelativeLayout autoInsuranceCard = (RelativeLayout) autoLiabilityInsuranceCard.findViewById(R.id.rlInsuranceCardAndBillPayment);
        autoInsuranceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a mobile URL for the ID-card PDF and passes it to the download activity
                // together with its content type.
                String link = URLConstructor.buildMobileURL("/inet/gas_pc_pas/MbAutoIdCardsServlet?&vehicleSelection=all&action=INIT&excludeHeader=true&ucsp=lookAndFeel&deliveryOption=pdf");
                Intent intent = new Intent(getActivity(), USAADownloadManager.class);
                intent.putExtra("UrlToDownload", link);
                intent.putExtra("ContentType", "application/pdf");
                startActivity(intent);
            }
        });

        Button claimsCenterButton = (Button) autoLiabilityInsuranceCard.findViewById(R.id.ClaimCenter);
        claimsCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The claims hub replaces this fragment in the content frame and goes on the back
                // stack, so Back returns to the details screen.
                ClaimsHubFragment f = new ClaimsHubFragment();

                android.support.v4.app.FragmentManager fma = getActivity().getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fta = fma.beginTransaction();

                fta.replace(R.id.frag_content, f, "ClaimsHubFragment");
                fta.addToBackStack("ClaimsHubFragment");
                fta.commit();
            }
        });

    }

    /**
     * Homeowner accounts get a footer holding only a claims-center button, which opens the claims
     * hub the same way as the auto footer.
     */
    private void prepareHomeOwnerFooter() {
        homeOwnerFooter = (ViewGroup) LayoutInflater.from(this.getActivity()).inflate(R.layout.insurance_account_details_home_owner_footer, null);

        Button claimsCenterButton = (Button) homeOwnerFooter.findViewById(R.id.btnClaimCenterHomeUmbrella);
        claimsCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClaimsHubFragment f = new ClaimsHubFragment();

                android.support.v4.app.FragmentManager fma = getActivity().getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fta = fma.beginTransaction();

                fta.replace(R.id.frag_content, f, "ClaimsHubFragment");
                fta.addToBackStack("ClaimsHubFragment");
                fta.commit();
            }
        });
    }

    /**
     * Switches to the spinner, then sends an asynchronous request built from the row's policy
     * parameters, and the reply arrives in onResponse or onErrorResponse. When the row or its
     * parameters are missing, an alert is shown and no request is sent.
     */
    public void getInsuranceDetails() {
        AnimatorUtils.crossFade(listview, progressBar);

        Map<String, String> params = new HashMap<String, String>();
        if (getActivity() != null && (row.row == null || row.row.getParms() == null)) {
            DialogHelper.showAlertDialog(getActivity(), "", "Data is currently unavailable. Please try again later", -1);
        } else {
            params.put("policyLocation", row.row.getParms().getPolicyLocation());
            params.put("policyNumber", row.row.getParms().getPolicyNumber());
            params.put("PolicySegSeqNr", row.row.getParms().getPolicySegSeqNr());
            params.put("PolicyTermSeqNr", row.row.getParms().getPolicyTermSeqNr());
            params.put("PolicyTransSeqNrRecip", row.row.getParms().getPolicyTransSeqNrRecip());
            params.put("ContractId", row.row.getParms().getContractId());
            params.put("PolicyType", String.valueOf(row.row.getType()));
            params.put("PolicyName", String.valueOf(row.row.getDefnm()));

            // Homeowner, fire and VPP accounts use operation version "2", compared by enum
            // ordinal; every other type uses "1".
            String operationVersion = "1";
            if (row.row.getCavType() == CAVAccountUtils.CavAccounts.INSURANCE_HOMEOWNER.ordinal() || row.row.getCavType() == CAVAccountUtils.CavAccounts.INSURANCE_FIRE.ordinal() ||
                    row.row.getCavType() == CAVAccountUtils.CavAccounts.INSURANCE_VPP.ordinal()) {
                operationVersion = "2";
            }
            USAAServiceRequest request = USAAServiceRequest.createServiceRequest(row.row.getUrl(), row.row.getSvcname(),
                    operationVersion, params, InsuranceDetails.class);
            // Passing this as the callback target ties the reply to this fragment's shared fields
            // and views.
            ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
        }
    }

    /**
     * add the items to the screen - this will either be created or reused
     */
    public void createList() {
        // Builds the adapter only once, from the "summary" section rows, so on later calls the
        // adapter keeps showing the rows it was first given. It then fills the header, attaches
        // the adapter, fades the list in and adds the footer picked in onViewCreated.
        Logger.i("creating list...");
        if (getActivity() != null) {
            // only set the list on the adapter if it has not been instantiated
            if (adapter == null) {
                adapter = new InsuranceDetailsListAdapter(getActivity(), -1,
                        InsuranceDetailsRowItem.getSection("summary", this.items), this, this.headerInfo);
                adapter.setCavType(row.row.getCavTypeName());
            }
            // Requires headerInfo to be non-null, which both callers make sure of.
            setHeader();

            this.listview.setAdapter(adapter);
            AnimatorUtils.crossFade(progressBar, listview);

            // When both footers exist the auto card is used, since the two branches are exclusive.
            if (autoLiabilityInsuranceCard != null) {
                listview.addFooterView(autoLiabilityInsuranceCard);
            } else if (homeOwnerFooter != null) {
                listview.addFooterView(homeOwnerFooter);
            }

        }
    }

    /**
     * set the header for the list
     */
    public void setHeader() {
        // detail1 always stays visible, while details 2 to 4 are hidden when null; for example, a
        // null detail3 gives GONE, but an empty string stays VISIBLE as a blank line.
        headerDetail1.setText(headerInfo.detail1);
        headerDetail2.setText(headerInfo.detail2);
        headerDetail3.setText(headerInfo.detail3);
        headerDetail4.setText(headerInfo.detail4);

        headerDetail2.setVisibility(headerInfo.detail2 == null ? View.GONE : View.VISIBLE);
        headerDetail3.setVisibility(headerInfo.detail3 == null ? View.GONE : View.VISIBLE);
        headerDetail4.setVisibility(headerInfo.detail4 == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResponse(USAAServiceRequest req, USAAServiceResponse resp) {
        if (resp != null) {
            // A response counts as usable when it carries InsuranceDetails and is successful, or
            // has return code -1 while still attached to an activity.
            if (resp.getResponseObject() instanceof InsuranceDetails && (resp.isSuccessful() || (resp.getReturnCode() == USAAServiceResponse.FAILURE && getActivity() != null))) {
                InsuranceDetails details = (InsuranceDetails) resp.getResponseObject();

                // The header takes its title from the text already on screen, which came from the
                // "title" argument.
                headerInfo = new InsuranceHeader(headerTitle.getText().toString(), details);
                items = InsuranceDetailsRowItem.convertToRows(details);

                if (details != null && details.getSummary() != null) {
                    // When the menu was already prepared, the tasks are added to it right away;
                    // otherwise they are added the next time the framework prepares the menu.
                    taskList = details.getSummary().getTasks();
                    if (menu != null) {
                        onPrepareOptionsMenu(menu);
                    }
                }

                createList();
            } else {
                // The error panel shows the first display message's text, or the update error when
                // the response carries no display message.
                Logger.eml("\"PnC Mobile. My Accounts, Account Details Failed to Load. Account Type {}\"", row.row.getCavTypeName());
                // The error panel replaces the spinner; the list stays hidden.
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                if(resp.getDisplayMessages() != null && resp.getDisplayMessages().length > 0) {
                    errorMessage.setText(resp.getDisplayMessages()[0].getMsgText());
                } else if (isAdded()) {
                    errorMessage.setText(getString(R.string.is_update_error));
                }
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Adds each task at id i + 2 under its name, skipping ids already in the menu, so repeated
        // prepares and the call from onResponse do not create duplicates. The menu is cached
        // afterwards for later use by onResponse.
        if (taskList != null) {
            for (int i = 0; i < taskList.length; i++) {
                if (menu.findItem(i + TASKS_MENU_ID) == null) {
                    Logger.i("adding item = " + taskList[i].getName());
                    menu.add(Menu.NONE, i + TASKS_MENU_ID, Menu.NONE, taskList[i].getName());
                }
            }
        }
        this.menu = menu;
    }


    @Override
    public void onErrorResponse(USAAServiceRequest req,
                                USAAServiceInvokerException e) {
        // Hides the spinner and shows the error panel; the message is set only while attached,
        // because getString needs an attached fragment.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (this.getActivity() != null && isAdded() && !isDetached()) {
            errorMessage.setText(getString(R.string.is_update_error));
        }

        Logger.eml("\"PnC Mobile. My Accounts, Account Details Failed to Load. Account Type {}\"", row.row.getCavTypeName(), e);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The XML menu supplies the fixed help, about and claims items handled in
        // onOptionsItemSelected; task items are added later in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_contextual_help, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment f = null;
        FragmentManager fragmentManager;
        FragmentTransaction ftrans;
        // Fixed items are matched by resource id; anything else falls to the default branch, which
        // matches task items by title.
        switch (item.getItemId()) {
            case R.id.menu_about_this_screen:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), HelpActivity.class);
                    // Reports the class name of whichever fragment is in the content frame, which
                    // can be a fragment pushed on top of this one.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frag_content);
                    Logger.i("value of fragment = " + ClassUtils.getSimpleClassNameForClass(fragment.getClass(), false));
                    intent.putExtra("UserAction", ClassUtils.getSimpleClassNameForClass(fragment.getClass(), false));
                    ClickTrail.getInstance(R.string.category_app_info, R.string.channel_mymoney).logClicktrail("InsuranceAccountDetailsFragment",
                            "Enterprise", "eva_userLaunchedHelpFromContextualMenu");
                    startActivity(intent);
                }
                break;
            case R.id.menu_about_usaa_insurance:
                Intent i = new Intent(getActivity(), GlossaryPopupActivity.class);
                i.putExtra("GlossaryTerm", "About USAA Insurance");
                i.putExtra("GlossaryTextID", R.string.bank_account_details_about_usaa_insurance);
                startActivity(i);
                break;
            case R.id.menu_claims_center:
                f = new ClaimsHubFragment();
                fragmentManager = this.getActivity().getSupportFragmentManager();
                ftrans = fragmentManager.beginTransaction();
                // Unlike the footer buttons, this adds the claims hub over the current fragment
                // instead of replacing it, and still goes on the back stack.
                ftrans.add(R.id.frag_content, f);
                ftrans.addToBackStack(null);
                ftrans.commit();
                break;
            default:
                // Looks for a task whose name equals the item's title and whose type is 0; if none
                // matches, the call is passed to the superclass and its return value is used.
                boolean found = false;
                if (taskList != null) {
                    for (Action task : taskList) {
                        // only tasks of type 0 are opened in a web view
                        if (task.getName().equals(item.getTitle().toString()) && task.getType() == 0) {
                            found = true;
                            Intent intent = new Intent(getActivity(), WebPopupActivity.class);
                            // The default target is WebPopupActivity; any launch entry whose URL
                            // appears in the task context replaces it, and since the loop never
                            // breaks, the last match wins.
                            for (int j = 0; j < WebViewConstants.ActionBarWebLaunch.values().length; j++) {
                                if (task.getContext().contains(WebViewConstants.ActionBarWebLaunch.values()[j].getUrl())) {
                                    intent = new Intent(getActivity(), WebViewConstants.ActionBarWebLaunch.values()[j].getClassName());
                                }
                            }
                            intent.putExtra("Url", task.getContext());
                            startActivity(intent);
                            // This break leaves only the task loop; because found is true, the
                            // method then returns true.
                            break;
                        }
                    }

                }
                if (!found) {
                    return super.onOptionsItemSelected(item);
                }
        }
        return true;
    }

    @Override
    public void onInfoButtonClicked(InsuranceDetailsRowItem item) {
        // load the appropriate list view with all the actions associated with
        // this section

        ArrayList<InsuranceDetailsRowItem> currentItems = InsuranceDetailsRowItem
                .getSection(item.row.getNavString(), items);

        // hack to get coverages and deductibles to show up in the same section
        if ("coverages".equals(item.row.getNavString())) {
            currentItems.addAll(InsuranceDetailsRowItem.getSection("deductibles", items));
        }

        // Merges the actions of all collected rows, dropping any whose context equals one already
        // kept; for example, rows with action contexts A,B and A,C give A,B,C, in the order they
        // were first seen.
        List<Action> actions = new ArrayList<Action>();
        for (InsuranceDetailsRowItem row : currentItems) {
            if (row.actions != null) {
                for (Action action : row.actions) {
                    boolean match = false;

                    for (Action storedAction : actions) {
                        if (storedAction.getContext().equals(action.getContext())) {
                            match = true;
                        }
                        if (match) {
                            break;
                        }
                    }
                    if (!match) {
                        actions.add(action);
                    }
                }
            }
        }

        // Adds the section fragment over this one with the header, the rows, a subtitle for the
        // section type and the merged actions; Back pops it.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ftrans = fragmentManager.beginTransaction();
        // Passing -1 means no exit or pop-enter animation for this transaction.
        ftrans.setCustomAnimations(R.anim.fade_out, -1, -1, R.anim.fade_in);
        InsuranceAccountInfoFragment f = InsuranceAccountInfoFragment.newInstance(this.headerInfo, currentItems,
                InsuranceHeader.getSubtitleForType(item.row.getNavString()), actions.toArray(new Action[actions.size()]));
        ftrans.add(R.id.frag_content, f);
        ftrans.addToBackStack(null);
        ftrans.commit();
    }

    @Override
    public void onGlossaryInfoClicked(InsuranceDetailsRowItem item) {

        // Only the "Contact Information" term is opened as a web page, with glossaryDef used as
        // its URL. Every other term shows glossaryDef in a glossary fragment titled by the row's
        // dtl1.
        if (!StringFunctions.isNullOrEmpty(item.glossaryDefTitle) && item.glossaryDefTitle.equalsIgnoreCase("Contact Information")) {
            Intent intent = new Intent(this.getActivity(), WebPopupActivity.class);
            intent.putExtra("title", "Contact Information"); // to set title of
            // webview
            intent.putExtra("Url", item.glossaryDef);// to set url of webview
            startActivity(intent);

        } else {

            // The glossary fragment is added over this one and put on the back stack, with enter,
            // exit and pop animations for both directions.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ftrans = fragmentManager.beginTransaction();
            ftrans.setCustomAnimations(R.anim.fade_out, R.anim.insurance_details_exit, R.anim.insurance_details_pop_enter, R.anim.fade_in);
            InsuranceGlossaryTermFragment f = InsuranceGlossaryTermFragment.newInstance(item.row.getDtl1(),
                    item.glossaryDef);
            ftrans.add(R.id.frag_content, f);
            ftrans.addToBackStack(null);
            ftrans.commit();
        }
    }

    /**
     * Gives page-tagging data only for auto, homeowner and VPP accounts, matched by type name; any
     * other type returns null.
     */
    @Override
    public PageTypeDO getPageInfo() {
        PageTypeDO pt = null;
        if (CAVAccountUtils.CavAccounts.INSURANCE_AUTO.name().equalsIgnoreCase(this.row.row.getCavTypeName())) {
            pt = new PageTypeDO("inq", "pnc", "aut", "aut", "per", "inq_pnc_auto_insurance", "account_summary_auto_insurance");
        } else if (CAVAccountUtils.CavAccounts.INSURANCE_HOMEOWNER.name().equalsIgnoreCase(this.row.row.getCavTypeName())) {
            pt = new PageTypeDO("inq", "pnc", "prp", "dwg", "hme", "inq_pnc_home_insurance", "account_summary_home_insurance");
        } else if (CAVAccountUtils.CavAccounts.INSURANCE_VPP.name().equalsIgnoreCase(this.row.row.getCavTypeName())) {
            pt = new PageTypeDO("inq", "pnc", "prp", "prp", "paf", "inq_pnc_vpp", "account_summary_vpp");
        }

        return pt;
    }

}
