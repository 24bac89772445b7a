/*
 * Loads market index data when created and on refresh, then turns each returned index into a
 * display item with formatted numbers. The list has a header row and a legal-disclosure footer;
 * the footer is shown only when the response carries a glossary URL. Tapping the footer opens the
 * legal popup, and tapping an index opens a quote screen for its symbol. Failed responses and
 * transport errors hide the list and show the no-data text, and a failed response with display
 * messages also shows its first message in a dialog.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentIndicesAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentIndex;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketIndicesResponse;
import com.callenix.mobile.android.app.imco.investments.dataobjects.MarketIndexes;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Displays list of market indexes
 */
public class InvestmentMarketsIndicesActivity extends BaseServicesActivity implements IHasRefreshButton, ITabChild, ITaggablePage {

    /**
     * Replaced with a new adapter on every successful response.
     */
    private InvestmentIndicesAdapter investmentIndicesAdapter;
    private ListView indicesListView;
    /**
     * Holds the glossary URL from the last response that had one; the click listener opens it.
     */
    private String legalURL;
    private TextView noData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imco_market_indices_layout);
        indicesListView = (ListView) findViewById(R.id.IndicesList);
        noData = (TextView) findViewById(R.id.NoDataText);

        // The header takes list position 0, so the click listener ignores position 0. The footer
        // gets the LegalDisclosure id so createIndicesUI and the click listener can find it.
        indicesListView.addHeaderView(getLayoutInflater().inflate(R.layout.imco_index_list_header, null));
        View legalView = getLayoutInflater().inflate(R.layout.imco_calls_puts_header, null);
        legalView.setId(R.id.LegalDisclosure);
        indicesListView.addFooterView(legalView);

        getMarketIndices();

    }

    @Override
    public void processResponse(USAAServiceRequest o, USAAServiceResponse response) {

        // A successful response of any other type is ignored and leaves the UI unchanged.
        if (response != null && response.isSuccessful()) {
            if (response.getResponseObject() instanceof InvestmentMarketIndicesResponse) {
                Logger.i("received response!");
                InvestmentMarketIndicesResponse indicesResponse = (InvestmentMarketIndicesResponse) response.getResponseObject();
                createIndicesUI(indicesResponse);
            }
        } else if (response != null && response.isFailed()) {
            Logger.e("Response Failed...");
            if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
                // The parent hosts the dialog when this activity runs inside a tab, otherwise the
                // activity itself; only the first display message is shown.
                Context dialogContext;
                if (getParent() != null) {
                    dialogContext = getParent();
                } else {
                    dialogContext = this;
                }
                DialogHelper.showAlertDialog(dialogContext, "", response.getDisplayMessages()[0]
                                             .getMsgText(), -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // A failed response shows the no-data text and hides the list, keeping the views
            // in place for later calls.
            noData.setVisibility(View.VISIBLE);
            indicesListView.setVisibility(View.INVISIBLE);
        }

    }

    // show the noData textview whenever an error response is received.
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // The progress dialog created in getMarketIndices is dismissed here before the no-data
        // text is shown.
        if (progressDialog != null) progressDialog.dismiss();
        noData.setVisibility(View.VISIBLE);
        indicesListView.setVisibility(View.INVISIBLE);
    }

    // Creates investment indices UI
    private void createIndicesUI(InvestmentMarketIndicesResponse indicesResponse) {
        // map returns null only for a null response, which cannot reach here after the instanceof
        // check; a response with no indexes gives an empty list.
        ArrayList<InvestmentIndex> indicesList = map(indicesResponse);
        if (indicesList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            indicesListView.setVisibility(View.INVISIBLE);
        } else {
            indicesListView.setVisibility(View.VISIBLE);

            // The legal footer is shown only when the glossary is non-empty, and only then is
            // legalURL updated.
            if (!StringFunctions.isNullOrEmpty(indicesResponse.getLegalGlossary())) {
                indicesListView.findViewById(R.id.LegalDisclosure).setVisibility(View.VISIBLE);
                legalURL = indicesResponse.getLegalGlossary();
            } else {
                indicesListView.findViewById(R.id.LegalDisclosure).setVisibility(View.GONE);
            }

            investmentIndicesAdapter = new InvestmentIndicesAdapter(getApplicationContext(), -1, indicesList);
            indicesListView.setAdapter(investmentIndicesAdapter);
            indicesListView.setOnItemClickListener(marketsIndicesItemClickListener);
        }
    }

    // Maps the response from the server into the list of Indice objects
    // parses indices fields and formats strings for display in the adapter
    private ArrayList<InvestmentIndex> map(InvestmentMarketIndicesResponse indicesResponse) {
        if (indicesResponse == null) {
            return null;
        }

        MarketIndexes[] indices = indicesResponse.getMarketIndexes();
        ArrayList<InvestmentIndex> indicesList = new ArrayList<InvestmentIndex>();

        if (indices != null) {
            for (int i = 0; i < indices.length; i++) {
                InvestmentIndex index = new InvestmentIndex();
                // Formats with exactly two decimals in the default locale; under a US locale 12.5
                // gives "12.50" and 1234.567 gives "1,234.57".
                NumberFormat f = NumberFormat.getNumberInstance();
                f.setMinimumFractionDigits(2);
                f.setMaximumFractionDigits(2);

                // The percent change is passed through exactly as received, with no formatting.
                String percentageString = indices[i].getIdxPctChange();
                String change = f.format(indices[i].getIdxNetChg());

                // Non-negative changes get a plus sign: 3.2 becomes "+3.20" and 0 becomes "+0.00",
                // while "-1.50" is left as is.
                if (!StringFunctions.isNullOrEmpty(change) && !change.startsWith("-") && !change.startsWith("+")) {
                    change = "+" + change;
                }

                index.setChange(change);
                index.setPercentage(percentageString);
                // -9e-11 marks a missing last price
                if (indices[i].getIdxLastPrice() == -9e-11) index.setValue("N/A");
                else index.setValue(f.format(indices[i].getIdxLastPrice()));

                index.setSecurityName(indices[i].getIdxName());
                index.setSymbol(indices[i].getSymbol());
                // The update time comes from the response and is the same on every item, while the
                // as-of date is taken per index.
                index.setIdxLastUpdTime(indicesResponse.getIdxLastUpdTime());
                index.setStrResponseTime(indices[i].getAsOfDate());

                indicesList.add(index);
            }
        }
        return indicesList;
    }

    // get market indices service call
    private void getMarketIndices() {
        Logger.v("getMarketIndices() called");

        // Hides the no-data text at the start of each load; createIndicesUI makes the list visible
        // again on success.
        noData.setVisibility(View.GONE);

        String serviceURL = ((AuthenticationManager.getInstance().shouldShowLoggedOnUI()) ? "/inet/imco_accountmaint/"
                : "/inet/imco_pub/");
        serviceURL += "ImcoMktActivityService";

        // This service takes no parameters, so null is passed for the parameter map.
        USAAServiceRequest request = getServiceRequest(serviceURL,
                                                       "getImcoMarketActivity",
                                                       "2",
                                                       null,
                                                       InvestmentMarketIndicesResponse.class);
        invoker = ClientServicesInvoker.getInstance();

        // CHECKSTYLE:OFF
        if (getParent() != null) {
            // The progress dialog is tied to the parent when there is one, matching the dialog
            // context used in processResponse.
            progressDialog = createServiceRequestProgressDialog(getParent(),
                                                                "",
                                                                "Loading Investment Markets Indices...");
        } else {
            progressDialog = createServiceRequestProgressDialog(this,
                                                                "",
                                                                "Loading Investment Markets Indices...");
        }

        try {

            Logger.v("Invoking Investment Markets Indices Request");
            // Only exceptions thrown while sending are caught here; they are logged and the
            // no-data text is not shown.
            invoker.processRequestAsynchronously(request, this);
            // CHECKSTYLE: ON
        } catch (Exception e) {
            Logger.e("getInvestment Markets Indices MSI call exception");
            Logger.e(e);
        }
    }

    // force data refresh while within tab
    @Override
    public void refresh() {
        // A refresh repeats the full load, including a new progress dialog.
        getMarketIndices();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Listener for when a stock within the list view is selected
    // handles opening legal dialog for legal disclosures
    private final AdapterView.OnItemClickListener marketsIndicesItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            //only launch legal dialog if legal url is not null or empty
            if (view.getId() == R.id.LegalDisclosure && !StringFunctions.isNullOrEmpty(legalURL)) {

                Intent i = InvestmentUtils.launchLegalDisclosurePopup(getApplicationContext(), legalURL);
                startActivity(i);

            } else if (position > 0) {

                // adapterView's adapter includes the header row, so the click position indexes it
                // directly without subtracting one.
                InvestmentIndex index = (InvestmentIndex) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(getApplicationContext(), InvestmentGetQuoteActivity.class);
                intent.putExtra("symbol", index.getSymbol());
                startActivity(intent);
            }
        }
    };

    @Override
    public void onTabChanged(boolean isSelectedTab) {
        // Logs a clicktrail entry only when this tab becomes the selected one.
        if (isSelectedTab) clickTrail.logClicktrail("Investments_Markets_Indices_Tab",
                                                    "IMCO",
                                                    "Invest_Markets_Tab");

    }

    @Override
    public PageTypeDO getPageInfo() {

        // Fixed page-tagging values for the indices page.
        final PageTypeDO pt = new PageTypeDO("adv", "inv", "n_a", "n_a", "n_a", "n_a", "investments_indices");
        return pt;
    }

}
