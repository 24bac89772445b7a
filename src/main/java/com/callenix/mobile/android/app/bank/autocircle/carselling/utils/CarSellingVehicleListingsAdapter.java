/*
 * Binds each ListingSummary to a reusable row view showing a photo, a title built from year, make
 * and model, a formatted price and two status lines. getView reuses rows through ViewHolder and
 * cancels any photo download still running in a reused row. It starts a PhotoUploadService for the
 * first listing image when no cached bitmap exists for the row. A click routes by status code: "0"
 * opens CarSellingStep1Activity and "2" to "4" open CarSellingReviewDetailsActivity, both through
 * startIntent, which writes static values in CarSellingConstants before the activity starts. A
 * long click opens CarSellingDeleteListingActivity for the listing's uuid.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingDeleteListingActivity;
import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingReviewDetailsActivity;
import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingStep1Activity;
import com.callenix.mobile.android.app.bank.autocircle.carselling.PhotoUploadService;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingData;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingSummary;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The adapter is responsible for providing views that represent items in a
 * data set
 */
public class CarSellingVehicleListingsAdapter extends ArrayAdapter<ListingSummary> {
	
	/**
	 * Constructor context, used for colour lookups and to start the delete screen on a long click.
	 */
	Context context;
	/**
	 * Rebuilt from the current listing's image array on each bind that has images.
	 */
	private ArrayList<String> imageList = null;
	/**
	 * Data of the listing bound most recently; each getView call overwrites it, so it is only
	 * valid during that call.
	 */
	private ListingData vehicleData;
	/**
	 * Cached photos indexed by list position; a null slot means the photo has to be downloaded.
	 */
	private ArrayList<Bitmap> carImages = null;
	
    /**
     * The items list must be the full data set at construction, because the bitmap cache is sized
     * from it.
     */
    public CarSellingVehicleListingsAdapter(Context context, int textViewResourceId, ArrayList<ListingSummary> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // Arrays.asList over a new Bitmap array gives one null slot per item, so
        // carImages.get(position) works for every initial position without any prior set call.
        carImages = new ArrayList<Bitmap>(Arrays.asList(new Bitmap[objects.size()]));
    }

	
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	View rowView = convertView;
        final ViewHolder holder;
        if (rowView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.car_selling_sell_my_vehicles_list_item, null);
            holder = new ViewHolder();

            holder.carImage = (ImageView) rowView
                    .findViewById(R.id.car_selling_my_vehicle_image);

            holder.txtVehicleListingName = (TextView) rowView
                    .findViewById(R.id.car_selling_my_vehicle_list_name_text_view);

            holder.txtVehicleListingAmount = (TextView) rowView
                    .findViewById(R.id.car_selling_my_vehicle_list_amount_text_view);
            
            holder.txtVehicleListingLine1 = (TextView) rowView
                    .findViewById(R.id.car_selling_my_vehicle_list_status_primary_text_view);
            
            holder.txtVehicleListingLine2 = (TextView) rowView
                    .findViewById(R.id.car_selling_my_vehicle_list_status_secondary_text_view);
            
