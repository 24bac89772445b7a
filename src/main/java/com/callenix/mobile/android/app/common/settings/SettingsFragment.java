/*
 * Builds the settings preference screen: onCreate inflates the base preference XML, and adds the
 * developer XML only in non-market builds. onViewCreated looks up preferences by key, keeps either
 * the biometric or the standard quick-logon entry, wires listeners, then fills summaries through
 * updateSettings, which onResume and most tree clicks run again. Taps go through
 * onPreferenceTreeClick, which either opens an activity, hands a fragment to the host's delegate
 * in dual pane, or starts SettingsActivity in single pane. Value changes land in
 * onPreferenceChange, which writes shared preferences or session state, and an asynchronous number
 * lookup is answered in onResponse.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.settings.dataobjects.NickNameResponseDO;
import com.callenix.mobile.android.app.common.settings.dataobjects.USAANumberResponseDO;
import com.callenix.mobile.android.app.common.settings.utils.PhoneNickNameDelegate;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.myaccounts.constants.MyAccountsConstants;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.appStatus.AppProperties;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.authentication.utils.AuthenticationConstants;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BasePreferenceFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SeekBarDialogPreference;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

/**
 * SettingsFragment is all of the settings within the actual settings options
 */
public class SettingsFragment extends BasePreferenceFragmentInfrastructure implements Preference.OnPreferenceChangeListener, ITaggablePage, IClientServicesDelegate {
    /**
     * Set in onActivityCreated from the host layout; it chooses between handing fragments to the
     * delegate and starting SettingsActivity, and whether taps that open nothing restore the
     * previous row's check mark.
     */
    public boolean mDualPane;
    /**
     * Read once in onCreate; when false the developer XML is added and the developer fields below
     * are looked up, otherwise those fields stay null and every use of them sits behind the same
     * check.
     */
    public boolean isMarketBuild;
    /**
     * One-shot flag: the next onResume clears it before playing the pop animation, so the
     * animation runs once per setting.
     */
    public boolean needsAnimationOnResume = false;

    /**
     * Preference fields are all filled in onViewCreated; the developer ones (CAV version,
     * switches, network delay, environment, test user, build label, UUID, app version, default
     * auth) stay null in market builds.
     */
    private ListPreference CavVersionPreference;
    private SwitchPreference wcmToolsetPreference;
    private SwitchPreference demoPreference;
    private SwitchPreference handleAppCrashPreference;
    private SwitchPreference autoFillNativeLogonTestId;
    private Preference applicationIntroductionPreference;
    private SeekBarDialogPreference networkDelayPreference;
    private Preference deviceNicknamePreference;
    private ListPreference homeScreenPreference;
    private PreferenceCategory categoryQuickLogon;
    private Preference quickLogonPreference;
    private Preference environmentPreference;
    private Preference credentialIDPreference;
    private Preference nuanceEnvPreference;
    private Preference testUserPreference;
    private Preference buildLabelPreference;
    private Preference sendUuidPreference;
    private Preference appVersionPreference;
    private Preference versionPreference;
    private Preference didPreference;
    private Preference notificationPreference;
    private Preference authPreference;
    private Preference stayLoggedOn;
    /**
     * Only set in onAttach when the activity implements SettingsUpdateDelegate; it receives the
     * fragments opened in dual pane and any WebFragment.
     */
    private SettingsUpdateDelegate delegate;
    private ListView listView;
    /**
     * Row to re-check after taps that open no pane; starts at 1 and is overwritten with the
     * checked position just before a fragment-backed preference is opened.
     */
    private int previousSelection = 1;
    /**
     * Preference handled by the last completed tree click; if it was the personal profile, the
     * next tap pops the support back stack first.
     */
    private Preference previousPreference = null;
    
    /**
     * AutoLaunchScreen value read once in onCreate; updateSettings shows it as the home-screen
     * summary on every refresh.
     */
    String savedAutoLaunchScreen = "";

