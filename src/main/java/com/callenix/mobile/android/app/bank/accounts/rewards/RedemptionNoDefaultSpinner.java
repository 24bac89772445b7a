package com.callenix.mobile.android.app.bank.accounts.rewards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Spinner;

/**
 * A spinner that can hold no selection. setSelection(-1) clears it: the closed spinner then shows
 * its prompt, getSelectedItem returns null, and listeners hear onNothingSelected until the user
 * picks a row, which is reported even when it is the row the spinner last laid out.
 */
public class RedemptionNoDefaultSpinner extends Spinner
{
   private boolean noSelection;
   private final Paint promptPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public RedemptionNoDefaultSpinner(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }

   private void init()
   {
      promptPaint.setColor(0xff808080);
      promptPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
   }

   @Override
   public void setSelection(int position)
   {
      if (position < 0)
      {
         clearSelection();
         return;
      }
      boolean wasCleared = noSelection;
      noSelection = false;
      boolean unchanged = position == super.getSelectedItemPosition();
      super.setSelection(position);
      if (wasCleared && unchanged)
      {
         notifySelected(position);
      }
   }

   @Override
   public void setSelection(int position, boolean animate)
   {
      if (position < 0)
      {
         clearSelection();
         return;
      }
      boolean wasCleared = noSelection;
      noSelection = false;
      boolean unchanged = position == super.getSelectedItemPosition();
      super.setSelection(position, animate);
      if (wasCleared && unchanged)
      {
         notifySelected(position);
      }
   }

   private void clearSelection()
   {
      if (!noSelection)
      {
         noSelection = true;
         if (getOnItemSelectedListener() != null)
         {
            getOnItemSelectedListener().onNothingSelected(this);
         }
      }
      invalidate();
   }

   /**
    * AdapterView only reports a change of position, so picking the row that was laid out while
    * nothing was selected is reported here.
    */
   private void notifySelected(int position)
   {
      invalidate();
      if (getOnItemSelectedListener() != null)
      {
         getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
      }
   }

   @Override
   public int getSelectedItemPosition()
   {
      return noSelection ? INVALID_POSITION : super.getSelectedItemPosition();
   }

   @Override
   public long getSelectedItemId()
   {
      return noSelection ? INVALID_ROW_ID : super.getSelectedItemId();
   }

   @Override
   public Object getSelectedItem()
   {
      return noSelection ? null : super.getSelectedItem();
   }

   @Override
   protected void dispatchDraw(Canvas canvas)
   {
      if (!noSelection)
      {
         super.dispatchDraw(canvas);
      }
      else if (getPrompt() != null)
      {
         // The laid-out row is not drawn; the prompt stands in its place.
         float y = (getHeight() - promptPaint.ascent() - promptPaint.descent()) / 2;
         canvas.drawText(getPrompt().toString(), getPaddingLeft(), y, promptPaint);
      }
   }
}
