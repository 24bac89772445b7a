/*
 * Binds one claim conversation thread per list row: the top-level post plus at most its first two
 * replies, each with author, time, text, avatar, a "new" marker, a thumbs feedback icon and a grid
 * of attachment thumbnails. initializeListItemDataHolder looks up every view once into a
 * PrtyInrcListDataHolder, and populateListItemDataHolder fills that holder from a ParentPost on
 * each bind. Each thumbnail grid gets its own PrtyInrcThumbnailGridAdapter, which is registered in
 * mGridViewAdapters under its post's postTS. When bitmaps arrive, notifyDataSetChanged(imageKeys,
 * thumbnailMap) stores the shared cache, refreshes the matching grid adapters and then rebinds the
 * list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  Adapter to display claim conversation threads with their first two replies
 */
public class PrtyInrcThreadListAdapter extends PrtyInrcBaseAdapter
{

    /**
     * Holds the views of a single list item.
     */
    static class PrtyInrcListDataHolder extends ListItemDataHolder
    {
        /**
         * Shows the parent post's total reply count, which can be larger than the two replies this
         * row renders.
         */
        public TextView mCommentCount;
        /**
         * Looked up here but not read anywhere in this adapter.
         */
        public LinearLayout mPrtyInrcLayout;
        public TextView mConversationUserName;
        public TextView mConversationPost;
        public TextView mConversationTimeStamp;
        public ImageView mConversationIcon;
        public LinearLayout mMainCoversation;
        /**
         * Marker shown only when the parent post's new indicator matches
         * PrtyInrcConstants.NEW_CONVERSATION_ICON.
         */
        public ImageView mNewConversation;
        /**
         * Found inside the main conversation box rather than the whole row, and hidden while the
         * post is awaiting feedback.
         */
        public View mConversationReplyButton;
        public ImageView mFeedbackResponseIcon;
        public TextView mFeedbackResponseDescription;
        /**
         * Shown only while the parent post's claimFeedback context says feedback is awaited;
         * otherwise it is GONE.
         */
        public LinearLayout mProvideFeedbackLayout;
        /**
         * Always given the same visibility as mProvideFeedbackLayout.
         */
        public View mProvideFeedbackDivider;

        /**  COMMENT 1*/
        public LinearLayout mComment1Section;
        /**
         * The comment 1 views are filled from getChildPosts()[0] and the comment 2 views from
         * getChildPosts()[1]; replies past the second are never rendered.
         */
        public TextView mComment1UserName;
        public ImageView mComment1Icon;
        public ImageView mNewComment1Icon;
        public TextView mComment1TimeStamp;
        public TextView mComment1Post;

        /**  COMMENT 2*/
        public LinearLayout mComment2Section;
        public TextView mComment2UserName;
        public ImageView mComment2Icon;
        public ImageView mNewComment2Icon;
        public TextView mComment2TimeStamp;
        public TextView mComment2Post;
        
        /** Used for displaying main conversation images **/
        public GridView mConversationThumbnails;
        
        /** Used for displaying comment 1 images **/
        public GridView mComment1Thumbnails;
        
        /** Used for displaying comment 2 images **/
        public GridView mComment2Thumbnails;
        
        /**
         * Shows a thumbs up or thumbs down only when reply 1's claimFeedback response is one of
         * those two values, and is GONE otherwise.
         */
        public ImageView mComment1FeedbackResponseIcon;
        
        /**
         * Same rule as the comment 1 icon, applied to reply 2.
         */
        public ImageView mComment2FeedbackResponseIcon;
    }

    // thumbnail bitmaps cache handed to the grid adapters
    private LruCache<String, HashMap<String, Bitmap>> mThumbnailMap;

    // thumbnail grid adapters keyed by their post's postTS
    private HashMap<String, PrtyInrcThumbnailGridAdapter> mGridViewAdapters = new HashMap<String, PrtyInrcThumbnailGridAdapter>();

