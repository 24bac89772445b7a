package com.callenix.mobile.android.app.corp.myaccounts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.regex.Pattern;

/**
 * Shared base for the edit dialogs: error display, name validation, service callbacks and retained
 * state.
 */
public abstract class MyAccountsCustomizationEditDialogFragmentBase extends DialogFragment implements IClientServicesDelegate
{

    protected TextView errorMessageView;
    protected ProgressBar progressBar;
    protected MyAccountsCustomizationDialogDelegate editListener;
    /**
     * null means no state has been saved yet; subclasses fall back to their arguments then.
     */
    protected String fieldValue = null;
    protected Boolean hideAccount = null;
    protected Boolean hideBalance = null;
    protected View errorMessageBorder;

    public interface MyAccountsCustomizationDialogDelegate
    {
        public void returnData( boolean updateRequired );
    }

    @Override
    public void onAttach( Activity activity )
    {
        // Checked before super.onAttach, so a host that is not a delegate fails at attach time.
        if( !(activity instanceof MyAccountsCustomizationDialogDelegate) )
        {
            throw new ClassCastException( "Activity must implement MyAccountsCustomizationDialogDelegate!" );
        }
        editListener = (MyAccountsCustomizationDialogDelegate) activity;
        super.onAttach( activity );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setRetainInstance( true );
    }

    /**
     * Validate input. Returns true if the string contains only letters, numbers, spaces and the following special characters: @$&*-:"'
     * 
     * @param nickname
     *            The nickname
     * @return True if the nickname is valid according to the regex pattern; false otherwise.
     */
    protected static boolean validateName( String nickname )
    {
        // Allowed: letters, digits, space and @ $ & * - : " '. For example "Bob's Card" passes,
        // while "Card #1" fails on '#', and tabs fail too.
        boolean result = false;
        if( nickname != null ) 
        {
            boolean nliterals = nickname.trim().length() > 0;
            result= Pattern.matches( "^[a-zA-Z\\d@\\$&\\*\\-:\"' ]+$", nickname ) && nliterals; 
        }
        return result;
    }
    
    /**
     * Trims excess white space from a string. This compacts sequences of more than one whitespace character into one space,
     * and strips whitespace at the beginning and end of the input, if it exists.
     * 
     * @param s
     *            String
     * @return the trimmed string
     */
    protected static String trimWhitespace( String s )
    {
        // "  My   Card " becomes "My Card"; whitespace-only input becomes "".
        return s.trim().replaceAll( "\\s+", " " );
    }

    @Override
    public void onResponse( USAAServiceRequest request, USAAServiceResponse response )
    {   
        //remove progress spinner once response come back
        if ( progressBar != null )
        {
            progressBar.setVisibility( View.GONE );
        }

        // On success the host is told to refresh before the dialog closes.
        if( response != null && response.isSuccessful() )
        {
            if( editListener != null )
            {
                //send a positive response to the activity, updating the view when this is called
            	editListener.returnData( true );

            }
            dismiss();
        }
        else if( ( response != null ) && ( response.getDisplayMessages() != null ) && ( response.getDisplayMessages().length > 0 ) )
        {
            // Display user facing errors
            showError( response.getDisplayMessages()[0].getMsgText() );
        } 
        else
        {
            // no user facing response
        	showError();
        }
    }

    @Override
    public void onErrorResponse( USAAServiceRequest request, USAAServiceInvokerException exception )
    {
        if ( progressBar != null )
        {
            progressBar.setVisibility( View.GONE );
        }
        showError();
    }
    
    /**
     * Show the default error message.
     */
    protected void showError()
    {
        showError("We could not process your request. Please try again later.");
    }
    
    /**
     * Show error message.
     * 
     * @param error as solid string.
     */
    protected void showError( String error )
    {
        // A null message is ignored.
        if( error != null )
        {
            if( errorMessageView == null )
            {
                // Without an inline error view the message opens in a separate alert.
                DialogHelper.showAlertDialog( getActivity(), null, error, -1 );
            }
            else
            { 
                if ( errorMessageBorder != null )
                {
                    errorMessageBorder.setVisibility( View.VISIBLE );
                }
                errorMessageView.setText( error );
                errorMessageView.setVisibility( View.VISIBLE );
            }
        }
    }
    /**
     * Keeps the retained dialog from being dismissed when its view is destroyed.
     */
    @Override
    public void onDestroyView()
    {
        Dialog dialog = getDialog();

        /**
         * Special handling needed to dismiss the dialog while it's being retained.
         */
        if( (dialog != null) && getRetainInstance() )
        {
            // Clearing the dismiss message keeps the retained fragment from being dismissed when
            // its dialog is torn down on a configuration change.
            dialog.setDismissMessage( null );
        }
        super.onDestroyView();
    }
    
    @Override
    public void dismiss()
    {
        //close the editText Keyboard view. 
        Dialog dialog = getDialog();
        if( dialog != null )
        {
            dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        }
        super.dismiss();
    }

}
