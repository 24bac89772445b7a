/*
 * Builds one page of the wallet onboarding flow from an integer position and an acquisition-status
 * response passed in through the fragment arguments. newInstance puts both into a Bundle, and
 * onCreateView reads them back and inflates the layout chosen by position. A few pages get extra
 * wiring: page 0 gets a click handler that opens the terms document from the response's URL, page
 * 1 fills a row with merchant logos loaded over the network, and page 9 changes its text and
 * button when the response shows no usable cards. The response field is set in onCreateView and
 * read later by the helpers and the click handler, so those depend on that call having run first.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments.onboarding;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMerchantLogoDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAcquisitionStatusResponseDO;
import com.callenix.mobile.android.inf.utils.SizeUtils;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;
import com.callenix.mobile.android.inf.utils.VolleySingleton;

public class MobileWalletOnboardingContentFragment extends Fragment {

    /**
     * Only found on page 0 and null on every other page, which is why
     * setupDisclaimerClickListeners checks it before use.
     */
    private TextView termsAndConditions;
    /**
     * Only set for page 1; loadStoreImages adds one logo view per merchant to it.
     */
    private LinearLayout storeImageLayout;
    /**
     * Restored from the arguments in onCreateView; loadStoreImages, setUpReadyPage and the terms
     * click handler all read it without a null check.
     */
    private MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse;

    /**
     * Keeping position and response in the arguments Bundle, rather than in fields, lets Android
     * rebuild the fragment with the same values after recreation; the response goes in with
     * putParcelable, so its type must be Parcelable.
     */
    public static MobileWalletOnboardingContentFragment newInstance(int position,
            MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse) {
        MobileWalletOnboardingContentFragment f = new MobileWalletOnboardingContentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("acquisitionResponse", acquisitionResponse);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewHolder = null;
        // A missing "position" argument gives -1, which falls to the default branch and shows the
        // get-started layout without the terms click handler.
        int position = getArguments().getInt("position", -1);
        acquisitionResponse = getArguments().getParcelable("acquisitionResponse");

        // Positions 3, 5, 7 and 10 reuse the same layout and get no extra setup; any position
        // above 10 also ends up in the default branch.
        switch (position) {
            case 0:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_get_started, container, false);
                termsAndConditions = (TextView) viewHolder.findViewById(R.id.onboarding_et_tv);
                setupDisclaimerClickListeners();
                break;
            case 1:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_retailer_marketplace, container, false);
                storeImageLayout = (LinearLayout) viewHolder.findViewById(R.id.onboarding_brand_container);
                loadStoreImages();
                break;
            case 2:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_find_stores, container, false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Below API 16 the inner container is shown directly
                    RelativeLayout rl = (RelativeLayout) viewHolder.findViewById(R.id.onboarding_inner_container);
                    // Layouts without this id are left unchanged rather than failing.
                    if (rl != null) {
                        rl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_NAB_first, container, false);
                break;
            case 4:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_quickpay, container, false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Below API 16 the inner container is shown directly
                    RelativeLayout rl = (RelativeLayout) viewHolder.findViewById(R.id.onboarding_inner_container);
                    if (rl != null) {
                        rl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 5:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_NAB_first, container, false);
                break;
            case 6:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_card_linked, container, false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Below API 16 the inner container is shown directly
                    RelativeLayout rl = (RelativeLayout) viewHolder.findViewById(R.id.onboarding_inner_container);
                    if (rl != null) {
                        rl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 7:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_NAB_first, container, false);
                break;
            case 8:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_NAB_fourth, container, false);
                break;
            case 9:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_wallet_ready, container, false);
                // setUpReadyPage reads acquisitionResponse, so it must stay after the field is
                // restored above.
                setUpReadyPage(viewHolder);
                break;
            case 10:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_NAB_first, container, false);
                break;
            default:
                viewHolder = inflater.inflate(R.layout.usaa_wallet_onboarding_get_started, container, false);
                break;
        }

        return viewHolder;
    }

    private void loadStoreImages() {
        // getActivity() is non-null here because this runs from onCreateView while the fragment is
        // attached.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ImageLoader mImageLoader = VolleySingleton.getInstance(getActivity()).getImageLoader();

        // Each entry in the response produces one logo view; an empty list leaves the row empty.
        for (MobileWalletMerchantLogoDO merchantLogo : acquisitionResponse.getMerchantLogoURLs()) {
            // With a null parent the root's layout_ attributes from XML are not applied, which is
            // why layout params are set explicitly on the next lines.
            NetworkImageView imageView = (NetworkImageView) inflater.inflate(R.layout.usaa_wallet_brand_logo, null);
            // Both width and height come from the same brand_image_width integer, so every logo is
            // square, converted from dp to pixels for the current screen.
            LinearLayout.LayoutParams petal_params = new LinearLayout.LayoutParams(
                    SizeUtils.dpToPx(getActivity(),
                            getResources().getInteger(R.integer.brand_image_width)), SizeUtils.dpToPx(getActivity(),
                            getResources().getInteger(R.integer.brand_image_width)));
            imageView.setLayoutParams(petal_params);
            // The larger right padding (20dp against 5dp on the left) is what spaces neighbouring
            // logos apart in the row.
            imageView.setPadding(SizeUtils.dpToPx(getActivity(), 5), SizeUtils.dpToPx(getActivity(), 10),
                    SizeUtils.dpToPx(getActivity(), 20), SizeUtils.dpToPx(getActivity(), 10));
            storeImageLayout.addView(imageView);
            // NetworkImageView fetches the image asynchronously through the shared Volley
            // ImageLoader, so the view is already in the row when the bitmap arrives.
            imageView.setImageUrl(merchantLogo.getMerchantLogoURL(), mImageLoader);
            // The merchant name becomes the accessibility text, since the logo alone carries no
            // readable label.
            imageView.setContentDescription(merchantLogo.getMerchantName());
        }
    }

    /**
     * If neither branch matches, the layout's defaults stay as inflated. The checking-only test
     * comes first, so a user with only checking accounts gets that message even when the card test
     * below would also be true.
     */
    private void setUpReadyPage(View viewHolder) {
        ImageView cardImage = (ImageView) viewHolder.findViewById(R.id.wallet_ready_card_iv);
        TextView readyText = (TextView) viewHolder.findViewById(R.id.ready_tv);
        TextView issueText = (TextView) viewHolder.findViewById(R.id.issue_tv);
        Button getStartedButton = (Button) viewHolder.findViewById(R.id.ready_btn);

        if (acquisitionResponse.hasOnlyCheckingAccounts()) {
            readyText.setVisibility(View.GONE);
            issueText.setText(getResources().getString(R.string.wallet_wallet_ready_issue_checking));
            issueText.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.VISIBLE);
            getStartedButton.setText("OK");
        }
        else if (!acquisitionResponse.hasCreditCards() && !acquisitionResponse.hasDebitCards()) {
            readyText.setVisibility(View.GONE);
            issueText.setText(getResources().getString(R.string.wallet_wallet_ready_issue_creditdebit));
            issueText.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.VISIBLE);
            getStartedButton.setText("OK");
        }
    }

    /**
     * Does nothing if the page 0 layout has no onboarding_et_tv view.
     */
    private void setupDisclaimerClickListeners() {

        if (termsAndConditions != null) {
            termsAndConditions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The URL and the PDF content type go as extras under "UrlToDownload" and
                    // "ContentType", and the target activity reads them under those keys. Starting
                    // through the fragment uses its activity, so no new-task flag is needed
                    // despite the application context.
                    Intent i = new Intent(getActivity().getApplicationContext(), USAADownloadManager.class);
                    // The URL is read at click time from the response stored in onCreateView.
                    i.putExtra("UrlToDownload", acquisitionResponse.getTermsConditionsURL());
                    i.putExtra("ContentType", "application/pdf");
                    startActivity(i);

                }
            });
        }
    }

}
