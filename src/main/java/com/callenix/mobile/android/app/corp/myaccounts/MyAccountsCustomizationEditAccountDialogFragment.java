package com.callenix.mobile.android.app.corp.myaccounts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.util.CAVCreateServiceRequest;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Edit dialog for one account: optional nickname, account visibility switch and, when the account
 * allows it, a balance visibility switch.
 */
public class MyAccountsCustomizationEditAccountDialogFragment extends MyAccountsCustomizationEditDialogFragmentBase
{

	private TextView accountDefaultName;
	private boolean accountBalanceHide;
	private Switch displayAccountToggleButton;
	private Switch displayBalanceToggleButton;
	private TextView displayBalanceTV;
	private View balanceToggleBrd;
	private EditText accountNickNameEditText;
	private String acctID;
	private String hdrId;
	private String acctName;
	private String accountNickName;
	private String accountDefName;
	private boolean accountHide;
	private String acctBalanceToggle;
	private String hideBalFlag;
	private String hideAccntFlag;
	private Dialog dialog;
	private int maxLength;
	private Menu menu;
	private boolean allowRename;
	/**
	 * @param groupName
	 * @param groupId
	 * @param acctID
	 * @param accountDefaultName
	 * @param maxNameLength
	 * @return DialogFragment
	 */
	public static DialogFragment newInstance( String groupName, String groupId, String acctID, String accountDefaultName, boolean allowAcctRename, String acctNickName, String acctName, boolean acctHide, boolean acctBalanceHide, String maxNameLength, String acctBalanceToggle )
	{
		MyAccountsCustomizationEditAccountDialogFragment editAccount = new MyAccountsCustomizationEditAccountDialogFragment();
		// The instance is kept across configuration changes, so fields such as fieldValue,
		// hideAccount and hideBalance survive a rotation.
		editAccount.setRetainInstance( true );
		Bundle bundle = new Bundle();
		bundle.putString( "hdr", groupName );
		bundle.putString( "hdrid", groupId );
		bundle.putString( "accountId", acctID );
		bundle.putString( "accountDefaultName", accountDefaultName );
		bundle.putBoolean( "allowRename", allowAcctRename );
		bundle.putString( "acctName", acctName );
		bundle.putString( "accountNickName", acctNickName );
		bundle.putBoolean( "acctHide", acctHide );
		bundle.putBoolean( "acctBalanceHide", acctBalanceHide );
		bundle.putString( "maxNameLength", maxNameLength );
		bundle.putString( "acctBalanceToggle", acctBalanceToggle );
		editAccount.setArguments( bundle );
		return editAccount;
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        LayoutInflater inflater = getActivity().getLayoutInflater();

        Logger.i( "onCreateDialog called..." );

        // Get the arguments
        Bundle bundle = getArguments();
        accountDefName = bundle.getString( "accountDefaultName" );
        acctName = bundle.getString( "acctName" );
        accountNickName = bundle.getString( "accountNickName" );
        acctID = bundle.getString( "accountId" );
        hdrId = bundle.getString( "hdrid" );
        accountHide = bundle.getBoolean( "acctHide" );
        accountBalanceHide = bundle.getBoolean( "acctBalanceHide" );
        // maxNameLength must hold a decimal integer; null or non-numeric text makes parseInt throw
        // and the dialog is not built.
        maxLength = Integer.parseInt( bundle.getString( "maxNameLength" ) );
        acctBalanceToggle = bundle.getString( "acctBalanceToggle" );
        allowRename = bundle.getBoolean( "allowRename" );

        // get view from inflater
        View v = inflater.inflate( R.layout.myaccounts_edit_account_customize_dialog, null );

        // get elements from the view
        accountDefaultName = (TextView) v.findViewById( R.id.myaccounts_edit_account_default );
        errorMessageView = (TextView) v.findViewById( R.id.myaccounts_edit_account_error_tv );
        errorMessageBorder = v.findViewById( R.id.myaccounts_edit_account_error_border );
        accountNickNameEditText = (EditText) v.findViewById( R.id.myaccounts_edit_account_nname_et );
        TextView accountNickNameTV = (TextView) v.findViewById( R.id.myaccounts_edit_account_nname_tv );
        View border = v.findViewById( R.id.myaccounts_edit_account_border_2 );
        displayAccountToggleButton = (Switch) v.findViewById( R.id.myaccounts_edit_account_visibility_switch );
        displayBalanceToggleButton = (Switch) v.findViewById( R.id.myaccounts_edit_account_balance_visibility_switch );
        progressBar = (ProgressBar) v.findViewById( R.id.progressBar1 );
        balanceToggleBrd = v.findViewById( R.id.myaccounts_edit_account_balance_visibility_brd );
        displayBalanceTV = (TextView) v.findViewById( R.id.myaccounts_edit_account_display_balance_tv );

        // set up alert dialog
        builder.setView( v );
        // The header shows the default name, falling back to acctName when the default name is
        // null or empty.
        if ( !StringFunctions.isNullOrEmpty( accountDefName ) )
        {
            accountDefaultName.setText( accountDefName );
        } else
        {
            accountDefaultName.setText( acctName );
        }

		// Nickname source order: text saved before a rotation, then the nickname, then acctName,
		// then the default name.
		if( allowRename )
		{
	        // Check if there has been state saved (like due to rotation)
	        if( fieldValue != null )
	        {
	            // if fieldValue != null, use this
	            accountNickNameEditText.setText( fieldValue );
	        } else if( !StringFunctions.isNullOrEmpty( accountNickName ) )
	        {
	            // no state, check if nickname exists
	            // set to existing nickname
	            accountNickNameEditText.setText( accountNickName );
	            fieldValue = accountNickName;
	        } else if( !StringFunctions.isNullOrEmpty( acctName ) )
	        {
	            // set to account name if no nickname exists
	            accountNickNameEditText.setText( acctName );
	        } else
	        {
	            accountNickNameEditText.setText( accountDefName );
	        }

	        // Set the max length from the service response
	        InputFilter[] filterArray = new InputFilter[1];
	        // The filter is installed after the text is set, so a prefilled name longer than
	        // maxLength stays; further typing is then blocked until it is shorter.
	        filterArray[0] = new InputFilter.LengthFilter( maxLength );
	        accountNickNameEditText.setFilters( filterArray );

	        // Set selection to end of text when view is created
	        accountNickNameEditText.setSelection( accountNickNameEditText.getText().length() );

	        // Set hint
	        accountNickNameEditText.setHint( acctName );
		}
		else
		{
			// With rename off the field is hidden but still read on Save, where its empty text
			// passes the check and no rename action is sent.
			accountNickNameTV.setVisibility( View.GONE );
			accountNickNameEditText.setVisibility( View.GONE );
			border.setVisibility( View.GONE );			
		}

        // Check if there has been state saved (like due to rotation)
        // If so, set the toggle button to the state
        if( hideAccount != null )
        {
            // The switch means "displayed", so it is the inverse of the hide flag.
            displayAccountToggleButton.setChecked( !hideAccount );
        } else
        {
            displayAccountToggleButton.setChecked( !accountHide );
        }
        // A balance state saved before a rotation overrides the argument.
        if( hideBalance != null )
        {
            accountBalanceHide = hideBalance;
        }
        // acctBalanceToggle must not be null; any value other than "true" (any case) hides the
        // balance controls.
        if( acctBalanceToggle.equalsIgnoreCase( "true" ) )
        {
            displayBalanceToggleButton.setChecked( !accountBalanceHide );
        } else
        {
            // set the view to GONE if the balance cannot be hidden
            displayBalanceToggleButton.setVisibility( View.GONE );
            balanceToggleBrd.setVisibility( View.GONE );
            displayBalanceTV.setVisibility( View.GONE );
        }

        builder.setTitle( "Edit Account View" );
        // Add action buttons
        // override on the OnClickListener so you can permit the alert to fail validation (stay on screen)
        builder.setNegativeButton( "Cancel", null );
        // Left empty on purpose; the real Save handler is attached in onStart so a failed check
        // keeps the dialog open.
        builder.setPositiveButton( "Save", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int id )
            {
            }
        } );
        dialog = builder.create();
        // Only the buttons close the dialog.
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
        if (d != null)
        {
            // The button exists only after super.onStart() has shown the dialog, so the override
            // must come after it.
            Button positiveButton = d.getButton( AlertDialog.BUTTON_POSITIVE );
            positiveButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                	String accountNickName = accountNickNameEditText.getText().toString();
                	// An empty nickname is accepted. Whitespace-only text such as "   " counts
                	// as empty and is trimmed to "" before sending.
                	if( validateName( accountNickName ) || accountNickName.trim().isEmpty() )
                	{
                	    // get the values from the ui elements
                	    if( acctBalanceToggle.equalsIgnoreCase( "true" ) )
                    	{
                    		hideBalFlag = String.valueOf( !displayBalanceToggleButton.isChecked() );
                    	}
                		else
                		{
                			// When the balance switch is not offered, the stored flag is sent
                			// unchanged.
                			hideBalFlag = String.valueOf( accountBalanceHide );
                		}
                		hideAccntFlag = String.valueOf( !displayAccountToggleButton.isChecked() );
                		accountNickName = trimWhitespace( accountNickName );
                		// The field is rewritten so it shows exactly the text that is sent.
                		accountNickNameEditText.setText( accountNickName );
                		updateAccount( hdrId, acctID, hideBalFlag, hideAccntFlag, accountNickName );
                	}
                	else
                	{
                		showError( "Account nickname contains unusable characters. Provide an alternate name." );
                	}
                }
            } );
        }
    }

    /**
     * State goes into fields instead of outState; this works only because the instance is
     * retained.
     */
    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        // assign fieldValue the value of accountNickNameEditText
        fieldValue = accountNickNameEditText.getText().toString();
        hideAccount = !displayAccountToggleButton.isChecked();
        if( acctBalanceToggle.equalsIgnoreCase( "true" ) )
        {
            hideBalance = !displayBalanceToggleButton.isChecked();
        }
        super.onSaveInstanceState( outState );
    }
    
    /**
     * Call CAVCreateService to update the account.
     * 
     * @param groupHdrId group id
     * @param acctID account id
     * @param hideBalanceFlag hide account balance
     * @param hideAccountFlag hide account
     * @param accountNickName new account nickname
     */
    private void updateAccount( String groupHdrId, String acctID, String hideBalanceFlag, String hideAccountFlag, String accountNickName )
    {
        // No request is sent while the activity is closing; getActivity() must not be null here.
        if( !getActivity().isFinishing() )
        {
            //Disable the refresh button and show the progress spinner.
            ActionbarMenuItemUtils.showProgressSpinnerForRefreshIcon(menu);
            progressBar.setVisibility( View.VISIBLE );

            // The version is attached only to the hideAndShow action.
            int actionVersion = 2;
            
            CAVCreateServiceRequest requestObject = new CAVCreateServiceRequest();
            String action;
            // The rename action is added before hideAndShow in the same request, and only when
            // renaming is allowed.
            if( allowRename )
            {
            	action = "renameAccount";
	            requestObject.addActionDataForActionType( "groupId", groupHdrId, action );
	            requestObject.addActionDataForActionType( "newAccountNickName", accountNickName, action );
	            requestObject.addActionDataForActionType( "accountId", acctID, action );
            }
            // hideAndShow is always sent, even when neither switch changed.
            action = "hideAndShow";
            requestObject.addActionDataForActionType( "groupId", groupHdrId, action );
            requestObject.addActionDataForActionType( "acctHide", hideAccountFlag, action );
            requestObject.addActionDataForActionType( "acctBalanceHide", hideBalanceFlag, action );
            requestObject.addActionDataForActionType( "accountId", acctID, action );
            requestObject.addActionVersionForActionType( actionVersion, action );
                

            // The result comes back through onResponse in the base class, which dismisses on
            // success or shows an error.
            ClientServicesInvoker.getInstance().processRequestAsynchronously( requestObject.getRequestObject(), this );        	
        }
    }

}
