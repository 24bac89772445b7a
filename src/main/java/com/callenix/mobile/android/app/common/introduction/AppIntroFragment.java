/*
 * Shows one page of the app introduction: a title, an image and a description taken from the
 * fragment's arguments. The pager adapter creates each instance with a Bundle under the keys
 * AppIntroductionTitle, AppIntroductionDescription and AppIntroductionDrawableId, and onCreateView
 * copies those values into fields before filling the inflated layout.
 */
package com.callenix.mobile.android.app.common.introduction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.logging.Logger;

public class AppIntroFragment extends Fragment {
    private String introTitle;
    private int drawableId;
    private String introDescription;

    /**
     * Constructor for a fragment for the App Introduction Activity
     */
    public AppIntroFragment(){
        super();
    }
    
    // (non-Javadoc)
    // @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
    public void onCreate(Bundle savedInstanceState){
        // Retaining the instance keeps the three fields across configuration changes, so
        // onCreateView can reuse them instead of reading the arguments again.
        this.setRetainInstance(true);
        Logger.v("Creating new AppIntroFragment...");
        super.onCreate(savedInstanceState);
    }
    
    // (non-Javadoc)
    // @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.app_intro_fragment, null);
        // Arguments are read only while the title is still empty, so a retained fragment that
        // already has a title skips this. With no arguments the fields stay null and zero.
        if (TextUtils.isEmpty(introTitle) && getArguments() != null){
            introTitle = getArguments().getString("AppIntroductionTitle");
            introDescription = getArguments().getString("AppIntroductionDescription");
            drawableId = getArguments().getInt("AppIntroductionDrawableId");
        }
        TextView appIntroTitleTextView = (TextView)v.findViewById(R.id.appIntroTitle);
        appIntroTitleTextView.setText(introTitle);
        Logger.v("Setting AppIntroImageView=" + drawableId);
        ImageView appIntroImageView = (ImageView)v.findViewById(R.id.appIntroImage);
        // A drawable id of zero, which getInt gives when the key is absent, sets no background
        // image.
        appIntroImageView.setBackgroundResource(drawableId);
        TextView appIntroDescriptionTextView = (TextView)v.findViewById(R.id.appIntroDescription);
        appIntroDescriptionTextView.setText(introDescription);
        return v;
    }
}
