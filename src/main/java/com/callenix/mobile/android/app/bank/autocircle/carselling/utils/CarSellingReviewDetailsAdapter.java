package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are fixed by position. 0 is email, 1 is price and 4 is mileage, and these are editable. 2
 * and 3 are read-only values. 5, 6, 7 and 10 show their value in txtMilesText, and any other
 * position shows only its title. reviewDetailList gives the key for each position, and reviewList
 * must line up with it index for index. Watchers write edits into selectedVehicleData.
 */
public class CarSellingReviewDetailsAdapter extends BaseAdapter implements OnTouchListener{
	
	/**
	 *  Declared the variables
	 */
	private Context context = null;
	private String reviewTitleValue = null;
	private HashMap<String, String> reviewDetailsMap = null;
	private HashMap<String, Object> selectedVehicleData = null;
	private ArrayList<String> reviewDetailList = null;
	private ArrayList<GetUsedVehicleSearchList_ListsDO> reviewList = null;
	/**
	 * Limits price and mileage to 7 digits while editing, so the largest value is 9999999, which
	 * fits in an int.
	 */
	private static int PRICE_MILES_LENGTH = 7;
	//To Hold the reference of EditText
	private ViewHolder viewHolder = null;
	
	/**
	 * CarSellingReviewDetailsAdapter this Constructor,
	 * to initialize the passed Parameters
	 * @param context
	 * @param reviewDetailsMap
	 * @param selectedVehicleData
	 * @param reviewDetailList
	 * @param reviewList
	 */
	public CarSellingReviewDetailsAdapter(Context context, 
			HashMap<String, String> reviewDetailsMap, 
			HashMap<String, Object> selectedVehicleData, 
			ArrayList<String> reviewDetailList, 
			ArrayList<GetUsedVehicleSearchList_ListsDO> reviewList){
		this.context = context;
		this.reviewDetailsMap = reviewDetailsMap;
		this.selectedVehicleData = selectedVehicleData;
		this.reviewDetailList = reviewDetailList;
		this.reviewList = reviewList;
	}
	
	/**
	 * getCount this inbuilt Method,
	 * to get the Size of the reviewDetailList
	 */
	@Override
	public int getCount() {
		return reviewDetailList.size();

	}
	
	/**
	 * getItem this inbuilt Method,
	 * to get the Item in the reviewDetailList
	 */
	@Override
	public Object getItem(int position) {
		// Returns the whole list for every position, not the item at that position.
		return reviewDetailList;
	}
	
