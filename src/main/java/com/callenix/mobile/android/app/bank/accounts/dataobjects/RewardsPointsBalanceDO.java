package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.app.Activity;
import android.app.ProgressDialog;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.rewards.IRewardsObserver;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Data objects which model the USAA Rewards system, including rewards points
 * and rewards redemption.
 * 
 */
public class RewardsPointsBalanceDO implements Serializable {

    private static final long serialVersionUID = 3789741144440927998L;
    /**
     * Key used in place of a null encryptedKey when unregistering. loadRewards overwrites it with
     * the key from the first response that arrives while observers are still filed under null.
     */
    private static String redemptionKey = "encryptionKey";
    /**
     * Observers grouped by encryptedKey. A null key is allowed: observers registered without a key
     * wait under null until loadRewards moves them.
     */
    private static Map<String, Set<IRewardsObserver>> observers =
        new HashMap<String, Set<IRewardsObserver>>();
    /**
     * One cached instance per encryptedKey. unregisterObserver drops the entry once its last
     * observer leaves.
     */
    private static Map<String, RewardsPointsBalanceDO> instances =
        new HashMap<String, RewardsPointsBalanceDO>();
    /**
     * True while a balance request for that key is in flight. Null or false means idle, so a new
     * load may start.
     */
    private static Map<String, Boolean> loading = new HashMap<String, Boolean>();
    /**
     * Shared by every call. Each redeemRewards call replaces it, and the error paths of both loads
     * and redemptions dismiss it.
     */
    private static ProgressDialog dialog;
    private String encryptedKey = null;
    private String rewardsAccountNumber = null;
    private String rewardType = null;
    private Long points = null;
    private String rewardTypeDisplay = null;
    private String formattedPointsText = null;
    private Boolean validCCAccount = null;
    private Boolean validRewardAcct = null;
    private Double pointsPerDollar = null;
    private Long maxPointsToRedeem = null;
    private Long minPointsToRedeem = null;
    private Boolean isRewardsServiceEnabled = null;
    private String[] relatedAccounts = null;
    private String termsURL;
    private AccountRow[] redeemableAccounts = null;

    /**
     * Default constructor
     */
    public RewardsPointsBalanceDO() {

    }

    /**
     * @return the formattedPointsText
     */
    public String getFormattedPointsText() {
        return formattedPointsText;
    }

    /**
     * @param formattedPointsText the formattedPointsText to set
     */
    public void setFormattedPointsText(String formattedPointsText) {
        this.formattedPointsText = formattedPointsText;
    }

    /**
     * @return encryptedKey for the credit card account
     */
    public String getEncryptedKey() {
        return encryptedKey;
    }

    /**
     * @param encryptedKey key for the credit card account
     */
    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    /**
     * @return rewards account number
     */
    public String getRewardsAccountNumber() {
        return rewardsAccountNumber;
    }

    /**
     * @param rewardsAccountNumber rewards account number
     */
    public void setRewardsAccountNumber(String rewardsAccountNumber) {
        this.rewardsAccountNumber = rewardsAccountNumber;
    }

    /**
     * @return the rewardType
     */
    public String getRewardType() {
        return rewardType;
    }

    /**
     * @param rewardType the rewardType to set
     */
    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * @return current rewards point balance
     */
    public long getPoints() {
        // An unset balance reads as 0.
        return (points == null) ? 0 : points.longValue();
    }

    /**
     * @param points the current rewards point balance
     */
    public void setPoints(long points) {
        this.points = points;
    }

    /**
     * @return The number of points, formatted with US digit grouping
     */
    public String strPoints() {
        // Example: 1234567 is formatted as "1,234,567".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(0);
        nf.setGroupingUsed(true);
        return nf.format(getPoints());
    }

    /**
     * @return true if the credit card associated with this rewards account is
     *         valid; false otherwise
     */
    public boolean isValidCCAccount() {
        // An unset credit card flag reads as false, while an unset rewards account flag reads as
        // true.
        return (validCCAccount == null) ? false : validCCAccount.booleanValue();
    }

    /**
     * @param validCCAccount true if the credit card associated with this
     *        rewards account is valid; false otherwise
     */
    public void setValidCCAccount(boolean validCCAccount) {
        this.validCCAccount = validCCAccount;
    }

    /**
     * @return true if this rewards account is valid; false otherwise
     */
    public boolean isValidRewardAcct() {
        // An unset value counts as valid.
        return (validRewardAcct == null) ? true : validRewardAcct.booleanValue();
    }

    /**
     * @param validRewardAcct true if the rewards account is valid; false
     *        otherwise
     */
    public void setValidRewardAcct(boolean validRewardAcct) {
        this.validRewardAcct = validRewardAcct;
    }

