/*
 * Binds the child posts of a conversation to list rows that cannot be selected. Each row shows the
 * creator name, the time, a new-post marker, a member or representative icon, an optional
 * thumbs-up or thumbs-down feedback icon, the message text and a grid of attachment thumbnails.
 * The class overrides the base adapter's hooks for the row layout, holder creation, view lookup
 * and binding. Binding sizes each row's GridView from the screen width and gives it a fresh
 * thumbnail grid adapter. Every grid adapter receives the one thumbnail LruCache held here, and
 * notifyDataSetChanged(thumbnailMap) swaps that cache and rebinds the list.
 */
package com.callenix.mobile.android.app.pnc.claims;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.util.LruCache;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Adapter/Handler for Party Interaction Child Post Conversation list.
 */
public class PrtyInrcConversationListAdapter extends PrtyInrcBaseAdapter
{

    /**
     * The thumbnail cache passed to each grid adapter. It is replaced only through
     * notifyDataSetChanged(thumbnailMap).
     */
    private LruCache<String, HashMap<String, Bitmap>> mThumbnailMap;
    /**
     * Holds only the grid adapter created by the most recent populateListItemDataHolder call,
     * because each bind creates a new one and overwrites this field.
     */
    private PrtyInrcThumbnailGridAdapter mConversationImageGridAdapter = null;
    /**
     * The feedback icon's bottom padding in pixels, used only when a post has no message text.
     */
    private int mNoPostTextViewBottomPadding_px;
    
    /***
     * Creates the adapter for the child post conversation list.
     * 
     * @param activityContext
     *            - Activity/Application Context
     * @param conversationArrayList
     *            - Array list of the child posts to display
     * @param thumbnailMap
     *            - Cache of attachment thumbnails
     */
    public PrtyInrcConversationListAdapter(Context activityContext,
                                           ArrayList<ChildPost> conversationArrayList,
                                           LruCache<String, HashMap<String, Bitmap>> thumbnailMap)
    {
        // Assigns context and array list to default handler
        super(activityContext, conversationArrayList);
        // Keeps the caller's cache reference, so entries the caller adds to that cache become
        // visible to every grid adapter built later.
        this.mThumbnailMap = thumbnailMap;
        // Bottom padding of the feedback icon when the post has no text, converted from dp to px
        int noPostTextViewBottomPadding_dp = 8;
        float scale = BaseApplicationSession.getInstance().getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding to nearest through the +0.5 before truncation. At density
        // 2.0 this gives 8*2+0.5=16.5, so 16 px; at density 1.5 it gives 12.5, so 12 px.
        mNoPostTextViewBottomPadding_px = (int) (noPostTextViewBottomPadding_dp * scale + 0.5f);
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Every row reports itself disabled, so the list treats none of its items as clickable or
        // selectable.
        return false;
    }

    @Override
    protected int getListItemLayout()
    {
        // The row layout whose view ids are looked up in initializeListItemDataHolder.
        return R.layout.prty_inrc_conversation_adapter;
    }

    @Override
    protected ListItemDataHolder getListItemDataHolder()
    {
        // Must return PrtyInrcListDataHolder, because both initializeListItemDataHolder and
        // populateListItemDataHolder cast the holder to that type.
        return new PrtyInrcListDataHolder();
    }

    @Override
    protected void initializeListItemDataHolder(View listItemView, ListItemDataHolder listItemDataHolder)
    {
        PrtyInrcListDataHolder prtyInrcListDataHolder = (PrtyInrcListDataHolder) listItemDataHolder;

        prtyInrcListDataHolder.mConversationUserName = (TextView) listItemView.findViewById(R.id.prty_inrc_conversation_user_name_textview);
        prtyInrcListDataHolder.mConversationPost = (TextView) listItemView.findViewById(R.id.prty_inrc_conversation_post_textview);
        prtyInrcListDataHolder.mConversationIcon = (ImageView) listItemView.findViewById(R.id.prty_inrc_conversation_currentUser_imageview);
        prtyInrcListDataHolder.mConversationTS = (TextView) listItemView.findViewById(R.id.prty_inrc_conversation_timestamp_textview);

        prtyInrcListDataHolder.mRecentConversationIcon = (ImageView) listItemView.findViewById(R.id.prty_inrc_adapter_recent_conversation_imageview);

        prtyInrcListDataHolder.mConversationThumbnails = (GridView) listItemView.findViewById(R.id.prty_inrc_conversation_image_grid_layout);
        // Makes the grid non-focusable so this nested scrolling view does not take focus inside
        // the list row.
        prtyInrcListDataHolder.mConversationThumbnails.setFocusable(false);
        
        prtyInrcListDataHolder.mConversationFeedbackResponseDescription = (TextView)listItemView.findViewById(R.id.prty_inrc_conversation_feedback_response_description);
        prtyInrcListDataHolder.mConversationFeedbackResponseIcon = (ImageView)listItemView.findViewById(R.id.prty_inrc_conversation_feedback_response_icon_imageview);
    }
    
