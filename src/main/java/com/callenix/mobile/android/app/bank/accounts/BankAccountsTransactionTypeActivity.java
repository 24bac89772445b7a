/*
 * Shows a single-choice list whose contents depend on the "CameFrom" intent extra, and returns the
 * picked row to the calling activity. onCreate reads the extras and picks a title and an option
 * array. For account selection it instead builds one string per eligible account. It hands these
 * to BankAccountsTransactionTypeAdapter along with the incoming position and current value. The
 * same strings are kept in options so the click listener can map a clicked position back to its
 * text, then set RESULT_OK with "value" and "option" extras and finish.
 */
package com.callenix.mobile.android.app.bank.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.accounts.adapter.BankAccountsTransactionTypeAdapter;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

public class BankAccountsTransactionTypeActivity extends BaseActivity {
    /**
     * Selects the option set in onCreate; it is compared case-insensitively against five fixed
     * keys.
     */
    private String cameFrom = null;

    ListView genericListView;

    /**
     * Parallel to the adapter's rows, so a click position indexes directly into it.
     */
    private String[] options;
    private String lastValue = "";
    /**
     * Read from the "accounts" extra. Only the "account" branch uses it, and there it must be
     * non-null.
     */
    private ArrayList<AccountRow> accounts;
    private BankAccountsTransactionTypeAdapter listAdapter;
    /**
     * The previously chosen row from the "position" extra, defaulting to -1 when absent.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accounts = this.getIntent().getParcelableArrayListExtra("accounts");
        cameFrom = this.getIntent().getStringExtra("CameFrom");
        position = this.getIntent().getIntExtra("position", -1);
        Logger.i("BankAccountsTransactionTypeActivity", "The value of came from is" + cameFrom);
        // getExtras() must be non-null here; the value is cast to String and handed to the adapter
        // as the current selection.
        lastValue = (String) this.getIntent().getExtras().get("currentValue");
        if ("createManualTrnx".equalsIgnoreCase(cameFrom)) {
            setContentView(R.layout.generic_list_layout_custom);
            this.setTitle("TRANSACTION TYPE");
            // The first four branches differ only in title and string array; all share the same
            // layout and adapter constructor.
            options = getResources().getStringArray(R.array.mbt_add_manual_options);
            listAdapter = new BankAccountsTransactionTypeAdapter(options, this, position, lastValue);
        } else if ("transType".equalsIgnoreCase(cameFrom)) {
            setContentView(R.layout.generic_list_layout_custom);
            this.setTitle("TRANSACTION TYPE");
            options = getResources().getStringArray(R.array.mbt_trnx_category_options);
            listAdapter = new BankAccountsTransactionTypeAdapter(options, this, position, lastValue);
        } else if ("recurrence".equalsIgnoreCase(cameFrom)) {
            setContentView(R.layout.generic_list_layout_custom);
            this.setTitle("TYPE");
            options = getResources().getStringArray(R.array.mbt_recurrence_options);
            listAdapter = new BankAccountsTransactionTypeAdapter(options, this, position, lastValue);
        } else if ("recurrenceOption".equalsIgnoreCase(cameFrom)) {
            setContentView(R.layout.generic_list_layout_custom);
            this.setTitle("FREQUENCY");
            options = getResources().getStringArray(R.array.mbt_recurrence_frequency_options);
            listAdapter = new BankAccountsTransactionTypeAdapter(options, this, position, lastValue);
        } else if ("account".equalsIgnoreCase(cameFrom)) {
            setContentView(R.layout.generic_list_layout_custom);
            this.setTitle("ACCOUNTS");
            ArrayList<String> accountsList = new ArrayList<String>();
            // Only bank credit card, deposit and prepaid accounts are listed. Other types are
            // skipped, so list positions need not match indexes in accounts.
            for (int i = 0; i < accounts.size(); i++) {
                int type = accounts.get(i).row.getCavType();
                if (type == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal()
                        || type == CAVAccountUtils.CavAccounts.BANK_DEPOSIT.ordinal()
                        || type == CAVAccountUtils.CavAccounts.BANK_PRE_PAID.ordinal()) {
                    String containerType;
                    // Credit cards are tagged "credits" and the other two types "bank". For
                    // example, a deposit account row becomes its String.valueOf text followed by
                    // ":bank".
                    if (type == CAVAccountUtils.CavAccounts.BANK_CREDIT_CARD.ordinal()) {
                        containerType = "credits";
                    } else {
                        containerType = "bank";
                    }
                    String row = String.valueOf(accounts.get(i)) + ":" + containerType;
                    accountsList.add(row);
                }
            }

            // This constructor also receives the full accounts list. options is filled from the
            // same filtered strings, so clicks line up with the displayed rows.
            listAdapter = new BankAccountsTransactionTypeAdapter(accountsList.toArray(new String[accountsList.size()]), this,
                    position, lastValue, accounts);
            options = accountsList.toArray(new String[accountsList.size()]);
        }
        genericListView = (ListView) this.findViewById(R.id.generic_list_body);
        genericListView.setAdapter(listAdapter);
        genericListView.setOnItemClickListener(getListOnItemClickListener());

    }

    /**
     * Constructs the list item click listener, which returns the selected value and position.
     */
    private AdapterView.OnItemClickListener getListOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int currentPosition,
                                    long id) {
                // Triggers a notifyDataSetChanged which will update the check state
                ((BankAccountsTransactionTypeAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                String value = "";
                // A position of -1 leaves value empty instead of indexing into options.
                if (currentPosition != -1) {
                    value = options[currentPosition];
                }
                Intent i = new Intent();
                i.putExtra("value", value);
                // Both the text and the index go back; for example, clicking the third row returns
                // option 2 and value options[2].
                i.putExtra("option", currentPosition);
                BankAccountsTransactionTypeActivity.this.setResult(Activity.RESULT_OK, i);
                // Finishing right after setResult hands the result back to the caller.
                BankAccountsTransactionTypeActivity.this.finish();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is intentionally disabled on this screen
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning true consumes the key, so super.onKeyDown never sees it.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
