/*
 * Hosts the loan calculator screens: onCreate reads the selected menu title, its list position and
 * optional loan values from the launching intent, then builds one fragment transaction that fills
 * the detail container and, when the layout also has a list container, the hub list beside it. The
 * title decides the detail fragment: two titles map to web pages, and any other title maps to the
 * calculator form seeded with the intent's loan strings. The calculator form calls back through
 * onGetUsaaLoanSelected to swap in a web page that is kept on the back stack.
 */
package com.callenix.mobile.android.app.bank.loancalculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class LoanCalculatorSelectActivity extends BaseActivity implements LoanCalculatorFragment.LoanCalculatorFragmentCallback, IUSAANavigationDelegate
{
    private boolean mDualPane;
    private int listPosition;
    private String title;
    private boolean shouldAnimateTransition = true;
    private boolean needsAnimationOnResume = false;
    private LoanCalculatorsHubFragment listFragment;
    private View listFrame;

    /**
     * Raw strings from the intent extras; each is null when its extra is absent, and they are
     * passed unparsed to the calculator fragment.
     */
    private String loanAmount;
    private String interestRate;
    private String loanTermYears;

    /*
     * (non-Javadoc)
     * 
     * @see com.callenix.mobile.android.app.core.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_calculator_tab_host);
        listPosition = getIntent().getIntExtra("listPosition", 0);
        title = getIntent().getStringExtra("TITLE");
        // Null in layouts without the list container; that null is what selects the single-pane
        // path in showFragmentForSelectedMenu.
        listFrame = findViewById(R.id.loan_calculator_fragment);
        getActionBar().setTitle(title);
        // Must run before showFragmentForSelectedMenu, which reads these fields when it builds the
        // calculator fragment.
        getLoanDetailsFromIntent();
        showFragmentForSelectedMenu(title);
    }

    /**
     * Retrieve loan details from the intent.
     */
    private void getLoanDetailsFromIntent()
    {
        loanAmount = getIntent().getStringExtra("LoanAmount");
        interestRate = getIntent().getStringExtra("InterestRate");
        loanTermYears = getIntent().getStringExtra("LoanTermYears");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (needsAnimationOnResume)
        {
            needsAnimationOnResume = false;
            AnimatorUtils.popFragment(this);
        }
    }

    /**
     * Shows the correct fragment based on menu selection.
     * 
     * @param menuItemTitle
     *            the title of the selected item.
     */
    private void showFragmentForSelectedMenu(String menuItemTitle)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Only a layout with the list container gets the hub fragment; it receives the same title
        // and position so it can highlight the chosen row.
        if (listFrame != null)
        {
            mDualPane = true;
            listFragment = LoanCalculatorsHubFragment.newInstance(menuItemTitle, listPosition);
            ft.replace(R.id.loan_calculator_fragment, listFragment);
        }
        Fragment contentFragment;
        try
        {
            contentFragment = getContentFragmentForSelectedMenu(menuItemTitle);
            if (contentFragment != null)
            {
                ft.replace(R.id.details_fragment_container, contentFragment);
            }
        }
        catch (Exception e)
        {
            // The activity finishes, but the transaction is still committed below with whatever
            // was added before the failure.
            finish();
        }

        ft.commit();
    }

    /**
     * Create a new instance of content fragment for a menu selection.
     * 
     * @param menuItemTitle
     *            the title of the selected menu item
     * @return the new Fragment
     */
    private Fragment getContentFragmentForSelectedMenu(String menuItemTitle)
    {
        Fragment f;

        // Matching uses contains, so a title with extra text around either phrase still selects
        // the web page; a null title falls through to the calculator.
        if (menuItemTitle != null && menuItemTitle.contains("Auto Loan Calculator"))
        {
            f = new WebFragment();
            Bundle args = new Bundle();
            args.putString("Url", URLConstructor
                    .buildMobileURL("/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=banking-mobile-auto-loans-calculator-and-rates"));
            f.setArguments(args);
        }
        else if (menuItemTitle != null && menuItemTitle.contains("Compare to Dealer's Loan"))
        {
            f = new WebFragment();
            Bundle args = new Bundle();
            args.putString("Url", URLConstructor.buildMobileURL("/inet/bk_dealertools?flowState=reset"));
            f.setArguments(args);
        }
        else
        {
            // For example, when the hub list launches this activity without loan extras, all three
            // arguments are null.
            f = LoanCalculatorFragment.newInstance(loanAmount, interestRate, loanTermYears);
        }

        return f;
    }

    @Override
    public void onGetUsaaLoanSelected()
    {
        String resourcePath = getResources().getString(R.string.loan_calculator_url_incomplete);
        String link = URLConstructor.buildMobileURL(resourcePath);
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Url", link);
        webFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.details_fragment_container, webFragment);
        // The back-stack entry means Back returns to the calculator form instead of closing the
        // activity.
        ft.addToBackStack(null);
        ft.commit();
    }
    
    @Override
    public Bundle getUpNavigationExtras(Bundle bundle)
    {
        // Up navigation adds this key so the parent screen can reopen the loan calculators screen.
        bundle.putString("AutoLaunchScreen", getString(R.string.loan_calculators_screen_name));
        return bundle;
    }
}
