package com.callenix.mobile.android.inf.ref;

/**
 * Strong reference wrapper for a type T
 */
public class StrongReference<T>  implements Reference<T>
{
    /**
     * Keeps the referent reachable for as long as this wrapper is.
     */
    private T referent;
    
    public StrongReference(T referent)
    {
        this.referent = referent;
    }
    
    @Override
    public T get()
    {
        return this.referent;
    }
}
