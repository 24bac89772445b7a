package com.callenix.mobile.android.inf.authentication.utils;

import android.util.SparseIntArray;

/**
 * This class contains a mapping of error codes returned by verification or
 * registration services to String resource ids.
 */
public class AuthErrorCodes {

  /** Resource id map */
  public static final SparseIntArray ERROR_CODE_MAP = new SparseIntArray();

  static {

    // Codes without an entry here are not mapped; SparseIntArray.get(key) then returns 0 unless a
    // default is passed.
    ERROR_CODE_MAP.put(2, 2131230786);

    ERROR_CODE_MAP.put(3, 2131230787);

    ERROR_CODE_MAP.put(4, 2131230788);

    ERROR_CODE_MAP.put(71, 2131230789);

    /** using the same message for 71 and 72 */
    ERROR_CODE_MAP.put(72, 2131230789);
  }
}
