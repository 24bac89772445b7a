/*
 * Shows an address form with Search and Locate Me buttons and hands the user's choice to its host
 * activity through LocationSearchFragmentCallback. onAttach requires the host to implement that
 * interface. onCreateView reads the arguments bundle into fields, and the provider string then
 * decides routing. A provider containing "USAA" goes to the store front locator screens; any other
 * provider goes to the wait screen. Search sends a LocationDO built from the form, while Locate Me
 * sends a null location. getPageInfo derives the page-tagging values from the title.
 */
package com.callenix.mobile.android.app.corp.location.internal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * The Class LocationSearchFragment.
 * 
 */
public class LocationSearchFragment extends BaseFragmentInfrastructure implements ITaggablePage{

    /**
     * Non-null only between onAttach and onDetach.
     */
    private LocationSearchFragmentCallback listener;
    private int listPosition;
    /**
     * Root view inflated in onCreateView; the search listener finds the form fields through it.
     */
    private View view;
    private EditText street = null;
    private EditText city = null;
    private EditText state = null;
    private EditText zipcode = null;
    /**
     * Routing key: a value containing "USAA" (case-sensitive) selects the store front screens.
     */
    private String serviceProviderSelected = null;
    private String title = null;
    private USAAMenuItem menuItem = null;
    private String listFrameValue;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, while onCreateView
        // still runs again for each new view.
        setRetainInstance(true);
    }

    /* 
     * Container activity must implement interface
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time instead of at the first button click.
        if (!(activity instanceof LocationSearchFragmentCallback))
            throw new ClassCastException(activity.toString() + " must implemenet LocationSearchFragment.LocationSearchFragmentCallback");
        else
            listener = (LocationSearchFragmentCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /*
     * Use this to provide bindings for all static arguments
     */
    public static LocationSearchFragment newInstance(USAAMenuItem menuItem, int listPosition, String menulessTitle, String bankMenuTitle, String listFragmentValue) {
        LocationSearchFragment f = new LocationSearchFragment();

        // Pass any input arguments into bundle
        Bundle args = new Bundle();
        // Keys match the intent extras that LocationSearchActivity.onCreate reads, so both share
        // one argument layout.
        args.putParcelable("selectedMenu", menuItem);
        args.putInt("listPosition", listPosition);
        args.putString("TITLE", menulessTitle);
        args.putString("List_Frame", listFragmentValue);
        // bankMenuTitle is stored as the provider, which the click listeners check for "USAA".
        args.putString("SERVICE_PROVIDER", bankMenuTitle);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.stfront_locate_bank_atm_main, container, false);

        // Without arguments, the fields keep their earlier values: null and 0 at first, or the
        // retained values after recreation.
        if (getArguments() != null) {
            this.title = getArguments().getString("TITLE");
            menuItem = (USAAMenuItem) getArguments().getParcelable("selectedMenu");
            serviceProviderSelected = getArguments().getString("SERVICE_PROVIDER");
            listPosition = getArguments().getInt("listPosition");
            listFrameValue = getArguments().getString("List_Frame");
        }

        // The four focus listeners below share this manager.
        final InputMethodManager mgr = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        street = ((EditText) view.findViewById(R.id.search_stfront_location_street ));
        // Each field shows the soft keyboard when it gains focus and hides it when focus leaves;
        // city, state and ZIP repeat this pattern.
        street.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mgr.showSoftInput(street, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                    mgr.hideSoftInputFromWindow(street.getWindowToken(),0);
                }
            }
        });
        city = ((EditText) view.findViewById(R.id.search_stfront_location_city));
        city.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mgr.showSoftInput(city, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                    mgr.hideSoftInputFromWindow(city.getWindowToken(),0);
                }
            }
        });
        state = ((EditText) view.findViewById(R.id.search_stfront_location_state));
        state.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mgr.showSoftInput(state, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                    mgr.hideSoftInputFromWindow(state.getWindowToken(),0);
                }
            }
        });
        zipcode = ((EditText) view.findViewById(R.id.search_stfront_location_zip));
        zipcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mgr.showSoftInput(zipcode, InputMethodManager.SHOW_IMPLICIT);
                }
                else {
                    mgr.hideSoftInputFromWindow(zipcode.getWindowToken(),0);
                }
            }
        });
        TextView searchTextView = (TextView)view.findViewById(R.id.search_lbl);
        // Fixed text set in code, replacing whatever the layout defines.
        searchTextView.setText("Search By Address, ZIP or Location");
        Button locateMeButton = (Button) view.findViewById(R.id.btnLocateMe);
        Button searchButton = (Button) view.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(serachListener);
        locateMeButton.setOnClickListener(locateMeListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // Replaces the action bar title that the host set in its onCreate with this fragment's
        // TITLE argument.
        ActionBar bar = getActivity().getActionBar();
        bar.setTitle(this.title);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public PageTypeDO getPageInfo() {
        // The title is matched ignoring case; for example, "deposit cash" gives
        // "locators_dep_cash" with "bnk"/"dmd". The two "Meet with" titles switch both tags to
        // "ent", and an unmatched title leaves pageName null.
        String pageName = null;
        String businessUnit = "bnk";
        String productLOB = "dmd";

        if ("Withdraw Cash".equalsIgnoreCase(title)) {
            pageName = "locators_withdraw_cash";
        } else if ("Deposit Checks".equalsIgnoreCase(title)) {
            pageName = "locators_dep_checks";
        } else if ("Deposit Cash".equalsIgnoreCase(title)) {
            pageName = "locators_dep_cash";
        } else if ("Get an Official Check".equalsIgnoreCase(title)) {
            pageName = "locators_official_check";
        } else if ("Meet with a Representative".equalsIgnoreCase(title)) {
            pageName = "locators_meet_a_rep";
            businessUnit = "ent";
            productLOB = "ent";
        } else if ("Meet with a Wealth Manager".equalsIgnoreCase(title)) {
            pageName = "locators_meet_wealth_mgr";
            businessUnit = "ent";
            productLOB = "ent";
        }

        // Only the business unit, product line and page name vary; the other values are fixed.
        PageTypeDO pt = new PageTypeDO("svc", 
                businessUnit,
                productLOB, 
                "n_a", 
                "n_a", 
                "n_a",
                pageName
                );
        return pt;
    }

    /*
     * To ensure that we do not tie this fragment directly to any activity,
     * all callbacks will generate base Outbound interfacing events that parents must implement    
     */
    public static interface LocationSearchFragmentCallback {
        /**
         * All three callbacks take the same arguments; the last one is the label string
         * (R.string.locateme or R.string.searchbyadd) naming how the search was started.
         */
        public void showStoreFrontServiceLocatorByAddressFragment(String serviceProviderSelected,
                String title,
                USAAMenuItem menuItem,
                int listPosition,
                LocationDO loc,
                String dataFrom);

        public void showLocationWaitFragment(String serviceProviderSelected,
                String title,
                USAAMenuItem menuItem,
                int listPosition,
                LocationDO loc,
                String dataFrom);

        public void showStoreFrontServiceLocatorByDeviceFragment(String serviceProviderSelected,
                String title,
                USAAMenuItem menuItem,
                int listPosition,
                LocationDO loc,
                String dataFrom);
    }


    /*
     * Click listeners for the locate-me and search buttons
     */
    View.OnClickListener locateMeListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // If STFRONT
            if (serviceProviderSelected.contains("USAA")) {
                // A null location is sent, with the locateme label as the last argument.
                listener.showStoreFrontServiceLocatorByDeviceFragment(serviceProviderSelected, title, menuItem, listPosition, null, getResources().getString(R.string.locateme));
            }
            else {
                // If RS
                listener.showLocationWaitFragment(serviceProviderSelected, title, menuItem, listPosition, null, getResources().getString(R.string.locateme) );
            }
        }

    };

    /**
     * Reads the current text through view.findViewById, which returns the same widgets held in the
     * street, city, state and zipcode fields.
     */
    View.OnClickListener serachListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String streetV = ((EditText) view.findViewById(R.id.search_stfront_location_street)).getText().toString();
            String cityV = ((EditText) view.findViewById(R.id.search_stfront_location_city)).getText().toString();
            String stateV = ((EditText) view.findViewById(R.id.search_stfront_location_state)).getText().toString();
            String zipV = ((EditText) view.findViewById(R.id.search_stfront_location_zip)).getText().toString();

            // The toast appears only when all four fields are empty; any single value, such as a
            // ZIP alone, is enough to search.
            if (StringFunctions.isNullOrEmpty(streetV)
                    && StringFunctions.isNullOrEmpty(cityV)
                    && StringFunctions.isNullOrEmpty(stateV)
                    && StringFunctions.isNullOrEmpty(zipV)) {

                Toast toast = Toast.makeText(getActivity(), "Please enter the address ", Toast.LENGTH_SHORT);
                toast.show();

            } else {
                // Hides the keyboard from whichever view has focus, guarded because both the
                // activity and the focused view can be null.
                if (LocationSearchFragment.this.getActivity() != null && LocationSearchFragment.this.getActivity().getCurrentFocus() != null){
                    InputMethodManager inputManager = (InputMethodManager) LocationSearchFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(LocationSearchFragment.this.getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                LocationDO loc = new LocationDO();
                // Values are passed in street, city, state, ZIP order, exactly as typed, including
                // empty strings.
                loc.setAllFields(streetV, cityV, stateV, zipV);

                // If STFRONT
                if (serviceProviderSelected.contains("USAA")) {
                    Logger.i("Loading store front locator activity");
                    // Same routing as Locate Me, but with the filled LocationDO and the
                    // searchbyadd label.
                    listener.showStoreFrontServiceLocatorByAddressFragment(serviceProviderSelected, title, menuItem, listPosition, loc, getResources().getString(R.string.searchbyadd));
                }
                else {
                    Logger.i("Loading wait activity");
                    // If RS
                    listener.showLocationWaitFragment(serviceProviderSelected, title, menuItem, listPosition, loc, getResources().getString(R.string.searchbyadd));
                }
            }
        }

    };
}
