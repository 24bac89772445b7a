/*
 * A drawer list fragment whose adapter comes from the hosting MyUSAAActivity and whose row clicks
 * go to that activity, so the host must be a MyUSAAActivity that implements OnItemClickListener.
 * An empty RelativeLayout header is added to the list, and the offer view is later placed in it or
 * removed from it through MobileOffersUtils. The highlighted row comes from the "selected_pos"
 * argument and can be changed later through setSelectedRow.
 */
package com.callenix.mobile.android.app.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.corp.offers.MobileOffersUtils;

public class MyUSAAListFragment extends Fragment {

    public MyUSAAListAdapter mListAdapter;

    ListView listView;
    public static boolean inMerchantOffersPilot = false;
    /**
     * -1 means no row is highlighted until a position is supplied.
     */
    private int selectedRow = -1;
    private View jellyBeanOfferView;
    private RelativeLayout jellyBeanHeader;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    public static MyUSAAListFragment newInstance(int selectedPostion) {
        MyUSAAListFragment f = new MyUSAAListFragment();

        // Supply selected position as an argument.
        Bundle args = new Bundle();
        args.putInt("selected_pos", selectedPostion);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.myusaa_list_fragment, null);

        jellyBeanOfferView = inflater.inflate(R.layout.offer_header, null);
        listView = (ListView) v.findViewById(R.id.listViewFragments);
        jellyBeanHeader = new RelativeLayout(getActivity().getApplicationContext(), null);
        // The header is added before setAdapter and takes list position 0, so click positions the
        // activity receives count the header too.
        listView.addHeaderView(jellyBeanHeader);
        mListAdapter = ((MyUSAAActivity) this.getActivity()).createListAdapter();
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) getActivity());
        // Without arguments, selectedRow keeps -1 or whatever setSelectedRow stored earlier.
        if (null != getArguments() && null != mListAdapter) {
            this.selectedRow = getArguments().getInt("selected_pos");
        }
        mListAdapter.setSelectedRow(this.selectedRow);
        return v;
    }

    /**
     * sets the current selected row of the drawer to be used for displaying the highlighted color of the list.
     * 
     * @param position
     */
    public void setSelectedRow(int position) {
        // Stored even before the adapter exists; onCreateView then applies it, unless the
        // arguments carry "selected_pos", which takes its place.
        this.selectedRow = position;
        if (mListAdapter != null) {
            mListAdapter.setSelectedRow(position);
            // Redraws the rows so the highlight moves to the new position.
            mListAdapter.notifyDataSetChanged();
        }
    }

    public View getJellyBeanOfferView() {
        return jellyBeanOfferView;
    }

    public void removeJellyBeanOfferHeader() {
        MobileOffersUtils.removeJellyBeanOfferHeader(jellyBeanHeader, listView);
    }

    public void addJellyBeanOfferHeader() {
        MobileOffersUtils.addJellyBeanOfferHeader(jellyBeanHeader, listView, jellyBeanOfferView);
    }
}
