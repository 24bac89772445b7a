package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleExteriorColorsDO;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Custom Adapter. Allows for the Car Color View click and selection . 
 * 
 */

public class CarBuyingColorSelectionAdapter extends BaseAdapter {
	/**
	 * The holder caches row views so that findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView image;
		RadioButton radio;
		TextView price;
		ProgressBar spinner;
	}

	private LayoutInflater inflater;
	private VehicleInformation_VehicleExteriorColorsDO[] vehicleColors = null;
	private Bitmap[] carBitmaps; // Used to cache car images for look up using
									// the position of item in the vehicle color
									// object
	private String selectionId; // Used for selected color
	private CarBuyingColorActivity parentActivity; // Used Activity for passing
													// back the selected color

	/**
	 * Constructor
	 * 
	 * @param parentA
	 * @param rowViewId
	 * @param rowData
	 * @param currentSelection
	 * @param list
	 */
	public CarBuyingColorSelectionAdapter(CarBuyingColorActivity parentA, int rowViewId,
			VehicleInformation_VehicleExteriorColorsDO[] rowData, String currentSelection, ListView list) {
		vehicleColors = rowData;
		// There is one cached bitmap slot per color, indexed by list position.
		carBitmaps = new Bitmap[rowData.length];
		inflater = LayoutInflater.from(parentA);
		selectionId = currentSelection;
		parentActivity = parentA;
	}

	@Override
	public int getCount() {
		return vehicleColors.length;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the color object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row view shows an image and msrp for a single color car.
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Create the view holder
		if (convertView == null) {
			// Set the layout
			convertView = inflater.inflate(R.layout.car_buying_color_row_view, null);

			// Set the appropriate fields
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.idColorImage);
			holder.radio = (RadioButton) convertView.findViewById(R.id.idCarColorSelectionRadioButton);
			holder.price = (TextView) convertView.findViewById(R.id.idColorPrice);
			holder.spinner = (ProgressBar) convertView.findViewById(R.id.idImageSpinner);
			holder.spinner.setProgress(0);
			holder.spinner.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled view with no holder tag is returned as-is, without being filled in.
		if (holder == null) {
			return convertView;
		}

		holder.price.setText(PriceFormatter.formatPrice(vehicleColors[position].getMsrp(), true));
		holder.radio.setText(removeMSRP(vehicleColors[position].getExteriorColor()));

		// Set the selection handler
		final int rowPosition = position;
		// Tapping a radio button ends the screen with that row's color as the result.
		holder.radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentActivity.sendResult(vehicleColors[rowPosition]);
			}
		});

		// Selection appearence
		if (vehicleColors[position].getExteriorColorId().equals(selectionId)) {
			holder.radio.setChecked(true);
			holder.radio.setTextColor(Color.BLUE);
			holder.price.setTextColor(Color.BLUE);
		} else {
			holder.radio.setChecked(false);
			holder.radio.setTextColor(Color.BLACK);
			holder.price.setTextColor(Color.BLACK);
		}

		// Set the image field
		holder.image.setTag(Integer.valueOf(position));
		if (carBitmaps[position] == null) {
			holder.image.setImageBitmap(null);
			holder.spinner.setVisibility(View.VISIBLE);
			// Values used by the handler once the image arrives
			final int index = position;
			final ViewHolder viewHolder = holder;
			// The handler is created in getView on the UI thread, so handleMessage also runs
			// there. The downloaded bitmap is cached by row position, so later getView calls for
			// that row skip the download.
			Handler imageHandler = new Handler() {
				/**
				 * Called with the image when the download completes
				 */
				public void handleMessage(Message msg) {
					// Assign the downloaded image
					Bitmap carBitmap = (Bitmap) msg.obj;

					// Assign bitmap to index of image
					carBitmaps[index] = carBitmap;

					Handler uiHandler1 = new Handler();
					uiHandler1.post(new Runnable() {
						@Override
						public void run() {
							if (Integer.valueOf(index).equals(viewHolder.image.getTag())) {
								viewHolder.image.setImageBitmap(carBitmaps[index]);
								viewHolder.spinner.setVisibility(View.GONE);
							}
						}
					});

				}
			};

			// Now create the thread
			String imageURL = vehicleColors[position].getLargeExteriorImageUrl();
			// Rows with no image URL get the fallback drawable. It is not cached, so it is decoded
			// again every time the row is shown.
			if (imageURL == null) {
				Bitmap defaultImage = BitmapFactory.decodeResource(
						parentActivity.getBaseContext().getResources(), R.drawable.carnotfound);
				viewHolder.image.setImageBitmap(defaultImage);
				viewHolder.spinner.setVisibility(View.GONE);
			} else {
				// One thread is started per uncached row, and index tells the handler which slot
				// to fill.
				Thread downloadImageThread = new Thread(new ImageService(imageURL, imageHandler, index));
				downloadImageThread.start();
			}
		} else {
			// Use cached image
			holder.spinner.setVisibility(View.GONE);
			holder.image.setImageBitmap(carBitmaps[position]);
		}

		return convertView;
	}

	/**
	 * Method to remove the MSRP from the color description
	 * 
	 * @param color
	 * @return String - color description without the MSRP
	 */
	private String removeMSRP(String color) {
		// Example: "Silver (+$395)" becomes "Silver " with a trailing space. Text without "(" is
		// returned whole, and null or empty text gives "".
		String colorOnly = "";

		// Cut off from the opening parenthesis
		if (!StringFunctions.isNullOrEmpty(color)) {
			int length = color.length();
			if (color.indexOf('(') > -1) {
				length = color.indexOf('(');
			}
			colorOnly = color.substring(0, length);
		}

		return colorOnly;
	}

}
