/*
 * Shows one claim conversation: the parent post as a list header, its replies as list rows, and a
 * footer holding the reply box and an optional submit-photos button. onCreate reads the parent
 * post, upload context and request input from the intent extras, then inflates the header and
 * footer and fills them. buildPageOnFirstLoad loads the parent's child posts into mChildPosts and
 * attaches the list adapter. Server replies arrive in handlePrtyInrcResponse: a new reply or a
 * photo post is appended, and an older page is inserted at the front. Thumbnails arrive through
 * update from the shared cache manager, which observes between onCreate or onResume and onStop.
 * The back key sends an updated parent post to the caller through processReturnIntent.
 */
package com.callenix.mobile.android.app.pnc.claims;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.docupload.data.DocumentUploadAdapterResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.util.PhotoInspectionDecisionUtil;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Activity that displays the details of a Claims Thread conversation.
 */
public class PrtyInrcConversationActivity extends PrtyInrcBaseActivity implements Observer {

    /**
     * The header views (name, text, icons, timestamp, feedback) are found in inflateViews from
     * mConversationWallPost, the view that becomes the list header.
     */
    private TextView mConversationUserName;
    private TextView mConversationPost;
    private ImageView mConversationIcon;
    private ImageView mRecentConversationIcon;
    private ImageView mConversationFeedbackResponseIcon;
    private TextView mConversationFeedbackResponseDescription;
    private TextView mConversationTS;
    private View mConversationWallPost;
    private View mConversationWallFooter;
    /**
     * Visible only when an upload context was passed in, so its click handler can rely on
     * mUploadCtx being non-null.
     */
    private LinearLayout mSubmitPhotos;
    private LinearLayout mSingleConversationLayout;
    private LinearLayout mViewMorePosts;
    private TextView mMorePostsButton;
    /**
     * Built once in buildPageOnFirstLoad over mChildPosts; every change to that list is followed
     * by notifyDataSetChanged on this adapter.
     */
    private PrtyInrcConversationListAdapter mConversationListAdapter;
    private ListView mListView;
    /**
     * Key/value pairs from the intent that are forwarded as key=value parameters to the photo
     * submission flow.
     */
    private HashMap<String, String> mUploadCtx;
    private ParentPost mParentPost;
    /**
     * Ordered oldest to newest: older pages are inserted at index 0 and new replies are appended
     * at the end. The element at index 0 therefore decides whether older posts remain to load.
     */
    private ArrayList<ChildPost> mChildPosts;
    private PrtyInrcInput mPrtyInrcInput;
    /**
     * Starts from the parent's child count parsed in onCreate, stays 0 if that parse fails, and
     * gains one for each reply or photo post added here. It is sent back to the caller as the new
     * count.
     */
    private int mCommentCount;
    private LinearLayout mProgressLoader;
    private ProgressBar mProgressBar;
    /**
     * Routes the next GET_CHILD_POSTS reply. SUBMITTED_PHOTO means append newer posts;
     * NO_PHOTO_SUBMITTED means prepend an older page.
     */
    private String mAction;
    private ArrayList<PostImgKeys> mImageKeys;
    /**
     * Set to NEW_CHILD_POSTS once any post is added here. A non-empty value makes the back key
     * return the updated parent post.
     */
    private String mNewChildPost;
    /**
     * Replaced by the cache map that update receives, then passed to both thumbnail adapters.
     */
    private LruCache<String, HashMap<String, Bitmap>> mThumbnailMap;
    private PrtyInrcThumbnailCacheManager mCacheManager;
    private GridView mConversationImageGrid;
    private PrtyInrcThumbnailGridAdapter mConversationImageGridAdapter;
    /**
     * Display width in pixels, recomputed in generateGridViewSize to work out how many thumbnail
     * columns fit.
     */
    private int mViewWidth;
    private TextView mCharacterCount;
    private InputMethodManager mInputMethodManager;
    private EditText mPostText;
    private ProgressDialog mProgressDialog;
    /**
     * Zero means not yet loaded. onCreate fills it from the configured limit or its default, and
     * both the input filter and the length check use it.
     */
    private int mPostInputTextCharLimit = 0;

