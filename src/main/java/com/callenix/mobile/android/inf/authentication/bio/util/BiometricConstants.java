package com.callenix.mobile.android.inf.authentication.bio.util;

import java.util.Arrays;
import java.util.List;

/**
 * Class holds any constant values used for biometrics. 
 */
public class BiometricConstants {
    
    /**
     * Codes that are used for showing existing pop-ups outside of biometrics.
     */
    public static final List<Integer> BIO_AUTH_RESPONSE_CODES_FOR_POPUP = Arrays.asList(82132,
            82142,
            82027,
            82025,
            82029);
}
