/*
 * Displays a claim's attachments as grid cells, each with a shortened file name, an icon or cached
 * thumbnail, and a tap handler. The base adapter drives the cell cycle: getListItemDataHolder
 * creates a ClaimsGridListDataHolder, initializeListItemDataHolder finds its views, and
 * populateListItemDataHolder binds one Attach to them. Thumbnails come from a shared LruCache
 * looked up by the stored postTS key, then by the attachment's sequence number; that cache can be
 * swapped with notifyDataSetChanged(thumbnailMap). A tap runs ThumbnailListener, which picks a
 * message dialog, a large-file confirmation or a launch from the attachment's status, URL and
 * size.
 */
package com.callenix.mobile.android.app.pnc.claims;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrtyInrcThumbnailGridAdapter extends PrtyInrcBaseAdapter
{
    /**
     * Outer key into the thumbnail cache; every cell of this adapter reads the same inner map.
     */
    private String mPostTS;
    /**
     * Maps a postTS to a map of sequence number to decoded thumbnail; may be null or empty, in
     * which case cells keep their default icon.
     */
    private LruCache<String, HashMap<String, Bitmap>> mThumbnailImageMap;

    /**
     * Constructor with arguments
     */
    public PrtyInrcThumbnailGridAdapter(Context context, String postTS,
            ArrayList listItemData, LruCache<String, HashMap<String, Bitmap>> thumbnailMap)
    {
        super(context, listItemData);
        mPostTS = postTS;

        mThumbnailImageMap = thumbnailMap;
    }

    @Override
    protected int getListItemLayout()
    {
        return R.layout.prty_inrc_claim_detail_grid;
    }

    @Override
    protected void initializeListItemDataHolder(View listItem, ListItemDataHolder oneListItemDataHolder)
    {
        ClaimsGridListDataHolder dataHolder = (ClaimsGridListDataHolder) oneListItemDataHolder;


        // Each view is looked up once per cell here so that populateListItemDataHolder only sets
        // values on the held references.
        dataHolder.mImage = (ImageView) listItem.findViewById(R.id.prty_inrc_claim_grid_image);
        dataHolder.mImageName = (TextView) listItem.findViewById(R.id.prty_inrc_claim_grid_name);
        dataHolder.mImageGrid = (GridView) listItem.findViewById(R.id.prty_inrc_claim_detail_grid);
        dataHolder.mImageLayout = (LinearLayout) listItem.findViewById(R.id.prty_inrc_claim_grid_relativelayout);
    }

    @Override
    protected void populateListItemDataHolder(ListItemDataHolder oneViewData, Object oneListItemData)
    {
        ClaimsGridListDataHolder dataHolder = (ClaimsGridListDataHolder) oneViewData;
        // Size and file name are read before binding; the size string is captured by the click
        // listener and parsed only when the cell is tapped.
        String attachmentSize = ((Attach) oneListItemData).getSize();
        String filename = ((Attach) oneListItemData).getFilename();

       
        // Names longer than 15 characters are cut to exactly 15 so they fit the cell.
        if(filename.length() > 15)
        {
        	String extention = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        	
        	if(extention.equalsIgnoreCase("pdf"))
        	{
         		// Keeps the PDF extension visible: "accident_report_final.pdf" (25 chars) gives 15
         		// - (3 + 3) = 9, so "accident_" plus "...pdf" yields "accident_...pdf".
         		int amountOfCharsRemaining = 15 - (extention.length() + 3);
        		filename = filename.substring(0, amountOfCharsRemaining);
        		filename = filename.concat("..." + extention);
        	}
        	else
        	{
    			// Other types keep the first 12 characters plus an ellipsis, e.g.
    			// "damage_front_bumper.jpg" becomes "damage_front...".
    			filename = (filename.substring(0, 12)) + "...";
        	}
        }
     
        //Image file name
        dataHolder.mImageName.setText(filename);
        //Image file image
        dataHolder.mImage.setImageResource(R.drawable.prty_inrc_attachment_icon);


        //detecting if the image is a thumbnail or not
        if (((Attach) oneListItemData).getThumbInd().contentEquals("N"))
        {
            // "N" marks an attachment with no thumbnail, so a loading drawable replaces the
            // generic icon set just above.
            dataHolder.mImage.setImageResource(R.drawable.prty_inrc_data_loading_a);

        } else
        {
            // Only "Y" with a cache entry for mPostTS can show a bitmap; any other indicator, or a
            // missing entry, leaves the generic attachment icon.
            if (((Attach) oneListItemData).getThumbInd().contentEquals("Y")
                    && mThumbnailImageMap != null
                    && mThumbnailImageMap.size() > 0 && mThumbnailImageMap.get(mPostTS) != null)
            {

                Map thumbnailHashMap = mThumbnailImageMap.get(mPostTS);
                // The inner map is keyed by the attachment's sequence number; a miss returns null
                // and the icon is left unchanged.
                Bitmap thumbnail = (Bitmap) thumbnailHashMap.get(((Attach) oneListItemData).getSeqNr());
                if (thumbnail != null)
                {
                    dataHolder.mImage.setImageBitmap(thumbnail);
                }

            }
        }

        if (oneListItemData != null)
        {
            String attachURL = ((Attach) oneListItemData).getViewURL();
            String attachStatus = ((Attach) oneListItemData).getStatus();
            // A new listener is attached on every bind, so a cell always acts on the attachment it
            // currently shows.
            dataHolder.mImageLayout.setOnClickListener(new ThumbnailListener(attachStatus, attachURL, attachmentSize));
        }
    }

    @Override
    protected ListItemDataHolder getListItemDataHolder()
    {
        return new ClaimsGridListDataHolder();
    }

    /**
     * Holds the views of one grid cell between binds.
     */
    static class ClaimsGridListDataHolder extends PrtyInrcBaseAdapter.ListItemDataHolder
    {
    	public ImageView mImage;
    	public TextView mImageName;
    	public GridView mImageGrid;
    	public LinearLayout mImageLayout;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    /**
     * Swaps in a new thumbnail cache and refreshes, so cells rebound afterwards look up bitmaps in
     * the new cache.
     */
    public void notifyDataSetChanged(LruCache<String, HashMap<String, Bitmap>> thumbnailMap)
    {
        mThumbnailImageMap = thumbnailMap;
        notifyDataSetChanged();
    }

    /**
     * Reads the large-file threshold as a size string from client configuration, falling back to
     * the constant default; it is parsed like an attachment size.
     */
    private String getLargeAttachmentSize()
    {
        String largeAttachmentSize;
        ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
        largeAttachmentSize = ccm.getProperty(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE,
                PrtyInrcConstants.CCM_PRTY_INRC_LARGE_FILE_SIZE,
                PrtyInrcConstants.CCM_PRTY_INRC_LARGE_FILE_DEFAUTL);

        return largeAttachmentSize;
    }

    /**
     * The returned string lists unit letters in ascending order; a letter's index there is the
     * power of 1024 applied in getAttachmentByteSize.
     */
    private String getAttachmentSizeUnits()
    {
        String attachmentSizeUnits;
        ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
        attachmentSizeUnits = ccm
                .getProperty(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE,
                        PrtyInrcConstants.ATTACHMENT_SIZE_UNIT, PrtyInrcConstants.ATTACHMENT_SIZE_UNIT_DEFAULT);
        return attachmentSizeUnits;
    }

    /**
     * Converts a size string such as an amount followed by a unit letter into bytes; returns 0
     * when the string is null, empty, does not match the accepted pattern, or has an unknown unit.
     */
    private Double getAttachmentByteSize(String attachmentSize)
    {
        String attachmentQuantifier;
        double attachmentSizeAmount;
        String UNIT = getAttachmentSizeUnits();
        int bytePower;

        double byteSize = 0;

        if (!StringFunctions.isNullOrEmpty(attachmentSize) && attachmentSize.matches(PrtyInrcConstants.ACCEPTABLE_ATTACHMENT_SIZE_STRING))
        {
            // Removing the digit pattern leaves the unit text, and removing the character pattern
            // leaves the number to parse.
            attachmentQuantifier = attachmentSize.replaceAll(PrtyInrcConstants.ATTACHMENT_SIZE_DIGITS, "");
            attachmentSizeAmount = Double.parseDouble(attachmentSize.replaceAll(
                    PrtyInrcConstants.ATTACHMENT_SIZE_CHARACTERS, ""));

            // Only the first letter of the unit text is used. For example, a letter at index 2 of
            // the units string with amount 3.5 gives 3.5 × 1024² = 3,670,016 bytes.
            bytePower = UNIT.indexOf(attachmentQuantifier.charAt(0));
            if (bytePower < 0)
            {
                // A zero result makes onClick skip the large-file warning and open the attachment
                // directly.
                byteSize = 0;
                Logger.eml("800000", "PrtyInrcGridViewAdapter - bytePower was negative", null);
            } else
            {
                byteSize = attachmentSizeAmount * Math.pow(1024, bytePower);
            }
        } else
        {
            Logger.eml("800000", "PrtyInrcGridViewAdapter - attachmentSize was null or did not fit acceptable criteria", null);
        }

        return byteSize;
    }

    /**
     * Captures one attachment's status, URL and size at bind time and decides what a tap on its
     * cell does.
     */
    class ThumbnailListener implements View.OnClickListener
    {

        private String thumAttachStatus;

        private String thumAttachURL;

        private String attachmentSize;

        public ThumbnailListener(String thumAttachStatus, String thumAttachURL, String attachmentSize)
        {
            this.thumAttachStatus = thumAttachStatus;
            this.thumAttachURL = thumAttachURL;
            this.attachmentSize = attachmentSize;
        }

        public void onClick(View v)
        {

            // A missing status gets the same pending message as "Pending".
            if (StringFunctions.isNullOrEmpty(thumAttachStatus))
            {
                if (getActivityContext() != null)
                {
                    DialogHelper.showAlertDialog(getActivityContext(),
                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_unavailable_title),
                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_pending_message), 0);
                }
            } else
            {
                if (thumAttachStatus.contentEquals("Completed"))
                {
                    if (!StringFunctions.isNullOrEmpty(thumAttachURL))
                    {
                        // Both the attachment and the threshold go through the same conversion, so
                        // they are compared in bytes.
                        double attachmentByteSizeAmount = getAttachmentByteSize(attachmentSize);
                        String largeAttachmentSize = getLargeAttachmentSize();
                        double largeAttachmentByteSizeAmount = getAttachmentByteSize(largeAttachmentSize);

                        // The warning needs both sizes to parse to positive values and the
                        // attachment to be at least the threshold; if either parse gives 0, the
                        // file opens with no prompt.
                        if ((attachmentByteSizeAmount > 0) &&
                                (largeAttachmentByteSizeAmount > 0) &&
                                (attachmentByteSizeAmount >= largeAttachmentByteSizeAmount))
                        {
                            if (getActivityContext() != null)
                            {
                                // Only the positive button launches the attachment; the negative
                                // button has no listener and just closes the dialog.
                                new AlertDialog.Builder(getActivityContext())
                                        .setMessage(
                                                PrtyInrcConstants.PRTY_INRC_LARGE_FILE_WARNING)
                                        .setTitle(
                                                PrtyInrcConstants.PRTY_INRC_LARGE_FILE_TITLE)
                                        .setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.prty_inrc_large_file_open),
                                                new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog, int id)
                                                    {
                                                        launchThumbnail(thumAttachURL);
                                                    }
                                                }).setNegativeButton(
                                                BaseApplicationSession.getInstance().getString(R.string.prty_inrc_large_file_cancel), null)
                                        .show();
                            }
                        } else
                        {
                            launchThumbnail(thumAttachURL);
                        }

                    } else
                    {
                        // With "Completed" but no URL nothing opens; the case is only logged.
                        Logger.eml("800000", "PrtyInrcGridViewAdapter - Thumbnail URL was null or empty", null);
                        //TODO: need to handle missing url - possibly add alert dialog
                    }
                } else
                {
                    // Every status other than "Completed", "Pending" and "Moved" falls through to
                    // the pending message as well.
                    if (thumAttachStatus.contentEquals("Pending"))
                    {
                        if (getActivityContext() != null)
                        {
                            DialogHelper
                                    .showAlertDialog(
                                            getActivityContext(),
                                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_unavailable_title),
                                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_pending_message), 0);
                        }
                    } else if (thumAttachStatus.contentEquals("Moved"))
                    {
                        if (getActivityContext() != null)
                        {
                            DialogHelper
                                    .showAlertDialog(
                                            getActivityContext(),
                                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_unavailable_title),
                                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_moved_message), 0);
                        }
                    } else
                    {
                        if (getActivityContext() != null)
                        {
                            DialogHelper
                                    .showAlertDialog(
                                            getActivityContext(),
                                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_unavailable_title),
                                            BaseApplicationSession.getInstance().getString(R.string.prty_inrc_attachment_pending_message), 0);
                        }
                    }
                }
            }
        }


        /**
         * Method to launch downloads or web pages
         *
         * @param thumAttachURL
         */
        private void launchThumbnail(String thumAttachURL)
        {
            // URLs containing the PDF launch marker are downloaded and opened as application/pdf;
            // all others load in the in-app web view.
            if (thumAttachURL.contains(PrtyInrcConstants.PDF_LAUNCH_URL))
            {
                if (getActivityContext() != null)
                {
                    // The intent is built on the application session but started from the activity
                    // context, so nothing launches when that context is null.
                    Intent viewFileIntent = new Intent(BaseApplicationSession.getInstance(), USAADownloadManager.class);
                    viewFileIntent.putExtra("UrlToDownload", thumAttachURL);
                    viewFileIntent.putExtra("ContentType", "application/pdf");
                    getActivityContext().startActivity(viewFileIntent);
                }
            } else
            {
                if (getActivityContext() != null)
                {
                    Intent webActivity = new Intent(BaseApplicationSession.getInstance(),
                            WebActivity.class);
                    // The URL is passed under the "RawUrl" extra for the web activity to load.
                    webActivity.putExtra("RawUrl", thumAttachURL);
                    getActivityContext().startActivity(webActivity);
                }
            }
        }
    }

}
