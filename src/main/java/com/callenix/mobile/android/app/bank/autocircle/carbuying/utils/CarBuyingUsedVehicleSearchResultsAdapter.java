/*
 * Shows used-vehicle search results as list rows with a photo, title, price, mileage, location,
 * price-drop flag, seller badge and member-discount link. carImages is a bitmap cache kept at the
 * same index as each result: add() appends a null slot and clear() recycles the bitmaps and swaps
 * in a new list. When a row has an image URL but no cached bitmap, getView starts a thread running
 * ImageService. The result arrives in a per-request handler, and that handler forwards it to
 * returnImageHandler only if carImages is still the same list. returnImageHandler stores the
 * bitmap at msg.what and calls notifyDataSetChanged, which rebinds the row so it shows the cached
 * image.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingUsedVehicleDiscountActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_VehicleInfoDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class CarBuyingUsedVehicleSearchResultsAdapter extends ArrayAdapter<GetUsedVehicle_VehicleInfoDO> {

    /**
     * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
     */
    protected static class ViewHolder {
        ImageView carImage;
        TextView txtUsedVehicleResultName;
        TextView txtUsedVehicleResultAmount;
        TextView txtUsedVehicleResultMiles;
        TextView txtUsedVehicleResultLocation;
        TextView txtUsedVehicleResultPriceDrop;
        LinearLayout certifiedDealerLayout;
        LinearLayout usaaPrivateSellerLayout;
        TextView USAADiscountMessage;
        RelativeLayout USAADiscountMessageLayout;
    }

    /**
     * Entries are indexed by list position; a null slot means the image is not loaded yet.
     */
    private ArrayList<Bitmap> carImages = null;

    /**
     * A no-argument Handler runs on the looper of the thread that builds the adapter. msg.what
     * carries the list position and msg.obj the bitmap, which may be null.
     */
    Handler returnImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            // A position of -1, or one past the current cache size, is ignored, e.g. a result
            // arriving after the list shrank.
            if (position != -1 && position < carImages.size()) {
                if (msg.obj == null) {
                    Logger.v(position + " -- BITMAP Retrieved is NULL");
                    // Clearing the URL sends later binds of this row to the placeholder branch
                    // instead of starting another download.
                    getItem(position).setImage_url("");
                }

                carImages.set(position, (Bitmap) msg.obj);
                // Rebinding makes getView find the bitmap in the cache and show it.
                notifyDataSetChanged();
            }
        }
    };

    public CarBuyingUsedVehicleSearchResultsAdapter(Context context, int textViewResourceId, ArrayList<GetUsedVehicle_VehicleInfoDO> allSearchResults) {
        super(context, textViewResourceId, allSearchResults);
        // Arrays.asList over a new array gives one null per result; the ArrayList copy lets add()
        // grow it later.
        carImages = new ArrayList<Bitmap>(
                Arrays.asList(new Bitmap[allSearchResults.size()]));
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end give -1 instead of asking the base class.
        if (position >= this.getCount())
            return -1;
        else
            return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            // Create a new view for this element in the list
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.bank_a82_car_buying_used_car_vehicle_result_item_list, null);

            holder = new ViewHolder();
            holder.carImage = (ImageView) view.findViewById(R.id.carResultImage);

            holder.txtUsedVehicleResultName = (TextView) view.findViewById(R.id.txtUsedVehicleResultName);
            holder.txtUsedVehicleResultAmount = (TextView) view.findViewById(R.id.txtUsedVehicleResultAmount);
            holder.txtUsedVehicleResultMiles = (TextView) view.findViewById(R.id.txtUsedVehicleResultMiles);
            holder.txtUsedVehicleResultLocation = (TextView) view.findViewById(R.id.txtUsedVehicleResultLocation);
            holder.txtUsedVehicleResultPriceDrop = (TextView) view.findViewById(R.id.txtUsedVehicleResultPriceDrop);
            holder.certifiedDealerLayout = (LinearLayout) view.findViewById(R.id.certifiedDealerLayout);
            holder.usaaPrivateSellerLayout = (LinearLayout) view.findViewById(R.id.usaaPrivateSellerLayout);

            holder.USAADiscountMessage = (TextView) view.findViewById(R.id.txtDiscount);
            holder.USAADiscountMessageLayout = (RelativeLayout) view.findViewById(R.id.usaaDiscountImgLayout);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        // getItem reads the adapter's own backing list, which add() and clear() also change.
        GetUsedVehicle_VehicleInfoDO usedSearchVehicleResultDO = getItem(position);

        if (!StringFunctions.isNullOrEmpty(usedSearchVehicleResultDO.getImage_url())) {
            holder.carImage.setBackgroundDrawable(null);

            carImages.ensureCapacity(position + 1);

            // A null cache slot clears whatever image a recycled view was still showing.
            holder.carImage.setImageBitmap(carImages.get(position));
            
            if (carImages.get(position) == null) {
                Logger.i("CarBuyingUsedSearchVehicleResultsAdapter", position + " -- Reading image from URL");

                // Hide the image until it has been loaded
                holder.carImage.setVisibility(View.INVISIBLE);
                // Captured by reference, so the callback can later test whether it still matches
                // the field.
                final ArrayList<Bitmap> requestImages = carImages;
                Handler requestHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Results requested before the last clear() belong to the old list
                        if (requestImages == carImages) {
                            returnImageHandler.handleMessage(msg);
                        }
                    }
                };
                // The position goes with the request and comes back as msg.what for the return
                // handler. A new thread starts on each bind while the slot is still empty.
                Thread thread = new Thread(new ImageService(usedSearchVehicleResultDO.getImage_url(), requestHandler, position));
                thread.start();
            }
            else {
                Logger.i("CarBuyingUsedSearchVehicleResultsAdapter", position + " -- Reading image from cache");
                holder.carImage.setVisibility(View.VISIBLE);
            }

        }
        else {
            // No URL: the placeholder drawable replaces both background and bitmap so no earlier
            // row's image stays.
            holder.carImage.setVisibility(View.INVISIBLE);

            Logger.v(position + " -- Vehicle has no IMG URL!");
            holder.carImage.setBackgroundDrawable(null);
            holder.carImage.setImageBitmap(null);
            holder.carImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.no_image_available));
            holder.carImage.setVisibility(View.VISIBLE);
        }
        
        holder.txtUsedVehicleResultName.setText(usedSearchVehicleResultDO.getTitle());
        // The price is shown as given, followed by a trailing space.
        holder.txtUsedVehicleResultAmount.setText(usedSearchVehicleResultDO.getPrice() + " ");

        String tmpMileage = usedSearchVehicleResultDO.getMileage();
        if (!StringFunctions.isNullOrEmpty(tmpMileage)) {
            holder.txtUsedVehicleResultMiles.setText(tmpMileage + " miles");
        }
        else {
            holder.txtUsedVehicleResultMiles.setText("");
        }

        String tmpLocation = "";
        if (usedSearchVehicleResultDO.getLocation() != null) {
            // The result is "City, ST" when both parts are present, otherwise only the city.
            tmpLocation = usedSearchVehicleResultDO.getLocation().getCity();

            String tmpState = usedSearchVehicleResultDO.getLocation().getState();
            if (!StringFunctions.isNullOrEmpty(tmpLocation) && !StringFunctions.isNullOrEmpty(tmpState)) {
                tmpLocation = tmpLocation.concat(", ".concat(tmpState));
            }
        }
        holder.txtUsedVehicleResultLocation.setText(tmpLocation);

        String isPriceDrop = usedSearchVehicleResultDO.getPricelowered();
        // The flag must be a decimal integer; any positive value shows the price-drop label, and
        // non-numeric text makes parseInt throw.
        if (!StringFunctions.isNullOrEmpty(isPriceDrop) && Integer.parseInt(isPriceDrop) > 0) {
            holder.txtUsedVehicleResultPriceDrop.setVisibility(View.VISIBLE);
        }
        else {
            holder.txtUsedVehicleResultPriceDrop.setVisibility(View.GONE);
        }

        String isCertified = usedSearchVehicleResultDO.getUsaa_certified();
        String sellerType = usedSearchVehicleResultDO.getSeller_type();
        // An empty seller type is treated like a dealer, and only dealers can show the certified
        // badge. Every path sets both badges, so a recycled row never keeps the previous vehicle's
        // badge.
        if (StringFunctions.isNullOrEmpty(sellerType) || "Dealer".equals(sellerType)) {
            if (!StringFunctions.isNullOrEmpty(isCertified) && Integer.parseInt(isCertified) > 0) {
                holder.certifiedDealerLayout.setVisibility(View.VISIBLE);
                holder.usaaPrivateSellerLayout.setVisibility(View.GONE);
            }
            else if (!StringFunctions.isNullOrEmpty(sellerType) && "PrivateParty".equals(sellerType)) {
                holder.usaaPrivateSellerLayout.setVisibility(View.VISIBLE);
                holder.certifiedDealerLayout.setVisibility(View.GONE);
            }
            else {
                holder.certifiedDealerLayout.setVisibility(View.GONE);
                holder.usaaPrivateSellerLayout.setVisibility(View.GONE);
            }
        }
        else {
            // Any seller type other than empty, "Dealer" or "PrivateParty" shows no badge.
            if (!StringFunctions.isNullOrEmpty(sellerType) && "PrivateParty".equals(sellerType)) {
                holder.usaaPrivateSellerLayout.setVisibility(View.VISIBLE);
                holder.certifiedDealerLayout.setVisibility(View.GONE);
            }
            else {
                holder.certifiedDealerLayout.setVisibility(View.GONE);
                holder.usaaPrivateSellerLayout.setVisibility(View.GONE);
            }
        }


        String member_discount = usedSearchVehicleResultDO.getTc_member_discount();
        Logger.v("USAA Discount: " + member_discount);
        if (!StringFunctions.isNullOrEmpty(member_discount)) {
            // The discount amount is shown as formatted by PriceFormatter.
            holder.USAADiscountMessage.setText("USAA Discount: " + PriceFormatter.formatPrice(member_discount, true) + " applied at purchase");
            holder.USAADiscountMessageLayout.setVisibility(View.VISIBLE);

            // The layout id carries the position of the vehicle for the click handler
            holder.USAADiscountMessageLayout.setId(position);
            holder.USAADiscountMessageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The view id set on the row above is read back as the list position.
                    GetUsedVehicle_VehicleInfoDO selectedVehicle = getItem(v.getId());
                    Intent intent = new Intent(getContext(), CarBuyingUsedVehicleDiscountActivity.class);
                    // The extra keys are passed exactly as written here, including the space in
                    // "About Discount".
                    intent.putExtra("MemberDiscount", selectedVehicle.getTc_member_discount());
                    intent.putExtra("About Discount", selectedVehicle.getDiscount_note());

                    getContext().startActivity(intent);
                }
            });
        }
        else {
            // Hidden so a recycled row does not keep another vehicle's discount link.
            holder.USAADiscountMessageLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void add(GetUsedVehicle_VehicleInfoDO object) {
        // The cache gets a matching null slot, so the image index stays equal to the item
        // position.
        super.add(object);
        carImages.add(null);
    }

    @Override
    public void clear() {
        // Bitmap.recycle frees pixel memory, and a recycled bitmap can no longer be drawn, so this
        // runs only after the items are removed.
        super.clear();

        if (carImages != null) {
            for (Bitmap iter : carImages) {
                if (iter != null) {
                    iter.recycle();
                }
            }
            carImages.clear();
        }

        // Reassign references to the carImages
        carImages = new ArrayList<Bitmap>();
    }
}
