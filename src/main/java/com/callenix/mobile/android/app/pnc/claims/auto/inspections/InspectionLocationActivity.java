/*
 * Reads an address from the query string of a URL, packs it into a LocationDO and starts this
 * activity, which hosts an InspectionLocationFragment built from the intent extras. The extras
 * written by launchInspectionsActivity are the same keys onCreate reads back, so both sides must
 * change together. The two ServiceLocatorFragment callbacks have empty bodies.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.inspections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public class InspectionLocationActivity extends BaseActivity implements ServiceLocatorFragment.ServiceLocatorFragmentCallback
{
    @Override   
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        
        // Each extra is read by the key launchInspectionsActivity writes; a missing extra arrives
        // as null.
        InspectionLocationFragment f = InspectionLocationFragment.newInstance(getIntent().getStringExtra("SERVICE_PROVIDER"), getIntent().getStringExtra("LOCATION_SERVICE_SEARCH_TYPE"), (LocationDO) getIntent().getSerializableExtra("LOCATION_SERVICE_SEARCH_LOCATION"), getIntent().getStringExtra("TITLE"));

        getSupportFragmentManager().beginTransaction().add(R.id.frame_content, f).commit();

    }

    // Purposely left empty as this is not used.
    @Override
    public void startLocationListActivity(boolean tooglevalue, HashMap<String, String> servicesOffered, String serviceProvider, String searchType, int deviceLocationLatitude, int deviceLocationLongitude, LocationDO searchLocation, ArrayList<LocationPoint> serviceLocations, String title)
    {
    }

    @Override
    public void showStoreFrontServiceLocatorByDeviceFragment(String provider, String title, USAAMenuItem selectedItem, int articlePosition, LocationDO searchLocation, String priceFilter)
    {
    }

    /**
     * Launches the inspection location screen for the address given in the query parameters of the URL passed in.
     */
    public static void launchInspectionsActivity(String url, Activity activityContext)
    {
        String street = null;
        String city = null;
        String state = null;
        String zip = null;
        String name = null;
        String phone = null;
        String country = null;

        Logger.d("URL passed in: {}", url);

        String[] params = new String[0];
        // The fixed action/target text is removed wherever it appears, then the URL is split at
        // '?'. Only a URL with exactly one '?' gives query pairs; otherwise params stays empty and
        // every field stays null. Example: "x?name=A%20B&city=C" gives params ["name=A%20B",
        // "city=C"].
        String[] urlParams = url.replace("action=executeTask&target=Map&", "").split("\\?");
        if (urlParams.length == 2)
        {
            params = urlParams[1].split("\\&");
        }

        List<NameValuePair> elements = StringFunctions.splitNameValues(params);

        Iterator<NameValuePair> iter = elements.iterator();

        // Each recognised name is URL-decoded into its field, so "A%20B" becomes "A B". A repeated
        // name overwrites the earlier value, and unrecognised names are skipped.
        while (iter.hasNext())
        {
            NameValuePair pair = iter.next();
            String pairName = pair.getName();

            try
            {
                if ("name".equals(pairName))
                {
                    name = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
                else if ("address1".equals(pairName))
                {
                    street = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
                else if ("city".equals(pairName))
                {
                    city = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
                else if ("state".equals(pairName))
                {
                    state = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
                else if ("zip".equals(pairName))
                {
                    zip = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
                else if ("country".equals(pairName))
                {
                    country = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
                else if ("phone".equals(pairName))
                {
                    phone = URLDecoder.decode(pair.getValue(), "UTF-8");
                    continue;
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // A decoding failure is only logged; the loop moves on and the field keeps its
                // earlier value.
                Logger.eml("UnsupportedEncodingException in WebViewClientEx.launchMapActivity()", e);
            }
        }

        // default to country if state is not set
        if (state == null)
        {
            // The fallback applies only when no state pair was present at all. An empty "state="
            // gives "", which is not null, so it is kept.
            if (!StringFunctions.isNullOrEmpty(country))
            {
                state = country;
            }
        }

        LocationDO location = new LocationDO();
        // Country has no field of its own here; it reaches the location only through the state
        // fallback.
        location.setAllFields(street, city, state, zip, name, phone);

        final String serviceProvider = "Inspections";
        // The intent is built with the application session as its context but is started from the
        // caller's activity.
        Intent intent = new Intent(BaseApplicationSession.getInstance(), InspectionLocationActivity.class);
        intent.putExtra("SERVICE_PROVIDER", serviceProvider);
        intent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", "LOCATION_SERVICE_LOCATE_ME");
        intent.putExtra("LOCATION_SERVICE_SEARCH_LOCATION", location);
        intent.putExtra("TITLE", "Claim Details");

        activityContext.startActivity(intent);
    }
}
