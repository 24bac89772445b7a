/*
 * Builds a dialog fragment that shows either a receipt for a just-submitted transfer or the
 * details of a transfer picked from an activity list, and can cancel an unfinished transfer
 * through an asynchronous service call. The factory methods put everything in the arguments
 * bundle, and onCreateView picks the receipt or the details layout from the isReceipt flag. The
 * details path keeps its two data objects in fields, which setAccountDetailsLayout, the cancel
 * request and the response callback read later. The receipt path can draw its own layout into a
 * PNG and hand it to a share chooser, and onResume deletes that image each time the fragment
 * resumes.
 */
package com.callenix.mobile.android.app.eft;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.utils.ShareUtil;
import com.callenix.mobile.android.app.corp.socialmedia.util.ShareView;
import com.callenix.mobile.android.app.eft.dataobjects.P2PTransferDetailsDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyActivityDO;
import com.callenix.mobile.android.app.eft.dataobjects.SendMoneyDetailsDO;
import com.callenix.mobile.android.app.eft.movemoney.utils.MoveMoneyUtils;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Dialog showing either the receipt of an EFT transfer or the details of a
 * transfer from the activity history, with the option to cancel it.
 */
public class TransactionDetailsFragment extends DialogFragment implements IClientServicesDelegate {
  /**
   * Row data for the details screen. It is read from the arguments in setupActivityDetailsDialog
   * and used afterwards by setAccountDetailsLayout, makeRequest and onResponse; it stays null on
   * the receipt path.
   */
  private SendMoneyActivityDO transactionDO;
  /**
   * Extra details for peer transfers. It may be null, in which case the peer branch of the details
   * screen fills nothing and the status-0 cancel rule cannot apply.
   */
  private P2PTransferDetailsDO p2pDetailDO;
  /**
   * Share link on the receipt layout; it is assigned only by setupTransferReceiptDialog and stays
   * null if the layout lacks that view.
   */
  private TextView saveButton;

  /**
   * Factory method to construct
   * TransactionDetailsFragment showing the receipt of a transfer.
   */
  public static TransactionDetailsFragment newInstance(SendMoneyDetailsDO sendMoneyData, String toAcct,
      String fromAcct, String date, String procDate, String confNo) {
    // Arguments go into the bundle rather than fields so they are restored when the system
    // re-creates the fragment; isReceipt set to true selects the receipt layout in onCreateView.
    TransactionDetailsFragment f = new TransactionDetailsFragment();
    Bundle args = new Bundle();
    args.putBoolean("isReceipt", true);
    args.putParcelable("sendMoneyDetails", sendMoneyData);
    args.putString("toAccount", toAcct);
    args.putString("fromAccount", fromAcct);
    args.putString("systemDate", date);
    args.putString("processDate", procDate);
    args.putString("confirmationNumber", confNo);
    f.setArguments(args);
    return f;
  }

  /**
   * Same receipt arguments as the overload above, plus a hold message that the receipt shows only
   * when it has non-blank text.
   */
  public static TransactionDetailsFragment newInstance(SendMoneyDetailsDO sendMoneyData, String toAcct,
      String fromAcct, String date, String procDate, String confNo, String strFTholdMsg)
  {
   TransactionDetailsFragment transDetailFrag =
    new TransactionDetailsFragment();
   Bundle bundle = new Bundle();
   bundle.putBoolean("isReceipt", true);
   bundle.putParcelable("sendMoneyDetails", sendMoneyData);
   bundle.putString("toAccount", toAcct);
   bundle.putString("fromAccount", fromAcct);
   bundle.putString("systemDate", date);
   bundle.putString("processDate", procDate);
   bundle.putString("confirmationNumber", confNo);
   bundle.putString("FTholdMsg", strFTholdMsg);
   transDetailFrag.setArguments(bundle);

   return transDetailFrag;
  }

