/*
 * Binds an array of TradeAccount records to list rows, one row per element, each inflated from the
 * trade account cell layout. getView reuses recycled rows through a ViewHolder stored as the row's
 * tag, then fills the row from the account at that position: title, a composed number line, four
 * optional label/value pairs, a footer, a glossary icon and a checkmark. Only the row whose index
 * equals the value given to setDefaultPosition gets the checkmark and the selected state. Each
 * bind also writes the selected flag back onto the account. setDefaultPosition only stores the
 * index, so a change appears the next time rows are bound.
 */
package com.callenix.mobile.android.app.imco.investments.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeAccount;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

public class InvestmentTradeAccountsAdapter extends BaseAdapter
{
    /**
     * Used both to inflate rows and to start the glossary popup from the info icon's click
     * handler.
     */
    private Context context;
    /**
     * The array reference is kept as given, not copied, so later changes to its elements show on
     * the next bind; a null array makes getCount throw a NullPointerException.
     */
    private TradeAccount[] accounts;
    /**
     * Starts at -1, which matches no position because positions start at 0, so no row is checked
     * until setDefaultPosition is called.
     */
    private int defaultPosition = -1;
    public int selectedPosition;

    public InvestmentTradeAccountsAdapter(Context context, TradeAccount[] tradeAccounts)
    {
        this.context = context;
        this.accounts = tradeAccounts;
        selectedPosition = -1;
    }

    /**
     * One row per array element; an empty array yields an empty list.
     */
    public int getCount()
    {
        return accounts.length;
    }

    /**
     * Returns the position itself, boxed as an Integer, not the TradeAccount; code that needs the
     * account has to index the array with it.
     */
    public Object getItem(int position)
    {
        return position;
    }

