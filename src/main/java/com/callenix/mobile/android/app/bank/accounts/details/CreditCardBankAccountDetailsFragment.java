/*
 * Credit-card version of the money-manager account details fragment that adds rewards points.
 * onCreateView registers this fragment as a rewards observer keyed by the account's encrypted key.
 * Each update either stores the balance or, when rewards are disabled or the account is not a
 * valid rewards account, clears it, and then rebuilds the header and menu. onDestroy unregisters
 * the observer with the same key. The menu always has a military-benefits item and has a Redeem
 * Points item only when points exceed the redemption minimum.
 */
package com.callenix.mobile.android.app.bank.accounts.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.RewardsPointsBalanceDO;
import com.callenix.mobile.android.app.bank.accounts.details.header.BankAccountDetailsHeaderDetailsLine;
import com.callenix.mobile.android.app.bank.accounts.rewards.IRewardsObserver;
import com.callenix.mobile.android.app.bank.accounts.rewards.ViewRedemptionAccountsActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.logging.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CreditCardBankAccountDetailsFragment extends MoneyManagerBankAccountDetailsFragment implements IRewardsObserver {
	
	private IRewardsObserver rewardsObserver;
	private RewardsPointsBalanceDO rewardsPointBalanceDO;
	private String encryptedKey;
	/**
	 * Item id used both to add and to remove the redemption menu item.
	 */
	private final int REWARDS_MENU = 5001;
	
	public static CreditCardBankAccountDetailsFragment newInstance(ArrayList<AccountRow> accounts, AccountRow rowData) {
		CreditCardBankAccountDetailsFragment f = new CreditCardBankAccountDetailsFragment();
		Bundle args = new Bundle();
		
		args.putParcelableArrayList("accounts", accounts);
		args.putParcelable("rowData", rowData);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The same reference and key are passed to unregisterObserver in onDestroy.
		rewardsObserver = this;
		accounts = getArguments().getParcelableArrayList("accounts");
		encryptedKey = rowData.row.getAdditionalData().getEncryptedKey();
		Logger.i("Requesting rewards points...");
		RewardsPointsBalanceDO.registerObserver(rewardsObserver, encryptedKey);
		
		return v;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The findItem checks keep repeated menu preparation from adding duplicate items.
		if (menu.findItem(R.id.menurequestmilitarybenefits) == null) {
			menu.add(Menu.NONE, R.id.menurequestmilitarybenefits, Menu.NONE, "Request Military Benefits"); // TODO: Factor into a constant
		}
		
		// The comparison is strict. With 5000 points and a 5000 minimum, the redemption item is
		// removed.
		if ((rewardsPointBalanceDO != null) && (rewardsPointBalanceDO.getPoints() > rewardsPointBalanceDO.getMinPointsToRedeem())) {
			addRewardsRedemptionMenu(menu);
		} else {
			menu.removeItem(REWARDS_MENU);
		}
	}
	
	private void addRewardsRedemptionMenu(Menu menu) {
		if (menu.findItem(REWARDS_MENU) == null) {
			menu.add(Menu.NONE, REWARDS_MENU, Menu.NONE, "Redeem Points"); // TODO: Factor into a constant
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so that both handled branches report the item as consumed.
		boolean returnVal = true;
		Intent intent;
		
		if (R.id.menurequestmilitarybenefits == item.getItemId()) {
			Intent webIntent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
			
			webIntent.putExtra("Url", "/inet/BkMilitaryBenefitApplication/BKMilitaryBenefitRequest");
			getActivity().startActivity(webIntent);
		} else if (REWARDS_MENU == item.getItemId()) {
			intent = new Intent(getActivity().getApplicationContext(), ViewRedemptionAccountsActivity.class);
			// The redemption screen is started for a result with request code 22.
			startActivityForResult(intent, 22);
		} else {
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
	
	/**
	 * The rewards line uses the stored balance's display label and a value of strPoints plus "
	 * pts", and a balance of exactly 0 shows "0 pts". The header gets three lines when a rewards
	 * balance is stored and two lines otherwise.
	 */
	@Override
	protected void customizeHeader() {
		super.customizeHeader();
		String rewardsLabel = null;
		String rewardsValue = null;
		
		if (rewardsPointBalanceDO != null) {
			rewardsLabel = rewardsPointBalanceDO.getRewardTypeDisplay();
			
			NumberFormat cf = NumberFormat.getCurrencyInstance(Locale.US);
			cf.setMaximumFractionDigits(2);
			cf.setMaximumFractionDigits(2);
			rewardsValue = rewardsPointBalanceDO.strPoints() + " pts";
			if (0L == rewardsPointBalanceDO.getPoints()) {
				rewardsValue = "0 pts";
			}
			
		}
		// Credit Card Accounts get Current Balance and Available Credit in the header
		if ((header != null) && (details != null)) {
			
			BankAccountDetailsHeaderDetailsLine currBalance = new BankAccountDetailsHeaderDetailsLine(details.getDetail().getCurrentBalanceLabel(), details.getDetail().getCurrentBalance(), "Current Balance");
			BankAccountDetailsHeaderDetailsLine availableCredit = new BankAccountDetailsHeaderDetailsLine(details.getDetail().getAvailableCreditLabel(), details.getDetail().getAvailableCredit(), "Available Credit");
			
			if ((rewardsLabel != null) && (rewardsValue != null)) {
				header.setLinesInHeader(currBalance, availableCredit, new BankAccountDetailsHeaderDetailsLine(rewardsLabel, rewardsValue, "USAA Rewards Pts"));
			} else {
				header.setLinesInHeader(currBalance, availableCredit);
			}
		}
		
		// The info button adds the details info fragment over content_frame with a back-stack
		// entry. It passes the current rewards balance, which may be null.
		header.infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BankAccountDetailsInfoFragment f = BankAccountDetailsInfoFragment.newInstance(rowData.row.getAdditionalData().getEncryptedKey(), details.getDetail(), rowData.row.getTotalHoldAmount(), rowData.row.getHoldAllFunds(), details.getHoldTransactions(), details.getAlerts(), details.getTasks(), rowData.row.getCavType(), CAVAccountUtils.isPFMAccount(rowData.row.getCavType()), rewardsPointBalanceDO);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.slide_down, -1, -1, R.anim.slide_out_down);
				ft.add(R.id.content_frame, f).addToBackStack(null).commit();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the observer keeps a second onDestroy call from unregistering again.
		if (rewardsObserver != null) {
			RewardsPointsBalanceDO.unregisterObserver(rewardsObserver, encryptedKey);
			rewardsObserver = null;
		}
	}
	
	@Override
	public void update(RewardsPointsBalanceDO rpb) {
		Logger.i("Received update for rewards points...");
		
		if ((rpb.getRedeemableAccounts() == null) && (rewardsPointBalanceDO != null) && (rewardsPointBalanceDO.getRedeemableAccounts() != null)) {
			rpb.setRedeemableAccounts(rewardsPointBalanceDO.getRedeemableAccounts());
		}
		
		if (!rpb.isRewardsServiceEnabled() || !rpb.isValidRewardAcct()) { // Rewards service is disabled or not a valid rewards acct
			rewardsPointBalanceDO = null;
		} else {
			rewardsPointBalanceDO = rpb;
		}
		
		if (header != null) {
			customizeHeader();
		}
		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
		
	}
}
