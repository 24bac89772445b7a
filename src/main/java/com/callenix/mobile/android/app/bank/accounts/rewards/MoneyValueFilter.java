package com.callenix.mobile.android.app.bank.accounts.rewards;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * Digit key listener that accepts one decimal point and rejects input that would put more than two
 * digits after it.
 */
public class MoneyValueFilter extends DigitsKeyListener
{
   private int digits = 2;

   public MoneyValueFilter()
   {
      // Unsigned, decimal point allowed.
      super(false, true);
   }

   @Override
   public CharSequence filter(CharSequence source, int start, int end,
         Spanned dest, int dstart, int dend)
   {
      // The parent filter returns null when it accepts the input as is, so only a non-null result
      // replaces the source range.
      CharSequence out = super.filter(source, start, end, dest, dstart, dend);

      // If the digits filter changed the input, continue with its result
      if (out != null)
      {
         source = out;
         start = 0;
         end = out.length();
      }
      
      int len = end - start;

      //if deleting, source is empty
      //and deleting can't break anything
      if (len == 0)
      {
         return source;
      }

      int dlen = dest.length();

      //Find the position of the decimal .
      for (int i = 0; i < dstart; i++)
      {
         if (dest.charAt(i) == '.')
         {
            // being here means, that a number has
            // been inserted after the dot
            //check if the amount of digits is right
            source = (dlen - (i + 1) - (dend - dstart) + len > digits) ? "" : new SpannableStringBuilder(source, start, end);
            return source;
         }
      }

      for (int i = start; i < end; ++i)
      {
         if (source.charAt(i) == '.')
         {
            // The inserted text carries the dot: text kept after the edit plus the digits after
            // the dot must fit in two. For example, ".5" appended to "1234" gives 0 + 1.
            if ((dlen - dend) + (end - (i + 1)) > digits)
            {
               source = "";
               return source;
            }

            break;
         }
      }

      // Returns a copy of just the accepted range.
      return new SpannableStringBuilder(source, start, end);
   }

   /**
    * Logs the key code received.
    * @return super keyup
    */
    @Override
    public boolean onKeyUp(View view, Editable content, int keyCode,
             KeyEvent event) {
         // Log the event
         Logger.d("onKeyUp:\t{}", keyCode);

         return super.onKeyUp(view, content, keyCode, event);
     }

     /**
     * Logs the key code received.
     * @return super keydown
     */
     @Override
     public boolean onKeyDown(View view, Editable content, int keyCode,
             KeyEvent event) {
         // Log the event
         Logger.d("onKeyDown:\t{}", keyCode);
         return super.onKeyDown(view, content, keyCode, event);
     }      

}
