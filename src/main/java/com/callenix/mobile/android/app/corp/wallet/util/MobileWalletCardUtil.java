package com.callenix.mobile.android.app.corp.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletAccountInfoDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardContainerDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardInfoDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletPreference;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Helper utility class for manipulating and processing wallet card information
 * 
 */
public class MobileWalletCardUtil {
    /**
     * Given the affinity codes provided with accounts, apply them against the whitelist if necessary.  If the affinity code is not listed in the whitelist, do not format with it.
     * @param affinityCode The affinity code used to validate against the whitelist.
     * @param mContext The context used to read the image name format and the display size.
     * @return The string representing the full affinity code if available, or NULL if affinity codes are invalid.
     */
    public static String getAffinity(String affinityCode, Context mContext) {
        return isAffinityCodeInWhiteList(affinityCode) == true ? String.format(mContext.getString(R.string.mobile_wallet_affinity_logo_url), affinityCode, getAssetSize(mContext)) : null;
    }

    /**
     * Given a context, return the string value of the asset size for the current screen
     * @param context The context used to read the screen size resources
     * @return A string value of the size (M, L, XL) of the current device.
     */
    public static String getAssetSize(Context context) {
        Resources resources = context.getResources();
        String assetSize = null;
        if (resources.getBoolean(R.bool.mobile_wallet_large_screen)) {
            assetSize = "L";
        } else if (resources.getBoolean(R.bool.mobile_wallet_xlarge_screen)) {
            assetSize = "XL";
        } else {
            // We always have to assume at least medium screen.
            assetSize = "M";
        }
        return assetSize;
    }

