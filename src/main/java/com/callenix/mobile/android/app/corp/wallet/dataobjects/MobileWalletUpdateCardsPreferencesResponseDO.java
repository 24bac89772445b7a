/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.callenix.mobile.android.app.corp.wallet.dataobjects;

public class MobileWalletUpdateCardsPreferencesResponseDO {

}
