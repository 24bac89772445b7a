/*
 * Shows the front-facing camera help layout as a dialog fragment, and its video control opens a
 * fixed web address through LaunchExternalBrowserActivity. The fragment is its own click listener,
 * wired in onCreateView.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;

public class DepositFrontHelpFragment extends DialogFragment implements
        View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.deposit_front_help_layout, null);
        v.findViewById(R.id.deposit_front_help_launch_video).setOnClickListener(
                this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on the application session's context, so it does not depend on the
        // fragment's host activity.
        Intent intent = new Intent(BaseApplicationSession.getInstance(),
                LaunchExternalBrowserActivity.class);

        intent.setData(Uri.parse("http://www.youtube.com/watch?v=FXbsZ8ckVCI"));

        startActivity(intent);
    }
}
