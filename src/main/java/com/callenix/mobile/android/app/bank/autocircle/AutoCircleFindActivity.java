/*
 * Shows the vehicle-finding menu with a web banner beneath it. Four parallel resource arrays give
 * each row's label, target class, link and icon, all indexed by list position. onCreate builds the
 * list, adds a non-selectable footer holding a web view, and loads a banner page from the
 * session's mobile domain into it. A tap resolves the row's class by name and may attach an
 * ID-card URL with an intVer parameter. For the three vehicle search entries it also sets a flow
 * type and records a click-trail event before starting the activity.
 */
package com.callenix.mobile.android.app.bank.autocircle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebViewClientEx;
import com.callenix.mobile.android.app.core.webview.utils.JSInterface;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Lists the options for finding a vehicle, with a web banner below the list.
 */
public class AutoCircleFindActivity extends BaseActivity implements IUSAANavigationDelegate
{
    private ListView autoCircleList;
    private WebView webview;
    private View footerView = null;

    /**
     * The four arrays must share length and order, because one list position indexes all of them;
     * a position past the end of any array throws on tap.
     */
    private String[] names;
    private String[] classes;
    private String[] links;
    private String[] bitmaps;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle("Find a Vehicle");
        setContentView(R.layout.common_list_layout);
        names = this.getResources().getStringArray(R.array.auto_circle_find_list_main_names);
        classes = this.getResources().getStringArray(R.array.auto_circle_find_list_main_classes);
        links = this.getResources().getStringArray(R.array.auto_circle_find_list_main_links);
        bitmaps = this.getResources().getStringArray(R.array.auto_circle_find_list_main_bitmaps);
        autoCircleList = (ListView) findViewById(R.id.display_list_list_view);

        // inflate footer web view
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.autocircle_web_view_layout, null);
        // Adding the footer before setAdapter suits platform versions that reject footers added
        // afterwards. Passing false for selectable keeps taps on the banner away from
        // listItemListener, whose position would otherwise be one past the last array entry.
        autoCircleList.addFooterView(footerView, null, false);
        launchWebViewBanner();
        autoCircleList.setAdapter(new UsaaListAdapter(this, names, bitmaps));
        autoCircleList.setOnItemClickListener(listItemListener);
    }

    /**
     * Loads the banner page from the mobile domain into the footer web view.
     */
    private void launchWebViewBanner()
    {
        webview = (WebView) footerView.findViewById(R.id.webview_content);
        // The progress bar is looked up in the activity layout, not in the inflated footer.
        ProgressBar webViewProgressBar = (ProgressBar) findViewById(R.id.web_view_progress_bar);
        setWebViewSettings(webview);
        // The URL is the session's mobile domain followed by the relative path held in the string
        // resource.
        String urlToLoad = ApplicationSession.getInstance().getMobileDomain()
                + getResources().getString(R.string.AutoCircleNavigationActivityURL);
        WebViewClientEx webViewClientEx = new WebViewClientEx(this, webViewProgressBar, urlToLoad);
        webview.setWebViewClient(webViewClientEx);
        webview.loadUrl(urlToLoad);
    }

    /**
     * Set the webview settings and add the JSInterface.
     * 
     * @param webView the web view to configure
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings(WebView webView)
    {
        WebSettings localWebSettings = webView.getSettings();
        // Disabling the cache here and clearing cache, history and form data below make each
        // creation fetch the banner anew and keep nothing the user typed.
        localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setLoadsImagesAutomatically(true);
        localWebSettings.setSaveFormData(false);
        localWebSettings.setSavePassword(false);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // Page scripts reach the JSInterface object under the name "JSInterface", which works only
        // because JavaScript is enabled above.
        webView.addJavascriptInterface(new JSInterface(), "JSInterface");
    }

    private final AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id)
        {
            try
            {
                Intent intent = new Intent();
                // Class entries are names relative to "com.callenix.mobile.android.app.". An unknown
                // name is only logged, and nothing is launched.
                intent.setClass(AutoCircleFindActivity.this, Class.forName("com.callenix.mobile.android.app."
                        + classes[position]));
                String link = URLConstructor.buildMobileURL(links[position]);

                // Only matching links get a Url extra; other rows start their activity without
                // one. Example: a link ending "MbAutoIdCardsServlet?action=INIT" already contains
                // "?", so it becomes "...action=INIT&intVer=1". A link that already has intVer is
                // left out entirely.
                if (!StringFunctions.isNullOrEmpty(link) && link.contains("/inet/gas_pc_pas/MbAutoIdCardsServlet?action=INIT")
                        && !link.contains("intVer="))
                {
                    if (link.contains("?"))
                    {
                        link += "&" + "intVer=1";
                    }
                    else
                    {
                        link += "?" + "intVer=1";
                    }
                    intent.putExtra("Url", link);
                }
                // Labels are compared with fixed English strings. Any other row gets no FlowType
                // and no click-trail event.
                if ("Used Vehicles".equals(names[position]))
                {
                    intent.putExtra("FlowType", "UsedFindFlow");
                    clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_Used_Vehicle_Search", "Bank", "");
                }
                else if ("New Vehicles".equals(names[position]))
                {
                    intent.putExtra("FlowType", "FindFlow");
                    clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_New_Vehicle_Search", "Bank", "");
                }
                else if ("Saved Vehicles".equals(names[position]))
                {
                    intent.putExtra("FlowType", "Saved Vehicles");
                    clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_Saved_Vehicle", "Bank", "");
                }
                startActivity(intent);
            }
            catch (ClassNotFoundException e)
            {
                Logger.e("Class not found exception");
            }
        }

    };

    /**
     * Up navigation passes the home label under AutoLaunchScreen in the extras it is given, and
     * returns that same bundle.
     */
    @Override
    public Bundle getUpNavigationExtras(Bundle clickTrailExtras)
    {
        clickTrailExtras.putString("AutoLaunchScreen",
                getString(R.string.navigation_up_item_home_label));
        return clickTrailExtras;
    }

}