    /* (non-Javadoc)
     * @see com.callenix.mobile.android.app.pnc.claims.PrtyInrcBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prtyinrc_conversation);
        getActionBar().setTitle(PrtyInrcConstants.CONVERSATION);

        Bundle bundle = getIntent().getExtras();
        //initialize character maximum based on CCM
        if (mPostInputTextCharLimit == 0) {
            mPostInputTextCharLimit = getCharacterLimit(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE,
                PrtyInrcConstants.CCM_PRTY_INRC_CHARACTER_LIMIT,
                PrtyInrcConstants.CCM_PRTY_INRC_CHARACTER_LIMIT_DEFAULT);
        }
        
        // The list starts empty here. buildPageOnFirstLoad fills it, so early fetch replies and
        // the first render all work on this same instance.
        mChildPosts = new ArrayList<ChildPost>();
        mParentPost = (ParentPost) bundle.get(PrtyInrcConstants.CLAIMS_CONVERSATION);
        mAction = PrtyInrcConstants.NO_PHOTO_SUBMITTED;
        mUploadCtx = (HashMap<String, String>) bundle.get(PrtyInrcConstants.RESPONSE_UPLOAD_CONTEXT);
        mPrtyInrcInput = (PrtyInrcInput) bundle.get(PrtyInrcConstants.PRTY_INRC_INPUT);
        mCacheManager = PrtyInrcThumbnailCacheManager.getInstance();
        // Registers for thumbnail updates before the cache map is read, so images that finish
        // loading later still reach this screen through update.
        mCacheManager.addObserver(this);
        mThumbnailMap = mCacheManager.getThumbnailImageMap();

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mListView = (ListView) findViewById(R.id.listview_wall);

        // Must run before anything below, since the header and footer views it looks up are used
        // immediately after.
        inflateViews();

        if (mUploadCtx != null) {
            mSubmitPhotos.setVisibility(View.VISIBLE);
        }
        else {
            mSubmitPhotos.setVisibility(View.GONE);
        }

        if (mParentPost.getChildPosts() != null) {
            try {
                // The child count arrives as a string. If it is not numeric, the catch below logs
                // it and mCommentCount keeps its default of 0.
                mCommentCount = Integer.parseInt(mParentPost.getChildCount());
                // With more than two replies and an older page available, the next page is
                // requested at once. The loader replaces the more-posts button while it loads. The
                // reply is not a photo reply, so handlePrtyInrcResponse prepends it.
                if (mCommentCount > 2 && mParentPost.getChildPosts()[0].getNextOlderPostTS() != null) {
                    mMorePostsButton.setVisibility(View.GONE);
                    mProgressLoader.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mViewMorePosts.setVisibility(View.VISIBLE);
                    getChildPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), mParentPost
                            .getPostTS(), mParentPost.getChildPosts()[0].getNextOlderPostTS(),
                        PrtyInrcConstants.GET_MORE_CHILD_POSTS_COUNT, mPrtyInrcInput.getSearchDirection(),
                        PrtyInrcConstants.NO_RETURN_CONTEXT, mPrtyInrcInput.getViewFormat(),
                        mPrtyInrcInput.getAdditionalContext());
                }
            }
            catch (NumberFormatException e) {
                // A bad count only skips the early fetch and is logged; the screen is still built.
                Logger
                    .eml("800000", "PrtyInrcThreadListAdapter - Unable to retrieve or parse post count"
                        + "Parent Post TS = " + mPrtyInrcInput.getParentPostTS() + ", Case Key = "
                        + mPrtyInrcInput.getCaseKey() + ", Thread TS = " + mPrtyInrcInput.getThreadTS()
                        + ", Additional Context = " + mPrtyInrcInput.getAdditionalContext(), e);
            }
        }

        mConversationUserName.setText(mParentPost.getCreatorName());

        boolean isConversationFeedback = false;
        // The feedback answer sits in a nested map, under "claimFeedback" then "response". Only
        // "thumbUp" or "thumbDown", in any letter case, show the feedback icon and description;
        // any other value hides both.
        if ( (mParentPost.getContextMap() != null) && 
                (mParentPost.getContextMap().get("claimFeedback") != null) ) {
            String feedBackResponseIcon = mParentPost.getContextMap().get("claimFeedback").get("response");
            if ("thumbUp".equalsIgnoreCase(feedBackResponseIcon)) {
                isConversationFeedback = true;
                mConversationFeedbackResponseIcon.setImageResource(R.drawable.icon_thumbs_up134_off);
            } else if ("thumbDown".equalsIgnoreCase(feedBackResponseIcon)) {
                isConversationFeedback = true;
                mConversationFeedbackResponseIcon.setImageResource(R.drawable.icon_thumbs_down134_off);
            }
        }
        
        if (isConversationFeedback) {
            if (StringFunctions.isNullOrEmpty(mParentPost.getMsgTxt())) {
                // The 8dp value is converted to pixels with the screen density plus 0.5 for
                // rounding. At density 2.0 that gives (int)(16 + 0.5) = 16px; at 1.5 it gives
                // (int)(12.5) = 12px. The bottom padding is added only when the post has no text
                // beneath the icon.
                int padding_in_dp = 8;  // 8 dps
                final float scale = getResources().getDisplayMetrics().density;
                int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
                mConversationFeedbackResponseIcon.setPadding(0, 0, 0, padding_in_px);
            }
            
            mConversationFeedbackResponseDescription.setVisibility(View.VISIBLE);
            mConversationFeedbackResponseIcon.setVisibility(View.VISIBLE);
        } else {
            mConversationFeedbackResponseDescription.setVisibility(View.GONE);
            mConversationFeedbackResponseIcon.setVisibility(View.GONE);
        }
        
        mConversationTS.setText(mParentPost.getDateTime());

        if (StringFunctions.isNullOrEmpty(mParentPost.getMsgTxt())) {
            mConversationPost.setVisibility(View.GONE);
        }
        else {
            mConversationPost.setText(mParentPost.getMsgTxt());
            mConversationPost.setVisibility(View.VISIBLE);
        }

        // The new-post badge shows only when the parent's new indicator matches
        // NEW_CONVERSATION_ICON, ignoring case.
        if (mParentPost.getNewInd().equalsIgnoreCase(PrtyInrcConstants.NEW_CONVERSATION_ICON)) {
            mRecentConversationIcon.setImageResource(R.drawable.icon_newpost_conversation_detail128_off);
            mRecentConversationIcon.setVisibility(View.VISIBLE);
        }
        else {
            mRecentConversationIcon.setVisibility(View.GONE);
        }

        // These two tests are exact opposites, so exactly one icon is set: a person icon for
        // members and a summary icon for any other icon type.
        if (mParentPost.getIconType().equals(PrtyInrcConstants.MEMBER_ICON)) {
            mConversationIcon.setImageResource(R.drawable.person_thirty2_icon);
        }

        if (!mParentPost.getIconType().equals(PrtyInrcConstants.MEMBER_ICON)) {
            mConversationIcon.setImageResource(R.drawable.icon_summary104_off);
        }

        // Made visible here; generateGridViewSize sets its columns, height and adapter only when
        // the parent post has attachments.
        mConversationImageGrid = (GridView) mConversationWallPost.findViewById(R.id.thread_gallery_main_convo);
        mConversationImageGrid.setVisibility(View.VISIBLE);

        WindowManager windowManager = (WindowManager) BaseApplicationSession.getInstance().getSystemService(
            Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // This width is overwritten by generateGridViewSize, which buildPageOnFirstLoad calls at
        // the end of onCreate.
        mViewWidth = display.getWidth();

        Button postReply = (Button) mConversationWallFooter.findViewById(R.id.button_publishpost);
        RelativeLayout inputTextField = (RelativeLayout) mConversationWallFooter
            .findViewById(R.id.layout_textpostinput);
        mPostText = (EditText) mConversationWallFooter.findViewById(R.id.edittext_textpostinput);
        mPostText.setFocusable(true);
        mPostText.setFocusableInTouchMode(true);
        // The length filter stops typing or pasting past the limit. isMessageTextValid still
        // checks the length again before posting.
        mPostText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPostInputTextCharLimit) });

        mCharacterCount = (TextView) mConversationWallFooter.findViewById(R.id.character_limit_new_post);

        // Tapping the input area shows the cursor and clears the hint; tapping the field itself
        // only clears the hint.
        inputTextField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPostText.setCursorVisible(true);
                mPostText.setHint("");
            }
        });

        mPostText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPostText.setHint("");
            }
        });

        // The watcher gets the same field, counter and limit, so the counter tracks the limit set
        // above.
        mPostText.addTextChangedListener(getTextEditorWatcher(mPostText, mCharacterCount, mPostInputTextCharLimit));

        postReply.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String messageText = mPostText.getText().toString();
                // Only a valid message shows the loading dialog and sends a createPosts request.
                // handlePrtyInrcResponse handles the result under OPERATION_NAME_CREATE_POST.
                if (isMessageTextValid(messageText)) {
                    progressDialog = ProgressDialog.show(PrtyInrcConversationActivity.this, "",
                        PrtyInrcConstants.LOADING_TEXT_WITH_ELIPSES);
                    createPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getCaseKey(),
                        mPrtyInrcInput.getCaseKeyType(), mPrtyInrcInput.getThreadTS(), mParentPost.getPostTS(),
                        messageText, mPrtyInrcInput.getReturnContextMapInd(), mPrtyInrcInput.getViewFormat(),
                        mPrtyInrcInput.getAdditionalContext());
                }
            }

            // Checks run in this order and only the first failure is shown as an OK alert.
            // Whitespace-only text such as "   " trims to length 0 and gets the no-content
            // message. Text over the limit comes next. Then text is rejected if it does not fully
            // match the ASCII-only pattern or does fully match the control-character pattern.
            private boolean isMessageTextValid(String fieldContent) {
                boolean result = true;

                if (fieldContent.trim().length() == 0) {
                    new AlertDialog.Builder(PrtyInrcConversationActivity.this).setMessage(
                        PrtyInrcConstants.ERROR_NEW_POST_NO_CONTENT).setPositiveButton(
                        BaseApplicationSession.getInstance().getString(R.string.drawer_button_ok), null).show();
                    result = false;
                }
                else if (fieldContent.length() > mPostInputTextCharLimit) {
                    new AlertDialog.Builder(PrtyInrcConversationActivity.this).setMessage(
                        PrtyInrcConstants.ERROR_OVER_MAX_CHARACTERS_ALLOWED).setPositiveButton(
                        BaseApplicationSession.getInstance().getString(R.string.drawer_button_ok), null).show();
                    result = false;
                }
                else if (!Pattern.matches(PrtyInrcConstants.REGEX_ONLY_ASCII_CHARACTERS, fieldContent)
                    || (Pattern.matches(PrtyInrcConstants.REGEX_ANY_CNTRL_CHARACTER, fieldContent))) {
                    new AlertDialog.Builder(PrtyInrcConversationActivity.this).setMessage(
                        PrtyInrcConstants.ERROR_INVALID_CHARACTERS).setPositiveButton(
                        BaseApplicationSession.getInstance().getString(R.string.drawer_button_ok), null).show();
                    result = false;
                }

                return result;
            }
        });

        mSubmitPhotos.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Each upload-context entry becomes a "key=value" string. The order follows
                // HashMap iteration, so it is not fixed.
                Vector<String> paramsVector = new Vector<String>();

                Iterator<String> uploadContextIterator = mUploadCtx.keySet().iterator();

                while (uploadContextIterator.hasNext()) {
                    String key = uploadContextIterator.next();
                    String value = mUploadCtx.get(key);

                    paramsVector.add(key + "=" + value);
                }

                String threadTSParam = PrtyInrcConstants.ATTRIBUTE_THREAD_TS + "=" + mPrtyInrcInput.getThreadTS();

                // The thread timestamp is added only if that exact pair is not already present.
                // For example, with context {a=1} and thread "T" the list becomes a=1, then
                // thread=T, then the parent post timestamp.
                if (!paramsVector.contains(threadTSParam)) {
                    paramsVector.add(threadTSParam);
                }

                paramsVector.add(PrtyInrcConstants.ATTRIBUTE_PARENT_POST_TS + "=" + mParentPost.getPostTS());

                int count = paramsVector.size();
                String[] params = new String[count];
                paramsVector.copyInto(params);

                // The utility chooses the photo flow from these parameters. The request input
                // rides along, and the result comes back to onActivityResult under request code 0.
                Intent intent = PhotoInspectionDecisionUtil.createIntent(params, getActivity());
                intent.putExtra(PrtyInrcConstants.PRTY_INRC_INPUT, mPrtyInrcInput);

                startActivityForResult(intent, 0);
            }
        });

        // Header and footer are attached before buildPageOnFirstLoad calls setAdapter; older
        // ListView versions require that order.
        mListView.addHeaderView(mConversationWallPost);
        mListView.addFooterView(mConversationWallFooter);

        buildPageOnFirstLoad();
    }

    /* (non-Javadoc)
     * @see com.callenix.mobile.android.app.pnc.claims.PrtyInrcBaseActivity#handlePrtyInrcResponse(java.lang.String, com.callenix.mobile.android.app.pnc.claims.PrtyInrcAbstractResponse)
     */
    @Override
    public void handlePrtyInrcResponse(String operationName, PrtyInrcAbstractResponse response) {
        // A new reply is appended as the newest post. Its next-older timestamp points at the
        // previous last post, keeping the chain that the back-key summary and paging rely on.
        if (PrtyInrcConstants.OPERATION_NAME_CREATE_POST.contentEquals(operationName)) {
            CreateChildPostResponse createPostResponse = (CreateChildPostResponse) response;

            ChildPost newChildPost = createPostResponse.getChildPost();

            if ( !mChildPosts.isEmpty()) {
                newChildPost.setNextOlderPostTS(mChildPosts.get(mChildPosts.size() - 1).getPostTS());
            }
            mPostText.setText("");
            // Clearing the field before hiding the keyboard also resets the back-key check, which
            // looks for non-blank text.
            mInputMethodManager.hideSoftInputFromWindow(mPostText.getWindowToken(), 0);

            mChildPosts.add(newChildPost);
            mCommentCount++;
            mNewChildPost = PrtyInrcConstants.NEW_CHILD_POSTS;
            mConversationListAdapter.notifyDataSetChanged();
        }
        
        // This reply answers the fetch that onActivityResult starts after a photo upload. It is
        // counted as one comment, however many posts it returns, and mAction is reset so later
        // fetches are treated as older pages.
        if (PrtyInrcConstants.OPERATION_NAME_GET_CHILD_POSTS.contentEquals(operationName) &&
                mAction.contentEquals(PrtyInrcConstants.SUBMITTED_PHOTO)) {      
            mCommentCount++;
            mNewChildPost = PrtyInrcConstants.NEW_CHILD_POSTS;
            mAction = PrtyInrcConstants.NO_PHOTO_SUBMITTED;
            GetChildPostsResponse getChildPostsResponse = (GetChildPostsResponse) response;
            mImageKeys = new ArrayList<PostImgKeys>();
            if (getChildPostsResponse.getChildPosts() != null) {

                // For each returned post with attachments, the sequence numbers of attachments
                // flagged "Y" as thumbnails are collected. For example, a post "P1" with
                // attachments 1(Y), 2(N) and 3(Y) yields keys {P1, [1, 3]}. Posts with no flagged
                // attachment are left out.
                for (int k = 0; k < getChildPostsResponse.getChildPosts().length; k++) {
                    String currentChildPostTS = getChildPostsResponse.getChildPosts()[k].getPostTS();
                    if (getChildPostsResponse.getChildPosts()[k].getAttachs() != null) {
                        PostImgKeys imageInfo = new PostImgKeys();
                        ArrayList<String> sequenceNumbers = new ArrayList<String>();

                        for (int l = 0; l < getChildPostsResponse.getChildPosts()[k].getAttachs().length; l++) {
                            if (getChildPostsResponse.getChildPosts()[k].getAttachs()[l].getThumbInd().contentEquals(
                                "Y")) {
                                sequenceNumbers.add(getChildPostsResponse.getChildPosts()[k].getAttachs()[l]
                                    .getSeqNr());
                            }
                        }
                        if (sequenceNumbers.size() > 0) {
                            String[] sequenceArray = new String[sequenceNumbers.size()];
                            sequenceArray = sequenceNumbers.toArray(sequenceArray);
                            imageInfo.setPostTS(currentChildPostTS);
                            imageInfo.setSeqNrs(sequenceArray);
                            mImageKeys.add(imageInfo);
                        }

                    }
                }
            }
            PostImgKeys[] imageKeyArray = new PostImgKeys[mImageKeys.size()];
            imageKeyArray = mImageKeys.toArray(imageKeyArray);

            // Thumbnails are requested only when at least one key exists. The images come back
            // later through update, not through this method.
            if (imageKeyArray != null && imageKeyArray.length > 0) {
                getThumbnailImages(mPrtyInrcInput.getPartyInteractionOwnerType(), 
                    mPrtyInrcInput.getThreadTS(), imageKeyArray, PrtyInrcConstants.LOGICAL_SIZE, 
                    PrtyInrcConstants.NO_RETURN_CONTEXT, mPrtyInrcInput.getAdditionalContext());
            }

            ArrayList<ChildPost> newChildPostList = new ArrayList<ChildPost>(Arrays.asList(getChildPostsResponse
                .getChildPosts() != null ? getChildPostsResponse.getChildPosts() : new ChildPost[0]));
            // Posts from the photo fetch are newer or equal to the uploaded post, so they go at
            // the end. A null array becomes an empty list and adds nothing.
            mChildPosts.addAll(newChildPostList);

            mProgressLoader.setVisibility(View.GONE);
            mMorePostsButton.setVisibility(View.VISIBLE);
            mViewMorePosts.setVisibility(View.VISIBLE);
            mConversationListAdapter.notifyDataSetChanged();
        }
        else if (PrtyInrcConstants.OPERATION_NAME_GET_CHILD_POSTS.contentEquals(operationName) && 
                !mAction.contentEquals(PrtyInrcConstants.SUBMITTED_PHOTO)){           
            // Any other GET_CHILD_POSTS reply is an older page, from the early fetch in onCreate
            // or the more-posts click. It uses the same thumbnail key collection as the branch
            // above.
            GetChildPostsResponse getChildPostsResponse = (GetChildPostsResponse) response;
            mImageKeys = new ArrayList<PostImgKeys>();
            if (getChildPostsResponse.getChildPosts() != null) {

                for (int k = 0; k < getChildPostsResponse.getChildPosts().length; k++) {
                    String currentChildPostTS = getChildPostsResponse.getChildPosts()[k].getPostTS();
                    if (getChildPostsResponse.getChildPosts()[k].getAttachs() != null) {
                        PostImgKeys imageInfo = new PostImgKeys();
                        ArrayList<String> sequenceNumbers = new ArrayList<String>();

                        for (int l = 0; l < getChildPostsResponse.getChildPosts()[k].getAttachs().length; l++) {
                            if (getChildPostsResponse.getChildPosts()[k].getAttachs()[l].getThumbInd().contentEquals(
                                "Y")) {
                                sequenceNumbers.add(getChildPostsResponse.getChildPosts()[k].getAttachs()[l]
                                    .getSeqNr());
                            }
                        }
                        if (sequenceNumbers.size() > 0) {
                            String[] sequenceArray = new String[sequenceNumbers.size()];
                            sequenceArray = sequenceNumbers.toArray(sequenceArray);
                            imageInfo.setPostTS(currentChildPostTS);
                            imageInfo.setSeqNrs(sequenceArray);
                            mImageKeys.add(imageInfo);
                        }

                    }
                }
            }
            PostImgKeys[] imageKeyArray = new PostImgKeys[mImageKeys.size()];
            imageKeyArray = mImageKeys.toArray(imageKeyArray);

            if (imageKeyArray != null && imageKeyArray.length > 0) {
                getThumbnailImages(mPrtyInrcInput.getPartyInteractionOwnerType(), 
                    mPrtyInrcInput.getThreadTS(), imageKeyArray, PrtyInrcConstants.LOGICAL_SIZE,
                    PrtyInrcConstants.NO_RETURN_CONTEXT, mPrtyInrcInput.getAdditionalContext());
            }
            ArrayList<ChildPost> newChildPostList = new ArrayList<ChildPost>(Arrays.asList(getChildPostsResponse
                .getChildPosts() != null ? getChildPostsResponse.getChildPosts() : new ChildPost[0]));
            // The older page is inserted at index 0, keeping mChildPosts ordered oldest first.
            mChildPosts.addAll(0, newChildPostList);

            mProgressLoader.setVisibility(View.GONE);
            mMorePostsButton.setVisibility(View.VISIBLE);
            mViewMorePosts.setVisibility(View.VISIBLE);
            mConversationListAdapter.notifyDataSetChanged();
        }
        
        // Runs for every operation after its branch has updated the list.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        
        // hide view more post link if there aren't more to load
        if (mChildPosts.get(0) != null) {
            // Index 0 is the oldest loaded post; without a next-older timestamp nothing older
            // remains.
            if (mChildPosts.get(0).getNextOlderPostTS() == null) {
                mViewMorePosts.setVisibility(View.GONE);
            }
            else {
                mViewMorePosts.setVisibility(View.VISIBLE);
            }
        }        
    }

