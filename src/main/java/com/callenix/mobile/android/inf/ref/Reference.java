package com.callenix.mobile.android.inf.ref;

/**
 * Reference interface for a wrapped object of type T
 */
public interface Reference<T>
{
    /**
     * Returns the wrapped object, or null where the referent can be cleared.
     */
    public T get();
}
