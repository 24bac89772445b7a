/*
 * Tests the account nickname editor reached from the My Accounts options menu. A valid nickname is
 * saved to the server's account data. A nickname with characters the screen refuses shows an error
 * in the dialog, which stays open, and no customizeAccounts call is made. editFirstAccount walks
 * from the hub to the edit dialog. It waits for the accounts to load before it uses the menu, and
 * for the customization list to fill before it clicks a row.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.usaa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyAccountsCustomizationFragmentTest {

	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	@Test
	public void customizeFromMyAccountsRenamesAnAccount() {
		AlertDialog dialog = editFirstAccount();
		((EditText) dialog.findViewById(R.id.myaccounts_edit_account_nname_et)).setText("Bills");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The server's copy of account a1 is read only after the dialog has closed.
		StandIn.waitFor(() -> !dialog.isShowing());

		assertEquals("Bills", server.data().find("accounts", "accountId", "a1").get("nickname").getAsString());
	}

	@Test
	public void aNicknameWithCharactersTheBankDoesNotTakeIsRefusedBeforeAnythingIsSent() {
		AlertDialog dialog = editFirstAccount();
		((EditText) dialog.findViewById(R.id.myaccounts_edit_account_nname_et)).setText("Bills #1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(dialog.isShowing());
		assertEquals("Account nickname contains unusable characters. Provide an alternate name.",
				((TextView) dialog.findViewById(R.id.myaccounts_edit_account_error_tv)).getText().toString());
		// The absence of a customizeAccounts call in the log shows the nickname was refused on the
		// device, before any request.
		assertFalse(server.calls().contains("CustomizeAccountsAdapter#customizeAccounts"));
	}

	/** Opens Customize My Accounts from the My Accounts menu and the edit dialog of the first account. */
	private AlertDialog editFirstAccount() {
		MyUSAAActivity hub = Hub.start();
		MyAccountsMainFragment main = (MyAccountsMainFragment) Hub.open(hub, "My Accounts");
		StandIn.waitFor(() -> main.listFragment.accounts != null);
		// The options menu is rebuilt after the accounts have loaded, and idling the looper lets
		// the rebuild finish before the shadow's menu is read.
		hub.invalidateOptionsMenu();
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(hub).getOptionsMenu();
		// Selects the item with id Menu.FIRST + 872 through the options panel. The activity it
		// starts must be the customization screen.
		hub.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(Menu.FIRST + 872));
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(MyAccountsCustomizationActivity.class.getName(), started.getComponent().getClassName());

		MyAccountsCustomizationActivity customize = Robolectric.buildActivity(MyAccountsCustomizationActivity.class, started).setup().get();
		ListView list = (ListView) customize.findViewById(R.id.cav_list);
		// The list is used only once its adapter holds 10 rows. Row 1, not 0, is clicked to edit
		// the first account.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ShadowLooper.idleMainLooper();
		DialogFragment edit = (DialogFragment) customize.getSupportFragmentManager().findFragmentByTag("dialog");
		return (AlertDialog) edit.getDialog();
	}
}
