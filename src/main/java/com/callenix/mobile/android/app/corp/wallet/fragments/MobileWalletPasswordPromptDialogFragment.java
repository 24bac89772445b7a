package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSessionDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;
import com.callenix.mobile.android.usaa.R;

import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * dialog fragment created to capture the password text from an editText field
 */
public class MobileWalletPasswordPromptDialogFragment extends DialogFragment
{

    /**
     * These values are passed as request and result codes to the target fragment's
     * onActivityResult.
     */
    public static int LOGINREQUEST = 8; // request code sent back to the target fragment when a login request is made
    public static int LOGINFAILED = 16; // response code sent back to the target fragment when login fails
    public static int LOGINSUCCESS = 32; // response code sent back to the target fragment when login sucess
    public static int RESET = 64; // request code sent back to the target fragment when a reset is requested

    private EditText passwordEntry;
    private ArrayList<MobileWalletCardCarouselDO> cards;

    /**
     * Cards travel in the arguments so they are still there when the fragment is recreated.
     */
    public static MobileWalletPasswordPromptDialogFragment newInstance(ArrayList<MobileWalletCardCarouselDO> cards)
    {
        MobileWalletPasswordPromptDialogFragment frag = new MobileWalletPasswordPromptDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("completeCardList", cards);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            cards = args.getParcelableArrayList("completeCardList");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_password_entry, null, false);
        this.passwordEntry = (EditText) view.findViewById(R.id.password_entry);
        // AlertDialog buttons dismiss the dialog on click, so after a wrong password only the
        // toast remains.
        builder.setPositiveButton(getString(R.string.ib_login), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                String password = String.valueOf(passwordEntry.getText());
                passwordAttempt(password);
            }
        });
        builder.setNegativeButton(getString(R.string.ib_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                MobileWalletPasswordPromptDialogFragment.this.getDialog().cancel();
            }
        });
        builder.setNeutralButton(getString(R.string.ib_resetPassword), new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                resetPassword();
            }
        });
        builder.setView(view);
        return builder.create();
    }
    
    /**
     * Passes this dialog's own target on with code RESET, so the reset result goes to whoever
     * opened the prompt.
     */
    private void resetPassword()
    {
        Fragment frag = MobileWalletResetPasswordFragment.newInstance(cards);
        frag.setTargetFragment(getTargetFragment(), RESET);
        getActivity().getSupportFragmentManager()
                                                .beginTransaction()
                                                .add(R.id.activity_container, frag, "resetFrag")
                                                .addToBackStack(null)
                                                .commit();
    }

    /**
     * Analyze the password attempt from the user, generate a session key, and return the result to the target fragment
     * 
     * @param password
     */
    private void passwordAttempt(String password)
    {
        // get the passwords /salt from the db to do
        // hashing and checking
        String memberNumber = ApplicationSession.getInstance().getUsaaNumber();
        // The member entry is keyed by the hash of the member number, not the number itself.
        MobileWalletSecurityCodeDataSource dataSource = new MobileWalletSecurityCodeDataSource(getActivity());
        dataSource.open();
        MobileWalletMemberEntryDO entry = dataSource.getMemberEntry(EncryptionUtil.getHashedValue(memberNumber));
        dataSource.close();

        // if the attempt fails display a quick alert, if successful set the
        // result and return it
        if (EncryptionUtil.getHashedValue(password + entry.getSalt()).compareTo(entry.getPassword()) != 0)
        {
            // On a wrong password the event is logged and a toast shown; no result reaches the
            // target.
            MobileWalletLoggingUtility logger = new MobileWalletLoggingUtility("UsaaWalletSecurityCodeEvent");
            logger.logEvent("actionType", "incorrectPassword", null, null);
            Toast.makeText(getActivity(), getString(R.string.tryAgain), Toast.LENGTH_SHORT).show();
        }
        else
        {
            MobileWalletSessionDO session = new MobileWalletSessionDO();

            // derive the CVV key from the password text plus the member number
            // and the stored salt
            byte[] key = EncryptionUtil.generateKey(password + memberNumber, entry.getSalt()).getEncoded();

            // Without a key or a stored IV the session is still returned, but logged out with
            // DISABLE_COUNTER.
            if (key != null && entry.getIV() != null)
            {
                // store the key and iv in the session and mark it logged in
                session.setKey(Base64.encodeToString(key, Base64.DEFAULT));
                session.setIsLoggedIn(true);
                session.setIV(entry.getIV());
                session.setCounter(MobileWalletSessionDO.RESET_COUNTER);
                // Cards are changed in place: each non-null encrypted security code is replaced by
                // its decrypted text. A card whose decrypt throws InvalidKeyException keeps its
                // encrypted value.
                for (int k = 0; k < cards.size(); k++)
                {
                    // need to decrypt the cvv's here so that they are available
                    // on the fragment to show later
                    if (cards.get(k).getSecurityCode() != null)
                    {
                        try
                        {
                            IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(session.getIV(), Base64.DEFAULT));                           
                            SecretKey secretKey = new SecretKeySpec(key, "PBKDF2WithHmacSHA1");
                            String decodedCVV = EncryptionUtil.decrypt(cards.get(k).getSecurityCode(), secretKey, ivSpec);                                
                            cards.get(k).setSecurityCode(decodedCVV);
                        }
                        catch (InvalidKeyException e)
                        {
                            e.printStackTrace();
                        }                       
                    }
                }

            }
            else
            {
                session.setIsLoggedIn(false);
                session.setIV(null);
                session.setKey(null);
                session.setCounter(MobileWalletSessionDO.DISABLE_COUNTER);
            }
            // Shown in both branches, including the disabled-session one.
            Toast.makeText(getActivity(), getString(R.string.successLogin), Toast.LENGTH_SHORT).show();
            // Reuses the activity's own intent, so these extras are added to it.
            Intent data = getActivity().getIntent();
            data.putExtra("session", session);
            data.putParcelableArrayListExtra("completeCardList", cards);
            // Called directly rather than through the activity result mechanism; a target fragment
            // must have been set.
            getTargetFragment().onActivityResult(LOGINREQUEST, LOGINSUCCESS, data);
        }
    }
}
