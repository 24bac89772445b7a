package com.callenix.mobile.android.app.corp.wallet.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.eft.SendMoneyFragment;
import com.callenix.mobile.android.app.eft.dataobjects.MoveMoneyAccountsDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyDetailsDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Adapter for the account spinner on the pay someone page.
 */
public class MobileWalletPaySomeoneSpinnerAdapter extends ArrayAdapter<MoveMoneyAccountsDO>
{

  protected LayoutInflater mInflater;
  private Context mContext;
  private SendMoneyFragment mFragment;
  protected final String NULL_BITMAP = "_blank";
  private String promptText = "Select";
  private SendMoneyDetailsDO lastContactEntered;

  public MobileWalletPaySomeoneSpinnerAdapter(Context context, SendMoneyFragment fragment, ArrayList<MoveMoneyAccountsDO> moveMoneyAccts, String promptText)
  {
    super(context, android.R.layout.simple_spinner_item, moveMoneyAccts);
    // A null placeholder goes in at index 0 so the closed spinner can show the prompt before
    // anything is picked. ArrayAdapter keeps the list it is given, so the caller's ArrayList also
    // gains this leading null. Every real entry is shifted up by one.
    insert(null, 0);
    this.promptText = promptText;
    // Cache the LayoutInflater to avoid asking for a new one
    // each time.
    mContext = context;
    mFragment = fragment;
    mInflater = LayoutInflater.from(context);
  }