	/**
	 * getItemId this inbuilt Method,
	 * to get the ItemId
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * GetView this basic method for retrieve the data from 
	 * the Container object and sent to Adapter View
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewRow = convertView;
		if (viewRow == null) {
			//Declaring Layout Inflating
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewRow = layoutInflater.inflate(R.layout.car_selling_review_details, null);
			//Initializing the ViewHolder
			viewHolder = new ViewHolder();
			//Finding the ViewById
			viewHolder.txtCarSellingReviewTitle = (TextView)viewRow.findViewById(R.id.txtCarSellingReviewTitle);
			viewHolder.edtCarSellingReviewValue = (EditText)viewRow.findViewById(R.id.edtCarSellingReviewValue);
			viewHolder.txtPriceSymbol = (TextView)viewRow.findViewById(R.id.txtPriceSymbol);
			viewHolder.txtMilesText = (TextView)viewRow.findViewById(R.id.txtMilesText);
			//Storing the holder
			viewRow.setTag(viewHolder);
		} else {
			// This field holds the holder of the row bound last. Watchers and focus listeners keep
			// their own reference from when they were made.
			viewHolder = (ViewHolder) viewRow.getTag();
		}
		
		reviewTitleValue = reviewDetailList.get(position);
		viewHolder.txtCarSellingReviewTitle.setText(reviewDetailsMap.get(reviewTitleValue));
		
		
		
		//Setting the position as a Tag
		viewHolder.edtCarSellingReviewValue.setTag(String.valueOf(position));
		// Check for getting the corresponding position and setting the parameters appropriately
		if ((position == 0) || (2 == position) || (3 == position)) {
			//Change the text appearance of Title Values
			viewHolder.txtCarSellingReviewTitle.setTextAppearance(context, R.style.car_sellingreviewdetails_title_small);
			if(position == 0){
				viewHolder.edtCarSellingReviewValue.setTextColor(Color.GRAY);
			}else{
				//Change the text appearance of edtCarSellingReviewValue
				viewHolder.edtCarSellingReviewValue.setTextAppearance(context, R.style.car_sellingreviewdetails_value_large);
			}
			
		} else {
			//Change the text appearance of Title Values
			viewHolder.txtCarSellingReviewTitle.setTextAppearance(context, R.style.car_sellingreviewdetails_title_large);
			//Change the text appearance of edtCarSellingReviewValue
			viewHolder.edtCarSellingReviewValue.setTextAppearance(context, R.style.car_sellingreviewdetails_value_small);
		}
		
		
		// Cleared first so a recycled EditText does not keep touch, focus or text handlers from
		// an earlier row.
		viewHolder.edtCarSellingReviewValue.setOnTouchListener(null);
		viewHolder.edtCarSellingReviewValue.setOnFocusChangeListener(null);
		if (viewHolder.watcher != null) {
			viewHolder.edtCarSellingReviewValue.removeTextChangedListener(viewHolder.watcher);
		}
		//Checking for the position
		if (position == 0 || 1 == position || 4 == position) {

			//Making Visibility ON
			viewHolder.edtCarSellingReviewValue.setVisibility(View.VISIBLE);
			
			//Checking for the Price and Milage
			if(1 == position || 4 == position){
				//Adding OnTouchListener
				viewHolder.edtCarSellingReviewValue.setOnTouchListener(this);
				if (1 == position) {
					//Making Visibility ON
					viewHolder.txtPriceSymbol.setVisibility(View.VISIBLE);
					viewHolder.txtMilesText.setVisibility(View.GONE);
					viewHolder.edtCarSellingReviewValue.setOnFocusChangeListener(new focusListener (viewHolder.edtCarSellingReviewValue, "price"));
				}else{
					//Making Visibility ON
					viewHolder.txtMilesText.setVisibility(View.VISIBLE);
					viewHolder.txtPriceSymbol.setVisibility(View.GONE);
					viewHolder.edtCarSellingReviewValue.setOnFocusChangeListener(new focusListener (viewHolder.edtCarSellingReviewValue, "mileage"));
				}
			}else {
				//Setting Visibility OFF
				viewHolder.txtMilesText.setVisibility(View.GONE);
				viewHolder.txtPriceSymbol.setVisibility(View.GONE);
				viewHolder.edtCarSellingReviewValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				viewHolder.edtCarSellingReviewValue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
			}
			//Adding Listener after the input type, whose change sets the text again and would run it
			viewHolder.watcher = new textwatcher(viewHolder, position);
			viewHolder.edtCarSellingReviewValue.addTextChangedListener(viewHolder.watcher);
			
			//EditText gets focus only in touch mode
			viewHolder.edtCarSellingReviewValue.setFocusable(false);
			// setFocusableInTouchMode(true) also makes the view focusable, so calling it after
			// setFocusable(false) leaves the field focusable in touch mode.
			viewHolder.edtCarSellingReviewValue.setFocusableInTouchMode(true); 
		} else {
			if( (5 == position) || (6 == position) || (7 == position)|| (10 == position)){
				//Setting Text and Making Visibility
				//No Change in EditText
				viewHolder.txtMilesText.setVisibility(View.VISIBLE);
				// Clears text left from an earlier bind. Positions 5, 6, 7 and 10 set their value
				// further down.
				viewHolder.txtMilesText.setText("");
				viewHolder.txtPriceSymbol.setVisibility(View.GONE);
				//Making Visibility OFF of EditText
				viewHolder.edtCarSellingReviewValue.setVisibility(View.GONE);
			} else {
				//Making Visibility OFF of All
				viewHolder.txtMilesText.setVisibility(View.GONE);
				viewHolder.txtPriceSymbol.setVisibility(View.GONE);
				if(2 == position || 3 == position){
					//Making Visibility ON of EditText with Text
					viewHolder.edtCarSellingReviewValue.setVisibility(View.VISIBLE);
					//EditText is not editable
					viewHolder.edtCarSellingReviewValue.setFocusable(false);
					// Both flags are turned off so a recycled field that was editable cannot be
					// edited on these read-only rows.
					viewHolder.edtCarSellingReviewValue.setFocusableInTouchMode(false); 
				}else{
					viewHolder.edtCarSellingReviewValue.setVisibility(View.GONE);
				}
				
			}
		}
		
		// Setting the Values(Text) for all the feilds
		if (position == 0) {
			//For Email field
			if(!StringFunctions.isNullOrEmpty((String)selectedVehicleData.get("email"))) {
				viewHolder.edtCarSellingReviewValue.setText((String)selectedVehicleData.get("email"));	
			}else {
				viewHolder.edtCarSellingReviewValue.setText("");	
			}
			viewHolder.edtCarSellingReviewValue.setHint("Enter Email Id");
		}else if(3 == position){
			if(CarSellingConstants.vehicleMakeModelStyleInfoValues != null 
					&& (CarSellingConstants.vehicleMakeModelStyleInfoValues.get(reviewDetailList.get(position))!= null)){
				//Setting the text
				viewHolder.edtCarSellingReviewValue.setText((String)CarSellingConstants.vehicleMakeModelStyleInfoValues.get(reviewDetailList.get(position)));
			}else {
				viewHolder.edtCarSellingReviewValue.setText("none");
			}
		} else if ((1 == position) || (2 == position) || (4 == position)) {
			// Price and mileage are stored as plain digits (the watcher strips commas), so
			// parseInt below can read them.
			String tempString =(String) selectedVehicleData.get(reviewDetailList.get(position));
			//Check for any data exists
			if (StringFunctions.isNullOrEmpty(tempString)) {
				//SetText
				tempString = "";
				viewHolder.edtCarSellingReviewValue.setText(tempString);
				if (4 == position) {
					viewHolder.txtMilesText.setText(" miles");
				}
			}else{
				if(2 == position){
					//Setting the stored value as is
					viewHolder.edtCarSellingReviewValue.setText(tempString);
				}else if((1 == position) || (4 == position)) {
					//For Mileage or Price
					if(!StringFunctions.isNullOrEmpty(tempString)){
						//Parse the string to int
						int temp = Integer.parseInt(tempString);
						//Check for the greater than Zero
						if(temp > 0){
							//Putting into HashMap
							selectedVehicleData.put(reviewDetailList.get(position), String.valueOf(temp));
							//Formatting the Integer to String Conversion
							DecimalFormat  integerFormat = new DecimalFormat("#,###,###");
							// For example 12500 becomes "12,500" and 1234567 becomes "1,234,567".
							String formattedString = integerFormat.format(temp);
							//While focused the field holds raw digits under the 7-character limit
							if(viewHolder.edtCarSellingReviewValue.hasFocus()){
								formattedString = String.valueOf(temp);
							}
							//Storing into the EditText
							viewHolder.edtCarSellingReviewValue.setText(formattedString);
						}else{
							//Remove the values from HashMap
							selectedVehicleData.remove(reviewDetailList.get(position));
						}					
					}
					
					//Check for Mileage
					if (4 == position) {
						//Setting the Text
						viewHolder.txtMilesText.setText(" miles");
					}
				}
			}
		} else if( 6 == position){
				//Shows the value when the list has attributes, otherwise N/A
				if(this.reviewList.get(position)!=null && this.reviewList.get(position).getAttribute()!=null && this.reviewList.get(position).getAttribute().length>0){
					String key = (String)selectedVehicleData.get(reviewDetailList.get(position));
					if(!StringFunctions.isNullOrEmpty(key)){
						key = CarSellingConstants.getValueFromKey(this.reviewList , position, key);
					}else {
						key = "";
					}
					//Setting Values
					viewHolder.txtMilesText.setText(key);
				}else {
					//Change the text appearance of Title Values
					viewHolder.txtCarSellingReviewTitle.setTextAppearance(context, R.style.car_sellingreviewdetails_title_small);
					//Change the text appearance of edtCarSellingReviewValue
					viewHolder.edtCarSellingReviewValue.setTextAppearance(context, R.style.car_sellingreviewdetails_value_large);
					//Setting Values
					viewHolder.txtMilesText.setText("N/A");
				}
			
		}else if( 5 == position || 7 == position){
				//Looks up the display value for the selected key
				String key = (String)selectedVehicleData.get(reviewDetailList.get(position));
				if(!StringFunctions.isNullOrEmpty(key)){
					key = CarSellingConstants.getValueFromKey(this.reviewList , position, key);
				}else {
					key = "";
				}
				//Setting Values
				viewHolder.txtMilesText.setText(key);
		}else if( 10 == position){
			//For Photos
			ArrayList<String> tempArrayImages = (ArrayList<String>)selectedVehicleData.get("images");
			// Shows "0 Photos" when the image list is missing or empty. Three images give "3
			// Photos".
			String photosCount = "0 Photos";
			if(tempArrayImages != null && tempArrayImages.size()> 0){
				photosCount = tempArrayImages.size()+" Photos";
			}
			//Setting Values
			viewHolder.txtMilesText.setText(photosCount);
		}
		return viewRow;
	}

	/**
	 * ViewHolder this static class,
	 * to get the reference of this edittext to do perform textwatch functionalities.
	 *
	 */
	static class ViewHolder {
//		Text View
		TextView txtCarSellingReviewTitle;
//		Edit Text
		EditText edtCarSellingReviewValue;
//		Text View for the Symbol
		TextView txtPriceSymbol;
//		Text View for the Miles
		TextView txtMilesText;
//		Text Watcher added on the last bind
		textwatcher watcher;
	}

