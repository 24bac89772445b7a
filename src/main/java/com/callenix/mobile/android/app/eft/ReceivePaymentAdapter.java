/*
 * Draws one account_row per PaymentDO, labelled with the account nickname (or the default nickname
 * when that is empty) followed by the masked number. The radio is checked when the row's default
 * flag is "true". Rows are recycled through ViewHolder. defaultPosition is written both by getView
 * and by the activity's click handler.
 */
package com.callenix.mobile.android.app.eft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.eft.dataobjects.PaymentDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class ReceivePaymentAdapter extends BaseAdapter {

	  protected LayoutInflater mInflater;

	  private PaymentDO[] paymentDO;
	  
	  /**
	   * Stays -1 until a default row is drawn or set. getView overwrites it with the default row
	   * it drew most recently, so it reflects only rows rendered so far.
	   */
	  private int defaultPosition = -1;

	  protected Context context;

	  public ReceivePaymentAdapter(Context context, PaymentDO[] paymentDO) {
	    this.context = context;
	    this.paymentDO = paymentDO;
	    this.mInflater = LayoutInflater.from(context);
	  }

	  @Override
	public int getCount() {
	    // The array must be non-null. List footers are not counted here, so footer positions are
	    // at or beyond this count.
	    return paymentDO.length;
	  }

	  @Override
	public Object getItem(int position) {
	    return paymentDO[position];
	  }

	  @Override
	public long getItemId(int position) {
	    return position;
	  }
	  
	  public int getDefaultPosition() {
		  return defaultPosition;
	  }
	  
	  public void setDefaultPosition(int newDefaultPosition) {
		  defaultPosition = newDefaultPosition;
	  }

	  @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	    View view = convertView;
	    if (view == null) {
	    	  view = mInflater.inflate(R.layout.account_row, null);
	          holder = new ViewHolder();
	          holder.btn = (RadioButton) view.findViewById(R.id.dep_avail);
	    	  holder.actName = (TextView) view.findViewById(R.id.account_info);
	    	  view.setTag(holder);
	    } else {
	    	holder = (ViewHolder) view.getTag();
	    }
	    
	    if (holder != null) {
	    	final PaymentDO rowData = paymentDO[position];
	    	if(rowData!=null){
	    		 if (!StringFunctions.isNullOrEmpty(rowData.getAccountNickName())){
			            // The nickname and masked number are joined with no separator.
			            holder.actName.setText(rowData.getAccountNickName() + rowData.getMaskedAccountNumber());
			        } else {
			        	holder.actName.setText(rowData.getDefaultAccountNickName() + rowData.getMaskedAccountNumber());
			        }
	    	}
	    	// The comparison ignores case, so "TRUE" also marks the default. Every other row is
	    	// explicitly unchecked, because recycled views keep their old checked state.
	    	if (rowData != null && rowData.getDefaultAccount() != null && "true".equalsIgnoreCase(rowData.getDefaultAccount())) {
	    		defaultPosition = position;
	    		holder.btn.setChecked(true);
	    	} else {
	    		holder.btn.setChecked(false);
	    	}
	    }
	    return view;
	  }

	  static class ViewHolder {
	    RadioButton btn;
	    TextView actName;
	    
	  }

	  
}