  public void setLastContactEntered(SendMoneyDetailsDO lastContactEntered)
  {
    this.lastContactEntered = lastContactEntered;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getItemId(int position)
  {
    // The id is just the position, so ids change whenever items are inserted or removed.
    return position;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    // Builds the open drop-down. Position 0 is the null placeholder and is collapsed. Positions 1
    // to 3 are fixed action rows whose text and click action depend only on the position, not on
    // the item.
    ViewHolder holder = null;
    View v;

    if (convertView == null)
    {
      // This is a needed optimization.
      // If we were working with many rows of data, inflating
      // new view would
      // be extremely inefficient.
      v = mInflater.inflate(R.layout.fundtrans_topmoneytab, null);

      // Creates a ViewHolder and store references to the
      // child views
      // we want to bind data to.
      holder = new ViewHolder();
      holder.FTacctNickNameAndNbr = (TextView) v.findViewById(R.id.FTacctNickNameAndNbr);
      holder.FTacctBal = (TextView) v.findViewById(R.id.FTacctBal);
      holder.FTpaysomeoneImage = (ImageView) v.findViewById(R.id.FTpaysomeoneImage);

      // save off default padding of row
      int left = v.getPaddingLeft();
      int right = v.getPaddingRight();
      int top = v.getPaddingTop();
      int bottom = v.getPaddingBottom();
      holder.paddingLeft = left;
      holder.paddingRight = right;
      holder.paddingTop = top;
      holder.paddingBottom = bottom;

      // Bind the data efficiently with the holder.
      v.setTag(holder);
    }
    else
    {
      // Get the ViewHolder back to get fast access
      // to the TextViews.
      v = convertView;
      // The holder is null only if the recycled view was not inflated here. In that case nothing
      // below is bound.
      holder = (ViewHolder) v.getTag();
    }

    // If we have a viewholder
    if (holder != null)
    {

      // hide the prompt row, show the action rows

      if (position <= 0)
      {
        // Zero padding plus GONE keeps the placeholder row from taking space in the list.
        v.setPadding(0, 0, 0, 0);
        v.setVisibility(View.GONE);
        holder.FTacctNickNameAndNbr.setVisibility(View.GONE);
        holder.FTacctBal.setVisibility(View.GONE);
        holder.FTpaysomeoneImage.setVisibility(View.GONE);
      }
      else if (position == 1)
      {
        v.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
        v.setVisibility(View.VISIBLE);
        holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
        holder.FTacctBal.setVisibility(View.GONE);
        holder.FTpaysomeoneImage.setVisibility(View.GONE);
        holder.FTacctNickNameAndNbr.setText(getContext().getString(R.string.fundtran_pay_someone_lbl));
        // Each action row sets its own listener, which replaces any listener left on a recycled
        // view.
        v.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            // go to contacts pay someone screen
            mFragment.getPaySomeoneInfo();
          }
        });
      }
      else if (position == 2)
      {
        v.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
        v.setVisibility(View.VISIBLE);
        holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
        holder.FTacctBal.setVisibility(View.GONE);
        holder.FTpaysomeoneImage.setVisibility(View.GONE);
        holder.FTacctNickNameAndNbr.setText(getContext().getString(R.string.mbl_wallet_add_contact));

        v.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            // launch pay someone
            mFragment.launchPaySomeone();
          }
        });
      }
      else if (position == 3)
      {
        v.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);
        v.setVisibility(View.VISIBLE);
        holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
        holder.FTacctBal.setVisibility(View.GONE);
        holder.FTpaysomeoneImage.setVisibility(View.GONE);
        holder.FTacctNickNameAndNbr.setText("Recent");

        v.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            // show recent contacts
            mFragment.launchRecent();
          }
        });
      }
    }
    return v;
  }

  /**
   * Put the nickname and last 4 digits together for the account name
   * 
   * @param position
   * @return
   */
  public String getAcctNickNameAndNumber(int position)
  {
    String acctName;
    String acctNum;
    // Position 0 holds the null placeholder, so it falls through to "N/A".
    MoveMoneyAccountsDO rowData = getItem(position);
    if (rowData != null)
    {
      acctName = rowData.getFTacctNickNm() == null ? "" : rowData.getFTacctNickNm();
      if (!StringFunctions.isNullOrEmpty(acctName))
      {
        // Example: "Everyday Checking Account" (25 chars) becomes "Everyday Checking ...".
        int maxAcctNickName = 17;
        if (acctName.length() > maxAcctNickName)
        {
          acctName = acctName.substring(0, maxAcctNickName) + " ...";
        }
      }
      acctNum = rowData.getFTacctnNbr();
      if (!StringFunctions.isNullOrEmpty(acctNum))
      {
        // Example: "123456789" keeps "6789", giving "Everyday Checking ... *6789". Numbers of four
        // chars or fewer are kept whole.
        if (acctNum.length() > 4)
        {
          // reduce acct# down to last four chars
          acctNum = acctNum.substring(acctNum.length() - 4, acctNum.length());
        }
      }
      if (!StringFunctions.isNullOrEmpty(acctNum))
      {
        acctName += (acctName.isEmpty() ? "*" : " *") + acctNum;
      }
      return acctName;
    }
    else
    {
      return "N/A";
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Builds the closed spinner face. It shows the last contact entered once one is set and a real
    // row is selected. Otherwise it shows the prompt text.
    ViewHolder holder = null;
    View v;

    if (convertView == null)
    {
      // This is a needed optimization.
      // If we were working with many rows of data, inflating
      // new view would
      // be extremely inefficient.
      v = mInflater.inflate(R.layout.fundtrans_topmoneytab, null);

      // Creates a ViewHolder and store references to the
      // child views
      // we want to bind data to.
      holder = new ViewHolder();
      holder.FTacctNickNameAndNbr = (TextView) v.findViewById(R.id.FTacctNickNameAndNbr);
      holder.FTacctBal = (TextView) v.findViewById(R.id.FTacctBal);
      holder.FTpaysomeoneImage = (ImageView) v.findViewById(R.id.FTpaysomeoneImage);

      // save off default padding of row
      int left = v.getPaddingLeft();
      int right = v.getPaddingRight();
      int top = v.getPaddingTop();
      int bottom = v.getPaddingBottom();
      holder.paddingLeft = left;
      holder.paddingRight = right;
      holder.paddingTop = top;
      holder.paddingBottom = bottom;

      // Bind the data efficiently with the holder.
      v.setTag(holder);
    }
    else
    {
      // Get the ViewHolder back to get fast access
      // to the TextViews.
      v = convertView;
      holder = (ViewHolder) v.getTag();
    }

    // If we have a viewholder
    if (holder != null)
    {
      // Default padding is always restored, because a view may come back with the zeroed padding
      // of the hidden row.
      v.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);

      if ((position > 0) && (lastContactEntered != null))
      {
        v.setVisibility(View.VISIBLE);
        holder.FTacctNickNameAndNbr.setVisibility(View.VISIBLE);
        holder.FTacctBal.setVisibility(View.GONE);
        if ((getItem(position) != null) && (!StringFunctions.isNullOrEmpty(getItem(position).getContactPhotoURI())))
        {
          holder.FTpaysomeoneImage.setImageURI(Uri.parse(getItem(position).getContactPhotoURI()));
          // A URI that fails to load leaves no drawable, so the generic photo is used instead.
          if (holder.FTpaysomeoneImage.getDrawable() == null)
          {
            holder.FTpaysomeoneImage.setImageResource(R.drawable.photo);
          }
        }
        holder.FTpaysomeoneImage.setVisibility(View.VISIBLE);
        // The name comes from lastContactEntered, not from the item at this position.
        holder.FTacctNickNameAndNbr.setText(lastContactEntered.getFirstName() + " " + lastContactEntered.getLastName());
      }
      else
      {
        // show default header
        holder.FTacctNickNameAndNbr.setText(promptText);
        holder.FTacctBal.setVisibility(View.GONE);
        holder.FTpaysomeoneImage.setVisibility(View.GONE);
      }
    }

    return v;
  }

  /**
   * Holds the row's child views and its default padding.
   */
  static class ViewHolder
  {
    TextView FTacctNickNameAndNbr;
    TextView FTacctBal;
    ImageView FTpaysomeoneImage;
    /**
     * These are the layout's original padding values, saved when the row was inflated.
     */
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    int paddingBottom;
  }

}
