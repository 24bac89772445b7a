/*
 * Lets a tester pick which test account the app signs in with, and add or remove custom test
 * accounts that are stored as a JSON string array in shared preferences. The selectable list is
 * always the custom names followed by the configured test users from AuthenticationManager.
 * getTestUsers builds it with raw names and updateSpinner builds the same order with a " (Custom)"
 * label, so a spinner position indexes straight into getTestUsers. A spinner choice takes effect
 * only when the switch button runs updateSelectedTestUser, which records the new user and asks
 * whether to log off; confirming logs off directly, or first deactivates Quick Logon and logs off
 * in the service callbacks.
 */
package com.callenix.mobile.android.app.common.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SettingsTestUserFragment extends BaseFragmentInfrastructure implements TextWatcher,
    AdapterView.OnItemSelectedListener, IClientServicesDelegate {

    /**
     * Name of the test user currently in effect; it is null until onViewCreated reads it from
     * AuthenticationManager.
     */
    private String user;

    /**
     * Snapshot of the combined list taken in onCreateView; getPositionOfUserId searches it when it
     * is passed a null list.
     */
    private List<String> users;

    /**
     * Custom names shared between the delete confirmation and its nested Yes dialog, which both
     * null out entries in this list before saving it.
     */
    private List<String> customTestUsers;

    private Spinner userSpinner;

    private Button resetButton;

    private Button switchUserButton;

    SettingsUpdateDelegate delegate;

    /**
     * Previous user, shown next to the new one in the log-off prompt.
     */
    String lastUser;

    String lastOther = "";

    private ArrayAdapter<String> adapter;

    private ProgressBar progressBar = null;

    /**
     * Preferences key under which the custom names are kept as a JSON array.
     */
    private final String testUsersCustomSharedPrefsKey = "TestUsersCustom";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.test_user_list, null);

        setHasOptionsMenu(true);

        userSpinner = (Spinner) v.findViewById(R.id.spinner);

        progressBar = (ProgressBar) v.findViewById(R.id.PB);

        users = getTestUsers();
        
        resetButton = (Button) v.findViewById(R.id.reset);

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                // Moves the spinner back to the user in effect, which discards a choice that was
                // not applied; a user that is not found falls back to the default through
                // getPositionOfUserId.
                userSpinner.setSelection(getPositionOfUserId(user, getTestUsers()));

            }

        });

        switchUserButton = (Button) v.findViewById(R.id.switchUser);

        switchUserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                // Only this button applies the spinner choice, because onItemSelected is empty.
                updateSelectedTestUser();

            }

        });

        // These initial items are replaced straight away by updateSpinner, which adds the Custom
        // labels.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, getTestUsers());

        // Runs before onViewCreated sets user, so the lookup sees a null id and selects the
        // default; updateSelectedTestUser then changes nothing because user is still null.
        updateSpinner();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.settings_test_user_options, menu);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handledOption = false;

        switch (item.getItemId()) {
        case R.id.action_add: {

            // Show content dialog to add a new test user
            final EditText usernameText = new EditText(getActivity());
            final DialogInterface.OnClickListener addListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // Add the new test user to our custom test user SharedPrefs
                    final String newTestUsername = usernameText.getText().toString().trim();

                    // Blank input is ignored; a name that is already stored is not checked for and
                    // is stored again.
                    if (newTestUsername != null && !newTestUsername.isEmpty()) {

                        saveCustomTestUsers(getCustomTestUsers(), newTestUsername);

                        // Update the spinner so it includes this new custom test user
                        updateSpinner();
                    }

                }
            };

            // Show an AlertDialog to add a new custom test user
            DialogHelper.showCustomContentDialog(getActivity(), getString(R.string.dialog_addTestUserTitle),
                usernameText, -1, getString(R.string.dialog_addTestUserPositiveButton), addListener,
                "Cancel", dialogCancelListener);

            handledOption = true;
            break;
        }

        case R.id.action_delete: {

            final Activity context = getActivity();

            // Show multi-choice dialog to remove selected test users
            // First check that we have any Custom TestUsers to delete

            final boolean[] customTestUsersToDelete = new boolean[getCustomTestUsers().size()];
            // An array of length zero means no custom users are stored, so only an informational
            // alert is shown.
            if (customTestUsersToDelete.length > 0) {

                final DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {

                        // Each tick sets the flag at the same index as the name shown, so the
                        // flags line up with the list read again on confirmation.
                        if (which > -1) {
                            customTestUsersToDelete[which] = isChecked;
                        }
                    }
                };

                final DialogInterface.OnClickListener confirmRemoveListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // Re-reads the stored names so the flag indexes apply to the same order
                        // that the dialog showed.
                        customTestUsers = getCustomTestUsers();

                        for (int i = 0; i < customTestUsers.size(); i++) {

                            // If the test user at the selected index was flagged to be deleted
                            if (customTestUsersToDelete[i]) {

                                // If the user to be deleted is the current selected username, we must first warn
                                // of logoff and switch to default test user
                                if (customTestUsers.get(i) != null && customTestUsers.get(i).equals(user)) {

                                    // The user in effect is not nulled here, so the save after the
                                    // loop removes the other flagged names but keeps this one; it
                                    // is removed only if the tester answers Yes.
                                    DialogHelper.showGenericChoiceDialog(context,
                                        getString(R.string.dialog_deletedUserCurrentlySelectedTitle), String.format(
                                            getString(R.string.dialog_deletedUserCurrentlySelectedMessage),
                                            user, getDefaultUser()), -1, "Yes", new DialogInterface.OnClickListener() {

                                            // By now the outer save has compacted customTestUsers
                                            // in place, so the current user's index is looked up
                                            // again before it is nulled; after that the default
                                            // user is selected and applied.
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {

                                                // flag it for deletion in the list of custom test users
                                                customTestUsers.set(getPositionOfUserId(user, customTestUsers),
                                                    null);

                                                // Delete those users from SharedPrefs
                                                saveCustomTestUsers(customTestUsers, null);

                                                // Reset the currently selected user to the default test user
                                                setDefaultUser();

                                                // Update the user spinner
                                                updateSpinner();

                                                // Save selection
                                                updateSelectedTestUser();
                                            }
                                        }, "No", dialogCancelListener);

                                } else {

                                    // flag it for deletion in the list of custom test users
                                    customTestUsers.set(i, null);

                                }

                            }

                        }

                        // Delete those users from SharedPrefs
                        saveCustomTestUsers(customTestUsers, null);

                        // Update the user spinner
                        updateSpinner();

                    }

                };
                // // END confirmRemoveListener class

                customTestUsers = getCustomTestUsers();

                // Display multi-choice dialog with a constant number of buttons
                DialogHelper.showMultiChoiceListDialog(context,
                    getString(R.string.dialog_deleteTestUserTitle), -1,
                    customTestUsers.toArray(new String[customTestUsers.size()]), null, multiChoiceListener,
                    getString(R.string.dialog_deleteTestUserPositiveButton), confirmRemoveListener,
                    "Cancel", dialogCancelListener);

            } else {
                // With no custom users, the tester gets a message instead of an empty choice list.
                DialogHelper.showAlertDialog(context, getString(R.string.dialog_deleteTestUserTitle),
                    getString(R.string.dialog_deleteTestUserMessage), -1);
            }

            handledOption = true;
            break;
        }

        default:
            handledOption = super.onOptionsItemSelected(item);
            break;
        }

        return handledOption;

    }

    /**
     * Rebuilds the spinner in the same order as getTestUsers, custom names first, so positions
     * mean the same thing in both lists.
     */
    private void updateSpinner() {

        final Map<String, String>[] testUsers = AuthenticationManager.getInstance().getTestUsers();
        final List<String> customTestUsernames = getCustomTestUsers();
        final List<String> testUsernames = new ArrayList<String>();

        for (final String username : customTestUsernames) {

            // The suffix exists only in the spinner; stored and compared names are the raw ones
            // from getTestUsers.
            testUsernames.add(username + " (Custom)");

        }

        for (final Map<String, String> map : testUsers) {

            testUsernames.add(map.get("username"));

        }

        adapter.clear();

        adapter.addAll(testUsernames);

        adapter.notifyDataSetChanged();

        userSpinner.setAdapter(adapter);

        // The listener's callbacks are empty, so selecting an item has no effect on its own.
        userSpinner.setOnItemSelectedListener(this);

        // Set preselected test user to the currently selected user
        userSpinner.setSelection(getPositionOfUserId(user, getTestUsers()));

    }

    /**
     * Returns a new list of raw names: custom users, then each configured user's "username" value.
     * For example, custom ["qa1"] with configured alice and bob gives ["qa1", "alice", "bob"].
     */
    private List<String> getTestUsers() {

        final Map<String, String>[] testUsers = AuthenticationManager.getInstance().getTestUsers();
        final List<String> customTestUsernames = getCustomTestUsers();
        final List<String> testUsernames = new ArrayList<String>();

        for (final String username : customTestUsernames) {

            testUsernames.add(username);

        }

        for (final Map<String, String> map : testUsers) {

            testUsernames.add(map.get("username"));

        }

        return testUsernames;

    }

    /**
     * Removes every null and empty entry from the passed list itself, appends newTestUser when it
     * is non-empty, and overwrites the stored JSON. For example, ["a", null, "b"] with "c" is
     * saved as ["a","b","c"], and the caller's list is changed the same way.
     */
    private void saveCustomTestUsers(final List<String> customTestUsers, final String newTestUser) {

        // Clean up the deleted users from custom test users list view
        customTestUsers.removeAll(Arrays.asList(new String[] { null, "" }));

        if (newTestUser != null && !newTestUser.isEmpty()) {

            customTestUsers.add(newTestUser);

        }

        SharedPrefsHelper.writeStringSharedPref(testUsersCustomSharedPrefsKey, new JSONArray(customTestUsers)
            .toString());

    }

    /**
     * Parses the stored JSON array with Gson into a new list on each call; when Gson yields null,
     * an empty list is returned instead.
     */
    private List<String> getCustomTestUsers() {

        final List<String> testUsers = new Gson().fromJson(
            SharedPrefsHelper.retrieveStringSharedPref(testUsersCustomSharedPrefsKey, true),
            new TypeToken<List<String>>() {
            }.getType());

        return testUsers == null ? new ArrayList<String>() : testUsers;

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getActivity().getActionBar().setTitle("Test User Settings");

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        user = AuthenticationManager.getInstance().getSelectedTestUser();

        if (user == null) {

            // With no stored choice, the first combined entry is used. That is a custom user when
            // any exist, unlike getDefaultUser, which takes the first configured user.
            user = getTestUsers().get(0);

        }

        lastUser = user;

        // Now that user is known, this replaces the default selection made in onCreateView.
        userSpinner.setSelection(getPositionOfUserId(user, getTestUsers()));

    }

    // lifecycle methods

    @Override
    public void onAttach(final Activity activity) {

        // delegate stays null when the host activity does not implement SettingsUpdateDelegate.
        if (activity instanceof SettingsUpdateDelegate) {

            delegate = (SettingsUpdateDelegate) activity;

        }

        super.onAttach(activity);

    }

    /**
     * The selection and text callbacks do nothing; the choice is read from the spinner when the
     * switch button is pressed.
     */
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    }

    public void onNothingSelected(final AdapterView<?> parent) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    public void afterTextChanged(final Editable s) {
    }

    /**
     * Disables Quick Logon.
     *
     */
    private void disableQuickLogon() {

        // The progress bar stays visible until onResponse or onErrorResponse hides it, after
        // logging off.
        progressBar.setVisibility(ProgressBar.VISIBLE);

        final AuthenticationManager authMngr = AuthenticationManager.getInstance();

        final QuickLogonToken authToken = authMngr.getQuickLogonToken();

        if (authToken != null) {

            // Registers this fragment, an IClientServicesDelegate, with the token before the
            // deactivation call is made.
            authToken.setDelegateRef(this);
            authToken.deactivateQuickLogon();

        }

    }

    /**
     * Maps the spinner position to a raw name through getTestUsers and acts only when it differs
     * from the user in effect; while user is null nothing happens.
     */
    public void updateSelectedTestUser() {

        final String newUser = getTestUsers().get(userSpinner.getSelectedItemPosition()).toString();

        // Check if the selected user was actually switched to a different one
        if (newUser != null && user != null && !user.equals(newUser)) {

            saveNewSelectedUser(newUser);

        }

    }

    /**
     * The fields and AuthenticationManager are updated before the prompt, so the new user is kept
     * even if the tester answers No; only Yes leads to log-off.
     */
    private void saveNewSelectedUser(final String newUser) {

        lastUser = user;
        user = newUser;

        AuthenticationManager.getInstance().setSelectedTestUser(user);

        DialogHelper.showGenericChoiceDialog(getActivity(),
            getString(R.string.dialog_userPreferenceChangeTitle), String.format(
                getString(R.string.dialog_userPreferenceChangeMessage), lastUser, user), -1, "Yes",
            logoOffConfirmListener, "No", dialogCancelListener, false);

    }

    /**
     * Returns the first index in users, or in the snapshot when users is null, whose name equals
     * userId. A null id or an unknown name returns setDefaultUser() instead, which also moves the
     * spinner and may start the switch prompt. Example: with ["qa1","alice","bob"], "bob" gives 2,
     * while "zed" selects and returns 1, the index of the default alice.
     */
    private int getPositionOfUserId(final String userId, final List<String> users) {

        final List<String> matchUsers = users == null ? this.users : users;

        for (int i = 0; i < matchUsers.size(); i++) {

            // The null check sits inside the loop, so with an empty list it is skipped and control
            // falls through to the default below.
            if (userId == null) {

                return setDefaultUser();

            }

            else if (matchUsers.get(i).equals(userId)) {

                return i;

            }

        }

        return setDefaultUser();

    }

    /**
     * Selects the first configured user in the spinner and applies it through
     * updateSelectedTestUser, which prompts for log-off if that user differs from the one in
     * effect; returns the position used.
     */
    private int setDefaultUser() {

        final int positionOfDefault = getPositionOfUserId(getDefaultUser(), getTestUsers());

        userSpinner.setSelection(positionOfDefault);

        updateSelectedTestUser();

        return positionOfDefault;

    }

    /**
     * Reads "username" from the first configured test user, so the array needs at least one entry.
     */
    private String getDefaultUser() {

        final Map<String, String> testUsers[] = AuthenticationManager.getInstance().getTestUsers();

        // The first configured test user is the default
        return testUsers[0].get("username");

    }

    /**
     * Shared by every No and Cancel button in this fragment; the click only closes the dialog.
     */
    DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int which) {

        }

    };

    /**
     * With Quick Logon enabled, log-off waits until the deactivation call answers; otherwise the
     * host BaseActivity logs off at once.
     */
    DialogInterface.OnClickListener logoOffConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, final int id) {

            if (AuthenticationManager.getInstance().isQuickLogonEnabled()) {

                disableQuickLogon();

            }

            else {

                ((BaseActivity) getActivity()).logoff();

            }

        }
    };

    /**
     * Success path of the deactivation started in disableQuickLogon: it logs off and hides the
     * progress bar shown there.
     */
    @Override
    public void onResponse(final USAAServiceRequest request, final USAAServiceResponse response) {

        ((BaseActivity) getActivity()).logoff();
        progressBar.setVisibility(ProgressBar.GONE);

    }

    /**
     * On failure the stored Quick Logon token is cleared locally, then the log-off completes.
     */
    @Override
    public void onErrorResponse(final USAAServiceRequest request, final USAAServiceInvokerException ex) {

        // Clear the stored token
        QuickLogonToken.clearStoredQuickLogonToken();

        ((BaseActivity) getActivity()).logoff();
        progressBar.setVisibility(ProgressBar.GONE);

    }

}