    /**
     * @return the rewardTypeDisplay
     */
    public String getRewardTypeDisplay() {
        return rewardTypeDisplay;
    }

    /**
     * @param rewardTypeDisplay the rewardTypeDisplay to set
     */
    public void setRewardTypeDisplay(String rewardTypeDisplay) {
        this.rewardTypeDisplay = rewardTypeDisplay;
    }

    /**
     * @return minimum number of points that can be redeemed
     */
    public long getMinPointsToRedeem() {
        // An unset minimum reads as 0.
        return (minPointsToRedeem == null) ? 0 : minPointsToRedeem.longValue();
    }

    /**
     * @param minPointsToRedeem the minimum number of points that can be
     *        redeemed
     */
    public void setMinPointsToRedeem(long minPointsToRedeem) {
        this.minPointsToRedeem = minPointsToRedeem;
    }

    /**
     * @return maximum number of points that can be redeemed
     */
    public long getMaxPointsToRedeem() {
        // An unset maximum reads as 0.
        return (maxPointsToRedeem == null) ? 0 : maxPointsToRedeem.longValue();
    }

    /**
     * @param maxPointsToRedeem the maximum number of points that can be
     *        redeemed
     */
    public void setMaxPointsToRedeem(long maxPointsToRedeem) {
        this.maxPointsToRedeem = maxPointsToRedeem;
    }

    /**
     * @return the dollarsPerPoint
     */
    public double getDollarsPerPoint() {
        // Example: 100 points per dollar gives 0.01 dollars per point. A rate of zero returns 0
        // instead of infinity. pointsPerDollar must be non-null, because unboxing null throws
        // NullPointerException.
        return (pointsPerDollar.doubleValue() != 0.0) ? 1.0 / pointsPerDollar.doubleValue() : 0;
    }

    /**
     * @return the pointsPerDollar
     */
    public Double getPointsPerDollar() {
        return pointsPerDollar;
    }

    /**
     * If the value was not set, the rewards service is assumed to be enabled.
     * 
     * @return true if the rewards service is currently enabled
     */
    public boolean isRewardsServiceEnabled() {
        return (isRewardsServiceEnabled == null) ? true : isRewardsServiceEnabled.booleanValue();
    }

    /**
     * @param rewardsServiceEnabled true if the rewards service is enabled;
     *        false otherwise
     */
    public void setIsRewardsServiceEnabled(boolean rewardsServiceEnabled) {
        this.isRewardsServiceEnabled = rewardsServiceEnabled;
    }

    /**
     * @return the relatedAccounts
     */
    public String[] getRelatedAccounts() {
        return relatedAccounts;
    }

    /**
     * @param relatedAccounts the relatedAccounts to set
     */
    public void setRelatedAccounts(String[] relatedAccounts) {
        // once the array of related accounts is set, we don't want to change it.
        if (this.relatedAccounts == null) {
            this.relatedAccounts = relatedAccounts;
        }
    }

    /**
     * @return the URL to the rewards terms page
     */
    public String getTermsURL() {
        return termsURL;
    }

    /**
     * @param termsURL the URL to the rewards terms page
     */
    public void setTermsURL(String termsURL) {
        this.termsURL = termsURL;
    }

    /**
     * @param encryptedKey identifies the instance to be returned; may be null
     * @return the RewardsPointsBalanceDO singleton or null if not already
     *         allocated
     */
    public static RewardsPointsBalanceDO getInstance(String encryptedKey) {
        // Returns null when nothing is cached for the key. A null key looks up the instance stored
        // under null.
        return instances.get(encryptedKey);
    }

    /**
     * @param rpb the RewardsPointsBalanceDO singleton that will be set
     */
    public static void setRewards(RewardsPointsBalanceDO rpb) {
        // rpb must be non-null. It replaces any instance cached under the same key, and only
        // observers of that key are notified.
        Logger.d("RewardsPointsBalanceDO", "setRewards({})", rpb);
        String key = rpb.encryptedKey;
        instances.put(key, rpb);
        // Notify observers
        Set<IRewardsObserver> observersToNotify = new HashSet<IRewardsObserver>();
        Set<IRewardsObserver> observersForKey = observers.get(key);
        if (observersForKey != null) {
            observersToNotify.addAll(observersForKey);
        }
        Logger.d("RewardsPointsBalanceDO", "Number of observers to notify: {}",
            Integer.valueOf(observersToNotify.size()));
        for (IRewardsObserver iro : observersToNotify) {
            iro.update(rpb);
        }
    }

