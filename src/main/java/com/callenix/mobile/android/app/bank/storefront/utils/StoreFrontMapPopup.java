package com.callenix.mobile.android.app.bank.storefront.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * A map popup container that paints its own translucent dark rounded background with a white
 * outline beneath its children. It fills child text views with a location's name, distance and
 * optional fee. Both constructors apply alpha 225 and 10-pixel padding. The setText methods look
 * up children by id, so the layout must hold views with ids name and distance, plus fee for the
 * three-argument form.
 */
public class StoreFrontMapPopup extends LinearLayout
{
   Paint innerPaint;
   Paint borderPaint;
   int alpha;
   private TextView tvName;
   private TextView tvDistance;
   private TextView tvFee;


   public StoreFrontMapPopup(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      prepare(225);
   }


   public StoreFrontMapPopup(Context context)
   {
      super(context);

      prepare(225);
   }


   private void prepare(int pAlpha)
   {

      alpha = pAlpha;
      innerPaint = new Paint();
      innerPaint.setARGB(alpha, 75, 75, 75);

      borderPaint = new Paint();
      borderPaint.setARGB(255, 255, 255, 255);
      borderPaint.setAntiAlias(true);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setStrokeWidth(2);

      setPadding(10, 10, 10, 10);
   }


   @Override
   protected void dispatchDraw(Canvas canvas)
   {
      // Drawing before super.dispatchDraw puts the background under the children. The fill and
      // stroke share one rectangle of the measured size with corner radius 5.
      RectF rf = new RectF();
      rf.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
      canvas.drawRoundRect(rf, 5, 5, innerPaint);
      canvas.drawRoundRect(rf, 5, 5, borderPaint);

      super.dispatchDraw(canvas);
   }


   public void setText(String name, String distance)
   {
      tvName = (TextView) findViewById(R.id.name);
      tvDistance = (TextView) findViewById(R.id.distance);

      tvName.setText(name);
      tvDistance.setText(distance);
      tvDistance.setPadding(0, 0, 0, 30);
   }


   public void setText(String name, String distance, String fee)
   {

      tvName = (TextView) findViewById(R.id.name);
      tvDistance = (TextView) findViewById(R.id.distance);
      tvFee = (TextView) findViewById(R.id.fee);

      tvName.setText(name);
      // For example, distance "2.5" and fee "$2" show "Distance:2.5mi" and "Fee:$2", with 30
      // pixels of bottom padding under the fee. With no fee, the distance line gets that padding
      // instead.
      if (!StringFunctions.isNullOrEmpty(distance))
      {
         tvDistance.setText("Distance:" + distance + "mi");
      }
      if (!StringFunctions.isNullOrEmpty(fee))
      {
         tvFee.setText("Fee:" + fee);
         tvFee.setPadding(0, 0, 10, 30);
      }
      else
      {
         tvDistance.setPadding(0, 0, 10, 30);
      }

   }
}
