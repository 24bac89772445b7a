/*
 * A share bar with Facebook, Twitter and email icons that shows itself only when the isShareable
 * service says the page may be shared. The page id comes from the usaa_pageId XML attribute or
 * from a direct invokeIsShareableRequest call. It is kept in pageId for every later share request.
 * Facebook and Twitter clicks go straight to ShareUtils with the share servlet path. Email first
 * fetches a share URL asynchronously behind a cancelable progress dialog. Both asynchronous
 * replies arrive in onResponse, which tells them apart by response object type, and any failure
 * hides the whole view.
 */
package com.callenix.mobile.android.app.corp.socialmedia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.corp.socialmedia.data.ShareURL;
import com.callenix.mobile.android.app.corp.socialmedia.data.ShareableDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.usaa.R;

public class ShareView extends LinearLayout implements View.OnClickListener, IClientServicesDelegate {

	ImageView facebookIcon;
	ImageView twitterIcon;
	ImageView emailIcon;
	/**
	 * Progress dialog for the email share URL request; it is non-null only while that request is
	 * pending and is cleared in onResponse.
	 */
	ProgressDialog dialog;
	/**
	 * Set when the user cancels the progress dialog; the next onResponse consumes it and drops
	 * that reply.
	 */
	boolean isRequestCanceled = false;
	
