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
		Fragment autoLaunchFragment = null;
		Intent intent;

		Logger.v("Auto Launch Screen =" + autoLaunchScreen);
		if (autoLaunchScreen.equals(res.getString(2131231345))) {
			autoLaunchFragment = new MyAccountsMainFragment();
		}
		
		if (autoLaunchScreen.equals(res.getString(2131231362)) ) {
			autoLaunchFragment = new FundsTransferFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231346))) {
			intent = new Intent(context.getApplicationContext(), MoveMoneyTabsActivity.class);
			context.startActivity(intent);
			return null;
		} 
		
		else if (autoLaunchScreen.equals(res.getString(2131231347))) {			
			intent = new Intent(context.getApplicationContext(), DepositMainHubActivity.class);
			context.startActivity(intent);
			return null;
		} 
		
		else if (autoLaunchScreen.equals(res.getString(2131231348))) {
			intent = new Intent(context.getApplicationContext(), PayBillsTabActivity.class);
			context.startActivity(intent);
			return null;
		} else if (autoLaunchScreen.equals(res.getString(2131231349))) {
			intent = new Intent(context.getApplicationContext(), InvestmentHubActivity.class);
			context.startActivity(intent);
			return null;
		} else if (autoLaunchScreen.equals(res.getString(2131231350))) {
			autoLaunchFragment = new ClaimsHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231351))) {
			autoLaunchFragment = new MyGoalsFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231352))) {
			autoLaunchFragment = new InboxHubListFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231353))) {
			autoLaunchFragment = new LocatorsHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231354))) {
			autoLaunchFragment = new LoanCalculatorsHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231355))) {
			autoLaunchFragment = new AutoCircleNavigationFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231356))) {
			autoLaunchFragment = new HomeCircleNavigationFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231363))) {
			autoLaunchFragment = new RetirementCenterFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231365))) {
			autoLaunchFragment = new WebFragment();
			Bundle args = new Bundle();
			args.putString("title", res.getString(2131231365));
			args.putString("Url", res.getString(2131231393));
			autoLaunchFragment.setArguments(args);
		} else if (autoLaunchScreen.equals(res.getString(R.string.auto_launch_tax_center))) {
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
		} else if (autoLaunchScreen.equals(res.getString(2131231366))) {
			autoLaunchFragment = new CommunityHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231367))) {
			autoLaunchFragment = new CommunityNewsCenterFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231357))) {
			autoLaunchFragment = new ProductsFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231358))) {
			autoLaunchFragment = new CommunitiesHubFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231359))) {
			intent = new Intent(context.getApplicationContext(), SettingsActivity.class);
			context.startActivity(intent);
			return null;
		} else if (autoLaunchScreen.equals(res.getString(2131231360))) {
			autoLaunchFragment = new AboutUsaaFragment();
		} else if (autoLaunchScreen.equals(res.getString(2131231361))) {
			autoLaunchFragment = new ContactUsFragment();
		}

		return autoLaunchFragment;
	}

}
