/*
 * Shows a vehicle's exterior colors as tappable swatches and the large car image for the color the
 * user picks. onCreate reads the vehicle from the intent and the preselected color id from the
 * application session. It builds the swatch grid in rows of seven and highlights the swatch
 * matching the session color. Each selection moves the highlight, updates the color label and
 * starts an ImageService download on a new thread. imageHandler receives the result and puts the
 * bitmap in carImage, and downloadImageThread holds the latest download so a new selection can
 * interrupt it.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleExteriorColorsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class CarBuyingColorTabActivity extends BaseActivity {
	Context context;
	VehicleInformation_VehicleInfoDO currentVehicle;
	ZagSelectedVehicleDO selectedVehicle;
	private final String CLASS_NAME = "CarBuyingColorTab";
	TextView carName, carExteriorName;
	ImageView carImage;
	ProgressBar carLoadingProgressBar;
	/**
	 * The swatch whose selected overlay is visible; it stays null until a swatch matches the
	 * session color or one is tapped.
	 */
	View currentSelection;

	/**
	 * Only the most recently started download thread is kept here, so only that one is interrupted
	 * on the next tap.
	 */
	Thread downloadImageThread;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_buying_color_tab);

		ApplicationSession session = (ApplicationSession) getApplicationContext();
		selectedVehicle = session.getZagSelectedVehicle();
		// The intent must carry this extra, because currentVehicle is dereferenced right away; a
		// null color list only leaves the grid empty.
		currentVehicle = (VehicleInformation_VehicleInfoDO) getIntent().getSerializableExtra("VehicleDetailObj");
		VehicleInformation_VehicleExteriorColorsDO[] colors = currentVehicle.getExteriorColorList();

		context = this;
		carImage = (ImageView) findViewById(R.id.car_buying_wizard_vehicle_image);
		carName = (TextView) findViewById(R.id.car_buying_wizard_vehicle_name);
		carExteriorName = (TextView) findViewById(R.id.car_buying_wizard_exterior_name);
		carLoadingProgressBar = (ProgressBar) findViewById(R.id.car_buying_exterior_color_imageloading);
		carName.setText(currentVehicle.getModelYear() + " " + currentVehicle.getMakeName() + " " + currentVehicle.getModelName());

		LinearLayout swatchLayout = (LinearLayout) findViewById(R.id.car_buying_car_buying_wizard_exterior_color_main_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The swatch whose color id equals this value starts selected and starts the first image
		// download.
		String defaultColorId = selectedVehicle.getExteriorColor();

		LinearLayout swatchRow = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 5;
		swatchRow.setLayoutParams(layoutParams);

		// Swatches are laid out in rows of seven
		for (int i = 0, colorCount = 0; colors != null && i < colors.length; i++) {
			View colorSwatch = inflater.inflate(R.layout.car_buying_car_buying_wizard_exterior_color_main_item, null);
			LinearLayout colorSwatchLayout = (LinearLayout) colorSwatch.findViewById(R.id.car_buying_car_buying_wizard_exterior_color_swatch_layout);
			final VehicleInformation_VehicleExteriorColorsDO exteriorColor = colors[i];
			// equals is called on the color's own id, so that id must not be null; if several
			// colors matched, each would start a download and the last would hold the highlight.
			if (exteriorColor.getExteriorColorId().equals(defaultColorId)) {
				currentSelection = colorSwatch;
				((LinearLayout) colorSwatch.findViewById(R.id.car_buying_car_buying_wizard_exterior_color_swatch_layout_selected)).setVisibility(View.VISIBLE);
				carExteriorName.setText(exteriorColor.getExteriorColor());
				downloadImageThread = new Thread(new ImageService(exteriorColor.getLargeExteriorImageUrl(), imageHandler));
				downloadImageThread.start();
			}

			// The tag carries the color object to colorSelectListener, which reads it back with
			// getTag.
			colorSwatch.setTag(exteriorColor);
			colorSwatch.setOnClickListener(colorSelectListener);

			Logger.i(CLASS_NAME, "Value of swatch = " + exteriorColor.getExteriorColorSwatch());
			// The swatch value is hex digits without a leading '#'; Color.parseColor throws
			// IllegalArgumentException if it is not a valid color, and an empty value shows the
			// placeholder image instead.
			if (!StringFunctions.isNullOrEmpty(exteriorColor.getExteriorColorSwatch()))
				colorSwatchLayout.setBackgroundColor(Color.parseColor("#" + exteriorColor.getExteriorColorSwatch()));
			else
				((ImageView) colorSwatch.findViewById(R.id.car_buying_car_buying_wizard_exterior_color_swatch_image)).setVisibility(View.VISIBLE);

			swatchRow.addView(colorSwatch);
			colorCount++;

			// For example, with 10 colors the first row is added after the 7th swatch, and the
			// remaining 3 are added after the loop.
			if (colorCount % 7 == 0) {
				swatchLayout.addView(swatchRow);
				swatchRow = new LinearLayout(this);
				swatchRow.setLayoutParams(layoutParams);
			}
		}
		// Adds the last row even when it is empty, as with exactly 7 or 14 colors, or with a null
		// color list.
		swatchLayout.addView(swatchRow);

	}

	// OnClickListener to handle Color Swatch Selection
	View.OnClickListener colorSelectListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Interrupting asks the previous download to stop before a new one replaces the
			// reference.
			if (downloadImageThread != null)
				downloadImageThread.interrupt();

			VehicleInformation_VehicleExteriorColorsDO colorChoice = (VehicleInformation_VehicleExteriorColorsDO) v.getTag();

			// Highlight the selected item, and remove highlighting from the previously selected row.
			if (currentSelection != null)
				((LinearLayout) currentSelection.findViewById(R.id.car_buying_car_buying_wizard_exterior_color_swatch_layout_selected)).setVisibility(View.INVISIBLE);
			currentSelection = v;
			((LinearLayout) currentSelection.findViewById(R.id.car_buying_car_buying_wizard_exterior_color_swatch_layout_selected)).setVisibility(View.VISIBLE);

			// Update the Exterior Name Label

			carExteriorName.setText(colorChoice.getExteriorColor());

			// Kick off download for exterior image
			carImage.setImageDrawable(getResources().getDrawable(R.drawable.car_buying_transparent_drawable));
			// The image was blanked just above, so a color without a large image URL leaves it
			// transparent and starts no download.
			if (!StringFunctions.isNullOrEmpty(colorChoice.getLargeExteriorImageUrl())) {
				carLoadingProgressBar.setVisibility(View.VISIBLE);
				downloadImageThread = new Thread(new ImageService(colorChoice.getLargeExteriorImageUrl(), imageHandler));
				downloadImageThread.start();
			}
		}
	};

	// This Handler handles the download of the Color Default Car Image
	Handler imageHandler = new Handler() {

		public void handleMessage(Message msg) {

			// Only messages whose what is -1 are acted on, and their obj must be a Bitmap; this
			// also hides the progress bar shown when a tap starts a download.
			if (msg.what == -1) {
				carLoadingProgressBar.setVisibility(View.INVISIBLE);

				Bitmap carBitmap = (Bitmap) msg.obj;
				carImage.setImageBitmap(carBitmap);
			}
		}
	};
}
