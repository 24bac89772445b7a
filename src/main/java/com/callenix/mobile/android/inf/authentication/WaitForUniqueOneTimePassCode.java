package com.callenix.mobile.android.inf.authentication;

import android.os.AsyncTask;

import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.fentelor.mvip.Credential;

/**
 * Waits until the credential produces a one time pass code that differs from the last one used,
 * then asks the delegate to retry the quick logon.
 *
 */
public class WaitForUniqueOneTimePassCode extends AsyncTask<IQuickLogonAuthenticationDelegate, Void, WeakReference<IQuickLogonAuthenticationDelegate>>
{
    
    /** Class Attributes */
    AuthenticationManager authMgr = AuthenticationManager.getInstance();
    QuickLogonToken token = authMgr.getQuickLogonToken();
    Credential credential = token.getNewCredential();
    String lastSecurityCode = authMgr.getOneTimePassCode();
    
    /**
     * Runs on a background thread and keeps polling the credential until
     * its security code differs from the last one used.
     * 
     */
    @Override
    protected WeakReference<IQuickLogonAuthenticationDelegate> doInBackground(IQuickLogonAuthenticationDelegate... delegate)
    {
        WeakReference<IQuickLogonAuthenticationDelegate> weakActivity = new WeakReference<IQuickLogonAuthenticationDelegate>(delegate[0]);
        while(Boolean.TRUE)
        {
            String securityCode = credential.getNextSecurityCode();
            
            if(!securityCode.equals(lastSecurityCode))
            {
                break;
            }
        }
        return weakActivity;
    }

    /** 
     * Runs on the UI thread and asks the delegate, if it is still
     * around, to retry the quick logon.
     * 
     */
    @Override
    protected void onPostExecute(WeakReference<IQuickLogonAuthenticationDelegate> weakActivityRef)
    {
        IQuickLogonAuthenticationDelegate delegate = weakActivityRef.get();
        if(delegate!=null){
            delegate.retryQuickLogonAfterDuplicateOneTimePassCode();
        }
    }
}
