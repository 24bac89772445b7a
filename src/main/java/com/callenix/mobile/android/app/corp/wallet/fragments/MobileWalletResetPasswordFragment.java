/*
 * Lets the member wipe the stored wallet password. Reset looks up the member row by the hashed
 * member number, deletes its associated rows and then the row itself, clears every card's security
 * code, and hands a logged-out session and the cleared list to the target fragment under the RESET
 * request code before popping this screen. Cancel only restores the security-code title and pops
 * the back stack. The cards arrive through the arguments bundle that newInstance builds.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSessionDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * password reset fragment
 */
public class MobileWalletResetPasswordFragment extends Fragment
{
    private ArrayList<MobileWalletCardCarouselDO> cards;

    public static MobileWalletResetPasswordFragment newInstance(List<MobileWalletCardCarouselDO> cards)
    {
        MobileWalletResetPasswordFragment frag = new MobileWalletResetPasswordFragment();
        Bundle args = new Bundle();
        // The cast means callers must pass an ArrayList; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList("completeCardList", (ArrayList<MobileWalletCardCarouselDO>) cards);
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
            // Read once in onCreate; resetPassword walks this list, so it must be non-null by
            // then.
            cards = args.getParcelableArrayList("completeCardList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // This title is put back to the security-code title on both the cancel path and the reset
        // path.
        getActivity().getActionBar().setTitle(getString(R.string.ib_resetPassword));

        Button resetBtn = (Button) view.findViewById(R.id.resetPasswordBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelResetBtn);

        resetBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetPassword();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().getActionBar().setTitle(getString(R.string.mobileWalletSecurityCodeTitle));
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    public void resetPassword()
    {
        String memberNumber = ApplicationSession.getInstance().getUsaaNumber();

        String memberKey = EncryptionUtil.getHashedValue(memberNumber);

        MobileWalletSecurityCodeDataSource dataSource = new MobileWalletSecurityCodeDataSource(getActivity());

        dataSource.open();

        MobileWalletMemberEntryDO member = dataSource.getMemberEntry(memberKey);

        // A null id means no stored entry; a reset error is shown, yet the codes are still cleared
        // and a disabled session is still returned.
        if (member.getId() != null)
        {
            // The rows tied to the member go first, then the member entry itself.
            dataSource.deleteAllAssociatedRowsForMember(member);
            dataSource.deleteMemberEntry(member);
        }

        else
        {
            Toast.makeText(getActivity(), getString(R.string.resetError), Toast.LENGTH_SHORT).show();
        }

        dataSource.close();

        // clear out cvv's ...
        Iterator<MobileWalletCardCarouselDO> iter = cards.iterator();

        while (iter.hasNext())
        {
            MobileWalletCardCarouselDO card = iter.next();
            // Each card's security code is nulled in place, so the list returned below carries
            // none.
            card.setSecurityCode(null);
        }

        // get a disabled session for future use
        MobileWalletSessionDO session = new MobileWalletSessionDO();

        // Logged out, with no key or IV and the counter at DISABLE_COUNTER, the same disabled
        // session the password prompt builds when it has no key or IV.
        session.setIsLoggedIn(false);
        session.setIV(null);
        session.setKey(null);

        session.setCounter(MobileWalletSessionDO.DISABLE_COUNTER);

        Intent data = new Intent();
        data.putExtra("session", session);
        data.putParcelableArrayListExtra("completeCardList", cards);

        getActivity().getActionBar().setTitle(getString(R.string.mobileWalletSecurityCodeTitle));
        // Calls the target fragment's onActivityResult directly with RESET and RESULT_OK; the
        // target is the one the password prompt set when it opened this screen.
        getTargetFragment().onActivityResult(MobileWalletPasswordPromptDialogFragment.RESET, Activity.RESULT_OK, data);        
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