            holder.carSellingVehicleListingRow = (RelativeLayout) rowView
                    .findViewById(R.id.sell_my_vehicle_list_item_id);
            

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // A recycled row may still be downloading the photo of the listing it showed before;
        // cancelling it keeps that photo out of this row.
        if (holder.imageTask != null) {
            // Passing true lets the task be interrupted if it is already running.
            holder.imageTask.cancel(true);
        }
        final ListingSummary vehicleListing = getItem(position);
        vehicleData = vehicleListing.getListingData();
        // A listing with a null image array gets the placeholder as the background, and any bitmap
        // left from a previous binding is cleared.
        if (vehicleData.getImages() == null) {
            Logger.i(position + " -- Vehicle has no image");

            holder.carImage.setImageBitmap(null);
            holder.carImage.setBackgroundResource(R.drawable.icon_placeholder);
            holder.carImage.setVisibility(View.VISIBLE);
            
        } else {
			imageList = new ArrayList(Arrays.asList(vehicleData
					.getImages()));

			// ensureCapacity only reserves room and adds no elements, so the get below still needs
			// position to be below the initial item count.
			carImages
					.ensureCapacity(position + 1);

			holder.carImage.setImageBitmap(carImages
					.get(position));

			// An empty image array passes the null check above, so the size test is what guards
			// the images[0] reads below.
			if (vehicleData.getImages() != null && imageList.size() > 0) {
				final GetUsedVehicleSearchList_AttributeDO[] images = vehicleData
						.getImages();
				Logger.i("Image URL", images[0].getUrl());

				if (carImages.get(position) == null) {

					PhotoUploadService imageTask = new PhotoUploadService(
							holder.carImage,
							"https:"
									+ images[0].getUrl()
									+ "=s250"); // 250px size variant
					imageTask.execute();
					// Kept on the holder so the next binding of this row can cancel the download.
					holder.imageTask = imageTask;
				} else {
					holder.carImage.setVisibility(View.VISIBLE);
				}
			}
        }
        
		// set the vehicle title
		final StringBuilder title = new StringBuilder();

		// Parts are joined with single spaces; for example, 2015, Ford and Focus give "2015 Ford
		// Focus". If the year is missing, the title starts with a space, as in " Ford Focus".
		if (!StringFunctions.isNullOrEmpty(vehicleData.getYear())) {
			title.append(vehicleData.getYear());
		}
		if (!StringFunctions.isNullOrEmpty(vehicleData.getMake())) {
			title.append(" ").append(vehicleData.getMake());
		}
		if (!StringFunctions.isNullOrEmpty(vehicleData.getModel())) {
			title.append(" ").append(vehicleData.getModel());
		}

		holder.txtVehicleListingName.setText(title.toString());

		// A null getPrice() is treated as an empty amount.
		if (vehicleData.getPrice() != null
				&& !StringFunctions.isNullOrEmpty(vehicleData.getPrice().toString())) {
			final String vehicleAmount = vehicleData.getPrice().toString();
			// The price's string form goes to PriceFormatter.formatPrice with true, and a trailing
			// space is added to the result.
			holder.txtVehicleListingAmount
					.setText(PriceFormatter.formatPrice(vehicleAmount,
							true) + " ");
		} else {
			// The text is cleared explicitly because a reused row would otherwise still show the
			// previous listing's price.
			holder.txtVehicleListingAmount.setText("");
		}

		if (!StringFunctions.isNullOrEmpty(vehicleListing.getLine1Text())) {
			holder.txtVehicleListingLine1
					.setText(vehicleListing.getLine1Text());
		} else {
			// The text is cleared explicitly for the same reason: a reused row keeps its old line
			// text.
			holder.txtVehicleListingLine1.setText("");
		}
		
		// Status "3" colours the first line red and every other status resets it to grey, so a
		// reused row never keeps the red.
		if (!StringFunctions.isNullOrEmpty(vehicleListing.getStatus()) && 
				"3".equalsIgnoreCase(vehicleListing.getStatus())) {
			holder.txtVehicleListingLine1.setTextColor(this.context.getResources().getColor(R.color.cs_text_red_negative));
		} else {
			holder.txtVehicleListingLine1.setTextColor(this.context.getResources().getColor(R.color.cs_text_medium_grey));
		}

		if (!StringFunctions.isNullOrEmpty(vehicleListing.getLine2Text())) {
			holder.txtVehicleListingLine2
					.setText(vehicleListing.getLine2Text());
		} else {
			holder.txtVehicleListingLine2.setText("");
		}