    /**
     * Constructs a PrtyInrcThreadListAdapter
     *
     * @param activityContext context from the activity
     * @param listObjects objects to add to the list
     */
    public PrtyInrcThreadListAdapter(Context activityContext, ArrayList listObjects)
    {
        // Only forwards to the base adapter; the thumbnail cache stays null until
        // notifyDataSetChanged(imageKeys, thumbnailMap) first supplies one.
        super(activityContext, listObjects);
    }

    
    /**
     * Every row inflates this layout, so each id looked up in initializeListItemDataHolder must
     * exist in it, or the field stays null and the first call on it throws.
     */
    @Override
    protected int getListItemLayout()
    {
        return R.layout.pnc_claims_main_list_item;
    }

    
    /**
     * Runs once per inflated row and caches the view references, so populateListItemDataHolder
     * never has to search the view tree.
     */
    @Override
    protected void initializeListItemDataHolder(View listItemView, ListItemDataHolder listItemDataHolder)
    {
        // Cast the data holder to this class's type
        PrtyInrcListDataHolder prtyInrcListDataHolder = (PrtyInrcListDataHolder) listItemDataHolder;

        // Initialize the TextViews and Linear layout
        prtyInrcListDataHolder.mCommentCount = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment_number);
        // Each lookup below casts the view to the type its field declares, so changing a widget's
        // type in the layout means changing the matching cast and field.
        prtyInrcListDataHolder.mPrtyInrcLayout = (LinearLayout) listItemView.findViewById(R.id.pnc_claims_list_main_part);
        prtyInrcListDataHolder.mConversationUserName = (TextView) listItemView.findViewById(R.id.pnc_claims_main_conversation_username);
        prtyInrcListDataHolder.mConversationPost = (TextView) listItemView.findViewById(R.id.pnc_claims_main_conversation);
        prtyInrcListDataHolder.mConversationTimeStamp = (TextView) listItemView.findViewById(R.id.pnc_claims_main_conversation_timestamp);
        prtyInrcListDataHolder.mConversationIcon = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_conversation_user_image);
        prtyInrcListDataHolder.mMainCoversation = (LinearLayout) listItemView.findViewById(R.id.pnc_claims_main_conversation_box);
        prtyInrcListDataHolder.mConversationThumbnails = (GridView) listItemView.findViewById(R.id.pnc_claims_main_conversation_thumbnails);
        // Keeping the embedded grids and the reply button unfocusable lets the list row itself
        // take focus and item clicks; a focusable child inside a list row stops the row from
        // receiving them.
        prtyInrcListDataHolder.mConversationThumbnails.setFocusable(false);
        prtyInrcListDataHolder.mNewConversation = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_conversation_new);
        // Searching inside the main conversation box makes the id resolve to the reply button of
        // the parent post, not to any view elsewhere in the row that uses the same id.
        prtyInrcListDataHolder.mConversationReplyButton = prtyInrcListDataHolder.mMainCoversation.findViewById(R.id.pnc_claims_main_conversation_reply);
        prtyInrcListDataHolder.mConversationReplyButton.setFocusableInTouchMode(false);
        prtyInrcListDataHolder.mConversationReplyButton.setFocusable(false);
        // The description text is never set here; populateListItemDataHolder only toggles its
        // visibility together with the response icon.
        prtyInrcListDataHolder.mFeedbackResponseDescription = (TextView)listItemView.findViewById(R.id.pnc_claims_feedback_response_description);
        prtyInrcListDataHolder.mFeedbackResponseIcon = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_conversation_feedback_response);
        prtyInrcListDataHolder.mProvideFeedbackLayout = (LinearLayout)listItemView.findViewById(R.id.pnc_claims_feedback_layout);
        prtyInrcListDataHolder.mProvideFeedbackDivider = listItemView.findViewById(R.id.pnc_claims_feedback_divider);
        
        // Initialize the LinearLayout, TextViews, and ImageViews for the TWO POSSIBLE COMMENTS
        prtyInrcListDataHolder.mComment1FeedbackResponseIcon = (ImageView)listItemView.findViewById(R.id.pnc_claims_comment1_feedback_response);
        prtyInrcListDataHolder.mComment2FeedbackResponseIcon = (ImageView)listItemView.findViewById(R.id.pnc_claims_comment2_feedback_response);
        prtyInrcListDataHolder.mComment1Icon = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_comment_1_user_image);
        prtyInrcListDataHolder.mComment1Section = (LinearLayout) listItemView.findViewById(R.id.pnc_claims_comment1);
        prtyInrcListDataHolder.mComment1TimeStamp = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment1_timestamp);
        prtyInrcListDataHolder.mComment1UserName = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment1_username);
        prtyInrcListDataHolder.mComment1Post = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment1);
        prtyInrcListDataHolder.mComment1Thumbnails = (GridView)listItemView.findViewById(R.id.pnc_claims_main_comment1_thumbnails);
        // Same focus rule as the main grid, for the same reason.
        prtyInrcListDataHolder.mComment1Thumbnails.setFocusable(false);
        prtyInrcListDataHolder.mNewComment1Icon = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_comment1_new);
        prtyInrcListDataHolder.mComment2Icon = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_comment_2_user_image);
        prtyInrcListDataHolder.mComment2Section = (LinearLayout) listItemView.findViewById(R.id.pnc_claims_comment2);
        prtyInrcListDataHolder.mComment2TimeStamp = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment2_timestamp);
        prtyInrcListDataHolder.mComment2UserName = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment2_username);
        prtyInrcListDataHolder.mComment2Post = (TextView) listItemView.findViewById(R.id.pnc_claims_main_comment2);
        prtyInrcListDataHolder.mComment2Thumbnails = (GridView)listItemView.findViewById(R.id.pnc_claims_main_comment2_thumbnails);
        prtyInrcListDataHolder.mComment2Thumbnails.setFocusable(false);
        prtyInrcListDataHolder.mNewComment2Icon = (ImageView) listItemView.findViewById(R.id.pnc_claims_main_comment2_new);
    }

    
    /**
     * Expects listObject to be a ParentPost and casts it again on each access. The parent post
     * sections are filled first, then replies 1 and 2, then the thumbnail grids are sized and
     * given adapters. Most views get an explicit VISIBLE or GONE on every call, so nothing from an
     * earlier bind of the same holder remains.
     */
    @Override
    protected void populateListItemDataHolder(ListItemDataHolder listItemDataHolder, Object listObject)
    {
        // Cast the data holder to this class's type
        PrtyInrcListDataHolder prtyInrcListDataHolder = (PrtyInrcListDataHolder) listItemDataHolder;

        // Author name and time stamp are set without any null or empty check, unlike the message
        // text further down.
        prtyInrcListDataHolder.mConversationUserName.setText(((ParentPost) listObject).getCreatorName());
        prtyInrcListDataHolder.mConversationTimeStamp.setText(((ParentPost) listObject).getDateTime());
        // Made visible first because the awaiting-feedback branch below may hide it, and a holder
        // bound again must not keep it hidden for a post that is not awaiting feedback.
        prtyInrcListDataHolder.mConversationReplyButton.setVisibility(View.VISIBLE);
        // isPostFeedback records that the feedback views were handled by the claimFeedback branch;
        // isPostFeedbackResponse records that a thumbs response should be shown.
        boolean isPostFeedback = false;
        boolean isPostFeedbackResponse = false;
        
        // The nested map under the claimFeedback key is read only when both the context map and
        // that entry exist; a post without them falls through to the hide-everything case below.
        if (null != ((ParentPost) listObject).getContextMap() && null != ((ParentPost) listObject).getContextMap().get("claimFeedback")) {
            HashMap<String, String> feedbackMap  = ((ParentPost) listObject).getContextMap().get("claimFeedback");
            // equalsIgnoreCase on the string literal returns false for a missing key, so a null
            // indicator or response is handled like any other non-matching value.
            final String awaitingFeedbackInd = feedbackMap.get("awaitingFeedbackInd");
            final String feedBackResponseIcon = feedbackMap.get("response");
            
            // The awaiting flag takes priority: a post with awaitingFeedbackInd "Y" shows the
            // provide-feedback prompt even when it also carries a response.
            if("Y".equalsIgnoreCase(awaitingFeedbackInd)) {
                // Waiting for feedback: hide feedback response and reply button, show provide feedback layout
                isPostFeedback = true;
                prtyInrcListDataHolder.mFeedbackResponseDescription.setVisibility(View.GONE);
                prtyInrcListDataHolder.mFeedbackResponseIcon.setVisibility(View.GONE);
                prtyInrcListDataHolder.mConversationReplyButton.setVisibility(View.GONE);
                prtyInrcListDataHolder.mProvideFeedbackLayout.setVisibility(View.VISIBLE);
                prtyInrcListDataHolder.mProvideFeedbackDivider.setVisibility(View.VISIBLE);
            } else if("thumbUp".equalsIgnoreCase(feedBackResponseIcon)) {
                // For thumbUp or thumbDown only the drawable is chosen here; the visibility switch
                // further down makes it appear.
                isPostFeedback = true;
                isPostFeedbackResponse = true;
                prtyInrcListDataHolder.mFeedbackResponseIcon.setImageResource(R.drawable.blue_thumbs_up);
            } else if("thumbDown".equalsIgnoreCase(feedBackResponseIcon)) {
                isPostFeedback = true;
                isPostFeedbackResponse = true;
                prtyInrcListDataHolder.mFeedbackResponseIcon.setImageResource(R.drawable.blue_thumbs_down);
            }
        }
        
        
        // Three outcomes: a post with no recognised feedback state hides all feedback views; a
        // post with a response shows the icon and description; a post awaiting feedback matches
        // neither branch because its visibilities were already set above.
        if(!isPostFeedback) {
            // Hide feedback response and provide feedback layout
            prtyInrcListDataHolder.mFeedbackResponseDescription.setVisibility(View.GONE);
            prtyInrcListDataHolder.mFeedbackResponseIcon.setVisibility(View.GONE);
            prtyInrcListDataHolder.mProvideFeedbackLayout.setVisibility(View.GONE);
            prtyInrcListDataHolder.mProvideFeedbackDivider.setVisibility(View.GONE);
        } else if(isPostFeedbackResponse) {
            // Show feedback response, hide provide feedback layout
            prtyInrcListDataHolder.mFeedbackResponseDescription.setVisibility(View.VISIBLE);
            // Description and icon become visible together, so the description text stays in the
            // layout's static form.
            prtyInrcListDataHolder.mFeedbackResponseIcon.setVisibility(View.VISIBLE);
            prtyInrcListDataHolder.mProvideFeedbackLayout.setVisibility(View.GONE);
            prtyInrcListDataHolder.mProvideFeedbackDivider.setVisibility(View.GONE);
        }
        
        // Set Message Text Value
        if(StringFunctions.isNullOrEmpty((((ParentPost) listObject).getMsgTxt()))){
            // A null or empty message hides the text view instead of leaving an empty gap, so a
            // post made only of attachments shows just its thumbnails.
            prtyInrcListDataHolder.mConversationPost.setVisibility(View.GONE);
        } else {
            prtyInrcListDataHolder.mConversationPost.setText(((ParentPost) listObject).getMsgTxt());
            prtyInrcListDataHolder.mConversationPost.setVisibility(View.VISIBLE);
        }
        
        // The comparison ignores case, and every icon type other than MEMBER_ICON, including
        // unknown ones, gets the agent avatar.
        if (((ParentPost) listObject).getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
        {
            // set user image to member_icon
            prtyInrcListDataHolder.mConversationIcon.setImageResource(R.drawable.pnc_claims_avatar_member);
        }
        else if (!((ParentPost) listObject).getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
        {
            // set user image to agent_icon
            prtyInrcListDataHolder.mConversationIcon.setImageResource(R.drawable.pnc_claims_avatar_agent);

        }
        // The marker is visible only for a case-insensitive match with NEW_CONVERSATION_ICON; any
        // other value hides it.
        if (((ParentPost) listObject).getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
        {
            // set new conversation icon to make visible
            prtyInrcListDataHolder.mNewConversation.setVisibility(View.VISIBLE);
            prtyInrcListDataHolder.mNewConversation.setImageResource(R.drawable.pnc_claims_highlight_button_image);

        }
        else if (!((ParentPost) listObject).getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
        {
            // hide new conversation icon
            prtyInrcListDataHolder.mNewConversation.setVisibility(View.GONE);

        }

        // The count view is only changed inside the try, so the catch is the one place where a
        // parse failure is turned into a hidden count.
        try
        {
            // childCount is a string. "1" shows "1 Reply", "3" shows "3 Replies", and "0" hides
            // the count. A negative value leaves the view as it was, while a non-numeric value
            // hides the count and logs. The count can be larger than the two child posts shown.
            int commentCount = Integer.parseInt(((ParentPost) listObject).getChildCount());
            // The three checks are separate ifs but cannot overlap, so at most one of them runs
            // for any parsed value.
            if (commentCount > 1)
            {
                // set comment count text to total comments
                prtyInrcListDataHolder.mCommentCount.setVisibility(View.VISIBLE);
                prtyInrcListDataHolder.mCommentCount.setText(commentCount + " Replies");
            }
            if (commentCount == 1)
            {
                // set comment count text to total comments
                prtyInrcListDataHolder.mCommentCount.setVisibility(View.VISIBLE);
                prtyInrcListDataHolder.mCommentCount.setText(commentCount + " Reply");
            }

            if (commentCount == 0)
            {
                // set comments count layout to gone
                prtyInrcListDataHolder.mCommentCount.setVisibility(View.GONE);
            }
        }
         catch (NumberFormatException nfE)
        {
            // Hiding on failure keeps a count from an earlier bind of this holder from showing for
            // a post whose count cannot be read.
            prtyInrcListDataHolder.mCommentCount.setVisibility(View.GONE);
            // Logs the parse failure with the exception; binding continues with the replies and
            // thumbnails.
            Logger.eml("800000", "PrtyInrcThreadListAdapter - Unable to retrieve or parse post count", nfE);
        }

        // A null array and an empty array both end with comment 1 hidden, through the two else
        // branches below.
        if (((ParentPost) listObject).getChildPosts() != null)
        {
            // if childpost exists

            if (((ParentPost) listObject).getChildPosts().length > 0)
            {
                // Reply 1 is bound from index 0, which the length check above makes valid.
                prtyInrcListDataHolder.mComment1Section.setVisibility(View.VISIBLE);
                // set name for comment 1
                prtyInrcListDataHolder.mComment1UserName.setText(((ParentPost) listObject).getChildPosts()[0].getCreatorName());
                prtyInrcListDataHolder.mComment1TimeStamp.setText(((ParentPost) listObject).getChildPosts()[0].getDateTime());
                
                // Replies only show a response icon; they have no awaiting-feedback state and no
                // provide-feedback prompt.
                boolean isComment1Feedback = false;
                
                // Same null-safe lookup of the nested claimFeedback map as the parent post,
                // applied to reply 1.
                if(null != ((ParentPost) listObject).getChildPosts()[0].getContextMap() && null != ((ParentPost) listObject).getChildPosts()[0].getContextMap().get("claimFeedback")) {
                    final HashMap<String, String> feedbackMap  = ((ParentPost) listObject).getChildPosts()[0].getContextMap().get("claimFeedback");
                    final String feedBackResponseIcon = feedbackMap.get("response");
                    
                    // thumbUp and thumbDown are matched without regard to case; any other
                    // response, or none, leaves the flag false.
                    if("thumbUp".equalsIgnoreCase(feedBackResponseIcon)) {
                        isComment1Feedback = true;
                        prtyInrcListDataHolder.mComment1FeedbackResponseIcon.setImageResource(R.drawable.blue_thumbs_up);
                    } else if("thumbDown".equalsIgnoreCase(feedBackResponseIcon)) {
                        isComment1Feedback = true;
                        prtyInrcListDataHolder.mComment1FeedbackResponseIcon.setImageResource(R.drawable.blue_thumbs_down);
                    }
                }
                
                // The icon gets an explicit visibility either way, so a response image from an
                // earlier bind does not show for a reply that has none.
                if(isComment1Feedback) {
                    prtyInrcListDataHolder.mComment1FeedbackResponseIcon.setVisibility(View.VISIBLE);
                } else {
                    prtyInrcListDataHolder.mComment1FeedbackResponseIcon.setVisibility(View.GONE);
                }
              
                // Set Message Text Value
                if(StringFunctions.isNullOrEmpty((((ParentPost) listObject).getChildPosts()[0]).getMsgTxt())) {
                    // An empty reply text hides its view the same way as the parent post's text.
                    prtyInrcListDataHolder.mComment1Post.setVisibility(View.GONE);
                } else {
                    prtyInrcListDataHolder.mComment1Post.setText((((ParentPost) listObject).getChildPosts()[0]).getMsgTxt());
                    prtyInrcListDataHolder.mComment1Post.setVisibility(View.VISIBLE);
                }
                
                // Same avatar rule as the parent post: only MEMBER_ICON gets the member avatar,
                // everything else the agent one.
                if (((ParentPost) listObject).getChildPosts()[0].getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
                {
                    prtyInrcListDataHolder.mComment1Icon.setImageResource(R.drawable.pnc_claims_avatar_member);
                }
                else if (!((ParentPost) listObject).getChildPosts()[0].getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
                {
                    prtyInrcListDataHolder.mComment1Icon.setImageResource(R.drawable.pnc_claims_avatar_agent);

                }
                // Same new-marker rule as the parent post, applied to reply 1.
                if (((ParentPost) listObject).getChildPosts()[0].getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
                {
                    // set new conversation icon for comment1 to visible
                    prtyInrcListDataHolder.mNewComment1Icon.setVisibility(View.VISIBLE);
                    prtyInrcListDataHolder.mNewComment1Icon.setImageResource(R.drawable.pnc_claims_highlight_button_image);

                }
                else if (!((ParentPost) listObject).getChildPosts()[0].getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
                {
                    prtyInrcListDataHolder.mNewComment1Icon.setVisibility(View.GONE);
                }
                // END COMMENT 1 SECTION
            }
            else
            {
                // hide comment 1
                prtyInrcListDataHolder.mComment1Section.setVisibility(View.GONE);
            }
        }
        else
        {
            // hide comment 1
            prtyInrcListDataHolder.mComment1Section.setVisibility(View.GONE);
        }
        // Reply 2 needs at least two child posts; with exactly one, comment 1 shows and comment 2
        // is hidden.
        if (((ParentPost) listObject).getChildPosts() != null && ((ParentPost) listObject).getChildPosts().length >= 2)
        {
            // set name for comment 2
            prtyInrcListDataHolder.mComment2Section.setVisibility(View.VISIBLE);
            prtyInrcListDataHolder.mComment2UserName.setText(((ParentPost) listObject).getChildPosts()[1].getCreatorName());
            prtyInrcListDataHolder.mComment2TimeStamp.setText(((ParentPost) listObject).getChildPosts()[1].getDateTime());
           
            // Mirrors the comment 1 feedback handling, with getChildPosts()[1] and the comment 2
            // views.
            boolean isComment2Feedback = false;
            
            // Null checks on the context map and its claimFeedback entry keep a reply without
            // feedback data from failing the bind.
            if(null != ((ParentPost) listObject).getChildPosts()[1].getContextMap() && null != ((ParentPost) listObject).getChildPosts()[1].getContextMap().get("claimFeedback")) {
                final HashMap<String, String> feedbackMap  = ((ParentPost) listObject).getChildPosts()[1].getContextMap().get("claimFeedback");
                final String feedBackResponseIcon = feedbackMap.get("response");
                
               if("thumbUp".equalsIgnoreCase(feedBackResponseIcon)) {
                   isComment2Feedback = true;
                   prtyInrcListDataHolder.mComment2FeedbackResponseIcon.setImageResource(R.drawable.blue_thumbs_up);
               } else if("thumbDown".equalsIgnoreCase(feedBackResponseIcon)) {
                   isComment2Feedback = true;
                   prtyInrcListDataHolder.mComment2FeedbackResponseIcon.setImageResource(R.drawable.blue_thumbs_down);
               }
            }
            
            // Explicit visibility on both paths so a reused holder never carries over reply 2's
            // earlier icon.
            if(isComment2Feedback) {
                prtyInrcListDataHolder.mComment2FeedbackResponseIcon.setVisibility(View.VISIBLE);
            } else {
                prtyInrcListDataHolder.mComment2FeedbackResponseIcon.setVisibility(View.GONE);
            }
            
            // Set Message Text Value
            if(StringFunctions.isNullOrEmpty((((ParentPost) listObject).getChildPosts()[1]).getMsgTxt())) { 
                // Reply 2 text follows the same hide-when-empty rule as the other posts.
                prtyInrcListDataHolder.mComment2Post.setVisibility(View.GONE);
            } else {
                prtyInrcListDataHolder.mComment2Post.setText((((ParentPost) listObject).getChildPosts()[1]).getMsgTxt());
                prtyInrcListDataHolder.mComment2Post.setVisibility(View.VISIBLE);
            }
            
            // Avatar choice for reply 2 uses the same case-insensitive MEMBER_ICON test.
            if (((ParentPost) listObject).getChildPosts()[1].getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
            {
                prtyInrcListDataHolder.mComment2Icon.setImageResource(R.drawable.pnc_claims_avatar_member);
            }
            else if (!((ParentPost) listObject).getChildPosts()[1].getIconType().equalsIgnoreCase(PrtyInrcConstants.MEMBER_ICON))
            {
                prtyInrcListDataHolder.mComment2Icon.setImageResource(R.drawable.pnc_claims_avatar_agent);

            }
            // New marker for reply 2, with the same matching rule as the other two posts.
            if (((ParentPost) listObject).getChildPosts()[1].getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
            {
                // set new conversation icon for comment2 to visible
                prtyInrcListDataHolder.mNewComment2Icon.setVisibility(View.VISIBLE);
                prtyInrcListDataHolder.mNewComment2Icon.setImageResource(R.drawable.pnc_claims_highlight_button_image);
            }
            else if (!((ParentPost) listObject).getChildPosts()[1].getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON))
            {
                prtyInrcListDataHolder.mNewComment2Icon.setVisibility(View.GONE);
            }

        }
        else
        {
            // remove comment2 section from view completely
            prtyInrcListDataHolder.mComment2Section.setVisibility(View.GONE);
        }
        
        /** BIND IMAGES/THUMBNAILS */
        WindowManager windowManager = (WindowManager)BaseApplicationSession.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // The screen width is read in pixels from the default display through the application-wide
        // session rather than the activity context.
        Display disp = windowManager.getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        // Only the width is used, because the grids wrap horizontally and grow downward.
        int screenWidth = point.x;
        
        // convert thumbnail height from dp to pixels
        int imageHeight = 75;
        // applyDimension multiplies dp by the display density and the cast drops the fraction; at
        // density 2.0 the 75 dp height becomes 150 px and the 65 dp width below becomes 130 px.
        imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, BaseApplicationSession.getInstance().getResources().getDisplayMetrics());
      
        // convert thumbnail width from dp to pixels
        int imageWidth = 65;
        // Each thumbnail cell is taken as this wide when working out how many columns fit.
        imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidth, BaseApplicationSession.getInstance().getResources().getDisplayMetrics());
       
        
        // convert comment padding from dp to pixels
        int commentWidth = 30;
        // Pixels taken off the screen width before fitting reply thumbnails; reply grids get fewer
        // usable pixels than the main one (30 dp against 15 dp).
        commentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, commentWidth, BaseApplicationSession.getInstance().getResources().getDisplayMetrics());
                
         // convert main conversation padding from dp to pixels
         int mainWidth = 15;
         // Pixels taken off the screen width before fitting the main conversation's thumbnails.
         mainWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mainWidth, BaseApplicationSession.getInstance().getResources().getDisplayMetrics());
         
       
        // A count stays 0 when its post has no attachments, and the sizing blocks below skip any
        // grid whose count is 0.
        int mainConversationNumOfImages = 0;
        int comment1NumOfImages = 0;
        int comment2NumOfImages = 0;
        
        // Each grid is hidden first and shown again only if its post has attachments, so a holder
        // bound again never keeps thumbnails from a different post.
        prtyInrcListDataHolder.mConversationThumbnails.setVisibility(View.GONE);
        if (((ParentPost) listObject).getAttachs() != null && ((ParentPost) listObject).getAttachs().length > 0) {
        	// get number of calculated thumbnail images
        	prtyInrcListDataHolder.mConversationThumbnails.setVisibility(View.VISIBLE);
        	mainConversationNumOfImages = ((ParentPost) listObject).getAttachs().length;
        }
        
         // COMMENT 1 
        prtyInrcListDataHolder.mComment1Thumbnails.setVisibility(View.GONE);
        // The reply must exist and have a non-empty attachment array before its grid is shown and
        // its count taken.
        if (((ParentPost) listObject).getChildPosts() != null && ((ParentPost) listObject).getChildPosts().length > 0 && ((ParentPost) listObject).getChildPosts()[0].getAttachs() != null && ((ParentPost) listObject).getChildPosts()[0].getAttachs().length > 0) {
            	// get number of calculated thumbnail images
        	prtyInrcListDataHolder.mComment1Thumbnails.setVisibility(View.VISIBLE);
        	comment1NumOfImages = ((ParentPost) listObject).getChildPosts()[0].getAttachs().length;
        }
        
         // COMMENT 2 
        prtyInrcListDataHolder.mComment2Thumbnails.setVisibility(View.GONE);
        // Same test for the second reply, which needs at least two child posts.
        if (((ParentPost) listObject).getChildPosts() != null && ((ParentPost) listObject).getChildPosts().length >= 2 && ((ParentPost) listObject).getChildPosts()[1].getAttachs() != null && ((ParentPost) listObject).getChildPosts()[1].getAttachs().length > 0) {
            	// get number of calculated thumbnail images
        	prtyInrcListDataHolder.mComment2Thumbnails.setVisibility(View.VISIBLE);
        	comment2NumOfImages = ((ParentPost) listObject).getChildPosts()[1].getAttachs().length; 
        }
        
        // divide by the image width so we get number of columns in each row
        int numOfImagesFitOnScreen = (screenWidth - mainWidth) / imageWidth;
        // Integer division gives whole columns. At 1080 px wide and density 3.0 the cell is 195
        // px, so the main grid fits (1080 - 45) / 195 = 5 columns and reply grids fit (1080 - 90)
        // / 195 = 5.
        int numOfCommentImagesFitOnScreen = (screenWidth - commentWidth) / imageWidth;
        
        
        // The grid is sized through its layout params to exactly the cells it holds, so its full
        // height is laid out inside the list row.
        if (mainConversationNumOfImages > 0) {
        	// More images than fit in a row: the grid uses the maximum columns and wraps into
        	// extra rows.
        	if (mainConversationNumOfImages > numOfImagesFitOnScreen) {
        		 prtyInrcListDataHolder.mConversationThumbnails.setNumColumns(numOfImagesFitOnScreen);
        		 // Rows are full rows plus one for a remainder; 7 images in 5 columns give 1 full
        		 // row and remainder 2, so the height is 2 × 225 = 450 px at density 3.0.
        		 int rows = (mainConversationNumOfImages / numOfImagesFitOnScreen);
                 int tempHeight = rows * imageHeight;
                 // The partial last row still needs a whole cell height, or its thumbnails would
                 // be cut off.
                 if ((mainConversationNumOfImages % numOfImagesFitOnScreen) > 0) {
                	 tempHeight = tempHeight + imageHeight;
                 }
                 
                 // total gridview width should be image width times grid columns
                 int tempWidth = numOfImagesFitOnScreen * imageWidth;
                 
                 // adjust the height of the grid view as a result of the number of rows calculated above
                 prtyInrcListDataHolder.mConversationThumbnails.getLayoutParams().height = tempHeight;
                 // adjust the width of the grid view
                 prtyInrcListDataHolder.mConversationThumbnails.getLayoutParams().width = tempWidth;
        	}
        	// Images that fit in one row get exactly one column each and a single-row height; 3
        	// images at 195 px make the grid 585 px wide and 225 px high.
        	if ((mainConversationNumOfImages < numOfImagesFitOnScreen && mainConversationNumOfImages > 0) || (mainConversationNumOfImages == numOfImagesFitOnScreen)) {
        		 prtyInrcListDataHolder.mConversationThumbnails.setNumColumns(mainConversationNumOfImages);
                 // adjust the width of the grid view to number of images times the size of the image
        		 int tempWidth = mainConversationNumOfImages * imageWidth;
        		 // adjust the height of the grid view to be the height of 1 image
                 prtyInrcListDataHolder.mConversationThumbnails.getLayoutParams().height = imageHeight;
                 // Width matches the image count so a short row does not stretch across the
                 // screen.
                 prtyInrcListDataHolder.mConversationThumbnails.getLayoutParams().width = tempWidth;
        	}
        	
        	// if attachments are not null
        	if (((ParentPost) listObject).getAttachs() != null) {
        		// The attachment array is copied into a new list for the grid adapter.
        		ArrayList<Attach> mainAttachList = new ArrayList<Attach>(Arrays.asList(((ParentPost) listObject).getAttachs()));
        		if ((mainAttachList != null || mainAttachList.size() > 0)) {
        			// The grid adapter is built only while an activity context is available;
        			// without one the grid stays visible and sized but gets no new adapter.
        			if (getActivityContext() != null) {
        				 // The adapter gets the post's postTS, the attachments and whatever cache
        				 // mThumbnailMap holds at this moment, which is null before the first
        				 // cache update.
        				 PrtyInrcThumbnailGridAdapter mClaimsConversationGridAdapter = new PrtyInrcThumbnailGridAdapter(getActivityContext(), ((ParentPost) listObject).getPostTS(), mainAttachList, mThumbnailMap);
                   	     prtyInrcListDataHolder.mConversationThumbnails.setAdapter(mClaimsConversationGridAdapter);
                   	     
                   	     // The adapter is registered under its postTS so a later bitmap update for
                   	     // that post can reach it; a later bind of a post with the same postTS
                   	     // replaces the earlier entry.
                   	     if (((ParentPost) listObject).getPostTS() != null && mClaimsConversationGridAdapter != null) {
                   	    	 // register the grid adapter under its postTS
                   	    	 mGridViewAdapters.put(((ParentPost) listObject).getPostTS(), mClaimsConversationGridAdapter);
                   	     } 
            		}
        		}
        	}
        }

        // Reply 1 grid sizing follows the main grid's rules but uses
        // numOfCommentImagesFitOnScreen.
        if (comment1NumOfImages > 0) {
        	// The else-if here and the separate if used for the main grid behave the same, since
        	// the two conditions never hold together.
        	if (comment1NumOfImages > numOfCommentImagesFitOnScreen)
        	{
        		 prtyInrcListDataHolder.mComment1Thumbnails.setNumColumns(numOfCommentImagesFitOnScreen);
        		 int comment1rows = (comment1NumOfImages / numOfCommentImagesFitOnScreen);
                 int tempHeight = comment1rows * imageHeight;
                 if ((comment1NumOfImages % numOfCommentImagesFitOnScreen) > 0) {
                	 tempHeight = tempHeight + imageHeight;
                 }
                 
                 // total gridview width should be image width times grid columns
                 int tempWidth = numOfCommentImagesFitOnScreen * imageWidth;
                 // adjust the height of the grid view as a result of the number of rows calculated above
                 prtyInrcListDataHolder.mComment1Thumbnails.getLayoutParams().height = tempHeight;
                 // The width is set to the full row of columns so the cells line up against the
                 // reply's indentation.
                 prtyInrcListDataHolder.mComment1Thumbnails.getLayoutParams().width = tempWidth;
        		
        	} else if (comment1NumOfImages < numOfCommentImagesFitOnScreen && comment1NumOfImages > 0 ||  comment1NumOfImages == numOfCommentImagesFitOnScreen) {
        		// number of comment images is not more than the amount that can fit to the screen
        		 prtyInrcListDataHolder.mComment1Thumbnails.setNumColumns(comment1NumOfImages);
                 // adjust the width of the grid view to number of images times the size of the image
                 int tempWidth = comment1NumOfImages * imageWidth;
                 // adjust the height of the grid view to be the height of 1 image
                 prtyInrcListDataHolder.mComment1Thumbnails.getLayoutParams().height = imageHeight;
                 prtyInrcListDataHolder.mComment1Thumbnails.getLayoutParams().width = tempWidth;
        	} 
        	
        	// Index 0 is valid here because comment1NumOfImages is above 0 only when a first reply
        	// with attachments exists.
        	if (((ParentPost) listObject).getChildPosts()[0].getAttachs() != null) {
        		// Copy of reply 1's attachments handed to its own grid adapter.
        		ArrayList<Attach> comment1AttachList = new ArrayList<Attach>(Arrays.asList(((ParentPost) listObject).getChildPosts()[0].getAttachs()));
        		if (comment1AttachList != null) {
        			if (getActivityContext() != null) {
        				 // Each reply gets a separate adapter keyed by the reply's own postTS, not
        				 // the parent's, so its images can be refreshed on their own.
        				 PrtyInrcThumbnailGridAdapter mClaimsComment1GridAdapter = new PrtyInrcThumbnailGridAdapter(getActivityContext(), ((ParentPost) listObject).getChildPosts()[0].getPostTS(), comment1AttachList, mThumbnailMap);
                   	     prtyInrcListDataHolder.mComment1Thumbnails.setAdapter(mClaimsComment1GridAdapter);
                   	     
                   	     // Registering under the reply's postTS lets
                   	     // notifyDataSetChanged(imageKeys, ...) target this grid alone.
                   	     if (((ParentPost) listObject).getChildPosts()[0].getPostTS() != null && mClaimsComment1GridAdapter != null) {
                   	    	 // register the grid adapter under its postTS
                   	    	 mGridViewAdapters.put(((ParentPost) listObject).getChildPosts()[0].getPostTS(), mClaimsComment1GridAdapter);
                   	     } 
            		}
        		}
        	}
        }
        
        // Reply 2 grid sizing uses the same column and row arithmetic as reply 1.
        if (comment2NumOfImages > 0) {
        	// With 11 images in 5 columns this gives 2 full rows plus a partial one, so the height
        	// is 3 × 225 = 675 px at density 3.0.
        	if (comment2NumOfImages > numOfCommentImagesFitOnScreen) {
        		prtyInrcListDataHolder.mComment2Thumbnails.setNumColumns(numOfCommentImagesFitOnScreen);
       		 	int comment2rows = (comment2NumOfImages / numOfCommentImagesFitOnScreen);
       		 	int tempHeight = comment2rows * imageHeight;
       		 	if ((comment2NumOfImages % numOfCommentImagesFitOnScreen) > 0) {
                	 tempHeight = tempHeight + imageHeight;
                }
       		 	int tempWidth = numOfCommentImagesFitOnScreen * imageWidth;
                prtyInrcListDataHolder.mComment2Thumbnails.getLayoutParams().height = tempHeight;
                prtyInrcListDataHolder.mComment2Thumbnails.getLayoutParams().width = tempWidth;
        	} 
        	// Single-row case for reply 2: one column per image and one cell of height.
        	if ((comment2NumOfImages < numOfCommentImagesFitOnScreen && comment2NumOfImages > 0) || (comment2NumOfImages == numOfCommentImagesFitOnScreen)) {
        		prtyInrcListDataHolder.mComment2Thumbnails.setNumColumns(comment2NumOfImages);
                 // adjust the width of the grid view to number of images times the size of the image
                int tempWidth = comment2NumOfImages * imageWidth;
                 // adjust the height of the grid view to be the height of 1 image
                prtyInrcListDataHolder.mComment2Thumbnails.getLayoutParams().height = imageHeight;
                prtyInrcListDataHolder.mComment2Thumbnails.getLayoutParams().width = tempWidth;
        	}
        	// Index 1 is valid because comment2NumOfImages is above 0 only when at least two
        	// replies exist and the second has attachments.
        	if (((ParentPost) listObject).getChildPosts()[1].getAttachs() != null) {
        		ArrayList<Attach> comment2Thumbnails = new ArrayList<Attach>(Arrays.asList(((ParentPost) listObject).getChildPosts()[1].getAttachs()));
        		// The size check always passes here because an attachment count above 0 was
        		// already required.
        		if (comment2Thumbnails.size() > 0)
            	{
            		if (getActivityContext() != null) {
            			 	// Reply 2's adapter, keyed by reply 2's postTS and sharing the same
            			 	// thumbnail cache.
            			 	PrtyInrcThumbnailGridAdapter mClaimsComment2GridAdapter = new PrtyInrcThumbnailGridAdapter(getActivityContext(), ((ParentPost) listObject).getChildPosts()[1].getPostTS(), comment2Thumbnails, mThumbnailMap);
               	        	prtyInrcListDataHolder.mComment2Thumbnails.setAdapter(mClaimsComment2GridAdapter);
               	        	
               	        	if (((ParentPost) listObject).getChildPosts()[1].getPostTS() != null && mClaimsComment2GridAdapter != null) {
               	        		 // register the grid adapter under its postTS
               	        	   mGridViewAdapters.put(((ParentPost) listObject).getChildPosts()[1].getPostTS(), mClaimsComment2GridAdapter);
               	        	}
            		}
            	}
        	}
        }
    }

    /**
     * Hands the base adapter a new holder of this class's type, which initializeListItemDataHolder
     * and populateListItemDataHolder then cast to PrtyInrcListDataHolder.
     */
    @Override
    protected ListItemDataHolder getListItemDataHolder()
    {
        // The holder's view fields stay null until initializeListItemDataHolder fills them.
        return new PrtyInrcListDataHolder();
    }
    
    
    /**
     * Plain refresh that only forwards to the base adapter; the overload below also updates the
     * thumbnail grids before calling it.
     */
    @Override
    public void notifyDataSetChanged() {
    	// Forwards to the base adapter so the list rebinds its rows.
    	super.notifyDataSetChanged();
    }
    
    /**
     * Entry point for new thumbnail bitmaps. The cache is stored first so rows rebound by the
     * final call build their grid adapters with it; a null key list means refresh every registered
     * grid.
     */
    public void notifyDataSetChanged(ArrayList<PostImgKeys> imageKeys, LruCache<String, HashMap<String, Bitmap>> thumbnailMap) {
    	// Kept for grid adapters created on later binds; adapters that already exist get the cache
    	// through their own notifyDataSetChanged call below.
    	mThumbnailMap = thumbnailMap;
    	
    	// A null key list refreshes every registered grid adapter and empties the registry, and
    	// the rebind at the end registers the grids of the rows it binds again.
    	if (imageKeys == null) {
    		// loop through mGridViewAdapters, update and remove all
    		Iterator<Map.Entry<String, PrtyInrcThumbnailGridAdapter>> iterator = mGridViewAdapters.entrySet().iterator();
    		// Removing through the iterator is what allows entries to be dropped while the map is
    		// being walked; removing through the map itself here would throw
    		// ConcurrentModificationException.
    		while(iterator.hasNext()){
    			Map.Entry<String, PrtyInrcThumbnailGridAdapter> entry = iterator.next();  
    			PrtyInrcThumbnailGridAdapter gridAdapter = entry.getValue();
    			// Each adapter gets the new cache before its entry is removed.
    			gridAdapter.notifyDataSetChanged(thumbnailMap);
    			// After the loop mGridViewAdapters is empty until populateListItemDataHolder
    			// registers adapters again.
    			iterator.remove();
    		}
    	} else {
    		// With a key list, only adapters whose postTS matches a key are refreshed, and the
    		// registry keeps all its entries.
    		for (int j = 0; j < imageKeys.size(); j++) {
    			// Keys whose post has no registered grid, such as posts not bound yet or posts
    			// without attachments, are skipped.
    			if (mGridViewAdapters.get(imageKeys.get(j).getPostTS()) != null) {
    				mGridViewAdapters.get(imageKeys.get(j).getPostTS()).notifyDataSetChanged(thumbnailMap);
    			}
    		}
    	}
    	
    	// Rebinds the list rows after the grids are refreshed, and the rebind rebuilds grid
    	// adapters with the stored cache.
    	notifyDataSetChanged();
    }
    
}