    boolean isStayLoggedOnEnabled;
    /**
     * Fixed at attach time; when true, fragment-backed preferences always start SettingsActivity,
     * even in dual pane.
     */
    public boolean shouldAnimateTransition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMarketBuild = ApplicationSession.getInstance().isMarketBuild();
        // Read before the preferences exist so updateSettings can use it as soon as the view is
        // created.
        savedAutoLaunchScreen = SharedPrefsHelper.retrieveStringSharedPref("AutoLaunchScreen");
        
        // The developer XML is appended after the base XML, so its entries come after the regular
        // settings in the same screen.
        addPreferencesFromResource(R.xml.preferences_settings);
        if (!isMarketBuild) {
            addPreferencesFromResource(R.xml.preferences_developer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            // android.R.id.list is the list a PreferenceFragment inflates; single choice mode lets
            // one row stay highlighted as the open pane.
            listView = (ListView) v.findViewById(android.R.id.list);
            listView.setPadding(10, 10, 10, 10);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.i("Initializing preference variables");

        // Exactly one quick-logon entry survives: the biometric pilot check picks which key
        // becomes quickLogonPreference and removes the other from the log-on category, and
        // updateQuickLogonSummary repeats the same check.
        categoryQuickLogon = (PreferenceCategory) findPreference(getString(R.string.settings_key_category_log_on));
        if (BiometricUtil.isBioEnabledPilot()) {
            quickLogonPreference = findPreference(getString(R.string.settings_key_quick_logon_biometric));
            categoryQuickLogon.removePreference(findPreference(getString(R.string.settings_key_quick_logon)));
        } else {
            quickLogonPreference = findPreference(getString(R.string.settings_key_quick_logon));
            categoryQuickLogon.removePreference(findPreference(getString(R.string.settings_key_quick_logon_biometric)));
        }

        credentialIDPreference = findPreference(getString(R.string.settings_key_credential_id));
        stayLoggedOn = findPreference(getString(R.string.settings_key_stay_logged_on));
        homeScreenPreference = (ListPreference) findPreference(getString(R.string.settings_key_home_screen));
        applicationIntroductionPreference = findPreference(getString(R.string.settings_key_app_introduction));
        versionPreference = findPreference(getString(R.string.settings_key_version));
        didPreference = findPreference(getString(R.string.settings_key_did));
        deviceNicknamePreference = findPreference(getString(R.string.settings_key_device_nickname));
        notificationPreference = findPreference(getString(R.string.settings_key_notifications));

        // These lookups and listeners run only when the developer XML was inflated in onCreate; in
        // a market build these keys are not in the screen.
        if (!isMarketBuild) {
            buildLabelPreference = findPreference(getString(R.string.settings_key_build_label));
            sendUuidPreference = findPreference(getString(R.string.settings_key_send_uuid));
            environmentPreference = findPreference(getString(R.string.settings_key_environment));
            testUserPreference = findPreference(getString(R.string.settings_key_test_user));
            nuanceEnvPreference = findPreference(getString(R.string.settings_key_nuance_environment));
            appVersionPreference = findPreference(getString(R.string.settings_key_app_version));
            CavVersionPreference = (ListPreference) findPreference(getString(R.string.settings_key_cav_version));
            networkDelayPreference = (SeekBarDialogPreference) findPreference(getString(R.string.settings_key_network_delay));
            demoPreference = (SwitchPreference) findPreference(getString(R.string.settings_key_demo_mode));
            wcmToolsetPreference = (SwitchPreference) findPreference(getString(R.string.settings_key_wcm_toolset));
            handleAppCrashPreference = (SwitchPreference) findPreference(getString(R.string.settings_key_handle_app_crash));
            autoFillNativeLogonTestId = (SwitchPreference) findPreference(getString(R.string.settings_key_autofill_test_id));
            authPreference = findPreference(getString(R.string.settings_key_default_auth));

            // The fragment itself handles every change event; onPreferenceChange tells them apart
            // by key.
            networkDelayPreference.setOnPreferenceChangeListener(this);

            demoPreference.setOnPreferenceChangeListener(this);
            wcmToolsetPreference.setOnPreferenceChangeListener(this);
            handleAppCrashPreference.setOnPreferenceChangeListener(this);
            autoFillNativeLogonTestId.setOnPreferenceChangeListener(this);
            CavVersionPreference.setOnPreferenceChangeListener(this);

            // Sends the device identifier as the body of an ACTION_SEND text/html intent through a
            // chooser; returning false lets normal click handling continue.
            sendUuidPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Send email.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android UUID");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "UUID: " + DeviceProperties.getDeviceIdentifier());
                    startActivity(Intent.createChooser(intent, "Send Email"));
                    return false;
                }
            });
        }
        
        deviceNicknamePreference.setOnPreferenceChangeListener(this);
        homeScreenPreference.setOnPreferenceChangeListener(this);

        applicationIntroductionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // CLEAR_TOP brings an existing instance of that activity to the front, and the
                // boolean extra asks it to show the introduction.
                Intent appIntroIntent = new Intent(getActivity().getApplicationContext(), MyUSAAActivity.class);
                appIntroIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appIntroIntent.putExtra("launchApplicationIntroduction", true);
                startActivity(appIntroIntent);
                return false;
            }

        });

        // Summaries are filled before the lookup starts; the number lookup is sent only while the
        // logged-on UI is shown, and its answer arrives later in onResponse.
        updateSettings();
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
            ClientServicesInvoker.getInstance().processRequestAsynchronously(UsaaNumberRequestHelper.getUsaaNumberRequest(), this);
        }
        Logger.i("setting default item checked - " + previousSelection);
        // On first creation this checks row 1, the initial value of previousSelection.
        listView.setItemChecked(previousSelection, true);
    }

    @SuppressWarnings("deprecation")
    public void updateSettings() {

        // Login summaries come first; updateCredentialID adds or removes a row, so it must run
        // before anything relies on the log-on category's rows.
        updateStayLoggedOnSummary();
        updateQuickLogonSummary();
        updateCredentialID();

        homeScreenPreference.setSummary(savedAutoLaunchScreen);
        versionPreference.setSummary(getVersionNumber());
        didPreference.setSummary(getDIDNumber());
        updateDeviceNickname();

        // Without Google APIs the notifications row is removed from the profile category on each
        // refresh.
        if (!DeviceProperties.hasGoogleApis()) {
            PreferenceCategory category = (PreferenceCategory) findPreference("key_settings_category_profile_preferences");
            category.removePreference(notificationPreference);
        }

        // Developer summaries are refreshed only when those preferences were looked up in
        // onViewCreated.
        if (!isMarketBuild) {
            buildLabelPreference.setSummary("WSR_20141114_MOBILE_ANDROID_20141113-1700");
            updateEnvironmentPref();
            updateTestUserPref();
            updateNuanceHost();
            updateAppVersionPref();
            updateBrowser();
            updateNetworkDelay();
            updateDefaultAuth();
        }

    }

    private void updateNuanceHost() {
        nuanceEnvPreference.setSummary(ApplicationSession.getInstance().getMobileNuanceIP());
    }

    private void updateNetworkDelay() {
        // A missing or empty stored delay shows as "0 ms"; a stored "250" shows as "250 ms".
        String delay = SharedPrefsHelper.retrieveStringSharedPref("DemoNetworkDelay");
        if (TextUtils.isEmpty(delay)) {
            delay = "0";
        }
        networkDelayPreference.setSummary(delay + " ms");
    }

    private void updateDefaultAuth() {
        // The stored int is an ordinal of DefaultAuthType, defaulting to NATIVE's ordinal, and is
        // turned back into a display name through values().
        int defaultAuth = SharedPrefsHelper.retrieveIntSharedPref("DefaultAuthType", "DefaultAuthType", AuthenticationConstants.DefaultAuthType.NATIVE.ordinal());
        Logger.i("default type = " + AuthenticationConstants.DefaultAuthType.values()[defaultAuth].getDisplayName());
        authPreference.setSummary(AuthenticationConstants.DefaultAuthType.values()[defaultAuth].getDisplayName());
    }

    private void updateDeviceNickname() {
        String nickname = SharedPrefsHelper.retrieveStringSharedPref("PhoneNickname");
        // With no stored nickname the summary falls back to the literal key name.
        deviceNicknamePreference.setSummary(nickname != null ? nickname : "PhoneNickname");
    }

    @SuppressWarnings("deprecation")
    private void updateBrowser() {

    }

    private void updateStayLoggedOnSummary() {
        // The cached flag and the summary both come from the session on each refresh.
        isStayLoggedOnEnabled = ApplicationSession.getInstance().shouldStayLoggedOn();
        stayLoggedOn.setSummary(isStayLoggedOnEnabled ? "Enabled" : "Disabled");
    }

    private void updateQuickLogonSummary() {
        // The biometric pilot shows one fixed summary; otherwise it reflects whether quick logon
        // is currently enabled.
        if (BiometricUtil.isBioEnabledPilot()) {
            quickLogonPreference.setSummary(getString(R.string.settings_quick_logon_summary_biometric));
        } else {
            if (AuthenticationManager.getInstance().isQuickLogonEnabled()) {
                quickLogonPreference.setSummary(getString(R.string.settings_quick_logon_summary_enabled));
            } else {
                quickLogonPreference.setSummary(getString(R.string.settings_quick_logon_summary_disabled));
            }
        }

    }

    private void updateCredentialID() {
        AuthenticationManager authMngr = AuthenticationManager.getInstance();
        QuickLogonToken token = authMngr.getQuickLogonToken();
        PreferenceCategory catagory = ((PreferenceCategory) findPreference(getString(R.string.settings_key_category_log_on)));

        // The credential ID row is shown only while quick logon is enabled and a token exists; it
        // is added or removed again on every refresh.
        if (authMngr.isQuickLogonEnabled() && token != null) {
            catagory.addPreference(credentialIDPreference);
        } else {
            catagory.removePreference(credentialIDPreference);
        }
    }

    /**
     * update current environment
     */
    @SuppressWarnings("deprecation")
    private void updateEnvironmentPref() {
        // With a target environment the summary is "domain/target", for example domain d and
        // target t give "d/t"; without one only the domain is shown.
        if (ApplicationSession.getInstance().getTargetEnvironment() != null) {
            environmentPreference.setSummary(ApplicationSession.getInstance().getMobileDomain() + "/"
                    + ApplicationSession.getInstance().getTargetEnvironment());
        } else {
            environmentPreference.setSummary(ApplicationSession.getInstance().getMobileDomain());
        }
    }

    /**
     * update test user pref
     */
    @SuppressWarnings("deprecation")
    private void updateTestUserPref() {
        // The test credentials map is read by the "username" key and cast for the summary.
        testUserPreference.setSummary((CharSequence) AuthenticationManager.getInstance().getTestCredentials().get("username"));
    }

    /**
     * update app version
     */
    @SuppressWarnings("deprecation")
    private void updateAppVersionPref() {
        appVersionPreference.setSummary(AppProperties.getAppVersion().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Logger.v("preference.getKey=" + preference.getKey());

        // If the last tap opened the personal profile, its entry is popped from the support back
        // stack before this tap is handled.
        if (previousPreference != null && previousPreference.getKey().equals("key_settings_personal_profile")) {
            ((BaseActivity) getActivity()).getSupportFragmentManager().popBackStackImmediate();
        }
        // In single pane the top row is always checked after a tap.
        if (!mDualPane) {
            listView.setItemChecked(0, true);
        }
        if (preference != null && !StringFunctions.isNullOrEmpty(preference.getKey())) {

            // Three keys are reported as custom page views before the routing below; the routing
            // itself does not depend on them.
            if (preference.getKey().equals("key_settings_personal_profile")) {
                USAATagManager.getInstance().trackCustomView(
                        new PageTypeDO("svc", "ent", "ent", "n_a", "n_a",
                                "n_a", "personal_profile"));
            }
            if (preference.getKey().equals(getString(R.string.settings_key_home_screen))) {
                USAATagManager.getInstance().trackCustomView(
                        new PageTypeDO("svc", "ent", "ent", "n_a", "n_a",
                                "n_a", "home_screen_change"));
            }
            if (preference.getKey().equals(getString(R.string.settings_key_device_nickname))) {
                
                USAATagManager.getInstance().trackCustomView(
                        new PageTypeDO("svc", "ent", "ent", "n_a", "n_a",
                                "n_a", "phone_nickname"));
            }

            // The privacy promise opens the download activity with a configurable PDF address and
            // its default; no pane opens, so in dual pane the previous row is re-checked.
            if (preference.getKey().equals(getString(R.string.settings_key_privacy_promise))) {
                if (mDualPane) {
                    listView.setItemChecked(previousSelection, true);
                }
                String privacyPromiseUrl = ClientConfigurationManager.getInstance().getProperty("settings", "privacyPromiseUrl",
                        "http://content.example/mcontent/static_assets/Media/privacy_promise.pdf");
                final Intent i = new Intent(getActivity().getApplicationContext(), USAADownloadManager.class);
                i.putExtra("UrlToDownload", privacyPromiseUrl);
                i.putExtra("ContentType", "application/pdf");
                startActivity(i);
            }
            else if (preference.getKey().equals(getString(R.string.settings_key_device_nickname))) {
                Logger.i("previous selection = " + previousSelection);
                if (mDualPane) {
                    listView.setItemChecked(previousSelection, true);
                }
            }

            else if (preference.getFragment() != null) {
                // Remembers the row being opened so later taps that open nothing can re-check it.
                previousSelection = listView.getCheckedItemPosition();
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                intent.putExtra("fragment", preference.getFragment());
                Fragment f = null;
                android.support.v4.app.Fragment v4f = null;
                // The fragment name is tried first as a platform Fragment, then as a support
                // Fragment; if both fail and the name starts with "/", it is treated as a web path
                // and shown in a WebFragment.
                try {
                    f = (Fragment) Class.forName(preference.getFragment()).newInstance();
                    Logger.i(" value of f inside try statement = " + f);
                } catch (Exception e) {
                    try {
                        v4f = (android.support.v4.app.Fragment) Class.forName(preference.getFragment()).newInstance();
                    } catch (Exception ex) {
                        Logger.i("Starting WebFragment");
                        if (preference.getFragment().startsWith("/")) {
                            // A WebFragment already tagged contentFrame is reused; only when none
                            // exists is a new one built from the path.
                            WebFragment webFrag = (WebFragment) ((BaseActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("contentFrame");

                            if (webFrag == null) {
                                // Load default URL provided in preference as default.
                                String nativeAppUrl = preference.getFragment();

                                // If this notifications prefernce then let's use our native app notifications URL and pass the UUID as query param.
                                if (preference.getKey().equals(getString(R.string.settings_key_notifications))) {
                                    Logger.v("Providing notifications URL with UUID launch Web Fragment");
                                    // The notifications row ignores its own path and uses the
                                    // alerts path with the UUID and vendor added.
                                    nativeAppUrl = NotificationHelper.addUuidAndVendor("/inet/ent_messagecenter/EntAlerts?action=INIT");
                                }
                                else {
                                    Logger.v("Providing default URL provided in preference to launch Web Fragment");
                                }

                                webFrag = WebFragment.newInstance(nativeAppUrl);
                            }
                            delegate.addSupportFragment(webFrag);
                            // Returns right after handing over the web fragment, so
                            // previousPreference and the summary refresh are skipped for this tap.
                            return super.onPreferenceTreeClick(preferenceScreen, preference);
                        }
                    }
                }
                Logger.i(" value of f = " + f);
                Logger.i(" value of fragment = " + preference.getFragment());
                // Dual pane outside that activity hands the instance to the delegate; otherwise
                // SettingsActivity starts with the class name in the "fragment" extra, and if
                // neither instance could be built, dual pane adds nothing.
                if (mDualPane && !shouldAnimateTransition) {
                    if (f != null) {
                        delegate.addFragment(f);
                    }
                    else if (v4f != null) {
                        delegate.addSupportFragment(v4f);
                    }
                }
                else {
                    startActivity(intent);
                }
            }
            else {
                // Rows without a fragment keep the previous check and return early, skipping
                // previousPreference and the refresh.
                if (mDualPane) {
                    listView.setItemChecked(previousSelection, true);
                }
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            }
        }
        // Stored for the personal-profile pop at the next tap; updateSettings then shows any value
        // the tap changed.
        previousPreference = preference;
        updateSettings();
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onAttach(Activity activity) {
        // Both fields are settled from the attaching activity, so they are ready before
        // onViewCreated and the first tree click.
        shouldAnimateTransition = activity instanceof MyUSAAActivity;
        if (activity instanceof SettingsUpdateDelegate) {
            delegate = (SettingsUpdateDelegate) activity;
        }

        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Dual pane means the activity's layout has the list fragment frame; this needs the
        // activity's views to exist, hence onActivityCreated.
        mDualPane = getActivity().findViewById(R.id.list_fragment_frame) != null;
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setTitle("Settings");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the pop animation runs only once per request.
        if (needsAnimationOnResume) {
            needsAnimationOnResume = false;
            AnimatorUtils.popFragment(getActivity());
        }
        // Summaries are rebuilt on every resume, so values changed while another screen was in
        // front are shown.
        updateSettings();
    }

    /**
     * Obtains the current Application Version from AppProperties
     * 
     * @return the Application Version as a String
     */
    private String getVersionNumber() {
        // Same source as the app version shown in the developer section.
        return AppProperties.getAppVersion().toString();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // Only successful responses with a body are handled, and only for the findSecuredAnswer
        // operation.
        if (response != null && response.isSuccessful() && response.getResponseObject() != null) {
            if ("findSecuredAnswer".equals(request.getOperationName())) {
                USAANumberResponseDO responseObject = (USAANumberResponseDO) response.getResponseObject();

                String unParsedUSAANumber = responseObject.getAns();

                if (unParsedUSAANumber != null) {
                    // Keeps the text after the last space and drops the final character: "Number
                    // is 12345." gives lastIndexOf 9, so substring(10, 15) yields "12345".
                    ApplicationSession.getInstance().setUsaaNumber(unParsedUSAANumber.substring(unParsedUSAANumber.lastIndexOf(" ") + 1, unParsedUSAANumber.length() - 1));
                } else {
                    // A missing answer stores an empty string, which then shows as an empty
                    // summary.
                    ApplicationSession.getInstance().setUsaaNumber("");
                }

                // The number is kept in the session; the summary is shown only while the screen is attached.
                if (isAdded()) {
                    Preference usaaNumberPreference = findPreference(getString(R.string.settings_key_usaa_number));
                    usaaNumberPreference.setSummary(ApplicationSession.getInstance().getUsaaNumber());
                }
            }
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
    }

    private String getDIDNumber() {
        // Read from client configuration under enterprise/nativeApp, with a built-in default when
        // the key is absent.
        return ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp", getString(R.string.settings_ccm_key_did), "DID 138587-1114");
    }

    private void toggleDemoMode(boolean isDemoModeEnabled) {
        // Stored as a shared-preference boolean under "DemoMode".
        SharedPrefsHelper.writeBooleanSharedPref("DemoMode", isDemoModeEnabled);
    }

    private void toggleWcmToolsetEnabled(boolean isWcmToolsetEnabled) {
        // Unlike the other switches, this setting lives only in the session, not in shared
        // preferences.
        ApplicationSession.getInstance().setWcmToolsetEnabled(isWcmToolsetEnabled);
    }

    private void toggleHandleAppCrash(boolean isEnabled) {
        // Stored as a shared-preference boolean under "HandleAppCrash".
        SharedPrefsHelper.writeBooleanSharedPref("HandleAppCrash", isEnabled);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.i("newValue of " + preference.getTitle() + "preference: " + newValue);
        // Keys are compared with resource strings branch by branch; returning true for every key
        // lets the framework also persist the new value.
        if (preference.getKey().equals(getString(R.string.settings_key_device_nickname))) {
            updateDeviceNickname(preference, (String) newValue);
        }

        else if (preference.getKey().equals(getString(R.string.settings_key_network_delay))) {
            // The seek bar delivers an Integer; it goes to the session, is saved as a string so
            // updateNetworkDelay can read it back, and shows as, say, "300 ms".
            ApplicationSession.getInstance().setDemoNetworkDelay((Integer) newValue);
            SharedPrefsHelper.writeStringSharedPref("DemoNetworkDelay", ((Integer) newValue).toString());
            preference.setSummary((Integer) newValue + " ms");
        }

        else if (preference.getKey().equals(getString(R.string.settings_key_demo_mode))) {
            toggleDemoMode((Boolean) newValue);
     
        } else if (preference.getKey().equals(getString(R.string.settings_key_handle_app_crash))) {
            toggleHandleAppCrash((Boolean) newValue);
        }
        else if (preference.getKey().equals(getString(R.string.settings_key_autofill_test_id))) {
            SharedPrefsHelper.writeBooleanSharedPref("AUTO_FILL_NATIVE_AUTH", ((Boolean) newValue).booleanValue());
        }
        else if (preference.getKey().equals(getString(R.string.settings_key_cav_version))) {
            // Overwrites a shared static so later account calls use the chosen operation version,
            // and saves it so the choice survives restarts.
            MyAccountsConstants.SERVICES_CAV_ACCOUNTS_OPERATION_VERSION = (String) newValue;
            SharedPrefsHelper.writeStringSharedPref("key_settings_cav_accounts_operation_version", (String) newValue);

        }
        else if (preference.getKey().equals(getString(R.string.settings_key_home_screen))) {
            // The new home screen is saved, shown as the summary right away, and logged to the
            // click trail with its value.
            SharedPrefsHelper.writeStringSharedPref("AutoLaunchScreen", newValue.toString());
            homeScreenPreference.setSummary((String) newValue);
            ClickTrail clickTrail = ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels);
            clickTrail.logClicktrail("Auto_Launch_Setting","Enterprise", newValue.toString());
        }
        else if (preference.getKey().equals(getString(R.string.settings_key_wcm_toolset))) {
            toggleWcmToolsetEnabled((Boolean) newValue);
        }
        return true;

    }

    private void updateDeviceNickname(Preference preference, String newValue) {
        // The summary and the stored nickname change immediately, before the service answers.
        preference.setSummary(newValue);
        SharedPrefsHelper.writeStringSharedPref("PhoneNickname", newValue);

        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        // Sends updateNickname version 1 with the new name; the answer goes to a new
        // PhoneNickNameDelegate, not to this fragment's onResponse.
        USAAServiceRequest request = new USAAServiceRequest();
        request.setServiceURL("/inet/ent_push_servicesWeb/PushNicknameService");
        request.setOperationName("updateNickname");
        request.setOperationVersion("1");
        request.setRequestParameter("nickname", newValue);
        request.setResponseObjectType(NickNameResponseDO.class);
        PhoneNickNameDelegate phoneNickNameDelegate = new PhoneNickNameDelegate();
        invoker.processRequestAsynchronously(request, phoneNickNameDelegate);
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Page details reported for the main settings page.
        return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a",
                "n_a", "settings_profile_main");
    }

}
