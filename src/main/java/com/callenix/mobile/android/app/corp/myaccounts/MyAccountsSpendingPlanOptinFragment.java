/*
 * Shows an opt-in screen that switches between a progress bar and its content plus buttons through
 * updateUI. showContent stays null until updateUI first runs. onCreateView restores that value
 * from the saved bundle or from the field, and onSaveInstanceState saves it under "shouldShow". If
 * updateUI runs before the views exist, it records the value and sets queueContent, and
 * onCreateView replays it once the views are found. Continue starts OptinProgressActivity for a
 * result with request code 2, and the details button starts OptinMoreDetailsActivity.
 */
package com.callenix.mobile.android.app.corp.myaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.callenix.mobile.android.app.corp.optin.OptinMoreDetailsActivity;
import com.callenix.mobile.android.app.corp.optin.OptinProgressActivity;
import com.callenix.mobile.android.inf.logging.Logger;

public class MyAccountsSpendingPlanOptinFragment extends Fragment
{
	ProgressBar progressBar;
	ScrollView content;
	RelativeLayout buttonLayout;
	/**
	 * Boxed so that null can mean no state has been decided yet, which is how onCreateView tells a
	 * clean start from re-created views.
	 */
	Boolean showContent;
	/**
	 * Set when updateUI runs while the views are still missing, and cleared when onCreateView
	 * replays the value.
	 */
	boolean queueContent = false;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{

		View v = inflater.inflate( R.layout.my_accounts_spending_plan_optin,
				null );

		buttonLayout = (RelativeLayout) v.findViewById( R.id.buttonLayout );
		progressBar = (ProgressBar) v.findViewById( R.id.webView_progress );
		content = (ScrollView) v.findViewById( R.id.track_money_optin_scrollview );
		
		// If a saved bundle lacks "shouldShow" and showContent is null, none of the branches below
		// run, and the bar stays INVISIBLE while content keeps its layout visibility.
		progressBar.setVisibility( View.INVISIBLE );

		Button btnContinue = (Button) v.findViewById( R.id.optin_continue );
		btnContinue.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent i = new Intent( MyAccountsSpendingPlanOptinFragment.this.getActivity(), OptinProgressActivity.class );
				MyAccountsSpendingPlanOptinFragment.this.startActivityForResult( i, 2 );

			}
		} );
		
		Button btnMoreDetails = (Button) v.findViewById( R.id.optin_more_detail_btn );
		btnMoreDetails.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( MyAccountsSpendingPlanOptinFragment.this.getActivity(), OptinMoreDetailsActivity.class );
				MyAccountsSpendingPlanOptinFragment.this.startActivity( intent );
			}
		} );
		
		// The saved bundle is checked before the field, so a restored "shouldShow" wins over any
		// in-memory value.
		if ( savedInstanceState == null && showContent == null )
		{
			//this is a "clean start", so show progress immediately
			updateUI( false );
		}
		else if ( savedInstanceState != null && savedInstanceState.containsKey( "shouldShow" ) )
		{
			updateUI( savedInstanceState.getBoolean( "shouldShow" ) );
		}
		else if ( showContent != null )
		{
			// views made again for this instance, as on a return from the back stack
			updateUI( showContent );
		}
		
		// Replays a value stored by an early updateUI call. The flag is cleared first because
		// updateUI, now that the views exist, will not set it again.
		if( queueContent ){
			queueContent = false;
			updateUI( showContent );
		}
		
		return v;
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		// Written only once a value exists, so a later restore without the key falls through to
		// the field check.
		if( showContent != null ) outState.putBoolean( "shouldShow", showContent );
		super.onSaveInstanceState( outState );
	}
	
	public void updateUI( boolean showContent )
	{
		this.showContent = showContent;
		Logger.i( "updating PFM enabled ui.. .show content = " + showContent );
		// Tests only progressBar and content, because buttonLayout is found in the same
		// onCreateView pass.
		if ( progressBar == null || content == null ){ //UI not ready, store value
			queueContent = true;
			return;
		}
		// For example, true sets the bar to GONE and content and buttons to VISIBLE, and false
		// does the reverse.
		progressBar.setVisibility( ( showContent == true ? View.GONE : View.VISIBLE ) );
		content.setVisibility( ( showContent == true ? View.VISIBLE : View.GONE ) );
		buttonLayout.setVisibility( ( showContent == true ? View.VISIBLE : View.GONE ) );
	}
}