		// The listener is replaced on every bind and captures this position's vehicleListing, not
		// the shared vehicleData field.
		holder.carSellingVehicleListingRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
						if(!StringFunctions.isNullOrEmpty(vehicleListing.getStatus()) 
								&& "0".equalsIgnoreCase(vehicleListing.getStatus())){

							// The email is written to a static field before startIntent runs;
							// startIntent then sets the status value and the saved image URLs
							// before the activity starts.
							CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = vehicleListing.getListingData().getEmail();
							getContext().startActivity(startIntent(CarSellingStep1Activity.class, vehicleListing,"SellVehicles"));
							
							
						}else if(!StringFunctions.isNullOrEmpty(vehicleListing.getStatus()) 
								&& "1".equalsIgnoreCase(vehicleListing.getStatus())){
							
							// no action for this status

						}else if(!StringFunctions.isNullOrEmpty(vehicleListing.getStatus()) 
								&& "2".equalsIgnoreCase(vehicleListing.getStatus())){
							CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = vehicleListing.getListingData().getEmail();
							getContext().startActivity(startIntent(CarSellingReviewDetailsActivity.class, vehicleListing, "EditDetails"));
							
						}else if(!StringFunctions.isNullOrEmpty(vehicleListing.getStatus()) 
								&& "3".equalsIgnoreCase(vehicleListing.getStatus())){
							CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = vehicleListing.getListingData().getEmail();
							getContext().startActivity(startIntent(CarSellingReviewDetailsActivity.class, vehicleListing, "EditDetails"));
							
						}else if(!StringFunctions.isNullOrEmpty(vehicleListing.getStatus()) 
								&& "4".equalsIgnoreCase(vehicleListing.getStatus())){
							CarSellingConstants.PARAMETER_NAME_EMAIL_VALUE = vehicleListing.getListingData().getEmail();
							getContext().startActivity(startIntent(CarSellingReviewDetailsActivity.class, vehicleListing, "EditDetails"));

						}
				
			}
		});

		//enable rows for having Delete function added
		holder.carSellingVehicleListingRow.setLongClickable(true);
		// Returning true consumes the long press, so the row's click listener does not fire as
		// well.
		holder.carSellingVehicleListingRow.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				Intent i = new Intent(context, CarSellingDeleteListingActivity.class);
			    i.putExtra("listingUuid", vehicleListing.getUuid());
			    context.startActivity(i);
				return true;
			}
		});
		
        return rowView;
    }
    
    
	/**
	 * Builds the navigation intent and, as side effects, replaces
	 * CarSellingConstants.savedImageUrls and sets the static vehicle status. A null image array
	 * leaves the map empty.
	 */
	public Intent startIntent(Class<?> activityToNavigate,
			ListingSummary vehicleListing, String flowType) {
		
		final GetUsedVehicleSearchList_AttributeDO[] imageData = vehicleListing.getListingData().getImages();
		// A new map on each call drops URLs saved for any listing opened before.
		CarSellingConstants.savedImageUrls = new HashMap<>();
		if (imageData != null) {
			for (int i = 0; i < imageData.length; i++) {
				final String imageUrl = imageData[i].getUrl();

				// Keys are image ids, so a repeated id keeps only the last URL.
				CarSellingConstants.savedImageUrls.put(imageData[i].getId(), imageUrl);
			}
		}

		
		// build the intent for the target screen
		final Intent intent = new Intent(getContext(), activityToNavigate);
		// The listing is passed whole under this extra key; flowType tells the target screen which
		// flow it is in, such as "SellVehicles" or "EditDetails".
		intent.putExtra("Sell Saved Listing Data",
				vehicleListing);
		CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE = vehicleListing.getStatus();
		intent.putExtra("FlowType", flowType);
		return intent;
	}
	
	
	/**
	 * View holder for the views we need access to (performance)
	 */
	protected static class ViewHolder {
		ImageView carImage;
		TextView txtVehicleListingName;
		TextView txtVehicleListingAmount;
		TextView txtVehicleListingLine1;
		TextView txtVehicleListingLine2;
		RelativeLayout carSellingVehicleListingRow;
		/**
		 * The photo download started most recently for this row, or null if none was started.
		 */
		PhotoUploadService imageTask;
	}
}
