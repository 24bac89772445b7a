/*
 * Shows the receipt screen after a mobile check deposit. It reads per-LOB totals and checks
 * grouped by LOB from the deposit session, fills a date header and a BANK, IMCO and grand-total
 * footer around an expandable list, sets up a beep, and then destroys the session. The share
 * control renders every list row into one tall bitmap, saves it through ShareUtil and hands a
 * FileProvider URI to ShareUtil.shareImage. onResume deletes a cached file of the same name. The
 * list, header and footer live in static fields so the static bitmap builder can reach them, and
 * Done and back both end in a shared exit helper.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.depositmobile.adapter.ConfirmationListAdapter;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.common.utils.ShareUtil;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.location.internal.LocationSearchActivity;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DepositConfirmationActivity extends BaseActivity implements
        View.OnClickListener, ITaggablePage {

    ActionBar actionBar;
    private Button doneButton;
    /**
     * Created in setUpAndPlayAudioClips, then released and set to null in onDestroy.
     */
    private SoundPool soundPool = null;
    /**
     * Maps key 1 to the sample ID from SoundPool.load; playback itself uses the sample ID passed
     * to the load listener.
     */
    private SparseIntArray soundsMap;
    /**
     * Ratio of current to maximum music-stream volume, from 0 to 1, used for both channels when
     * the beep plays.
     */
    private float volume;
    /**
     * Successful deposit totals keyed by LOB; only the keys "BANK" and "IMCO" are read, and their
     * values must parse as doubles.
     */
    private HashMap<String, String> depositAmountsBasedOnLOB;
    private ConfirmationListAdapter adapter;
    /**
     * Static so the static getWholeListViewItemsToBitmap can reach the views; each new instance
     * overwrites them in onCreate.
     */
    static View headerView;
    static View footerView;
    static ExpandableListView listView;
    private TextView saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.volume = 0;
        clickTrail.logClicktrail("depositMobileConfirmationDisplayed", "Bank",
                "multiCheckConfirmationScreen");
        setContentView(R.layout.deposit_confirmation_layout);

        actionBar = this.getActivity().getActionBar();
        actionBar.setTitle("Deposit Confirmation");

        listView = (ExpandableListView) findViewById(R.id.deposit_list_confirmation);

        ApplicationSession session = (ApplicationSession) this.getApplicationContext();
        DepositSession depositSession = session.getDepositSession();

        /*
         * Get total amounts of successful deposit based on LOB
         */
        depositAmountsBasedOnLOB = depositSession
                .getSuccessfullyDepositTotalAmountByLOB();
        clickTrail.logClicktrail("depositMobileNumberOfChecksDeposited="
                + depositSession.getDepositedChecks().size(), "Bank",
                "multiCheckConfirmationScreen");
        setUpAndPlayAudioClips();
        // The adapter takes the checks grouped by LOB now, while the session still holds them.
        adapter = new ConfirmationListAdapter(this,
                depositSession.getListOfChecksByLOB());

        // Header and footer are inflated without a parent so they can be attached to the list as
        // scrolling rows, which puts them in the shared image too.
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflator.inflate(R.layout.deposit_confirmation_header, null);
        footerView = inflator.inflate(R.layout.deposit_confirmation_footer, null);

        TextView receiptDateView = (TextView) headerView.findViewById(R.id.receipt_date_view);

        TextView receiptBankTotal = (TextView) footerView.findViewById(R.id.receipt_bank_total);
        TextView receiptImcoTotal = (TextView) footerView.findViewById(R.id.receipt_imco_total);
        TextView receiptTotal = (TextView) footerView.findViewById(R.id.receipt_total);

        // Pattern "EEEE, MMMM dd" gives the full weekday name, the full month name and a two-digit
        // day of the current date.
        receiptDateView.setText(getAndroidFormattedDate());

        String bankTotal = null;
        String imcoTotal = null;
        double totalAmount = 0.0D;

        // With a null map the three footer totals keep the text the layout gives them.
        if (depositAmountsBasedOnLOB != null) {
            // Check for BANK
            Logger.v("Get Bank Total="
                    + this.depositAmountsBasedOnLOB.get("BANK"));
            bankTotal = this.depositAmountsBasedOnLOB.get("BANK");
            if (!StringFunctions.isNullOrEmpty(bankTotal)) {
                receiptBankTotal.setText(getFormattedTotal(bankTotal));
                receiptBankTotal.setVisibility(View.VISIBLE);
            } else {
                Logger.v("bankTotal is NULL");
                receiptBankTotal.setText(getFormattedTotal("0"));
                receiptBankTotal.setVisibility(View.VISIBLE);
            }

            // Check for IMCO
            imcoTotal = this.depositAmountsBasedOnLOB.get("IMCO");
            if (!StringFunctions.isNullOrEmpty(imcoTotal)) {
                receiptImcoTotal.setText(getFormattedTotal(imcoTotal));
                receiptImcoTotal.setVisibility(View.VISIBLE);
            } else {
                receiptImcoTotal.setText(getFormattedTotal("0"));
                receiptImcoTotal.setVisibility(View.VISIBLE);
            }

            // The sum starts at 0.0, so a missing side adds nothing: BANK "150.00" plus IMCO
            // "25.5" gives 175.5.
            if (!StringFunctions.isNullOrEmpty(bankTotal)) {
                totalAmount = Double.valueOf(bankTotal).doubleValue();
            }

            if (!StringFunctions.isNullOrEmpty(imcoTotal)) {
                totalAmount = Double.valueOf(imcoTotal).doubleValue()
                        + totalAmount;
            }

            // Double.toString(175.5) is "175.5", which getFormattedTotal parses again and renders
            // as "$175.50" under a US default locale.
            receiptTotal.setText(getFormattedTotal(Double
                    .toString(totalAmount)));
        }

        // Header and footer are added before setAdapter, which older platform versions require for
        // ListView headers.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.expandAllGroups(listView);

        doneButton = (Button) findViewById(R.id.done_bottom_button);
        doneButton.setOnClickListener(this);

        // findViewById returns null when the layout has no such view, and then sharing is never
        // set up.
        saveButton = (TextView) findViewById(R.id.consumer_share_button);
        if (saveButton != null) {
            saveButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The icon is scaled to 1.2 times the text line height, so a 40 px line gets a 48 px
            // icon.
            Drawable shareIcon = ShareUtil
                    .scaleDrawable((int) (saveButton.getLineHeight() * 1.2),
                            android.R.drawable.ic_menu_share, getActivity());
            saveButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    shareIcon, null);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Groups are expanded again so the flattened adapter used for capture includes
                    // the child rows.
                    if (listView != null && adapter != null) {
                        adapter.expandAllGroups(listView);
                    }

                    LinearLayout saveBtn = (LinearLayout) listView.findViewById(R.id.receipt_consumer_layout_save);
                    LinearLayout doneBtn = (LinearLayout) listView.findViewById(R.id.receipt_consumer_layout_done);

                    // The save and done rows are hidden so they stay out of the image; they are
                    // shown again after the try block, whether or not the capture fails.
                    if (saveBtn != null) {
                        saveBtn.setVisibility(View.GONE);
                    }
                    if (doneBtn != null) {
                        doneBtn.setVisibility(View.GONE);
                    }

                    try {
                        listView.measure(
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));

                        // The bitmap is captured while those rows are hidden, so the image
                        // reflects the list in that state.
                        Bitmap bitmap = getWholeListViewItemsToBitmap();
                        final String COMMON_FILENAME = "USAA_RECEIPT_SHARE.PNG";

                        File savedToFile = ShareUtil.savebitmap(bitmap, COMMON_FILENAME);

                        if (savedToFile != null) {
                            // The authority string must match a FileProvider declared for the app,
                            // and the file must lie in one of its configured paths, or
                            // getUriForFile throws.
                            Uri u = FileProvider.getUriForFile(getActivity(), "com.callenix.mobile.android.provider.SharedFiles", savedToFile);
                            clickTrail.logClicktrail(
                                    "depositMobileConfirmationSaved", "Bank",
                                    "multiCheckConfirmationScreen");
                            ShareUtil.shareImage(u, getActivity());
                        } else {
                            // A null result from ShareUtil.savebitmap shows a toast instead of
                            // sharing.
                            DialogHelper.showToastMessage("Unable to save image to external storage");
                        }
                    } catch (Exception e) {
                        // This catch also covers Bitmap.createBitmap throwing on a zero width or
                        // height, and FileProvider rejecting the file.
                        Logger.eml("Error sharing D@M receipt", e);
                        DialogHelper.showToastMessage("An error occurred, please try again later");
                    }

                    if (saveBtn != null) {
                        saveBtn.setVisibility(View.VISIBLE);
                    }
                    if (doneBtn != null) {
                        doneBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Deposit confirmation was shown, the session will be destroyed.
        DepositUtils.destroySession(false);

        SharedPrefsHelper.writeBooleanSharedPref(
                "deposit_flash_enabled", false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // delete any saved images
        String root_sdcard = getCacheDir().toString();

        String filename = "USAA_RECEIPT_SHARE.PNG";

        // This looks in the app's cache for the name the save button passes to
        // ShareUtil.savebitmap.
        File file = new File(root_sdcard, filename);

        // check if file exists
        if (file.exists()) {
            // Runs on every resume, the first one after onCreate included, so a receipt image
            // saved by the share control is removed once the user returns.
            file.delete();
            file = new File(root_sdcard, filename);
        }
    }

    @Override
    public void onDestroy() {
        if (soundPool != null) {
            // Releasing frees the loaded sample, and setting the field to null keeps it from being
            // released twice.
            soundPool.release();
            soundPool = null;
        }
        // Clears the static views only if they belong to this instance, so an older instance being
        // destroyed cannot wipe views that a newer one has set.
        if (listView != null && listView.getContext() == this) {
            headerView = null;
            footerView = null;
            listView = null;
        }
        super.onDestroy();
    }

    /**
     * Requires listView to be set and laid out with a non-zero width: every row is measured to
     * exactly that width, and the result bitmap has that width.
     */
    public static Bitmap getWholeListViewItemsToBitmap() {

        // Once header and footer views are added, the list's adapter is a wrapper, so its
        // positions cover the header, each flattened row and the footer.
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {

            // convertView is null, so each position gets a fresh view instead of reusing an
            // on-screen row.
            View childView = adapter.getView(i, null, listView);
            childView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            if (childView != null && listView != null) {
                childView.measure(
                        View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                                View.MeasureSpec.EXACTLY), View.MeasureSpec
                                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Laying each row out at the origin with its measured size lets buildDrawingCache
                // render it off screen.
                childView.layout(0, 0, childView.getMeasuredWidth(),
                        childView.getMeasuredHeight());
                childView.setDrawingCacheEnabled(true);
                childView.buildDrawingCache();

                // A row without a drawing cache is left out of both the bitmap list and the height
                // sum, so the two stay in step.
                if (childView.getDrawingCache() != null) {
                    bmps.add(childView.getDrawingCache());
                    allitemsheight += childView.getMeasuredHeight();
                }
            }
        }

        // The canvas is filled with white first, so transparent parts of the rows come out white
        // in the saved image.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getWidth(),
                allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);
        bigcanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        int iHeight = 0;

        // Rows are stacked top to bottom: heights 120 and 80 are drawn at y 0 and y 120, and fill
        // the 200 px bitmap.
        for (int i = 0; i < bmps.size(); i++) {

            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
        }
        return bigbitmap;
    }

    private String getAndroidFormattedDate() {
        String android_format = null;
        Date date;
        // Takes the current time when the screen is created.
        Calendar c = Calendar.getInstance(Locale.US);
        date = c.getTime();
        android_format = DateFormat.format("EEEE, MMMM dd", date).toString();
        return android_format;
    }

    /**
     * Uses the default locale's currency format with the currency set to US dollars and at most
     * two decimals, so "12" becomes "$12.00" under a US locale; a non-numeric string throws
     * NumberFormatException.
     */
    private String getFormattedTotal(String total) {
        String formattedTotal = null;
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setMaximumFractionDigits(2);
        Currency currency = Currency.getInstance(Locale.US);
        numberFormat.setCurrency(currency);
        formattedTotal = numberFormat.format(Double.parseDouble(total));
        return formattedTotal;
    }

    /**
     * Finishes the activity only when the DepositUtils call returns false; when it returns true
     * the activity stays open.
     */
    private void promptOpinionLab() {
        if (!DepositUtils.popOpinionLabSurvey(this)) {
            finish();
        }
    }

    // --------------------------------------------------------------
    // Android life cycle overrides
    // --------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly and always goes through
        // the same exit helper as Done.
        promptOpinionLab();
    }

    // --------------------------------------------------------------
    // View.OnClickListener implementation
    // --------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done_bottom_button) {
            clickTrail.logClicktrail("depositMobileConfirmationDisplayed",
                    "Bank", "multiCheckHubScreen");
            // The flag is cleared before the dialog is shown, so a second Done press goes straight
            // to the exit helper.
            if (ApplicationSession.getInstance().getDepositSession()
                    .showATMDialogAfterDeposit()) {
                ApplicationSession.getInstance().getDepositSession()
                        .setShowATMDialogAfterDeposit(false);
                com.callenix.mobile.android.inf.utils.DialogHelper
                        .showConfirmDialogFragment(
                                getSupportFragmentManager(),
                                "Dialog",
                                getString(R.string.depositFlow_atmPopUpDialogText),
                                getString(R.string.depositFlow_atmCTABtn),
                                getString(R.string.depositFlow_atmCancelBtn),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Launch ATM feature
                                        Intent i = new Intent(
                                                getApplicationContext(),
                                                LocationSearchActivity.class);
                                        // The locator screen reads its provider type and title
                                        // from these extras.
                                        i.putExtra("SERVICE_PROVIDER",
                                                "ATM");
                                        i.putExtra("TITLE",
                                                getResources().getString(
                                                        R.string.title_activity_locate_an_atm));
                                        startActivity(i);
                                        // Finishing after the launch takes the receipt off the
                                        // back stack, so back from the locator does not return to
                                        // it.
                                        finish();
                                    }
                                },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        // Declining the offer leads to the same exit path as Done
                                        // without it.
                                        promptOpinionLab();
                                    }
                                });
            } else {
                promptOpinionLab();
            }
        }
    }

    /**
     * The beep plays from the load-complete callback, not from here, and only when
     * DepositCaptureConfig.isSoundEnabled is true; otherwise the sample loads but never plays.
     */
    public void setUpAndPlayAudioClips() {
        // Allows at most 2 simultaneous streams on the notification stream; the quality argument
        // is 100.
        soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 100);

        soundsMap = new SparseIntArray();

        AudioManager mgr = (AudioManager) this
                .getSystemService(this.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, current 7 and max 15 give a volume of about 0.47.
        volume = streamVolumeCurrent / streamVolumeMax;

        if (DepositCaptureConfig.isSoundEnabled) {
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the sample loaded successfully; a failed load plays nothing.
                    if (status == 0) {
                        pool.play(sampleId, volume, volume, 1, 0, 1f);
                    }
                }
            });
        }
        // Loaded after the listener is set, so its completion is not missed.
        soundsMap.put(1, soundPool.load(this, R.raw.beep1, 1));
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Returns a new object each call, built from fixed tag strings.
        PageTypeDO pt = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a",
                "mmv_ent_deposit", "deposit_complete", "mmv_complete");

        return pt;
    }

}
