/*
 * Edits a trade row in a popup and returns it to the caller. onCreate reads the serialized parent
 * row. For row type 6 it builds two child rows, an All Shares toggle and an editable Other Amount,
 * and shows them through the adapter. Numpad entries arrive through enterTextItem, which formats
 * them into the rows. The close button copies the chosen option back into the parent's first
 * action and returns the row with RESULT_OK.
 */
package com.callenix.mobile.android.app.imco.investments.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.imco.investments.trade.adapter.InvestmentTradeAdapter;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeRow;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;

public class InvestmentPlaceTradePopUpActivity extends BaseActivity {

	ListView list;
	Context context;
	TradeRow[] rows;
	private TradeRow parentRow;
	TradeRow otherAmountRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.investment_trade_broker_popup);
		context = this;

		final Intent intent = getIntent();
		parentRow = (TradeRow) intent.getSerializableExtra("ParentRow");

		// The first action is read below, so a missing row or an empty action array cancels the
		// popup at once.
		if (parentRow == null || parentRow.getAction() == null
				|| parentRow.getAction().length <= 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		TextView label = (TextView) findViewById(R.id.investment_trade_row_popup_label);
		label.setText(parentRow.getLabel());

		rows = null;

		// Row type 6: other amount / all shares entry
		if (parentRow.getRowType() == 6) {
			otherAmountRow = new TradeRow();
			otherAmountRow.setLabel("Other Amount");

			// For example, an empty other amount, all shares "N" and a parent value of "$50.00"
			// seed "$50.00". With all shares "Y", the parent value is skipped, since close sets it
			// to "All Shares", and "$0.00" is used instead.
			if (!StringFunctions
					.isNullOrEmpty(parentRow.getAction()[0].getOtherAmount())) {
				otherAmountRow.setValue(parentRow.getAction()[0]
						.getOtherAmount());
			} else if (!"Y".equalsIgnoreCase(parentRow.getAction()[0]
					.getAllShares())
					&& !StringFunctions.isNullOrEmpty(parentRow.getValue())) {
				otherAmountRow.setValue(parentRow.getValue());
			} else {
				otherAmountRow.setValue("$0.00");
			}

			otherAmountRow
					.setRowType(101);
			otherAmountRow.setType(0);
			otherAmountRow.setEditable(true);
			otherAmountRow.setToggling(false);

			rows = new TradeRow[2];
			rows[1] = otherAmountRow;
			rows[0] = new TradeRow();
			rows[0].setLabel("All Shares");
			rows[0].setValue(parentRow.getAction()[0].getAllShares());
			rows[0].setRowType(100);

			// The type mirrors the stored all-shares flag: 0 for "Y", 1 otherwise.
			if ("Y".equalsIgnoreCase(parentRow.getAction()[0].getAllShares())) {
				rows[0].setType(0);
			} else {
				rows[0].setType(1);
			}

			rows[0].setEditable(false);
			rows[0].setToggling(true);

			Logger.i("All Shares: " + rows[0].getValue());
			Logger.i("OtherAmount: " + otherAmountRow.getValue());

		}

		// Only row type 6 builds rows, so for any other type no adapter is set and list stays
		// null.
		if (rows != null) {
			list = (ListView) findViewById(R.id.investment_trade_broker_popup_listview);
			list.setAdapter(new InvestmentTradeAdapter(context, rows,
					R.color.content_background));
		}

		Button closeButton = (Button) findViewById(R.id.investment_trade_row_popup_closebutton);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The toggle's all-shares value is written back first, and the amount is copied
				// only when that value isn't "Y".
				if (parentRow.getRowType() == 6) {
					parentRow.getAction()[0].setAllShares(rows[0].getValue());

					if ("Y".equalsIgnoreCase(rows[0].getValue())) {
						parentRow.setValue("All Shares");
					} else if (rows.length > 1) {
						parentRow.getAction()[0]
								.setOtherAmount(rows[1].getValue());
						parentRow.setValue(rows[1].getValue());
					}

				}

				Intent iVal = new Intent();
				iVal.putExtra("ParentRow", parentRow);
				setResult(RESULT_OK, iVal);

				finish();
			}
		});

	}

	/**
	 * This method is called if we are using the Other Amount/All Shares
	 * numpad popup window
	 */
	public void enterTextItem(int index, String enterValue) {

		// index must point into rows, which exists only for row type 6. Empty or non-integer text,
		// or a value above Integer.MAX_VALUE, makes parseInt throw, and the stripped text is then
		// kept unformatted.
		String nonFormattedAmt = StringFunctions.removeNonNumericChars(enterValue);
		String finalFormattedAmt = nonFormattedAmt;

		/*
		 * If this throws an exception, we are just going to keep the value
		 * formatted so far
		 */
		try {
			DecimalFormat decimalFormat = new DecimalFormat("##.00");
			int amtInt = Integer.parseInt(nonFormattedAmt);
			finalFormattedAmt = StringFunctions.formatNumber(amtInt);
			
			String decimalStr = ".00";
			if(nonFormattedAmt.contains(".")) {
				decimalStr = nonFormattedAmt.substring(nonFormattedAmt.indexOf("."));
			}
			
			double dubVl = Double
					.parseDouble(StringFunctions.formatNumber(amtInt) + decimalStr);
			// The "##.00" pattern always gives two decimals, e.g. 123 becomes "123.00".
			finalFormattedAmt = decimalFormat.format(dubVl);
			
		} catch (NumberFormatException e) {
			Logger.e(e);
		}

		/*
		 * We are building our own dollar formatted method on Numbers, so that
		 * it works with UI element that deals specifically with Financial
		 * numbers
		 */
		rows[index].setValue("$" + finalFormattedAmt);
		// The row shows a "$" prefix, while the action's other amount and the parent value store
		// the text without it.
		parentRow.getAction()[0].setOtherAmount(finalFormattedAmt);
		parentRow.setValue(finalFormattedAmt);
		((InvestmentTradeAdapter) list.getAdapter()).notifyDataSetChanged();
	}
}
