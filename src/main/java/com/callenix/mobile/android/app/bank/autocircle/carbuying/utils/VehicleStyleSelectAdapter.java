package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicleTrim_VehicleInfoDO;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * ArrayAdapter we will be using for the Vehicle Style Select screen.<br>
 * Initializing class with an array of vehicle trim objects.<br>
 */
public class VehicleStyleSelectAdapter extends ArrayAdapter<GetVehicleTrim_VehicleInfoDO> {
	
	private static String CLASS_NAME = "CarBuyingCriteriaAdapter";
	
	private Context ctx = null;
	private String prevSelection;

	private GetVehicleTrim_VehicleInfoDO[] carBuyingObjcts;
	
	/**
	 * Standard ArrayAdapter contructor.
	 * @param context
	 * @param textViewResourceId
	 * @param carBuyingObjects
	 * @see android.widget.ArrayAdapter#ArrayAdapter(Context, int, Object[])
	 */
	public VehicleStyleSelectAdapter(Context context, int textViewResourceId, 
			GetVehicleTrim_VehicleInfoDO[] carBuyingObjects, String previousSelection) {
		super(context, textViewResourceId, carBuyingObjects);
		this.carBuyingObjcts = carBuyingObjects;
		this.ctx = context;
		
		// A null selection becomes empty, so later comparisons need no null check.
		if(previousSelection == null){
			this.prevSelection = "";
		}
		else 
		{
			// Remove spaces so equality matching ignores whitespace
			prevSelection = StringFunctions.removeChar(previousSelection, ' ');
		}
		
	}	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetVehicleTrim_VehicleInfoDO getItem(int position) {
		return super.getItem(position);
	}
	/**
	 * Populate Views to be returned for ListView.<br>
	 * {@link GetVehicleTrim_VehicleInfoDO#getTrimName()} is used for Title.<br>
	 * {@link GetVehicleTrim_VehicleInfoDO#getMsrp()} is used for SubTitle, formatted as a price.<br>
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		View view = convertView;   
		// A recycled row view is reused instead of inflating a new one.
		if (view == null) { 
			LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			// With a null parent, the root's layout parameters from the XML are not applied.
			view = vi.inflate(R.layout.carbuying_criteria_listitem_arrdisabled, null);
			
		}
		
		
		// Reads the constructor's array directly, so position must index that array rather than
		// any later change to the adapter's items.
		GetVehicleTrim_VehicleInfoDO obj = carBuyingObjcts[position];
		if (obj != null)  {
			TextView name = (TextView)view.findViewById(R.id.vehicleStyle);
			TextView subName = (TextView)view.findViewById(R.id.price);
			
			ImageView img = (ImageView) view.findViewById(R.id.checkImage);
			
			if (name != null) {
				String listName = obj.getTrimName();
				
				name.setText(listName);
				
				if(StringFunctions.removeChar(obj.getTrimName(), ' ').equalsIgnoreCase(prevSelection)){
				}
	
			}
			
			
			// The check image is hidden for every row.
			img.setVisibility(View.GONE);
			
			String msrp = obj.getMsrp();
			
			if (!StringFunctions.isNullOrEmpty(msrp)) {
				subName.setText(PriceFormatter.formatPrice(msrp, true));
				subName.setVisibility(View.VISIBLE);
			} else {
				// A missing msrp hides the price line instead of showing an empty one.
				subName.setVisibility(View.GONE);
			}
			
		}    
		return view;
	}
	
}
