package com.callenix.mobile.android.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A callback-number row of the radio group: a radio button without its own symbol that shows a
 * check mark after its text, the given padding apart, while it is checked.
 */
public class CustomRadioButton extends RadioButton {

	private int rightPadding;
	private boolean ready;

	public CustomRadioButton(int rightPadding, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.rightPadding = rightPadding;
		this.ready = true;
		updateCheckMark();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (ready) {
			updateCheckMark();
		}
	}

	private void updateCheckMark() {
		setCompoundDrawablesWithIntrinsicBounds(0, 0, isChecked() ? R.drawable.contact_us_callback_checkmark : 0, 0);
		setCompoundDrawablePadding(rightPadding);
	}
}
