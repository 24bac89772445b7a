/*
 * Collects a new password twice, accepts it only when both entries match and it has at least five
 * characters, then derives an encryption key, stores a salted verification record for the current
 * member, and hands a logged-in session to the host activity. The host activity is cast to the
 * callback interface in onAttach, so every button handler can rely on that listener being set.
 * Cancel logs an abandonment event and tells the host instead. After a configuration change the
 * layout is inflated again and the listeners are bound to the new views.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSessionDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;

public class MobileWalletCreatePasswordFragment extends Fragment
{
	
	public static String TAG = "createPasswordFrag";
	private View viewHolder;
	private MWCreatePasswordCallbackInterface callbackListener;
	
	public static MobileWalletCreatePasswordFragment newInstance()
	{
		return new MobileWalletCreatePasswordFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// A host activity that does not implement the interface fails here, with a message that
		// names the activity.
		try
		{
			callbackListener = (MWCreatePasswordCallbackInterface) activity;
		}
		catch (ClassCastException cce)
		{
			throw new ClassCastException(activity.toString() + " must implement MWCreatePasswordCallbackInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		viewHolder = inflater.inflate(R.layout.mobilewallet_next_screen_layout, container, false);
		
		// setupView looks its widgets up in viewHolder, so it must run after the inflate above.
		setupView();
		
		return viewHolder;
	}
	
	private void setupView()
	{
		final EditText keyEntry = (EditText) viewHolder.findViewById(R.id.mob_wallet_key_entry);
		final EditText keyReentry = (EditText) viewHolder.findViewById(R.id.mob_wallet_key_reentry);
		
		Button nextBttn = (Button) viewHolder.findViewById(R.id.mob_wallet_next_bttn);
		nextBttn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				String key = String.valueOf(keyEntry.getText());
				// Both conditions must hold: "abcd" typed twice fails the length check, and it
				// still gets the mismatch toast and clears both fields.
				if(key.equals(String.valueOf(keyReentry.getText())) && key.length() >= 5)
				{
					// passwordEntered writes the stored record before the host receives the
					// session.
					callbackListener.passwordCreated(passwordEntered(key));
				}
				else
				{
					Toast.makeText(getActivity(), getString(R.string.mob_wallet_password_mismatch), Toast.LENGTH_SHORT).show();
					keyEntry.setText("");
					keyReentry.setText("");
				}
			}
		});
		
		Button cancelBttn = (Button) viewHolder.findViewById(R.id.mob_wallet_cancel_bttn);
		cancelBttn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				MobileWalletLoggingUtility event = new MobileWalletLoggingUtility("UsaaWalletSecurityCodeEvent");
				event.logEvent("actionType", "abandonCreatePassword", null, null);
				callbackListener.passwordCreationCancelled();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		// The old views are thrown away, so any typed text is lost. setupView must run again
		// because the old listeners captured the old EditTexts.
		viewHolder = layoutInflater.inflate(R.layout.mobilewallet_next_screen_layout, null);
		ViewGroup rootView = (ViewGroup) getView();
		rootView.removeAllViews();
		rootView.addView(viewHolder);
		
		setupView();
	}
	
	private MobileWalletSessionDO passwordEntered(String password)
	{
		String salt = EncryptionUtil.generateSalt();
		// The IV comes from a second, separate generateSalt call rather than reusing the salt.
		String iv = EncryptionUtil.generateSalt();	
		String memberNumber = ApplicationSession.getInstance().getUsaaNumber();
		// The stored record is keyed by the hashed member number, not the raw one.
		String hashedNumber = EncryptionUtil.getHashedValue(memberNumber);
		
		// The key comes from the password joined with the member number, so the same password
		// gives a different key for each member. Base64.DEFAULT can add line
		// breaks to the output.
		String encryptionKey = Base64.encodeToString(EncryptionUtil.generateKey(password + memberNumber, salt).getEncoded(), Base64.DEFAULT);
		
		MobileWalletSecurityCodeDataSource dataSource = new MobileWalletSecurityCodeDataSource(getActivity());
		dataSource.open();
		// Only a hash of password plus salt is stored. The derived key goes into the returned
		// session, not the data source.
		dataSource.createMemberEntry(hashedNumber, salt, iv, EncryptionUtil.getHashedValue(password + salt));		
		dataSource.close();
		
		MobileWalletSessionDO session = new MobileWalletSessionDO();
		session.setIsLoggedIn(true);
		session.setIV(iv);
		session.setKey(encryptionKey);
		session.setCounter(MobileWalletSessionDO.RESET_COUNTER);
		
		return session;
	}

	
	/**
	 * Must be implemented by any activity hosting this fragment, as enforced in onAttach.
	 */
	public interface MWCreatePasswordCallbackInterface
	{
		void passwordCreated(MobileWalletSessionDO session);
		
		void passwordCreationCancelled();
	}

}
