package com.callenix.mobile.android.widget.imco;

import android.content.Intent;
import android.os.Bundle;

import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * This is the Discliamer Activity for the stock qoute widget.
 *
 */
public class InvestmentsDisclaimerWidgetActivity extends BaseActivity {
    /*
     * (non-Javadoc)
     * 
     * @see com.callenix.mobile.android.app.core.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity.onCreate runs with this content
        // view already in place.
        setContentView(R.layout.investments_widget_disclaimer);
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.callenix.mobile.android.app.core.BaseActivity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Exit the widget disclaimer activity
        exitWidgetDiscaliamerActivity();
        // By this point finish has been called and the home screen has already been started.
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Exits the disclaimer UI and returns to the home screen
     */
    private void exitWidgetDiscaliamerActivity() {
        // Exit the disclaimer activity
        finish();
        // Return to user's home screen
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        // Starting the home intent after finish sends the user to the launcher rather than to an
        // earlier screen in this task.
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }
}
