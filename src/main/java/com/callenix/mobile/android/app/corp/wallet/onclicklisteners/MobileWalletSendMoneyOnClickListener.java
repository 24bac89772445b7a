/*
 * Opens the SendMoneyActivity screen when the view is clicked. The account number given at
 * construction is passed along as the "accountNumber" intent extra, and the context given at
 * construction starts the activity.
 */
package com.callenix.mobile.android.app.corp.wallet.onclicklisteners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.callenix.mobile.android.app.eft.SendMoneyActivity;

/**
 * An onClick listener that opens the Send Money screen for the given account number.
 * 
 */
public class MobileWalletSendMoneyOnClickListener implements View.OnClickListener {
    private Context context;
    private String accountNumber;
    
    public MobileWalletSendMoneyOnClickListener(Context ctx, String accountNum) {
        context = ctx;
        accountNumber = accountNum;
    }
    
    public MobileWalletSendMoneyOnClickListener() {
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, SendMoneyActivity.class);
        // The extra is put as given, so a null account number reaches the activity as a null
        // extra.
        intent.putExtra("accountNumber", accountNumber);
        context.startActivity(intent);
    }
}
