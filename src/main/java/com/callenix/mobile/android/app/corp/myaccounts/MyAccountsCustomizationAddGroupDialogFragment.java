/*
 * A dialog fragment for creating an account group. It shows a custom-name field followed by one
 * row per suggested name, and MyAccountsCustomizationAddGroupAdapter tracks which row is selected.
 * On Save it validates and trims the name, then sends a createGroup request asynchronously through
 * ClientServicesInvoker, with this fragment receiving the callbacks. While the request is pending
 * the adapter is disabled, so Save is ignored until onResponse or onErrorResponse re-enables it.
 * The instance is retained and keeps the typed text and selected row in fields, so onCreateDialog
 * can rebuild the same state after a configuration change.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.adapter.MyAccountsCustomizationAddGroupAdapter;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVCreateServiceRequest;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.ArrayList;

public class MyAccountsCustomizationAddGroupDialogFragment extends MyAccountsCustomizationEditDialogFragmentBase {

    private MyAccountsCustomizationAddGroupAdapter adapter;
    Dialog dialog;
    /**
     * Row i of the table for i of 1 or more shows suggestedNames.get(i - 1); row 0 is the
     * custom-name field.
     */
    ArrayList<String> suggestedNames;
    /**
     * -1 means there is no selection to restore; the value is set in onSaveInstanceState and
     * survives because the instance is retained.
     */
    private int selectedRow = -1;

    public static MyAccountsCustomizationAddGroupDialogFragment newInstance(ArrayList<String> availableGroups) {
        MyAccountsCustomizationAddGroupDialogFragment f = new MyAccountsCustomizationAddGroupDialogFragment();
        // A retained instance keeps fieldValue and selectedRow in memory across configuration
        // changes, which is why they are not written to the Bundle.
        f.setRetainInstance(true);

        // Supply the suggested names as an argument.
        Bundle args = new Bundle();
        args.putStringArrayList("suggestedNames", availableGroups);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        suggestedNames = getArguments().getStringArrayList("suggestedNames");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View baseView = inflater.inflate(R.layout.myaccounts_add_group_dialog, null);

        builder.setView(baseView);
        builder.setTitle("Add Group");
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //This gets overridden (see onStart) in order to prevent auto-dismissal.
            }
        });
        builder.setNegativeButton("Cancel", null);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Buttons exist only once the dialog is shown, so their text is enlarged to 20 sp here
        // rather than in the builder.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = ((AlertDialog) MyAccountsCustomizationAddGroupDialogFragment.this.dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTextSize(20);
                btn = ((AlertDialog) MyAccountsCustomizationAddGroupDialogFragment.this.dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn.setTextSize(20);
            }
        });
        View.OnClickListener customListener;

        progressBar = (ProgressBar) baseView.findViewById(R.id.corp_loading_progress_bar);

        adapter = new MyAccountsCustomizationAddGroupAdapter(suggestedNames);

        //Configure the error message.
        errorMessageView = (TextView) baseView.findViewById(R.id.myaccounts_add_group_error);
        adapter.setErrorMsgView(errorMessageView);

        TableLayout table = (TableLayout) baseView.findViewById(R.id.myaccounts_add_group_table);

        // The loop runs size() + 1 times. With two suggestions, i = 0 wires the custom row already
        // in the layout, and i = 1 and i = 2 inflate rows for suggestedNames.get(0) and get(1).
        // Each listener captures its own row index.
        for (int i = 0; i < suggestedNames.size() + 1; i++) {
            TableRow row = (TableRow) inflater.inflate(R.layout.myaccounts_add_group_row, null);
            final int currentRow = i;
            customListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The index passed to the adapter matches the order in which rows are
                    // registered through addRow below.
                    adapter.setSelectedRow(currentRow);

                    Log.i("Add Group", Integer.toString(currentRow));

                    if (currentRow > 0) {
                        //hide the soft keyboard when a suggested name is picked
                        InputMethodManager imm = (InputMethodManager) MyAccountsCustomizationAddGroupDialogFragment.this.getDialog().getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(adapter.getCustomNameField().getWindowToken(), 0);
                    }
                }
            };

            if (i == 0) {
                // The first row is the custom name field already in the layout.
                row = (TableRow) table.findViewById(R.id.myaccounts_add_group_custom_row);
                EditText customName = (EditText) table.findViewById(R.id.myaccounts_add_group_custom_name);
                // LengthFilter caps custom names at 20 characters, and input beyond that is
                // dropped.
                customName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                // fieldValue holds text saved in onSaveInstanceState; the cursor is placed at its
                // end so typing resumes there.
                if (fieldValue != null) {
                    customName.setText(fieldValue);
                    customName.setSelection(fieldValue.length());
                }
                // Both the field and its row get the listener, so tapping inside the EditText also
                // selects row 0.
                customName.setOnClickListener(customListener);
                adapter.setCustomNameField(customName);
            } else {
                TextView suggestedNameLabel = (TextView) row.findViewById(R.id.myaccounts_add_group_suggested_name);
                suggestedNameLabel.setText(suggestedNames.get(i - 1));
                // Only suggested rows are added to the table, because row 0 is already part of the
                // inflated layout.
                table.addView(row);
            }

            // Every row, the custom one included, is registered in loop order, so the adapter's
            // row index equals currentRow.
            adapter.addRow(row);
            row.setOnClickListener(customListener);
        }

        //select row if necessary
        if (selectedRow >= 0) {
            adapter.setSelectedRow(selectedRow);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            // Replacing the button's View.OnClickListener bypasses AlertDialog's automatic
            // dismissal, so the dialog stays open after a failed validation.
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //don't process while a request is pending
                    if (adapter.isEnabled()) {
                        String name = adapter.getSelectedGroupName();
                        if (name == null) {
                            // There is no selected row and the user clicked save.
                            // Treat this as a cancel.
                            dismiss();
                        } else if (validateName(name)) {
                            // The name is trimmed only after validation, and the trimmed text is
                            // written back to the field so the user sees what is being saved.
                            name = trimWhitespace(name);
                            adapter.getCustomNameField().setText(name);
                            saveGroupName(name);
                        } else {
                            //Name wasn't valid. Need to either wait for user to fix or prompt for new name.
                            if (name.trim().length() == 0) {
                                showError("Please enter a valid group name.");
                            } else {
                                showError("Account Group name contains unusable characters. Provide an alternate name.");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current text and selection are copied into fields that the retained instance carries
        // to the next onCreateDialog.
        fieldValue = adapter.getCustomNameField().getText().toString();
        selectedRow = adapter.getSelectedRowIndex();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // The base class handles the result first, and then the adapter is re-enabled so Save
        // works again.
        super.onResponse(request, response);
        adapter.setEnabled(true);
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
        super.onErrorResponse(request, exception);
        // Errors re-enable the adapter as well, so a failed request does not leave Save dead.
        adapter.setEnabled(true);
    }

    /**
     * Prepares the service request object that will be sent to the service invoker
     *
     * @param groupName The name that will be used for this group.
     */
    private void saveGroupName(String groupName) {
        // The adapter is disabled before the request is sent, so a Save tap that arrives before
        // the response is ignored. progressBar may be null if the layout lacks that view.
        adapter.setEnabled(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        CAVCreateServiceRequest requestObject = new CAVCreateServiceRequest("newGroupName", groupName, "createGroup");
        // The call returns immediately, and the outcome arrives later through onResponse or
        // onErrorResponse on this fragment.
        ClientServicesInvoker.getInstance().processRequestAsynchronously(requestObject.getRequestObject(), this);
    }



    @Override
    public void onResume() {
        super.onResume();
        // The window is sized to its content on every resume, overriding the dialog theme's
        // default width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
