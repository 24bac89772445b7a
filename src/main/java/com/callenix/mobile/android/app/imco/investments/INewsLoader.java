/*
 * Single callback for loading news, with a flag to force a refresh.
 */
package com.callenix.mobile.android.app.imco.investments;

public interface INewsLoader {
    void getNews(boolean forceRefresh);
}
