/*
 * Loads the user's favorite searches and favorite properties and shows each set as a checkbox list
 * of push alert settings. sendRequest fires both service requests asynchronously with this
 * activity as the callback, then shows a progress dialog. processResponse sorts each reply by its
 * request ID, checks the nested return codes and status, and turns the entries into checkbox rows
 * through the two formatter methods. It then fills the matching list or shows an empty-state
 * layout or an error. A dialogClose flag shared across the two callbacks decides when the progress
 * dialog is dismissed, and onDestroy dismisses the dialog if it is still showing.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventChkBoxListFormaterDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.HomeEventSavedPropertyResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.HomeEventSavedSearchResObjDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.SavedSearchEntriesDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch.SavedSearchResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.adapter.HomeEventNotificationSettingsAdapter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;

/**
 * This class is responsible for Home Event Notification settings screen
 *
 */
public class HomeEventNotificationSettingsActivity extends HomeEventBaseActivity {
	/**
	 * Passed to the adapter next to the context argument; both refer to this same activity.
	 */
	private HomeEventNotificationSettingsActivity activity = this;
	/**
	 * Layouts made visible in place of the lists when a reply has no rows to show.
	 */
	private LinearLayout savedSearchesLayout;
	private LinearLayout savedPropertiesLayout;
	private ListView savedSearchesListView;
	private ListView savedPropertiesListView;
	private ProgressDialog settingProgressDialog = null;
	/**
	 * Set at the end of every processResponse call, so it is true only from the second reply
	 * onward.
	 */
	private boolean dialogClose = false;
	private final String CLASS_NAME = "HomeEventNotificationSettingsActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeevent_notification_settings);

		//set local variables for UI
		savedSearchesLayout = (LinearLayout) findViewById(R.id.heSavedSearchesLayout);
		savedPropertiesLayout = (LinearLayout) findViewById(R.id.hr_properties_info_layout);
		savedSearchesListView = (ListView) findViewById(R.id.heSavedSearchesListView);
		savedPropertiesListView = (ListView) findViewById(R.id.hrSavedPropertiesListView);