	/*
	 * textwatcher this inner class, implements TextWatcher interface to track the changes that includes the characters and numbers 
	 * on particular field values and performs the operations.
	 */
	public class textwatcher implements TextWatcher {
		private ViewHolder view ;
		private int position =-1;
		
		/**
		 * textwatcher this Constructor of the Internal Class, To initialize the passed Parameters
		 * @param view
		 * @param position
		 */
		public textwatcher(ViewHolder view, int position){
			this.view = view ;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The tag must match as well as the position, so watchers left on a recycled EditText
			// do not write to another row's key.
			if((view.edtCarSellingReviewValue.getTag().equals("0")) && (position == 0)){
				//Check for Email
				
				//check whether the string is empty or length greater than Zero
				if(s.toString().length() > 0) {
					//Storing the data
					CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = s.toString();
					//Putting data into HashMap
					selectedVehicleData.put("email", s.toString());
				}else {
					//Removing data from HashMap
					selectedVehicleData.remove("email");
					view.edtCarSellingReviewValue.setHint("Enter Email Id");
				}
			}else if(((view.edtCarSellingReviewValue.getTag().equals("1")) && (position == 1)) ||
					((view.edtCarSellingReviewValue.getTag().equals("4")) && (position == 4))){
				//For Mileage and Price
				
				String temp = s.toString();
				//Check whether the string is empty or length greater than Zero
				if(temp.length()>0){
					//Check for ,
					if(temp.contains(",")){
						//Replace , with ""
						temp = temp.replaceAll(",", "");
					}
					//Parse the String to Int
					int value = Integer.parseInt(temp);
					//Check for greater than Zero
					if(value > 0){
						if(view.edtCarSellingReviewValue.getTag().equals("1")){
							selectedVehicleData.put("price", String.valueOf(value));
						}else if(view.edtCarSellingReviewValue.getTag().equals("4")){
							selectedVehicleData.put("mileage", String.valueOf(value));
						}
					}else{
						//Depends upon the tag and position will remove from the Hash Map
						if(view.edtCarSellingReviewValue.getTag().equals("1") && (position == 1)){
							//Removing data from HashMap
							selectedVehicleData.remove("price");
							view.edtCarSellingReviewValue.setHint("Enter Price");
						}else if(view.edtCarSellingReviewValue.getTag().equals("4") && (position == 4)){
							//Removing data from HashMap
							selectedVehicleData.remove("mileage");
							view.edtCarSellingReviewValue.setHint("Enter Mileage");
						}
					}
				}else{
					//Depends upon the tag and position will remove from the Hash Map
					if(view.edtCarSellingReviewValue.getTag().equals("1") && (position == 1)){
						//Removing data from HashMap
						selectedVehicleData.remove("price");
						view.edtCarSellingReviewValue.setHint("Enter Price");
					}else if(view.edtCarSellingReviewValue.getTag().equals("4") && (position == 4)){
						//Removing data from HashMap
						selectedVehicleData.remove("mileage");
						view.edtCarSellingReviewValue.setHint("Enter Mileage");
					}
				}
			}else {
				//Otherwise hintText
				view.edtCarSellingReviewValue.setHint("");
			}
			
		}
	}
	