    /**
     * @param iro the observer of the RewardsPointsBalanceDO singleton
     * @return the observer of the singleton which can be used to unregister the
     *         observer
     */
    public static IRewardsObserver registerObserver(IRewardsObserver iro, String encryptedKey) {
        // Sends a null reward account number with the load request.
        return registerObserver(iro, encryptedKey, null);
    }

    /**
     * @param iro the observer of the RewardsPointsBalanceDO singleton
     * @param encryptedKey the encryptedKey for the credit card account
     * @param rewardsAccountNumber the reward account number
     * @return the observer of the singleton which can be used to unregister the
     *         observer
     */
    public static IRewardsObserver registerObserver(IRewardsObserver iro, String encryptedKey,
        String rewardsAccountNumber) {
        String id = iro.toString();
        if (id.lastIndexOf('.') > -1) {
            id = id.substring(id.lastIndexOf('.') + 1);
        }
        // A null encryptedKey gets its own set, which the first successful load moves to the real
        // key.
        Set<IRewardsObserver> observersForKey = observers.get(encryptedKey);
        if (observersForKey == null) {
            observersForKey = new HashSet<IRewardsObserver>();
            observers.put(encryptedKey, observersForKey);
        }
        // Registering the same observer twice keeps a single entry, but each call still triggers a
        // load.
        observersForKey.add(iro);

        // load the rewards points, if necessary
        loadRewards(encryptedKey, rewardsAccountNumber);
        return iro;
    }

    /**
     * @param iro the observer of the RewardsPointsBalanceDO singleton
     * @param encryptedKey may be null
     * @return the observer of the singleton
     */
    public static IRewardsObserver unregisterObserver(IRewardsObserver iro, String encryptedKey) {
        // Observers registered under null have been moved to redemptionKey by loadRewards, so that
        // is where they are removed.
        if (encryptedKey == null) {
            encryptedKey = redemptionKey;
        }
        // Looked up after null is mapped to redemptionKey, so a null key reads the instance
        // cached under the real key.
        RewardsPointsBalanceDO rpbdo = getInstance(encryptedKey);
        Set<IRewardsObserver> observersForKey = observers.get(encryptedKey);
        if (observersForKey != null) {
            observersForKey.remove(iro);
            // When the last observer for a key leaves, its cached instance is discarded.
            if (observersForKey.isEmpty()) {
                instances.remove(encryptedKey);

                // Cached instances of related accounts are also discarded, unless some other
                // observer still watches them.
                if (rpbdo != null) {
                    String[] relatedAccounts = rpbdo.getRelatedAccounts();
                    if (relatedAccounts != null) {
                        boolean matchFound = false;
                        for (String relatedAccount : relatedAccounts) {
                            // don't check closed accounts because they won't
                            // have observers
                            if ( !relatedAccount.equals(encryptedKey)) {
                                Set<IRewardsObserver> observersForThatKey =
                                    observers.get(relatedAccount);
                                if (observersForThatKey != null &&
                                    !observersForThatKey.isEmpty()) {
                                    matchFound = true;
                                }
                            }

                            // The key being unregistered was already removed above, so it is
                            // skipped here.
                            if ( !matchFound && !relatedAccount.equals(encryptedKey)) {
                                instances.remove(relatedAccount);
                            }

                            // reset variable for next iteration
                            matchFound = false;
                        }
                    }
                }
            }
        }
        return iro;
    }

