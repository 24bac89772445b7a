/*
 * Shows one captured check in a deposit flow: it loads the front and back images in the
 * background, lets the user pick a destination account and enter an amount, and writes both into
 * the DMCheck that the host activity returns for this fragment's index. The host must implement
 * DepositSessionDelegate and DepositMultiCheckPagingDelegate, which onAttach checks, and it is
 * also cast to DepositCheckPreviewDelegate when an image is tapped. The two nested dialogs hand
 * their results back through the activity's updateSelectedAccount and updateAmount. Account
 * changes and positive amounts end in validateAllInputs, which toggles the host's paging button.
 * Accounts come from the shared ApplicationSession deposit session; when that list is missing,
 * they are fetched asynchronously and handled in onResponse.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositAccountDO;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DepositAccountsDO;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class DepositCheckPreviewFragment extends Fragment implements IClientServicesDelegate {
	/**
	 * Shown while the front image decodes, and also while accounts are being fetched, because
	 * retrieveAccounts, onResponse and onErrorResponse reuse it as the loading indicator.
	 */
	private ProgressBar frontLoadProgressBar;
	TextView selectedAccount;
	TextView selectedAmount;
	private Context context;
	DMCheck check;
	/**
	 * Position of this check in the host's list, read from the "index" argument that newInstance
	 * stores.
	 */
	int checkIndex;
	/**
	 * Amount text restored from saved state; when it is non-empty, onCreateView reopens the amount
	 * dialog with it.
	 */
	public String enteredAmount;
	/**
	 * Index into the session's account list, or -1 when no account is chosen; validateAllInputs
	 * and validateLimit treat -1 as "not selected".
	 */
	int selectedAccountIndex;
	/**
	 * Starts at -1 and is overwritten with the decode sample size each time a LoadImageAsyncTask
	 * runs.
	 */
	int ratio = -1;
	public DepositSessionDelegate mCallback;
	public DepositMultiCheckPagingDelegate mPagingCallback;

	/**
	 * Implemented by the host to show a check image enlarged, given the image path, which side it
	 * is, and the thumbnail's on-screen position and size.
	 */
	public interface DepositCheckPreviewDelegate {
		public void showCheckImage(String frontCheckPath, boolean isFront, int[] imageScreenCoords, int imageHeight, int imageWidth);
		
		public void hideCheckImage();
	}
	
	/**
	 * Implemented by the host; validateAllInputs calls exactly one of these each time it runs.
	 */
	public interface DepositMultiCheckPagingDelegate {
		public void enablePagingButton();
		public void disablePagingButton();
	}
	
	/**
	 * Stores the index in the arguments so onCreateView can read it after re-creation, and retains
	 * the instance across configuration changes.
	 */
	public static DepositCheckPreviewFragment newInstance(int index) {
		DepositCheckPreviewFragment fragment = new DepositCheckPreviewFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts must succeed, so the host has to implement both interfaces; the rethrown
		// exception names the activity to make that clear.
		try {
			mCallback = (DepositSessionDelegate) activity;
			mPagingCallback = (DepositMultiCheckPagingDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DepositSessionDelegate and DepositMultiCheckPagingDelegate");
		}
	}

	public int getSelectedAccountIndex() {
		return selectedAccountIndex;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Saves the pending amount text so onCreateView can reopen the amount dialog after the
		// fragment is rebuilt.
		bundle.putString("EnteredAmount", this.enteredAmount);
		super.onSaveInstanceState(bundle);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.deposit_check_details, null);
		context = this.getActivity();
		
		LinearLayout depositToRow = (LinearLayout) v.findViewById(R.id.deposit_check_deposit_to_row);
		LinearLayout depositAmountRow = (LinearLayout) v.findViewById(R.id.deposit_check_deposit_amount_row);
		ImageView frontCheckImage = (ImageView) v.findViewById(R.id.deposit_check_front_image);
		ImageView backCheckImage = (ImageView) v.findViewById(R.id.deposit_check_back_image);
		RelativeLayout errorLayout = (RelativeLayout) v.findViewById(R.id.deposit_check_detected_error_layout);
		// Read before the check is looked up, so a restored amount survives even though the dialog
		// is only reopened when a check exists.
		enteredAmount = savedInstanceState == null? null: savedInstanceState.getString("EnteredAmount");
		selectedAccount = (TextView) v.findViewById(R.id.deposit_check_deposit_to);
		selectedAmount = (TextView) v.findViewById(R.id.deposit_check_deposit_amount);
		
		checkIndex = getArguments().getInt("index", 0);

		Logger.i("value of getActivity = " + this.getActivity());
		
		check = mCallback.getCheckAtIndex(checkIndex);
		
		// With no check there is nothing to preview, so every row and image is hidden and no
		// listeners are attached.
		if (check == null) {
			frontCheckImage.setVisibility(View.GONE);
			backCheckImage.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			depositToRow.setVisibility(View.GONE);
			depositAmountRow.setVisibility(View.GONE);
			
		} else {
			
			// A single account is always chosen automatically; otherwise the index the check
			// already remembers is used, which may be -1.
			if (ApplicationSession.getInstance().getDepositSession().getDepositAccounts() != null && ApplicationSession.getInstance().getDepositSession().getDepositAccounts().size()==1 ) {
				selectedAccountIndex = 0;
			} else {
				selectedAccountIndex = check.getSelectedAccountIndex();
			}
			
			Logger.i("check error message = " + check.getDepositErrorMessage());
			errorLayout.setVisibility(View.GONE);
			// The validation error is reported only when the check has a message and its own flag
			// allows showing it.
			if (!TextUtils.isEmpty(check.getDepositErrorMessage()) && check.shouldShowError()) {
				mCallback.showValidationError(check.getDepositErrorMessage(), -1);
			}
			
			if (selectedAccountIndex >= 0) {
				updateSelectedAccount(selectedAccountIndex);
			} else {
				selectedAccount.setText("");
				// Clearing the account must still run validation, because updateSelectedAccount
				// (which would otherwise validate) is skipped here.
				validateAllInputs(); // we have just cleared the account selection, so validate other fields
			}
			
			updateAmount(check.getDepositAmount());	
			
			frontLoadProgressBar = (ProgressBar) v.findViewById(R.id.deposit_check_front_image_progress_bar);
			// Made invisible rather than gone so its space is kept; the LoadImageAsyncTask
			// constructor makes it visible again while the front image decodes.
			frontLoadProgressBar.setVisibility(View.INVISIBLE);
	        ProgressBar backLoadProgressBar = (ProgressBar) v.findViewById(R.id.deposit_check_back_image_progress_bar);
	        new LoadImageAsyncTask(frontCheckImage, frontLoadProgressBar).execute(check.getFrontCheckImagePath());
	        new LoadImageAsyncTask(backCheckImage, backLoadProgressBar).execute(check.getBackCheckImagePath());
	        frontCheckImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the tapped thumbnail's screen coordinates and size to the host along
					// with the image path.
					int[] screenLocation = new int[2];
					v.getLocationOnScreen(screenLocation);
					((DepositCheckPreviewDelegate) getActivity()).showCheckImage(check.getFrontCheckImagePath(), true, screenLocation, v.getHeight(), v.getWidth());
				}
			});
	        backCheckImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] screenLocation = new int[2];
					v.getLocationOnScreen(screenLocation);
					((DepositCheckPreviewDelegate) getActivity()).showCheckImage(check.getBackCheckImagePath(), false, screenLocation, v.getHeight(), v.getWidth());
				}
			});
	        depositToRow.setOnClickListener(new View.OnClickListener() {
				
				// Reads the "always finish activities" system setting, from Settings.Global on API
				// 17 and later and from Settings.System before that; the result is only logged.
				private boolean isFinishActivitiesOptionEnabled(Context context) {
		            boolean enabled;
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		            	enabled = Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
		            } else {
		            	enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1; 
		            }
		            return enabled;
		        }
				
				@Override
				public void onClick(View v) {
					// The normal path: the accounts are already in the session, so the picker
					// opens at once.
					if (ApplicationSession.getInstance().getDepositSession() != null && ApplicationSession.getInstance().getDepositSession().getDepositAccounts() != null) {
						showAccountSelectionDialog();
					} else {
						boolean isKeepAcitivites = isFinishActivitiesOptionEnabled(context);
						boolean isDepositSessionNull = false;
						boolean isAccountListNull = false;
						
						if (ApplicationSession.getInstance().getDepositSession() == null) {
							isDepositSessionNull = true;
						}
						if (!isDepositSessionNull && ApplicationSession.getInstance().getDepositSession().getDepositAccounts() == null) {
							isAccountListNull = true;
						}
						Logger.eml("DepositCheckPreviewFragment DepositSession: " + isDepositSessionNull + " AccountList: " + isAccountListNull + " Is Keep Actv On: " + isKeepAcitivites);
						
						// This branch runs only when the session or its account list is null, so
						// the condition holds exactly when the session itself is null; then the
						// user is told and the activity finishes, otherwise the accounts are
						// fetched.
						if (isDepositSessionNull || !isAccountListNull) {
							DialogHelper.showAlertDialog(getActivity(), 
									"",
									getString(R.string.deposit_keep_activities_message),
									-1,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
												getActivity().finish();
										}
									});
						} else {
							retrieveAccounts();
						}
					}
				}
			});
	        depositAmountRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAmountDialog(check.getDepositAmount());
				}
			});
	        
	        // Reopens the amount dialog with the text saved before re-creation.
	        if (!TextUtils.isEmpty(enteredAmount)) {
        		showAmountDialog();
        	}   
		}
				
		return v;
	}
	
	private void retrieveAccounts() {
		// Shows the front progress bar as the loading indicator until onResponse or
		// onErrorResponse hides it again.
		frontLoadProgressBar.setVisibility(View.VISIBLE);
				
		USAAServiceRequest request = USAAServiceRequest.createServiceRequest(
				"/inet/bank_deposit/MobileDepositServices",
				"getAccounts", "4", null, DepositAccountsDO.class);
		
		// Make sure that the activity is not null
        if (this.getActivity() != null){
        	// The reply arrives through onResponse or onErrorResponse on this fragment, which is
        	// passed as the delegate.
        	ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
        }
	}
	
	private void showAccountSelectionDialog() {
		// The dialog reports the chosen row to the host activity rather than to this fragment
		// directly.
		DialogFragment newFragment = AccountSelectionDialog.newInstance();
	    newFragment.show(getFragmentManager(), "dialog");
	}
	
	public void showAmountDialog(double currentAmount) {
		String formattedAmount = "";
		// Zero or negative amounts open the dialog empty so its hint shows; for example 12.5 is
		// passed as "12.5".
		if (currentAmount > 0) {
			formattedAmount = String.valueOf(currentAmount);
		}
		DialogFragment newFragment = AmountDialog.newInstance(formattedAmount);
	    newFragment.show(getFragmentManager(), "amount_dialog");
	}
	
	public void showAmountDialog() {
		// Strips the dollar sign and commas so the numeric input box receives plain digits, for
		// example "$1,250.00" becomes "1250.00".
		DialogFragment newFragment = AmountDialog.newInstance(enteredAmount.replace("$", "").replace(",", ""));
	    newFragment.show(getFragmentManager(), "amount_dialog");
	}
	
	/**
	 * Copies the chosen account's type, display name, number and LOB value into the check, records
	 * the index on both the check and this fragment, then revalidates.
	 */
	public void updateSelectedAccount(int which) {
		selectedAccountIndex = which;
		DepositAccountDO account = ApplicationSession.getInstance().getDepositSession().getDepositAccountDOByIndex(which);
		check.setAccountType(account.getAccountType());
		check.setAccountDisplayName(account.getAccountDisplayName());
		check.setAccountNumber(account.getAccountNumber());
		check.setSelectedAccountIndex(which);
		check.setLOB(account.getLOB());
		selectedAccount.setText(check.getAccountDisplayName());
		validateAllInputs();
	}
	
	public void updateAmount(String inputAmount) {
		// Text that cannot be parsed yields -1, which the double overload treats like an empty
		// amount.
		double fixedAmount = getAmount(inputAmount);
		updateAmount(fixedAmount);
	}
	
	public void updateAmount(double fixedAmount) {
		// Only a positive amount is formatted, stored on the check and revalidated; otherwise the
		// field is blanked and the check keeps its previous amount.
		if (fixedAmount > 0) {
			selectedAmount.setText(getFormattedAmount(fixedAmount));
			check.setDepositAmount(fixedAmount);
			validateAllInputs();
		} else {
			selectedAmount.setText("");
		}
	}
	
	public void validateAllInputs() {
		// Paging is allowed only when an account is chosen and the check holds a positive amount.
		if (selectedAccountIndex != -1 && check.getDepositAmount() > 0) {
			mPagingCallback.enablePagingButton();
		} else {
			mPagingCallback.disablePagingButton();
		}
	}
	
	/**
	 * Strips commas, tries a currency parse in the default locale, then falls back to a plain
	 * number; in a US locale "$1,234.50" gives 1234.5 from the first parse and "1234.50" gives
	 * 1234.5 from the fallback. Returns -1 when neither works.
	 */
	public static double getAmount(String unformattedAmount) {
		double amount = -1;
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		unformattedAmount = unformattedAmount.replace(",", "");
		try {
			amount = nf.parse(unformattedAmount).doubleValue();
		} catch (ParseException e1) {
			try {
				amount = Double.parseDouble(unformattedAmount);
			} catch (NumberFormatException e2) {
				// not a number, amount stays -1
			}
		}
		return amount;
	}
	
	/**
	 * Accepts any amount of zero or more; the -1 from a failed parse, or a negative number, is
	 * rejected.
	 */
	public boolean validateAmount(String inputAmount) {
		double fixedAmount = getAmount(inputAmount);
		return !(fixedAmount < 0);
	}
	
	public static String getFormattedAmount(double amount) {
		// The currency is fixed to US dollars with at most two decimals, so in a US locale 1234.5
		// is shown as "$1,234.50".
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		nf.setCurrency(Currency.getInstance(Locale.US));
		nf.setMaximumFractionDigits(2);
		return nf.format(amount);
	}
	
	/**
	 * Returns true (no limit applied) when no account is chosen, the account list is missing, or
	 * the entry is null; otherwise it is false when the amount exceeds the account's limit or the
	 * limit cannot be parsed.
	 */
	public static boolean validateLimit(int selectedAccountIndex, String input) {		
		if (selectedAccountIndex == -1) {
			return true;
		}
		
		if (ApplicationSession.getInstance().getDepositSession().getDepositAccounts() == null) {
			Logger.eml("DepositCheckPreviewFragment DepositSession: getDepositAccounts() is null");
			return true;
		} else if (ApplicationSession.getInstance().getDepositSession().getDepositAccounts().get(selectedAccountIndex) == null) {
			Logger.eml("DepositCheckPreviewFragment DepositSession: get(selectedAccountIndex) is null");
			return true;
		}
		
		String limitString = ApplicationSession.getInstance().getDepositSession().getDepositAccounts().get(selectedAccountIndex).getTransactionLimit();
		double amount = getAmount(input);
		double limit;
		try {
			limit = parseTransactionLimit(limitString); 
			// For example, a limit of "$5,000.00" parses to 5000, so an input of "5000.01" fails
			// and "5000" passes.
			return (amount > limit) ? false : true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Removes commas and dollar signs before parsing, so "$2,500.00" gives 2500.0; non-numeric
	 * text throws NumberFormatException to the caller.
	 */
	public static double parseTransactionLimit(String input) {
        return Double.parseDouble(input.replace(",", "").replace("$", ""));
    }

	/**
	 * Normalises a limit string for display, for example "2500" becomes "$2,500.00" in a US
	 * locale; text that cannot be parsed gives null.
	 */
	public static String getFormattedTransactionLimit(String input) {
        String ret = null;
        double limit;

        try {
            limit = parseTransactionLimit(input);
            ret = getFormattedAmount(limit);
        } catch (NumberFormatException e) {
            // do nothing returns null
        }

        return ret;
    }
	
	/**
	 * Reloads both images from the check's current paths; the fragment's view must already exist,
	 * since the views are looked up through getView.
	 */
	public void refreshImages() {
		ImageView frontCheckImage = (ImageView) getView().findViewById(R.id.deposit_check_front_image);
        ImageView backCheckImage = (ImageView) getView().findViewById(R.id.deposit_check_back_image);
        ProgressBar frontLoadProgressBar = (ProgressBar) getView().findViewById(R.id.deposit_check_front_image_progress_bar);
        ProgressBar backLoadProgressBar = (ProgressBar) getView().findViewById(R.id.deposit_check_back_image_progress_bar);
        new LoadImageAsyncTask(frontCheckImage, frontLoadProgressBar).execute(check.getFrontCheckImagePath());
        new LoadImageAsyncTask(backCheckImage, backLoadProgressBar).execute(check.getBackCheckImagePath());
	}
	
	// Dialog to select account to deposit to
	public static class AccountSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener {

		/**
		 * Takes no arguments because the list is read from the session each time the dialog is
		 * built.
		 */
		static AccountSelectionDialog newInstance() {
			AccountSelectionDialog frag = new AccountSelectionDialog();
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The adapter wraps the session's account list, so row positions are the same indices
			// that updateSelectedAccount expects.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setAdapter(new AccountsAdapter(getActivity(), R.layout.deposit_select_account_row, ApplicationSession.getInstance().getDepositSession().getDepositAccounts()), this);

			return builder.create();
		}

		/**
		 * Passes the clicked row position to the host activity, then closes the dialog.
		 */
		public void onClick(final DialogInterface dialog, final int which) {
			((DepositSessionDelegate) getActivity()).updateSelectedAccount(which);
			dialog.dismiss();
		}
		
		/**
		 * Caches the three row views in the row's tag so recycled rows skip findViewById.
		 */
		static class Holder {
			TextView acctName;
			TextView acctNumber;
			TextView acctAmount;
		}

		private class AccountsAdapter extends ArrayAdapter<DepositAccountDO> {

			public AccountsAdapter(Context context, int textViewResourceId, List<DepositAccountDO> objects) {
				super(context, textViewResourceId, objects);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// Reuses a recycled row when one is given and inflates a new one only otherwise.
				View row = convertView;

				if (row == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.deposit_select_account_row, null);
				}

				Holder holder = (Holder) row.getTag();

				if (holder == null) {
					holder = new Holder();
					holder.acctName = (TextView) row.findViewById(R.id.deposit_select_account_name);
					holder.acctNumber = (TextView) row.findViewById(R.id.deposit_select_account_number);
					holder.acctAmount = (TextView) row.findViewById(R.id.deposit_select_account_balance);
					row.setTag(holder);
				}

				// Balances are always formatted as US currency; a balance that is not numeric is
				// logged and shown blank.
				NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
				String formattedBalance = "";
				try {
					formattedBalance = nf.format(Double.valueOf(getItem(position).getAccountBalance()));
				} catch (NumberFormatException e) {
					Logger.eml("100001", "unable to parse balance value as double - " + getItem(position).getAccountBalance(), e.fillInStackTrace());
				}
				
				holder.acctName.setText(getItem(position).getAccountDisplayName());
				holder.acctNumber.setText(getItem(position).getAccountNumber());
				holder.acctAmount.setText(formattedBalance);

				return row;
			}			
		}
	}
	
	// Dialog to enter check amount
	public static class AmountDialog extends DialogFragment {
		/**
		 * Kept as a field so the OK button and onSaveInstanceState can read what the user typed.
		 */
		EditText inputBox;

		static AmountDialog newInstance(String currentAmount) {
			AmountDialog frag = new AmountDialog();
			Bundle args = new Bundle();
			args.putString("formattedAmount", currentAmount);
			frag.setArguments(args);
			return frag;

		}
		
		@Override
		 public void onSaveInstanceState(Bundle savedInstanceState) {
			// Saves the text being edited so a re-created dialog shows it instead of the original
			// argument.
			savedInstanceState.putString("amount", inputBox.getText().toString());
			super.onSaveInstanceState(savedInstanceState);
		 }

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			inputBox = new EditText(getActivity());
			// Numeric keyboard with a decimal point allowed.
			inputBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			inputBox.setTag("inputBox");
			inputBox.setHint(R.string.deposit_dialog_amount_inputbox_hint);
			String inputAmount;
			// Uses the initial argument on first creation and the saved text after re-creation.
			if (savedInstanceState == null) {
				inputAmount = this.getArguments().getString("formattedAmount");
			} else { 
				inputAmount = savedInstanceState.getString("amount");
			}
			inputBox.setText(inputAmount);

			AlertDialog builder = new AlertDialog.Builder(getActivity())
					.setView(inputBox)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							((DepositSessionDelegate) getActivity()).updateAmount(inputBox.getText().toString());
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			
			
			inputBox.requestFocus();
			inputBox.selectAll();
			inputBox.setOnKeyListener(new View.OnKeyListener() {
		        // Enforce decimal limit
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
			         EditText edit = (EditText)v;
			         Boolean restrict = false;
			         // Once two digits follow the first dot and the cursor is on or after them,
			         // every key except delete and enter is swallowed; for "12.34" the dot is at
			         // 2, which equals 5 - 3, so cursor positions 3, 4 and 5 are blocked while the
			         // cursor before the dot still accepts digits.
			         if (edit.getText().toString().indexOf(".") != -1 &&
			        	 edit.getText().toString().indexOf(".") == edit.getText().length() - 3 &&
			             (edit.getSelectionStart() == edit.getText().length() - 1 || 
			              edit.getSelectionStart() == edit.getText().length() - 2 ||
			              edit.getSelectionStart() == edit.getText().length())
			              ) {
			        	 restrict = (keyCode != KeyEvent.KEYCODE_DEL) && (keyCode != KeyEvent.KEYCODE_ENTER);
			         }
			         return restrict;
				}
			});
			
			inputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					boolean handled = false;
					// Done or a hardware Enter key always submits; the Search action submits only
					// in portrait.
					if(((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && (actionId == EditorInfo.IME_ACTION_SEARCH)) || 
							actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

						((DepositSessionDelegate) getActivity()).updateAmount(v.getText().toString());
						dismiss();
						handled = true;
					}
					return handled;
				}
			});
			
			
			// Clearing these window flags lets the EditText inside the AlertDialog take focus and
			// raise the soft keyboard, and the soft input mode shows it immediately.
			builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			
			return builder;
		}
	}
	
	//Handle progress bar view when loading bitmaps in the background
    private class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * Weak references let the views be released if the fragment's view goes away while a
         * decode is still running.
         */
        WeakReference<ImageView> image;
        WeakReference<ProgressBar> progress;
        
        public LoadImageAsyncTask(ImageView image, ProgressBar progress) {
            this.image = new WeakReference<ImageView>(image);
            this.progress = new WeakReference<ProgressBar>(progress);
            // Runs on the calling thread before execution, so the image is hidden and the spinner
            // shown until the bitmap arrives.
            image.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }

        @SuppressLint("NewApi")
		@Override
        protected Bitmap doInBackground(String... params) {
        	BitmapFactory.Options opts = new BitmapFactory.Options();
	    	// First pass reads only the image bounds, so the sample size can be chosen without
	    	// decoding the full bitmap.
	    	opts.inJustDecodeBounds = true;
    		ratio = 2;
    		
	    	ImageCaptureUtils.readInternalStoragePrivate(params[0], opts);
	    	Logger.i("opts out width = " + opts.outWidth);
            // Sample size is 2 by default, 4 above 1024 pixels wide and 6 above 2048; for example,
            // a 3000-pixel-wide image uses 6 and decodes about 500 pixels wide.
            if (opts.outWidth>1024) {
            	ratio = 4;
            }
            if (opts.outWidth> 2048) {
            	ratio = 6;
            }
            if (ratio % 2 == 1) {
        		ratio++;
        	}
        	Logger.i("ratio = " + ratio);
            opts.inSampleSize = ratio;
	    	opts.inJustDecodeBounds = false;

			// Second pass decodes the real bitmap at the chosen sample size.
			return ImageCaptureUtils.readInternalStoragePrivate(params[0], opts);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Does nothing when either view has been released; a null bitmap only removes the
            // spinner and leaves the image hidden.
            if (image != null && image.get() != null && progress != null && progress.get() != null) {
            	if (result == null) {
            		progress.get().setVisibility(View.GONE);
            	} else {
	                image.get().setImageBitmap(result);
	                progress.get().setVisibility(View.GONE);
	                image.get().setVisibility(View.VISIBLE);
            	}
            }
            super.onPostExecute(result);
        }
    }

	@Override
	public void onResponse(USAAServiceRequest serviceRequest,
			USAAServiceResponse serviceResponse) {
		// Hides the indicator that retrieveAccounts showed, whatever the response.
		frontLoadProgressBar.setVisibility(View.INVISIBLE);
		// Only a successful getAccounts reply is handled; any other response only hides the
		// indicator.
		if (serviceResponse != null && serviceResponse.isSuccessful()
				&& "getAccounts".equals(serviceRequest.getOperationName())) {
			
			DepositAccountsDO depositAccountList = (DepositAccountsDO) serviceResponse.getResponseObject();
		
			DepositSession depositSession = ApplicationSession.getInstance().getDepositSession();

			if (depositAccountList.getDepositAccounts() != null) {
				// Copies the returned array into a new ArrayList stored in the session, so later
				// dialogs and limit checks read it from there.
				depositSession.setDepositAccounts(new ArrayList<DepositAccountDO>(Arrays.asList(depositAccountList.getDepositAccounts())));
			}
			
			// If the list is still missing after the copy, the user is shown the alert and the
			// activity finishes when it is dismissed.
			if (ApplicationSession.getInstance().getDepositSession().getDepositAccounts() != null) {
				showAccountSelectionDialog();
			}  else {
				DialogHelper.showAlertDialog(getActivity(), 
						"",
						getString(R.string.deposit_keep_activities_message),
						-1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getActivity().finish();
							}
						});
			}
		} 
		
	}

	@Override
	public void onErrorResponse(USAAServiceRequest serviceRequest, USAAServiceInvokerException serviceException) {
		// A failed getAccounts call is only logged; the user sees no dialog and can tap the
		// account row again.
		frontLoadProgressBar.setVisibility(View.INVISIBLE);
		if (serviceRequest != null && "getAccounts".equals(serviceRequest.getOperationName())) {
			// Log the error!
    		Logger.eml("800019", "D@M Retrieve Accounts Error - Android DepositCheckPreviewFragment", serviceException);
		}
	}
}
