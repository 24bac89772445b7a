package com.callenix.mobile.android.app.corp.broadcastmessages;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

/**
 * Unread counts of the inbox: special notices (broadcast messages), Alerts & Actions (message
 * center) and checklists. The counts are kept in the default shared preferences under the row
 * title plus "BadgeCount", where the menu adapters read them; "InboxBadgeCount" is their sum and
 * badges the Inbox row of the hub. The requests go out with the hub activity as delegate, which
 * hands the responses back to the process methods.
 */
public class BroadcastMessages {

	private static final String SERVICE_URL = "/inet/ent_mobile_services/BroadcastMessages";

	private static final String SPECIAL_NOTICES_KEY = "Special NoticesBadgeCount";
	private static final String ALERTS_AND_ACTIONS_KEY = "Alerts & ActionsBadgeCount";
	private static final String CHECKLISTS_KEY = "ChecklistsBadgeCount";
	private static final String INBOX_KEY = "InboxBadgeCount";
	private static final String LEVEL2_TOTAL_KEY = "Level2BadgeTotalCount";

	/**
	 * Time (ms) the member last saw all special notices; the server counts only notices posted after it.
	 */
	private static final String LAST_READ_KEY = "BroadcastMessagesLastReadTS";

	/**
	 * Response of GetUnreadBroadcastMessagesCount and unreadMsgCountForAllPriority.
	 */
	public static class UnreadCountDO {
		private int unreadCount;

		public int getUnreadCount() {
			return unreadCount;
		}
	}

	/**
	 * Response of GetBadgeCounts: the counts of the inbox rows.
	 */
	public static class BadgeCountsDO {
		private int specialNoticesCount;
		private int alertsAndActionsCount;
		private int checklistsCount;

		public int getSpecialNoticesCount() {
			return specialNoticesCount;
		}

		public int getAlertsAndActionsCount() {
			return alertsAndActionsCount;
		}

		public int getChecklistsCount() {
			return checklistsCount;
		}
	}

	/**
	 * Asks for the number of special notices the member has not seen yet.
	 */
	public void updateMessages(Context context, MyUSAAActivity activity) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL(SERVICE_URL);
		request.setOperationName("GetUnreadBroadcastMessagesCount");
		request.setOperationVersion("1");
		request.setRequestParameter("lastReadTS", Long.toString(getPrefs(context).getLong(LAST_READ_KEY, 0L)));
		request.setResponseObjectType(UnreadCountDO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, activity);
	}

	/**
	 * Asks for the unread message center messages of all priorities.
	 */
	public void getMessageCenterUnReadCount(Context context, MyUSAAActivity activity) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL(SERVICE_URL);
		request.setOperationName("unreadMsgCountForAllPriority");
		request.setOperationVersion("1");
		request.setResponseObjectType(UnreadCountDO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, activity);
	}

	/**
	 * Asks for the counts of every inbox row at once (they also make up the Inbox row's count).
	 */
	public void retrieveLevel2BadgeUnReadCount(Context context, MyUSAAActivity activity) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL(SERVICE_URL);
		request.setOperationName("GetBadgeCounts");
		request.setOperationVersion("1");
		request.setRequestParameter("lastReadTS", Long.toString(getPrefs(context).getLong(LAST_READ_KEY, 0L)));
		request.setResponseObjectType(BadgeCountsDO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, activity);
	}

	/**
	 * Stores the unread special notices count and refreshes the menu.
	 */
	public void processMessages(USAAServiceResponse response, MyUSAAListAdapter adapter) {
		UnreadCountDO count = (UnreadCountDO) response.getResponseObject();
		Logger.d("Unread special notices: {}", count.getUnreadCount());
		SharedPreferences.Editor editor = getPrefs(BaseApplicationSession.getInstance()).edit();
		editor.putInt(SPECIAL_NOTICES_KEY, Math.max(0, count.getUnreadCount()));
		editor.commit();
		updateTotals();
		refresh(adapter);
	}

	/**
	 * Stores the unread Alerts & Actions count; it is fetched once per session.
	 */
	public void processMessageCenterResponse(USAAServiceResponse response, MyUSAAListAdapter adapter) {
		UnreadCountDO count = (UnreadCountDO) response.getResponseObject();
		Logger.d("Unread message center messages: {}", count.getUnreadCount());
		SharedPreferences.Editor editor = getPrefs(BaseApplicationSession.getInstance()).edit();
		editor.putInt(ALERTS_AND_ACTIONS_KEY, Math.max(0, count.getUnreadCount()));
		editor.commit();
		updateTotals();
		ApplicationSession.getInstance().hasRetrievedMessageHubCounts = true;
		refresh(adapter);
	}

	/**
	 * Stores the counts of the inbox rows (level 2) and the Inbox total (level 1), and refreshes the
	 * hub menu and, when it is showing, the inbox menu.
	 */
	public void processLevel2BadgeResponse(USAAServiceResponse response, MyUSAAListAdapter hubAdapter,
			MyUSAAListAdapter inboxAdapter) {
		BadgeCountsDO counts = (BadgeCountsDO) response.getResponseObject();
		SharedPreferences.Editor editor = getPrefs(BaseApplicationSession.getInstance()).edit();
		editor.putInt(SPECIAL_NOTICES_KEY, Math.max(0, counts.getSpecialNoticesCount()));
		editor.putInt(ALERTS_AND_ACTIONS_KEY, Math.max(0, counts.getAlertsAndActionsCount()));
		editor.putInt(CHECKLISTS_KEY, Math.max(0, counts.getChecklistsCount()));
		editor.commit();
		updateTotals();
		refresh(hubAdapter);
		refresh(inboxAdapter);
	}

	/**
	 * Clears the Alerts & Actions count, e.g. when the member opens it or is logged off. A null
	 * adapter is refreshed later: the hub sees hasClearedAlertsAndActionsBadge on its next resume.
	 */
	public void resetMessageCenterCount(MyUSAAListAdapter adapter) {
		SharedPreferences.Editor editor = getPrefs(BaseApplicationSession.getInstance()).edit();
		editor.putInt(ALERTS_AND_ACTIONS_KEY, 0);
		editor.commit();
		updateTotals();
		ApplicationSession.getInstance().hasClearedAlertsAndActionsBadge = true;
		refresh(adapter);
	}

	/**
	 * Marks every special notice as read: clears their count and remembers when they were seen.
	 */
	public void setAllMessagesRead(BaseApplicationSession session) {
		SharedPreferences.Editor editor = getPrefs(session).edit();
		editor.putInt(SPECIAL_NOTICES_KEY, 0);
		editor.putLong(LAST_READ_KEY, System.currentTimeMillis());
		editor.commit();
		updateTotals();
	}

	/**
	 * The Inbox count is the sum of its rows; the level 2 total counts the checklists, as the
	 * inbox screen does when it gets a new checklist count.
	 */
	private void updateTotals() {
		SharedPreferences prefs = getPrefs(BaseApplicationSession.getInstance());
		int inboxCount = prefs.getInt(SPECIAL_NOTICES_KEY, 0) + prefs.getInt(ALERTS_AND_ACTIONS_KEY, 0)
				+ prefs.getInt(CHECKLISTS_KEY, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(INBOX_KEY, inboxCount);
		editor.putInt(LEVEL2_TOTAL_KEY, prefs.getInt(CHECKLISTS_KEY, 0));
		editor.commit();
	}

	private void refresh(MyUSAAListAdapter adapter) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