    /**
     * Maps returned container objects that collectively hold supplementary information for a credit card (card container) to a readily accessible
     * format to be used when displaying the information (carousel card).
     * 
     * @param cardContainers The raw container array returned by the service
     * @return The mapped carousel array
     */
    public static ArrayList<MobileWalletCardCarouselDO> map(MobileWalletCardContainerDO[] cardContainers) {
        ArrayList<MobileWalletCardCarouselDO> cards = new ArrayList<MobileWalletCardCarouselDO>();

        if (null == cardContainers) {
            cards = null;
        } else {

            for (int containerInc = 0; containerInc < cardContainers.length; containerInc++) {
                MobileWalletCardContainerDO currentContainer = cardContainers[containerInc];
                MobileWalletAccountInfoDO currentAccountInfo = currentContainer.getAccountInfo();
                
                // Map cards that correspond to the current account
                if ((currentContainer.getCards() != null) && (currentContainer.getCards().length > 0)) {
                    for (int cardInc = 0; cardInc < currentContainer.getCards().length; cardInc++) {
                        MobileWalletCardInfoDO currentCardInfo = currentContainer.getCards()[cardInc];
                        
                        MobileWalletCardCarouselDO card = new MobileWalletCardCarouselDO();
                        
                        card.setAvailableCredit(currentAccountInfo.getAvailableCredit());
                        card.setCardDisplayName(currentCardInfo.getCardDisplayName());
                        card.setCardNumber(currentCardInfo.getCardNumber());
                        if (currentAccountInfo.getProductType() != null) {
                            
                            if (currentAccountInfo.getProductType() != null && currentAccountInfo.getProductType().toLowerCase().contains("mastercard")) {
                                card.setCreditCardType("MC");
                            } else if (currentAccountInfo.getProductType().toLowerCase().contains("american") || 
                                    currentCardInfo.getCardType().toLowerCase().contains("express")) {
                                card.setCreditCardType("AM");
                            }
                        }
                        card.setProductType(currentAccountInfo.getProductType());
                        card.setCardIssuer(currentCardInfo.getCardIssuer());
                        card.setCardType(getCardType(currentAccountInfo, currentCardInfo));
                        card.setAccountNumber(currentAccountInfo.getAccountNumber());
                        card.setCreditLimit(currentAccountInfo.getCreditLimit());
                        card.setCurrentBalance(currentAccountInfo.getCurrentBalance());
                        card.setCurrentBalancePercent(getCurrentBalancePercent(currentAccountInfo.getCurrentBalance(), currentAccountInfo.getCreditLimit()));

                        card.setExpirationDate(currentCardInfo.getExpirationDate());
                        card.setMaskedCardNumber(currentCardInfo.getMaskedCardNumber());
                        card.setNameOnCard(currentCardInfo.getNameOnCard());
                        
                        if(TextUtils.isEmpty(currentAccountInfo.getNickname())) {
                            card.setNickName(currentAccountInfo.getProductType());
                        } else {
                            card.setNickName(currentAccountInfo.getNickname());
                        }
                        
                        card.setCardKey(currentCardInfo.getCardKey());
                        card.setAffinityGroupCode(currentCardInfo.getAffinityGroupCode());
                        card.setCardAssociationBrandingCode(currentCardInfo.getCardAssociationBrandingCode());
                        card.setCardAssociationBrandingLogo(currentCardInfo.getCardAssociationBrandingLogo());
                        card.setRoutingNumber(currentAccountInfo.getRoutingNumber());
                        cards.add(card);
                    }
                } else {
                    MobileWalletCardCarouselDO card = new MobileWalletCardCarouselDO();
                    card.setCardlessAccount(true);
                    card.setAvailableCredit(currentAccountInfo.getAvailableCredit());                    
    
                    if(TextUtils.isEmpty(currentAccountInfo.getNickname())) {
                        card.setCardDisplayName(currentAccountInfo.getProductType());    
                    } else {
                        card.setCardDisplayName(currentAccountInfo.getNickname());
                    }
                  
                    
                    if (currentAccountInfo.getProductType() != null) {
                        if (currentAccountInfo.getProductType() != null && currentAccountInfo.getProductType().toLowerCase().contains("mastercard")) {
                            card.setCreditCardType("MC");
                        } else if (currentAccountInfo.getProductType() != null && currentAccountInfo.getProductType().toLowerCase().contains("american")) {
                            card.setCreditCardType("AM");
                        }
                    }
                    card.setProductType(currentAccountInfo.getProductType());
                    card.setCardType(getCardType(currentAccountInfo, null));
                    card.setAccountNumber(currentAccountInfo.getAccountNumber());
                    card.setCreditLimit(currentAccountInfo.getCreditLimit());
                    card.setCurrentBalance(currentAccountInfo.getCurrentBalance());
                    card.setCurrentBalancePercent(getCurrentBalancePercent(currentAccountInfo.getCurrentBalance(), currentAccountInfo.getCreditLimit()));
                    card.setRoutingNumber(currentAccountInfo.getRoutingNumber());
                    card.setNickName(currentAccountInfo.getNickname());
                    
                    cards.add(card);
    
                }
                
                // Apply display position and hide flag to current set of cards using preferences.
                if ((currentContainer.getPreferences() != null) && (currentContainer.getPreferences().length > 0) && (cards != null)) {
                    for (int prefsInc = 0; prefsInc < currentContainer.getPreferences().length; prefsInc++) {
                        MobileWalletPreference currentPreference = currentContainer.getPreferences()[prefsInc];
                        Iterator<MobileWalletCardCarouselDO> cardIterator = cards.iterator();
                        
                        while (cardIterator.hasNext()) {
                            MobileWalletCardCarouselDO currentCard = cardIterator.next();
                            if (!TextUtils.isEmpty(currentPreference.getAccountKey()) && currentPreference.getAccountKey().equals(currentCard.getAccountNumber())
                                            && !TextUtils.isEmpty(currentPreference.getCardKey()) && (currentPreference.getCardKey().equals(currentCard.getCardKey()))) {
                                currentCard.setDisplayPosition(currentPreference.getDisplayPosition());
                                currentCard.setHideCard(currentPreference.isHide());
                                break;
                            } else if (TextUtils.isEmpty(currentPreference.getCardKey()) && !TextUtils.isEmpty(currentPreference.getAccountKey()) && currentPreference.getAccountKey().equals(currentCard.getAccountNumber())) {
                                currentCard.setDisplayPosition(currentPreference.getDisplayPosition());
                                currentCard.setHideCard(currentPreference.isHide());
                                break;
                            }
                        }
                    }
                }
            }
            Collections.sort(cards);
        }
        return cards;
    }