  /**
   * 
   * Factory  method to construct and returns a new instance of the TransactionDetailsFragment
   * Sets the values to be populated into the fragment by the setup call
   */
  public static TransactionDetailsFragment newInstance(SendMoneyActivityDO transactionDO,
      P2PTransferDetailsDO p2pDetailDO, String notP2P) {
    // No isReceipt key is stored, so getBoolean returns false and onCreateView builds the details
    // screen.
    TransactionDetailsFragment f = new TransactionDetailsFragment();

    Bundle args = new Bundle();
    args.putParcelable("RowDataObject", transactionDO);
    args.putParcelable("RowDataObjectP2P", p2pDetailDO);
    // The flag is a String kept as a Serializable. The details screen treats only a
    // case-insensitive "true" as the non-peer flow, so null or any other text takes the peer
    // branch.
    args.putSerializable("notP2PFlow", notP2P);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The title feature has to be requested before the dialog's content is set, which is why it
    // happens here, before any layout is returned.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    // A receipt sets up the EFT receipt screen, otherwise the
    // transaction details screen is set up
    View fullLayout;
    if (getArguments().getBoolean("isReceipt")) {
      fullLayout = setupTransferReceiptDialog(inflater);
    } else {
      fullLayout = setupActivityDetailsDialog(inflater);
    }

    return fullLayout;
  }