	/* focusListener this class, implements OnFocusChangeListener interface fo set(change) the 
	* focus change events either with or without caliberation strings format price.
	*/
	private class focusListener implements OnFocusChangeListener{
		//Text View
		private EditText edtTextView;
		private String valueFromKey;

		/**
		 * focusListener this Constructor,
		 * to initialise the variables
		 */
		public focusListener (EditText edtTextView, String valueFromKey){
			this.edtTextView = edtTextView;
			this.valueFromKey = valueFromKey;
		}
		
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			//Instance of the view
			if(view instanceof EditText){
				if(hasFocus){
					// On focus the field switches to the raw stored digits, the 7-digit limit and
					// a digits-only key listener, so parsing on blur sees no commas.
					if( edtTextView.getTag().equals("1") || edtTextView.getTag().equals("4")){
						//On gaining focus the unformatted value is shown for editing
						edtTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(PRICE_MILES_LENGTH)});
						// The key is missing when no positive value is stored, and the field is
						// then shown empty.
						edtTextView.setText((String)selectedVehicleData.get(valueFromKey));
						edtTextView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
						edtTextView.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
						// Puts the cursor after the last digit.
						edtTextView.setSelection(edtTextView.getText().length());
					}					
					
				} else {
					//On Loosing Focus
					if( edtTextView.getTag().equals("1") || edtTextView.getTag().equals("4")){
						String edtTextString = edtTextView.getText().toString();
						if(!StringFunctions.isNullOrEmpty(edtTextString)){
							//Room for the grouping separators
							edtTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
							DecimalFormat  integerFormat = new DecimalFormat("#,###,###");
							String formattedString = integerFormat.format(Integer.parseInt(edtTextString));
							edtTextView.setText(formattedString);
						}
					}
					
				}
			}
		}
	}

	/**
	 * OnTouch this event listener is registered to a view,
	 * to check for touch events for the EditText
	 * @param v
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Sets the input type and length limit before focus so the keyboard opens in the right
		// mode. It returns false so the EditText still handles the touch itself.
		if(v instanceof EditText){
			EditText edtText = (EditText)v;
			//Check for the Tags
			if(edtText.getTag().equals("1") || edtText.getTag().equals("4")){
				edtText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(PRICE_MILES_LENGTH)});
				//Numeric input
				edtText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			}else if(edtText.getTag().equals("0")){
				// Email entries are limited to 50 characters.
				edtText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
				edtText.setRawInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
			}
			
			//To activate the Keyboard
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			//Checking whether the imm is null or not
			if (null != imm) {
				//To get the focus on the EditTExt
				imm.showSoftInput(edtText, 0);
			}
			//True to request the EditText
			edtText.requestFocus();
		}
		return false;
	}
	
	/**
	 * areAllItemsEnabled this inbuilt method,
	 * to check the function of all items in the ListView should be enabled.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// All rows are enabled, including rows that show only a title.
		return true;
	}
}
