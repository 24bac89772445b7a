/*
 * Shows a message, an optional sub text and a button whose label is a phone number passed in the
 * launching Intent, and tapping the button opens a call dialog. onCreate reads the title, the
 * message and subtext resource ids and the button label from the extras. The click listener later
 * uses the stored label.
 */
package com.callenix.mobile.android.app.common.layouts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Generic Activity to be used to display any type of message to the user that requires a phone call
 */
public class GenericCallButtonActivity extends BaseActivity {

    private Context _context = this;
    private TextView _text = null;
    private Button _button = null;
    private TextView _subText = null;
    private String _button2string = null;

    /**
     * Click listener for the button.  Will call the number shown on the button
     */
    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialled number is the USAA_number string resource followed by the button label
            // passed through removeNonNumericChars.
            DialogHelper.showCallDialog(_context, getString(R.string.USAA_number) + StringFunctions.removeNonNumericChars(_button2string));
        }
    };

    /**
     * On create
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        String title = getIntent().getStringExtra("title");
        setContentViewWithActionBar(R.layout.genericcall_layout, title);

        int textId = getIntent().getIntExtra("message", 0);
        // A missing subtext extra gives 0, which hides the sub text view further down instead of
        // setting its text.
        int subTextId = getIntent().getIntExtra("subtext", 0);
        _button2string = getIntent().getStringExtra("button");
        _context = this;

        _text = (TextView) findViewById(R.id.genericText);
        _text.setText(textId);
        _button = (Button) findViewById(R.id.genericButton);
        _button.setText(_button2string);
        _button.setOnClickListener(buttonClickListener);

        _subText = (TextView) findViewById(R.id.genericSubText);
        if (subTextId != 0) {
            _subText.setText(subTextId);
        } else {
            // GONE also removes the view's space from the layout.
            _subText.setVisibility(View.GONE);
        }
    }

}
