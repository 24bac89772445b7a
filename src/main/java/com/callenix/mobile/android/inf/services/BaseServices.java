/*
 * Deprecated thread base that only holds a protected context and handler.
 */
package com.callenix.mobile.android.inf.services;

import android.content.Context;
import android.os.Handler;

@Deprecated
public class BaseServices extends Thread
{
    protected Context _context = null;
    protected Handler _handler = null;
}
