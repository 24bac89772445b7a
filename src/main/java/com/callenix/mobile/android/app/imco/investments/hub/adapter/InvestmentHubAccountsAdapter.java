/*
 * Feeds an expandable list in which each group is one investment from InvestmentAccounts and its
 * children are that investment's accounts followed by one extra total row. getChildrenCount adds
 * the total row, and getChildView draws it when isLastChild is set, otherwise filling an account
 * row. isChildSelectable keeps the total row, and accounts marked Nav "No", from being picked. All
 * data is read on each call from the InvestmentAccounts object given to the constructor; the
 * adapter keeps no derived state of its own.
 */
package com.callenix.mobile.android.app.imco.investments.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccounts;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;

public class InvestmentHubAccountsAdapter extends BaseExpandableListAdapter {
    /**
     * Used for the inflater service and for resources such as dimensions and colors.
     */
    private Context context;

    private InvestmentAccounts investmentAccounts;

    
    public InvestmentHubAccountsAdapter(Context context, InvestmentAccounts investmentAccounts) {
        this.context = context;
        this.investmentAccounts = investmentAccounts;
    }
    
    
    /**
     * Indexes the accounts array directly, so it is valid only for account positions 0 to
     * length-1, not for the trailing total row.
     */
    public Object getChild(int groupPos, int childNo) {
        return investmentAccounts.getInvestments()[groupPos].getAccounts()[childNo];
    }
    
    /**
     * Ids are plain positions within the group, matching hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition){
        return childPosition;
    }
    
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parentGroup) {
        // The convertView passed in is not reused: each call inflates the layout for its row kind.
        // A row therefore never carries gray text or indent left over from an earlier one.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;   
        
        // The list passes isLastChild true for the final child, which getChildrenCount makes the
        // total row. A group with three accounts has four children, and position 3 is the total.
        if (isLastChild) {
            // this is the last row .. there is a total row of .. Total
            rowView = inflater.inflate(R.layout.investments_hub_streamlined_accounts_group_total_row, null);
            TextView groupTotalLabelTextView = (TextView) rowView.findViewById(R.id.totalRowLabelTextView);
            TextView groupTotalTextView = (TextView) rowView.findViewById(R.id.totalRowTotalTextView);
            
            // there is a very slight possibility that we may have a group title, but no child rows 
            // if this happens .. the groupTotalTextView would show up blank on the row
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getInvestName())) {
                // The label is the investment name followed by " Total:"; with no name, the label
                // keeps its layout text.
                groupTotalLabelTextView.setText(investmentAccounts.getInvestments()[groupPos].getInvestName() + " Total:");
            }
            
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getSectTotal())) {
                try {
                    // The section total is parsed and then formatted with grouping and two
                    // decimals. A string that does not parse is only logged, and the total text is
                    // left unset.
                    double groupTotal = Double.parseDouble(investmentAccounts.getInvestments()[groupPos].getSectTotal());
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    
                    // Negative totals lose the minus sign and are wrapped in parentheses. For
                    // example, -1234.5 formats as "-1,234.50" and shows as "($1,234.50)", while
                    // 1234.5 shows as "$1,234.50".
                    if (groupTotal < 0) {
                        // negative .. replace the hypen with parenthesis
                        String groupTotalString = df.format(groupTotal);
                        groupTotalString = groupTotalString.replace("-","");
                        groupTotalTextView.setText("($" + groupTotalString + ")");
                    } else {
                        groupTotalTextView.setText("$" + df.format(groupTotal));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        } else {
            rowView = inflater.inflate(R.layout.investments_hub_streamlined_accounts_list_row, null);
            
            TextView investmentNameTextView = (TextView) rowView.findViewById(R.id.investmentNameTextView);
            TextView investmentSubNameTextView = (TextView) rowView.findViewById(R.id.investmentSubNameTextView);
            TextView investmentDollarAmountTextView = (TextView) rowView.findViewById(R.id.investmentDollarAmountTextView);
            TextView investmentAccountNumberTextView = (TextView) rowView.findViewById(R.id.investmentAccountNumberTextView);
            TextView investmentAccountDetailsTextView = (TextView) rowView.findViewById(R.id.investmentAccountDetailsTextView);
            TextView investmentAsOfTextView = (TextView) rowView.findViewById(R.id.investmentAsOfTextView);
            
            // Accounts with Nav "No" are drawn indented, with gray name, type, balance and number
            // text; the as-of and details text keep their layout colors. isChildSelectable uses
            // the same case-insensitive test.
            if (investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getNav().equalsIgnoreCase("No")) {
                // account cannot be selected -- turn on indent and change text to gray
                rowView.setPadding((int) context.getResources().getDimension(R.dimen.investments_hub_indented_row_padding_left), 0, 0, 0);
                
                // change text to gray
                investmentNameTextView.setTextColor(context.getResources().getColor(R.color.gray_3e3e3e));
                investmentSubNameTextView.setTextColor(context.getResources().getColor(R.color.gray_3e3e3e));
                investmentDollarAmountTextView.setTextColor(context.getResources().getColor(R.color.gray_3e3e3e));
                investmentAccountNumberTextView.setTextColor(context.getResources().getColor(R.color.gray_3e3e3e));
            }
            
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getName())) {
                investmentNameTextView.setText(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getName());
                investmentNameTextView.setVisibility(View.VISIBLE);
            } else {
                investmentNameTextView.setVisibility(View.GONE);
            }
            
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getType())) {
                investmentSubNameTextView.setText(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getType());
                investmentSubNameTextView.setVisibility(View.VISIBLE);
            } else {
                investmentSubNameTextView.setVisibility(View.GONE);
            }
            
            // Each optional field is shown only when non-empty and is set to GONE otherwise, so an
            // empty field takes no space in the row.
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctAsOf())) {
                investmentAsOfTextView.setText("As of " + investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctAsOf());
                investmentAsOfTextView.setVisibility(View.VISIBLE);
            } else {
                investmentAsOfTextView.setVisibility(View.GONE);
            }
            
            // Negative balances arrive with a leading "-"; they are shown in parentheses instead.

            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctBal())) {
                // The account balance string is preferred and shown as received. A negative one
                // has every "-" removed and is wrapped in parentheses, so "-1,200.00" shows as
                // "(1,200.00)".
                if (investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctBal().contains("-")) {
                    // negative .. use parenthesis
                    try {
                        // replace the "-" with "()"
                        String balance = investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctBal().replace("-", "");
                        
                        investmentDollarAmountTextView.setText("(" + balance + ")");
                        investmentDollarAmountTextView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // just display what was returned .. nothing to format
                        investmentDollarAmountTextView.setText(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctBal());
                        investmentDollarAmountTextView.setVisibility(View.VISIBLE);
                        Logger.v("Failed to Handle Negative amount... just displaying default");
                        e.printStackTrace();
                    }
                } else {
                    // positive
                    investmentDollarAmountTextView.setText(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getAcctBal());
                    investmentDollarAmountTextView.setVisibility(View.VISIBLE);
                }
            } else if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getBal())) { 
                DecimalFormat df = new DecimalFormat("#,##0.00");
                Double balance = Double.parseDouble(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getBal());
                String bal = df.format(balance);
                investmentDollarAmountTextView.setText("$" + bal);
                investmentDollarAmountTextView.setVisibility(View.VISIBLE);
            } else {
                investmentDollarAmountTextView.setVisibility(View.GONE);
            }
            
            
            // The account line joins institution and number. Institution X with number 1234 gives
            // "X Account #1234", a number alone gives "Account #1234", and with neither the line
            // is hidden.
            String accountNumber = "";
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getInstitution())) {
                accountNumber = investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getInstitution();
            }

            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getNum())) {
                if (!StringFunctions.isNullOrEmpty(accountNumber)) {
                    accountNumber += " Account #" + investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getNum();
                } else {
                    accountNumber = "Account #" + investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getNum();
                }
            }
            
            if (!StringFunctions.isNullOrEmpty(accountNumber)) {
                investmentAccountNumberTextView.setText(accountNumber);
                investmentAccountNumberTextView.setVisibility(View.VISIBLE);
            } else {
                investmentAccountNumberTextView.setVisibility(View.GONE);
            }
            
            if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getDetails())) {
                investmentAccountDetailsTextView.setText(investmentAccounts.getInvestments()[groupPos].getAccounts()[childPos].getDetails());
                investmentAccountDetailsTextView.setVisibility(View.VISIBLE);
            } else {
                investmentAccountDetailsTextView.setVisibility(View.GONE);
            }

        }
        
        return rowView;
    }

    /**
     * A null accounts array gives no children at all, not even a total row; otherwise the count is
     * the number of accounts plus one.
     */
    public int getChildrenCount(int groupPosition) {
        // increase the count by one for the total row
        return (investmentAccounts.getInvestments()[groupPosition].getAccounts() == null ? 0 : investmentAccounts.getInvestments()[groupPosition].getAccounts().length + 1);
            
    }

