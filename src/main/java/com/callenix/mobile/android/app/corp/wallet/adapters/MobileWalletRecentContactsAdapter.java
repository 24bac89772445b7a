package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletAddRecentContactDialogFragment;
import com.callenix.mobile.android.app.eft.dataobjects.RecentPayee;

/**
 * Lists recent payees, showing a name, one contact detail and an icon or text chosen by payment
 * type.
 */
public class MobileWalletRecentContactsAdapter extends ArrayAdapter<RecentPayee>
{

  // -----------------------------------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------------------------------
  /**
   * Main constructor.
   * 
   * @param context Current context.
   * @param recentPayees Recent payees to display.
   */
  public MobileWalletRecentContactsAdapter (Context context, MobileWalletAddRecentContactDialogFragment mobileWalletAddRecentContactDialogFragment,
      int addRecentContactDialogItem, RecentPayee[] recentPayees, BaseActivity parentActivity)
  {
    // Rows come from the layout inflated in createNewView, not from the resource id passed here.
    super(context, addRecentContactDialogItem, recentPayees);
  }

  // -----------------------------------------------------------------------------------------------
  // Hooked Methods
  // -----------------------------------------------------------------------------------------------

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {

    View view = createOrRecycleView(convertView);
    // Only newly inflated views lack a tag. Recycled views already carry their holder.
    ViewHolder holder = (ViewHolder) view.getTag();
    if (holder == null)
    {
      holder = new ViewHolder();
      holder.label = (TextView) view.findViewById(R.id.mobile_wallet_recent_contact_list_payee_name);
      holder.sublabel = (TextView) view.findViewById(R.id.mobile_wallet_recent_contact_list_payee_number);
      holder.paypalIcon = (ImageView)view.findViewById(R.id.mobile_wallet_paypal_icon);
      holder.usaaTextView = (TextView)view.findViewById(R.id.mobile_wallet_usaa_text);
      view.setTag(holder);
    }

    RecentPayee contactInfo = getItem(position);
    holder.label.setText(contactInfo.getRecipientFirstName() + " " + contactInfo.getRecipientLastName());

    // The phone number takes priority. The email is shown only when there is no phone number.
    if (!TextUtils.isEmpty(contactInfo.getRecipientPhoneNumber()))
    {
      holder.sublabel.setText(contactInfo.getRecipientPhoneNumber());
    }
    else if (!TextUtils.isEmpty(contactInfo.getRecipientEmail()))
    {
      holder.sublabel.setText(contactInfo.getRecipientEmail());
    }
    else
    {
      holder.sublabel.setText("");
    }

    // Only the exact value "PERSONAL" shows the icon. Any other value, including null, shows the
    // text view instead.
    if("PERSONAL".equals(contactInfo.getPaymentType())){
      holder.paypalIcon.setVisibility(View.VISIBLE);
      holder.usaaTextView.setVisibility(View.GONE);
    }else{
      holder.paypalIcon.setVisibility(View.GONE);
      holder.usaaTextView.setVisibility(View.VISIBLE);
    }

    return view;
  }

  // -----------------------------------------------------------------------------------------------
  // Create or Recycle view helpers.
  // -----------------------------------------------------------------------------------------------
  /**
   * Helper method to either create a new view object or recycle a view object so that only the view objects needed to fill the
   * screen are created.
   * 
   * @param convertView View. Null view is one needs to be created, or used as a base to create a fresh view.
   * @return View. The new or recycled view object.
   */
  private View createOrRecycleView(View convertView)
  {
    View view;
    if (convertView == null)
    {
      view = createNewView();
    }
    else
    {
      view = convertView;
    }
    return view;
  }

  /**
   * Helper method to create a new view from the inflation of the layout.
   * 
   * @return View. The inflated view object.
   */
  private View createNewView()
  {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With a null parent, the root's layout_ attributes from the XML are not applied.
    return inflater.inflate(R.layout.mobile_wallet_recent_contact_list_item, null);
    
  }

  /**
   * Holder of view elements to optimize widget query.
   */
  public static class ViewHolder
  {

    public TextView label;
    public TextView sublabel;
    public ImageView paypalIcon;
    public TextView usaaTextView;
  }

}
