/*
 * Pages through a list of captured checks passed in by the launching Intent, one
 * DepositCheckPreviewFragment at a time, so the user can set an amount and account, delete a
 * check, or retake its images. Moving past the last check swaps in a DepositVerifyAmountFragment,
 * and validation then reports back through the session delegate methods. Those methods collect
 * passing checks in a sorted map, remove failing ones and can reset the screen to page through
 * remaining errors. currPage indexes checksToDisplay and is shared by paging, delete and retake,
 * while fragments are found again by the tags "PREVIEW_FRAGMENT", "LOADING_FRAGMENT" and
 * "IMAGE_PREVIEW_FRAGMENT". selectedIndex of -1 means new checks; any other value is the session
 * index of a check being edited again.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.location.internal.LocationSearchActivity;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class DepositCheckPreviewActivity extends BaseActivity implements View.OnClickListener, DepositCheckImagePreviewFragment.DepositRetakeDelegate, DepositCheckPreviewFragment.DepositCheckPreviewDelegate, DepositCheckPreviewFragment.DepositMultiCheckPagingDelegate, DepositSessionDelegate, DepositVerifyAmountFragment.DepositVerifyDelegate, ITaggablePage
{
	ActionBar actionBar;
	/**
	 * Set once from currPage in onCreate and then passed to SameAccountDialog; paging changes
	 * currPage, not this field.
	 */
	private int checkIndex = 0;
	private ArrayList<DMCheck> checksToDisplay;
	/**
	 * Keyed by the id given to addValidatedCheck, so a later check with the same id replaces the
	 * earlier one; TreeMap makes addValidatedChecksToSession walk the ids in sorted order.
	 */
	private SortedMap<String, DMCheck> successfullyValidatedChecks;
	private boolean hitCheckLimit;
	private Button nextButton;
	private Button prevButton;
	/**
	 * Zero-based index into checksToDisplay of the check on screen; it briefly equals the list
	 * size when Next is pressed on the last check.
	 */
	private int currPage;
	/**
	 * -1 unless the Intent supplies "selectedCheckIndex"; any value above -1 makes deleteCheck
	 * remove that check from the session instead of from the local list.
	 */
	private int selectedIndex;
	private boolean isValidating;
	private DepositSession session;
	/**
	 * Set only by reset(), after which page titles read "Error n of m" instead of "Check n of m".
	 */
	private boolean isFixingAmountValidationErrors = false;
	/**
	 * One-shot flag: updateSelectedAccount clears it after showing the same-account prompt, so the
	 * prompt appears at most once per activity instance.
	 */
	private boolean shouldPromptForSameAccounts;
	private String pageTitle = null;
	private Context context = this;
	private MenuItem deleteCheckItem = null;
	/**
	 * Holds whichever dialog was built last, so onDestroy can dismiss it.
	 */
	private AlertDialog alertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Logger.v("DepositCheckPreviewActivity onCreate() Called...");
		
		// size() is called on this list later in onCreate, so the launching Intent must supply it.
		checksToDisplay = getIntent().getParcelableArrayListExtra("ChecksToDisplay");
		successfullyValidatedChecks = new TreeMap<String, DMCheck>();
		hitCheckLimit = getIntent().getBooleanExtra("HitCheckLimit", false);
		selectedIndex = getIntent().getIntExtra("selectedCheckIndex", -1);
		session = ApplicationSession.getInstance().getDepositSession();

		currPage = (savedInstanceState == null) ? 0: savedInstanceState.getInt("currentIndex", 0);
		isValidating =  (savedInstanceState == null) ? false : savedInstanceState.getBoolean("isValidating", false);
		if(savedInstanceState != null)
		{
			// Validated checks are saved as top-level Bundle entries under their ids; any DMCheck
			// value found is taken back, while the int and boolean entries fail the instanceof
			// test and are skipped.
			for(String key: savedInstanceState.keySet())
			{
				if(savedInstanceState.get(key) instanceof DMCheck)
				{
					successfullyValidatedChecks.put(key, (DMCheck)savedInstanceState.get(key));
				}
			}
		}
		checkIndex = currPage;
		setContentView(R.layout.deposit_check_preview_activity);
	
		actionBar = getActionBar();
		// When not validating, showCheckAtIndex replaces this title with a 1-based "Check 1 of n"
		// form.
		actionBar.setTitle(" "+"Check "+currPage+" of "+checksToDisplay.size());
		nextButton = (Button) findViewById(R.id.nextbutton);
		nextButton.setText("Next");
		prevButton = (Button)findViewById(R.id.prevbutton);
		prevButton.setVisibility(View.INVISIBLE);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		shouldPromptForSameAccounts = true;
		if(!isValidating)
		{
			PackageInfo pInfo = null;
			try {
				// The version code is read only to build the preference key below; if the lookup
				// fails, pInfo stays null and the limit alert is skipped.
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}//grab a reference to the version code of the app 
			
			// The key carries the version code, so the limit alert shows once per app version: the
			// default of true lets the first visit in, and writing false blocks later ones.
			if(hitCheckLimit && pInfo != null  && SharedPrefsHelper.retrieveBooleanSharedPref("show_hit_check_limit_"+pInfo.versionCode, true))
			{//if the flag for this version code is not yet cleared, show the alert and clear the flag
				SharedPrefsHelper.writeBooleanSharedPref("show_hit_check_limit_"+pInfo.versionCode, false);
				DialogHelper.showAlertDialog(this, "", "You have reached the maximum number of checks.",-1);
			}
			// -1 for both animations makes showCheckAtIndex commit without custom animations.
			showCheckAtIndex(checkIndex, -1, -1);
		}
		else
		{
			// A screen recreated while validating has no preview page, so neither paging button
			// may be shown.
			nextButton.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
			if(this.deleteCheckItem != null)
			{
				deleteCheckItem.setVisible(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		deleteCheckItem = menu.add("Delete Check");
		deleteCheckItem.setIcon(R.drawable.icon_delete);
		deleteCheckItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// A screen recreated while validating has no current check to delete.
		deleteCheckItem.setVisible(!isValidating);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
	{
		// Only the delete item added in onCreateOptionsMenu is handled here; other items go
		// straight to the superclass.
		if(mi.equals(deleteCheckItem))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			builder.setTitle("Delete Check Confirmation");
			builder.setMessage("Would you like to delete this check?");
			
			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					deleteCheck();
				}
			});
			
			builder.setNegativeButton("No",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					alertDialog.dismiss();
				}
			});
			
			alertDialog = builder.create();
			alertDialog.show();
		}
		return super.onOptionsItemSelected(mi);
	}
	
	@Override 
	public void onSaveInstanceState(Bundle outState)
	{
		// Paired with the reads in onCreate: the index, the validating flag and every validated
		// check are written so a recreated activity can restore them.
		outState.putInt("currentIndex", currPage);
		outState.putBoolean("isValidating", isValidating);
		for(String key: successfullyValidatedChecks.keySet())
		{
			outState.putParcelable(key, successfullyValidatedChecks.get(key));
		}
		super.onSaveInstanceState(outState);
	}
	
	private void showProgressFragment() 
	{
		// Replaces the preview in the same container with the verify fragment, passing
		// selectedIndex along, and hides paging and delete. deleteCheckItem is dereferenced, so
		// the options menu must already have been created.
		Fragment f = DepositVerifyAmountFragment.newInstance(getString(R.string.depositmobile_verifyamount_text), selectedIndex);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.checkpreviewfragmentcontainer, f, "LOADING_FRAGMENT");
		ft.commit();
		nextButton.setVisibility(View.INVISIBLE);
		prevButton.setVisibility(View.INVISIBLE);
		deleteCheckItem.setVisible(false);
	}
	
	private void showCheckAtIndex(int index, int inAnimation, int outAnimation)
	{
		// Example: index 0 of 3 checks gives "Check 1 of 3", or "Error 1 of 3" after reset().
		pageTitle = String.format((isFixingAmountValidationErrors ? "Error " : "Check ") +"%d of %d", (index + 1), checksToDisplay.size());
		nextButton.setText("Next");
		nextButton.setVisibility(View.VISIBLE);
		prevButton.setVisibility( (index == 0) ?View.INVISIBLE:View.VISIBLE);
		actionBar.setTitle(pageTitle);
		Fragment f = DepositCheckPreviewFragment.newInstance(index);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Custom animations are applied only when both resource ids are given; either one left as
		// -1 means none.
		if(inAnimation != -1 && outAnimation != -1)
		{
			ft.setCustomAnimations(inAnimation, outAnimation);
		}
		// The "PREVIEW_FRAGMENT" tag is how updateAmount, updateSelectedAccount,
		// refreshCurrentCheckImages, hideCheckImage and showValidationError find this page again.
		ft.replace(R.id.checkpreviewfragmentcontainer, f, "PREVIEW_FRAGMENT");
		ft.commit();
	}
	
	private void refreshCurrentCheckImages(DMCheck newCheck)
	{
		// The cast assumes a preview page is in place; if none is found, the new images are kept
		// only in checksToDisplay.
		DepositCheckPreviewFragment f = (DepositCheckPreviewFragment)getSupportFragmentManager().findFragmentByTag("PREVIEW_FRAGMENT");
		if(f != null)
		{
			f.check = newCheck;
			f.refreshImages();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
	   int inAnim = -1;
	   int outAnim = -1;
		if(v.getId() == R.id.nextbutton)
		{
			// Example with 3 checks: Next on currPage 2 makes it 3, which equals the size, so
			// validation starts instead of showing a page.
			currPage += 1;
			
			if(currPage == checksToDisplay.size())
			{
				isValidating = true;
				showProgressFragment();
				return;
			}
			else
			{
				inAnim = R.anim.slide_in_right;
				outAnim = R.anim.slide_out_left;
			}
		}
		else if(v.getId() == R.id.prevbutton)
		{
			// The previous button is hidden on page 0, so this never goes below 0 through the UI.
			currPage -= 1;
			inAnim = R.anim.slide_in_left;
			outAnim = R.anim.slide_out_right;
		}
		
		nextButton.setText("Next");
		prevButton.setVisibility( (currPage == 0) ?View.INVISIBLE:View.VISIBLE);
		Logger.i("loading check #" + checkIndex);
		
		showCheckAtIndex(currPage, inAnim, outAnim);
	}
	
	@Override
	public void onBackPressed()
	{
		// Only showCheckImage adds back-stack entries, so a count of zero means no full-screen
		// image is open.
		if(getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			// For new checks, leaving asks for confirmation first; when an existing check is being
			// edited, back behaves as usual.
			if (selectedIndex == -1)
			{
				DialogHelper.showConfirmDialogFragment(
						getSupportFragmentManager(), 
						"Dialog", 
						getString(R.string.deposit_leaving), 
						getString(R.string.dialog_yes), 
						getString(R.string.dialog_no), 
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1) 
							{
								arg0.dismiss();
								DepositCheckPreviewActivity.this.finish();
							}
						}, 
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1) 
							{
								arg0.dismiss();
							}
						});
			}
			else 
			{
				super.onBackPressed();
			}
		}
		else
		{
			// Pops the image preview and shows the check page again instead of leaving the screen.
			getSupportFragmentManager().popBackStack();
			hideCheckImage();
		}//if the image preview is showing, close it and return to the check preview
	}
	
	public void deleteCheck()
	{
		if(selectedIndex > -1)
		{
			// Editing an existing check: it is removed from the session by index and the screen
			// closes.
			session.removeCheckAtIndex(selectedIndex);
			finish();
		}//should be if re-editing a check
		else
		{
			// Both stored image files of the current check are deleted before the check leaves the
			// list.
			ImageCaptureUtils.deleteInternalStoragePrivate(checksToDisplay.get(currPage).getFrontCheckImagePath());
			ImageCaptureUtils.deleteInternalStoragePrivate(checksToDisplay.get(currPage).getBackCheckImagePath());
			checksToDisplay.remove(currPage);
			int inAnim = R.anim.slide_in_right;
			int outAnim = R.anim.slide_out_left2;
			if(checksToDisplay.size() == 0)
			{
				// Deleting the last remaining check still moves any checks validated so far into
				// the session before finishing.
				addValidatedChecksToSession();
				finish();
			}
			else 
			{
				// Example: with 3 checks, deleting on page 2 leaves 2, so currPage drops to 1 and
				// the slide runs from the left.
				if(currPage >= checksToDisplay.size())
				{
					--currPage;
					inAnim = R.anim.slide_in_left;
					outAnim = R.anim.slide_out_right2;
				}
				showCheckAtIndex(currPage, inAnim, outAnim);
			}
		}//normal behavior
	}

	@Override
	public void updateAmount(String amount) //when the user enters a new amount this method is called and then the visible preview fragment is updated
	{
		DepositCheckPreviewFragment f = (DepositCheckPreviewFragment)getSupportFragmentManager().findFragmentByTag("PREVIEW_FRAGMENT");
		f.enteredAmount = amount;
		// Three outcomes: an invalid amount gets an alert, an over-limit amount gets the ATM
		// prompt in the case checked below, and anything else goes to the fragment.
		if(!f.validateAmount(amount))
		{
			DialogHelper.showAlertDialog(DepositCheckPreviewActivity.this, "", "Please enter a valid amount!",-1);
		}
		else if(!DepositCheckPreviewFragment.validateLimit(f.selectedAccountIndex, amount) && 
				checksToDisplay.size() == 1 && 
				session.getUndepositedChecks().size() == 0 && 
				session.getDepositedChecks().size() == 0 && successfullyValidatedChecks.size() == 0)
		{
			// With no account selected, nothing more happens and the amount is not passed on to
			// the fragment.
			if(f.getSelectedAccountIndex() != -1)
			{
				String transLimit = ApplicationSession.getInstance().getDepositSession().getDepositAccounts().get(f.getSelectedAccountIndex()).getTransactionLimit();
				transLimit = DepositCheckPreviewFragment.getFormattedTransactionLimit(transLimit);
				DialogHelper.showConfirmDialogFragment(getSupportFragmentManager(), 
						"Dialog", 
						getString(R.string.deposit_check_amount_limit_ezdeposit, transLimit) + getString(R.string.deposit_check_amount_limit_ezdeposit2), 
						getString(R.string.dialog_yes), getString(R.string.dialog_no), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// "Yes" opens the location search filtered to ATMs and closes this
								// screen.
								Intent i = new Intent(getApplicationContext(), LocationSearchActivity.class);
								i.putExtra("SERVICE_PROVIDER","ATM");
								i.putExtra("TITLE", getResources().getString(R.string.atmlocator_tablettitle));
								startActivity(i);
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
								// "No" reopens the amount entry so the user can pick a lower
								// value.
								f.showAmountDialog();
							}
						});
			}
		}
		else
		{
			f.updateAmount(amount);
		}
	}

	@Override
	public void updateSelectedAccount(int which) 
	{
		DepositCheckPreviewFragment f = (DepositCheckPreviewFragment)getSupportFragmentManager().findFragmentByTag("PREVIEW_FRAGMENT");
		f.updateSelectedAccount(which);
		// Example: 3 checks and 2 accounts, with the account picked on the first page, prompts
		// once; a single check or a single account never prompts.
		if(currPage == 0 && shouldPromptForSameAccounts && checksToDisplay.size() > 1 && ApplicationSession.getInstance().getDepositSession().getDepositAccounts().size() != 1)
		{
			SameAccountDialog dialog = SameAccountDialog.newInstance(checkIndex);
			dialog.show(getSupportFragmentManager(), "same_account_dialog");
			shouldPromptForSameAccounts = false;
		}
	}

	/**
	 * Keeps the check index in its arguments, so the "Yes" handler can still read it if the
	 * fragment is recreated.
	 */
	static class SameAccountDialog extends DialogFragment
	{
		int checkIndex = 0;

		static SameAccountDialog newInstance(int checkIndex)
		{
			SameAccountDialog f = new SameAccountDialog();
	
	        Bundle args = new Bundle();
	        args.putInt("checkIndex", checkIndex);
	        f.setArguments(args);
			
			return f;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity())
					.setMessage(getString( R.string.deposit_should_select_same_accounts))
					.setTitle(getString(R.string.deposit_should_select_same_accounts_title))
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							int index = getArguments().getInt("checkIndex", 0);
							((DepositCheckPreviewActivity)getActivity()).setDefaultCheckIndex(index);
							dialog.dismiss();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.create();
		}
	}

	@Override
	public DMCheck getCheckAtIndex(int index) 
	{//takes the index of the selected check and returns it from the checksToDisplay array
		// Any index outside 0..size-1 gives null, e.g. currPage equal to the size during
		// validation.
		return (index < checksToDisplay.size() && index >= 0) ? checksToDisplay.get(index) : null;
	}
	@Override
	public void enablePagingButton() 
	{//used to enable and disable the forward slide button depending on if the currently displayed check has good data or not.
		nextButton.setEnabled(true);
	}

	@Override
	public void disablePagingButton() 
	{//used to enable and disable the forward slide button depending on if the currently displayed check has good data or not.
		nextButton.setEnabled(false);
	}
	
	/**
	 * Copies the given check's selected account index to every check in the list, that check
	 * included.
	 */
	public void setDefaultCheckIndex(int index)
	{
		DMCheck currentCheck = getCheckAtIndex(index);
		int accountIndex = currentCheck.getSelectedAccountIndex();
		Iterator<DMCheck> iter = checksToDisplay.iterator();
		while(iter.hasNext())
		{
			iter.next().setSelectedAccountIndex(accountIndex);
		}
	}
	
	@Override
	public void showCheckImage(String imagePath, boolean isFront, int[] screenLocation, int height, int width)
	{
		int orientation = getResources().getConfiguration().orientation;
		// Orientation, on-screen location and size are passed along to the image preview fragment.
		Fragment f = DepositCheckImagePreviewFragment.newInstance(imagePath, isFront, screenLocation, orientation, height, width);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// The back-stack entry makes onBackPressed close the preview, and replacing
		// android.R.id.content covers the whole screen.
		ft.addToBackStack(null);
		ft.replace(android.R.id.content, f, "IMAGE_PREVIEW_FRAGMENT");
		ft.commit();
	}
	
	@Override
	public void hideCheckImage() 
	{
		// Shows the preview page again and removes the image fragment; callers pop the back stack
		// first.
		Fragment f = getSupportFragmentManager().findFragmentByTag("IMAGE_PREVIEW_FRAGMENT");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		ft.show(getSupportFragmentManager().findFragmentByTag("PREVIEW_FRAGMENT"));
		ft.remove(f);
		ft.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 2 matches the capture started by retakeImage.
		if(requestCode == 2 && resultCode == RESULT_OK)
		{
			final DMCheck returnCheck = data.getParcelableExtra("checkToModify");
			if(returnCheck != null)
			{
				// The returned check takes the current check's place at the same index, and the
				// preview then shows its new images.
				checksToDisplay.remove(currPage);
				checksToDisplay.add(currPage, returnCheck);
				refreshCurrentCheckImages(returnCheck);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void retakeImage(boolean isFront) 
	{
		// The full-screen image is closed before the capture screen starts, so the preview page is
		// showing on return.
		getSupportFragmentManager().popBackStack();
		hideCheckImage();
		DMCheck currentCheck = getCheckAtIndex(currPage);
		Intent i = new Intent(getApplicationContext(), DepositCheckCaptureActivity.class);
		i.putExtra("checkToModify", currentCheck);
		i.putExtra("isFrontImage", isFront);
		startActivityForResult(i, 2);
	}
	
	@Override
	public void showValidationError(final String errorMessage, final int row) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.setMessage(errorMessage).setTitle("Error")
		.setNeutralButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// A positive row is forwarded to the preview page; otherwise the current check's
				// error flag is cleared.
				if(row > 0)
				{
					DepositSessionDelegate f = (DepositSessionDelegate)getSupportFragmentManager().findFragmentByTag("PREVIEW_FRAGMENT");
					f.showValidationError(errorMessage, row);
				}
				else
				{
					getCheckAtIndex(currPage).setShouldShowError(false);
				}
			}
		})
		.create();
		// Checks with errors are removed from the session as the dialog is built, before the user
		// presses OK.
		session.removeChecksWithErrors();
		alertDialog.show();
	}
	
	@Override
	protected void onDestroy()
	{
		// Dismisses the last dialog built here as the activity is destroyed.
		if(alertDialog != null)
		{
			alertDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public ArrayList<DMCheck> getAllChecks() 
	{
		// Returns the live list, so a caller's changes also change what this activity pages
		// through.
		return checksToDisplay;
	}

	@Override
	public void removeCheck(DMCheck check) 
	{
		// Removes the first element equal to the given check; currPage is not changed here.
		checksToDisplay.remove(check);
		
	}

	@Override
	public void reset() 
	{
		// Leaves validation mode and restarts paging at the first check, with titles in "Error"
		// form.
		isValidating = false;
		isFixingAmountValidationErrors = true;
		this.deleteCheckItem.setVisible(true);
		currPage = 0;
		showCheckAtIndex(0, -1, -1);
	}
	
	@Override
	public void addValidatedCheck(String id, DMCheck check) 
	{
		successfullyValidatedChecks.put(id, check);
	}
	
	@Override
	public void addValidatedChecksToSession()
	{
		for(String key : successfullyValidatedChecks.keySet())
		{
			// Each check is added with selectedIndex; clearing afterward keeps a later call from
			// adding the same checks twice.
			ApplicationSession.getInstance().getDepositSession().addCheckToSession(successfullyValidatedChecks.get(key), selectedIndex);
		}
		successfullyValidatedChecks.clear();
	}
	
	@Override
	public PageTypeDO getPageInfo()
	{
		// Fixed page-type values returned for page tagging.
		return new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_deposit", "deposit_choose_acct");
	}
}