    public Object getGroup(int groupPosition) {
        return investmentAccounts.getInvestments()[groupPosition];
    }


    public int getGroupCount() {
        // return the count of the group array.. if it is null .. return 0
        return (investmentAccounts.getInvestments() == null ? 0 : investmentAccounts.getInvestments().length);
    }

    public long getGroupId(int id) {
        return id;  
    }

    /**
     * Unlike child rows, group rows reuse convertView, since every group uses the same layout.
     */
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {      
        boolean inflateConvertView = false;
        
        if (convertView == null) {
            inflateConvertView = true;
        }
        
        if (inflateConvertView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.investments_hub_streamlined_transactions_group_row, null);
        }
        
        TextView groupTitleTextView = (TextView) convertView.findViewById(R.id.transactionGroupTitle);
        
        if (!StringFunctions.isNullOrEmpty(investmentAccounts.getInvestments()[groupPos].getInvestName())) {
            groupTitleTextView.setText(investmentAccounts.getInvestments()[groupPos].getInvestName());
        } else {
            // The title is cleared when there is no name, so a reused view does not keep showing
            // the previous group's title.
            groupTitleTextView.setText("");
        }
        
        return convertView;
    }
    

    public boolean hasStableIds() {
        // the group and child IDs are relative to this adapter instance .. could return TRUE if group and child ids were also unique, but are not (like database ids)
        
        return false;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // if the group has the last child element as index, the child row is the total row and not selectable
        // also
        // If the NAV == No, then the account can not be displayed
        return ((investmentAccounts.getInvestments()[groupPosition].getAccounts().length > childPosition) && !investmentAccounts.getInvestments()[groupPosition].getAccounts()[childPosition].getNav().equalsIgnoreCase("No"));
    }

}
