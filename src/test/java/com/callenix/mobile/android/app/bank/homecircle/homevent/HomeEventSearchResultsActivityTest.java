/*
 * Drives the home search results screen and the refine screen through Robolectric, against the
 * server that StandIn.start returns. Before each test a member is logged on, and after it the
 * member is logged off before the server stops. Each test opens results around one map point, then
 * works the screens as a member would: the refine screen's size pickers or MLS field, its Search
 * menu item, or the save dialog. Robolectric does not hand a finished activity's result back by
 * itself, so the tests pass the refine screen's result to the results screen. Checks read the
 * results counter and addresses, or the server's saved searches.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.Screen;
import com.callenix.mobile.android.inf.utils.PickerSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import server.LogOn;
import server.Server;
import server.StandIn;

// The search results' rules: a refined search by size keeps the homes between the chosen sizes; an MLS number finds its
// home; a search is saved once.
@RunWith(RobolectricTestRunner.class)
public class HomeEventSearchResultsActivityTest {

	/**
	 * Held from setup to teardown so that stopServer stops the same server and tests can read its
	 * stored records through data().
	 */
	private Server server;

	@Before
	public void startServer() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void stopServer() {
		// Undoes setup in reverse order: log off first, then stop the server.
		Screen.logOff();
		server.stop();
	}

	@Test
	public void aSearchRefinedBySizeKeepsTheHomesBetweenTheChosenSizes() {
		HomeEventSearchResultsActivity results = resultsAroundTheMember();
		HomeEventRefineSearchActivity refine = refine(results);
		AlertDialog sizes = sizes(refine);
		// Steps the smallest-size picker to index 3 and the largest-size picker to index 4, each
		// through its own next button; the indexes are positions in the pickers' rows, not sizes.
		pick(sizes, R.id.picker_widget, R.id.next, 3);
		pick(sizes, R.id.picker_widget_two, R.id.next_button_two, 4);
		sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the dialog's choice reaches the refine screen
		// before the search text is typed.
		ShadowLooper.idleMainLooper();
		((EditText) refine.findViewById(R.id.id_homeSearchEditText)).setText("78201");
		// Selecting a menu item titled "Search" acts as the member's tap on it; the refine screen
		// then sets its result code and intent.
		refine.onOptionsItemSelected(new RoboMenuItem(refine).setTitle("Search"));
		// Returns the refine screen's result to the results screen as the answer to the request it
		// started, which is how Robolectric lets one activity receive another's result.
		shadowOf(results).receiveResult(shadowOf(results).getNextStartedActivityForResult().intent, shadowOf(refine).getResultCode(),
				shadowOf(refine).getResultIntent());

		TextView counter = (TextView) results.findViewById(R.id.home_event_search_results_numbers);
		// The counter reads first-last, a newline, then "of" total, so "1-1\nof 1" means exactly
		// one home matched; it is waited for because the results refresh after the new search.
		StandIn.waitFor(() -> "1-1\nof 1".equals(counter.getText().toString()));
		assertEquals(Arrays.asList("123 Oak St"), HomeEventMapActivityTest.addresses(results));
	}

	/** On a tvdpi screen (density 1.33125) the picker's rows are 39.9375 pixels apart. */
	@Test
	@Config(qualifiers = "tvdpi")
	public void theSizePickersNextAndPreviousButtonsStepOnATvdpiScreen() {
		// Steps to index 2 and then back once, so landing on exactly 1 shows that the previous
		// button moves a single row at this density.
		AlertDialog sizes = sizes(refine(resultsAroundTheMember()));
		pick(sizes, R.id.picker_widget, R.id.next, 2);
		// The PickerSpinner is the first child of the picker widget, found the same way pick finds
		// it.
		PickerSpinner rows = (PickerSpinner) ((ViewGroup) sizes.findViewById(R.id.picker_widget)).getChildAt(0);
		sizes.findViewById(R.id.prev).performClick();
		StandIn.waitFor(() -> rows.getSelectedIndex() == 1);
	}

	@Test
	public void anMlsNumberFindsItsOneHome() {
		HomeEventSearchResultsActivity results = resultsAroundTheMember();
		HomeEventRefineSearchActivity refine = refine(results);
		// Switches the search field from a location to an MLS number before the number is typed.
		refine.findViewById(R.id.id_mlsButton).performClick();
		((EditText) refine.findViewById(R.id.id_homeSearchEditText)).setText("SA10003");
		refine.onOptionsItemSelected(new RoboMenuItem(refine).setTitle("Search"));
		shadowOf(results).receiveResult(shadowOf(results).getNextStartedActivityForResult().intent, shadowOf(refine).getResultCode(),
				shadowOf(refine).getResultIntent());

		TextView counter = (TextView) results.findViewById(R.id.home_event_search_results_numbers);
		StandIn.waitFor(() -> "1-1\nof 1".equals(counter.getText().toString()));
		assertEquals(Arrays.asList("9 Cedar Ln"), HomeEventMapActivityTest.addresses(results));
	}

	@Test
	public void theSameSearchIsSavedOnlyOnce() {
		HomeEventSearchResultsActivity results = resultsAroundTheMember();
		save(results, "Near work");
		StandIn.waitFor(() -> "This search has been saved in your Saved Searches.".equals(latestMessage()));
		// The first save reaches the server under the name typed into the dialog.
		assertEquals("Near work", server.data().list("homeSavedSearches").get(0).getAsJsonObject().get("title").getAsString());

		// The same criteria under a new name: the member is told why, and the server's list still
		// holds one entry.
		save(results, "Near school");
		StandIn.waitFor(() -> "This search is already saved under a different name. Please change your search criteria and try again."
				.equals(latestMessage()));
		assertEquals(1, server.data().list("homeSavedSearches").size());
	}

	/** Steps the picker on through its next button to that row, a step at a time as each step's animation ends. */
	private static void pick(AlertDialog picker, int spinner, int next, int row) {
		PickerSpinner rows = (PickerSpinner) ((ViewGroup) picker.findViewById(spinner)).getChildAt(0);
		// Loops only while the index is below the target, so a picker already at or past that row
		// is left alone; this helper never steps backward.
		while (rows.getSelectedIndex() < row) {
			int from = rows.getSelectedIndex();
			picker.findViewById(next).performClick();
			// Waits for the index to rise above its value before this click, so the next click
			// doesn't land while the step is still moving.
			StandIn.waitFor(() -> rows.getSelectedIndex() > from);
		}
	}

	private static HomeEventSearchResultsActivity resultsAroundTheMember() {
		// Opens the map at these coordinates through HomeEventMapActivityTest.mapAt, then taps its
		// list button, which opens the results screen that is taken next.
		HomeEventMapActivityTest.mapAt(29.4689, -98.5254, false).findViewById(R.id.hc_list).performClick();
		return Screen.next(HomeEventSearchResultsActivity.class);
	}

	private static HomeEventRefineSearchActivity refine(HomeEventSearchResultsActivity results) {
		// The results screen's refine button opens the refine screen taken next.
		results.findViewById(R.id.home_event_search_results_utility_refine_search).performClick();
		return Screen.next(HomeEventRefineSearchActivity.class);
	}

	/** Opens the refine screen's size row: its dialog of two pickers, the smallest and the largest size. */
	private static AlertDialog sizes(HomeEventRefineSearchActivity refine) {
		// Reads the latest alert dialog, so it relies on this tap having just opened one.
		Screen.tap((ListView) refine.findViewById(R.id.id_refineList), 2);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void save(HomeEventSearchResultsActivity results, String name) {
		results.findViewById(R.id.home_event_search_results_utility_save).performClick();
		// Takes the most recently shown dialog, which is the save-name prompt this click opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.home_event_save_search_input)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String latestMessage() {
		// Null when no dialog has been shown yet, so a wait on it keeps waiting instead of
		// throwing; String.valueOf turns the shadow's CharSequence message into a String for
		// equals.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
