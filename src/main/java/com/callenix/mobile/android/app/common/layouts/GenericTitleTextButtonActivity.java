/*
 * Shows a title and message from the launching Intent and, when button text is supplied, a button
 * that moves on to another Activity named in the same Intent. onCreate stores the target class
 * name and the DataObject and MAStatus extras in fields. The click listener forwards those two
 * extras unchanged to the next screen and then finishes this one.
 */
package com.callenix.mobile.android.app.common.layouts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.Serializable;

/**
 * Generic Activity to be used to display any type of message to the user
 */
public class GenericTitleTextButtonActivity extends HomeEventBaseActivity {

  private TextView text = null;
  private Button button = null;
  private String classname = null;
  private Serializable searchDO = null;
  private MAResDataDO moversAdvantageStatus = null;
  private Context context = this;

  /**
   * Click listener for the button
   */
  protected View.OnClickListener _buttonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        // The target Activity is found by the fully qualified class name in the classname extra.
        // If no such class exists, the exception is printed and this screen stays open.
        Intent intent = new Intent(context, Class.forName(classname));
        intent.putExtra("DataObject", searchDO);
        intent.putExtra("MAStatus", (Serializable) moversAdvantageStatus);
        startActivity(intent);
        // Finishing removes this message screen from the back stack, so pressing Back in the
        // target does not return here.
        finish();
      }
      catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * On create
   */
  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    String title = getIntent().getStringExtra("title");
    setTitle(title);
    setContentView(R.layout.genericwithmessage_layout);

    String textToDisplay = getIntent().getStringExtra("message");

    String buttonText = getIntent().getStringExtra("button");

    classname = getIntent().getStringExtra("classname");

    searchDO = getIntent().getSerializableExtra("DataObject");
    moversAdvantageStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");
    context = this;

    text = (TextView) findViewById(R.id.genericwithmessage_text);
    text.setText(textToDisplay);
    // With null or empty button text the button is made INVISIBLE. It keeps its layout space,
    // shows nothing and gets no listener.
    if (!StringFunctions.isNullOrEmpty(buttonText)) {
      button = (Button) findViewById(R.id.genericwithmessage_button);
      button.setText(buttonText);
      button.setOnClickListener(_buttonClickListener);
    } else {
      button = (Button) findViewById(R.id.genericwithmessage_button);
      button.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void processResponse(USAAServiceRequest usaaServiceRequest,
          USAAServiceResponse usaaServiceResponse) {
  }
}
