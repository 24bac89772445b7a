/*
 * Maps a stored auto launch screen name to the screen it names by comparing it with string
 * resources read through res on each call. Screens built from fragments come back as a new,
 * unattached Fragment for the caller to show. Screens that are activities are started here from
 * context, and the method returns null. A name that matches no resource also yields null without
 * starting anything, so a null result alone does not tell the caller whether a screen opened.
 */
package com.callenix.mobile.android.app.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.AutoCircleNavigationFragment;
import com.callenix.mobile.android.app.bank.depositmobile.DepositMainHubActivity;
import com.callenix.mobile.android.app.bank.homecircle.HomeCircleNavigationFragment;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorsHubFragment;
import com.callenix.mobile.android.app.common.ContactUsFragment;
import com.callenix.mobile.android.app.common.settings.SettingsActivity;
import com.callenix.mobile.android.app.common.submenus.AboutUsaaFragment;
import com.callenix.mobile.android.app.common.submenus.FinancialStrengthIndicatorFragment;
import com.callenix.mobile.android.app.common.submenus.InboxHubListFragment;
import com.callenix.mobile.android.app.common.submenus.LocatorsHubFragment;
import com.callenix.mobile.android.app.common.submenus.MyGoalsFragment;
import com.callenix.mobile.android.app.common.submenus.ProductsFragment;
import com.callenix.mobile.android.app.common.submenus.RetirementCenterFragment;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.communities.CommunityHubFragment;
import com.callenix.mobile.android.app.corp.communities.CommunityNewsCenterFragment;
import com.callenix.mobile.android.app.corp.militarylife.MilitaryLifeWebFragment;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsMainFragment;
import com.callenix.mobile.android.app.corp.socialmedia.CommunitiesHubFragment;
import com.callenix.mobile.android.app.corp.taxcenter.TaxCenterWebFragment;
import com.callenix.mobile.android.app.eft.FundsTransferFragment;
import com.callenix.mobile.android.app.eft.billpay.PayBillsTabActivity;
import com.callenix.mobile.android.app.eft.movemoney.MoveMoneyTabsActivity;
import com.callenix.mobile.android.app.imco.investments.hub.InvestmentHubActivity;
import com.callenix.mobile.android.app.pnc.claims.ClaimsHubFragment;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Static functions that open the screen chosen as the auto launch screen.
 */
public class AutoLaunchUtils {

	/**
	 * Returns the fragment for the given auto launch screen, or null when the
	 * screen is started as an activity or is not recognised.
	 */
	public static Fragment launchAutoStartScreen(String autoLaunchScreen, Resources res, Context context) {		
		// Stays null unless a fragment branch matches, so this null is what the method returns for
		// names that match nothing.
		Fragment autoLaunchFragment = null;
		Intent intent;

		Logger.v("Auto Launch Screen =" + autoLaunchScreen);
		// The name is compared with the current resource values, so a saved value matches only
		// while the strings still agree. A null autoLaunchScreen throws a NullPointerException on
		// this first equals call.
		if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_my_accounts))) {
			autoLaunchFragment = new MyAccountsMainFragment();
		}
		
		// This chain is separate from the check above, so a my accounts name is still tested
		// against every branch below. None of them runs for it unless two resources share a value,
		// so the fragment chosen above is returned at the end.
		if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_transfers_deposits)) ) {
			autoLaunchFragment = new FundsTransferFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_transfer_funds))) {
			// The Intent names the activity class through the application context, but the
			// activity is started from the supplied context.
			intent = new Intent(context.getApplicationContext(), MoveMoneyTabsActivity.class);
			context.startActivity(intent);
			// Returning null here skips the final return and tells the caller there is no fragment
			// to show because an activity was started instead.
			return null;
		} 
		
		else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_deposit))) {			
			intent = new Intent(context.getApplicationContext(), DepositMainHubActivity.class);
			context.startActivity(intent);
			return null;
		} 
		
		else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_pay_bills))) {
			intent = new Intent(context.getApplicationContext(), PayBillsTabActivity.class);
			context.startActivity(intent);
			return null;
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_investments))) {
			intent = new Intent(context.getApplicationContext(), InvestmentHubActivity.class);
			context.startActivity(intent);
			return null;
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_claims))) {
			autoLaunchFragment = new ClaimsHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_my_goals))) {
			autoLaunchFragment = new MyGoalsFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_inbox))) {
			autoLaunchFragment = new InboxHubListFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_locations))) {
			autoLaunchFragment = new LocatorsHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_loan_calculators))) {
			autoLaunchFragment = new LoanCalculatorsHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_car_buying))) {
			autoLaunchFragment = new AutoCircleNavigationFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_home_buying))) {
			autoLaunchFragment = new HomeCircleNavigationFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_retirement_center))) {
			autoLaunchFragment = new RetirementCenterFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_insurance_center))) {
			// Each of the three web screens gets a bundle with a "title" key and a "Url" key. For
			// the insurance center, the title is the matched name itself and the URL comes from
			// the paired auto_launch_insurance_center_url resource.
			autoLaunchFragment = new WebFragment();
			Bundle args = new Bundle();
			args.putString("title", res.getString(R.string.auto_launch_insurance_center));
			args.putString("Url", res.getString(R.string.auto_launch_insurance_center_url));
			// The arguments are set before the fragment is returned, so they are in place before
			// the caller attaches it.
			autoLaunchFragment.setArguments(args);
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_tax_center))) {
			// Uses the same "title"/"Url" bundle layout as the insurance center, but with the tax
			// center resources and its own fragment subclass.
			autoLaunchFragment = new TaxCenterWebFragment();
			Bundle args = new Bundle();
			args.putString("title", res.getString(R.string.auto_launch_tax_center));
			args.putString("Url", res.getString(R.string.auto_launch_tax_center_url));
			autoLaunchFragment.setArguments(args);
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_military_life))) {
			autoLaunchFragment = new MilitaryLifeWebFragment();
			Bundle args = new Bundle();
			args.putString("title", res.getString(R.string.auto_launch_military_life));
			args.putString("Url", res.getString(R.string.auto_launch_military_life_url));
			autoLaunchFragment.setArguments(args);
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_financial_strength))) {
			autoLaunchFragment = new FinancialStrengthIndicatorFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_member_community))) {
			autoLaunchFragment = new CommunityHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_news_center))) {
			autoLaunchFragment = new CommunityNewsCenterFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_products))) {
			autoLaunchFragment = new ProductsFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_social_media))) {
			autoLaunchFragment = new CommunitiesHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_settings))) {
			// Settings opens as an activity, like transfer funds, deposit, pay bills and
			// investments, so this branch also returns null at once.
			intent = new Intent(context.getApplicationContext(), SettingsActivity.class);
			context.startActivity(intent);
			return null;
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_about))) {
			autoLaunchFragment = new AboutUsaaFragment();
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_contact_us))) {
			autoLaunchFragment = new ContactUsFragment();
		}

		// Reached for a fragment match, which returns that fragment, or for no match, which
		// returns null; the activity branches never get here.
		return autoLaunchFragment;
	}

}