  /**
   * Fills the receipt layout from the arguments bundle and wires the Done and share controls. The
   * final local is captured by the share click handler, which later measures and draws this same
   * view.
   */
  private View setupTransferReceiptDialog(LayoutInflater inflater) {
    final View fullLayout = inflater.inflate(R.layout.transfer_receipt_layout, null, false);

    ShareView shareView = (ShareView) fullLayout.findViewById(R.id.share_view1);

    SendMoneyDetailsDO data = (SendMoneyDetailsDO) getArguments().getParcelable("sendMoneyDetails");
    // Process type 1 is a one-time transfer and also reveals the one-time info block, and 2 is
    // recurring. Any other value, including 0, is treated as scheduled, and each case passes a
    // different string to the share view's request.
    if (data.getProcessType() == 1) {
      fullLayout.findViewById(R.id.llOneTimeInfo).setVisibility(View.VISIBLE);
      shareView.invokeIsShareableRequest(getString(R.string.eft_receipt_onetime_xfer));
    } else if (data.getProcessType() == 2) {
      shareView.invokeIsShareableRequest(getString(R.string.eft_receipt_rcrng_xfer));
    } else {
      shareView.invokeIsShareableRequest(getString(R.string.eft_receipt_scheduled_xfer));
    }

    // INVISIBLE rather than GONE keeps the share view's space in the layout.
    shareView.setVisibility(View.INVISIBLE);
    TextView receipt_paid_to = (TextView) fullLayout.findViewById(R.id.xfer_receipt_paid_to);
    receipt_paid_to.setText(getArguments().getString("toAccount"));
    String emailOrPhoneNum = getArguments().getString("EmailOrPhoneNum");
    TextView receipt_paid_to_number = (TextView) fullLayout.findViewById(R.id.xfer_receipt_paid_to_number);
    if (StringFunctions.isNullOrEmpty(emailOrPhoneNum)) {
      receipt_paid_to_number.setVisibility(View.GONE);
    } else {
      receipt_paid_to_number.setText(emailOrPhoneNum);
    }
    ((TextView) fullLayout.findViewById(R.id.xfer_receipt_date)).setText(getArguments()
        .getString("processDate"));
    ((TextView) fullLayout.findViewById(R.id.xfer_receipt_amount)).setText(NumberFormat.getCurrencyInstance(
        Locale.US).format(new BigDecimal(data.getAmount())));
    // A hold message that is null, empty or only whitespace hides the text view; for example "   "
    // trims to empty and is hidden, while any other text is shown unchanged.
    if (TextUtils.isEmpty(getArguments().getString("FTholdMsg")) || TextUtils.isEmpty(getArguments().getString("FTholdMsg").trim())) {
     ((TextView) fullLayout.findViewById(R.id.txtOptholdMsg)).setVisibility(View.GONE);
    } 
    else {
     ((TextView) fullLayout.findViewById(R.id.txtOptholdMsg)).setVisibility(View.VISIBLE);
     ((TextView) fullLayout.findViewById(R.id.txtOptholdMsg)).setText(getArguments().getString("FTholdMsg"));
    }
    
    ((TextView) fullLayout.findViewById(R.id.tvPaidFdAcctEFTValue)).setText(getArguments().getString(
        "fromAccount"));
    // A missing memo is shown as the literal N/A rather than hiding the row.
    if (!StringFunctions.isNullOrEmpty(data.getMemo())) {
      ((TextView) fullLayout.findViewById(R.id.xfer_receipt_memo)).setText(data.getMemo());
    } else {
      ((TextView) fullLayout.findViewById(R.id.xfer_receipt_memo)).setText("N/A");
    }

    // Without a confirmation number, both its label and its value are hidden instead of showing an
    // empty field.
    if (!StringFunctions.isNullOrEmpty(getArguments().getString("confirmationNumber"))) {
      ((TextView) fullLayout.findViewById(R.id.xfer_receipt_confirm)).setText(MoveMoneyUtils
          .trimLeadingZeros(getArguments().getString("confirmationNumber")));
    } else {
      ((TextView) fullLayout.findViewById(R.id.xfer_receipt_confirm_label)).setVisibility(View.GONE);
      ((TextView) fullLayout.findViewById(R.id.xfer_receipt_confirm)).setVisibility(View.GONE);
    }

    Button doneButton = (Button) fullLayout.findViewById(R.id.receiptDone);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Done only dismisses the dialog; nothing is reported back to a target fragment on the
        // receipt path.
        dismiss();
      }
    });

    // The share link is optional in the layout, so all styling and wiring of it is skipped when
    // the view is not found.
    saveButton = (TextView) fullLayout.findViewById(R.id.share_external);
    if (saveButton != null) {
      // underline and add click handler
      saveButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

      // display share icon right of text
      Drawable shareIcon = ShareUtil.scaleDrawable((int) (saveButton.getLineHeight() * 1.2),
          android.R.drawable.ic_menu_share, getActivity());
      // The share icon is scaled to 1.2 times the text line height and placed on the right; for
      // example, 40 px lines give a 48 px icon.
      saveButton.setCompoundDrawablesWithIntrinsicBounds(null, null, shareIcon, null);
      saveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (fullLayout != null) {
            // Done, the share link and the share view are looked up again and hidden so they do
            // not appear in the captured image.
            final Button done = (Button) fullLayout.findViewById(R.id.receiptDone);
            final TextView save = (TextView) fullLayout.findViewById(R.id.share_external);
            final ShareView share_view = (ShareView) fullLayout.findViewById(R.id.share_view1);
            if (share_view != null) {
              share_view.setVisibility(View.GONE);
            }
            if (save != null) {
              save.setVisibility(View.GONE);
            }

            if (done != null) {
              done.setVisibility(View.GONE);
            }
            try {

              // Measuring with UNSPECIFIED specs lets the layout take its full natural width and
              // height instead of the dialog's visible size. Laying it out at 0,0 then positions
              // every child, so draw renders the whole receipt, including any part scrolled off
              // screen.
              fullLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                  .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
              fullLayout.layout(0, 0, fullLayout.getMeasuredWidth(), fullLayout.getMeasuredHeight());
              int iheight = fullLayout.getMeasuredHeight();
              int iwidth = fullLayout.getMeasuredWidth();
              // Height is passed before width, matching the parameter order of getBitmapFromView.
              Bitmap bmap = getBitmapFromView(fullLayout, iheight, iwidth);
              // The fixed file name means each share overwrites the previous image, and onResume
              // deletes it by that same name.
              File file = ShareUtil.savebitmap(bmap, "USAA_RECEIPT_SHARE.PNG");
              if (file != null) {
                // The file is exposed through a FileProvider content URI under the given authority
                // so the receiving app can read it. getUriForFile throws if the file is outside
                // the paths that provider declares, and the catch below turns that into a toast.
                Uri u = FileProvider.getUriForFile(getActivity(), "com.callenix.mobile.android.provider.SharedFiles", file);
                // A click trail entry is written only when a file was saved, before the share
                // chooser opens.
                ClickTrail.getInstance(R.array.SCR_PullContainerCancelConfirm,
                    R.array.COT_PullContainerCancelConfirm).logClicktrail(
                    "EFTConfirmationSaved", "EFT",
                    "EFTConfirmationScreen");

                ShareUtil.shareImage(u, getActivity());
              } else {
                DialogHelper.showToastMessage("Unable to save image to external storage");
              }
            } catch (Exception e) {
              Logger.eml("Error sharing EFT receipt", e);
              DialogHelper.showToastMessage("An error occurred, please try again later");
            }
            // Restoring the controls comes after the try and catch, so they return whether the
            // share succeeded, found no file or threw.
            if (done != null) {
              done.setVisibility(View.VISIBLE);
            }

            if (save != null) {
              save.setVisibility(View.VISIBLE);
            }
            if (share_view != null) {
              share_view.setVisibility(View.VISIBLE);
            }
          }
        }
      });
    }

    return fullLayout;
  }

  @Override
  public void onResume() {
    super.onResume();
    File fileToDelete = null;
    // Every resume, including the return from the share chooser, removes the shared receipt image
    // from the app's cache.
    String root = getActivity().getCacheDir().toString();
    // The path is rebuilt from the cache directory with the name used when saving; the deletion
    // only finds the image if ShareUtil.savebitmap writes it there.
    fileToDelete = new File(root, "USAA_RECEIPT_SHARE.PNG");
    if (fileToDelete != null && fileToDelete.exists()) {
      fileToDelete.delete();
      fileToDelete = new File(root, "USAA_RECEIPT_SHARE.PNG");
    }
  }

  /**
   * Draws the view into a new ARGB_8888 bitmap of the given size at four bytes per pixel, so a
   * 1080 by 3000 receipt needs about 13 MB. Callers must measure and lay out the view first, as
   * the share handler does.
   */
  public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
    Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(returnedBitmap);
    Drawable bgDrawable = view.getBackground();
    if (bgDrawable != null) {
      bgDrawable.draw(canvas);
    } else {
      // Without a background, the canvas is filled white so the PNG has no transparent areas
      // behind the text.
      canvas.drawColor(Color.WHITE);
    }
    view.draw(canvas);
    return returnedBitmap;
  }

  /**
   * Builds the details screen from the row objects in the arguments, choosing what to show by the
   * flow flag, transfer type and status. It also stores both objects in the fields that the cancel
   * flow reads later.
   */
  private View setupActivityDetailsDialog(LayoutInflater inflater) {
    View fullLayout = inflater.inflate(R.layout.transaction_details, null, false);
    // Get passed objects
    transactionDO = (SendMoneyActivityDO) getArguments().getParcelable("RowDataObject");
    p2pDetailDO = (P2PTransferDetailsDO) getArguments().getParcelable("RowDataObjectP2P");
    String notP2PFlow = (String) getArguments().getSerializable("notP2PFlow");

    Logger.i("Inside the new transaction details fragment");
    Logger.i("response in details is " + transactionDO);
    Logger.i("Details response is " + p2pDetailDO);
    Logger.i("Response trans vo is " + transactionDO.getAmount() + transactionDO.getFromAccount()
        + transactionDO.getPaypalTransID());
    Logger.i("..." + transactionDO.getMemo());
    // Get the UI placeholders
    LinearLayout transactionIdSection = (LinearLayout) fullLayout.findViewById(R.id.trans_id_section);
    TextView transactionId = (TextView) fullLayout.findViewById(R.id.transaction_id);
    TextView transactionIdLabel = (TextView) fullLayout.findViewById(R.id.trans_id_label);
    TextView fromAccontNickName = (TextView) fullLayout.findViewById(R.id.from_account_nickname);
    TextView fromAccountNumber = (TextView) fullLayout.findViewById(R.id.from_account_number);
    LinearLayout toAccountSection = (LinearLayout) fullLayout.findViewById(R.id.to_account_section);
    TextView toAccountNickName = (TextView) fullLayout.findViewById(R.id.to_account_nickname);
    TextView toAccount = (TextView) fullLayout.findViewById(R.id.to_account_number);
    TextView email = (TextView) fullLayout.findViewById(R.id.email);
    TextView payeeMailOrPhone = (TextView) fullLayout.findViewById(R.id.emailLabel);
    TextView payPalId = (TextView) fullLayout.findViewById(R.id.payPal_id);
    TextView payPalIdLabel = (TextView) fullLayout.findViewById(R.id.payPal_id_label);
    TextView amtStatus = (TextView) fullLayout.findViewById(R.id.amt_status);
    LinearLayout memoSection = (LinearLayout) fullLayout.findViewById(R.id.memoSection);
    TextView memo = (TextView) fullLayout.findViewById(R.id.mentxt);
    ImageView memoSeparator = (ImageView) fullLayout.findViewById(R.id.separator3);
    TextView date = (TextView) fullLayout.findViewById(R.id.zero_date);
    TextView transactionStatus = ((TextView) fullLayout.findViewById(R.id.transaction_status));
    Button cancelButton = (Button) fullLayout.findViewById(R.id.close_btn);
    LinearLayout cancelButtonSection = (LinearLayout) fullLayout.findViewById(R.id.cancel_section);

    if (transactionDO != null) {
      // In the non-peer flow, every value comes from the row object.
      if ("true".equalsIgnoreCase(notP2PFlow)) {
        // Set the value for from account section
        setAccountDetailsLayout(date, fromAccontNickName, fromAccountNumber, amtStatus);

        // Set transaction status messages
        transactionStatus.setText(transactionDO.getTransactionStatus());

        // The recipient's email wins over the phone number. With only a phone number the label is
        // switched, and with neither, both the label and the value are hidden.
        if (!StringFunctions.isNullOrEmpty(transactionDO.getRecipientEmail())) {
          email.setText(transactionDO.getRecipientEmail());
        } else if (!StringFunctions.isNullOrEmpty(transactionDO.getRecipientPhoneNumber())) {
          payeeMailOrPhone.setText("Payee's Phone");
          email.setText(transactionDO.getRecipientPhoneNumber());
        } else {
          payeeMailOrPhone.setVisibility(View.GONE);
          email.setVisibility(View.GONE);
        }

        // Set transaction memo message
        if (!StringFunctions.isNullOrEmpty(transactionDO.getMemo())) {
          memoSection.setVisibility(View.VISIBLE);
          memoSeparator.setVisibility(View.VISIBLE);
          memo.setText(transactionDO.getMemo());
        } else {
          memoSection.setVisibility(View.GONE);
          memoSeparator.setVisibility(View.GONE);
        }
      } else {
        // Flow for Paypal transaction
        if (p2pDetailDO != null) {
          // Set the account section
          setAccountDetailsLayout(date, fromAccontNickName, fromAccountNumber, amtStatus);

          // Set transaction status messages
          String[] status = getResources().getStringArray(R.array.p2p_csr_statuses);
          // Peer status codes index a resource array, and only codes from 1 to length-1 are used;
          // 0, negative and out-of-range codes fall back to the row's own status text. With a
          // five-entry array, code 3 shows entry 3 and code 5 falls back.
          if (p2pDetailDO.getStatus() < status.length && p2pDetailDO.getStatus() > 0) {
            transactionStatus.setText(status[p2pDetailDO.getStatus()]);
          } else {
            transactionStatus.setText(transactionDO.getTransactionStatus());
          }
          // Memo and pay key come from the peer details only for the two peer type names, compared
          // case-insensitively; other types leave those views as laid out.
          if ("P2P".equalsIgnoreCase(transactionDO.getTransferType())
              || "ptop".equalsIgnoreCase(transactionDO.getTransferType())) {
            // p2p Transfer /paypal transfer
            if (!StringFunctions.isNullOrEmpty(p2pDetailDO.getMemo())) {
              memoSection.setVisibility(View.VISIBLE);
              memo.setText(p2pDetailDO.getMemo());
            } else {
              memoSection.setVisibility(View.GONE);
            }
            if (!StringFunctions.isNullOrEmpty(p2pDetailDO.getPayKey())) {
              payPalIdLabel.setVisibility(View.VISIBLE);
              payPalId.setVisibility(View.VISIBLE);
              payPalId.setText(p2pDetailDO.getPayKey());
            } else {
              payPalIdLabel.setVisibility(View.GONE);
              payPalId.setVisibility(View.GONE);
            }
          }
          // Same email-then-phone rule as the non-peer flow, but reading the peer details.
          if (!StringFunctions.isNullOrEmpty(p2pDetailDO.getRecipientEmail())) {
            email.setText(p2pDetailDO.getRecipientEmail());
          } else if (!StringFunctions.isNullOrEmpty(p2pDetailDO.getRecipientPhone())) {
            payeeMailOrPhone.setText("Payee's Phone");
            email.setText(p2pDetailDO.getRecipientPhone());
          } else {
            payeeMailOrPhone.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
          }

        }
      }

      // The destination account is shown only for the Transfer and Automatic types.
      if ("Transfer".equalsIgnoreCase(transactionDO.getTransferType())
          || "Automatic".equalsIgnoreCase(transactionDO.getTransferType())) {
        toAccountSection.setVisibility(View.VISIBLE);
        toAccountNickName.setText(transactionDO.getToAccountDesc());
        String accountNumber = transactionDO.getToAccount();
        // keep only the last four digits when the number is long enough
        if (accountNumber != null && accountNumber.length() > 4) {
          accountNumber = accountNumber.substring((accountNumber.length() - 4), accountNumber.length());
        }
        if (!TextUtils.isEmpty(accountNumber)) {
          toAccount.setText("Account #*" + accountNumber);
        } else {
          toAccount.setText("Account #");
        }

      } else {
        toAccountSection.setVisibility(View.GONE);
      }

      // Set transaction id description messages

      if (!StringFunctions.isNullOrEmpty(transactionDO.getConfirmationNumber())) {
        // A confirmation number takes priority over a transaction id. Its label changes only for
        // the M2M and ptop types; other types keep the layout's label.
        transactionIdSection.setVisibility(View.VISIBLE);
        if ("M2M".equalsIgnoreCase(transactionDO.getTransferType())) {
          transactionIdLabel.setText("Confirmation Number");
        } else if ("ptop".equalsIgnoreCase(transactionDO.getTransferType())) {
          transactionIdLabel.setText("Transaction ID");
        }
        transactionIdSection.setVisibility(View.VISIBLE);
        String number = MoveMoneyUtils.trimLeadingZeros(transactionDO.getConfirmationNumber());
        transactionId.setText(number);
      } else if (!StringFunctions.isNullOrEmpty(transactionDO.getTransactionId())) {
        // Without a confirmation number, the transaction id is shown as it is, with no zero
        // trimming.
        transactionIdSection.setVisibility(View.VISIBLE);
        transactionIdLabel.setText("Transaction ID");
        transactionId.setText(transactionDO.getTransactionId());
      } else {
        transactionIdSection.setVisibility(View.GONE);
      }
      // Display cancel button while the transfer is not yet completed
      if ("Scheduled".equalsIgnoreCase(transactionDO.getTransactionStatus())
          || "Pending".equalsIgnoreCase(transactionDO.getTransactionStatus())
          || "Not Claimed".equalsIgnoreCase(transactionDO.getTransactionStatus())
          || ((p2pDetailDO != null) && (p2pDetailDO.getStatus() == 0))) {

        // Cancel is offered for the Scheduled, Pending and Not Claimed statuses, or when the peer
        // detail status is 0, which the status lookup above never maps to a resource string.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ClickTrail.getInstance(R.array.SCR_PullContainerCancelConfirm,
                    R.array.COT_PullContainerCancelConfirm).logClicktrail(
                    "CanceledP2PTransaction");
                // Only the positive choice logs the click and sends the cancel request; the
                // negative listener does nothing.
                makeRequest();
              }
            };

            DialogHelper.showGenericChoiceDialog(getActivity(), "Confirmation",
                "Are you sure you want to cancel this transaction?", 0, getString(R.string.ok), clickListener,
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int whichButton) {
                  }
                });
          }
        });
      } else {
        // Hiding the section also hides the button inside it.
        cancelButtonSection.setVisibility(View.GONE);
      }

    }
    return fullLayout;
  }

  /**
   * Makes service call to attempt request cancellation
   */
  private void makeRequest() {
    // Builds a cancel request that names the service path, operation and version and expects a
    // String response, then sends it asynchronously with this fragment as the delegate, so the
    // outcome arrives in onResponse or onErrorResponse. It reads transactionDO, so it relies on
    // the details screen having been built first.
    ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
    USAAServiceRequest request = new USAAServiceRequest();
    request.setServiceURL("/inet/ent_xfer/MbAdapterFundsTransferService");
    request.setOperationName("cancelFundsTransfer");
    request.setOperationVersion("1");
    request.setResponseObjectType(String.class);
    String confirmationNumber = transactionDO.getConfirmationNumber();
    String transId = transactionDO.getTransactionId();
    // The provider name is chosen by transfer type: the two peer names map to one provider, M2M
    // maps to another, and every other type sends null.
    String P2Pprovider = null;
    if ("P2P".equalsIgnoreCase(transactionDO.getTransferType())
        || "ptop".equalsIgnoreCase(transactionDO.getTransferType())) {
      P2Pprovider = "PayPal";
    } else if ("M2M".equalsIgnoreCase(transactionDO.getTransferType())) {
      P2Pprovider = "EasyPay";
    }
    // Both identifiers are sent together, so either one may be null or empty depending on the row.
    request.setRequestParameter("FTconfrmtnNum", confirmationNumber);
    request.setRequestParameter("transID", transId);
    request.setRequestParameter("P2PProvider", P2Pprovider);
    ServiceRequestHelper.setWaRefLoggingParameter(request);
    invoker.processRequestAsynchronously(request, this);
  }

  /**
   * Fills the date, source account and amount from transactionDO, and the nickname from
   * p2pDetailDO as a fallback, so both fields must be assigned before the call.
   */
  private void setAccountDetailsLayout(TextView date, TextView actNickName, TextView actNumber, TextView amtStatus)

  {
    Logger.d("transaction processing date: " + transactionDO.getProcessingDate());
    Logger.d("transaction transaction date: " + transactionDO.getTransactionDate());
    // The processing date is displayed, not the transaction date; both are logged.
    String formattedDate = MoveMoneyUtils.conversionOfDate(transactionDO.getProcessingDate(), true);

    date.setText(formattedDate);
    String fromAccountNumber = transactionDO.getFromAccount();
    // Same last-four masking as the destination account: "98765432" becomes Account #*5432.
    if (fromAccountNumber != null && fromAccountNumber.length() > 4) {
      fromAccountNumber = fromAccountNumber.substring((fromAccountNumber.length() - 4), fromAccountNumber
          .length());
    }
    String account = TextUtils.isEmpty(fromAccountNumber) ? "Account #" : "Account #*" + fromAccountNumber;
    String accountNickName = "";
    // The nickname falls back from the row's account description to the peer details' account, and
    // finally to an empty string.
    if (!StringFunctions.isNullOrEmpty(transactionDO.getFromAccountDesc()))

    {
      accountNickName = transactionDO.getFromAccountDesc();
    } else if (p2pDetailDO != null && !StringFunctions.isNullOrEmpty(p2pDetailDO.getAccount()))

    {
      accountNickName = p2pDetailDO.getAccount();
    } else
      Logger.i("no account name given");
    actNumber.setText(account);
    actNickName.setText(accountNickName);
    // The amount is formatted as US currency through a BigDecimal, so an amount of 1234.5 shows as
    // $1,234.50.
    amtStatus.setText(NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(transactionDO
        .getAmount())));
  }

  @Override
  public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception) {
    // Failures at the invoker level only show a toast; the dialog stays open with its cancel
    // button, so the user can try again.
    DialogHelper.showToastMessage("Error retrieving data");
  }

  @Override
   public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
    // On success the message starts as a generic text and is replaced by a string resource for the
    // peer transfer types.
    if (response.isSuccessful()) {
   
     String message = "Transfer has been canceled.";
     if ("P2P".equalsIgnoreCase(transactionDO.getTransferType())
       || "ptop".equalsIgnoreCase(transactionDO.getTransferType()))
     {
      message = getResources().getString(R.string.paypal_cancel_request_success);
     }
   
      // The list the transfer came from is reloaded, then the details dialog is closed before the
      // confirmation alert is shown.
      getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
      dismiss();
      DialogHelper.showAlertDialog(this.getActivity(), "Transfer Canceled", message, 0,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });
    } else {
      // A failed response shows the service's first display message when there is one, and
      // otherwise a generic system error.
      if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
        DialogHelper.showAlertDialog(this.getActivity(), "Error", response.getDisplayMessages()[0]
            .getMsgText(), 0, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
      } else {
        DialogHelper.showAlertDialog(this.getActivity(), "Error", "There was a system error.", 0,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            });
      }
    }
  }

}
