package com.callenix.mobile.android.app.corp.myaccounts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.util.CAVCreateServiceRequest;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;

/**
 * Edit dialog for renaming an account group; names are limited to 20 characters.
 */
public class MyAccountsCustomizationEditGroupDialogFragment extends MyAccountsCustomizationEditDialogFragmentBase
{
    private EditText groupNameEditText;
    private Dialog dialog;
    private String groupName;
	private Menu menu;

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        //build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        Logger.i( "onCreateDialog called..." );
        
        // Get argument for the group name
        Bundle bundle = getArguments();
        // The "hdr" argument holds the current group name and also identifies the group in the
        // request.
        groupName = bundle.getString( "hdr" );
    
        //inflate and get elements from the view
        View v = inflater.inflate( R.layout.myaccounts_edit_group_customize_dialog, null );
        groupNameEditText = (EditText) v.findViewById( R.id.myaccounts_edit_group_name_et );
        errorMessageView = (TextView) v.findViewById( R.id.myaccounts_edit_group_error_tv );
        errorMessageBorder = v.findViewById( R.id.myaccounts_edit_group_error_border );
        progressBar = (ProgressBar) v.findViewById( R.id.progressBar1 );
        
        // Set data
        if( fieldValue == null ) fieldValue = groupName;

        groupNameEditText.setText( fieldValue );
        
        //set up alert dialog with data
        builder.setView( v ); 
        
        // Set max length for group name from group name edit text
        InputFilter[] groupFilterArray = new InputFilter[1];
        // Typing past 20 characters is blocked.
        groupFilterArray[0] = new InputFilter.LengthFilter( 20 );
        groupNameEditText.setFilters( groupFilterArray );

        // Set selection to end of text when view is created
        groupNameEditText.setSelection( groupNameEditText.getText().length() );

        builder.setTitle( "Edit Group" );

        // Add action buttons
        // override on the OnClickListener so you can permit the alert to fail validation (stay on screen)
        builder.setNegativeButton( "Cancel", null );
        builder.setPositiveButton( "Save", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int id )
            {
            }
        } );
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside( false );
        return dialog;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();

        // Anytime you call setPositiveButton(), an event handler is added to close your dialog, this prevents that
        // by changing the behaviour of this button with a listener of its own
        AlertDialog d = (AlertDialog) getDialog();
        if( d != null )
        {
            Button positiveButton = d.getButton( AlertDialog.BUTTON_POSITIVE );
            positiveButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                	String groupName = trimWhitespace( groupNameEditText.getText().toString() );
                	// Order matters: a valid name is sent, an empty one gets its own message, and
                	// anything else is rejected for its characters. The text is trimmed before it
                	// is checked, so whitespace-only text counts as empty.
                	if( validateName( groupName ) )
                	{
                		groupName = trimWhitespace( groupName );
                		// The field is rewritten so it shows exactly the name that is sent.
                		groupNameEditText.setText( groupName );
                		renameGroupAction( groupName );
                	} else if( groupName.length() == 0 )
                	{
                	    showError("Please enter a valid group name.");
                	} else
                    {
                        showError("Account Group name contains unusable characters. Provide an alternate name.");
                    }
                }
            } );
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        // assign fieldValue the value of groupNameEditText
        fieldValue = groupNameEditText.getText().toString();
        super.onSaveInstanceState( outState );
    }

    /**
     * Call CAVCreateService with rename group name.
     */
    private void renameGroupAction( String newGroupName )
    {
        // No request is sent while the activity is closing.
        if( !getActivity().isFinishing() )
        {
            //Disable the refresh button and show the progress spinner.
            ActionbarMenuItemUtils.showProgressSpinnerForRefreshIcon(menu);
            progressBar.setVisibility( View.VISIBLE );
            // The group is identified by its original name from the arguments (the field), while
            // the new name travels as separate action data.
            CAVCreateServiceRequest requestObject = new CAVCreateServiceRequest( "groupName", groupName, "renameGroup" );
            requestObject.addActionDataForActionType( "newGroupName", newGroupName, "renameGroup" );
            ClientServicesInvoker.getInstance().processRequestAsynchronously( requestObject.getRequestObject(), this );
        }
    }


}