    @Override
    protected void populateListItemDataHolder(ListItemDataHolder listItemDataHolder, Object listObject)
    {
        PrtyInrcListDataHolder prtyInrcListDataHolder = (PrtyInrcListDataHolder) listItemDataHolder;

        // Every list object is cast to ChildPost, so any other element type in the list throws
        // ClassCastException here.
        prtyInrcListDataHolder.mConversationUserName.setText(((ChildPost) listObject).getCreatorName());
        prtyInrcListDataHolder.mConversationTS.setText(((ChildPost) listObject).getDateTime());

//        UTILIZED FOR NEW CHILD POST INDICATOR
        if (((ChildPost) listObject).getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
        {
            prtyInrcListDataHolder.mRecentConversationIcon.setVisibility(View.VISIBLE);
            prtyInrcListDataHolder.mRecentConversationIcon.setImageResource(R.drawable.usaa_icon_small11);
        }
        else if (!((ChildPost) listObject).getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
        {
            prtyInrcListDataHolder.mRecentConversationIcon.setVisibility(View.GONE);
        }

//        DETERMINE CURRENT USER ICON
        if (!((ChildPost) listObject).getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
        {
            prtyInrcListDataHolder.mConversationIcon.setImageResource(R.drawable.usaa_icon_rep);
        }
        else if (((ChildPost) listObject).getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
        {
            prtyInrcListDataHolder.mConversationIcon.setImageResource(R.drawable.usaa_icon_member);
        }
        
        boolean isPostFeedback=false;
        // The description view is hidden on every bind and is never shown anywhere in this class.
        prtyInrcListDataHolder.mConversationFeedbackResponseDescription.setVisibility(View.GONE);
        if (((ChildPost) listObject).getContextMap()!=null && ((ChildPost) listObject).getContextMap().get("claimFeedback")!=null){
            // Expects the "claimFeedback" entry to be a HashMap whose "response" value is a
            // String; any other type throws ClassCastException. Only "thumbUp" and "thumbDown", in
            // any case, set isPostFeedback, so any other response leaves the icon hidden.
            String feedBackResponseIcon = (String) ((HashMap)((ChildPost) listObject).getContextMap().get("claimFeedback")).get("response");
            if ("thumbUp".equalsIgnoreCase(feedBackResponseIcon)){
                isPostFeedback=true;
                prtyInrcListDataHolder.mConversationFeedbackResponseIcon.setImageResource(R.drawable.usaa_icon_thumb_up);
            }else if ("thumbDown".equalsIgnoreCase(feedBackResponseIcon)){
                isPostFeedback=true;
                prtyInrcListDataHolder.mConversationFeedbackResponseIcon.setImageResource(R.drawable.usaa_icon_thumb_down);
            }
        }
        
        if (isPostFeedback){
            if (StringFunctions.isNullOrEmpty(((ChildPost) listObject).getMsgTxt())){
                // With no message text, the post text view is gone (see below), so the icon gets
                // the extra bottom padding; a post that has text resets the padding to zero.
                prtyInrcListDataHolder.mConversationFeedbackResponseIcon.setPadding(0, 0, 0, mNoPostTextViewBottomPadding_px);
            }else{
                prtyInrcListDataHolder.mConversationFeedbackResponseIcon.setPadding(0, 0, 0, 0);
            }
            prtyInrcListDataHolder.mConversationFeedbackResponseIcon.setVisibility(View.VISIBLE);
        }else{
            prtyInrcListDataHolder.mConversationFeedbackResponseIcon.setVisibility(View.GONE);
        }

//        CONVERSATION CONTENT
        if (StringFunctions.isNullOrEmpty(((ChildPost) listObject).getMsgTxt()))
        {
            prtyInrcListDataHolder.mConversationPost.setVisibility(View.GONE);
        }
        else
        {
            prtyInrcListDataHolder.mConversationPost.setText(((ChildPost) listObject).getMsgTxt());
            prtyInrcListDataHolder.mConversationPost.setVisibility(View.VISIBLE);
        }

        // The grid is shown by default here and hidden again at the end if the post has no
        // attachments.
        prtyInrcListDataHolder.mConversationThumbnails.setVisibility(View.VISIBLE);

        WindowManager winManager = (WindowManager) BaseApplicationSession.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        Point size = new Point();
        // Measures the full width of the default display in pixels, not the width of the list
        // itself.
        display.getSize(size);

        int displayViewWidth = size.x;
        // Thumbnail cells are 75 dp high and 65 dp wide, converted to px and truncated. At density
        // 2.0 they are 150 px and 130 px.
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                BaseApplicationSession.getInstance().getResources().getDisplayMetrics());
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65,
                BaseApplicationSession.getInstance().getResources().getDisplayMetrics());

        // The number of whole columns that fit across the screen. For example, 720 px / 130 px = 5
        // columns.
        int maxAmtOfImages = (displayViewWidth / imageWidth);
        int conversationImageCount = 0;
        if (((ChildPost) listObject).getAttachs() != null && ((ChildPost) listObject).getAttachs().length > 0)
        {
            conversationImageCount = ((ChildPost) listObject).getAttachs().length;
        }

        // Size the thumbnail grid to fit all attachments
        if (conversationImageCount > 0)
        {
            if (conversationImageCount > maxAmtOfImages)
            {

                prtyInrcListDataHolder.mConversationThumbnails.setNumColumns(maxAmtOfImages);

                // Height is the row count rounded up, multiplied by the cell height. With 12
                // images and 5 columns, 12/5 = 2 rows give 300 px, and the remainder of 2 adds one
                // more row, for 450 px in total.
                int scrollHeight = (conversationImageCount / maxAmtOfImages) * imageHeight;

                if (conversationImageCount % maxAmtOfImages > 0)
                {
                    scrollHeight += imageHeight;
                }

                prtyInrcListDataHolder.mConversationThumbnails.getLayoutParams().height = scrollHeight;
            }

            // Up to one full row of attachments gets a single row's height. The column count stays
            // at the maximum, so a post with fewer images leaves empty columns.
            if ((conversationImageCount < maxAmtOfImages && conversationImageCount > 0)
                    || (conversationImageCount == maxAmtOfImages))
            {

                prtyInrcListDataHolder.mConversationThumbnails.setNumColumns(maxAmtOfImages);

                prtyInrcListDataHolder.mConversationThumbnails.getLayoutParams().height = imageHeight;
            }

            ArrayList childAttachList;
            // Copies the attachment array into a list for the grid adapter. If the activity
            // context is null, no adapter is set on this bind.
            childAttachList = new ArrayList(Arrays.asList(((ChildPost) listObject).getAttachs()));

            if (childAttachList != null && childAttachList.size() > 0 && getActivityContext() != null)
            {
                // Each bind builds a new grid adapter from the post timestamp, the attachments and
                // the current cache, then stores it in mConversationImageGridAdapter.
                mConversationImageGridAdapter = new PrtyInrcThumbnailGridAdapter(getActivityContext(),
                        ((ChildPost) listObject).getPostTS(), childAttachList,mThumbnailMap);
                prtyInrcListDataHolder.mConversationThumbnails.setAdapter(mConversationImageGridAdapter);
            }
        }

        if (conversationImageCount == 0)
        {
            // A post with no attachments, or with a null attachment array, hides the grid
            // entirely.
            prtyInrcListDataHolder.mConversationThumbnails.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Only delegates to the base implementation.
        super.notifyDataSetChanged();
    }
    
    public void notifyDataSetChanged(LruCache<String, HashMap<String, Bitmap>> thumbnailMap)
    {
        // Stores the new cache before the rebind, so grid adapters created during the rebind use
        // it. The call is forwarded directly only to the last-built grid adapter; the other rows
        // pick up the cache when they are bound again.
        this.mThumbnailMap = thumbnailMap;
        if (mConversationImageGridAdapter!=null){
            mConversationImageGridAdapter.notifyDataSetChanged(thumbnailMap);
        }
        
        notifyDataSetChanged();
    }

    /*****
     * Used to hold values from the view.
     */
    static class PrtyInrcListDataHolder extends ListItemDataHolder
    {

        public TextView mConversationUserName;
        public TextView mConversationPost;
        public ImageView mConversationIcon;
        public TextView mConversationTS;

        public ImageView mRecentConversationIcon;

        public GridView mConversationThumbnails;
        public TextView mConversationFeedbackResponseDescription;
        public ImageView mConversationFeedbackResponseIcon;
    }
}
