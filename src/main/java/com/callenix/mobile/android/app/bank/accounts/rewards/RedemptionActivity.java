/*
 * Drives the rewards redemption screen. onCreate reads the account keys from the intent, prepares
 * the popup views, shows a loading dialog and registers a rewards observer for those keys. Each
 * balance update is routed by redemptionRequested: before a request, setRewards builds the
 * seek-bar helper, the terms link and the account spinner; after makeRedemptionRequest sets the
 * flag, the next update goes to processRedemption, which shows the confirmation and clears the
 * flag. The redeem button checks the chosen points against the balance limits before the verify
 * dialog, and that dialog's positive button sends the request. onDestroy dismisses the loading
 * dialog and unregisters the observer.
 */
package com.callenix.mobile.android.app.bank.accounts.rewards;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsPointsBalanceDO;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/*
 * RedemptionActivity is the page where the user enters how many points they want to redeem and where those redemption 
 * points will go(to what account)
 * 
 */

public class RedemptionActivity extends BaseActivity
{
   /**
    * Link that opens the terms URL carried by the balance object; its click handler is attached in
    * setRewards.
    */
   private TextView termsAndConditions;
   //region variables related to the seek bar
   private RewardRedemptionHelper rrh;
   //endregion

   //region other global variables
   private Spinner intoAccountSelect;
   /**
    * Submit button; it starts disabled and is enabled by a spinner selection or by a click whose
    * points pass the range check.
    */
   private Button redeem;
   /**
    * Value of the BankAccountEncryptedKey extra; used to register and unregister the observer, to
    * preselect the spinner entry and as the fallback key for the redemption request.
    */
   private String encryptedKey = null;
   /**
    * Filled only when no encryptedKey came in, taken from the balance update; when set,
    * makeRedemptionRequest prefers it over encryptedKey.
    */
   private String balanceEncryptedKey = null;
   /**
    * Taken from the intent and passed to registration and to every redemption request; it is also
    * set on the balance object when encryptedKey is empty.
    */
   private String rewardsAccountNumber = null;
   private Dialog verifyPopup = null;
   private Dialog loadingDialog = null;
   /**
    * Name of the launching screen; when it is ViewRedemptionAccountsActivity, closing the
    * confirmation reports RESULT_OK.
    */
   private String fromActivity = null;
   /**
    * Handle returned by registerObserver, kept so onDestroy can unregister it and then nulled so
    * the unregister runs once.
    */
   private IRewardsObserver rewardsObserver;
   /**
    * Set by makeRedemptionRequest and cleared by processRedemption; it decides whether an incoming
    * update rebuilds the form or completes a redemption.
    */
   private boolean redemptionRequested = false;
   //endregion

   //region variables for the popups
   public ProgressDialog dialog;
   /**
    * Text views of the inflated confirmation layout, filled by processRedemption and the redeem
    * click handler.
    */
   public TextView remainingPoints;
   public TextView confPointsRedeeming;
   public TextView accountNicknamePopUp;
   public TextView accountNumberPopUp;
   /**
    * Text views of the inflated verify layout, filled by the redeem click handler before the
    * verify dialog is shown.
    */
   public TextView account;
   public TextView accountNickname;
    
