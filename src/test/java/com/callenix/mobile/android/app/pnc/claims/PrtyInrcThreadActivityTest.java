package com.callenix.mobile.android.app.pnc.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

// The claim conversation, opened from the member's claims page, against the stand-in server's posts.
@RunWith(RobolectricTestRunner.class)
public class PrtyInrcThreadActivityTest {

	/**
	 * The thread stamp goes into the deep link, and the server data is searched by it, as threadTS
	 * for the thread's posts and as parentPostTS for replies.
	 */
	private static final String THREAD = "2024-05-05-09.00.00.000000";

	private Server server;

	@Before
	public void logOn() {
		server = StandIn.start();
		LogOn.asJordan();
	}

	@After
	public void logOff() {
		ClaimsPages.logOff(server);
	}

	@Test
	public void theConversationListsTheClaimsPostsAndTakesANewOne() {
		PrtyInrcThreadActivity thread = openThread();
		ListView list = (ListView) thread.findViewById(R.id.claims_prty_inrc_listview);
		// The posts load asynchronously, so wait for all four rows before tapping anything.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 4);

		thread.findViewById(R.id.claims_prty_inrc_new_conversations_layout).performClick();
		// The thread screen starts the post screen for a result, and that same intent is later
		// handed back in receiveResult.
		Intent next = shadowOf(thread).getNextStartedActivityForResult().intent;
		PrtyInrcCreatPostActivity post = Robolectric.buildActivity(PrtyInrcCreatPostActivity.class, next).setup().get();
		((TextView) post.findViewById(R.id.txt_create_parent_post)).setText("When will the estimate be ready?");
		post.findViewById(R.id.btn_submit_parent_post).performClick();
		// The post screen finishes only after its submit completes, so the server holds the new
		// post once this wait returns.
		StandIn.waitFor(post::isFinishing);
		// Index 3 is where the new post is expected among the posts stored under this thread.
		assertEquals("When will the estimate be ready?", server.data().all("claimPosts", "threadTS", THREAD).get(3).get("msgTxt").getAsString());
		// Returning the post screen's result code and intent to the thread, then idling the
		// looper, lets the thread refresh its list from four rows to five.
		shadowOf(thread).receiveResult(next, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void aReplyJoinsItsConversationAndAThumbsUpIsKeptForTheClaim() {
		PrtyInrcThreadActivity thread = openThread();
		PrtyInrcConversationActivity conversation = replyTyped(thread);
		conversation.findViewById(R.id.button_publishpost).performClick();
		// The reply counts as joined once two stored posts name this thread as their parent.
		StandIn.waitFor(() -> server.data().all("claimPosts", "parentPostTS", THREAD).size() == 2);

		View feedback = thread.findViewById(R.id.claims_prty_inrc_provide_feedback_button_layout);
		assertEquals(View.VISIBLE, feedback.getVisibility());
		feedback.performClick();
		PrtyInrcProvideFeedbackActivity rating = Robolectric.buildActivity(PrtyInrcProvideFeedbackActivity.class,
				shadowOf(thread).getNextStartedActivityForResult().intent).setup().get();
		rating.findViewById(R.id.piFeedbackPositiveButton).performClick();
		rating.findViewById(R.id.piFeedbackPostButton).performClick();
		StandIn.waitFor(rating::isFinishing);
		// The feedback is looked up by loss number 1000201, the caseKey that openThread puts in
		// the link.
		assertEquals("thumbUp", server.data().find("claimFeedback", "lossNr", "1000201").get("questionResponse").getAsString());
	}

	@Test
	public void backWithADraftReplyAsksBeforeLeavingTheConversation() {
		PrtyInrcConversationActivity conversation = replyTyped(openThread());
		// Back is sent as a full down-then-up pair, so the screen sees the complete key press.
		conversation.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		conversation.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A dialog must appear and the screen must stay open, so the typed draft is not lost.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(conversation.isFinishing());
	}

	/** Opens the thread's conversation (its third row) and types a reply in it. */
	private static PrtyInrcConversationActivity replyTyped(PrtyInrcThreadActivity thread) {
		ListView list = (ListView) thread.findViewById(R.id.claims_prty_inrc_listview);
		// Wait for the loaded rows first, or the click on index 2 could land before that row
		// exists.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 4);
		shadowOf(list).performItemClick(2);
		PrtyInrcConversationActivity conversation = Robolectric.buildActivity(PrtyInrcConversationActivity.class,
				shadowOf(thread).getNextStartedActivityForResult().intent).setup().get();
		((TextView) conversation.findViewById(R.id.edittext_textpostinput)).setText("The rental is picked up.");
		return conversation;
	}

	private PrtyInrcThreadActivity openThread() {
		// The link names a CLAIM-owned thread and uses LOSS_NR as the case key type, so feedback
		// is later filed under that loss number.
		ClaimsPages.follow("usaaapp://partyinteraction/thread?partyInteractionOwnerType=CLAIM&threadTS=" + THREAD
				+ "&caseKey=1000201&caseKeyType=LOSS_NR");
		return ClaimsPages.opened(PrtyInrcThreadActivity.class);
	}
}
