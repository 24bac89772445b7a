package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

/**
 * This is the list adapter that displays the preferred vehicles.
 * 
 */
public class BestValueVehicleListAdapter extends BaseAdapter
{
    private Context context = null;

    /**
     * The array is stored by reference and read directly by getCount, getItem and getView. A null
     * array throws NullPointerException at the length log in the constructor.
     */
    private GetBestValue_PreferredVehicleResponseObjectDO[] preferredVehicles;

    /**
     * Belongs to one adapter instance and is keyed by image URL.
     */
    LruCache<String, Bitmap> mMemoryCache = null;

    /**
     * This constructor takes in the preferred vehicles and sets the current
     * class preferredVehicles that is used when populating the listview.
     * 
     * @param cntxt Specified context for the list.
     * @param preferredVehicles Available vehicles that were collected.
     */
    public BestValueVehicleListAdapter(Context cntxt, GetBestValue_PreferredVehicleResponseObjectDO[] preferredVehicles)
    {
        context = cntxt;
        this.preferredVehicles = preferredVehicles;
        Logger.i("Length is: " + this.preferredVehicles.length);

        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = ((ActivityManager) cntxt.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        // The limit is in bytes. With a memory class of 64 the cache holds 1024 * 1024 * 64 / 8 =
        // 8,388,608 bytes, which is why sizeOf must also return bytes.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
        {
            // Row bytes include any row padding: 200 rows of 800 bytes count as 160,000.
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // The cache size will be measured in bytes rather than number
                // of items.

                return bitmap.getHeight() * bitmap.getRowBytes();
            }
        };
    }

    /**
     * This method returns the bitmap out of the cache if the image was cached.
     * This is used to prevent unnecessary images from being loaded and
     * reloaded.
     * 
     * @param key Key of the bitmap to grab out of the cache.
     * @return Bitmap object retrieved from the cache.
     */
    public Bitmap getBitmapFromMemCache(String key)
    {
        return mMemoryCache.get(key);
    }

    /**
     * This method caches the bitmap if it is not cached yet so we don't have to
     * pull down the image every time.
     * 
     * @param key The key of the bitmap to cache.
     * @param bitmap The actual bitmap object that will be cached to memory.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        // An entry already present is kept, and a later bitmap for the same key is dropped.
        if (getBitmapFromMemCache(key) == null)
        {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * This is a default overridden method. This method is invoked every time an
     * item in the listview is rendered.
     * 
     * @return View item to be rendered to the listview.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // assign the view we are converting to a local variable
        View v = convertView;

        // first check to see if the view is null. if so, we have to inflate it.

        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.cb_list_item_icon_text, null);
        }

        // A null entry skips all binding below, so the row keeps the text of the view it recycles
        // and its icon stays hidden.
        final GetBestValue_PreferredVehicleResponseObjectDO vehicleDO = preferredVehicles[position];

        // Views recycled by this adapter already carry a holder; a freshly inflated view gets one
        // created here.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (holder == null)
        {
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.TEXT);
            holder.imageIcon = (ImageView) v.findViewById(R.id.ICON);
            holder.detail = (TextView) v.findViewById(R.id.TEXT2);

            v.setTag(holder);
        }

        // Records the row this holder now shows, so a finishing task can tell whether its image is
        // still wanted.
        holder.position = position;

        // hide the thumbnail until its image is loaded
        holder.imageIcon.setVisibility(View.INVISIBLE);

        Logger.i("Position is " + position);

        // Only do if the vehicleDO is populated
        if (vehicleDO != null)
        {
            // A new task starts on every bind, even when the image is already cached, so scrolling
            // back over a row starts another one.
            new AsyncTask<ViewHolder, Void, Bitmap>()
            {
                private ViewHolder v;

                @Override
                protected Bitmap doInBackground(ViewHolder... params)
                {
                    Bitmap bitmap = null;
                    // The holder is kept in a field because onPostExecute receives only the
                    // bitmap.
                    v = params[0];

                    String url = vehicleDO.getUrl();
                    if (url != null)
                    {
                        if (getBitmapFromMemCache(url) != null)
                        {
                            bitmap = getBitmapFromMemCache(url);
                        }
                        else
                        {
                            try
                            {
                                bitmap = ImageService.downloadImage(url);

                            } catch (InterruptedException e)
                            {
                                return bitmap;
                            }

                            if (bitmap != null)
                            {
                                // Only non-null bitmaps are stored, since LruCache rejects null
                                // values.
                                addBitmapToMemoryCache(url, bitmap);
                            }
                        }
                    }
                    // A null result (no URL, or a failed or interrupted download) still reaches
                    // onPostExecute. That sets a null bitmap and makes the icon visible.
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap result)
                {
                    // only show the image if the row was not reused meanwhile
                    if (v.position == position)
                    {
                        v.imageIcon.setImageBitmap(result);
                        v.imageIcon.setVisibility(View.VISIBLE);
                    }

                    super.onPostExecute(result);
                }

            }.execute(holder);

            // set car name
            String vehicleName = vehicleDO.getMake() + " " + vehicleDO.getModel();
            // A null make or model shows as the text "null" through string concatenation.
            holder.name.setText(vehicleName);

            // set Details/text
            if (!StringFunctions.isNullOrEmpty(vehicleDO.getPreferredVehicleCategory()))
            {
                // A category of "Sport" displays as "Sport Class".
                String vehicleClass = vehicleDO.getPreferredVehicleCategory() + " Class";
                holder.detail.setText(vehicleClass);
                holder.detail.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the detail line's space, so row height does not change with or
                // without text.
                holder.detail.setVisibility(View.INVISIBLE);
            }
        }

        return v;
    }

    /**
     * Gets the number of preferred vehicle objects for the listview.
     * 
     * @return Total amount of preferred vehicle items available.
     */
    public int getCount()
    {
        return preferredVehicles.length;
    }

    /**
     * Gets a preferred vehicle item based on the passed in position.
     * 
     * @return preferred vehicle object.
     */
    public Object getItem(int position)
    {
        return preferredVehicles[position];
    }

    /**
     * Item ids are not used.
     * 
     * @return Always 0.
     */
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * These internal variables allow for more advanced usage of the listview
     * adapter. We are able to identify which object is associated with which
     * position in the listview.
     */
    static class ViewHolder
    {
        ImageView imageIcon;
        TextView name;
        TextView detail;
        /**
         * Written in getView and read in onPostExecute, both on the UI thread.
         */
        int position;
    }
}
