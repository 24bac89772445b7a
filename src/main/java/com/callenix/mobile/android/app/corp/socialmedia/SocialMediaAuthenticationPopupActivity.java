package com.callenix.mobile.android.app.corp.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;

/**
 * Custom implementation of Glossary Popup to allow for cookies and
 * authentication, used to perform authentication tasks as part of OAuth
 * workflows.
 */
public class SocialMediaAuthenticationPopupActivity extends
        GlossaryPopupActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Focus is requested on every touch so the WebView keeps input focus. Returning false lets
        // the WebView still handle the touch itself.
        glossaryWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                v.requestFocusFromTouch();
                return false;
            }
        });

    }

    // Handler to respond to callback authentication param messages from the
    // web client.
    Handler authRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handle callback request for authentication paramters
            if (msg.what == 101) {
                Logger.i("TWITTER", "received authentication param request");

                // Got the array-list of key-value pairs to send back, push them
                // to an intent and send a completed result since with this
                // callback
                // we should be finished with anything we need to do.
                Intent i = new Intent();
                // msg.obj must be an ArrayList of NameValuePair, or the cast throws. Each pair
                // becomes an extra keyed by its name, and for duplicate names the last value wins.
                // Only names are logged, never values.
                ArrayList<NameValuePair> auth = (ArrayList<NameValuePair>) msg.obj;
                for (Iterator<NameValuePair> iter = auth.iterator(); iter
                        .hasNext();) {
                    NameValuePair param = iter.next();
                    i.putExtra(param.getName(), param.getValue());
                    Logger.i("TWITTER",
                            "parsed - " + param.getName());
                }
                Logger.i("TWITTER", "fnished parsing");

                // Hands the extras back with RESULT_OK and closes. Messages other than 101 are
                // ignored.
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    };

    @Override
    protected void launchWebView() {
        // Hide the old title stuff
        nativeGlossaryTerm.setVisibility(View.GONE);
        nativeGlossaryText.setVisibility(View.GONE);

        // Set the Web View Client
        SocialMediaWebViewClientEx webViewClient = new SocialMediaWebViewClientEx(
                this, this.glossaryProgressBar, requestedURL,
                glossaryCloseButton);

        // Allow for auth callbacks on this view
        webViewClient.setHandler(this.authRequestHandler);
        // The handler is attached before loadUrl so callbacks from the first page already reach
        // authRequestHandler.
        glossaryWebView.setWebViewClient(webViewClient);

        // Set Web View Settings
        setWebViewSettings(glossaryWebView);

        // Make the call to load the URL
        Logger.d(CLASS_NAME, "About to Load URL: " + requestedURL);
        glossaryWebView.loadUrl(requestedURL);

        // Once the page has drawn, hide the spinner and show the WebView
        glossaryWebView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
                // Runs on every redraw, and repeating these visibility calls has no further
                // effect.
                glossaryWebView.setVisibility(View.VISIBLE);
                glossaryProgressBar.setVisibility(View.GONE);
            }
        });

    }

}
