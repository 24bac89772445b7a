/*
 * Declares an empty public class with no fields or methods, so its instances carry no state.
 */
package com.callenix.mobile.android.app.core.dataobject;

public class SessionDataDetail
{
}
