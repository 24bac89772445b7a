/*
 * The hub welcome screen: it shows a greeting, adds the member's display name when quick logon is
 * on and guest mode is off, and opens the app drawer each time it resumes. The host activity must
 * implement both ListSelectionDelegate and AppDrawerDelegate; onAttach checks both before calling
 * super and throws ClassCastException if either is missing. Once its view exists, the fragment
 * reports itself to the host as the current list selection.
 */
package com.callenix.mobile.android.app.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * 
 * My USAA main fragment -- Returns a fragment layout showing a welcome message to the member.
 */
public class MyUSAAMainFragment extends BaseFragmentInfrastructure implements ITaggablePage {

    private ListSelectionDelegate delegate;
    private AppDrawerDelegate appDrawerDelegate;

    @Override
    public void onAttach(Activity activity) {

        if (!(activity instanceof ListSelectionDelegate)) {
            throw new ClassCastException("activity must implement ListSelectionDelegate!");
        }

        this.delegate = (ListSelectionDelegate) activity;

        if (!(activity instanceof AppDrawerDelegate)) {
            throw new ClassCastException("activity must implement ListSelectionDelegate!");
        }

        this.appDrawerDelegate = (AppDrawerDelegate) activity;

        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set in onAttach, which runs before the view is created, so the host is normally told
        // about this fragment on every view creation.
        if (null != this.delegate) {
            delegate.setListItemSelection(this);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.myusaa_main_fragment, null);

        TextView welcomeTextView = (TextView) v.findViewById(R.id.welcomeTextView);

        String welcomeText = getActivity().getResources().getString(R.string.hub_welcome_text);

        // Append User Name
        if (AuthenticationManager.getInstance().isQuickLogonEnabled()
                && !AuthenticationManager.getInstance().isGuestModeEnabled()) {
            // The token may be absent; the name is added only when it is non-empty, so a greeting
            // "G" with name "N" becomes "G, N", and otherwise stays "G".
            QuickLogonToken quickLogonToken = QuickLogonToken.retrieveQuickLogonToken();
            if (quickLogonToken != null) {
                String memberName = quickLogonToken.getDisplayName();
                if (!StringFunctions.isNullOrEmpty(memberName)) {
                    welcomeText += ", " + memberName;
                }
            }
        }

        welcomeTextView.setText(welcomeText);
        return v;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the drawer opens again whenever the user comes back to this
        // screen.
        if (appDrawerDelegate != null) {
            appDrawerDelegate.openAppDrawer();
        }

        getActivity().getActionBar().setTitle(R.string.hub_title);
        super.onResume();
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Fixed tagging values, the same for every instance of this page.
        PageTypeDO pt = new PageTypeDO("ent", "ent", "ent",
                "n_a", "n_a", "n_a",
                "my_usaa");
        return pt;
    }

    /**
     * Implemented by the host activity and called from onResume.
     */
    public static interface AppDrawerDelegate {
        void openAppDrawer();
    }
}
