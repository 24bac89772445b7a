/*
 * Shows a single-choice list of vehicles whose last row is a terms-and-conditions checkbox instead
 * of a radio choice. Rows before the last one share the radio selection state inherited from
 * SingleSelectionListAdapter. The last row toggles acceptedTerms when tapped, and its info button
 * opens TermsAndConditionsActivity. Callers read the outcome through getSelectedListIndex and
 * hasAcceptedTerms.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.TermsAndConditionsActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Represents the look and feel of a pre-defined, selectable set of items
 */
public class KnownVehiclesListAdapter extends SingleSelectionListAdapter {
	
	/**
	 * The checkbox state is kept here, outside the view, so it survives row recycling and can be
	 * restored on each bind.
	 */
	private boolean acceptedTerms = false;

	public KnownVehiclesListAdapter(Context context, ArrayList<String> menuListItems, ArrayList<String> menuListSubText) {
		super(context, menuListItems, menuListSubText);
		// The first row starts selected, unlike the base class, which starts with no selection
		// (-1).
		selectedListItem = 0;
		Logger.v("KnownVehiclesListAdapter Created");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.car_selling_known_vehicle_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.car_selling_multi_option_item_list_text);
			holder.subText = (TextView)convertView.findViewById(R.id.car_selling_multi_option_item_sublist_text);
			holder.radioBtn = (RadioButton)convertView.findViewById(R.id.car_selling_multi_option_item_radio_button);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.car_selling_multi_option_item_checkbox);
			holder.infoBtn = (ImageView)convertView.findViewById(R.id.car_selling_multi_option_item_info_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		if (holder != null) {
			// not the last item (terms and conditions), no CheckBox
			if (position < (mList.length - 1)) {	
				Logger.v("Setting text for mList item [" +position+ "]");
				// Each branch sets the visibility of every view, because a row view may be reused
				// between the two row kinds.
				holder.text.setVisibility(View.VISIBLE);
				holder.radioBtn.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
				holder.infoBtn.setVisibility(View.GONE);
				holder.text.setText(mList[position]);
				
				// Check the radio button of the currently selected row
				holder.radioBtn.setChecked((position == selectedListItem) ? true:false);
				// The selected row's button is remembered so a later click on another row can
				// uncheck it.
				if (position == selectedListItem)
					selectedListItemRadioBtn = holder.radioBtn;
		
				convertView.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View convertView) {
						// The previous button is unchecked only when a different row is clicked,
						// so clicking the selected row again leaves it checked.
						if ((position != selectedListItem) && (selectedListItemRadioBtn != null)) {
							selectedListItemRadioBtn.setChecked(false);
						}
						
						selectedListItem = position;
						// The row view passed to the listener is searched for its own radio
						// button, which becomes the new remembered selection.
						selectedListItemRadioBtn = (RadioButton)convertView.findViewById(R.id.car_selling_multi_option_item_radio_button);
						selectedListItemRadioBtn.setChecked(true);
					}
				});

				if ((holder.subText != null)) {

					// This reads sList[position], so sList must have at least as many entries as
					// the radio rows.
					if((sList != null) && !StringFunctions.isNullOrEmpty(sList[position])){
						holder.subText.setVisibility(View.VISIBLE);
						holder.subText.setText(sList[position]);
					} else{
						holder.subText.setVisibility(View.GONE);
					}
				}
			}
			// last item (terms and conditions) requires a CheckBox
			else {
				holder.text.setVisibility(View.GONE);
				holder.radioBtn.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// The check state is restored from acceptedTerms because a reused view may show a
				// stale state.
				holder.checkBox.setChecked(acceptedTerms);
				final ViewHolder termsHolder = holder;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping anywhere on the row flips the checkbox, and the new state is
						// copied into acceptedTerms.
						termsHolder.checkBox.setChecked((!termsHolder.checkBox.isChecked()));
						acceptedTerms = termsHolder.checkBox.isChecked();
						
					}
				});
				holder.infoBtn.setVisibility(View.VISIBLE);
				holder.infoBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View convertView) {
						Intent intent = TermsAndConditionsActivity.getIntent(context);
						context.startActivity(intent);						
					}
					
				});
				// Unlike the radio branch, this line does not check subText for null.
				holder.subText.setVisibility(View.VISIBLE);
				holder.subText.setText("By checking this box, I agree to the " +
				"USAA Car Buying Service Terms and Conditions.");
			}
		}

		return convertView;
	}

	/**
	 * True only while the terms row was last toggled to checked.
	 */
	public boolean hasAcceptedTerms() {
		return (acceptedTerms == true);
	}

	/**
	 * View holder for the views we need access to (performance)
	 */
	static class ViewHolder {
		TextView text;
		TextView subText;
		RadioButton radioBtn;
		CheckBox checkBox;
		ImageView infoBtn;
	}

}
