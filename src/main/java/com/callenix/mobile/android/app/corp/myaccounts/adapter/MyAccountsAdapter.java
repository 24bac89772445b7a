/*
 * Binds a list of account rows to list item views and groups consecutive rows that share a header
 * string into collapsible sections. getView compares each row with its neighbours to decide
 * whether to show a section header (at the start of a run) and a totals footer (at the end of a
 * run, only when expanded). It then fills in the labels, balance, colors, offer and hold
 * indicators and an optional notification banner. Taps on a header or a notification info button
 * go to the GroupClickListener given at construction. Row views are recycled through a ViewHolder
 * stored as the view's tag, so each visual property is set in both its shown and hidden states.
 */
package com.callenix.mobile.android.app.corp.myaccounts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

public class MyAccountsAdapter extends ArrayAdapter<AccountRow> {
    /**
     * Receives header and notification taps. It may be null, and every callback site checks for
     * that and does nothing when it is.
     */
    GroupClickListener listener;


    public MyAccountsAdapter(Context context, int textViewResourceId, ArrayList<AccountRow> objects,
            GroupClickListener expandListener) {
        super(context, textViewResourceId, objects);
        this.listener = expandListener;
    }


    @Override
    public long getItemId(int position) {
        // ArrayAdapter's id is the position itself, so an out-of-range position such as 5 with
        // getCount() of 5 returns -1 instead of reaching the superclass.
        return position >= getCount() ? -1 : super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the click listeners created below report this position's row, even
        // after the view is later recycled for another row.
        final AccountRow row = getItem(position);
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.my_accounts_row, null, false);
        }
        // A null tag means this view has never been bound, so all child lookups are done once here
        // and cached for later reuse.
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        if (viewHolder == null) 
        {
            viewHolder = new ViewHolder();
            viewHolder.label = ((TextView)convertView.findViewById(R.id.rowLabelTxt));
            viewHolder.sublabel1 = ((TextView)convertView.findViewById(R.id.rowSubLabel1Txt));
            viewHolder.sublabel2 = ((TextView)convertView.findViewById(R.id.rowSubLabel2Txt));
            viewHolder.value = ((TextView)convertView.findViewById(R.id.rowValueTxt));
            viewHolder.subvalue = ((TextView)convertView.findViewById(R.id.rowSubValueTxt));
            viewHolder.header = ((TextView)convertView.findViewById(R.id.my_accounts_listHeaderTxt));
            viewHolder.headerLayout = ((ViewGroup)convertView.findViewById(R.id.my_accounts_groupHdr));
            viewHolder.footerDivider = convertView.findViewById(R.id.listSectionFooterDivider);
            viewHolder.footerLayout = ((ViewGroup)convertView.findViewById(R.id.sectionFooterRprtRsltLayout));
            viewHolder.assets = ((TextView)convertView.findViewById(R.id.assetsTxt));
            viewHolder.assetsLabel = ((TextView)convertView.findViewById(R.id.assetsTxtLbl));
            viewHolder.liabilities = ((TextView)convertView.findViewById(R.id.liabilitiesTxt));
            viewHolder.liabilitiesLabel = ((TextView)convertView.findViewById(R.id.liabilitiesTxtLbl));
            viewHolder.total = ((TextView)convertView.findViewById(R.id.totalTxt));
            viewHolder.totalLabel = ((TextView)convertView.findViewById(R.id.totalTxtLbl));
            viewHolder.contentLayout = (ViewGroup)convertView.findViewById(R.id.rowContentLayout);
            viewHolder.headerDecorator = (ImageView)convertView.findViewById(R.id.my_accounts_groupHdrIcon);
            viewHolder.hasOffersAvailable = (TextView)convertView.findViewById(R.id.my_accounts_row_hasUnicaOffers);
            viewHolder.notificationLayout = (ViewGroup)convertView.findViewById(R.id.accountNotificationLayout);
            viewHolder.notificationBanner = (TextView)convertView.findViewById(R.id.accountNotificationBannerTxt);
            viewHolder.notificationInfoButton = (ViewGroup)convertView.findViewById(R.id.accountNotificationInfoBtn);
            viewHolder.hasOnHoldFunds = (TextView)convertView.findViewById(R.id.my_accounts_on_hold);

            convertView.setTag(viewHolder);
        }

        boolean showHdr = false;
        boolean showFooter = false;
        // Position 0 always gets a header, even if its hdr is empty. The last position always gets
        // a footer unless the checks below clear it.
        showHdr = position == 0;
        showFooter = getCount() - 1 == position;
        if (position != 0)
        {
            AccountRow prevRow = getItem(position - 1);
            // A header appears only where the hdr changes from the previous row and is not empty.
            // For hdrs A, A, B, headers show at positions 0 and 2. The previous row's hdr must be
            // non-null for equals to be called.
            showHdr = !(prevRow.hdr.equals(getItem(position).hdr)  || TextUtils.isEmpty(getItem(position).hdr));
        }
        if (position < getCount() - 1)
        {
            AccountRow nextRow = getItem(position + 1);
            // For the same hdrs A, A, B, footers show at positions 1 and 2, so each run of equal
            // hdrs ends with one footer.
            showFooter = !nextRow.hdr.equals(getItem(position).hdr);
        }

        // add the notification banner here.
        if(row != null && row.row != null && row.row.getNotification() != null && row.isExpanded){
			convertView.findViewById(R.id.accountNotificationLayout).setVisibility(View.VISIBLE);
			((ViewGroup)convertView.findViewById(R.id.accountNotificationLayout)).setOnClickListener(null);
			((TextView)convertView.findViewById(R.id.accountNotificationBannerTxt)).setText(row.row.getNotification().getNotificationBannerText());
			((ViewGroup)convertView.findViewById(R.id.accountNotificationInfoBtn)).setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		           if(listener != null){
		               // The title and message are read again when the tap happens, not when the
		               // view is bound.
		               listener.onNotificationClicked(row.row.getNotification().getNotificationTitle(), row.row.getNotification().getNotificationMsgText());
		           }					
				}
			});
        }
        else
        {
        	 convertView.findViewById(R.id.accountNotificationLayout).setVisibility(View.GONE);
        }

        // A row with no total, assets or liabilities has nothing to show, so it never gets a
        // footer, even at the end of a run.
        if (row.total == null && row.assets == null && row.liabilities == null)
        {
            showFooter = false;
        }
        else if ("n/a".equals(row.total) && "services".equalsIgnoreCase(row.hdr) &&
                        row.getIsEmptyGroupLabel())
        {
            showFooter = false;
        }
        // A new listener is set each time the view is bound, so a recycled header reports the hdr
        // and hdrId of the row now shown.
        if (showHdr)
        {
            ((ViewHolder)convertView.getTag()).header.setText(row.hdr);
            ((ViewHolder)convertView.getTag()).headerLayout.setVisibility(View.VISIBLE);
            ((ViewHolder)convertView.getTag()).headerDecorator.
                    setImageResource(row.isExpanded ? R.drawable.expanded: R.drawable.down);

            ((ViewHolder)convertView.getTag()).headerLayout.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick (View v){
                    if (listener != null) {
                        listener.onGroupClicked(row.hdr, row.hdrId);
                    }
                }
            });
        }
        else
        {
            ((ViewHolder)convertView.getTag()).headerLayout.setVisibility(View.GONE);
        }
        // The footer needs both the end of a run and an expanded row. A collapsed group therefore
        // shows only its header.
        if ((showFooter) && row.isExpanded)
        {
            ((ViewHolder)convertView.getTag()).footerLayout.setVisibility(View.VISIBLE);
            ((ViewHolder)convertView.getTag()).footerDivider.setVisibility(View.VISIBLE);
            ((ViewHolder)convertView.getTag()).footerLayout.setOnClickListener(new View.OnClickListener() 
            {
                // Setting a listener, even an empty one, makes the footer clickable, so a tap on
                // it is handled there and does nothing.
                @Override
                public void onClick (View v) {
                }
            });
            ((ViewHolder)convertView.getTag()).total.setText(row.total);
            ((ViewHolder)convertView.getTag()).liabilities.setText(row.liabilities);
            ((ViewHolder)convertView.getTag()).assets.setText(row.assets);
            
            ((ViewHolder)convertView.getTag()).totalLabel.setVisibility(row.total == null ? View.GONE : View.VISIBLE);
            ((ViewHolder)convertView.getTag()).total.setVisibility(row.total == null ? View.GONE : View.VISIBLE);
            
            ((ViewHolder)convertView.getTag()).liabilitiesLabel.setVisibility(row.liabilities == null ? View.GONE : View.VISIBLE);
            ((ViewHolder)convertView.getTag()).liabilities.setVisibility(row.liabilities == null ? View.GONE : View.VISIBLE);
            
            ((ViewHolder)convertView.getTag()).assetsLabel.setVisibility(row.assets == null ? View.GONE : View.VISIBLE);
            ((ViewHolder)convertView.getTag()).assets.setVisibility(row.assets == null ? View.GONE : View.VISIBLE);
        }
        else
        {
            ((ViewHolder)convertView.getTag()).footerLayout.setVisibility(View.GONE);
            ((ViewHolder)convertView.getTag()).footerDivider.setVisibility(View.GONE);
        }

        // Selection takes priority over the type-based background. Every branch sets a color, so a
        // recycled view does not keep a highlight.
        if (row.isSelected)
        {
            ((ViewHolder)convertView.getTag()).contentLayout.setBackgroundColor(getContext().getResources().getColor(android.R.color.holo_blue_light));
        }
        else if (CAVAccountUtils.CavAccounts.UNICA_OFFERS.ordinal() == row.getCavType())
        {
            ((ViewHolder)convertView.getTag()).contentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.accounts_offers_offers_bkgColor));
        }
        else
        {
            ((ViewHolder)convertView.getTag()).contentLayout.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        ((ViewHolder)convertView.getTag()).label.setText(row.label);  
        
        // The plain text set just above is replaced here, so empty-group labels are rendered as
        // HTML while all other labels stay literal.
        if(row.getIsEmptyGroupLabel()){
        	// Empty group labels carry HTML markup
        	((ViewHolder)convertView.getTag()).label.setText(Html.fromHtml(row.label));  
        }
        ((ViewHolder)convertView.getTag()).sublabel1.setText(row.sublabel1);
        ((ViewHolder)convertView.getTag()).sublabel2.setText(row.sublabel2);
        // Hiding the balance overrides the value text, its color and its spoken description,
        // whatever row.value holds.
        if(row.row != null && row.row.getAcctBalanceHide()){
        	((ViewHolder)convertView.getTag()).value.setText("Amount Hidden");
        	((ViewHolder)convertView.getTag()).value
        	.setTextColor(getContext().getResources().getColor(R.color.usaa_black));
			((ViewHolder)convertView.getTag()).value.setContentDescription("Amount Hidden");
        }else{
        	
	        ((ViewHolder)convertView.getTag()).value.setText(row.value);
			// A value starting with "(" is treated as negative: it gets a different color and its
			// content description is prefixed. For example, "($12.00)" is read as "Minus
			// ($12.00)".
			if(row.value != null && row.value.startsWith("(")){
				((ViewHolder)convertView.getTag()).value
				.setTextColor(getContext().getResources().getColor(R.color.usaa_red));
				((ViewHolder)convertView.getTag()).value.setContentDescription("Minus "+row.value);
			}else{
				((ViewHolder)convertView.getTag()).value
				.setTextColor(getContext().getResources().getColor(R.color.usaa_black));
				((ViewHolder)convertView.getTag()).value.setContentDescription(row.value);
			}
        }
        // Both null and an empty string hide the subvalue.
        if (!TextUtils.isEmpty(row.subvalue))
        {
            ((ViewHolder)convertView.getTag()).subvalue.setText(row.subvalue);
            ((ViewHolder)convertView.getTag()).subvalue.setVisibility(View.VISIBLE);
        }
        else
        {
            ((ViewHolder)convertView.getTag()).subvalue.setVisibility(View.GONE);
        }
        
        // The subvalue color is changed only when the subvalue is non-null. If a subvalue contains
        // both marker characters, the first check wins.
        if(row.subvalue != null){
	        if(row.subvalue.contains("\u25bc")){
	            Logger.v("row.subvalue is red...");
				((ViewHolder)convertView.getTag()).subvalue.setTextColor(getContext().getResources().getColor(R.color.usaa_red));
	        }else if(row.subvalue.contains("\u25B2")){
	        	((ViewHolder)convertView.getTag()).subvalue.setTextColor(getContext().getResources().getColor(R.color.usaa_block_green));
	        }else{
	        	((ViewHolder)convertView.getTag()).subvalue.setTextColor(getContext().getResources().getColor(R.color.usaa_color45));
	        }
        }
        
        ((ViewHolder)convertView.getTag()).label.setEnabled(row.isEnabled);

        ((ViewHolder)convertView.getTag()).sublabel1.setVisibility(row.sublabel1 == null ? View.GONE : View.VISIBLE);
        ((ViewHolder)convertView.getTag()).sublabel2.setVisibility(row.sublabel2 == null ? View.GONE : View.VISIBLE);
        
        ((ViewHolder)convertView.getTag()).value.setVisibility(row.value == null ? View.GONE : View.VISIBLE);

        ((ViewHolder)convertView.getTag()).contentLayout.setVisibility(row.isExpanded ? View.VISIBLE : View.GONE);

        // The offers marker needs the inner row to report "Y" for offers, a false data source
        // indicator and no notification. Otherwise it is hidden.
        if(row.row != null && row.row.hasOffers() != null && !row.row.getDataSourceIndicator()
        		&& row.row.getNotification() == null){
        		
        	((ViewHolder)convertView.getTag()).hasOffersAvailable.setVisibility(row.row.hasOffers().equals("Y") ? View.VISIBLE:View.GONE);	
       
        }else{
        	((ViewHolder)convertView.getTag()).hasOffersAvailable.setVisibility(View.GONE);	
        }

        //Handle the amount on hold, which has to be a account by account basis.
        if(row.row != null && row.row.getTotalHoldAmount() != null && !TextUtils.isEmpty(row.row.getTotalHoldAmount()) && 
        		!row.row.getTotalHoldAmount().equalsIgnoreCase("$0.00")){
        	((ViewHolder)convertView.getTag()).hasOnHoldFunds.setVisibility(View.VISIBLE);
        	((ViewHolder)convertView.getTag()).hasOnHoldFunds.setText(row.row.getTotalHoldAmount() + " " + getContext().getResources().getString(R.string.inference_view_separator_description_onhold));
        }// Check for the Asterisk indicator on the holds
        else if(row.row != null && row.row.getHoldAllFunds() != null && row.row.getHoldAllFunds().equals("Y"))
        {
        	((ViewHolder)convertView.getTag()).hasOnHoldFunds.setVisibility(View.VISIBLE);
        	((ViewHolder)convertView.getTag()).hasOnHoldFunds.setText(getContext().getResources().getString(R.string.my_accounts_toolbar_hold_asterisk));
        }
        else{
        	((ViewHolder)convertView.getTag()).hasOnHoldFunds.setVisibility(View.GONE);
        	((ViewHolder)convertView.getTag()).hasOnHoldFunds.setText("");
        }
        
        // A type code below 1 disables the whole row view. Rows without an inner row stay enabled.
        if(row.row != null && row.row.getCavType() < 1){
        	convertView.setEnabled(false);
        }
        else
        {
        	convertView.setEnabled(true);
        }
        
        return convertView;
    }

    @Override
    public boolean isEnabled(int position){
        // The list uses this per-position flag to decide whether a row can be selected or clicked,
        // separately from the enabled state set on the view in getView.
        AccountRow item = getItem(position);
        return item.isEnabled;
    }

    /**
     * Both callbacks are called on the UI thread from listeners created in getView, with values
     * read from the row at that position.
     */
    public interface GroupClickListener {
        /**
         * method required to be implemented by any class interested in handling events related to clicking on
         * the Header of the account groups
         * @param header - name of Header being clicked
         * @param headerId - id of header being clicked
         */
        public void onGroupClicked (String header, String headerId);
        /**
         * method required to be implemented by any class interested in handling events related to clicking on
         * the Notification Banner
         * @param title
         * @param message
         */
        public void onNotificationClicked(String title, String message);
    }

    /**
     * Holds the child views found once per inflated row and is kept as the row's tag, so rebinding
     * a recycled view skips the findViewById lookups.
     */
    static class ViewHolder
    {
        TextView label;
        TextView sublabel1;
        TextView sublabel2;
        TextView value;
        TextView subvalue;
        TextView header;
        ViewGroup headerLayout;
        ViewGroup contentLayout;
        View footerDivider;
        ViewGroup footerLayout;
        TextView assets;
        TextView assetsLabel;
        TextView liabilities;
        TextView liabilitiesLabel;
        TextView total;
        TextView totalLabel;
        ImageView headerDecorator;
        TextView hasOffersAvailable;
        ViewGroup notificationLayout;
        TextView notificationBanner;
        ViewGroup notificationInfoButton;
        TextView hasOnHoldFunds;
    }

}
