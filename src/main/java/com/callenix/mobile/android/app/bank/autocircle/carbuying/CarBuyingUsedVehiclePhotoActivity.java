/*
 * Shows a horizontal gallery of vehicle photos, built from a base URL and an array of image ids
 * passed in the intent. Whenever a thumbnail is selected, its drawable is copied into a large
 * image view. Leading "0"/"1" entries are stripped from the ids before the adapter is built. Any
 * failure while cleaning the ids or wiring the gallery shows an error toast, logs the message and
 * closes the screen.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingUsedVehiclePhotoAdapter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This activity is responsible for the photo gallery and displaying the photos
 */
public class CarBuyingUsedVehiclePhotoActivity extends CarBuyingBaseActivity
{
    // Global Variables
    private Gallery gallery_used_vehicle_photo = null;

    /**
     * Base URL from the "Url" extra, handed to the photo adapter together with the cleaned ids.
     */
    private String imageUrl = null;

    private String[] imageIds = null;

    /**
     * Large view that shows the selected photo; the adapter also receives it.
     */
    private ImageView imgDisplaySelectedImage = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.barbg);
        setTitle("Photo Gallery");
        setContentView(R.layout.car_buying_used_vehicle_photo_layout);

        // Set views
        gallery_used_vehicle_photo = (Gallery) findViewById(R.id.gallery_used_vehicle_photo);
        imgDisplaySelectedImage = (ImageView) findViewById(R.id.imgDisplaySelectedImage);

        // Get data intent
        imageUrl = getIntent().getStringExtra("Url");
        // Image Ids passed in are not validated - the server may return leading "1" or "0" entries.
        imageIds = getIntent().getStringArrayExtra("PostData");

        // Strip leading "0" / "1" entries from the image ids
        try
        {
            ArrayList<String> validatedImgIDs = new ArrayList<String>(Arrays.asList(imageIds));
            // Removes entries only from the front, so ["1", "0", "42", "1"] becomes ["42", "1"].
            // If the array is empty or every entry is "0" or "1", get(0) on the empty list throws
            // and the catch block closes the screen. A missing "PostData" extra fails in
            // Arrays.asList and ends the same way.
            while (validatedImgIDs.get(0).equalsIgnoreCase("0") || validatedImgIDs.get(0).equalsIgnoreCase("1"))
            {
                validatedImgIDs.remove(0);
            }
            // The cleaned array replaces the field, so the adapter never sees the stripped
            // entries.
            imageIds = validatedImgIDs.toArray(new String[validatedImgIDs.size()]);

            // Set adapter
            gallery_used_vehicle_photo.setAdapter(new CarBuyingUsedVehiclePhotoAdapter(this, imageUrl, imageIds,
                    imgDisplaySelectedImage));
            // Set click listener
            gallery_used_vehicle_photo.setOnItemSelectedListener(galleryItemSelectedListener);
        }
        catch (Exception ex)
        {
            DialogHelper.showToastMessage("Error Retrieving Data");
            Logger.e("PhotoActivity", ex.getMessage());
            finish();
        }
    }

    // Gallery Item Select Listener
    AdapterView.OnItemSelectedListener galleryItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Copies only when there is a view and its image has already been set. The cast
            // assumes the adapter's item views are ImageViews.
            if ((view != null) && (((ImageView) view).getDrawable() != null))
            {
                // Show the selected photo in the main image view
                imgDisplaySelectedImage.setImageDrawable(((ImageView) view).getDrawable());
                // FIT_CENTER scales the thumbnail's drawable to fit the large view while keeping
                // its aspect ratio.
                imgDisplaySelectedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            // Falls back to the first photo when the selection is lost.
            gallery_used_vehicle_photo.setSelection(0);
        }
    };
}
