/*
 * Binds saved car-buying leads to list rows. Each row is filled from a lead's vehicle, dealership,
 * color, price, perk and date fields, and leads marked "Used" and "New" read different vehicle
 * getters. Vehicle photos load in the background: getView starts an ImageService thread for any
 * row whose slot in carImages still holds the 1x1 placeholder. returnImageHandler then stores the
 * returned bitmap in that slot and calls notifyDataSetChanged, so the next getView for the row
 * shows the stored image without fetching again. carImages is shared between getView and the
 * handler and is indexed by list position.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsLists_VehicleInfoDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

/**
 * Keeps one bitmap slot per lead, sized once in the constructor; the slots are addressed by the
 * adapter's list positions.
 */
public class LeadRowAdapter extends ArrayAdapter<GetSavedLeadsList_ResponseListDO> {
    /**
     * Used to inflate row layouts and to resolve logo drawables by name.
     */
    private Context ctx = null;
    // bitmap image to display for each lead; a 1x1 bitmap means not loaded yet
    private Bitmap[] carImages = null;
    
    /**
     * returnImageHandler controls loading up the image asynchronously
     */
    Handler returnImageHandler = new Handler() {
        // msg.what is read as the row position and msg.obj as the loaded Bitmap. A position of -1,
        // or one at or past the length of carImages, is dropped without changing anything. The
        // no-argument Handler is bound to the looper of the thread that creates the adapter, so
        // this code runs there and not on the loading thread.
        @Override
        public void handleMessage(Message msg) {
            Logger.i("LeadRowAdapter", "returned message!");
            
            // row position from async call
            int carNumber = msg.what;
            if ((carNumber != -1) && carNumber < carImages.length) {
                // image from async call
                carImages[carNumber] = (Bitmap) msg.obj;
                // Redraws the rows so getView sees a bitmap whose height is not 1 and takes the
                // cache branch.
                notifyDataSetChanged();
            }
        }
    };
    
