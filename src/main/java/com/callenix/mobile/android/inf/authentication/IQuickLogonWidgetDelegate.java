/*
 * A client services delegate that can also be asked to display the quick logon widget.
 */
package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.services.IClientServicesDelegate;

public interface IQuickLogonWidgetDelegate extends IClientServicesDelegate {

    public void displayQuickLogon();
    
}