    /**
     * The id is the index, so ids stay tied to rows only while the array order stays the same.
     */
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {

        View rowView = convertView;
        ViewHolder holder;

        // Inflation and the child lookups run only when the list has no recycled row to offer;
        // reused rows skip straight to binding.
        if (rowView == null)
        {
            holder = new ViewHolder();

            // With a null parent, the cell's root layout parameters are not resolved against the
            // list during inflation.
            rowView = LayoutInflater.from(this.context).inflate(R.layout.view_trade_account_cell, null);

            holder.statusImage = (ImageView) rowView.findViewById(R.id.account_status);
            holder.infoIcon = (ImageView) rowView.findViewById(R.id.account_info_tooltip_icon);
            holder.accountName = (TextView) rowView.findViewById(R.id.account_name);
            holder.accountNumber = (TextView) rowView.findViewById(R.id.account_number);
            holder.nonMarginableSecurityLabel = (TextView) rowView.findViewById(R.id.nonMarginableSecurityLabel);
            holder.nonMarginableSecurity = (TextView) rowView.findViewById(R.id.non_marginable_security);
            holder.marginableSecurityLabel = (TextView) rowView.findViewById(R.id.marginableSecurityLabel);
            holder.marginableSecurity = (TextView) rowView.findViewById(R.id.marginable_security);
            holder.cashAccountLabel = (TextView) rowView.findViewById(R.id.cash_account_label);
            holder.cashAccount = (TextView) rowView.findViewById(R.id.cash_account);
            holder.marginAccountLabel = (TextView) rowView.findViewById(R.id.margin_account_label);
            holder.marginAccount = (TextView) rowView.findViewById(R.id.margin_account);
            holder.legalFooter = (TextView) rowView.findViewById(R.id.trade_account_footer);
            holder.radioButton = (RadioButton) rowView.findViewById(R.id.radiobutton);
            holder.checkmark = (ImageView) rowView.findViewById(R.id.checkmark);

            // Storing the holder as the tag lets a recycled row be rebound without repeating the
            // findViewById calls.
            rowView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) rowView.getTag();
        }
        // A recycled row whose tag was never set gives a null holder, and such a row is returned
        // without being bound.
        if (holder != null)
        {
            Logger.i("Account: " + accounts[position].getAccountName());
            holder.accountName.setText((accounts[position].getTitle()));
            String platinum = "";
            // Reset on every bind because a recycled row may still show the premium icon from its
            // previous account; INVISIBLE keeps the icon's space so the text does not shift.
            holder.statusImage.setVisibility(View.INVISIBLE);

            if (!StringFunctions.isNullOrEmpty(accounts[position].getTradeLevel()))
            {
                // A trade level containing either substring, for example "Silver Plus", shows the
                // premium icon and adds the ", Platinum Status" suffix; a null or empty level
                // skips this check entirely.
                if (accounts[position].getTradeLevel().contains("Platinum")
                        || accounts[position].getTradeLevel().contains("Silver"))
                {
                    holder.statusImage.setImageResource(R.drawable.status_premium);
                    holder.statusImage.setVisibility(View.VISIBLE);
                    platinum = ", Platinum Status";
                }
            }

            // For example, accountNo "1234", name "Brokerage" and title "My Account" give
            // "Brokerage #1234". If the name equals the title ignoring case, or is empty, the line
            // is just "#1234". A null accountNo is concatenated as "#null".
            String accountNumber = "#" + accounts[position].getAccountNo();
            if (!StringFunctions.isNullOrEmpty(accounts[position].getAccountName())
                    && !accounts[position].getAccountName().equalsIgnoreCase(accounts[position].getTitle()))
            {
                accountNumber = accounts[position].getAccountName() + " " + accountNumber;
            }
            holder.accountNumber.setText(accountNumber + platinum);
            // Label and value must both be non-empty for the pair to show; otherwise GONE
            // collapses its space. Both branches set visibility because recycled rows keep the
            // previous account's state.
            if (!StringFunctions.isNullOrEmpty(accounts[position].getNonMarginableSecurityLabel())
                    && !StringFunctions.isNullOrEmpty(accounts[position].getNonMarginableSecurityValue()))
            {
                holder.nonMarginableSecurity.setVisibility(View.VISIBLE);
                holder.nonMarginableSecurityLabel.setVisibility(View.VISIBLE);
                holder.nonMarginableSecurityLabel.setText(accounts[position].getNonMarginableSecurityLabel());
                holder.nonMarginableSecurity.setText(accounts[position].getNonMarginableSecurityValue());
            }
            else
            {
                holder.nonMarginableSecurity.setVisibility(View.GONE);
                holder.nonMarginableSecurityLabel.setVisibility(View.GONE);
            }
            if (!StringFunctions.isNullOrEmpty(accounts[position].getMarginableSecurityLabel())
                    && !StringFunctions.isNullOrEmpty(accounts[position].getMarginableSecurityValue()))
            {
                holder.marginableSecurity.setVisibility(View.VISIBLE);
                holder.marginableSecurityLabel.setVisibility(View.VISIBLE);
                holder.marginableSecurityLabel.setText(accounts[position].getMarginableSecurityLabel());
                holder.marginableSecurity.setText(accounts[position].getMarginableSecurityValue());
            }
            else
            {
                holder.marginableSecurity.setVisibility(View.GONE);
                holder.marginableSecurityLabel.setVisibility(View.GONE);
            }
            if (!StringFunctions.isNullOrEmpty(accounts[position].getCashAccountLabel())
                    && !StringFunctions.isNullOrEmpty(accounts[position].getCashAccountValue()))
            {
                holder.cashAccountLabel.setVisibility(View.VISIBLE);
                holder.cashAccount.setVisibility(View.VISIBLE);
                holder.cashAccountLabel.setText(accounts[position].getCashAccountLabel());
                holder.cashAccount.setText(accounts[position].getCashAccountValue());
            }
            else
            {
                holder.cashAccountLabel.setVisibility(View.GONE);
                holder.cashAccount.setVisibility(View.GONE);
            }
            // Only the label is required here: the value view is kept INVISIBLE, which holds its
            // space but shows nothing, and both views go GONE when the label is empty.
            if (!StringFunctions.isNullOrEmpty(accounts[position].getMarginAccountLabel()))
            {

                holder.marginAccount.setVisibility(View.INVISIBLE);
                holder.marginAccountLabel.setVisibility(View.VISIBLE);
                holder.marginAccountLabel.setText(accounts[position].getMarginAccountLabel());
            }
            else
            {
                holder.marginAccount.setVisibility(View.GONE);
                holder.marginAccountLabel.setVisibility(View.GONE);
            }
            // The footer follows the non-marginable value alone, whatever its label is, so a value
            // with an empty label still shows the footer while hiding the pair.
            if (!StringFunctions.isNullOrEmpty(accounts[position].getNonMarginableSecurityValue()))
            {
                holder.legalFooter.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.legalFooter.setVisibility(View.GONE);
            }
            // When the glossary is empty, the icon goes GONE, so it cannot receive the click
            // listener left from an earlier bind.
            if (StringFunctions.isNullOrEmpty(accounts[position].getGlossary()))
            {
                holder.infoIcon.setVisibility(View.GONE);
            }
            else
            {
                // A new listener replaces the old one on every bind, so a recycled row opens the
                // glossary of the account it now shows, not the one it showed before.
                final int pos = position;
                holder.infoIcon.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(InvestmentTradeAccountsAdapter.this.context,
                                GlossaryPopupActivity.class);
                        intent.putExtra("GlossaryTerm", "");
                        // The popup receives the account's glossary text under this key, and that
                        // text is read when the icon is clicked, not when the row is bound.
                        intent.putExtra("GlossaryText", accounts[pos].getGlossary());
                        InvestmentTradeAccountsAdapter.this.context.startActivity(intent);
                    }
                });
                holder.infoIcon.setVisibility(View.VISIBLE);
            }
            // Both branches write the account's selected flag, so only accounts whose rows get
            // bound are updated; an account scrolled off screen keeps whatever flag it had before.
            if (defaultPosition == position)
            {
                accounts[position].setSelected(true);
                holder.checkmark.setVisibility(View.VISIBLE);
                rowView.setSelected(true);

            }
            else
            {
                accounts[position].setSelected(false);
                rowView.setSelected(false);
                holder.checkmark.setVisibility(View.INVISIBLE);

            }

        }

        return rowView;
    }

    /**
     * Caches the child views of one inflated cell so that each lookup runs only once per row view.
     */
    private static class ViewHolder
    {
        RadioButton radioButton;
        ImageView infoIcon;
        ImageView statusImage;
        TextView accountName;
        TextView accountNumber;
        TextView nonMarginableSecurityLabel;
        TextView nonMarginableSecurity;
        TextView marginableSecurityLabel;
        TextView marginableSecurity;
        TextView cashAccountLabel;
        TextView cashAccount;
        TextView marginAccountLabel;
        TextView marginAccount;
        TextView legalFooter;
        ImageView checkmark;
    }

    /**
     * Stores the index without a bounds check; a value outside 0 to getCount()-1 matches no row,
     * so nothing is checked. The change only appears after rows are rebound.
     */
    public void setDefaultPosition(int position)
    {

        this.defaultPosition = position;
    }

}
