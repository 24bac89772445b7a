/*
 * Shows a list of home-related entries built from three parallel string-array resources: display
 * names, target class names and URL paths. onCreateView loads the arrays, drops the Neighborhoods
 * entry when Play Services is unavailable or configuration disables it, and gives the names to an
 * adapter along with a terms footer. The click listener uses the clicked position to index all
 * three arrays. It then checks device capabilities, builds an intent with per-entry extras and
 * starts it. getPageInfo supplies fixed tagging values.
 */
package com.callenix.mobile.android.app.bank.homecircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.LinkedList;
import java.util.Queue;

public class HomeCircleNavigationFragment extends BaseFragmentInfrastructure implements ITaggablePage {

    /**
     * Parallel arrays: index i in each one describes the same entry. Any filtering must therefore
     * remove the same index from all three, as onCreateView does.
     */
    private String[] names      = null;
    private String[] classes    = null;
    private String[] links	    = null;
    private ListView homeCircleList = null;

    // click listener for individual items in the list
    public AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    
            try{
                // Home buy/sell/rent entries need the location feature
                if (!DeviceProperties.hasGoogleApis()) {
                    ((BaseActivity) getActivity()).showMissingGoogleApisDialog();
                } else if (!(getResources().getString(R.string.buy_home).equals(names[position])
                        || getResources().getString(R.string.sell_home).equals(names[position])
                        || getResources().getString(R.string.rent_home).equals(names[position]) || getResources().getString(R.string.Rent_Out_Home).equals(names[position]))
                        || DeviceProperties.hasLocationFeature()) {
                    
                    // The entry's stored path becomes a full mobile URL, passed on as the Url
                    // extra.
                    String link = URLConstructor.buildMobileURL(links[position]);
                    
                    ClickTrail.getInstance(R.array.eventtag_conf, R.array.errortag_conf).logClicktrail(names[position], "Enterprise",false);
                    
                    Intent intent = new Intent();
                    // Full names are used as given; others get the app package prefixed, e.g.
                    // "bank.Foo" becomes com.callenix.mobile.android.app.bank.Foo.
                    if(classes[position].contains("com.callenix.mobile.android")){
                        intent.setClass(getActivity().getApplicationContext(), Class.forName(classes[position]));
                    }
                    else{
                        intent.setClass(getActivity().getApplicationContext(), Class.forName("com.callenix.mobile.android.app."+classes[position]));
                    }
                    intent.putExtra("Url", link);
                    
                    // The checks run in order and only the first match adds extras. "Sale" and
                    // then "Rent" are tested as substrings, followed by two exact titles. E.g. a
                    // name containing both "Sale" and "Rent" gets RentalFlag false.
                    if (names[position].contains("Sale"))
                    {
                        intent.putExtra("RentalFlag", false);
                    }
                    else  if (names[position].contains("Rent"))
                    {
                        intent.putExtra("RentalFlag", true);
                    }
                    else  if (names[position].equals("Get a Mortgage"))
                    {
                        intent.putExtra("title", "USAA Mortgages");
                        // message and subtext are passed as resource ids (ints), while button is
                        // passed as resolved text.
                        intent.putExtra("message", R.string.home_circle_mortgage_ask);
                        intent.putExtra("button", getResources().getString(R.string.home_circle_mortgage_button));
                        intent.putExtra("subtext", R.string.home_circle_mortgage_information);
                    }
                    else  if (names[position].equals("Get Insurance"))
                    {
                        intent.putExtra("title", "USAA Insurance");
                        intent.putExtra("message", R.string.home_circle_insurance_prompt);
                        intent.putExtra("button", getResources().getString(R.string.home_circle_insurance_prompt_button));

                    }
                    else  if (names[position].contains("Neighborhoods"))
                    {
                        // Doing this for record keeping only
                        ClickTrail.getInstance(R.array.eventtag_conf, R.array.errortag_conf).logClicktrail("findPropertiesByNeighborhood", "Bank", "Home_Circle");        
                    }
                    
                    startActivity(intent); 
                    
                } else {
                    ((BaseActivity) getActivity()).showMissingLocationFeatureDialog();
                }
            }  
            catch (Exception e){
                // Any exception lands here and is only logged, such as an unknown class name from
                // Class.forName or a failed activity cast. The tap then does nothing.
                Logger.e("====CLASS CAST Exception = " + e.toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_homecircle, null);

        // have to manually set this based on some of the idiosyncrasies that the android platform has regarding
        // handling fragments....
        getActivity().getActionBar().setTitle(R.string.home_circle);
        
        // Load the arrays from the strings resource file
        names = getResources().getStringArray(R.array.home_circle_list_names);
        classes = getResources().getStringArray(R.array.home_circle_list_intents);
        links = getResources().getStringArray(R.array.home_circle_list_uris);
        
		ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		// Defaults to true, so the entry shows unless configuration turns it off.
		boolean isNeighborEnabled = ccm.getBooleanProperty("bank", "isNeighborhoodsLinkEnabled", true);
		
        // Drop the Neighborhoods entry when Play Services is unavailable or the link is disabled
        if(DeviceProperties.hasGooglePlayServices() != 0 || !isNeighborEnabled){
            // One queue per array keeps the kept entries in their original order.
            Queue<String> namesTemp = new LinkedList<String>();
            Queue<String> classesTemp = new LinkedList<String>();
            Queue<String> linksTemp = new LinkedList<String>();
            int x, size;
            
            for(x = 0; x < names.length; x++){
                // The name match is exact here, while the click handler tests names with contains.
                if(!names[x].equals("Neighborhoods")){
                    namesTemp.add(names[x]);
                    classesTemp.add(classes[x]);
                    linksTemp.add(links[x]);
                }
            }
           
            // All three queues have the same size, because each kept entry was added to all of
            // them together.
            String[] n = new String[namesTemp.size()];
            String[] c = new String[classesTemp.size()];
            String[] l = new String[linksTemp.size()];
            
            size = namesTemp.size();
            for(x = 0; x < size; x++){
                n[x] = namesTemp.poll();
                c[x] = classesTemp.poll();
                l[x] = linksTemp.poll();
            }   
            // The arrays are replaced before the adapter is built, so list positions and array
            // indexes stay aligned.
            names = n;
            classes = c;
            links = l;
        }
        

        
        // Inflate the footer view and add it to the list
        View homeCircleTermsAndConditions = inflater.inflate(R.layout.homecircle_tc_view, null);
        
        homeCircleList = (ListView) v.findViewById(R.id.homecircle_list);
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView once an adapter is set.
        homeCircleList.addFooterView(homeCircleTermsAndConditions);
        // The adapter shows only the names. Classes and links are read by position on click.
        homeCircleList.setAdapter(new UsaaListAdapter(getActivity(), names));
        homeCircleList.setOnItemClickListener(listItemListener);

        return v;
    }

@Override
public PageTypeDO getPageInfo() {
    // Returns the same fixed tag values on every call.
    PageTypeDO pt = new PageTypeDO("adv","ent","ent","n_a","n_a","n_a","home_circle_main");
    
    return pt;
}

}
