/*
 * Shows the track-money opt-in screen, switching between a progress bar and its scroll content
 * plus buttons through updateUI. onCreateView picks the starting state from a clean start, a saved
 * "shouldShow" value, or a field kept from earlier views, in that order. A call to updateUI before
 * the views exist only stores the value and sets queueContent, which onCreateView replays
 * afterwards. Continue starts OptinProgressActivity for a result with request code 2, and the
 * details button starts OptinMoreDetailsActivity.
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

public class MyAccountsTrackMoneyOptinFragment extends Fragment
{

	ProgressBar progressBar;
	ScrollView content;
	RelativeLayout buttonLayout;
	/**
	 * Starts as null until updateUI sets it. So the clean-start check in onCreateView passes,
	 * and onSaveInstanceState stores a value only once one is set.
	 */
	Boolean showContent = null;
	/**
	 * True only between an updateUI call that found no views and the replay in onCreateView.
	 */
	boolean queueContent = false;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{

		View v = inflater.inflate( R.layout.my_accounts_track_money_optin,
				null );
		progressBar = (ProgressBar) v.findViewById( R.id.webView_progress );
		content = (ScrollView) v.findViewById( R.id.track_money_optin_scrollview );
		buttonLayout = (RelativeLayout) v.findViewById( R.id.buttonLayout );

		// Stays INVISIBLE if a saved bundle lacks "shouldShow" while showContent is null, since no
		// branch below then runs.
		progressBar.setVisibility( View.INVISIBLE );

		Button btnContinue = (Button) v
				.findViewById( R.id.track_money_optin_continue );
		btnContinue.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				Intent i = new Intent( MyAccountsTrackMoneyOptinFragment.this.getActivity(), OptinProgressActivity.class );
				MyAccountsTrackMoneyOptinFragment.this.startActivityForResult( i, 2 );
			}
		} );
		
		Button btnMoreDetails = (Button) v
				.findViewById( R.id.track_money_more_detail_btn );
		btnMoreDetails.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( MyAccountsTrackMoneyOptinFragment.this
						.getActivity(), OptinMoreDetailsActivity.class );
				MyAccountsTrackMoneyOptinFragment.this.startActivity( intent );
			}
		} );
		
		// The bundle is checked before the field, so a restored value overrides an in-memory one.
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

		// Cleared before the replay, and updateUI does not set it again now that progressBar and
		// content are found.
		if( queueContent ){
			queueContent = false;
			updateUI( showContent );
		}
		
		return v;
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		// A bundle without the key makes the next onCreateView fall back to the field.
		if( showContent != null ) outState.putBoolean( "shouldShow", showContent );
		super.onSaveInstanceState( outState );
	}
	
	public void updateUI( boolean showContent )
	{
		this.showContent = showContent;
		// Only progressBar and content are tested, because buttonLayout is found in the same
		// onCreateView pass.
		if ( progressBar == null || content == null ){ //UI not ready, store value
			queueContent = true;
			return;
		}
		// true hides the bar and shows content and buttons, and false does the reverse. For
		// example, updateUI(false) on a clean start shows only the bar.
		progressBar.setVisibility( ( showContent == true ? View.GONE : View.VISIBLE ) );
		content.setVisibility( ( showContent == true ? View.VISIBLE : View.GONE ) );
		buttonLayout.setVisibility( ( showContent == true ? View.VISIBLE : View.GONE ) );
	}
}
