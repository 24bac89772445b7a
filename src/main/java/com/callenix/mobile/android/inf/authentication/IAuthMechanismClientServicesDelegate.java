/*
 * Marker interface that adds no methods to the client services delegate.
 */
package com.callenix.mobile.android.inf.authentication;

import com.callenix.mobile.android.inf.services.IClientServicesDelegate;

public interface IAuthMechanismClientServicesDelegate extends IClientServicesDelegate {
    
}