	/**
	 * Used by both service requests and by the share links; it stays null until
	 * invokeIsShareableRequest is called.
	 */
	String pageId;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);       
        
        //Add Source XML file here
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the icon layout with this view as parent, so the three icons become its
        // children and findViewById can reach them.
        li.inflate(R.layout.inet_utils_shareview_layout,this);
        this.setOrientation(LinearLayout.VERTICAL);
        
        //Grab attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.USAATheme);
        CharSequence s = a.getString(R.styleable.USAATheme_usaa_pageId);
        // Without the pageId attribute no check is started here, and the view stays hidden unless
        // the caller starts one.
        if(s != null){
        	invokeIsShareableRequest(s.toString());
        }
        // The styled attributes must be recycled once the page id has been read.
        a.recycle();
    }
    
    /**
     * Calls the isShareable service, which decides whether the specified content can be shared.
     * 
     * @param pageId the id of the page to share
     */
    public void invokeIsShareableRequest(String pageId){
    	// Stored before the request is built because getIsShareableRequest reads the field, not
    	// the argument.
    	this.pageId = pageId;
    	ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(getIsShareableRequest(), this);
    }
    
    /**
	 * Hides the ShareView and logs the error message, if any
	 */
	private void hideView(String errorMessage) {
		if(errorMessage != null){
			Logger.eml("800000", "ShareView failed to load - " + errorMessage, null);
		}
		this.setVisibility(GONE);
	}
    
    @Override
    protected void onFinishInflate() {
    	facebookIcon = (ImageView) findViewById(R.id.facebookIcon);
    	twitterIcon = (ImageView) findViewById(R.id.twitterIcon);
    	emailIcon = (ImageView) findViewById(R.id.emailIcon);
    	facebookIcon.setOnClickListener(this);
    	twitterIcon.setOnClickListener(this);
    	emailIcon.setOnClickListener(this);
    	// The bar starts hidden; only an isShareable reply carrying true makes it visible.
    	hideView(null);
    	super.onFinishInflate();
    }

	@Override
	public void onClick(View v) {
		String actionId = null;
		String pageTitle = null;
		String mUrl = "/social_apps/ShareableURLServlet";
		switch (v.getId()) {
		case R.id.facebookIcon:
			actionId = "facebook";
			pageTitle = getResources().getString(R.string.inet_share_facebook_title);
			break;
		case R.id.twitterIcon:
			actionId = "twitter";
			pageTitle = getResources().getString(R.string.inet_share_twitter_title);
			break;
		case R.id.emailIcon:
			actionId = "email";
			dialog = ProgressDialog.show(v.getRootView().getContext(), null, "Sharing ...", false, true,
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Context context = getContext();
							// The flag is set only when the host is not an Activity or is an
							// Activity that is not finishing.
							if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
								isRequestCanceled = true;
							}
						}
					});
			// Email sharing is a 2 step process
			ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
			// Step one of the email share: ask for the share URL. Step two, launching the share,
			// happens in onResponse.
			invoker.processRequestAsynchronously(getShareURLRequest(actionId), this);
			// Returning skips the direct launch below, which email must not use.
			return;
		}

		// send it to the handler for action
		if (actionId != null) {
			ShareUtils.invokeShareAction(getContext(), actionId, pageId, mUrl, pageTitle);
		}
	}

	/**
	 * Creates the service request for getting the Share URL
	 * @return the request
	 */
	private USAAServiceRequest getShareURLRequest(String actionId) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setOperationName("shareURL");
		request.setOperationVersion("1");
		request.setServiceURL("/social_apps/SocialAppsService");
		// pageId comes from the last invokeIsShareableRequest call.
		request.setRequestParameter("shareID", pageId);
		request.setRequestParameter("shareTo", actionId);
        request.setRequestParameter("wa_exp", URLConstructor.getWA_REF());

		// This response type is what lets onResponse tell this reply apart from the isShareable
		// one.
		request.setResponseObjectType(ShareURL.class);

		return request;
	}

	/**
	 * Creates the service request for getting the isShareable
	 * @return the request
	 */
	private USAAServiceRequest getIsShareableRequest() {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setOperationName("isShareable");
		request.setOperationVersion("1");
		request.setServiceURL("/social_apps/SocialAppsService");
		request.setRequestParameter("shareID", pageId);

		request.setResponseObjectType(ShareableDO.class);

		return request;
	}

	@Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Dismissed for every reply, including the isShareable one, where the dialog is normally
		// already null.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		
		// A canceled email request is swallowed here, and the flag resets so the next reply is
		// processed.
		if(isRequestCanceled){
			isRequestCanceled =false;
			return;
		}
		if(response != null && response.isSuccessful() && response.getResponseObject() instanceof ShareableDO){
			ShareableDO isShareable = (ShareableDO) response.getResponseObject();
			// A null object or a null Boolean counts as failure and hides the view instead of
			// unboxing null.
			if(isShareable != null && isShareable.getIsShareable() != null){
				this.setVisibility(isShareable.getIsShareable() ? VISIBLE : GONE);
			}
			else{
				hideView("isShareable response object was null!");
			}
		}
		else if(response != null && response.isSuccessful() && response.getResponseObject() instanceof ShareURL){
			ShareURL shareURL = (ShareURL) response.getResponseObject();
			String shareURLString = shareURL.getShareURL();
			if(!StringFunctions.isNullOrEmpty(shareURLString)){
				// Ensures a leading slash, so share/abc becomes /share/abc; a null or empty URL
				// launches nothing and leaves the view as it is.
				if(!shareURLString.startsWith("/")){
					shareURLString = "/"+shareURLString;
				}
				// Uses the full-URL overload, so the share is launched with a null title.
				ShareUtils.invokeShareAction(getContext(), shareURLString, null);
			}
		}
		else{
			// Any unsuccessful or unrecognized reply hides the whole bar, a failed email URL
			// request included.
			hideView("Request failed in onResponse.");
		}
	}

	@Override
    public void onErrorResponse(USAAServiceRequest request,	USAAServiceInvokerException ex) {
		if(ex != null){
			// Every error reply hides the bar; the exception message is added to the log when
			// there is one.
			hideView("Error response received: " + ex.getMessage());
		}
		else{
			hideView("onErrorResponse; exception was null.");
		}
	}

	/**
	 * Maps an action id to a title string, and any other id, null included, yields null.
	 * ShareUtils calls it when the invoking parameters carry no pageTitle.
	 */
	public static String getTitleForActionId(Context appContext, String actionId){
		String pageTitle = null;
		if("facebook".equals(actionId)){
			pageTitle = appContext.getResources().getString(R.string.inet_share_facebook_title);
		}else if("twitter".equals(actionId)){
			pageTitle = appContext.getResources().getString(R.string.inet_share_twitter_title);
		}else if("email".equals(actionId)){
			pageTitle = appContext.getResources().getString(R.string.inet_share_twitter_title);
		}
		return pageTitle;
	}
}