		sendRequest();
	}

	/**
	 * Both requests are sent before the dialog appears, and their replies arrive later through
	 * processResponse. The dialog can be cancelled with back but not by touching outside it.
	 */
	protected void sendRequest() {
		getSavedSearches();
		getSavedProperties();

		settingProgressDialog = ProgressDialog.show(this, "Please Wait ...", "Retrieving Favorite Searches and Properties", true, true);
		settingProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void getSavedSearches() {
		Logger.i(CLASS_NAME + " - calling adapter to get favourite searches");
		// The same invoker instance serves both requests; each request names its response class
		// and its endpoint path through append_uri.
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest currentRequest = constructHomeEventDynamicRequest();
		currentRequest.setRequestID("HomeSearchResults");
		currentRequest.setResponseObjectType(HomeEventSavedSearchResObjDO.class);
		currentRequest.setRequestParameter("append_uri", "/light/get-favorite-searches");
		// Only the first 50 favorites are asked for, starting at index 0.
		currentRequest.setRequestParameter("start-index", "0");
		currentRequest.setRequestParameter("limit", "50");
		//process the request in the adapter
		invoker.processRequestAsynchronously(currentRequest, this);
	}

	private void getSavedProperties() {
		Logger.i(CLASS_NAME + " - calling adapter to get favourite properties");
		invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest currentRequest = constructHomeEventDynamicRequest();
		currentRequest.setRequestID("HomePropertyResults");
		currentRequest.setResponseObjectType(HomeEventSavedPropertyResObjDO.class);
		currentRequest.setRequestParameter("append_uri", "/light/get-favorite-records");
		currentRequest.setRequestParameter("start-index", "0");
		currentRequest.setRequestParameter("limit", "50");
		//process the request in the adapter
		invoker.processRequestAsynchronously(currentRequest, this);
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// the progress dialog is closed once both responses have arrived
		if (dialogClose && settingProgressDialog != null) {
			settingProgressDialog.dismiss();
			settingProgressDialog = null;
		}

		// A call succeeds when its return code is 0. Otherwise only the first display message, if
		// there is one, is shown, and a failure with no messages shows nothing.
		if (response != null && request != null && response.getReturnCode() == 0) {

			// The request ID and the response type must both match before a reply fills the
			// searches list.
			if ("HomeSearchResults".equals(request.getRequestID()) && response.getResponseObject() instanceof HomeEventSavedSearchResObjDO) {
				Logger.i(CLASS_NAME + " - got reponse for favourite searches");
				HomeEventSavedSearchResObjDO savedSearchResObjDO = (HomeEventSavedSearchResObjDO) response.getResponseObject();
				// When validatSavedSearchReponseDO rejects the object, the service-down alert is
				// shown. Otherwise the error block must exist with rc "0" and the data status must
				// be "200"; any other case shows the general system error.
				if (validatSavedSearchReponseDO(savedSearchResObjDO)) {
					HomeEventErrorMsgDO savedSearchErrorDO = savedSearchResObjDO.getResponse().getBody().getErr();
					if (savedSearchErrorDO != null && savedSearchErrorDO.getRc().equalsIgnoreCase("0")) {
						SavedSearchResDataDO dataDO = savedSearchResObjDO.getResponse().getBody().getData();
						if (dataDO != null && dataDO.getStatus().equals("200")) {
							final SavedSearchEntriesDO[] savedSearch = dataDO.getEntries();
							final ArrayList<HomeEventChkBoxListFormaterDO> savedSearchListFormat = savedSearchListFormatter(savedSearch);
							// An empty result hides the list view and shows the empty-state layout
							// instead.
							if (savedSearchListFormat.size() > 0) {
								HomeEventNotificationSettingsAdapter savedSearchesListViewAdapter = new HomeEventNotificationSettingsAdapter(
										HomeEventNotificationSettingsActivity.this, activity, R.layout.homeevent_checkbox_left_align_listview, savedSearchListFormat);
								savedSearchesListView.setAdapter(savedSearchesListViewAdapter);
								savedSearchesListView.setVisibility(View.VISIBLE);
							} else {
								savedSearchesListView.setVisibility(View.GONE);
								savedSearchesLayout.setVisibility(View.VISIBLE);
							}
						} else {
							showSystemError(HomeEventNotificationSettingsActivity.this);
						}
					} else {
						showSystemError(HomeEventNotificationSettingsActivity.this);
					}
				} else {
					DialogHelper.showAlertDialog(HomeEventNotificationSettingsActivity.this, "Error", "Service is currently down. Please try again later.",
							0);
				}
			}

			// This is a separate check rather than an else branch; since the two IDs differ, a
			// reply can match at most one of the two blocks.
			if ("HomePropertyResults".equals(request.getRequestID()) && response.getResponseObject() instanceof HomeEventSavedPropertyResObjDO) {
				Logger.i(CLASS_NAME + " - got reponse for favourite properties");
				HomeEventSavedPropertyResObjDO savedPropertyResObjDO = (HomeEventSavedPropertyResObjDO) response.getResponseObject();
				// The same checks as for searches apply: a failed validation gives the
				// service-down alert, and a bad rc or a status other than "200" gives the system
				// error.
				if (validatSavedPropertyReponseDO(savedPropertyResObjDO)) {
					HomeEventErrorMsgDO savedPropertyErrorDO = savedPropertyResObjDO.getResponse().getBody().getErr();
					if (savedPropertyErrorDO != null && savedPropertyErrorDO.getRc().equalsIgnoreCase("0")) {
						SavedPropertyResDataDO dataDO = savedPropertyResObjDO.getResponse().getBody().getData();
						if (dataDO != null && dataDO.getStatus().equals("200")) {
							final HomeEventListingDO[] savedProperty = dataDO.getListings();
							final ArrayList<HomeEventChkBoxListFormaterDO> savedPropertyListFormat = savedPropertyListFormatter(savedProperty);
							// With no property rows, the property list is hidden and its
							// empty-state layout is shown.
							if (savedPropertyListFormat.size() > 0) {
								HomeEventNotificationSettingsAdapter savedPropertiesListViewAdapter = new HomeEventNotificationSettingsAdapter(
										HomeEventNotificationSettingsActivity.this, activity, R.layout.homeevent_checkbox_left_align_listview,
										savedPropertyListFormat);
								savedPropertiesListView.setAdapter(savedPropertiesListViewAdapter);
								savedPropertiesListView.setVisibility(View.VISIBLE);
							} else {
								savedPropertiesListView.setVisibility(View.GONE);
								savedPropertiesLayout.setVisibility(View.VISIBLE);
							}
						} else {
							showSystemError(HomeEventNotificationSettingsActivity.this);
						}
					} else {
						showSystemError(HomeEventNotificationSettingsActivity.this);
					}
				} else {
					DialogHelper.showAlertDialog(HomeEventNotificationSettingsActivity.this, "Error", "Service is currently down. Please try again later.",
							0);
				}
			}

		} else if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
			DialogHelper
					.showAlertDialog(HomeEventNotificationSettingsActivity.this, "Error", response.getDisplayMessages()[0].getMsgText(), 0);
		}
		// Marks that one reply has been handled, so the start of the next call closes the dialog.
		dialogClose = true;
	}

	/**
	 * Null entries are skipped, so the result can be shorter than the array; e.g. three entries
	 * with one null give two rows. Each row takes the entry's push alert flag, title and modify
	 * value, tagged "search".
	 */
	public ArrayList<HomeEventChkBoxListFormaterDO> savedSearchListFormatter(SavedSearchEntriesDO[] searches) {
		ArrayList<HomeEventChkBoxListFormaterDO> heEventChkBoxList = new ArrayList<HomeEventChkBoxListFormaterDO>();
		for (int index = 0; index < searches.length; index++) {
			SavedSearchEntriesDO savedSearchEntriesDO = searches[index];
			if (savedSearchEntriesDO != null) {
				heEventChkBoxList.add(new HomeEventChkBoxListFormaterDO(savedSearchEntriesDO.getAlerts().getPush_alert(), savedSearchEntriesDO.getTitle(),
						savedSearchEntriesDO.getModify(), "search"));
			}
		}
		return heEventChkBoxList;
	}

	/**
	 * Works like savedSearchListFormatter but reads listings and tags each row "property"; null
	 * listings are skipped in the same way.
	 */
	public ArrayList<HomeEventChkBoxListFormaterDO> savedPropertyListFormatter(HomeEventListingDO[] property) {
		ArrayList<HomeEventChkBoxListFormaterDO> heEventChkBoxList = new ArrayList<HomeEventChkBoxListFormaterDO>();
		for (int index = 0; index < property.length; index++) {
			HomeEventListingDO homeEventListingDO = property[index];
			if (homeEventListingDO != null) {
				heEventChkBoxList.add(new HomeEventChkBoxListFormaterDO(homeEventListingDO.getAlerts().getPush_alert(), homeEventListingDO.getTitle(),
						homeEventListingDO.getModify(), "property"));
			}
		}
		return heEventChkBoxList;
	}

	@Override
	protected void onDestroy() {
		// If the screen closes while a request is still pending, the dialog can still be showing
		// and is dismissed here.
		super.onDestroy();

		// dismiss the progress dialog to avoid window leaks
		if (settingProgressDialog != null) {
			settingProgressDialog.dismiss();
			settingProgressDialog = null;
		}
	}
}
