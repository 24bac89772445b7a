package com.callenix.mobile.android.app.common.help.utils;

/**
 * Gateway application keys for each Nuance environment.
 */
public class EVAConstants
{
    // Placeholder: supply the application key issued for the test environment
    public static final byte[] TEST_APP_KEY = new byte[] { 0 };
    
    // Placeholder: supply the application key issued for the development environment
    public static final byte[] DEV_APP_KEY = new byte[] { 0 };
    
    // Placeholder: supply the application key issued for the staging environment
    public static final byte[] STAGING_APP_KEY = new byte[] { 0 };
    
    // Placeholder: supply the application key issued for the production environment
    public static final byte[] PROD_APP_KEY = new byte[] { 0 };
            
}
