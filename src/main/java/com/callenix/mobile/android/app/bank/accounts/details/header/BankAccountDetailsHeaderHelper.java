/*
 * Builds the account details header for a fragment by combining several BankAccountDetailsHeader
 * instances. getDefaultHeader creates the three-slot balance header and inserts the as-of-date and
 * then the payment sub-header at index 0, so the payment block ends up first. It appends the
 * credit card offers block when enabled, fills the balance lines, and wires the alerts badge and
 * the info button. Sub-headers are added only if they stayed visible after their lines were set.
 * The fragment passed in is kept in a static field that openFragmentView needs, so offer clicks
 * only work after a header has been built.
 */
package com.callenix.mobile.android.app.bank.accounts.details.header;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountDetails;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AlertDO;
import com.callenix.mobile.android.app.bank.accounts.details.BankAccountDetailsInfoFragment;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;

/**
 * * Helper class to create Bank Account Details Header resuable across the application. *
 */

public class BankAccountDetailsHeaderHelper {

	/**
	 * Last header built by getDefaultHeader; each call replaces it.
	 */
	protected static BankAccountDetailsHeader defaultHeader;
	/**
	 * Fragment whose FragmentManager openFragmentView uses; getDefaultHeader sets it only when
	 * account details are present.
	 */
	private static Fragment fragmentInstance;

