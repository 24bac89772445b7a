/*
 * Adapts the platform weak reference to the Reference interface.
 */
package com.callenix.mobile.android.inf.ref;

public class WeakReference<T> implements Reference<T>
{
    private java.lang.ref.WeakReference<T> weakRef;
    
    public WeakReference(T referent)
    {
        this.weakRef= new java.lang.ref.WeakReference<T>(referent);
    }
    
    @Override
    public T get()
    {
        // Null once the referent has been garbage collected.
        return weakRef != null ? weakRef.get() : null;
    }
}
