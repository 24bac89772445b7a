/*
 * Builds a month-by-month amortization table for a loan described by intent extras and summarises
 * it. onCreate reads the amount, monthly rate, term and extra monthly payment.
 * buildPaymentSchedule then fills the table, sets the interest and total fields, and shortens the
 * month count to the payoff month. Only after that are the summary texts drawn, along with an arc
 * sized by the interest share of the total.
 */
package com.callenix.mobile.android.app.bank.loancalculator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;

public class LoanScheduleActivity extends BaseActivity implements ITaggablePage
{
    TextView scheduleText;
    TextView loanAmountText;
    TextView interestPaidText;
    TextView totalText;
    TableLayout arraySchedule;
    /**
     * rate is a monthly fraction: it is applied to the balance once per month and shown as rate *
     * 1200, so 0.005 displays as 6.0.
     */
    double rate, amount, extraPayment, payment, interestTotal, totalOwed;
    int months;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_schedule);
        this.getActionBar().setTitle("Loan Calculator");
        Intent intent = getIntent();
        amount = intent.getDoubleExtra("amount", 1000);
        rate = intent.getDoubleExtra("rate", 0);
        months = intent.getIntExtra("months", 360);
        payment = intent.getDoubleExtra("payment", -1);
        extraPayment = intent.getDoubleExtra("extraPayment", 1000);
        arraySchedule = (TableLayout) findViewById(R.id.tblSchedule);
        // Must precede the summary texts, which read interestTotal, totalOwed and the shortened
        // months that this call sets.
        buildPaymentSchedule();
        scheduleText = (TextView) findViewById(R.id.scheduleText);
        loanAmountText = (TextView) findViewById(R.id.loanAmountText);
        interestPaidText = (TextView) findViewById(R.id.interestPaidText);
        totalText = (TextView) findViewById(R.id.totalText);

        scheduleText.setText(String.format(getResources().getString(R.string.scheduleText), amount, rate * 1200, months, extraPayment));
        loanAmountText.setText(String.format(getResources().getString(R.string.loanAmountText), amount));
        interestPaidText.setText(String.format(getResources().getString(R.string.interestPaidText), interestTotal));
        totalText.setText(String.format(getResources().getString(R.string.totalText), totalOwed));

        int interestArc = 0;
        if (totalOwed != 0)
        {
            // Interest's share of the total in degrees, e.g. interest 200 of a 1200 total gives
            // 60; the guard avoids dividing by zero when amount and interest are both zero.
            interestArc = (int) (interestTotal * 360 / totalOwed);
        }
        // Starting at 0 degrees, the negative sweep draws the arc counterclockwise.
        ShapeDrawable loanTotal = new ShapeDrawable(new ArcShape(0, -interestArc));
        loanTotal.setIntrinsicHeight(50);
        loanTotal.setIntrinsicWidth(50);
        loanTotal.getPaint().setColor(Color.parseColor(getString(R.color.usaa_pine)));
        ImageView loanTotalImage = (ImageView) findViewById(R.id.totalImage);
        loanTotalImage.setImageDrawable(loanTotal);
        Logger.d("LoanSchedule", "onCreate'd");
    }

    private void buildPaymentSchedule()
    {
        double balance = amount;
        int monthNumber = 1;
        int yearNumber = 1;
        LayoutInflater inflater = getLayoutInflater();
        double loanPayment = 0;
        // calculate the payment amount
        double compoundInterest = 1 - Math.pow(1 + rate, -months);
        if (compoundInterest != 0)
        {
            loanPayment = amount * (rate / compoundInterest);
        }
        else if (months > 0)
        {
            loanPayment = amount / months;
        }

        for (int i = 1; i <= months; i++)
        {
            double interestAmount = rate * balance;
            double loanPrincipleAmount = loanPayment - interestAmount;
            // The extra payment goes straight to principal each month, so a positive extra payment
            // brings the balance to zero sooner.
            balance -= extraPayment + loanPrincipleAmount;

            interestTotal += interestAmount;
            // The final month can overshoot; clamping keeps the shown balance at zero, while that
            // month's interest is still counted in full.
            if (balance < 0)
            {
                balance = 0;
            }
            // A year header row goes before each first month, giving Yr 1, Yr 2 and so on.
            if (monthNumber == 1)
            {
                View yearRow = inflater.inflate(R.layout.loan_schedule_year_row, null);
                ((TextView) yearRow.findViewById(R.id.loanpayMonthField)).setText("Yr " + String.valueOf(yearNumber));
                arraySchedule.addView(yearRow);
            }
            View trSchedule = inflater.inflate(R.layout.loan_schedule_row, null);
            ((TextView) trSchedule.findViewById(R.id.loanpayMonthField)).setText(String.valueOf(monthNumber));
            ((TextView) trSchedule.findViewById(R.id.loanpayPrincipleField)).setText(String.format("$%,.2f", loanPrincipleAmount));
            ((TextView) trSchedule.findViewById(R.id.loanpayInterestField)).setText(String.format("$%,.2f", interestAmount));
            ((TextView) trSchedule.findViewById(R.id.loanpayBalanceField)).setText(String.format("$%,.2f", balance));
            arraySchedule.addView(trSchedule);
            View divider = inflater.inflate(R.layout.middle_card_padded_divider, null);
            arraySchedule.addView(divider);
            if (monthNumber == 12)
            {
                monthNumber = 1;
                yearNumber++;
            }
            else
            {
                monthNumber++;
            }
            if (balance <= 0)
            {
                // Lowering months to i makes the loop condition fail after this pass, so the loop
                // stops at the payoff month and months then holds it.
                months = i;
            }
        }
        // The total counts the full original amount plus all accrued interest, not the sum of the
        // shown payments.
        totalOwed = interestTotal + amount;
    }

    @Override
    public PageTypeDO getPageInfo()
    {
        PageTypeDO pt = new PageTypeDO("svc", "ent", "n_a", "n_a", "n_a", "n_a", "loan_schedule");
        return pt;
    }
}
