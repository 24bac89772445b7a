/*
 * Shows the Quick Logon credential ID and the current security code from AuthenticationManager's
 * token, with a 30-second countdown that loads the next code each time it runs out. onCreate binds
 * the views and calls getVipCredentials, which fills both values and starts the timer only when a
 * token exists. The timer's onFinish fetches the next code and restarts the same timer. Pausing
 * cancels the timer and finishes the activity, so the screen closes whenever it leaves the
 * foreground.
 */
package com.callenix.mobile.android.app.common.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;

public class ValidateSecurityCodeActivity extends BaseActivityInfrastructure implements ITaggablePage
{
  private TextView credentialIDValue = null;
  private TextView securityCodeValue = null;
  CountDownTimer countDownTimer = null;
  private TextView timer = null;
  private ImageView accountSecurityCodeInfo = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.validate_security_code_layout);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(getString(R.string.accountSecurityCode_title));

    credentialIDValue = (TextView) findViewById(R.id.credId_value);
    securityCodeValue = (TextView) findViewById(R.id.secCode_value);
    timer = (TextView) findViewById(R.id.timer);
    accountSecurityCodeInfo = (ImageView) findViewById(R.id.accountSecurityCodeInfoIcon);
    // Without a Quick Logon token both values stay empty and no timer is created.
    getVipCredentials();

    // displays info dialog on clicking info icon
    accountSecurityCodeInfo.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        DialogHelper.showAlertDialog(getActivity(), getString(R.string.accSecCode_alert), getString(R.string.validate_activity_info_alert),
            -1);
      }
    });
  }

  // gets credential ID and security code via QuickLogonToken
  private void getVipCredentials()
  {
    QuickLogonToken token = AuthenticationManager.getInstance().getQuickLogonToken();

    if (token != null)
    {
      String credentialID = token.getCredentialId();
      String securityCode = token.getNewCredential().getNextSecurityCode();
      credentialIDValue.setText(credentialID);
      securityCodeValue.setText(addSpacesBetweenVipIntegers(securityCode));
      createVipCountDowntimer();
      countDownTimer.start();
    }
  }

  // add spaces between security code numbers for better UI representation
  private String addSpacesBetweenVipIntegers(String vipCode)
  {
    // Puts one space between characters, so "123456" becomes "1 2 3 4 5 6". trim drops the
    // trailing space, and a null code gives an empty string.
    String spaceDelimitedVipCode = "";
    String temp = "";
    if (vipCode != null)
    {
      for (int i = 0; i < vipCode.length(); i++)
      {
        temp = String.valueOf(vipCode.charAt(i) + " ");
        spaceDelimitedVipCode = spaceDelimitedVipCode.concat(temp);
      }
    }
    return spaceDelimitedVipCode.trim();
  }

  // creates VIP countdowntimer and logic for when the security code switches
  private void createVipCountDowntimer()
  {
    timer.setTextColor(Color.BLACK);

    // Counts down from 30 seconds, ticking once per second
    countDownTimer = new CountDownTimer(30000, 1000)
    {
      // Shows whole seconds left as two digits, so 7500 ms displays "07". Below 6 seconds, that is
      // from 5 down, the text turns red.
      public void onTick(long millisUntilFinished)
      {
        if ((millisUntilFinished / 1000) < 6)
        {
          timer.setTextColor(Color.RED);
        }
        else
        {
          timer.setTextColor(Color.BLACK);
        }
        timer.setText(String.format("%02d", millisUntilFinished / 1000));
      }

      // Restarts the same timer after showing the next code, so the countdown repeats every 30
      // seconds while the screen stays open.
      public void onFinish()
      {
        QuickLogonToken token = AuthenticationManager.getInstance().getQuickLogonToken();
        String securityCode = token.getNewCredential().getNextSecurityCode();
        securityCodeValue.setText(addSpacesBetweenVipIntegers(securityCode));
        countDownTimer.start();
      }
    };
  }

  @Override
  public void onPause()
  {
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
    }
    // Finishing here closes the screen whenever it loses the foreground, so it opens again with a
    // fresh code and timer.
    this.finish();
    super.onPause();
  }

  @Override
  public void onDestroy()
  {
    // The null check covers a screen where no token existed and so no timer was created.
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
    }
    super.onDestroy();

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handledOption = false;
    // The action bar's home arrow, enabled in onCreate, acts as Back.
    if (android.R.id.home == item.getItemId())
    {
      onBackPressed();
      handledOption = true;
    }
    else
    {
      handledOption = super.onOptionsItemSelected(item);
    }
    return handledOption;
  }

  public PageTypeDO getPageInfo()
  {
    // Fixed tag values that identify this page for logging.
    PageTypeDO pageInfo = new PageTypeDO("svc", "ent", "ent", "n_a",
        "n_a", "n_a", "account_security_code");

    return pageInfo;
  }
}