    /**
     * Calculates the current balance percent given the current balance and credit limit
     * 
     * @param currentBalance The given current balance
     * @param creditLimit The given credit limit
     * @return The current balance percent
     */
    public static float getCurrentBalancePercent(String currentBalance, String creditLimit) {
        float currentBalancePercent = 0f;

        if (!TextUtils.isEmpty(currentBalance) && !TextUtils.isEmpty(creditLimit)) {
            currentBalance = currentBalance.replaceAll("\\$", "");
            currentBalance = currentBalance.replaceAll(",", "");
            currentBalance = currentBalance.replaceAll("\\(", ""); //Remove ( and ), used when money is a negative number.
            currentBalance = currentBalance.replaceAll("\\)", "");
            creditLimit = creditLimit.replaceAll("\\$", "");
            creditLimit = creditLimit.replaceAll(",", "");

            try {
                float cb = Float.parseFloat(currentBalance);
                float cl = Float.parseFloat(creditLimit);

                currentBalancePercent = (cb / cl);
            } catch (NumberFormatException e) {
                // Ignore; the percent stays at 0.
            } 
        }

        return currentBalancePercent;
    }

    /**
     * Retrieves the current progress value of the current balance percent of a given float
     * 
     * @param currentBalancePercent The given current balance percent
     * @return The current progress value
     */
    public static int getCurrentProgress(float currentBalancePercent) {
        int currentProgress = (int) (currentBalancePercent * 100);

        if (currentProgress > 100) {
            currentProgress = 100;
        }

        return currentProgress;
    }

    /**
     * Formats card numbers by grouping their digits into 4 number sequences separated by spaces. 15 digit AMEX numbers are grouped as 4-6-5.
     * 
     * @param cardNumber The card number to format
     * @param cardIssuer The issuer of the card
     * @return The formatted card number, or the given value if it is empty
     */
    public static String formatCardNumber(String cardNumber, String cardIssuer) {
        // The following format ensures that there is a space after the first 4 digits of the card number.
        if (!TextUtils.isEmpty(cardNumber)) {
            if ("AMEX".equalsIgnoreCase(cardIssuer) && cardNumber.length() == 15) {
                cardNumber = " " + cardNumber.substring(0, 4) + " " + cardNumber.substring(4, 10) + " " + cardNumber.substring(10, 15) + " ";
            } else {
                cardNumber = cardNumber.replaceAll("\\d{4}", "$0 ").trim();
            }
        }
        return cardNumber;
    }

    /**
     * Determines whether or not the affinity code belongs in a white list of approved codes or not.
     * 
     * @param affinityCode The affinity code to be validated
     * @return True if the card is in the white list, false if it does not
     */
    public static boolean isAffinityCodeInWhiteList(String affinityCode) {
        boolean isInWhiteList = false;
        if (!TextUtils.isEmpty(affinityCode)) {
            String clientString = ClientConfigurationManager.getInstance().getProperty("MobileWallet", "affinityCardLogoWhiteList", "");
            if (!(clientString.length() == 0)) {

                String[] allowedAffinityCodes = clientString.split(",");
                for (int index = 0; index < allowedAffinityCodes.length; index++) {
                    if (allowedAffinityCodes[index].equals(affinityCode)) {
                        isInWhiteList = true;
                        break;
                    }
                }
            }
        }

        return isInWhiteList;

    }

    /**
     * Method for converting DP units to pixels based on the current device's density.
     * 
     * @param activityContext The activity used to determine the current device's density
     * @param dpValue The value to be multiplied by the screen density for a pixel conversion.
     * @return The pixel conversion or 0 if the activity is null
     */
    public static int dpToPx(Activity activityContext, int dpValue) {
        int pixelValue = 0;
        if (activityContext != null) {
            DisplayMetrics metrics = activityContext.getResources().getDisplayMetrics();
            pixelValue = Math.round((metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * dpValue);
        }
        return pixelValue;
    }

    /**
     * Returns the identifier used for looking up a card's security code.
     * 
     * @param card the active card
     * @return The card identifier
     */
    public static String getCardIdForSecurityCode(MobileWalletCardCarouselDO card){
        return card.getCardKey();
    }
    
    /* Helper method used to set the card type for a given account and card. */
    private static int getCardType(MobileWalletAccountInfoDO accountInfo, MobileWalletCardInfoDO cardInfo) {
        int cardType = -1;
        if (accountInfo.getAccountType().equals("CCA")) {
            cardType = 0;
        } else if (accountInfo.getAccountType().equals("SDA") || 
                (cardInfo != null && cardInfo.getCardType().equals("MAESTRO"))) { 
            cardType = 3;
        } else if (accountInfo.getAccountType().equals("PDA")) {
            cardType = 2;
        } else if (accountInfo.getAccountType().equals("DDA")) {
            cardType = 1;
        }
        return cardType;
    }
}
