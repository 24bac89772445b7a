/*
 * Lists auto claim types from three parallel string resources and opens the details for a tapped
 * type. onCreateView loads the arrays, builds the adapter from them and attaches the click
 * listener. A tap marks the row selected, then replaces a pane with a details fragment added to
 * the back stack. The page also reports fixed tagging values through getPageInfo.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;

import java.util.ArrayList;

public class ReportAutoClaimListFragment extends BaseFragmentInfrastructure implements ITaggablePage{
    private ListView listView;
    private View view;
    private MyUSAAListAdapter mListAdapter;
    private ArrayList<String> groups = new ArrayList<String>();
    private String[] _names = null;
    private String[] _classes = null;
    private String[] _links = null;

    /**
     * Sets the action bar title and up arrow on the host activity before the base class handles
     * the callback.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        ActionBar actionbar = getActivity().getActionBar();
        actionbar.setTitle("Report an Auto Claim");
        actionbar.setDisplayHomeAsUpEnabled(true);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the layout for the fragment
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.report_auto_claim_list, container, false);
        listView = (ListView) view.findViewById(R.id.report_auto_claim_listView);

        // Read arrays of names, classes, and links
        _names = getResources().getStringArray(R.array.report_auto_claim_types);
        // The three arrays are read by the same index, so they must list entries in the same
        // order, and _links and _classes must be at least as long as _names.
        _classes = getResources().getStringArray(R.array.report_auto_claim_classes);
        _links = getResources().getStringArray(R.array.report_auto_claim_links);

        mListAdapter = createListAdapter();
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(listener);
        return view;
    }

    /**
     * Click handler for the claims link clicks
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        // Marks the tapped row selected and calls notifyDataSetChanged so the list redraws with
        // the new selection before the details open.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ((MyUSAAListAdapter) adapterView.getAdapter()).setSelectedRow(position);
            ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
            USAAMenuItem listItem = (USAAMenuItem) adapterView.getAdapter().getItem(position);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment f = ReportAutoClaimDetailsFragment.newInstance(listItem, position);
            // When the host layout has a viewDetailsLayout pane, the details go there; otherwise
            // they replace this fragment's own container. addToBackStack lets Back return to the
            // list.
            ft.replace(getActivity().findViewById(R.id.viewDetailsLayout) != null ? R.id.viewDetailsLayout : getId(), f);
            ft.addToBackStack(null);
		    ft.commit();
        }
    };

    /**
     * Builds the list adapter from the name, link and class arrays
     * 
     * @return
     */
    private MyUSAAListAdapter createListAdapter() {
        ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();

        // Builds one menu item per claim type: the title from _names, the URL link from _links and
        // the class name from _classes at the same index, with an empty group name.
        for (int j = 0; j < _names.length; j++) {
            USAAMenuItem child = new USAAMenuItem();
            child.setTitle(_names[j]);
            child.setUrlLink(_links[j]);
            child.setAppLink(_classes[j]);
            child.setGroupName("");
            childList.add(child);
        }

        return new MyUSAAListAdapter(getActivity(), R.layout.myusaa_menu_row, childList);
    }
    
    public static Fragment newInstance(USAAMenuItem selectedMenuItem, final int listPosition) {
        // Returns a new list fragment; the list content comes from resources, so the arguments are
        // not read.
        return new ReportAutoClaimListFragment();
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Fixed tagging values identifying this page; a new object is built on each call.
        PageTypeDO pageType = new PageTypeDO("svc", "pnc", "aut", "aut", "n_a", "n_a", "claims_center_report_claim");
        return pageType;
    }
}