	public static BankAccountDetailsHeader getDefaultHeader(final Fragment fragment, final AccountDetails details,
			final AccountRow rowData) {

		// Uses the application context and three slots: current balance, optional hold balance and
		// available balance.
		defaultHeader = new BankAccountDetailsHeader(fragment.getActivity().getApplicationContext(),
				R.layout.bank_account_header_lines, R.id.account_header_info_button,
				new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_header_line1_label, R.id.account_header_line1_value),
				new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_header_line2_label, R.id.account_header_line2_value),
				new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_header_line3_label, R.id.account_header_line3_value));

		// Without detail data the bare header is returned with no lines set, no info-button
		// listener and no dividers.
		if (details != null && details.getDetail() != null) {

			// Both sub-headers are inserted at index 0, so doing the payment step second puts it
			// above the as-of-date row.
			addAsOfDateHeader(defaultHeader, details);

			addPaymentHeader(defaultHeader, details);

			// Config flag that defaults to enabled when the property is absent.
			boolean isAccountSummaryCCOfferEnabled = ClientConfigurationManager.getInstance()
					.getBooleanProperty("bank", "isAccountSummaryCCOfferEnabled", true);
			// The row's account type is compared with the ordinal of the bank credit card enum
			// entry.
			if (isAccountSummaryCCOfferEnabled
					&& (rowData.getCavType() == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal())) {

				// The divider goes above the offers block, which is appended after the lines
				// layout.
				defaultHeader.addDivider();

				// The layout comes back before the offers request answers; it is null when the
				// request or the inflation threw.
				RelativeLayout CCOffersLayout = addCCOffersHeader(defaultHeader, details, rowData);
				defaultHeader.addView(CCOffersLayout);
			}

			fragmentInstance = fragment;
			// A missing, empty or "$0.00" hold amount gives two lines; any other amount adds a
			// Hold Balance line between current and available. Example: hold "$25.00" fills slots
			// 1 to 3, while "$0.00" fills slots 1 and 2 and leaves slot 3 untouched.
			if ((rowData.row.getTotalHoldAmount() == null) || (TextUtils.isEmpty(rowData.row.getTotalHoldAmount()))
					|| (rowData.row.getTotalHoldAmount().equalsIgnoreCase("$0.00"))) {
				defaultHeader.setLinesInHeader(new BankAccountDetailsHeaderDetailsLine(details.getDetail()
						.getCurrentBalanceLabel(), details.getDetail().getCurrentBalance(), "Current Balance"),
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getAvailableBalanceLabel(), details
								.getDetail().getAvailableBalance(), "Available Balance"));
			} else {
				defaultHeader.setLinesInHeader(new BankAccountDetailsHeaderDetailsLine(details.getDetail()
						.getCurrentBalanceLabel(), details.getDetail().getCurrentBalance(), "Current Balance"),
						new BankAccountDetailsHeaderDetailsLine("Hold Balance", rowData.row.getTotalHoldAmount(),
								"Hold Balance"),
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getAvailableBalanceLabel(), details
								.getDetail().getAvailableBalance(), "Available Balance"));

			}

			// The alert badge shows the number of alerts and is made visible only when there is at
			// least one.
			final AlertDO[] accountAlerts = details.getAlerts();
			if (accountAlerts != null && accountAlerts.length > 0) {
				TextView alertsCounter = (TextView) defaultHeader
						.findViewById(R.id.account_header_alerts_count);
				alertsCounter.setVisibility(View.VISIBLE);
				alertsCounter.setText(String.valueOf(accountAlerts.length));
			}
			// Opens the info fragment over the content frame with the account's key, details, hold
			// data, alerts and tasks; back navigation removes it.
			defaultHeader.infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BankAccountDetailsInfoFragment f = BankAccountDetailsInfoFragment.newInstance(rowData.row
							.getAdditionalData().getEncryptedKey(), details.getDetail(), rowData.row
							.getTotalHoldAmount(), rowData.row.getHoldAllFunds(), details.getHoldTransactions(),
							details.getAlerts(), details.getTasks(), rowData.row.getCavType(),
							CAVAccountUtils.isPFMAccount(rowData.row.getCavType()), null);
					FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
					// The entering fragment slides in from the right and slides out to the right
					// when popped.
					ft.setCustomAnimations(R.anim.fragment_slide_in_right, -1,
							-1, R.anim.fragment_slide_out_right);
					ft.add(R.id.content_fragment_frame, f).addToBackStack(null).commit();
				}
			});
			// Closing divider, placed after the offers block when there is one.
			defaultHeader.addDivider();
			return defaultHeader;
		} else {
			return defaultHeader;
		}

	}

	/**
	 * Sets the lines for as of date
	 */
	public static BankAccountDetailsHeader addAsOfDateHeader(BankAccountDetailsHeader defaultHeader,
			AccountDetails details) {
		// An empty as-of-date adds nothing.
		if (details != null && details.getDetail() != null && (!TextUtils.isEmpty(details.getDetail().getAsOfDate()))) {
			// One slot whose value id is -1, so its value goes to a detached TextView.
			BankAccountDetailsHeader asOfDateHeader = new BankAccountDetailsHeader(defaultHeader.getContext(),
					R.layout.bank_account_header_as_of_date, -1, new BankAccountDetailsHeaderLineViewResourcesDO(
							R.id.account_header_as_of_date, -1));
			// The date is the label, and the value is empty but optional, so only the date shows.
			asOfDateHeader.setLinesInHeader(new BankAccountDetailsHeaderDetailsLine(details.getDetail().getAsOfDate(),
					"", "", false));
			// A rejected line leaves the sub-header GONE, and in that case it is not added.
			if (asOfDateHeader.getVisibility() == View.VISIBLE) {
				defaultHeader.addView(asOfDateHeader, 0);
			}
		}
		return defaultHeader;
	}

	/**
	 * Sets the lines for interest paid/earned and suppress lines where there is no value to display
	 */
	public static BankAccountDetailsHeader addInterestHeader(BankAccountDetailsHeader defaultHeader,
			AccountDetails details) {
		// Built only when an earned or a paid label exists.
		if (details != null && details.getDetail() != null
				&& (!TextUtils.isEmpty(details.getDetail().getInterestEarnedLabel())
						|| !TextUtils.isEmpty(details.getDetail().getInterestPaidLabel()))) {
			// Slot 1 is a title with no value view; slots 2 and 3 are the this-year and last-year
			// pairs.
			BankAccountDetailsHeader interestHeader = new BankAccountDetailsHeader(defaultHeader.getContext(),
					R.layout.bank_account_header_interest, -1,
					new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_interest_header_title, -1),
					new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_interest_this_year_label,
							R.id.account_interest_this_year_value),
					new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_interest_last_year_label,
							R.id.account_interest_last_year_value));
			// Earned figures are used whenever the earned label is present, even if a paid label
			// exists too.
			if (!TextUtils.isEmpty(details.getDetail().getInterestEarnedLabel())) {
				// The title row always has a label, so this sub-header stays visible; an empty
				// this-year amount hides slots 2 and 3, and the last-year row then moves into slot
				// 2.
				interestHeader.setLinesInHeader(
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getInterestEarnedLabel(), "", "",
								false),
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getThisYearLabel(), details
								.getDetail().getInterestEarnedThisYear(), "Interest Earned This Year"),
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getLastYearLabel(), details
								.getDetail().getInterestEarnedLastYear(), "Interest Earned Last Year"));
			} else {
				interestHeader.setLinesInHeader(
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getInterestPaidLabel(), "", "",
								false),
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getThisYearLabel(), details
								.getDetail().getInterestPaidThisYear(), "Interest Paid This Year"),
						new BankAccountDetailsHeaderDetailsLine(details.getDetail().getLastYearLabel(), details
								.getDetail().getInterestPaidLastYear(), "Interest Paid Last Year"));
			}
			// Appended with a divider below it but none above.
			if (interestHeader.getVisibility() == View.VISIBLE) {
				defaultHeader.addAdditionalHeader(interestHeader, false);
			}
		}
		return defaultHeader;
	}

	/**
	 * Sets the lines for payment info
	 */
	public static BankAccountDetailsHeader addPaymentHeader(BankAccountDetailsHeader defaultHeader,
			AccountDetails details) {
		// Needs payment info with at least one non-empty description line.
		if (details != null && details.getDetail() != null && details.getDetail().getPaymentInfo() != null
				&& (!TextUtils.isEmpty(details.getDetail().getPaymentInfo().getDescriptionLine1())
						|| !TextUtils.isEmpty(details.getDetail().getPaymentInfo().getDescriptionLine2()))) {
			BankAccountDetailsHeader paymentHeader = new BankAccountDetailsHeader(defaultHeader.getContext(),
					R.layout.bank_account_header_payment, -1,
					new BankAccountDetailsHeaderLineViewResourcesDO(R.id.account_payment_header_line1,
							R.id.account_payment_header_line2));
			// join the text before "Stmt" and the statement part with a middle dot
			if (!TextUtils.isEmpty(details.getDetail().getCcLine()) && !details.getDetail().getCcLine().equals(" ")) {
				int StmtIndex = details.getDetail().getCcLine().indexOf("Stmt");
				if (StmtIndex > 3) {
					// Example: in "ABCD, Stmt Bal" Stmt is at 6, so the two characters before it
					// are dropped and the text becomes "ABCD · Stmt Bal".
					String ccDetails = details.getDetail().getCcLine().substring(0, StmtIndex - 2) + " \u00B7 "
							+ details.getDetail().getCcLine().substring(StmtIndex,
									details.getDetail().getCcLine().length());
					paymentHeader.setLinesInHeader(
							new BankAccountDetailsHeaderDetailsLine(
									details.getDetail().getPaymentInfo().getDescriptionLine1(), ccDetails, "", false));
				} else {
					paymentHeader.setLinesInHeader(
							new BankAccountDetailsHeaderDetailsLine(
									details.getDetail().getPaymentInfo().getDescriptionLine1(),
									details.getDetail().getPaymentInfo().getDescriptionLine2(), "", false));
				}
			} else {
				paymentHeader
						.setLinesInHeader(new BankAccountDetailsHeaderDetailsLine(
								details.getDetail().getPaymentInfo().getDescriptionLine1(),
								details.getDetail().getPaymentInfo().getDescriptionLine2(), "", false));
			}

			paymentHeader.setBackgroundResource(R.color.payment_header_background);
			// Status 0 overrides the default background set just above.
			if (details.getDetail().getPaymentInfo().getPaymentStatus() == 0) {
				paymentHeader.setBackgroundResource(R.color.payment_header_status0_background);
			}

			if (paymentHeader.getVisibility() == View.VISIBLE) {
				// Added above everything already in the header.
				defaultHeader.addView(paymentHeader, 0);
			}
		}
		return defaultHeader;
	}

	/**
	 * Inflates a CC Offers layout
	 * 
	 * @return RelativeLayout
	 */
	public static RelativeLayout addCCOffersHeader(BankAccountDetailsHeader defaultHeader, AccountDetails details,
			AccountRow rowData) {
		RelativeLayout ccOffersLayout = null;
		// Returns null without making a request when detail data is missing.
		if (details != null && details.getDetail() != null) {
			// A new delegate per call, so each header has its own request and its own views.
			BankAccountDetailsHeaderCCOffers bankHeaderCCOffers = new BankAccountDetailsHeaderCCOffers();
			ccOffersLayout = bankHeaderCCOffers
					.getCreditCardOfferDetails(rowData.row.getAdditionalData().getEncryptedKey());
		}

		return ccOffersLayout;
	}

	/**
	 * Open a view of CC offers when the item is on click
	 */
	protected static void openFragmentView(String encryptedKey) {
		WebFragment webFragment = new WebFragment();
		Bundle bundle = new Bundle();
		// The offer page path carries the account's key as a query parameter.
		bundle.putString("Url", "/inet/bk_ccs/BKCCSOfferDetails?currentaccountkey=" + encryptedKey);
		webFragment.setArguments(bundle);
		// Needs fragmentInstance from an earlier getDefaultHeader call.
		FragmentTransaction ft = fragmentInstance.getFragmentManager().beginTransaction();
		ft.replace(R.id.content_fragment_frame, webFragment);
		ft.addToBackStack(null);
		// Commits even after the activity state has been saved, in which case the transaction may
		// be lost on restore.
		ft.commitAllowingStateLoss();
	}

}
