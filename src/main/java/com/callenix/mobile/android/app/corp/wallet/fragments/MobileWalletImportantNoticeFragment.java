package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callenix.mobile.android.usaa.R;

/**
 * Notice shown when money is sent from a savings account, which allows only a limited number of
 * withdrawals a month; Continue pops the back stack to the send money form.
 */
public class MobileWalletImportantNoticeFragment extends Fragment
{
    public static MobileWalletImportantNoticeFragment newInstance()
    {
        return new MobileWalletImportantNoticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.mobile_wallet_important_notice, container, false);

        Button continueButton = (Button) v.findViewById(R.id.mobile_wallet_important_notice_continue);
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return v;
    }
}
