package com.callenix.mobile.android.app.pnc.claims;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The parent class for all PrtyInrc Activities who need to submit ASI requests for Party interaction service providerS.
 * 
 */
public abstract class PrtyInrcBaseActivity extends BaseServicesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Retrieving posts from a party interaction thread from the Party Interaction service by submitting
     * ASIRequest constructed with the information listed below
     * @param partyInteractionOwnerType - Party interaction owner type.
     * @param threadTS - Timestamp of the thread; when empty the "no thread" value is sent.
     * @param startParentPostTS - Timestamp of the top post in the current iteration of thread view.
     * @param maxParentPostCount - Maximum number of thread posts to be retrieved per thread (in case of thread view) or party interaction list (in case of list view.)
     * @param maxChildPostCount - Maximum number of child posts to be retrieved per thread.
     * @param searchDirection - Direction of search: B- backwards, A- forwards 
     */
    public void getPosts(String partyInteractionOwnerType, String threadTS, String startParentPostTS, String maxParentPostCount, String maxChildPostCount,String searchDirection,
            String onlyIncludeNewChildPostsInd, String returnContextMapInd, String viewFormat, String additionalContext) {
       
        // Create the request parameter map 
        Map<String, String> params = new HashMap<String, String>();        
        params.put(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE, partyInteractionOwnerType);
        // An empty or null thread timestamp is replaced by the NO_THREAD value rather than left
        // out, so a GetPosts request always carries the thread attribute.
        if (StringFunctions.isNullOrEmpty(threadTS)) {
            params.put(PrtyInrcConstants.ATTRIBUTE_THREAD_TS, PrtyInrcConstants.NO_THREAD);
        } else {
            params.put(PrtyInrcConstants.ATTRIBUTE_THREAD_TS, threadTS);
        }
        // These four values are put even when null or empty; only the indicator and context values
        // below are dropped when null or empty.
        params.put(PrtyInrcConstants.ATTRIBUTE_START_PARENT_POST_TS, startParentPostTS);
        params.put(PrtyInrcConstants.ATTRIBUTE_MAX_PARENT_POST_COUNT, maxParentPostCount);
        params.put(PrtyInrcConstants.ATTRIBUTE_MAX_CHILD_POST_COUNT, maxChildPostCount);
        params.put(PrtyInrcConstants.ATTRIBUTE_SEARCH_DIRECTION, searchDirection);
        // Optional values are added only when non-empty, so the service never receives an empty
        // string for them.
        if (!StringFunctions.isNullOrEmpty(onlyIncludeNewChildPostsInd)) params.put(PrtyInrcConstants.ATTRIBUTE_ONLY_INCLUDE_NEW_CHILD_POSTS_IND, onlyIncludeNewChildPostsInd);
        if (!StringFunctions.isNullOrEmpty(returnContextMapInd)) params.put(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND, returnContextMapInd);
        if (!StringFunctions.isNullOrEmpty(viewFormat)) params.put(PrtyInrcConstants.ATTRIBUTE_VIEW_FORMAT, viewFormat);
        if (!StringFunctions.isNullOrEmpty(additionalContext)) params.put(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT, additionalContext);
        
        // Create the  service request 
        USAAServiceRequest usaaServiceRequest = getServiceRequest(PrtyInrcConstants.SERVICE_URL,
                PrtyInrcConstants.OPERATION_NAME_GET_POSTS, PrtyInrcConstants.OPERATION_VERSION,
                params, GetPostsResponse.class);

        // Process the request ASynchronously 
        invoker = ClientServicesInvoker.getInstance();
        // Nothing is returned here; the reply arrives later through processResponse or
        // onErrorResponse on this activity.
        invoker.processRequestAsynchronously(usaaServiceRequest, this);
    }
    
    
    /**
     * Retrieving child posts of a parent post from the Party Interaction service by submitting
     * ASIRequest constructed with the information listed below
     * @param partyInteractionOwnerType - Party interaction owner type.
     * @param threadTS - Timestamp of the thread.
     * @param parentPostTS - Timestamp of the parent post.
     * @param startChildPostTS - Timestamp of the child post to start from.
     * @param maxChildPostCount - Maximum number of child posts to be retrieved.
     * @param searchDirection - Direction of search: B- backwards, A- forwards 
     */
    public void getChildPosts(String partyInteractionOwnerType, String threadTS, String parentPostTS, String startChildPostTS, String maxChildPostCount, String searchDirection,
            String returnContextMapInd, String viewFormat, String additionalContext) {
       
        // Create the request parameter map 
        Map<String, String> params = new HashMap<String, String>();        
        params.put(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE, partyInteractionOwnerType);
        // Unlike in getPosts, an empty thread timestamp is passed through as given and is not
        // replaced by NO_THREAD.
        params.put(PrtyInrcConstants.ATTRIBUTE_THREAD_TS, threadTS);
        params.put(PrtyInrcConstants.ATTRIBUTE_PARENT_POST_TS, parentPostTS);
        params.put(PrtyInrcConstants.ATTRIBUTE_START_CHILD_POST_TS, startChildPostTS);
        params.put(PrtyInrcConstants.ATTRIBUTE_MAX_CHILD_POST_COUNT, maxChildPostCount);
        params.put(PrtyInrcConstants.ATTRIBUTE_SEARCH_DIRECTION, searchDirection);
        if (!StringFunctions.isNullOrEmpty(returnContextMapInd)) params.put(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND, returnContextMapInd);
        if (!StringFunctions.isNullOrEmpty(viewFormat)) params.put(PrtyInrcConstants.ATTRIBUTE_VIEW_FORMAT, viewFormat);
        if (!StringFunctions.isNullOrEmpty(additionalContext)) params.put(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT, additionalContext);
        
        // Create the  service request 
        USAAServiceRequest usaaServiceRequest = getServiceRequest(PrtyInrcConstants.SERVICE_URL,
                PrtyInrcConstants.OPERATION_NAME_GET_CHILD_POSTS, PrtyInrcConstants.OPERATION_VERSION,
                params, GetChildPostsResponse.class);

        // Process the request ASynchronously 
        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(usaaServiceRequest, this);
    }
    
    /**
     * Retrieving the post thumbnail images from the Party Interaction service by submitting
     * ASIRequest constructed with the information listed below
     * @param partyInteractionOwnerType - Party interaction owner type.
     * @param threadTS - Timestamp of the thread.
     * @param postImgKeys - Keys of the post images to be retrieved.
     * @param logicalSize -  Determines the size of the image
     */
    public void getThumbnailImages(String partyInteractionOwnerType, String threadTS, PostImgKeys[] postImgKeys, String logicalSize,
            String returnContextMapInd, String additionalContext) 
    {
       
        // Create the request parameter map 
        Map params = new HashMap();        
        // The map is left untyped because the image-key value is a PostImgKeys array, which a
        // Map<String, String> could not hold.
        params.put(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE, partyInteractionOwnerType);
        params.put(PrtyInrcConstants.ATTRIBUTE_THREAD_TS, threadTS);
        params.put(PrtyInrcConstants.ATTRIBUTE_IMG_KEY_CO, postImgKeys);
        params.put(PrtyInrcConstants.ATTRIBUTE_LOGICAL_SIZE, logicalSize);
        if (!StringFunctions.isNullOrEmpty(returnContextMapInd)) params.put(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND, returnContextMapInd);
        if (!StringFunctions.isNullOrEmpty(additionalContext)) params.put(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT, additionalContext);
        
        // Create the  service request 
        USAAServiceRequest usaaServiceRequest = getServiceRequest(PrtyInrcConstants.SERVICE_URL,
                PrtyInrcConstants.OPERATION_NAME_GET_THUMBNAIL_IMAGES, PrtyInrcConstants.OPERATION_VERSION,
                params, GetThumbnailImagesResponse.class);

        // Process the request ASynchronously 
        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(usaaServiceRequest, this);
    }
    
    /**
     * Create a parent post to a party interaction thread or a child post to a parent post by submitting
     * ASIRequest constructed with the information listed below
     *  @param partyInteractionOwnerType - Party interaction owner type.
     * @param caseKey - Claim identifier of the claim that owns the party interaction thread to be created or updated.
     * @param caseKeyType - Type of claim identifier.
     * @param threadTS - Timestamp of the thread to be updated.
     * @param parentPostTS - Timestamp of the parent post. Required if child post is being created.
     * @param msgText - Text of post.
     */
    public void createPosts(String partyInteractionOwnerType, String caseKey, String caseKeyType, String threadTS, 
            String parentPostTS, String msgText, String returnContextMapInd, String viewFormat, String additionalContext) {
        
        // Create the request parameter map 
        Map<String, String> params = new HashMap<String, String>();        
        params.put(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE, partyInteractionOwnerType);
        // A thread timestamp addresses an existing thread. Only without one are the case key and
        // its type sent, so the post starts a thread for that claim; the two forms are never sent
        // together.
        if (!StringFunctions.isNullOrEmpty(threadTS)) {
            params.put(PrtyInrcConstants.ATTRIBUTE_THREAD_TS, threadTS);
        } else {
            params.put(PrtyInrcConstants.ATTRIBUTE_CASE_KEY, caseKey);
            params.put(PrtyInrcConstants.ATTRIBUTE_CASE_KEY_TYPE, caseKeyType);
        }
        Class responseObjectClass;
        // Parent and child posts share one operation name. The presence of a parent timestamp
        // alone decides both whether the parent attribute is sent and which class the reply is
        // parsed into.
        if (!StringFunctions.isNullOrEmpty(parentPostTS)) {
            params.put(PrtyInrcConstants.ATTRIBUTE_PARENT_POST_TS, parentPostTS);
            responseObjectClass = CreateChildPostResponse.class;
        } else {
            responseObjectClass = CreateParentPostResponse.class;
        }
        // The message text is sent even when null or empty.
        params.put(PrtyInrcConstants.ATTRIBUTE_MSG_TEXT, msgText);
        if (!StringFunctions.isNullOrEmpty(returnContextMapInd)) params.put(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND, returnContextMapInd);
        if (!StringFunctions.isNullOrEmpty(viewFormat)) params.put(PrtyInrcConstants.ATTRIBUTE_VIEW_FORMAT, viewFormat);
        if (!StringFunctions.isNullOrEmpty(additionalContext)) params.put(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT, additionalContext);
        
        // Create the  service request 
        USAAServiceRequest usaaServiceRequest = getServiceRequest(PrtyInrcConstants.SERVICE_URL,
                PrtyInrcConstants.OPERATION_NAME_CREATE_POST, PrtyInrcConstants.OPERATION_VERSION,
                params, responseObjectClass);

        // Process the request ASynchronously 
        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(usaaServiceRequest, this);
    }
    
    /**
     * Submit unsolicited feedback for a claim by submitting
     * ASIRequest constructed with the information listed below
     * @param partyInteractionOwnerType - Party interaction owner type.
     * @param caseKey - Claim identifier of the claim the feedback is about.
     * @param caseKeyType - Type of claim identifier.
     * @param messageText - Text of the feedback message.
     * @param feedbackResponse - Response to the feedback question.
     * @param questionId - Identifier of the feedback question.
     */
    public void provideUnsolicitedFeedback(String partyInteractionOwnerType, String caseKey, String caseKeyType, 
            String messageTextType, String messageText, String viewType, String feedbackResponseType, String feedbackResponse, 
            String additionalContext, String questionId, String returnContextMapInd) {
        
        // Create the request parameter map 
        Map<String, String> params = new HashMap<String, String>();        
        params.put(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE, partyInteractionOwnerType);
        params.put(PrtyInrcConstants.ATTRIBUTE_CASE_KEY, caseKey);
        params.put(PrtyInrcConstants.ATTRIBUTE_CASE_KEY_TYPE, caseKeyType);

        // These attribute names are literals here and in provideSolicitedFeedback rather than
        // constants, so a rename has to change both methods.
        if (!StringFunctions.isNullOrEmpty(questionId))          params.put("questionId", questionId);
        if (!StringFunctions.isNullOrEmpty(messageTextType))     params.put("responseMessageTextType", messageTextType);
        if (!StringFunctions.isNullOrEmpty(messageText))         params.put("responseMessageText", messageText);
        if (!StringFunctions.isNullOrEmpty(viewType))            params.put("viewFormat", viewType);
        // The response type, the response and the additional context are always put, even when
        // null, unlike the optional values in the post requests.
        params.put("questionResponseType", feedbackResponseType);
        params.put("questionResponse", feedbackResponse);

        params.put(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT, additionalContext);
         
        if (!StringFunctions.isNullOrEmpty(returnContextMapInd)) params.put(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND, returnContextMapInd);
       
        // Create the  service request 
        USAAServiceRequest usaaServiceRequest = getServiceRequest(PrtyInrcConstants.SERVICE_URL,
                "ProvideUnsolicitedFeedback", PrtyInrcConstants.OPERATION_VERSION,
                params, CreateParentPostResponse.class);

        // Process the request ASynchronously 
        invoker = ClientServicesInvoker.getInstance();
        // The literal operation name used above must match the one displayErrorDialog compares
        // against, or a failed submission shows no dialog. The reply is parsed as
        // CreateParentPostResponse, the same class a new parent post uses.
        invoker.processRequestAsynchronously(usaaServiceRequest, this);
    }
    
    
    /**
     * Submit a response to solicited feedback by submitting
     * ASIRequest constructed with the information listed below
     * @param partyInteractionOwnerType - Party interaction owner type.
     * @param feedbackTS - Creation timestamp of the feedback request.
     * @param messageText - Text of the feedback message.
     * @param feedbackResponse - Response to the feedback question.
     * @param questionSeqNr - Sequence number of the feedback question.
     */
    public void provideSolicitedFeedback(String partyInteractionOwnerType, String feedbackTS, String messageTextType, String messageText, String viewFormat,
            String feedbackResponseType, String feedbackResponse, String questionSeqNr, String additionalContext, String returnContextMapInd) {
        
        // Create the request parameter map 
        Map<String, String> params = new HashMap<String, String>();        
        params.put(PrtyInrcConstants.ATTRIBUTE_OWNER_TYPE, partyInteractionOwnerType);
        // The feedback creation timestamp is always sent; this request identifies the feedback by
        // it instead of by a case key.
        params.put("feedbackCreationTS", feedbackTS);
        if (!StringFunctions.isNullOrEmpty(messageTextType)) params.put("responseMessageTextType", messageTextType);
        if (!StringFunctions.isNullOrEmpty(messageText)) params.put("responseMessageText", messageText);
        if (!StringFunctions.isNullOrEmpty(viewFormat)) params.put("viewFormat", viewFormat);
        if (!StringFunctions.isNullOrEmpty(questionSeqNr)) params.put("questionSequenceNr", questionSeqNr);
        params.put("questionResponseType", feedbackResponseType);
        params.put("questionResponse", feedbackResponse);
        params.put(PrtyInrcConstants.ATTRIBUTE_ADDITIONAL_CONTEXT, additionalContext);
        if (!StringFunctions.isNullOrEmpty(returnContextMapInd)) 
            params.put(PrtyInrcConstants.ATTRIBUTE_RETURN_CONTEXT_MAP_IND, returnContextMapInd);
        
        // Create the  service request 
        USAAServiceRequest usaaServiceRequest = getServiceRequest(PrtyInrcConstants.SERVICE_URL,
                "ProvideSolicitedFeedback", PrtyInrcConstants.OPERATION_VERSION,
                params, CreateChildPostResponse.class);

        // Process the request ASynchronously 
        invoker = ClientServicesInvoker.getInstance();
        // The literal operation name used above must match displayErrorDialog. The reply is parsed
        // as CreateChildPostResponse.
        invoker.processRequestAsynchronously(usaaServiceRequest, this);
    }
    

    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        if (response != null)
        {
            // A failed response shows a dialog chosen by operation name. There is no early return,
            // so the success check below still runs.
            if(response.isFailed()) {
                displayErrorDialog(request);
            } 

            // Subclasses are called only for a successful response with return code 0. A non-null
            // response that is not marked failed but does not pass this check produces neither a
            // dialog nor a callback.
            if (response.isSuccessful() && (response.getReturnCode() == USAAServiceResponse.SUCCESS)) {
                
                if (request.getOperationName()
                        .contentEquals(PrtyInrcConstants.OPERATION_NAME_GET_THUMBNAIL_IMAGES)) {
                    
                    // Get the Thumbnail Images and update the Thumbnail cache
                    GetThumbnailImagesResponse thumbnailImageResponse = (GetThumbnailImagesResponse) response
                            .getResponseObject();
                    
                    // An empty image array leaves the cache untouched.
                    int responseSize = thumbnailImageResponse.getThumbnailImages().length;
                    HashMap<String, String> postTimeStamps = new HashMap<String, String>();
                    
                    /* Creating a hashmap of unique TimeStamps exists for each post 
                    as the response returns seq wise images for each timestamp */
                    for (int i = 0; i < responseSize; i++) 
                    {
                        String timeStamp = thumbnailImageResponse.getThumbnailImages()[i].getPostTS();
                        // Only the keys are used; the value is never read. The map serves as a set
                        // of distinct post timestamps, so images for posts T1, T1 and T2 give two
                        // keys.
                        postTimeStamps.put(timeStamp, "New");
                    }
                    
                    Iterator<Map.Entry<String, String>> iterator = postTimeStamps.entrySet().iterator();
                    
                    /* For each unique timestamp of a post create a thumbnail image map 
                    with the seq number and thumbnail image. */
                    while (iterator.hasNext()) 
                    {
                        Map.Entry<String, String> entry = iterator.next(); 
                        HashMap<String, Bitmap> thumbnailMap =new HashMap<String, Bitmap>();
                        String currentTimestamp = entry.getKey();
                        // Each distinct timestamp rescans the whole array, so the work grows with
                        // posts times images. Within one post, a repeated sequence number keeps
                        // the last image.
                        for(int j = 0; j < responseSize; j++) 
                        {
                            if(currentTimestamp.equals(thumbnailImageResponse.getThumbnailImages()[j].getPostTS())) 
                            {
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input, which ends handling of the whole reply. Bytes that
                                // BitmapFactory cannot decode yield null, and that null is stored
                                // under its sequence number.
                                String encodedImage = thumbnailImageResponse.getThumbnailImages()[j].getBase64Img();
                                // Decode the base64 representation of the image.
                                byte[] imageAsBytes = Base64.decode(encodedImage, Base64.DEFAULT);
                                // Decode the bitmap sampled down to the thumbnail size
                                Bitmap value = decodeBitmapFromBytesArray(imageAsBytes, 50, 50);
                                thumbnailMap.put(thumbnailImageResponse.getThumbnailImages()[j]
                                        .getSeqNr(), value);
                            }
                        }
                        // Update the Thumbnail cache for each time stamp. 
                        PrtyInrcThumbnailCacheManager cacheManager = PrtyInrcThumbnailCacheManager
                                .getInstance();
                        // The cache receives, per post timestamp, only the images of that post.
                        cacheManager.updateCache(currentTimestamp, thumbnailMap);
                        // The entry is removed from the local map as it is consumed.
                        iterator.remove(); 
                    }
                    
                }
                // The cache is filled before this call, so a subclass handling the thumbnail reply
                // can read the new images. Because of the cast, every response class given to
                // getServiceRequest above has to be a PrtyInrcAbstractResponse.
                handlePrtyInrcResponse(request.getOperationName(), (PrtyInrcAbstractResponse) response.getResponseObject());
            }
        }
        else { // response is null
            // A null response gets the same generic failure dialog for every operation.
            DialogHelper.showAlertDialog(this, "Error", PrtyInrcConstants.ERROR_FAIL, 0);
        }
    }
    
    
    /**
     * Function to Display the Error Dialogs Based on the Request Operation Name
     * @param request
     */
    public void displayErrorDialog(USAAServiceRequest request) {
        
        // Failures of GetThumbnailImages, and of any operation not listed, show no dialog. The
        // names compared here must match those used when the requests were built.
        if (request.getOperationName().contentEquals(PrtyInrcConstants.OPERATION_NAME_GET_POSTS) || 
                request.getOperationName().contentEquals(PrtyInrcConstants.OPERATION_NAME_GET_CHILD_POSTS)) {
            DialogHelper.showAlertDialog(this, "Error", PrtyInrcConstants.ERROR_FAIL, 0);

        } else if (request.getOperationName().contentEquals(PrtyInrcConstants.OPERATION_NAME_CREATE_POST) ||    
                request.getOperationName().contentEquals("ProvideSolicitedFeedback") || 
                request.getOperationName().contentEquals("ProvideUnsolicitedFeedback")){
            DialogHelper.showAlertDialog(this, "Error", PrtyInrcConstants.ERROR_OCCURED_WHILE_POSTING, 0);
        } 
    }
    
    /**
     * Receives every successful reply with return code 0, including thumbnail replies after the
     * cache has been updated.
     */
    public abstract void handlePrtyInrcResponse(String operationName, PrtyInrcAbstractResponse response);
    
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        
        // The base handling runs first, then the error is logged and the same operation-specific
        // dialog as for a failed response is shown.
        super.onErrorResponse(request, ex);
        
        Logger.eml("800000", "PrtyInrcThreadActivity - ASI call for operation: " + request.getOperationName(), null);
        Logger.d("PrtyInrcThreadActivity - ASI call for operation: " + request.getOperationName());
        
        displayErrorDialog(request);
    }
    
    /**
     * Decode the Bitmap from a byte array given the required width and height.
     * @param imageAsBytes
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    
    private Bitmap decodeBitmapFromBytesArray(byte[] imageAsBytes, int reqWidth, int reqHeight) {
        
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight without allocating pixels and returns
        // null. The second pass must reset inJustDecodeBounds, or it would also return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
        
    }
    
    
    /**
     * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link BitmapFactory}, based on the rounded ratios
     * of the raw size to the requested width and height.
     * 
     * @param options
     *            An options object with out* params already populated (run through a decode*
     *            method with inJustDecodeBounds==true
     * @param reqWidth
     *            The requested width of the resulting bitmap
     * @param reqHeight
     *            The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) 
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        // An image already within the requested size on both sides is decoded at full size, with
        // sample size 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smaller ratio as inSampleSize value.
            if (heightRatio < widthRatio) {
                // The smaller ratio is chosen. A 200x120 image for 50x50 gives widthRatio
                // round(4.0)=4 and heightRatio round(2.4)=2, so 2 is used and decoding gives about
                // 100x60. The decoder rounds the sample size down to a power of two: 140x140 gives
                // round(2.8)=3, which acts as 2, so the result is 70x70.
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }

        return inSampleSize;
    }
    
    
    /**
     * Creates TextWatcher that shows the character count of the post feedback editText field.
     * @param editTextField - the editText which needs to be monitored for text changes.
     * @param characterCount - the textView which updates the edit text user on character limit.
     * @param characterLimit - the number which indicates character limit for transaction / editText field
     * @return
     */
    protected TextWatcher getTextEditorWatcher(final EditText editTextField, final TextView characterCount, final int characterLimit) {
        TextWatcher mTextEditorWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // While focused/typing on the editText field, calculate number of characters.
                if (editTextField.isFocused()) {
                    // The count is shown only while the field has focus. A text change on an
                    // unfocused field, such as one set in code, hides the count instead. The limit
                    // is only displayed, as in "12 characters of 500", and the watcher does not
                    // restrict the input. The length counts UTF-16 chars.
                    characterCount.setVisibility(View.VISIBLE);
                    characterCount.setText(String.valueOf(s.length()) + " characters of " + characterLimit);
                    editTextField.setCursorVisible(true);
                    // The hint is cleared once text changes while the field is focused, and it is
                    // not restored here.
                    editTextField.setHint("");
                }
                else {
                    // If not focused/typing remove character count display.
                    editTextField.setCursorVisible(false);
                    characterCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {}
        };
        
        return mTextEditorWatcher;
    }

    protected int getCharacterLimit(String nameSpaceName, String characterLimitPropertyName, String characterLimitDefaultValue) {
        ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
        // The configured property, or the default when none is set, must be a decimal integer
        // string; otherwise parseInt throws NumberFormatException.
        return Integer.parseInt(ccm.getProperty(nameSpaceName, characterLimitPropertyName, characterLimitDefaultValue));
    }

}
