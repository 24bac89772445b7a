package com.callenix.mobile.android.app.corp.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSessionDO;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletAddSecurityCodeFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletCreatePasswordFragment;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletCardUtil;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collects a security code, encrypts it with the session's key and IV into SQLite, and returns the
 * session and card list as the result.
 */
public class MobileWalletSecurityCodeActivity extends FragmentActivity implements
        MobileWalletAddSecurityCodeFragment.MWAddSecurityCodeCallbackInterface,
        MobileWalletCreatePasswordFragment.MWCreatePasswordCallbackInterface
{
    private MobileWalletSessionDO session;
    private MobileWalletCardCarouselDO card;
    private List<MobileWalletCardCarouselDO> cards;
    private String securityCode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_wallet_security_code);

        // card and cards are always read from the intent. On recreation session stays null until
        // a callback or onActivityResult sets it.
        card = (MobileWalletCardCarouselDO) getIntent().getParcelableExtra(
                "card");
        cards = getIntent().getParcelableArrayListExtra(
                "completeCardList");
        if (savedInstanceState == null)
        {
            session = (MobileWalletSessionDO) getIntent().getParcelableExtra(
                    "session");
            FragmentManager fm = getSupportFragmentManager();

            // Fetch current Fragment in container
            Fragment frag = fm.findFragmentById(R.id.mobile_wallet_security_code_container);

            // If fragment is null, create new instance
            if (frag == null)
            {
                // Add fragment to view on top of activity
                frag = MobileWalletAddSecurityCodeFragment.newInstance(session, cards, card);
                fm.beginTransaction().replace(R.id.mobile_wallet_security_code_container, frag,
                        MobileWalletAddSecurityCodeFragment.TAG).commit();
            }
        }
    }

    @Override
    public void setSecurityCode(String securityCode)
    {
        // Held until passwordCreated, which encrypts it with the new session.
        this.securityCode = securityCode;
    }

    @Override
    public void setSession(MobileWalletSessionDO session)
    {
        this.session = session;
    }

    @Override
    public void passwordCreated(MobileWalletSessionDO session)
    {
        // The session must be updated first because the key and IV come from it.
        this.session = session;
        encryptAndStoreCVV(securityCode);
    }

    @Override
    public void passwordCreationCancelled()
    {
        // If password creation is cancelled, delete data about existing session
        session.setIsLoggedIn(false);
        // Key, IV and login state are cleared, then the counter is set to the disable value.
        session.setIV(null);
        session.setKey(null);
        session.setCounter(MobileWalletSessionDO.DISABLE_COUNTER);

        getSupportFragmentManager().popBackStack();
    }

    /**
     * Puts the security code into the matching cards, then tries to encrypt it and store it in
     * SQLite. Lastly, this method returns the session and cards and finishes the activity.
     * 
     * @param securityCode Security code which is attempted to be encrypted
     */
    @Override
    public void encryptAndStoreCVV(String securityCode)
    {
        // Find card which matches image card id so we can update securty code
        String targetCardId = MobileWalletCardUtil.getCardIdForSecurityCode(card);
        // Every card with the matching id gets the code, not only the passed card.
        for (MobileWalletCardCarouselDO currentCard : cards)
        {
            // Put security code into the card object. This card will be returned to the calling
            // activity
            if (targetCardId.equals(MobileWalletCardUtil.getCardIdForSecurityCode(currentCard)))
            {
                currentCard.setSecurityCode(securityCode);
            }
        }

        try
        {
            // Storing member entry in SQLite database
            MobileWalletSecurityCodeDataSource dataSource = new MobileWalletSecurityCodeDataSource(
                    MobileWalletSecurityCodeActivity.this);

            // Hash member number to get primary key value
            String hashMemberNum = EncryptionUtil.getHashedValue(ApplicationSession.getInstance()
                    .getUsaaNumber());

            // Get member entry based on primary key value
            dataSource.open();
            try
            {
            // Only the entry's id is used, as the member id for the code entry.
            MobileWalletMemberEntryDO entry = dataSource.getMemberEntry(hashMemberNum);

            // Create iv from the session's Base64 encoded IV
            IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(session.getIV(),
                    Base64.DEFAULT));

            // Create key from the session's Base64 encoded key
            byte[] decodedKey = Base64.decode(session.getKey(), Base64.DEFAULT);
            // SecretKeySpec only wraps the decoded bytes under this algorithm name and does no key
            // derivation.
            SecretKey key = new SecretKeySpec(decodedKey, "PBKDF2WithHmacSHA1");

            // Preparing data for sqlite db, and storing it
            String cardId = MobileWalletCardUtil.getCardIdForSecurityCode(card);
            Integer memberId = entry.getId();
            // If encryption throws, createCodeEntry is skipped and nothing is stored.
            String encrypted_securityCode = EncryptionUtil.encrypt(securityCode, key, ivSpec);

            // If successful in encrypting data, create the code entry in SQLite
            dataSource.createCodeEntry(cardId, encrypted_securityCode, memberId);
            }
            finally
            {
                dataSource.close();
            }
        }
        catch (InvalidKeyException e)
        {
            // Only InvalidKeyException is caught. The result below is still sent, with the plain
            // code already set on the cards.
            e.printStackTrace();
        }

        // Pass the session and updated card list back to the caller
        Intent intent = getIntent();
        // The launching intent is reused as the result, so its other extras go back as well. Only
        // session and completeCardList are overwritten.
        intent.putExtra("session", session);
        intent.putParcelableArrayListExtra("completeCardList",
                (ArrayList<MobileWalletCardCarouselDO>) cards);
        setResult(Activity.RESULT_OK, intent);
        finish();
        
    }

    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // invoked when another activity returns
        // check if there is data for the session
        if ((data != null) && data.hasExtra("session"))
        {
            // Each field changes only when the result carries that extra; otherwise the current
            // value is kept.
            session = (MobileWalletSessionDO) data.getParcelableExtra("session");
        }

        // check if there is data for the cards
        if ((data != null) && data.hasExtra("completeCardList"))
        {
            cards = data.getParcelableArrayListExtra("completeCardList");
        }
    }

}
