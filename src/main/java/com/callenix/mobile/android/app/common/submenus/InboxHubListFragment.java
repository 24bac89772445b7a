/*
 * Builds the inbox menu from three string-array resources: titles, links and class names. It
 * inserts a message-center row at index 1 when the pilot and its config flag are on, and drops the
 * send-documents row when config turns it off. createListAdapter turns the aligned arrays into
 * menu items. A tap starts the upload activity, opens InboxDetailsActivity (after a push animation
 * when the host is a MyUSAAActivity), or in dual-pane mode shows a web fragment in the content
 * frame. onResume redraws the highlighted row and puts the message-center row back if it is
 * missing.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.corp.broadcastmessages.BroadcastMessages;
import com.callenix.mobile.android.app.corp.broadcastmessages.MessagingWebFragment;
import com.callenix.mobile.android.app.corp.docupload.DocumentUploadActivity;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.notification.NotificationCache;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

import java.util.ArrayList;
import java.util.List;

public class InboxHubListFragment extends BaseFragmentInfrastructure implements ITaggablePage {

    private View view;
    private ListView listView;
    /**
     * mStrings, mLinks and mClasses are parallel: index i of each describes the same row, so every
     * insert or removal must be done on all three.
     */
    private String[] mStrings;
    private String[] mLinks;
    private String[] mClasses;
    private MyUSAAListAdapter mListAdapter;
    private ListSelectionDelegate delegate;
    /**
     * Set in onAttach when the host is a MyUSAAActivity; in dual-pane mode it picks the animated
     * path that starts InboxDetailsActivity.
     */
    private boolean shouldAnimateTransition;
    /**
     * Set when a push animation runs before starting the details screen; onResume clears it and
     * plays the matching pop animation once.
     */
    private boolean needsAnimationOnResume = false;
    /**
     * -1 means no row is highlighted until the fragment arguments supply a position.
     */
    private int position = -1;
    /**
     * Set in onActivityCreated: true only when the activity layout contains
     * right_fragment_container.
     */
    private boolean mDualPane;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_layout, container, false);
        listView = (ListView) view.findViewById(R.id.left_list);

        // The pilot is checked under both spellings of its name; either one is enough.
        boolean isInpilot = PilotConfigurationManager.getInstance().isInPilot("MessageHubPilot")
                || PilotConfigurationManager.getInstance().isInPilot("MESSAGEHUBPILOT");
        // The row needs the pilot and the MessageHub flag; the flag is read with true as its
        // default argument.
        boolean isMessageHubEnabled = isInpilot
                && ClientConfigurationManager.getInstance().getBooleanProperty(
                "MessageHub", "isAlertActionsEnabled", true);

        mStrings = getResources().getStringArray(R.array.inboxhub_menu_items);
        mLinks = getResources().getStringArray(R.array.inboxhub_links);
        mClasses = getResources().getStringArray(R.array.inboxhub_classes);

        // All three arrays get the new entry at index 1 so they stay aligned, e.g. titles [A, B,
        // C] become [A, Message Center, B, C]. List.add(1, ...) needs each array to hold at least
        // one element.
        if (isMessageHubEnabled) {
            mStrings = addStringElement(mStrings, getResources().getString(R.string.myusaa_broadcast_messages), 1);
            mLinks = addStringElement(mLinks, getResources().getString(R.string.messagecenter_alerts_toplevel), 1);
            mClasses = addStringElement(mClasses, getResources().getString(R.string.message_center_toplevel), 1);
        }

        boolean shouldEnableDocUploadConfig = ClientConfigurationManager.getInstance().getBooleanProperty(
                "enterprise/nativeApp", "shouldShowSendDocuments", true);

        if (!shouldEnableDocUploadConfig) {
            String sendDocuments = getResources().getString(R.string.send_documents_menu_item);
            // Walks mStrings from the end because only mLinks and mClasses shrink inside the loop;
            // removing higher indices first keeps lower matches at their original index. For
            // titles [A, Send, B], index 1 is removed from links and classes, then by value from
            // titles.
            for (int i = mStrings.length - 1; i >= 0; i--) {
                if (sendDocuments.equals(mStrings[i])) {
                    mLinks = removeStringAt(mLinks, i);
                    mClasses = removeStringAt(mClasses, i);
                }
            }
            mStrings = removeStringElement(mStrings, sendDocuments);
        }

        mListAdapter = createListAdapter();
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(listener);
        // A transparent selector hides the list's own press highlight; the highlighted row is
        // drawn through the adapter's selected row instead.
        listView.setSelector(new ColorDrawable(0));
        if (getArguments() != null) {
            // Restores the highlighted row from the "listPosition" argument, which falls back to 0
            // when the key is absent.
            position = getArguments().getInt("listPosition", 0);
            highlightSelectedRow(position);
        }

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Returns a copy without the element at index; an index outside the array gives back a full
     * copy.
     */
    private static String[] removeStringAt(String[] input, int index) {
        final List<String> result = new ArrayList<String>();
        for (int i = 0; i < input.length; i++) {
            if (i != index) {
                result.add(input[i]);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private void launchUploadActivity() {
        Intent intent = new Intent(getActivity().getApplicationContext(), DocumentUploadActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getActivity().getActionBar().setTitle("Inbox");
        // Must run after the activity's layout exists, since dual-pane mode is detected by finding
        // the right container in it.
        mDualPane = getActivity().findViewById(R.id.right_fragment_container) != null;
        super.onActivityCreated(savedInstanceState);
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row is highlighted before navigation so the selection shows even when a new
            // activity takes over.
            highlightSelectedRow(position);
            final USAAMenuItem menuitem = mListAdapter.getItem(position);

            // The match uses contains, so any title that includes the send-documents text opens
            // the upload screen instead of the details screen.
            if (menuitem != null && menuitem.getTitle() != null && menuitem.getTitle().contains(getString(R.string.send_documents_menu_item))) {
                launchUploadActivity();
            } else {
                // Built up front so the animated dual-pane path and the single-pane path start the
                // same intent, carrying the menu item and its position.
                final Intent intent = new Intent(getActivity(), InboxDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                intent.putExtra("selectedMenuItem", (Parcelable) mListAdapter.getItem(position));
                intent.putExtra("listPosition", position);

                // Opening alerts clears the notification cache, then refreshes the hero widget on
                // devices with Amazon home APIs or else sends the quick-view change notification.
                if (menuitem.getTitle().equals(getString(R.string.alerts_and_notifications))) {
                    NotificationCache.clearNotifications();

                    if (DeviceProperties.hasAmazonHomeApis()) {
                        HeroWidgetHelper.updateHeroWidget();
                    } else {
                        QuickViewMenuHelper.sendQuickViewDataChangeNotification();
                    }
                }

                if (mDualPane) {
                    // The broadcast-message count is reset before navigation in both dual-pane and
                    // single-pane modes.
                    if (menuitem.getTitle().equals(getString(R.string.myusaa_broadcast_messages))) {
                        BroadcastMessages bm = new BroadcastMessages();
                        bm.resetMessageCenterCount(null);
                    }
                    if (shouldAnimateTransition) {
                        needsAnimationOnResume = true;

                        // The details activity starts only when the push animation ends, after the
                        // adapter is told to highlight the tapped row again.
                        AnimatorUtils.pushFragment(getActivity()).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ((MyUSAAListAdapter) adapterView.getAdapter()).setSelectedRow(position);
                                ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                                getActivity().startActivity(intent);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    } else {
                        final MessagingWebFragment webFragment = new MessagingWebFragment();
                        Bundle args = new Bundle();
                        // The URL is the item's link when it is not empty; otherwise it is the
                        // notification list URL for the alerts row, and null for any other row.
                        String url = null;
                        if (!TextUtils.isEmpty((menuitem.getUrlLink()))) {
                            url = menuitem.getUrlLink();
                        } else if (menuitem.getTitle().equals(getString(R.string.alerts_and_notifications))) {
                            url = NotificationHelper.buildNotificationListURL();
                        }
                        args.putString("Url", url);
                        // The title is passed as "tag" so setSelectionByFragment can later match
                        // the shown fragment back to its row.
                        args.putString("tag", menuitem.getTitle());
                        webFragment.setArguments(args);
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_fragment_frame, webFragment)
                                .addToBackStack(webFragment.getClass().getName())
                                .commit();
                    }
                } else {
                    if (menuitem.getTitle().equals(getString(R.string.myusaa_broadcast_messages))) {
                        BroadcastMessages bm = new BroadcastMessages();
                        bm.resetMessageCenterCount(null);
                    }
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Builds one USAAMenuItem per title, so mLinks and mClasses must be at least as long as
     * mStrings or indexing throws ArrayIndexOutOfBoundsException.
     */
    private MyUSAAListAdapter createListAdapter() {
        USAAMenuItem menuItem;
        ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
        for (int j = 0; j < mStrings.length; j++) {

            menuItem = new USAAMenuItem();
            menuItem.setTitle(mStrings[j]);
            menuItem.setUrlLink(mLinks[j]);
            menuItem.setAppLink(mClasses[j]);
            menuItem.setGroupName("");
            childList.add(menuItem);
        }
        return new MyUSAAListAdapter(getActivity(), R.layout.team_rep_list_item, childList);
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            // The host delegate is handed this fragment on every resume, so it can sync the list
            // selection with the content shown.
            delegate.setListItemSelection(this);
        }

        if (needsAnimationOnResume) {
            needsAnimationOnResume = false;
            AnimatorUtils.popFragment(getActivity());
        }

        // When the view sits in any container other than the right one, the selection is cleared;
        // with no parent or the right container, the stored position is highlighted again.
        if (((ViewGroup) this.getView().getParent()) != null
                && ((ViewGroup) this.getView().getParent()).getId() != R.id.right_fragment_container) {
            removeSelection();
        } else {
            highlightSelectedRow(position);
        }

        // The pilot and flag are checked again on every resume, not only in onCreateView.
        boolean isInpilot = PilotConfigurationManager.getInstance().isInPilot("MessageHubPilot")
                || PilotConfigurationManager.getInstance().isInPilot("MESSAGEHUBPILOT");

        boolean isMessageHubEnabled = isInpilot
                && ClientConfigurationManager.getInstance().getBooleanProperty(
                "MessageHub", "isAlertActionsEnabled", true);

        if (isMessageHubEnabled && mListAdapter != null) {
            // Only inserts when index 1 is not already the broadcast row (case-insensitive), so
            // repeated resumes do not add duplicates. The adapter is rebuilt because it was built
            // from the old arrays. Reading index 1 needs at least two titles.
            if (!mStrings[1].equalsIgnoreCase((getString(R.string.myusaa_broadcast_messages)))) {
                mStrings = addStringElement(mStrings, getResources().getString(R.string.myusaa_broadcast_messages), 1);
                mLinks = addStringElement(mLinks, getResources().getString(R.string.messagecenter_alerts_toplevel), 1);
                mClasses = addStringElement(mClasses, getResources().getString(R.string.message_center_toplevel), 1);
                mListAdapter = createListAdapter();
                listView.setAdapter(mListAdapter);
            }
            mListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        shouldAnimateTransition = activity instanceof MyUSAAActivity;
        if (activity instanceof ListSelectionDelegate) {
            delegate = (ListSelectionDelegate) activity;
        }
        super.onAttach(activity);
    }

    /**
     * Highlights the first row whose title equals the fragment's "tag" argument; with no match or
     * no arguments the current highlight stays.
     */
    public void setSelectionByFragment(Fragment fragment) {
        for (int i = 0; i < mStrings.length; i++) {
            if (fragment.getArguments() != null && mStrings[i].equals(fragment.getArguments().getString("tag"))) {
                highlightSelectedRow(i);
                break;
            }
        }
    }

    private void highlightSelectedRow(int position) {
        // The adapter draws the selected row, and notifyDataSetChanged makes the list redraw with
        // it.
        mListAdapter.setSelectedRow(position);
        mListAdapter.notifyDataSetChanged();

    }

    private void removeSelection() {
        // -1 selects no row.
        mListAdapter.setSelectedRow(-1);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every element equal to itemToDelete, not just the first; a null itemToDelete throws
     * NullPointerException.
     */
    public static String[] removeStringElement(String[] input, String itemToDelete) {
        final List<String> result = new ArrayList<String>();
        final int inputLength = input.length;
        for (int i = 0; i < inputLength; i++) {
            if (!itemToDelete.equals(input[i])) {
                result.add(input[i]);
            }
        }

        String[] newArray = new String[result.size()];
        newArray = result.toArray(newArray);
        return newArray;
    }

    /**
     * Returns null for null input; position must be from 0 to input.length, otherwise List.add
     * throws IndexOutOfBoundsException.
     */
    private String[] addStringElement(final String[] input, final String itemToAdd, final int position) {
        String[] output = null;

        if (input != null) {
            final List<String> result = new ArrayList<String>();
            final int inputLength = input.length;
            for (int i = 0; i < inputLength; i++) {
                result.add(input[i]);
            }

            result.add(position, itemToAdd);
            String[] newArray = new String[result.size()];
            newArray = result.toArray(newArray);
            output = newArray;
        }
        return output;
    }

    @Override
    public PageTypeDO getPageInfo() {
        // Fixed logging tags that identify this screen as the inbox page.
        return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a", "inbox");
    }

    public MyUSAAListAdapter getInBoxHubListAdapter() {
        return mListAdapter;
    }
}
