/*
 * An EditText that, before the input method sees a key, sends the back key to a method on a given
 * activity instead of the default handling. setTargetActivityWhenBackIsPressed must be called
 * before any back key arrives, since both fields start out null; every other key goes to the
 * normal EditText handling.
 */
package com.callenix.mobile.android.app.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.callenix.mobile.android.inf.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * custom edittext class that implements onkeyPreIme so i can intercept the back button.
 */
public class CustomHideEditText extends EditText {
    private Method methodToCallWhenBackIsPressed;
    private Activity methodCaller;

    public CustomHideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetActivityWhenBackIsPressed(Method methodToCallWhenBackIsPressed, Activity activity) {
        this.methodToCallWhenBackIsPressed = methodToCallWhenBackIsPressed;
        this.methodCaller = activity;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Stays true for the back key, so the event is consumed even when the reflective call
        // fails and is only logged.
        boolean result = true;
        // Only the key code is checked, not the action, so one press that delivers both a down and
        // an up event invokes the method twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            try {
                // Invoked with no arguments, so the target method must take no parameters;
                // methodCaller is the receiver it runs on.
                methodToCallWhenBackIsPressed.invoke(methodCaller);
            } catch (IllegalAccessException e) {
                Logger.e(e);
            } catch (IllegalArgumentException e) {
                Logger.e(e);
            } catch (InvocationTargetException e) {
                Logger.e(e);
            }
        } else {
            result = super.onKeyPreIme(keyCode, event);
        }
        return result;
    }
}
