/*
 * Lets the user pick a spending category and returns it to the calling activity as a result.
 * onCreate shows a loading dialog and requests the category list. processResponse fills an
 * expandable list, with top categories as groups and subcategories as children, and expands every
 * group. Both click listeners pass the chosen name, id and level id to returnResponse, which sets
 * RESULT_OK and finishes.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.callenix.mobile.android.app.bank.accounts.adapter.BankPFMCategoriesAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.BankPFMCategories;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

/**
 * Displays PFM categories.
 * 
 */
public class BankAccountPFMCategoriesActivity extends BaseServicesActivity {

	/**
	 * Taken from the caller's "PreviousCategoryName" extra and given to the adapter; it is
	 * replaced from the adapter when a group is tapped.
	 */
	private String previousCategory = null;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentViewWithActionBar (R.layout.bank_pfm_categories_layout, "CATEGORY", -1, true);
		previousCategory = getIntent ().getStringExtra ("PreviousCategoryName");
		// progressDialog and invoker come from BaseServicesActivity; the dialog is shown before
		// the request goes out.
		progressDialog = createServiceRequestProgressDialog ("", getString (R.string.generic_loading_message));
		progressDialog.show ();

		USAAServiceRequest request = getServiceRequest ("/inet/ent_transactions/PFMCategoryListAdapter",
				"getPFMCategoryList", "1",
				null, BankPFMCategories.class);
		invoker = ClientServicesInvoker.getInstance ();
		invoker.processRequestAsynchronously (request, this);
	}

	@Override
	public void processResponse (USAAServiceRequest request, USAAServiceResponse response) {
		// The list is built only from a successful response carrying BankPFMCategories; otherwise
		// it is left without an adapter.
		if (response.isSuccessful () && (response.getResponseObject () instanceof BankPFMCategories)) {
			final BankPFMCategories categories = (BankPFMCategories) response.getResponseObject ();

			// Sets up the ExpandableListView
			ExpandableListView transactionDetailsListView = (ExpandableListView) findViewById (R.id.pfm_categories_list);

			BankPFMCategoriesAdapter adapter = new BankPFMCategoriesAdapter (this, categories,
					previousCategory);

			if (transactionDetailsListView != null) {
				transactionDetailsListView.setAdapter (adapter);

				// Expands every group so all subcategories are visible without a tap.
				for (int i = 0; i < adapter.getGroupCount (); i++) {
					transactionDetailsListView.expandGroup (i);
				}

				transactionDetailsListView.setOnChildClickListener (new ExpandableListView.OnChildClickListener () {
					@Override
					public boolean onChildClick (ExpandableListView parent, View v, int groupPosition,
							int childPosition, long id) {
						// The tapped child's name, id and level id are read from the response
						// object by group and child position; the ids are sent on as strings.
						String categoryName = categories.getCategories ()[groupPosition].getSubCategoryList ()[childPosition]
								.getCategoryName ();
						String categoryId = Integer.toString (categories.getCategories ()[groupPosition]
								.getSubCategoryList ()[childPosition].getCategoryID ());
						String categoryLevelId = Integer.toString (categories.getCategories ()[groupPosition]
								.getSubCategoryList ()[childPosition].getCategoryLevelId ());

						returnResponse (categoryName, categoryId, categoryLevelId);
						// Returning true marks the child click as handled.
						return true;
					}
				});

				transactionDetailsListView.setOnGroupClickListener (new ExpandableListView.OnGroupClickListener () {
					@Override
					public boolean onGroupClick (ExpandableListView parent, View v, int groupPosition,
							long id) {
						String categoryName = categories.getCategories ()[groupPosition].getCategoryName ();
						String categoryId = Integer.toString (categories.getCategories ()[groupPosition]
								.getCategoryID ());
						String categoryLevelId = Integer.toString (categories.getCategories ()[groupPosition]
								.getCategoryLevelId ());
						((BankPFMCategoriesAdapter) parent.getExpandableListAdapter ())
								.setSearchCategoryName (null);

						// The adapter's search name is cleared first and then copied back into
						// previousCategory.
						previousCategory = ((BankPFMCategoriesAdapter) parent.getExpandableListAdapter ())
								.getSearchCategoryName ();
						returnResponse (categoryName, categoryId, categoryLevelId);

						// Returning true consumes the tap, so the group does not collapse or
						// expand; the tap only selects the top category.
						return true;
					}
				});
			}
		}
	}

	/**
	 * Puts the choice in the result extras CategoryName, CategoryID and CategoryLevelID, then
	 * finish() returns to the caller.
	 */
	private void returnResponse (String categoryName, String categoryId, String categoryLevelId) {
		Intent i = new Intent ();
		i.putExtra ("CategoryName", categoryName);
		i.putExtra ("CategoryID", categoryId);
		i.putExtra ("CategoryLevelID", categoryLevelId);
		setResult (RESULT_OK, i);
		finish ();
	}
}