   public TextView redeeming;
   public LayoutInflater li;
   public View verifyView;
   public View confirmationView;
   //endregion

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.redemption_main);
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setTitle("Redeem Rewards");
      // Any of the three extras may be absent; a missing BankAccountEncryptedKey leaves
      // encryptedKey null, so the balance update later supplies balanceEncryptedKey.
      encryptedKey = getIntent().getStringExtra("BankAccountEncryptedKey");
      rewardsAccountNumber = getIntent().getStringExtra("redemptionAccountNumber");
      fromActivity = getIntent().getStringExtra("fromActivity");
      li = LayoutInflater.from(this);
      // Popup layouts are inflated once here with no parent, and their text views are kept as
      // fields for later filling.
      verifyView = li.inflate(R.layout.redemption_verify_popup, null);
      account = (TextView) verifyView.findViewById(R.id.redemptionVerifyAccount);
      redeeming = (TextView) verifyView.findViewById(R.id.redemptionVerifyAmount);
      accountNickname = (TextView) verifyView.findViewById(R.id.accountNickname);
      confirmationView = li.inflate(R.layout.redemption_confirmation_popup, null);
      confPointsRedeeming = (TextView) confirmationView.findViewById(R.id.redemptionPopupFirstLine);
      accountNicknamePopUp = (TextView) confirmationView.findViewById(R.id.redemptionAccountNickname);
      accountNumberPopUp = (TextView) confirmationView.findViewById(R.id.redemptionAccountNumber);
      remainingPoints = (TextView) confirmationView.findViewById(R.id.redemptionPopupThirdLine);
      redeem = (Button) findViewById(R.id.redemptionSubmitButton);
      // Disabled until the balance has arrived and an account is chosen or a valid amount is
      // submitted.
      redeem.setEnabled(false);
      termsAndConditions = (TextView) findViewById(R.id.redemptionTermsandConditions);

      // Stays up until the first balance update reaches setRewards, or until onDestroy if the
      // screen closes first.
      loadingDialog = ProgressDialog.show(RedemptionActivity.this, "Loading Rewards", "Please wait while your rewards information loads.");
      // The anonymous observer is the single entry point for both the initial balance and the
      // balance that follows a redemption request.
      rewardsObserver = RewardsPointsBalanceDO.registerObserver(new AbstractRewardsObserver()
         {
            @Override
            public void update(final RewardsPointsBalanceDO rpb)
            {
               // False means the update is the balance used to build the form; true means it
               // follows a redemption request.
               if (redemptionRequested == false)
               {
                  // With no incoming key, the balance object's own key is kept for the later
                  // request, and the intent's account number is set on the object.
                  if (StringFunctions.isNullOrEmpty(encryptedKey) == true)
                  {
                     balanceEncryptedKey = rpb.getEncryptedKey();
                     rpb.setRewardsAccountNumber(rewardsAccountNumber);
                  }
                  // Every update received while no request is pending rebuilds the form, so a
                  // repeated update replaces the helper and the spinner adapter.
                  setRewards(rpb);
               }
               else 
               {
                  processRedemption(rpb);
               }
            }
         }, encryptedKey, rewardsAccountNumber);
   }

   //region private state management  methods
   private void setRewards(final RewardsPointsBalanceDO rpb)
   {
      // The loading dialog closes once a balance is available to show.
      if (loadingDialog != null)
      {
         loadingDialog.dismiss();   
      }
      // The helper binds the seek bar to the balance object's min, max and available points, each
      // cast to int, together with its points-per-dollar rate.
      rrh = new RewardRedemptionHelper((SeekBar) findViewById(R.id.redemptionPageSeekBar), (int) rpb.getMinPointsToRedeem(), (int) rpb.getMaxPointsToRedeem(), (int) rpb.getPoints(), 1, rpb.getPointsPerDollar());
      rrh.setMinPointsTextView((TextView) findViewById(R.id.redemptionPageMinPoints));
      rrh.setMaxPointsTextView((TextView) findViewById(R.id.redemptionPageMaxPoints));
      rrh.setCurrentPointsTextView((TextView) findViewById(R.id.redemptionPageCurrentPoints));
      rrh.setSynchronizedEditText((EditText) findViewById(R.id.redemptionPageEditText));
      rrh.addOtherView(findViewById(R.id.redemptionPageConversionText));
      rrh.setRedeemButton(redeem);
      // Builds the account spinner; it must run before the click handler can read
      // intoAccountSelect.
      showList(rpb);
      //Submit button handler
      redeem.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // A valid amount lies within min and max and does not exceed the available points. For
            // example, with min 2500, max 50000 and 30000 points, 40000 disables the button while
            // 10000 opens the verify dialog.
            int valueTryingToRedeem = rrh.numPointsBeingRedeemed();
            //If the new points value is within the allowed range we populate the popup and show it else its disabled.
            if (valueTryingToRedeem <= rpb.getMaxPointsToRedeem() && valueTryingToRedeem <= rpb.getPoints() && valueTryingToRedeem >= rpb.getMinPointsToRedeem())
            {
               redeem.setEnabled(true);
               redeeming.setText("$" + rrh.dollarsBeingRedeemed());
               AccountRow intoAccount = (AccountRow) intoAccountSelect.getSelectedItem();
               // The spinner can start with no account selected; in that case the click stops
               // here, after the amount text has been set.
               if (intoAccount == null)
               {
                  return;
               }
               account.setText(intoAccount.getAcctDefaultName());
               accountNumberPopUp.setText(intoAccount.getAcctNumber());
               accountNickname.setText(intoAccount.getAcctNickName());
               // Case 1 builds its own message from the helper and the selected row.
               showPopup(1);
            }
            else{
               redeem.setEnabled(false);
            }
         }
      });
      
      // Opens this balance object's terms URL in a popup web activity whose back behaviour is
      // close.
      termsAndConditions.setOnClickListener(new View.OnClickListener()
            {
               public void onClick(View v)
               {       
                  Intent i = new Intent(getApplicationContext(), WebPopupActivity.class);
                  i.putExtra("RawUrl", rpb.getTermsURL());
                  i.putExtra("BackBehavior", WebActivity.BackBehavior.close.toString());
                  startActivity(i);
               }
            });
   }

   //endregion

   //region android activity lifecycle methods
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      // Log the configuration change
      Logger.d("RedemptionActivity", "newConfig.keyboardHidden={}", newConfig.keyboardHidden);
      super.onConfigurationChanged(newConfig);
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Closes a loading dialog that is still showing if the activity ends before any balance
      // arrives.
      if (loadingDialog != null)
      {
         loadingDialog.dismiss();
      }
      if (rewardsObserver != null)
      {
         // Unregisters with the same encryptedKey that was used at registration.
         RewardsPointsBalanceDO.unregisterObserver(rewardsObserver, encryptedKey);
         rewardsObserver = null;
      }
   }

   //endregion

   //region Spinner methods
   private void showList(final RewardsPointsBalanceDO rpb)
   {
      // encryptedKeys parallels redeemableAccounts and exists only to find the index of the
      // incoming key for the initial selection.
      List<String> encryptedKeys = new ArrayList<String>();
      final List<AccountRow> redeemableAccounts = new ArrayList<AccountRow>(); // instances of our custom class
      //if there are no redeemable accounts
      if (rpb.getRedeemableAccounts() == null)
      {
         // With no redeemable accounts, the adapter gets an empty list and this list holds only
         // the incoming key, so indexOf below yields 0.
         encryptedKeys.add(encryptedKey);
      }
      else
      {
         //loop through the accounts and adding them to a list.
         for (AccountRow accountRow : rpb.getRedeemableAccounts())
         {
            encryptedKeys.add(accountRow.getEncryptedKey());
            redeemableAccounts.add(accountRow);
         }
      }
      intoAccountSelect = (RedemptionNoDefaultSpinner) findViewById(R.id.redemptionAccountSelectSpinner);
      // startBlank true makes the adapter's first getView call setSelection(-1), so the spinner
      // can show no account even after the selection set below.
      intoAccountSelect.setAdapter(new RedemptionAdapter(this, redeemableAccounts, intoAccountSelect, true));
      intoAccountSelect.setPrompt("Apply to:");
      if (encryptedKey != null)
      {
         // indexOf returns -1 when the incoming key is not among the redeemable accounts.
         intoAccountSelect.setSelection(encryptedKeys.indexOf(encryptedKey));
      }
      else
      {
         intoAccountSelect.setSelection(0);
      }
      intoAccountSelect.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
      {

         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
         {
            // Any selection enables the submit button; the amount is still checked on click.
            redeem.setEnabled(true);
         }

         @Override
         public void onNothingSelected(AdapterView<?> parent)
         {
         }
      });
   }

   //endregion

   private void makeRedemptionRequest()
   {
      // Set before the request so that the next observer update is treated as the request's
      // result.
      redemptionRequested  = true;
      // The key taken from the balance object, when present, wins over the intent key; the
      // destination account key and the point count are read from the spinner and the helper at
      // this moment.
      if (StringFunctions.isNullOrEmpty(balanceEncryptedKey) == false)
      {
         RewardsPointsBalanceDO.redeemRewards(this, balanceEncryptedKey, rewardsAccountNumber, ((AccountRow) intoAccountSelect.getSelectedItem()).getEncryptedKey(), rrh.numPointsBeingRedeemed());
      }
      else
      {
         RewardsPointsBalanceDO.redeemRewards(this, encryptedKey, rewardsAccountNumber, ((AccountRow) intoAccountSelect.getSelectedItem()).getEncryptedKey(), rrh.numPointsBeingRedeemed());
      }
   }
   
   //region popup methods
   /**
    * shows the verify and confirmation popup boxes
    * 
    * @param id
    *           id of the popup box being required
    */
   protected void showPopup(int id)
   {
      // Both cases use the row's nickname and the last five characters of its number, so
      // 1234567890 gives 67890. The number must have at least five characters, or substring
      // throws.
      AccountRow row = (AccountRow) intoAccountSelect.getSelectedItem();
      switch (id)
      {
         //id=1 for verify popup box, id=2 for the confirmation popup box
      case 1:
         // Yes sends the redemption request; No only dismisses the dialog.
         DialogHelper.confirmActionDialog(
               this, 
               "Verification", 
               "Apply $" + rrh.dollarsBeingRedeemed() + " to " + row.getAcctNickName() + " " + row.getAcctNumber().substring(row.getAcctNumber().length() - 5) + "?",
               new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface di, int which)
                  {
                     makeRedemptionRequest();
                  }
               },
               new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface di, int which)
                  {
                     di.dismiss();
                  }
               });
         break;
      case 2:
         if (dialog != null)
         {
            dialog.dismiss();
         }
         // OK closes the screen and returns RESULT_OK only when launched from
         // ViewRedemptionAccountsActivity; other callers get no explicit result.
         DialogHelper.showAlertDialog(
               this, 
               "Confirmation", 
               "You have successfully redeemed " + rrh.strPointsBeingRedeemed() + " points and applied $" + rrh.dollarsBeingRedeemed() + " to " + row.getAcctNickName() + " " + row.getAcctNumber().substring(row.getAcctNumber().length() - 5) + ".\n\nAllow up to 2 business days for this transaction to appear under your Recent Activity.", 
               0, 
               new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface di, int which)
                  {
                     di.dismiss();
                     if (!StringFunctions.isNullOrEmpty(fromActivity) && fromActivity.equals("ViewRedemptionAccountsActivity"))
                     {
                        setResult(RESULT_OK);
                     }
                     finish();
                  }
               });
         break;
      default:
      }
      if (id == 2)
      {
         if (verifyPopup != null)
         {
            verifyPopup.dismiss();
         }
      }
   }

   /**
    * shows the confirmation popup box after a successful completion of redemption.
    * 
    */
   public void processRedemption(RewardsPointsBalanceDO rpb){
      if (dialog != null)
      {
         dialog.dismiss();
      }
      // A null balance skips the confirmation, but the flag below is still cleared, so later
      // updates rebuild the form again.
      if(rpb!=null){
         AccountRow row = (AccountRow) intoAccountSelect.getSelectedItem();
         // Remaining points come from the balance received after the request; the dollar amount
         // comes from the helper's current state.
         remainingPoints.setText(Long.toString(rpb.getPoints()));
         accountNicknamePopUp.setText(row.getAcctNickName());
         confPointsRedeeming.setText("$" + rrh.dollarsBeingRedeemed());
         showPopup(2);
      }
      redemptionRequested = false;
   }
   
   //endregion

}
