package com.callenix.mobile.android.app.corp.broadcastmessages;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;

/**
 * Web page of an inbox row ("Url" argument, row title in "tag"). Showing the special notices page
 * marks every special notice as read.
 */
public class MessagingWebFragment extends WebFragment {

	@Override
	public void onResume() {
		if (getArguments() != null && getString(R.string.special_notices).equals(getArguments().getString("tag"))) {
			new BroadcastMessages().setAllMessagesRead(BaseApplicationSession.getInstance());
		}
		super.onResume();
	}
}
