package com.callenix.mobile.android.inf.authentication.utils;

import android.util.SparseIntArray;
import com.callenix.mobile.android.inf.R;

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
    ERROR_CODE_MAP.put(2, R.string.logon_error_code_2);

    ERROR_CODE_MAP.put(3, R.string.logon_error_code_3);

    ERROR_CODE_MAP.put(4, R.string.logon_error_code_4);

    ERROR_CODE_MAP.put(71, R.string.logon_error_code_71);

    /** using the same message for 71 and 72 */
    ERROR_CODE_MAP.put(72, R.string.logon_error_code_71);
  }
}
