/*
 * Shows the wallet's account-acquisition screen, built from an acquisition status response. The
 * host activity must supply that response through updateAcquisitionStatus before the view is
 * created. onAttach stores the host as the error callback, and onCreateView picks one of three
 * layouts from the response flags. On the offers layout it hides each offer whose text or URL is
 * empty and wires the rest to a dial intent or to a web popup activity. With no response set,
 * onCreateView asks the host to close the wallet and returns a null view.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAcquisitionStatusResponseDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class MobileWalletAcquisitionFragment extends Fragment {
    /**
     * Host activity, cast in onAttach; it is used only when no response was supplied.
     */
    private AcquisitionCallbackInterface mCallback;
    /**
     * Set only through updateAcquisitionStatus and read by onCreateView and both launch methods,
     * so it must be set before the view is built.
     */
    private MobileWalletRetrieveAcquisitionStatusResponseDO mAcquisitionResponse;

    public MobileWalletAcquisitionFragment() {
        super();
    }

    /**
     * 
     * Implemented by activity this fragment is attached to.
     * 
     * 
     */
    public interface AcquisitionCallbackInterface {
        /**
         * Closes the wallet when an error state is reached.
         * 
         */
        public void closeWalletDueToError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null on the no-response branch, and that null is what this method returns then.
        View viewHolder = null;
        // Branches are checked in order: a member who is eligible, not opted out and not a CAD
        // member gets the offers; otherwise opting out wins. Example: eligible, not opted out,
        // isCADMember true gives the not-available layout; ineligible but opted out gives the
        // opted-out layout.
        if (mAcquisitionResponse == null) {
            // no acquisition status available, close the wallet with an error.
            mCallback.closeWalletDueToError();
        }
        else if (mAcquisitionResponse.isMemberBankEligible() && !mAcquisitionResponse.isOptedOutOfOffers()
                && !mAcquisitionResponse.isCADMember()) {

            // Inflated without attaching; the fragment manager adds the returned view to container
            // itself.
            viewHolder = inflater.inflate(R.layout.mobile_wallet_acquisition, container, false);

            /*
             * Setup view holders
             */
            LinearLayout creditCardAcquisitionLayout = (LinearLayout) viewHolder
                    .findViewById(R.id.applyForRewardsCard);

            LinearLayout debitAccountAcquisitionLayout = (LinearLayout) viewHolder
                    .findViewById(R.id.applyForDebitAccount);

            LinearLayout orderCardAcquisitionLayout = (LinearLayout) viewHolder
                    .findViewById(R.id.orderAdditionalCard);

            TextView openAccountHeader = (TextView) viewHolder
                    .findViewById(R.id.acquisitionOpenAccountTitle);

            TextView openAccountSubheader = (TextView) viewHolder
                    .findViewById(R.id.acquisitionOpenAccountSubtitle);

            TextView rewardsCardText = (TextView) viewHolder.findViewById(R.id.applyForRewardsCardText);

            TextView orderAdditionalCardHeader = (TextView) viewHolder
                    .findViewById(R.id.orderAdditionalCardHeader);

            TextView applyForCardSubtitle = (TextView) viewHolder
                    .findViewById(R.id.applyForDebitAccountSubtitle);

            TextView applyForCardTitle = (TextView) viewHolder.findViewById(R.id.applyForDebitAccountTitle);

            // member only has checking accounts: show the order additional card link, hide the subtitle.
            if (mAcquisitionResponse.hasOnlyCheckingAccounts()) {
                orderAdditionalCardHeader.setVisibility(View.VISIBLE);
                orderCardAcquisitionLayout.setVisibility(View.VISIBLE);

                // hide the title when there is nothing to apply for.
                if ((StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCheckingAccountAcquisitionURL()))
                        && StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCreditCardAcquisitionURL())) {
                    openAccountHeader.setVisibility(View.GONE);
                }
                else {
                    openAccountHeader.setText(getString(R.string.acquisition_apply_for_accounts));
                }

                openAccountSubheader.setVisibility(View.GONE);

                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // and needs no call permission.
                orderCardAcquisitionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:18005550100"));
                        startActivity(intent);
                    }
                });
            }
            else {
                // Members with other account types get the open-an-account wording and keep the
                // subheader visible.
                openAccountHeader.setText(getString(R.string.acquisition_open_an_account));
                openAccountSubheader.setVisibility(View.VISIBLE);
            }

            // first check if credit card acquisition subtext or url is null or empty.
            if (StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCreditCardAcquisitionSubtext())
                    || StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCreditCardAcquisitionURL())) {
                // A credit card offer needs both its subtext and its URL; either one empty removes
                // the whole row, so an empty URL is never launched.
                creditCardAcquisitionLayout.setVisibility(View.GONE);
            }
            else {
                rewardsCardText.setText(mAcquisitionResponse.getCreditCardAcquisitionSubtext());
                creditCardAcquisitionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        launchCreditCardAcquisition();
                    }
                });
            }

            // then check if checking account acquisition url is null or empty.
            if (StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCheckingAccountAcquisitionURL())) {
                // Unlike the credit card row, this row depends on the URL alone; its text comes
                // from the layout or from the override below.
                debitAccountAcquisitionLayout.setVisibility(View.GONE);
            }
            else {
                debitAccountAcquisitionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        launchDebitAccountAcquisition();
                    }
                });
            }

            // Same condition that hid the header above: only checking accounts and neither URL
            // set. The debit row's title and subtitle then switch to the apply-for-card strings,
            // while that row itself was already set to GONE by the empty checking URL.
            if (mAcquisitionResponse.hasOnlyCheckingAccounts()
                    && (StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCheckingAccountAcquisitionURL()))
                    && StringFunctions.isNullOrEmpty(mAcquisitionResponse.getCreditCardAcquisitionURL())) {
                applyForCardTitle.setText(getResources().getString(R.string.acquisition_apply_for_card_title));
                applyForCardSubtitle.setText(getResources().getString(
                        R.string.acquisition_apply_for_card_sub_title));
            }

        }
        else if (mAcquisitionResponse.isOptedOutOfOffers()) {
            viewHolder = inflater.inflate(R.layout.mobile_wallet_opted_out_screen, container, false);
        }
        else {
            viewHolder = inflater.inflate(R.layout.mobile_wallet_acquisition_not_available, container, false);
        }
        return viewHolder;
    }

    /**
     * Opens the credit card offer in a web popup activity, passing the URL, a screen title and a
     * web-client name as string extras.
     */
    private void launchCreditCardAcquisition() {
        Intent webAppIntent = new Intent(getActivity(), WebPopupActivity.class);
        webAppIntent.putExtra("Url", mAcquisitionResponse.getCreditCardAcquisitionURL());
        webAppIntent.putExtra("title", getString(R.string.mobilewallet_create_account_title));
        webAppIntent.putExtra("webClientOverride", "WebViewClientMemberShop");
        startActivity(webAppIntent);
    }

    /**
     * Same as launchCreditCardAcquisition but for the checking account URL, with its own title and
     * a different web-client name.
     */
    private void launchDebitAccountAcquisition() {
        Intent webAppIntent = new Intent(getActivity(), WebPopupActivity.class);
        webAppIntent.putExtra("Url", mAcquisitionResponse.getCheckingAccountAcquisitionURL());
        webAppIntent.putExtra("title", getString(R.string.mobilewallet_checking_account_title));
        webAppIntent.putExtra("webClientOverride", "MobileWalletWebClientEx");
        startActivity(webAppIntent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the interface. If not, it throws an exception
        try {
            // Casting here fails at attach time instead of at the first error callback.
            mCallback = (AcquisitionCallbackInterface) activity;
        }
        catch (ClassCastException e) {
            // Logs before rethrowing so the host class name reaches the log as well as the
            // exception message.
            Logger.eml("Mobile Wallet {} must implement AcquisitionCallbackInterface", activity.toString());
            throw new ClassCastException(activity.toString() + " must implement AcquisitionCallbackInterface");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets the MobileWalletRetrieveAcquisitionStatusResponseDO
     * 
     * @param response
     */
    public void updateAcquisitionStatus(MobileWalletRetrieveAcquisitionStatusResponseDO response) {
        // Stores the reference only; it takes effect on the next onCreateView, so calling it after
        // the view exists does not redraw the screen.
        mAcquisitionResponse = response;
    }

}
