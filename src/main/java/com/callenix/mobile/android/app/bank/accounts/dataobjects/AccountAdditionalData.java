/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

public class AccountAdditionalData {
}