    public LeadRowAdapter(Context context, int textViewResourceId,
        ArrayList<GetSavedLeadsList_ResponseListDO> savedLeadsList) {
        super(context, textViewResourceId, savedLeadsList);
        
        // create arrays sized to the list of leads
        ctx = context;
        // There is one slot per lead at construction time, and the handler's bounds check uses
        // this length.
        carImages = new Bitmap[savedLeadsList.size()];
        
        // setup each image in our image array
        for (int i = 0; i < carImages.length; i++) {
            // The 1x1 size is the not-yet-loaded marker that getView tests, so a loaded image that
            // is one pixel high would be fetched again.
            carImages[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }
    
    @Override
    public GetSavedLeadsList_ResponseListDO getItem(int position) {
        // Delegates to ArrayAdapter unchanged.
        return super.getItem(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses the recycled row when one is given; otherwise it inflates savedlead_list_item
        // without attaching it to the parent.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.savedlead_list_item, null);
        }
        
        GetSavedLeadsList_ResponseListDO savedLead = getItem(position);
        
        // When the lead or its vehicle is null, the view is returned as inflated or recycled, with
        // no field updated.
        if (savedLead != null) {
            
            ImageView vehicleBrand = (ImageView) v.findViewById(R.id.vehicle_description_brand);
            ImageView vehicleImage = (ImageView) v.findViewById(R.id.vehicle_description_image);
            TextView dealerName = (TextView) v.findViewById(R.id.vehicle_dealer_name);
            TextView vehicleDescription = (TextView) v.findViewById(R.id.vehicle_description_text);
            TextView vehiclePrice = (TextView) v.findViewById(R.id.vehicle_options_price);
            TextView vehicleMiles = (TextView) v.findViewById(R.id.vehicle_description_mileage);
            TextView colorName = (TextView) v.findViewById(R.id.vehicle_color_name);
            TextView perksText = (TextView) v.findViewById(R.id.vehicle_perks_text);
            TextView submittedDate = (TextView) v.findViewById(R.id.vehicle_submitted_date);
            ProgressBar vehicleProgressbar = (ProgressBar) v.findViewById(R.id.vehicle_description_progress);
            
            GetSavedLeadsLists_VehicleInfoDO savedLeadVehicle = savedLead.getVehicle();
            
            if (savedLeadVehicle != null) {
                
                // Used leads read the make, year, model, trim and mileage getters, and New leads
                // read the name and modelYear getters instead. A lead with any other value skips
                // both branches but still gets its color, price, perks and date below.
                if ("Used".equals(savedLead.getNewOrUsed())) {
                    
                    // A null make throws NullPointerException inside getImageResource.
                    if (getImageResource(savedLeadVehicle.getMake()) != null) {
                        // Resolves the logo by name at runtime. getIdentifier returns 0 when no
                        // drawable has that name, and the brand view is then cleared.
                        int imgResourceId = ctx.getResources().getIdentifier(
                            "com.callenix.mobile.android.usaa:drawable/" + getImageResource(savedLeadVehicle.getMake()),
                            null, null);
                        if (imgResourceId != 0) {
                            vehicleBrand.setImageResource(imgResourceId);
                        }
                        else {
                            vehicleBrand.setImageDrawable(null);
                        }
                    }
                    else {
                        vehicleBrand.setVisibility(View.GONE);
                    }
                    
                    // determine if the item has a vehicle image
                    String imageUrl = savedLeadVehicle.getImage_url();
                    
                    // A placeholder slot starts a fetch, and the image view stays invisible until
                    // the handler stores the bitmap and the list redraws.
                    if (!StringFunctions.isNullOrEmpty(imageUrl)) {
                        vehicleImage.setImageBitmap(carImages[position]);
                        // Height 1 marks the constructor's placeholder. Each getView call on a row
                        // that is still unloaded starts another thread, because the slot changes
                        // only when the handler runs. A null slot falls into the cache branch,
                        // which shows no image and starts no reload.
                        if (carImages[position] != null && carImages[position].getHeight() == 1) {
                            Logger.i("LeadRowAdapter", "Reading image from URL");
                            vehicleImage.setVisibility(View.INVISIBLE);
                            (new Thread(new ImageService(imageUrl, returnImageHandler, position))).start();
                        }
                        else {
                            Logger.i("LeadRowAdapter", "Reading image from cache");
                            vehicleImage.setVisibility(View.VISIBLE);
                            vehicleProgressbar.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        // With no URL, the bundled placeholder car image is shown and the spinner
                        // is hidden.
                        vehicleImage.setVisibility(View.INVISIBLE);
                        Logger.v(position + " -- Vehicle has no IMG URL!");
                        vehicleImage.setBackgroundDrawable(null);
                        vehicleImage.setImageBitmap(null);
                        vehicleImage.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.car_placeholder_image));
                        vehicleImage.setVisibility(View.VISIBLE);
                        vehicleProgressbar.setVisibility(View.INVISIBLE);
                    }
                    
                    if (savedLead.getDealership() != null && savedLead.getDealership().getVendorName() != null) {
                        dealerName.setText(savedLead.getDealership().getVendorName());
                    }
                    else {
                        // Used leads fall back to a fixed label when the dealership or its vendor
                        // name is missing.
                        dealerName.setText("Certified Used Dealer");
                    }
                    
                    if ((vehicleDescription != null) && (savedLeadVehicle != null)) {
                        // Year, make, model and trim are joined by single spaces, and a null part
                        // appears as the text null.
                        vehicleDescription.setText(savedLeadVehicle.getYear() + " " + savedLeadVehicle.getMake() + " "
                            + savedLeadVehicle.getModel() + " " + savedLeadVehicle.getTrim());
                    }
                    
                    // Mileage is shown as returned with " Miles" appended, so 42000 becomes "42000
                    // Miles".
                    vehicleMiles.setText(savedLeadVehicle.getMileage() + " Miles");
                    
                }
                else if ("New".equals(savedLead.getNewOrUsed())) {
                    
                    // New vehicles show no mileage, which clears any text left over from a
                    // recycled row.
                    vehicleMiles.setText("");
                    
                    // This is the same logo lookup as in the Used branch, but it uses the make
                    // name field.
                    if (getImageResource(savedLeadVehicle.getMakeName()) != null) {
                        
                        int imgResourceId = ctx.getResources().getIdentifier(
                            "com.callenix.mobile.android.usaa:drawable/" + getImageResource(savedLeadVehicle.getMakeName()),
                            null, null);
                        if (imgResourceId != 0) {
                            vehicleBrand.setImageResource(imgResourceId);
                        }
                        else {
                            vehicleBrand.setImageDrawable(null);
                        }
                    }
                    
                    // Only a missing dealership clears the text here; there is no fixed fallback
                    // label as in the Used branch.
                    if (savedLead.getDealership() != null) {
                        dealerName.setText(savedLead.getDealership().getVendorName());
                    }
                    else {
                        dealerName.setText("");
                    }
                    
                    if ((vehicleDescription != null) && (savedLeadVehicle != null)) {
                        vehicleDescription.setText(savedLeadVehicle.getModelYear() + " " + savedLeadVehicle.getMakeName()
                            + " " + savedLeadVehicle.getModelName() + " " + savedLeadVehicle.getTrimName());
                    }
                    
                    // New leads take their photo from the color detail's exterior image. When
                    // there is none, the image and the spinner are both removed from the layout.
                    if (savedLead.getColorDetail() != null
                        && !StringFunctions.isNullOrEmpty(savedLead.getColorDetail().getExteriorMediumImagePath())) {
                        vehicleImage.setImageBitmap(carImages[position]);
                        if (carImages[position] != null && carImages[position].getHeight() == 1) {
                            Logger.i("LeadRowAdapter", "Reading image from URL");
                            vehicleImage.setVisibility(View.INVISIBLE);
                            (new Thread(new ImageService(savedLead.getColorDetail().getExteriorLargeImagePath(),
                                returnImageHandler, position))).start();
                        }
                        else {
                            Logger.i("LeadRowAdapter", "Reading image from cache");
                            vehicleImage.setVisibility(View.VISIBLE);
                            vehicleProgressbar.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        vehicleImage.setVisibility(View.GONE);
                        vehicleProgressbar.setVisibility(View.GONE);
                    }
                    
                }
                
                // The color is cleared when missing, so a recycled row never keeps another lead's
                // color.
                if ((colorName != null) && !StringFunctions.isNullOrEmpty(savedLead.getExteriorColor())) {
                    colorName.setText(savedLead.getExteriorColor());
                }
                else if (colorName != null) {
                    colorName.setText("");
                }
                
                if (vehiclePrice != null) {
                    // set the price properly, here
                    if ("N/A - Vehicle excluded from program".equalsIgnoreCase(savedLead.getPriceComments())
                        || "No Dealer Price Provided".equalsIgnoreCase(savedLead.getPriceComments())) {
                        
                        // These two price comments, matched ignoring case, replace the number with
                        // the hidden-price string resource.
                        vehiclePrice.setText(R.string.leadsummary_hidden_price);
                    }
                    else {
                        // Stays 0 when the price is null or fails to parse, so "abc" is logged and
                        // 0.0 is shown. "21500" parses to 21500.0 and reaches PriceFormatter as
                        // "21500.0".
                        double price = 0;
                        Logger.v("LeadRowAdapter", "price comments==" + savedLead.getPriceComments());
                        Logger.v("LeadRowAdapter", "your price==" + savedLead.getYourPrice());
                        if (savedLead.getYourPrice() != null) {
                            try {
                                price = Double.parseDouble(savedLead.getYourPrice());
                            }
                            catch (NumberFormatException e) {
                                Logger.e(e);
                            }
                        }
                        else {
                            Logger.i("LeadRowAdapter", "your price == null");
                        }
                        
                        Logger.v("LeadRowAdapter", "price==" + price);
                        vehiclePrice.setText(PriceFormatter.formatPrice(Double.toString(price), true));
                    }
                    vehiclePrice.setVisibility(View.GONE);
                }
                
                // Any failure while reading the first perk, such as a null or empty perk list,
                // hides the perks line instead of showing stale text.
                try {
                    perksText.setText(savedLead.getDealershipPerkList()[0].getShortDescription());
                    perksText.setVisibility(View.VISIBLE);
                }
                catch (Exception e) {
                    perksText.setVisibility(View.GONE);
                }
                
                if (!StringFunctions.isNullOrEmpty(savedLead.getLeadDate())) {
                    // lead date starts with yyyy-mm-dd; display it as mm/dd/yyyy
                    String date = savedLead.getLeadDate();
                    // Needs at least ten characters, and a shorter non-empty value throws
                    // StringIndexOutOfBoundsException.
                    submittedDate.setText("Submitted " + date.substring(5, 7) + "/" +
                        date.substring(8, 10) + "/" + date.substring(0 , 4));
                }
                else {
                    submittedDate.setText("");
                }
            }
        }
        
        return v;
    }
    
    /**
     * Keeps the make up to its first space, or otherwise up to its first hyphen, lowercases it and
     * prefixes car_logo_. For example, "Abc Def" gives car_logo_abc and "Xy-Z" gives car_logo_xy.
     * "Ab-Cd Ef" gives car_logo_ab-cd because the space is checked first. The result is never
     * null.
     */
    public String getImageResource(String makeName) {
        String image = "car_logo_";
        
        // strip the make name down to match the logo images saved in drawable
        if (makeName.contains(" ")) {
            image += makeName.substring(0, makeName.indexOf(" ")).toLowerCase();
        }
        else if (makeName.contains("-")) {
            image += makeName.substring(0, makeName.indexOf("-")).toLowerCase();
        }
        else {
            image += makeName.toLowerCase();
        }
        
        Logger.v("SavedLead", "Image Resource=" + image);
        return image;
    }
    
}
