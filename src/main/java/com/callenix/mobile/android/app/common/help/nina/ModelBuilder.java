/*
 * Marker interface with no methods, implemented by ApplicationBuilder.
 */
package com.callenix.mobile.android.app.common.help.nina;

public interface ModelBuilder
{
}