    // encryptedKey is the closed account, and rewardAccountNumber is the
    // reward account associated with the closed account
    private static void loadRewards(final String encryptedKey, String rewardAccountNumber) {
        // The flag is set before the request is sent and cleared on both success and error, so a
        // failed load does not block later ones.
        Boolean isLoading = loading.get(encryptedKey);
        if (isLoading == null || !isLoading) {
            loading.put(encryptedKey, true);
            Map<String, String> requestParameters = new HashMap<String, String>();

            requestParameters.put("encryptedKey", encryptedKey);
            requestParameters.put("rewardAccountNumber", rewardAccountNumber);

            IClientServicesDelegate delegate = new IClientServicesDelegate() {
                public void onResponse(USAAServiceRequest request,
                    USAAServiceResponse response) {
                    Object rpbObj = response.getResponseObject();

                    // a null response happens when the call is unsuccessful
                    if (rpbObj != null) {
                        RewardsPointsBalanceDO rpb = (RewardsPointsBalanceDO) rpbObj;

                        // This must run before setRewards, so the moved observers are notified
                        // under the real key. redemptionKey is updated so that
                        // unregisterObserver(null) still finds them.
                        if (observers.containsKey(null)) {
                            // remove the observers that were added under the null
                            // key and replace them with the proper key value
                            Set<IRewardsObserver> observersForNull = observers.remove(null);
                            redemptionKey = rpb.getEncryptedKey();
                            observers.put(redemptionKey, observersForNull);
                        }

                        setRewards(rpb);
                    }
                    else {
                        // A null response object is handled like a service error: it clears the
                        // flag and dismisses any dialog.
                        onErrorResponse(request, null);
                    }
                    loading.put(encryptedKey, false);
                }

                public void onErrorResponse(USAAServiceRequest request,
                    USAAServiceInvokerException ex) {
                    loading.put(encryptedKey, false);
                    // The dialog may belong to a redemption started at the same time.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
            // Both operations use operation version "2".
            makeRewardsServiceCall("retrieveRewardsPointsBalance",
                "2", requestParameters, delegate);
        }
    }

    /**
     * Redeem points
     * 
     * @param caller the activity showing the progress and error dialogs
     * @param encryptedKey encryptedKey from the credit card account
     * @param rewardAccountNumber the reward account number
     * @param toEncryptedKey credited account encrypted key
     * @param points the number of positive integer points to redeem
     */
    public static void redeemRewards(final Activity caller, String encryptedKey,
        String rewardAccountNumber, String toEncryptedKey, int points) {
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("encryptedKey", encryptedKey);
        requestParameters.put("toEncryptedKey", toEncryptedKey);
        requestParameters.put("rewardAccountNumber", rewardAccountNumber);
        // Points are sent as a decimal string, for example 500 becomes "500".
        requestParameters.put("points", points + "");

        // Shown before the request is sent. The static reference lets either delegate dismiss it
        // later.
        dialog = ProgressDialog.show(caller, "", "Processing...", true);

        IClientServicesDelegate delegate = new IClientServicesDelegate() {
            @Override
            public void onResponse(USAAServiceRequest request,
                USAAServiceResponse response) {
                Object responseObject = response.getResponseObject();
                // A response of any other type, or none at all, is handled like a failure.
                if (responseObject != null &&
                    (responseObject instanceof RewardsPointsBalanceDO)) {
                    RewardsPointsBalanceDO rpb = (RewardsPointsBalanceDO) responseObject;
                    // After a redemption both validity flags are forced to true, whatever the
                    // service returned.
                    if (rpb.validCCAccount == null || !rpb.validCCAccount) {
                        // just in case the web service forgets to set the field
                        rpb.validCCAccount = true;
                    }
                    if (rpb.validRewardAcct == null || !rpb.validRewardAcct) {
                        // just in case the web service forgets to set the field
                        rpb.validRewardAcct = true;
                    }

                    setRewards(rpb);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                else {
                    // Failed responses and service errors show the same alert.
                    DialogHelper.showAlertDialog(caller, "",
                        caller.getString(R.string.rewards_redemption_error), 0);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(USAAServiceRequest request,
                USAAServiceInvokerException ex) {
                Logger.e("redeemRewards.onErrorResponse({},{})", request, ex);
                DialogHelper.showAlertDialog(caller, "",
                    caller.getString(R.string.rewards_redemption_error), 0);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        makeRewardsServiceCall("redeemRewardPoints",
            "2", requestParameters, delegate);
    }

    private static void makeRewardsServiceCall(String operationName, String operationVersion,
        Map<String, String> requestParameters, IClientServicesDelegate delegate) {
        String serviceURL = "/inet/bank_mobile_services/RewardsManagementService";
        // Every call, load or redeem, deserializes its response into this class.
        Class responseObjectType = RewardsPointsBalanceDO.class;

        makeServiceCall(serviceURL, operationName, operationVersion, responseObjectType,
            requestParameters, delegate);
    }

    private static void makeServiceCall(String serviceURL, String operationName,
        String operationVersion, Class responseObjectType, Map<String, String> requestParameters,
        IClientServicesDelegate delegate) {
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        // Create the request object
        USAAServiceRequest request = new USAAServiceRequest();
        request.setServiceURL(serviceURL);
        request.setOperationName(operationName);
        request.setResponseObjectType(responseObjectType);
        request.setOperationVersion(operationVersion);

        // Parameters are sent in HashMap iteration order, not insertion order. Null values, such
        // as a missing reward account number, are passed through unchanged.
        for (String key : requestParameters.keySet()) {
            request.setRequestParameter(key, requestParameters.get(key));
        }
        // Make the web service call
        invoker.processRequestAsynchronously(request, delegate);
    }

    /**
     * @return the redeemableAccounts
     */
    public AccountRow[] getRedeemableAccounts() {
        return redeemableAccounts;
    }

    /**
     * @param redeemableAccounts the redeemableAccounts to set
     */
    public void setRedeemableAccounts(AccountRow[] redeemableAccounts) {
        this.redeemableAccounts = redeemableAccounts;
    }

}