    /**
     * This method builds the pages initial view including the conversation and the conversation list adapter view 
     * ('return post').
     */
    public void buildPageOnFirstLoad() {
        
        //set image parameters 
        generateGridViewSize();

        // Setting a listener makes the layout clickable again after inflateViews turned that off,
        // so taps on the parent post are taken here and do nothing.
        mSingleConversationLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // intentionally empty
            }
        });

        // Whatever replies came with the parent post go in after anything already present. An
        // older page that arrived earlier therefore stays at the front.
        if (mParentPost.getChildPosts() != null) {
            mChildPosts.addAll(Arrays.asList(mParentPost.getChildPosts()));
        }

        if (mChildPosts != null) {
            // The link is hidden when there are no replies, or when the oldest reply has no
            // next-older timestamp. Otherwise the click asks for GET_MORE_CHILD_POSTS_COUNT posts
            // older than the current oldest reply.
            if ( (mChildPosts.size() > 0) && (mChildPosts.get(0).getNextOlderPostTS() == null) || mChildPosts.size() == 0) {
                mViewMorePosts.setVisibility(View.GONE);
            }
            else {
                mViewMorePosts.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Swaps the button for the spinner; handlePrtyInrcResponse swaps them back
                        // when the page arrives.
                        mMorePostsButton.setVisibility(View.GONE);
                        mProgressLoader.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);

                        String parentPostTS = mParentPost.getPostTS();
                        // Read at click time, so each click pages back from whatever is oldest
                        // after earlier pages were prepended.
                        String startChildPostTS = mChildPosts.get(0).getPostTS();

                        getChildPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), 
                            parentPostTS, startChildPostTS,
                            PrtyInrcConstants.GET_MORE_CHILD_POSTS_COUNT, PrtyInrcConstants.SEARCH_DIRECTION_OLDER,
                            mPrtyInrcInput.getReturnContextMapInd(), mPrtyInrcInput.getViewFormat(),
                            mPrtyInrcInput.getAdditionalContext());
                    }
                });
            }
            // Created only here, after the list is filled. update and handlePrtyInrcResponse skip
            // or use it afterwards.
            mConversationListAdapter = new PrtyInrcConversationListAdapter(this, mChildPosts, mThumbnailMap);
            mListView.setAdapter(mConversationListAdapter);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // check if the back key is pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With non-blank text the user must confirm leaving. OK returns the updated parent
            // post if needed and finishes; Cancel stays on the screen.
            if (mPostText.getText() != null && mPostText.getText().toString().trim().length() > 0) {
                if (mPostText.getText().length() > 0) {
                    (new AlertDialog.Builder(this)).setMessage(
                        BaseApplicationSession.getInstance().getString(R.string.prtyInrc_cancel_entry)).setPositiveButton(
                        BaseApplicationSession.getInstance().getString(R.string.drawer_button_ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // A result is sent back only if replies were added here or the
                                // screen was opened from a deep dive.
                                if ( !StringFunctions.isNullOrEmpty(mNewChildPost)
                                    || !StringFunctions.isNullOrEmpty(mPrtyInrcInput.getDeepDiveInd())) {
                                    processReturnIntent();
                                }
                                PrtyInrcConversationActivity.this.finish();
                            }
                        }).setNegativeButton(
                        BaseApplicationSession.getInstance().getString(R.string.drawer_button_cancel), null).show();
                    // Consuming the key stops the default back handling while the dialog is open.
                    return true;

                }
            }
            else {
                // With no draft, the result is set and the activity finishes only when there is
                // something to return. Otherwise the default back handling below closes the
                // screen.
                if ( !StringFunctions.isNullOrEmpty(mNewChildPost)
                    || !StringFunctions.isNullOrEmpty(mPrtyInrcInput.getDeepDiveInd())) {
                    processReturnIntent();
                    PrtyInrcConversationActivity.this.finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates an intent used to send back a refresh to the thread list view 
     * and append a new post and count to the parent post.
     */
    private void processReturnIntent() {

        // Deep-dive launches take priority. Otherwise the parent post is updated only if replies
        // were added; with neither, no result is set.
        Intent intent = new Intent();
        if ( !StringFunctions.isNullOrEmpty(mPrtyInrcInput.getDeepDiveInd())
            && mPrtyInrcInput.getDeepDiveInd().contentEquals(PrtyInrcConstants.DEEP_DIVE_LAUNCH)) {
            intent.putExtra(PrtyInrcConstants.DEEP_DIVE_RETURN, PrtyInrcConstants.DEEP_DIVE_LAUNCH);
            setResult(RESULT_CANCELED, intent);
        }
        else if (!StringFunctions.isNullOrEmpty(mNewChildPost)
            && mNewChildPost.contentEquals(PrtyInrcConstants.NEW_CHILD_POSTS)) {

            ChildPost[] mNewChildPostArray;
            if (mChildPosts.size() > 0) {
                if (mChildPosts.size() > 1) {
                    // The parent keeps only the two newest replies as its preview. For example,
                    // [A, B, C] becomes [B, C] and [A] stays [A]. The count is then set from
                    // mCommentCount.
                    mNewChildPostArray = new ChildPost[] { mChildPosts.get(mChildPosts.size() - 2),
                        mChildPosts.get(mChildPosts.size() - 1) };

                }
                else {
                    mNewChildPostArray = new ChildPost[] { mChildPosts.get(mChildPosts.size() - 1) };
                }
                mParentPost.setChildPosts(mNewChildPostArray);
            }
            mParentPost.setChildCount(Integer.toString(mCommentCount));
            intent.putExtra(PrtyInrcConstants.UPDATE_PARENT_POST, mParentPost);
            // Both paths report RESULT_CANCELED and pass their data in the extras.
            setResult(RESULT_CANCELED, intent);
        }

    }
    
    /**
     * Inflate the views used when building the conversation and conversation list adapter in PrtyInrcConversationActivity.java.
     */
    private void inflateViews() {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because ListView adds them as header and footer; onCreate
        // attaches them before the adapter is set.
        mConversationWallPost = mInflater.inflate(R.layout.prtyinrcconversationlistadapter_layout, null);

        mConversationWallFooter = mInflater.inflate(R.layout.prtyinrcconversationwallfooter_layout, null);

        mConversationUserName = (TextView) mConversationWallPost.findViewById(R.id.label_claims_conversation_head);

        mConversationPost = (TextView) mConversationWallPost.findViewById(R.id.text_claims_conversation);

        mConversationIcon = (ImageView) mConversationWallPost.findViewById(R.id.claims_icon);

        mRecentConversationIcon = (ImageView) mConversationWallPost.findViewById(R.id.claims_icon_new);

        mConversationTS = (TextView) mConversationWallPost.findViewById(R.id.text_claims_conversation_date);

        mSubmitPhotos = (LinearLayout) mConversationWallFooter.findViewById(R.id.button_submitphotos);

        mSingleConversationLayout = (LinearLayout) mConversationWallPost
            .findViewById(R.id.layout_individual_claims_conversation);
        // buildPageOnFirstLoad later sets a click listener on this layout, which makes it
        // clickable again.
        mSingleConversationLayout.setClickable(false);
        mSingleConversationLayout.setFocusable(false);

        mViewMorePosts = (LinearLayout) mConversationWallPost.findViewById(R.id.claims_convo_more_posts);
        // Visible by default; onCreate, buildPageOnFirstLoad and handlePrtyInrcResponse hide it
        // when no older posts remain.
        mViewMorePosts.setVisibility(View.VISIBLE);

        mMorePostsButton = (TextView) mConversationWallPost.findViewById(R.id.man_btn_moreposts_button);

        mProgressLoader = (LinearLayout) mConversationWallPost.findViewById(R.id.progress_loader);

        mProgressBar = (ProgressBar) mConversationWallPost.findViewById(R.id.progress_bar);
        
        mConversationFeedbackResponseDescription = (TextView) mConversationWallPost.findViewById(R.id.text_claims_conversation_feedback_desc);

        mConversationFeedbackResponseIcon = (ImageView) mConversationWallPost.findViewById(R.id.claims_icon_feedback_response);

    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // Notifications without data are ignored. Otherwise the data is taken as the whole
        // thumbnail cache and pushed to whichever adapters already exist, the list and the
        // parent's image grid.
        if (data != null) {
            mThumbnailMap = (LruCache<String, HashMap<String, Bitmap>>) data;
            if (mConversationListAdapter != null) {
                mConversationListAdapter.notifyDataSetChanged(mThumbnailMap);
            }
            
            if (mConversationImageGridAdapter != null) {
                mConversationImageGridAdapter.notifyDataSetChanged(mThumbnailMap);
            }
            
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    public void onConfigurationChanged(Configuration newConfig) {
        
        // The grid is resized for the new width before the platform handling runs.
        generateGridViewSize();  
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Modify the Grid View image size when the device rotates and set the adapter.
     */
    private void generateGridViewSize() {
        
        WindowManager windowManager = (WindowManager) BaseApplicationSession.getInstance().getSystemService(
            Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is measured in pixels from the display, so rotation changes how many
        // thumbnails fit per row.
        mViewWidth = size.x;

        // Each thumbnail cell is 60dp wide and 75dp tall, converted to pixels and truncated to
        // int.
        int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, 
            BaseApplicationSession.getInstance().getResources().getDisplayMetrics());
        int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, 
            BaseApplicationSession.getInstance().getResources().getDisplayMetrics());

        // Columns are how many whole cells fit across the width. For example, a 1080px screen at
        // density 3 has 180px cells, so 1080 / 180 = 6 columns.
        int mainAmountOfImages = mViewWidth / imageWidth;
        int mainConversationImageArray = 0;

        if (mParentPost.getAttachs() != null && mParentPost.getAttachs().length > 0) {
            mainConversationImageArray = mParentPost.getAttachs().length;
        }
        
        if (mainConversationImageArray > 0) {
            // With more attachments than columns, the height is the number of rows times the cell
            // height, rounded up. For example, 8 attachments in 6 columns is 1 full row plus a
            // remainder of 2, so 2 rows of 225px gives 450px.
            if (mainConversationImageArray > mainAmountOfImages) {

                mConversationImageGrid.setNumColumns(mainAmountOfImages);

                int height = mainConversationImageArray / mainAmountOfImages;
                int actual = height * imageHeight;

                if (mainConversationImageArray % mainAmountOfImages > 0) {
                    actual = actual + imageHeight;
                }

                mConversationImageGrid.getLayoutParams().height = actual;

            }

            // Up to one full row of attachments keeps all columns and a single row of height.
            if (mainConversationImageArray < mainAmountOfImages && mainConversationImageArray > 0
                || mainConversationImageArray == mainAmountOfImages) {
                mConversationImageGrid.setNumColumns(mainAmountOfImages);
                mConversationImageGrid.getLayoutParams().height = imageHeight;
            }
            
            if (mParentPost.getAttachs() != null) {
                ArrayList convoAttachList = new ArrayList(Arrays.asList(mParentPost.getAttachs()));
                if (convoAttachList != null || convoAttachList.size() > 0) {
                    // A new grid adapter is built on every call, so each rotation replaces the old
                    // one. It is given the current thumbnail cache and the parent post timestamp
                    // to match images to this post.
                    mConversationImageGridAdapter = new PrtyInrcThumbnailGridAdapter(this, mParentPost.getPostTS(), 
                        convoAttachList, mThumbnailMap);
                    mConversationImageGrid.setAdapter(mConversationImageGridAdapter);
                }
            }
        }
    }        
    
    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request and result codes are not checked; any returned extras carrying an upload
        // response trigger the refresh.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getParcelable("documentUploadAdapterResponse") != null) {
                progressDialog = ProgressDialog.show(PrtyInrcConversationActivity.this, "",
                    PrtyInrcConstants.LOADING_TEXT_WITH_ELIPSES);
                // Fetches posts newer than or equal to the post created by the upload, up to
                // DEEP_DIVE_MAX_PARENT_POST_COUNT, so the new photo post and any later replies are
                // loaded.
                getChildPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), mParentPost
                    .getPostTS(), ((DocumentUploadAdapterResponse) bundle
                    .getParcelable("documentUploadAdapterResponse")).getPrtyInrcCreationPostId(),
                    PrtyInrcConstants.DEEP_DIVE_MAX_PARENT_POST_COUNT,
                    PrtyInrcConstants.SEARCH_DIRECTION_NEWER_OR_EQUAL, mPrtyInrcInput.getReturnContextMapInd(),
                    mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
                // The response is routed to the append branch of handlePrtyInrcResponse only if
                // this flag is already set when that response is handled.
                mAction = PrtyInrcConstants.SUBMITTED_PHOTO;
                
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        // Registers again when the screen returns, matching the removal in onStop, so thumbnail
        // updates resume after the activity has been stopped.
        mCacheManager.addObserver(this);
        super.onResume();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        // Removes this activity from the cache manager while it is not visible, so no updates
        // reach it until onResume registers it again.
        mCacheManager.deleteObserver(this);
        super.onStop();
    }
}
