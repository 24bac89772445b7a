package com.callenix.mobile.android.app.corp.wallet.onclicklisteners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;

/**
 * A long click listener for text views that displays an action mode menu providing the option to copy the text contents of the
 * view to the device clipboard.
 * 
 */
public class MobileWalletCopyCardNumberOnClickListener implements View.OnLongClickListener {
    private static ActionMode actionMode;
    private ClipboardManager clipboard;
    private ClipData ccData;
    private Activity activity;
    private TextView cardNumberView;
    
    
    public MobileWalletCopyCardNumberOnClickListener(View cardNumberTextView,Activity mActivity) {
        activity = mActivity;
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cardNumberView = (TextView) cardNumberTextView;
    }
    
    @Override
    public boolean onLongClick(View ccNumberView) {
        boolean consumed = false;
        if (actionMode != null) {
            return consumed;
        }
        
        if (activity != null) {
            actionMode = activity.startActionMode(mActionModeCallback);
        }
        consumed = true;
        return consumed;
    }
    
    /**
     * Callback to handle the Copy Card Number functionality with the native Action Mode menu.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Add menu option to Action Mode
            menu.add("Copy Card Number");
            return true;
        }
        
        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }
        
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            ccData = ClipData.newPlainText("text", String.valueOf(cardNumberView.getText()).replaceAll("\\s", ""));
            clipboard.setPrimaryClip(ccData);
            
            // Logging
            MobileWalletLoggingUtility logging = new MobileWalletLoggingUtility("UsaaWalletCardCarouselMetadataEvent");
            logging.logEvent("actionType", "copyCardNumber", null, null);
            // END - Logging
            mode.finish();
            return true;
        }
        
        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }
    };
    
    /**
     * @return the actionMode
     */
    public static ActionMode getActionMode() {
        return actionMode;
    }
}
