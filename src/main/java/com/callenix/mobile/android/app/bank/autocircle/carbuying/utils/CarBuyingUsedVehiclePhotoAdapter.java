package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

/**
 * This class is responsible for displaying the used vehicle photos.
 * 
 */
public class CarBuyingUsedVehiclePhotoAdapter extends BaseAdapter
{
    private Context context;

    private ImageView displayedImage;

    private String[] imageIds = null;

    private int imagesReturned = 0;

    private ArrayList<ImageView> imgUsedVehiclePhotos = null;

    /**
     * Held per instance, so each adapter dismisses only the dialog that it showed.
     */
    private ProgressDialog progressDialog;

    /**
     * Handler for image processing
     */
    private Handler imageHandler = new Handler()
    {
        /*
         * (non-Javadoc)
         * @see
         * android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg)
        {
            // msg.what is the gallery index given to ImageService. Index 0 is the base image and
            // index n is imageIds[n - 1].
            int index = msg.what;
            // ignore invalid indexes
            if ((index != -1) && (index < imgUsedVehiclePhotos.size()))
            {
                // Only valid indexes count toward completion; -1 or out-of-range messages are
                // never counted.
                imagesReturned++;
                if (msg.obj == null)
                {
                    Logger.v("Null image encountered! - " + index + " - " + imagesReturned);
                    // A missing bitmap is replaced with the placeholder drawable, so the slot
                    // always shows something.
                    imgUsedVehiclePhotos.get(index).setImageBitmap(
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.cb_no_car_hires));
                }
                else
                {
                    Bitmap carBitmap = (Bitmap) msg.obj;

                    imgUsedVehiclePhotos.get(index).setImageBitmap(carBitmap);
                }
            }

            // the base image plus one image per id have returned
            if (imagesReturned > imageIds.length)
            {
                // check for null images and remove them
                int noOfImages = imagesReturned;
                // Reached once every download has reported. With 3 ids there are 4 downloads, so
                // this first runs when imagesReturned hits 4.
                for (int x = 0; x < imgUsedVehiclePhotos.size();)
                {
                    if (imgUsedVehiclePhotos.get(x) == null)
                    {
                        imgUsedVehiclePhotos.remove(x);
                        noOfImages--;
                    }
                    else
                    {
                        x++;
                    }
                }

                Logger.v("Final Image Count: " + imgUsedVehiclePhotos.size() + " - " + noOfImages);

                notifyDataSetChanged();
                // Shows the base image at index 0 in the large view, which needs at least one
                // entry in the list.
                displayedImage.setImageDrawable(imgUsedVehiclePhotos.get(0).getDrawable());
                // The dialog exists only when imageUrl was non-empty. With an empty URL no
                // downloads start and this point is never reached.
                progressDialog.dismiss();
            }
        }

    };

    /**
     * Instantiates a new car buying used vehicle photo adapter.
     * 
     * @param ctx the ctx
     * @param imageUrl the image url
     * @param imageIds the image ids
     * @param imgDisplaySelectedImage the img display selected image
     */
    public CarBuyingUsedVehiclePhotoAdapter(Context ctx, String imageUrl, String[] imageIds,
            ImageView imgDisplaySelectedImage)
    {
        context = ctx;
        imagesReturned = 0;
        imgUsedVehiclePhotos = new ArrayList<ImageView>();
        displayedImage = imgDisplaySelectedImage;
        // Kept by reference. A null array throws NullPointerException at the length log below.
        this.imageIds = imageIds;

        Logger.v("Image Count: " + imageIds.length);

        if (!StringFunctions.isNullOrEmpty(imageUrl))
        {
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.cb_load_images), false,
                    true);
            // Cancelling finishes the host, so context must be an Activity or the cast throws
            // ClassCastException.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // close the hosting activity
                    ((Activity) context).finish();

                }
            });

            // index 0 loads default image
            String updatedImgUrl = "";
            // Runs imageIds.length + 1 times, matching getCount. For base "u" and ids {"a", "b"}
            // the URLs are "u", "u_a" and "u_b".
            for (int x = 0; x <= imageIds.length; x++)
            {
                // add to collection
                imgUsedVehiclePhotos.add(new ImageView(context));

                if (x == 0)
                {
                    // first image uses the base url
                    updatedImgUrl = imageUrl;
                   
                }
                else
                {
                    // append image id to the image url
                    updatedImgUrl = imageUrl + "_" + imageIds[x - 1];                    
                   
                }
                // index of gallery is x
                Thread downloadImageThread = new Thread(new ImageService(updatedImgUrl, imageHandler, x));
                // All downloads start at once, one thread each, and report back through
                // imageHandler on the constructing thread's looper.
                downloadImageThread.start();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount()
    {
        // One slot per created view: the base image plus one per id (3 for two ids), or none
        // when no image url was given.
        return imgUsedVehiclePhotos.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Ignores convertView and returns the same ImageView for a position every time, since each
        // slot keeps its own downloaded bitmap.
        ImageView tmpView = imgUsedVehiclePhotos.get(position);

        // Every gallery item is a fixed 100 by 80 pixels.
        tmpView.setLayoutParams(new Gallery.LayoutParams(100, 80));

        return tmpView;
    }
}
