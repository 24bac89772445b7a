/*
 * Shows an HTML terms message from the launching Intent with Agree and Cancel buttons, and reports
 * the user's choice back to the caller. Both listeners set RESULT_OK and finish, so the caller can
 * tell the two choices apart only by the boolean didAgree extra in the result Intent.
 */
package com.callenix.mobile.android.app.common.layouts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * Generic Activity to be used to display any type of message to the user
 */
public class GenericTermsAndConditionsActivity extends BaseActivity
{

   private Button _cancelBtn = null;
   private Button _agreeBtn = null;

   /**
    * Click listener for the cancel button
    */
   private View.OnClickListener _cancelButtonListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v) {
         Intent resultIntent = new Intent();
         // false marks a refusal. The result code stays RESULT_OK, the same as for agreement.
         resultIntent.putExtra("didAgree", false);
         setResult(Activity.RESULT_OK, resultIntent);
         finish();
      }
   };

   /**
    * Click listener for the agree button
    */
   private View.OnClickListener _agreeButtonListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v) {
         Intent resultIntent = new Intent();
         resultIntent.putExtra("didAgree", true);
         setResult(Activity.RESULT_OK, resultIntent);
         finish();
      }
   };

   /**
    * On create
    */
   @Override
   public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      setContentView(R.layout.generic_html_legal_box);
      // The title is fixed here and is not taken from the Intent.
      getActionBar().setTitle("Terms and Conditions");

      // The message extra is expected to be a String. It is cast and rendered with Html.fromHtml,
      // so markup such as paragraph and bold tags shows as formatted text.
      String message = (String) getIntent().getSerializableExtra("message");

      TextView messageTextView = (TextView) findViewById(R.id.genericHtmlLegalBoxTextView);
      messageTextView.setText(Html.fromHtml(message));

      // //////////////////////
      // Button-related
      // //////////////////////
      _cancelBtn = (Button) findViewById(R.id.genericHtmlButtonCancel);
      _agreeBtn = (Button) findViewById(R.id.genericHtmlButtonAgree);

      _cancelBtn.setOnClickListener(_cancelButtonListener);
      _agreeBtn.setOnClickListener(_agreeButtonListener);
   }
}
