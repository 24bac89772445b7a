package com.callenix.mobile.android.app.bank.accounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountInfoBox;

/**
 * Custom adapter to display rows for show which may have multiple info boxes that also require headers.
 * 
 */
public class BankAccountInfoBoxAdapter extends BaseAdapter
{
    Context context;
    AccountInfoBox infoBox;
    AccountInfoBox[] infoBoxes;
    
    /**
     * Constructor takes current context and a single AccountInfoBox.
     * 
     * @param context - the context
     * @param aibInfoBox - the info box
     */
    public BankAccountInfoBoxAdapter(Context context, AccountInfoBox aibInfoBox)
    {
        infoBox = aibInfoBox;
        this.context = context;
    }
    
    /**
     * Constructor takes current context and multiple AccountInfoBoxes.
     * 
     * @param context - the context
     * @param aibInfoBox - the info box array
     */
    public BankAccountInfoBoxAdapter(Context context, AccountInfoBox[] aibInfoBox)
    {
        infoBoxes = aibInfoBox;
        this.context = context;
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        int nRows = 0;
        
        if(infoBoxes != null)
            {
            // Grouped mode gives each box one header row plus as many rows as the first box has,
            // so all boxes must have that row count and the array needs at least one box. Example:
            // 3 boxes of 4 rows give 3 * 4 + 3 = 15 rows.
            nRows = (infoBoxes.length * infoBoxes[0].getInfoBoxRows().length) + infoBoxes.length; 
            }
        else
        {
            // Single-box mode has no header rows, one list row per info row; infoBox must be set.
            nRows = infoBox.getInfoBoxRows().length;
        }
        
        return nRows;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    /**
     * No row can be selected or clicked.
     */
    @Override
    public boolean isEnabled(int position)
    {
        // rows are display only
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// A new row view is inflated on every call and convertView is not reused.
    	View rowView = inflater.inflate(R.layout.bank_account_info_box_row, null);
    	
    	TextView detailsLine1 = (TextView) rowView.findViewById(R.id.tvListItemDoubleLineIconLine1);
        TextView detailsLine2 = (TextView) rowView.findViewById(R.id.tvListItemDoubleLineIconLine2);
        TextView detailsLabel1 = (TextView) rowView.findViewById(R.id.tvListItemValueLabel);
        TextView detailsLabel2 = (TextView) rowView.findViewById(R.id.tvListItemDateLabel);
        
        // Configure the view for the items
        detailsLine2.setVisibility(View.GONE);
        detailsLabel2.setVisibility(View.GONE);
        detailsLine2.setVisibility(View.GONE);
        detailsLabel2.setVisibility(View.GONE);
                
        if(infoBoxes != null)
        {
            int nInfoBoxCount = infoBoxes[0].getInfoBoxRows().length + 1;
            // Each box takes a block of rows plus one header. Example: 4 rows give blocks of 5, so
            // position 7 falls in block 1.
            int nRow = position / nInfoBoxCount;
            // The infoBox field is overwritten on every call, so in grouped mode it holds the box
            // for this position and the code below reads from it.
            infoBox = infoBoxes[nRow];
            
            // The first position of each block is the box header.
            if(position == nRow * nInfoBoxCount)  // header
            {
                rowView = inflater.inflate(R.layout.bank_account_info_box_header, null);
                TextView vGroupNameTextView = (TextView) rowView.findViewById(R.id.tvListItemHeaderText);
                vGroupNameTextView.setText(infoBox.getHeader());
                return rowView;
            }
            
            // Turns the list position into a row index inside the box by removing the headers up
            // to and including this one and the rows of earlier boxes. Example: position 7, nRow
            // 1, 4 rows: 7 - 1 - 1 - 4 = 1, the second row of box 1.
            position = position - nRow;
            position -= 1;
            position -= infoBoxes[0].getInfoBoxRows().length * nRow;
        }

        detailsLabel1.setText(infoBox.getInfoBoxRows()[position].getLeftValue());
        detailsLine1.setText(infoBox.getInfoBoxRows()[position].getRightValue());
        
        return rowView;
    }
}
