package com.callenix.mobile.android.inf.authentication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.services.IUsernamePasswordDelegate;
import com.callenix.mobile.android.inf.authentication.services.InitializeSession;
import com.callenix.mobile.android.inf.authentication.services.IntializeSessionDelegate;
import com.callenix.mobile.android.inf.authentication.services.UsernameAndPasswordThread;
import com.callenix.mobile.android.inf.authentication.utils.AuthErrorCodes;
import com.callenix.mobile.android.inf.authentication.utils.MaskPasswordFields;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonType;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonUserPreferenceManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseDialogFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *<pre>
 * Activity that handles username and password entry for authentication purposes.
 *
 *</pre>
 */
public class UsernamePasswordActivity extends BaseActivityInfrastructure implements OnClickListener, IUsernamePasswordDelegate,
        IntializeSessionDelegate, ITaggablePage {

    /**
     * Keys double as the request codes passed to startActivityForResult in handleSessionSuccess.
     * Keep them contiguous from 0 so that indexOfValue returns the same number as the key.
     */
    public static final SparseArray<String> LOGON_ACTION = new SparseArray<String>(5);
    static {
        LOGON_ACTION.put(0, "BECOME_A_MEMBER");
        LOGON_ACTION.put(1, "REGISTER_ONLINE_ACCESS");
        LOGON_ACTION.put(2, "LOGIN");
        LOGON_ACTION.put(3, "ONLINE_ID_RECOVERY");
        LOGON_ACTION.put(4, "PASSWORD_RECOVERY");
    }
    // Form Fields
    private Button logonButton = null;
    private CheckBox enableQuicklogonCheckbox = null;
    private ImageView quickLogonInfoView = null;
    private ProgressBar progressBar = null;
    private TextView usernameTextView = null;
    private TextView passwordTextView = null;
    private TextView briefQuicklogonDescription = null;
    private TextView errorMessage = null;
    private ViewGroup content = null;
    private ViewGroup quicklogonCheckBoxContent = null;
    private String userAgent = "";
    private String deviceFingerPrint = null;
    private boolean quickLogonEnableCheckBoxCCM = true;
    private LinearLayout enabledByDefaultTxt = null;

    /**
     * Filled on each logon attempt and cleared on the empty-field, failure and "start over" paths.
     * Anything left here when handleSessionSuccess runs for LOGIN is posted with it.
     */
    private ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle icicle) {
        // The layout is set before super.onCreate, and the findViewById calls below depend on it
        // being in place.
        setContentView(R.layout.username_password_form);
        super.onCreate(icicle);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Log On");

        userAgent = WebViewUtils.getUserAgent();
        usernameTextView = (TextView) findViewById(R.id.uap_tv_username);
        passwordTextView = (TextView) findViewById(R.id.uap_tv_password);
        passwordTextView.setTransformationMethod(new MaskPasswordFields());

        errorMessage = (TextView) findViewById(R.id.uap_tv_error_message);

        content = (ViewGroup) findViewById(R.id.uap_content);
        progressBar = (ProgressBar) findViewById(R.id.uap_progress);

        enableQuicklogonCheckbox = (CheckBox) findViewById(R.id.uap_checkbox_enable_quicklogon);
        quicklogonCheckBoxContent = (ViewGroup) findViewById(R.id.uap_content_enable_quicklogon);
        quickLogonInfoView = (ImageView) findViewById(R.id.quicklogon_more_info);
        briefQuicklogonDescription = (TextView) findViewById(R.id.uap_brief_quicklogon_description);

        logonButton = (Button) findViewById(R.id.uap_button_login);

        enabledByDefaultTxt = (LinearLayout) findViewById(R.id.quicklogon_enabled_by_default);

        usernameTextView.requestFocus();

        ((TextView) findViewById(R.id.uap_become_a_member)).setOnClickListener(this);
        ((TextView) findViewById(R.id.uap_register_online)).setOnClickListener(this);
        ((TextView) findViewById(R.id.uap_online_id_recovery)).setOnClickListener(this);
        ((TextView) findViewById(R.id.uap_password_id_recovery)).setOnClickListener(this);

        // Test credentials fill in only when this is not a market build and the
        // AUTO_FILL_NATIVE_AUTH pref is true or unset.
        if (!BaseApplicationSession.getInstance().isMarketBuild() &&
                SharedPrefsHelper.retrieveBooleanSharedPref("AUTO_FILL_NATIVE_AUTH", true)) {
            // For use in non-marketed builds.
            Map<String, String> testCreds = AuthenticationManager.getInstance().getTestCredentials();
            usernameTextView.setText(testCreds.get("username"));
            passwordTextView.setText(testCreds.get("password"));
        }

        // if in process of setting up quicklogon or already set up, just remove the quicklogon checkbox stuff
        boolean isSettingUpQuickLogon = getIntent().getBooleanExtra("isSettingUpQuickLogon", false);
        // When quick logon is already enabled or is being set up, the checkbox, description and
        // default notice are hidden. The checkbox is still initialized below, and its state is
        // saved on success.
        if (AuthenticationManager.getInstance().isQuickLogonEnabled() || isSettingUpQuickLogon) {
            quicklogonCheckBoxContent.setVisibility(View.GONE);
            enabledByDefaultTxt.setVisibility(View.GONE);
            briefQuicklogonDescription.setVisibility(View.GONE);
        }

        // The client-config value is only the default. A saved user preference for the checkbox
        // takes priority over it.
        quickLogonEnableCheckBoxCCM = ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeInf",
                "autoSelectQuicklogon", quickLogonEnableCheckBoxCCM);
        enableQuicklogonCheckbox.setChecked(SharedPrefsHelper.retrieveBooleanSharedPref(getString(R.string.authentication_quick_logon_enable_key),
                quickLogonEnableCheckBoxCCM));
    }

    /**
     * Begin the authentication process by making network calls and starting the
     * correct activities based on response codes.
     */
    private void startAuthenticationProcess() {
        // Cross fade the components (fade out the current and fade in the next) to display
        // the progress bar and hide the username/password form
        AnimatorUtils.crossFade(content, progressBar);
        authenticateUsernamePassword();
    }

    /**
     * Perform username and password authentication
     */
    private void authenticateUsernamePassword() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        String username = usernameTextView.getText().toString();
        String password = passwordTextView.getText().toString();

        // If either field is empty, both fields are cleared and the form is shown again without
        // any network call.
        if (username.isEmpty() || password.isEmpty()) {
            errorMessage.setText(getString(R.string.username_password_required_fields_empty_error));
            AnimatorUtils.crossFade(progressBar, content);
            formparams.clear();
            this.resetPasswordInputFields();
            errorMessage.setVisibility(View.VISIBLE);
        } else {
            int passwordLimit = 12;
            // Only the first 12 characters are sent. A 15-character entry is cut to its first 12;
            // a 7-character entry is sent as is.
            password = password.substring(0, Math.min(password.length(), passwordLimit));

            formparams.clear();
            formparams.add(new BasicNameValuePair("j_username", username));
            formparams.add(new BasicNameValuePair("j_password", password));
            formparams.add(new BasicNameValuePair("LogonToken", ""));
            formparams.add(new BasicNameValuePair("PageType", ""));
            formparams.add(new BasicNameValuePair("PS_RESPONSETIMESTAMP", String.valueOf(System.currentTimeMillis())));
            formparams.add(new BasicNameValuePair("PS_TASKNAME", "Logon"));
            formparams.add(new BasicNameValuePair("PS_PAGEID", "ent_login_mobile_member"));
            formparams.add(new BasicNameValuePair("PS_DYNAMIC_ACTION", ""));
            formparams.add(new BasicNameValuePair("PS_ACTION_CONTEXT", ""));
            formparams.add(new BasicNameValuePair("PS_SCROLL_POSITION", ""));
            formparams.add(new BasicNameValuePair("fp_lang", Locale.getDefault().toString()));
            formparams.add(new BasicNameValuePair("fp_browser", ""));
            formparams.add(new BasicNameValuePair("fp_syslang", ""));
            formparams.add(new BasicNameValuePair("risk_deviceprint", getFingerprint()));
            formparams.add(new BasicNameValuePair("fp_software", ""));
            // Width and height are read at the moment of the attempt. For example, 1080 by 1920
            // gives "32|1080|1920|1920|1080".
            formparams.add(new BasicNameValuePair("fp_display", "32|" + width + "|" + height + "|" + height + "|" + width));
            formparams.add(new BasicNameValuePair("fp_userlang", ""));
            // Long division of the raw offset, which leaves out daylight saving, by one hour.
            // UTC-6 gives -21600000 / 3600000 = -6, and a +5:30 zone truncates to 5.
            formparams.add(new BasicNameValuePair("fp_timezone", String.valueOf((TimeZone.getDefault().getRawOffset()) / DateUtils.HOUR_IN_MILLIS)));

            // The session is initialized first. The credentials are sent only after
            // handleSessionSuccess receives the LOGIN action.
            new InitializeSession(this).execute(LOGON_ACTION.get(2));
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Respond to the action bar's Up/Home button
            onBackPressed();
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    /**
     * Override onResume to do the following:
     * <p>
     * 1) Set the more info click listener
     * 2) Set a click listener to display a message upon the user deselecting the enable quicklogon check box
     * 3) Set a click listener for the login button
     * 4) Set a editor action listener for the password TextView to support keyboard authentication
     * </p>
     * <p>
     * Note that onResume is called by the lifecycle methods when resuming or re-creating.
     * Setting the listeners here replaces any listeners set before, so none are added twice.
     * </p>
     *
     */
    @Override
    public void onResume() {
        // Runs before the listeners are set, so the notice matches the checkbox state restored in
        // onCreate.
        notifyQuickLogonSelected();
        quickLogonInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String quicklogonMsg = getString(R.string.quicklogon_explanation).concat("\n\n")
                        .concat(getString(R.string.quicklogon_advantages));
                DialogHelper.showAlertDialog(getActivity(), getString(R.string.settings_quicklogon_title), quicklogonMsg, -1);
            }
        });

        enableQuicklogonCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A warning is shown only when the user unticks the box. Ticking it just refreshes
                // the notice.
                if (!enableQuicklogonCheckbox.isChecked()) {
                    DialogHelper.showAlertDialog(getActivity(), getString(R.string.dialog_title_security_alert),
                            getString(R.string.quicklogon_disabled_warning), -1);
                }
                notifyQuickLogonSelected();
            }
        });

        logonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startAuthenticationProcess();
            }
        });

        passwordTextView.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts logon. Other IME actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    startAuthenticationProcess();
                // Returning false lets the default editor action run after the logon starts.
                return false;
            }
        });
        usernameTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hideSoftKeyboard(view, hasFocus);
            }
        });
        passwordTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hideSoftKeyboard(view, hasFocus);
            }
        });
        super.onResume();
    }

    /**
     * Handles the URL returned by the username/password logon. This method handles a couple of
     * authentication scenarios:
     * 
     * 1) Successful authentication (the URL contains the "acf=" flag)
     * 
     * 2) Authentication Failure (any other URL, including a missing one)
     */
    @Override
    public void processJsecurityResponse(String url) {
        // The form comes back into view before either outcome is handled, so error text is visible
        // and a success can finish on top of it.
        AnimatorUtils.crossFade(progressBar, content);
        Logger.v("ENTER processJsecurityResponse - url = " + url);

        // A null URL or one without "acf=" counts as a failure.
        if (url != null && url.contains("acf=")) {
            handleAuthSuccess(url);
        } else {
            handleAuthFailure(url);
        }
    }
    
    /**
     * Handle an authentication success.
     * 
     * @param redirectUrl - String the URL of the redirect
     */
    public void handleAuthSuccess(String redirectUrl) {
        AuthenticationManager authMngr = AuthenticationManager.getInstance();
        authMngr.authenticationSuccessfulFor(AuthMechanismType.USERNAME_PASSWORD, redirectUrl);
        // The checkbox choice is saved whether or not quick logon is then activated.
        SharedPrefsHelper.writeBooleanSharedPref(getString(R.string.authentication_quick_logon_enable_key), enableQuicklogonCheckbox.isChecked());
        // Quick logon is set up only when the box is ticked, guest mode is off, and no quick logon
        // is already in progress.
        if (enableQuicklogonCheckbox.isChecked() && !authMngr.isGuestModeEnabled() && !authMngr.isInProcessOfQuickLogon()) {
            new QuickLogonToken().activateQuickLogonAfterAuthentication();
            QuickLogonUserPreferenceManager.getInstance().createOrUpdateQuickLogonUserPreference(QuickLogonType.PIN);
        }
        if (getActivity() != null) {
            finish();
        }
    }

    /**
     * Handle an authentication failure.  
     * 
     * The error code is read from the EMCookie value. Error code 3 shows a dialog offering
     * the forgot password flow; other codes show their mapped message. Without a cookie value,
     * a "CookieDisabled" URL shows the cookies disabled message, anything else a generic error.
     * @param url - String for the URL pathway browser was redirected to.
     */
    public void handleAuthFailure(String url) {
        Logger.e("ENTER handle auth failure");
        if (getActivity() != null) {
            // The error code comes from the EMCookie value, not from the URL. The URL is checked
            // only when no cookie value is present.
            String errorCode = CookieFacade.getInstance().getUsaaMobileDomainCookieValue("EMCookie");
            if (!TextUtils.isEmpty(errorCode)) {
                // The cookie arrives with '%' as its separator. For example, "X%3" becomes "X:3",
                // and getErrorCodeFromCookie then reads 3.
                errorCode = errorCode.replace("%", ":");
                Logger.e("error code = " + errorCode);
                // Code 3 returns early. The fields and form params are left as they are until the
                // dialog's "start over" button clears them.
                if (3 == this.getErrorCodeFromCookie(errorCode)
                        && getActivity() != null) {
                    DialogAlert dialogAlert = new DialogAlert();
                    dialogAlert.show(getSupportFragmentManager(), "alertDialog");
                    return;
                }
                errorMessage.setText(getString(getMessageForErrorCode(errorCode)));
            } else if (url != null && url.contains("CookieDisabled")) {
                errorMessage.setText(getString(R.string.error_this_device_cookies_disabled));
                // Log an EML Hit if Cookies Disabled
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("UUID", DeviceProperties.getDeviceIdentifier());
                parameters.put("Cookies", CookieFacade.getInstance().getCookiesForUrl(URLConstructor.buildMobileURL("/inet/ent_mobile_services/QA1")));
                EML.logEml("800000", "error", "warning",
                        "Cookies disabled error when attempting native logon.", null, parameters);
            }
            else {
                notifyUserUnknownErrorOccurred();
            }

            formparams.clear();
            this.resetPasswordInputFields();
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notify the user that an unknown error has occurred.
     */
    private void notifyUserUnknownErrorOccurred() {
        errorMessage.setText(getString(R.string.error_could_not_authenticate));
    }
    
    /**
     * getMessageForErrorCode returns the static rawId of the error which corresponds to
     * the error in AuthErrorCodes.ERROR_CODE_MAP for the passed in error code.
     * 
     * @param errorCode - The error code to retrieve the String for
     * @return - int rawId for the message (or the generic error message if the error code is not found)
     */
    private int getMessageForErrorCode(String errorCode) {
        int errorId = getErrorCodeFromCookie(errorCode);
        // A result of 0 is treated as "no message", and the generic error is used instead. This
        // includes the -1 that comes back for unparsable codes.
        int errorMsgId = AuthErrorCodes.ERROR_CODE_MAP.get(errorId);
        if (errorMsgId == 0) {
            errorMsgId = R.string.error_could_not_authenticate;
        }
        return errorMsgId;
    }

    /**
     * getErrorCodeFromCookie will take the cookie error code and parse out
     * the numeric part after the ':' (if the code is parsable)
     * @param errorCode - String holding error code pieces
     * @return int error code, or -1 if it could not be parsed
     */
    private int getErrorCodeFromCookie(String errorCode) {
        // Exactly one ':' is required. "A:B:C" and "A" return -1, and "A:x" fails to parse and
        // also returns -1.
        String[] error = errorCode.split(":");
        if (2 == error.length) {
            try {
                return Integer.parseInt(error[1]);
            } catch (NumberFormatException nfe) {
                Logger.eml("Unable to parse error msg id for username/password error message! - " + nfe);
            }
        }
        return -1;
    }

    /**
     * Cancel the authentication if the user presses the back button
     */
    @Override
    public void onBackPressed() {
        // The cancel is reported and guest mode is turned off before super finishes the activity.
        AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        // If the cancel button is pressed, then disable guest mode
        AuthenticationManager.getInstance().setGuestModeEnabled(false);

        super.onBackPressed();
    }

    /**
     * Starts the forgot password flow. Used by the "forgot password" link and by the
     * account locked dialog.
     */
    private void startForgotPasswordFlow() {
        // Shared by the password-recovery link and the locked-account dialog. It uses LOGON_ACTION
        // key 4.
        AnimatorUtils.crossFade(content, progressBar);
        new InitializeSession(this).execute(LOGON_ACTION.get(4));
    }

    /**
     * Resets the username and password input fields to be empty strings
     * and then sets the focus to the username field.
     */
    public void resetPasswordInputFields() {
        // The username is cleared too, not only the password, and focus returns to it.
        usernameTextView.setText("");
        passwordTextView.setText("");
        usernameTextView.requestFocus();
    }

    /**
     * Called when the configuration is changed (portrait <-> landscape).
     * 
     * @param newConfig
     * @see Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * <pre>
     * Method accepting a number of device properties either via the WebView object or the getSystemService method and creating the fingerprint based on those values.
     * </pre>
     */
    public String getFingerprint() {
        // Built once and cached for the life of the activity, so later calls keep the screen size
        // and time zone from the first call.
        if (deviceFingerPrint == null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
        
            Map<String, String> deviceFingerPrintAttributes = new LinkedHashMap<String, String>();
            deviceFingerPrintAttributes.put("verision", "version=2");
            deviceFingerPrintAttributes.put("pm_fpau", "&pm_fpua=" + userAgent + "||");
            deviceFingerPrintAttributes.put("pm_fpsc", "&pm_fpsc=32|" + width + "|" + height + "|" + height);
            deviceFingerPrintAttributes.put("pm_fpsw", "&pm_fpsw=");
            deviceFingerPrintAttributes.put("pm_fptz", "&pm_fptz=" + String.valueOf((TimeZone.getDefault().getRawOffset()) / DateUtils.HOUR_IN_MILLIS));
            deviceFingerPrintAttributes.put("pm_fpln", "&pm_fpln=lang=" + Locale.getDefault().toString() + "|syslang=|userlang=");
            deviceFingerPrintAttributes.put("pm_fpjv", "&pm_fpjv=0");
            deviceFingerPrintAttributes.put("pm_fpco", "&pm_fpco=1");
            deviceFingerPrintAttributes.put("pm_fpasw", "&pm_fpasw=");
            deviceFingerPrintAttributes.put("pm_fpan", "&pm_fpan=Netscape");
            deviceFingerPrintAttributes.put("pm_fpacn", "&pm_fpacn=Mozilla");
            deviceFingerPrintAttributes.put("pm_fpol", "&pm_fpol=true");
            deviceFingerPrintAttributes.put("pm_fposp", "&pm_fposp=");
            deviceFingerPrintAttributes.put("pm_fpup", "&pm_fpup=");
            deviceFingerPrintAttributes.put("pm_fpsaw", "&pm_fpsaw=" + width);
            deviceFingerPrintAttributes.put("pm_fpspd", "&pm_fpspd=32");
            deviceFingerPrintAttributes.put("pm_fpsbd", "&pm_fpsbd=");
            deviceFingerPrintAttributes.put("pm_fpsdx", "&pm_fpsdx=");
            deviceFingerPrintAttributes.put("pm_fpsdy", "&pm_fpsdy=");
            deviceFingerPrintAttributes.put("pm_fpslx", "&pm_fpslx=");
            deviceFingerPrintAttributes.put("pm_fpsly", "&pm_fpsly=");
            deviceFingerPrintAttributes.put("pm_fpsfse", "&pm_fpsfse=");
            deviceFingerPrintAttributes.put("pm_fpsui", "&pm_fpsui=");

            deviceFingerPrint = "";
            // LinkedHashMap iteration order is the order of the put calls, so the pieces are joined
            // in that order.
            Iterator<Map.Entry<String, String>> iterator = deviceFingerPrintAttributes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> pairs = iterator.next();
                deviceFingerPrint += pairs.getValue();
            }

            try {
                deviceFingerPrint = URLEncoder.encode(deviceFingerPrint, "utf-8");
                Logger.v("deviceFingerPrint: " + deviceFingerPrint);
            } catch (UnsupportedEncodingException exception) {
                Logger.e(exception);
            }
        }

        return deviceFingerPrint;
    }

    /**
     * Private method that sets the correct view based on if quicklogon is enabled
     */
    private void notifyQuickLogonSelected() {
        if (enableQuicklogonCheckbox.isChecked()
                && !AuthenticationManager.getInstance().isGuestModeEnabled()) {
            // The notice is shown only when the box is ticked and guest mode is off.
            enabledByDefaultTxt.setVisibility(View.VISIBLE);
        } else {
            enabledByDefaultTxt.setVisibility(View.GONE);
        }
    }

    /**
     * This method handles clicks on the "Become a member", "I don't have an
     * online Id", "I forgot my Online ID", and "I forgot my password" links
     *
     * @param view - View that was clicked
     */
    @Override
    public void onClick(View view) {
        // Each link fades the form out and initializes a session for its LOGON_ACTION key.
        // handleSessionSuccess then opens the matching web flow.
        if (view.getId() == R.id.uap_become_a_member) {
            AnimatorUtils.crossFade(content, progressBar);
            new InitializeSession(this).execute(LOGON_ACTION.get(0));
        } else if (view.getId() == R.id.uap_register_online) {
            AnimatorUtils.crossFade(content, progressBar);
            new InitializeSession(this).execute(LOGON_ACTION.get(1));
        } else if (view.getId() == R.id.uap_online_id_recovery) {
            AnimatorUtils.crossFade(content, progressBar);
            new InitializeSession(this).execute(LOGON_ACTION.get(3));
        } else if (view.getId() == R.id.uap_password_id_recovery) {
            startForgotPasswordFlow();
        }
    }

    /**
     * handleSessionSuccess is called to start an activity for result
     * to handle the actions based on the logon action. 
     * @param logonAction - String with LOGON_ACTION values.
     */
    @Override
    public void handleSessionSuccess(String logonAction) {
        Intent intent = new Intent(getApplicationContext(), WebBasedAuthenticationActivity.class);
        // indexOfValue on a SparseArray compares with == rather than equals, so logonAction must
        // be the String instance taken from LOGON_ACTION. The index found equals the key only
        // because the keys are 0 to 4 with no gaps.
        switch (LOGON_ACTION.indexOfValue(logonAction)) {
        case 0:
            intent.putExtra("AUTH_URL",
                    "/inet/ent_membereligibility/CpModularPersonalInfo?action=executeTask&target=ModularPersonalInfoTask&operationName=INIT");
            startActivityForResult(intent, 0);
            break;
        case 1:
            intent.putExtra("AUTH_URL", "/inet/ent_proof/proofingEvent?action=Init&event=registration");
            startActivityForResult(intent, 1);
            break;
        case 2:
            // Logon does not open a web flow. It posts the form params built in
            // authenticateUsernamePassword, and the reply comes back through
            // processJsecurityResponse.
            new UsernameAndPasswordThread(this).execute(formparams);
            break;
        case 3:
            intent.putExtra("AUTH_URL", "/inet/ent_proof/proofingEvent?action=Init&event=forgotOnlineId");
            startActivityForResult(intent, 3);
            break;
        case 4:
            intent.putExtra("AUTH_URL", "/inet/ent_proof/proofingEvent?action=Init&event=forgotPassword");
            startActivityForResult(intent, 4);
            break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int returnCode, Intent data) {
        super.onActivityResult(requestCode, returnCode, data);
        this.handleActivityResult(returnCode);
    }

    /**
     * handleActivityResult is called by the various activity results to perform cleanup.
     * @param returnCode - return code from calling activity
     */
    private void handleActivityResult(int returnCode) {
        // Only RESULT_OK reports success, with a null redirect URL. The activity finishes on any
        // result, and the request code is ignored.
        if (Activity.RESULT_OK == returnCode) {
            AuthenticationManager.getInstance().authenticationSuccessfulFor(AuthMechanismType.USERNAME_PASSWORD, null);
            SharedPrefsHelper.writeBooleanSharedPref(getString(R.string.authentication_quick_logon_enable_key), enableQuicklogonCheckbox.isChecked());
        }
        if (getActivity() != null) {
            finish();
        }
    }

    /**
     * handleSessionFailure is called if the session failed to initialize successfully.
     */
    @Override
    public void handleSessionFailure(int responseCode, String displayMessage) {
        // Every session failure is reported as NO_INTERNET_CONNECTION_FOUND, whatever the response
        // code.
        AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
                AuthenticationDiscontinuanceReason.NO_INTERNET_CONNECTION_FOUND);
    }

    /**
     *<pre>
     * Dialog Alert class to notify user that their account is locked.
     *</pre>
     */
    public static class DialogAlert extends BaseDialogFragmentInfrastructure {
        /**
         *<pre>
         * Creates the dialog that is displayed when the error cookie reports error code 3.
         * It allows the user to choose to begin the Forgot Your Password flow or dismiss the dialog and start over.
         *</pre>
         *
         * @param savedInstanceState Bundle current instance.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.create();
            dialog.setTitle(BaseApplicationSession.getInstance().getString(R.string.error_account_locked));
            dialog.setMessage(BaseApplicationSession.getInstance().getString(R.string.error_forgot_your_username_password_reset));
            dialog.setIconAttribute(android.R.attr.alertDialogIcon);
            // The dialog cannot be dismissed by touching outside it, so the user must choose one
            // of the two buttons.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, BaseApplicationSession.getInstance().getString(R.string.dialog_button_ok_button_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK starts the password recovery flow with the fields and form params
                            // left unchanged.
                            ((UsernamePasswordActivity) getActivity()).startForgotPasswordFlow();
                        }
                    });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, BaseApplicationSession.getInstance().getString(R.string.dialog_button_start_over_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // "Start over" drops the queued form params and empties both fields,
                            // so the next attempt starts from nothing.
                            ((UsernamePasswordActivity) getActivity()).formparams.clear();
                            ((UsernamePasswordActivity) getActivity()).resetPasswordInputFields();
                        }
                    });

            return dialog;

        }
    }

    /**
     * See {@link com.callenix.mobile.android.inf.logging.ITaggablePage} . Called when this page is being logged. Provides all pertinent information
     * regarding how it should be logged.
     * 
     * @return PageTypeDO - EML Page DO holding the values we should log.
     */
    @Override
    public PageTypeDO getPageInfo() {
        return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a", "username_password");
    }

    /**
     * Hides the soft keyboard if the username or the password text views lose focus.
     * @param view the view whose focus is changing
     * @param hasFocus whether or not the view is being focused
     */
    private void hideSoftKeyboard(View view, boolean hasFocus) {
        // The keyboard is hidden only when one of the two input fields loses focus.
        if ((view.equals(usernameTextView) || view.equals(passwordTextView)) && !hasFocus) {
            InputMethodManager inputMethodMngr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodMngr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns whether or not to notify the app's components that this activity
     * has been paused.
     * 
     * @return boolean - false
     */
    @Override
    protected boolean shouldNotifyAppOfActivityPause() {
        // This activity's pause is never reported to the app's components.
        return false;
    }
}
