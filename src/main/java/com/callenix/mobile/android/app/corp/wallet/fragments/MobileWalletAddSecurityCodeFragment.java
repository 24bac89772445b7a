/*
 * Collects a card security code, then either stores it at once or first routes the user through a
 * disclosure screen or a password prompt. newInstance packs the session, the full card list and
 * the selected card into arguments that onCreate reads back. setupView builds the entry screen,
 * and the Next listener hands the code to the host activity through
 * MWAddSecurityCodeCallbackInterface. When the session is not logged in, the prompt dialog reports
 * back through onActivityResult, which refreshes the session and card list and stores the code
 * after a successful login. Cancel returns the session and any changed card list to the previous
 * screen.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSessionDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;

import java.util.ArrayList;
import java.util.List;

public class MobileWalletAddSecurityCodeFragment extends Fragment {
    public static String TAG = "ADD_CVV_FRAG";
    private View viewHolder;
    private MobileWalletSessionDO session;
    /**
     * Replaced when a result carries a new list; returned on cancel only if that happened.
     */
    private ArrayList<MobileWalletCardCarouselDO> cards;
    private MobileWalletCardCarouselDO card;
    /**
     * Last code entered on Next, kept so onActivityResult can store it after a successful login.
     */
    private String cvv;
    /**
     * Set only by onActivityResult when a card list arrives.
     */
    private boolean cardListChanged = false;
    private MWAddSecurityCodeCallbackInterface listener;

    public static MobileWalletAddSecurityCodeFragment newInstance(MobileWalletSessionDO session,
            List<MobileWalletCardCarouselDO> cards, MobileWalletCardCarouselDO card) {
        MobileWalletAddSecurityCodeFragment frag = new MobileWalletAddSecurityCodeFragment();
        
        Bundle args = new Bundle();
        args.putParcelable("session", session);
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList("completeCardList", (ArrayList<MobileWalletCardCarouselDO>) cards);
        args.putParcelable("card", card);

        frag.setArguments(args);
        return frag;
    }

    public interface MWAddSecurityCodeCallbackInterface {
        void setSession(MobileWalletSessionDO session);

        void setSecurityCode(String securityCode);

        void encryptAndStoreCVV(String cvv);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Failing here shows a missing interface at attach time rather than on the first Next
            // click.
            listener = (MWAddSecurityCodeCallbackInterface) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " does not implement MWAddSecurityCodeCallbackInterface.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field is read only if its key is present, so a missing key leaves that field null;
        // setupView dereferences card, so the card argument is required.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("session")) {
                session = (MobileWalletSessionDO) args.getParcelable("session");
            }

            if (args.containsKey("completeCardList")) {
                cards = args.<MobileWalletCardCarouselDO>getParcelableArrayList("completeCardList");
            }

            if (args.containsKey("card")) {
                card = (MobileWalletCardCarouselDO) args.getParcelable("card");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        viewHolder = inflater.inflate(R.layout.activity_add_security_code, container, false);
        setupView();
        return viewHolder;
    }

    private void setupView() {
        // Uses the platform action bar, so the host activity must have one.
        getActivity().getActionBar().setTitle(R.string.addsecuritycode_title);

        TextView title = ((TextView) viewHolder.findViewById(R.id.addSecurityCodeTitle));
        // The title string is a format pattern filled with the card's display name.
        title.setText(String.format(getString(R.string.addsecuritycode_custom_title),
            card.getCardDisplayName()));

        TextView front_cvv = ((TextView) viewHolder.findViewById(R.id.addSecurityCodeFront));
        TextView back_cvv = ((TextView) viewHolder.findViewById(R.id.addSecurityCodeBack));

        EditText codeEntry = ((EditText) viewHolder.findViewById(R.id.addSecurityCodeEntry));
        codeEntry.requestFocus();

        // non-AMEX cards: limit the code to 3 digits and show the back-of-card hint
        if (!card.getCardIssuer().equalsIgnoreCase("AMEX")) {
            codeEntry.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
            front_cvv.setVisibility(View.GONE);
            back_cvv.setVisibility(View.VISIBLE);
        }
        else {
            // For the issuer matched above no length filter is set, so the field accepts codes
            // longer than three characters.
            front_cvv.setVisibility(View.VISIBLE);
            back_cvv.setVisibility(View.GONE);
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the focused field; since setupView runs again on a
        // configuration change, this repeats then.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        Button nextBtn = ((Button) viewHolder.findViewById(R.id.nextBtn));
        Button cancelBtn = ((Button) viewHolder.findViewById(R.id.cancelBtn));

        // A logged-in session stores the code directly on Next, so the button reads Save.
        if (session != null && session.getIsLoggedIn()) {
            nextBtn.setText(R.string.save);
        }

        nextBtn.setOnClickListener(new SecurityCodeNextOnClick(this, session, codeEntry));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MobileWalletLoggingUtility("UsaaWalletSecurityCodeEvent").logEvent("actionType",
                    "abandonCreateSecurityCode", null, null);
                // leave the screen, returning the session and any updated card list
                Activity act = getActivity();
                // Reuses the activity's own launch intent as the result, so any extras it was
                // started with travel back too.
                Intent data = act.getIntent();
                data.putExtra("session", session);

                if (cardListChanged) {
                    data.putParcelableArrayListExtra("completeCardList", cards);
                }
                act.setResult(Activity.RESULT_OK, data);
                act.finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Replaces the root view's children with a newly inflated layout and runs setupView again,
        // so every listener is bound to the new views; text typed into the old field is not
        // carried over.
        viewHolder = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.activity_add_security_code, null);
        ViewGroup rootView = (ViewGroup) getView();
        rootView.removeAllViews();
        rootView.addView(viewHolder);
        setupView();
    }

    /**
     * Next-button handler. It keeps its own copy of the session from setupView, but checks the
     * outer fragment's session field, which onActivityResult may have replaced since.
     */
    public class SecurityCodeNextOnClick implements View.OnClickListener {
        private Fragment frag;
        private MobileWalletSessionDO session;
        private EditText code;

        public SecurityCodeNextOnClick(Fragment targetFrag, MobileWalletSessionDO session, View v) {
            this.frag = targetFrag;
            this.session = session;
            this.code = (EditText) v;
        }

        @Override
        public void onClick(View v) {
            // The code goes to the host before any login check, whichever branch follows.
            cvv = String.valueOf(code.getText());
            listener.setSecurityCode(cvv);

            if (!MobileWalletAddSecurityCodeFragment.this.session.getIsLoggedIn()) {
                // check if member has stored CVVs
                MobileWalletSecurityCodeDataSource dataSource = new MobileWalletSecurityCodeDataSource(
                    getActivity());
                // The member number is hashed before the lookup, so stored entries are keyed by
                // the hash.
                String memberNumber = (EncryptionUtil.getHashedValue(ApplicationSession.getInstance()
                    .getUsaaNumber()));
                // The data source is opened for this one query and closed right after.
                dataSource.open();
                MobileWalletMemberEntryDO entry = dataSource.getMemberEntry(memberNumber);
                dataSource.close();
                // An entry whose id is null means nothing is stored for this member, so the
                // disclosure fragment replaces this one; back returns here.
                if (entry.getId() == null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    // member has no stored entries, load disclosure
                    fm.beginTransaction()
                        .replace(R.id.container, MobileWalletPasswordDisclosureFragment.newInstance(),
                            "disclosureFrag").addToBackStack(null).commit();
                }
                else { // member has stored entries
                    MobileWalletPasswordPromptDialogFragment prompt = MobileWalletPasswordPromptDialogFragment
                        .newInstance(cards);
                    // Targeting this fragment makes the dialog's outcome arrive in
                    // onActivityResult with LOGINREQUEST as the request code.
                    prompt.setTargetFragment(frag, MobileWalletPasswordPromptDialogFragment.LOGINREQUEST);

                    // show login dialog
                    prompt.show(getActivity().getSupportFragmentManager(),
                        "MobileWalletPasswordPromptDialogFragment");
                }
            }
            else {
                listener.encryptAndStoreCVV(cvv);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Extras are applied before the request check, so a returned session or card list is kept
        // even when login failed.
        if (data != null && data.hasExtra("session")) {
            session = (MobileWalletSessionDO) data.getParcelableExtra("session");
            listener.setSession(session);
        }

        if (data != null && data.hasExtra("completeCardList")) {
            cards = data.<MobileWalletCardCarouselDO>getParcelableArrayListExtra("completeCardList");
            cardListChanged = true;
        }

        if (requestCode == MobileWalletPasswordPromptDialogFragment.LOGINREQUEST) {
            // Only a successful login stores the code captured at the last Next click.
            if (resultCode == MobileWalletPasswordPromptDialogFragment.LOGINSUCCESS) {
                listener.encryptAndStoreCVV(cvv);
            }
        }
    }
}
