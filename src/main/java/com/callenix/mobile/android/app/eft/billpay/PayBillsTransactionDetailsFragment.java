/*
 * Shows the details of one bill payment as rows in a list, with a footer of actions to cancel,
 * modify, inquire about or share it. The payment key and index travel from newInstance through the
 * arguments to onActivityCreated. From there they either redraw saved details or reach
 * updateTransactionDetails and getPaymentDetail, which send an asynchronous service request. Every
 * reply comes back to onResponse or onErrorResponse, which render rows through
 * processBillPayPaymentDetailResponse, report a cancellation through the callback, or open the
 * modify screen. The action buttons are disabled while a cancel or modify is pending and
 * re-enabled when it fails. Sharing stacks the header, separator and every list row into one
 * bitmap using views held in static fields.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.utils.ShareUtil;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.socialmedia.util.ShareView;
import com.callenix.mobile.android.app.eft.billpay.adapter.BillPayTransactionAdapter;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayActivityTransactionDetailDO;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDetail;
import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayModifyPaymentDO;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.logging.USAATagManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the service delegate, so each request sent from here with this as delegate reports
 * back to onResponse or onErrorResponse on this same instance.
 */
public class PayBillsTransactionDetailsFragment extends Fragment implements
		IClientServicesDelegate {
	private Button cancelButton;
	private Button doneButton;
	private TextView saveButton;
	private Button modifyPaymentButton;
	private Button paymentInquiryButton;
	private ClientServicesInvoker invoker;
	private ProgressBar progressBar;
	private BillPayTransactionAdapter adapter;
	private String paymentKey;
	private String paymentIndex;
	private BillPayActivityTransactionDetailDO transactionDetails;
	/**
	 * Static, so it is shared by all instances and reassigned by whichever instance last ran
	 * onCreateView; the static bitmap method reads the static view fields declared here.
	 */
	private static TextView headerTextView = null;
	private static View separatorView = null;
	private ImageView backgroundImageView = null;
	private TextView headerDateTextView = null;
	/**
	 * True when the fragment is nested inside a parent fragment, as set in onCreateView; it picks
	 * between the tablet and phone header layouts.
	 */
	boolean isTablet = false;
	/**
	 * Set by updateTransactionDetails when the requested key and index match the cached details,
	 * letting onActivityCreated redraw from cache instead of fetching again.
	 */
	private boolean isSamePayee = false;
	/**
	 * Empty by default; it is added to request parameters only when non-empty.
	 */
	private String delegatorKey = "";
	private static ListView listView;
	private View footerView;
	private static View view;
	private static LinearLayout headerView;
	private PayBillsTransactionDetailsCallback callback;
	/**
	 * True while the cancel confirmation is open; saved with the instance state so the dialog is
	 * shown again after the fragment is recreated.
	 */
	private boolean cancelPaymentButtonClicked = false;

	/**
	 * Stores the keys under the same bundle names that onActivityCreated reads and
	 * onSaveInstanceState writes, so arguments and saved state share one naming scheme.
	 */
	public static PayBillsTransactionDetailsFragment newInstance(
			String paymentKey, String paymentIndex) {

		PayBillsTransactionDetailsFragment f = new PayBillsTransactionDetailsFragment();
		Bundle args = new Bundle();

		args.putString("PaymentKeyKey", paymentKey);
		args.putString("PaymentIndex", paymentIndex);
		f.setArguments(args);
		return f;
	}

	public void setCallback(PayBillsTransactionDetailsCallback callback) {
		this.callback = callback;
	}

	public void setDelegatorKey(String delegatorKey) {
		this.delegatorKey = delegatorKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent and kept in the static view field, so the static bitmap method
		// can find the header and separator later.
		view = inflater.inflate(R.layout.billpaydetailfragment, null);
		backgroundImageView = (ImageView) view
				.findViewById(R.id.billPayTransactionDetailFragmentBackgroundImage);
		headerTextView = (TextView) view
				.findViewById(R.id.headerTransactionDetailsDate);
		separatorView = view.findViewById(R.id.headerTransactionDetailsSeparateLine);
		doneButton = (Button) view
				.findViewById(R.id.billPayTransactionDetailsDoneButton);
		headerView = (LinearLayout) view.findViewById(R.id.paybills_header_view);

		// Tablet mode is inferred only from nesting. In tablet mode the background image shows
		// until details load. On phone the date header and separator show at once, and the date
		// TextView is looked up, so headerDateTextView stays null in tablet mode.
		Fragment f = this.getParentFragment();
		if (f != null) {
			isTablet = true;
		} else {
			isTablet = false;
		}
		if (isTablet) {
			backgroundImageView.setVisibility(View.VISIBLE);
		} else {
			headerTextView.setVisibility(View.VISIBLE);
			separatorView.setVisibility(View.VISIBLE);
			headerDateTextView = (TextView) view
					.findViewById(R.id.headerTransactionDetailsTextView);
		}

		listView = (ListView) view
				.findViewById(R.id.billpayPaymentDetailsListView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		return view;
	}

	/**
	 * Returns at once only when both key and index are empty. With the view created, it clears the
	 * adapter, the laid-out children and the footer first, then either keeps the cached details or
	 * stores the new keys and sends a request. Before the view exists it only records the keys,
	 * and no request is sent.
	 */
	public void updateTransactionDetails(String paymentKey, boolean reload,
			String delegatorKey, String paymentIndex) {
		this.delegatorKey = delegatorKey;
		if (TextUtils.isEmpty(paymentKey) && TextUtils.isEmpty(paymentIndex)) {
			return;
		}
		if (listView != null) {
			if (isTablet) {
				backgroundImageView.setVisibility(View.GONE);
				headerTextView.setVisibility(View.VISIBLE);
				separatorView.setVisibility(View.VISIBLE);
			}

			listView.setAdapter(null);
			listView.removeAllViewsInLayout();
			listView.removeFooterView(footerView);
			// The cache is kept only when reload is false, both the key and the index match, and
			// details are already held; for example, reload true always refetches.
			if (!reload
					&& paymentKey.equals(this.paymentKey)
					&& this.transactionDetails != null
					&& paymentIndex.equals(this.paymentIndex)) {
				isSamePayee = true;
			} else {
				isSamePayee = false;
				this.paymentKey = paymentKey;
				this.paymentIndex = paymentIndex;
				getPaymentDetail();
			}

		} else {
			this.paymentKey = paymentKey;
			this.paymentIndex = paymentIndex;
			isSamePayee = false;
			if (isTablet) {
				backgroundImageView.setVisibility(View.GONE);
				headerTextView.setVisibility(View.VISIBLE);
				separatorView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reopens the cancel confirmation first if it was showing when the state was saved.
		if (savedInstanceState != null
				&& savedInstanceState
						.getBoolean("KEY_CANCEL_PAYMENT_STATE") == true) {
			displayCancelPaymentDialogBox();
		}
		// Saved details are redrawn without a network call. Otherwise the argument keys are used,
		// and updateTransactionDetails gets reload true so it always fetches unless isSamePayee
		// allows reuse.
		if (savedInstanceState != null
				&& savedInstanceState
						.get("DetailKey") != null) {
			if (isTablet) {
				backgroundImageView.setVisibility(View.GONE);
				headerTextView.setVisibility(View.VISIBLE);
				separatorView.setVisibility(View.VISIBLE);
			}
			transactionDetails = (BillPayActivityTransactionDetailDO) savedInstanceState
					.get("DetailKey");
			paymentKey = (String) savedInstanceState.get("PaymentKeyKey");
			delegatorKey = savedInstanceState.getString("DelegatorKey");
			paymentIndex = savedInstanceState.getString("PaymentIndex");
			cancelPaymentButtonClicked = savedInstanceState
					.getBoolean("KEY_CANCEL_PAYMENT_STATE");
			processBillPayPaymentDetailResponse(null, transactionDetails);

		} else if (getArguments() != null
				&& (getArguments().getString("PaymentKeyKey") != null || getArguments()
						.getString("PaymentIndex") != null)) {
			if (isSamePayee && transactionDetails != null) {
				if (isTablet) {
					backgroundImageView.setVisibility(View.GONE);
					headerTextView.setVisibility(View.VISIBLE);
					separatorView.setVisibility(View.VISIBLE);
				}
				processBillPayPaymentDetailResponse(null, transactionDetails);
			} else {
				updateTransactionDetails(
						getArguments().getString("PaymentKeyKey"), true,
						delegatorKey, getArguments().getString("PaymentIndex"));
			}

		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Shows the progress bar and sends the detail request. onResponse recognises the reply by its
	 * BillPayActivityTransactionDetailDO type and renders it.
	 */
	public void getPaymentDetail() {
		progressBar.setVisibility(View.VISIBLE);
		invoker = ClientServicesInvoker.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("paymentkey", paymentKey);
		params.put("paymentIndex", paymentIndex);
		if (!TextUtils.isEmpty(delegatorKey)) {
			params.put("delegatorKey", delegatorKey);
		}

		USAAServiceRequest request = USAAServiceRequest
				.createServiceRequest(
						"/inet/ent_multipay_wicket/BillPayService",
						"getPaymentDetail",
						"3", params,
						BillPayActivityTransactionDetailDO.class);

		invoker.processRequestAsynchronously(request, this);
	}

	/**
	 * The reply is typed as String, so onResponse identifies it by the operation name
	 * cancelPayment rather than by the type of the response object.
	 */
	private void cancelPayment() {
		if (invoker == null) {
			invoker = ClientServicesInvoker.getInstance();
		}
		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("paymentkey", paymentKey);
		params.put("paymentIndex", paymentIndex);
		if (!TextUtils.isEmpty(delegatorKey)) {
			params.put("delegatorKey", delegatorKey);
		}

		USAAServiceRequest request = USAAServiceRequest
				.createServiceRequest(
						"/inet/ent_multipay_wicket/BillPayService",
						"cancelPayment",
						"2", params,
						String.class);

		invoker.processRequestAsynchronously(request, this);
	}

	/**
	 * onResponse recognises the reply by the operation name getPaymentToModify and passes the
	 * BillPayModifyPaymentDO on to the modify screen.
	 */
	private void getPaymentToModify() {
		if (invoker == null) {
			invoker = ClientServicesInvoker.getInstance();
		}

		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("paymentkey", paymentKey);
		params.put("paymentIndex", paymentIndex);
		if (!TextUtils.isEmpty(delegatorKey)) {
			params.put("delegatorKey", delegatorKey);
		}

		USAAServiceRequest request = USAAServiceRequest
				.createServiceRequest(
						"/inet/ent_multipay_wicket/BillPayService",
						"getPaymentToModify",
						"2",
						params, BillPayModifyPaymentDO.class);

		invoker.processRequestAsynchronously(request, this);

	}

	// Process transaction detail information response and set content
	private void processBillPayPaymentDetailResponse(
			USAAServiceRequest request,
			BillPayActivityTransactionDetailDO serviceResponse) {

		// Skips all work when the fragment is detached, because the inflater, getString and the
		// adapter context all need the activity.
		if (getActivity() != null) {
			// Rows are appended in a fixed order: payee, policies, fees, confirmation number,
			// source account, amount, pay date on tablet only, then payer. Each row is skipped
			// when its fields are empty.
			ArrayList<BillPayDetail> billPayDetails = new ArrayList<BillPayDetail>();

			
			  // Every caller shown passes a non-null object. Caching it lets onSaveInstanceState
			  // parcel it and trackViewEvent read it.
			  transactionDetails = serviceResponse;
			  
			  LayoutInflater inflater = (LayoutInflater)
			  getActivity()
			  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  // Removing the previous footer keeps repeated loads from stacking several footers
			  // under the list.
			  if (null != footerView) {
				  listView.removeFooterView(footerView); 
			  }
			  
			  footerView = inflater.inflate(R.layout.billpaydetailfragmentfooterview,
							null);
					ShareView shareView = (ShareView) footerView.findViewById(R.id.paybillDetailShareView);
					shareView.invokeIsShareableRequest(getString(R.string.pay_bills_type));
								cancelButton = (Button) footerView
							.findViewById(R.id.billPayTransactionDetailsCancelButton);
					modifyPaymentButton = (Button) 
							footerView.findViewById(R.id.billPayTransactionDetailsModifyButton);
					paymentInquiryButton = (Button) 
							footerView.findViewById(R.id.billPayTransactionDetailsInquiryButton);
					View modifyDevider = footerView.findViewById(R.id.billPayTransactionDetailsModifyDividerView);
					View cancelDevider = footerView.findViewById(R.id.billPayTransactionDetailsCancelDividerView);
					View inquiryDevider = footerView.findViewById(R.id.billPayTransactionDetailsInquiryDividerView);
					// All actions and their dividers start hidden, and each is shown below only
					// when the details allow that action.
					cancelButton.setVisibility(View.GONE);
					modifyPaymentButton.setVisibility(View.GONE);
					paymentInquiryButton.setVisibility(View.GONE);
					modifyDevider.setVisibility(View.GONE);
					cancelDevider.setVisibility(View.GONE);
					inquiryDevider.setVisibility(View.GONE);
					
					// The footer is added before the adapter is set at the end of this method, so
					// it appears under the rows.
					listView.addFooterView(footerView);

					if (transactionDetails.isCancelable() == true) {
						cancelButton.setVisibility(View.VISIBLE);
						cancelDevider.setVisibility(View.VISIBLE);
						// All three actions are disabled so a second action cannot start while the
						// confirmation or request is pending. They are re-enabled by No, by
						// dismissing the dialog, by a failed response or by an error.
						cancelButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								cancelPaymentButtonClicked = true;
								if (cancelButton != null) {
									cancelButton.setEnabled(false);
								}
								if (modifyPaymentButton != null) {
									modifyPaymentButton.setEnabled(false);
								}
								if (paymentInquiryButton != null) {
									paymentInquiryButton.setEnabled(false);
								}

								displayCancelPaymentDialogBox();

							}
						});
					}

					// Phone only: Done finishes the host activity, and the payment date goes into
					// the header instead of becoming a list row.
					if (!isTablet) {
						doneButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								doneButton.setEnabled(false);
								getActivity().finish();
							}
						});
						headerDateTextView.setText(transactionDetails
								.getPaymentDate());
					}
					
					saveButton = (TextView) 
							footerView.findViewById(R.id.billPayTransactionDetailsSaveButton);
					if (saveButton != null) {
						saveButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
						// Resize share image to fit table cell
						int drawableSize = (int) (saveButton
								.getLineHeight() * 1.2);
						Drawable shareArrow = ShareUtil
								.scaleDrawable(
										drawableSize,
										android.R.drawable.ic_menu_share,
										getActivity());
						saveButton.setCompoundDrawablesWithIntrinsicBounds(
								null, null, shareArrow,
								null);

						// Records which action buttons were visible, hides every control, renders
						// the list to a bitmap and shares it, then restores the controls. The
						// local paymentInquiryButton looked up from the root view shadows the
						// field of the same name.
						saveButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										View bottomDevider = view
								.findViewById(R.id.billPayTransactionDetailsBottomDividerView);
						Button paymentInquiryButton = (Button) view
								.findViewById(R.id.billPayTransactionDetailsInquiryButton);
						// VISIBLE is the fallback recorded for a button that is null.
						int cancelState = View.VISIBLE;
						int modifyState = View.VISIBLE;
						int inquiryState = View.VISIBLE;
						if (cancelButton != null) {
							cancelState = cancelButton.getVisibility();
						}
						if (modifyPaymentButton != null) {
							modifyState = modifyPaymentButton.getVisibility();
						}
						if (paymentInquiryButton != null) {
							inquiryState = paymentInquiryButton
									.getVisibility();
						}
						if (!isTablet) {
							if (bottomDevider != null) {
								bottomDevider.setVisibility(View.GONE);
							}
							if (PayBillsTransactionDetailsFragment.this.doneButton != null) {
								PayBillsTransactionDetailsFragment.this.doneButton
										.setVisibility(View.GONE);
							}
						}
						if (shareView != null) {
							shareView.setVisibility(View.GONE);
						}
						if (saveButton != null) {
							saveButton.setVisibility(View.GONE);
						}
						if (cancelButton != null) {
							cancelButton
									.setVisibility(View.GONE);
						}
						if (modifyPaymentButton != null) {
							modifyPaymentButton.setVisibility(View.GONE);
						}
						if (paymentInquiryButton != null) {
							paymentInquiryButton.setVisibility(View.GONE);
						}

							// The catch takes every Exception, so the restore steps below run
							// whether sharing succeeds or fails; a null file only shows a toast.
							try {
								Bitmap BillPayBitmap = getWholeListViewItemsToBitmap(isTablet);

								File file = ShareUtil.savebitmap(
										BillPayBitmap,
										"USAA_RECEIPT_SHARE.PNG");

								if (file != null) {
									// FileProvider turns the saved file into a content Uri under
									// this authority so another app can read the image.
									Uri u = FileProvider.getUriForFile(getActivity(), "com.callenix.mobile.android.provider.SharedFiles", file);
									//add click trail
		  	     							ClickTrail.getInstance(R.string.clicktrails_section_EFT_eftxmlname,
		  	     									R.string.clicktrails_page_payBillsConfirmation_eftxmlname)
		  	     							.logClicktrail("payBillsConfirmationSaved",
		  	     									"EFT", "payBillsConfirmationScreen");
										ShareUtil.shareImage(u,
												getActivity());
								} else {
									DialogHelper
											.showToastMessage("Unable to save image to external storage");
								}
							} catch (Exception ex) {
								Logger.eml(
										"Error sharing Bill Pay receipt",
										ex);
								DialogHelper
										.showToastMessage("An error occurred, please try again later");
							}

							// The share and save controls always become visible again, while
							// cancel, modify and inquiry return to the visibility recorded before
							// the capture.
							if (!isTablet) {
								if (bottomDevider != null) {
									bottomDevider
											.setVisibility(View.VISIBLE);
								}
								if (PayBillsTransactionDetailsFragment.this.doneButton != null) {
									PayBillsTransactionDetailsFragment.this.doneButton
											.setVisibility(View.VISIBLE);
								}
							}
							if (shareView != null) {
								shareView.setVisibility(View.VISIBLE);
							}
							if (saveButton != null) {
								saveButton.setVisibility(View.VISIBLE);
							}
							if (cancelButton != null) {
								cancelButton.setVisibility(cancelState);
							}
							if (modifyPaymentButton != null) {
								modifyPaymentButton
										.setVisibility(modifyState);
							}
							if (paymentInquiryButton != null) {
								paymentInquiryButton
										.setVisibility(inquiryState);
							}
							
					}});

			}

			// Add a row for the payee if either the name or the account number is populated
			if (!StringFunctions.isNullOrEmpty(transactionDetails.getPayeeName())
							|| !StringFunctions
									.isNullOrEmpty(transactionDetails
											.getPayeeAccountnumber())) {
						BillPayDetail payeeDetail = new BillPayDetail(
								"Bill",
								transactionDetails.getPayeeName(),
								transactionDetails.getPayeeAccountnumber());
						billPayDetails.add(payeeDetail);
					}

			// Adds one row per policy with its name and amount; a null or empty array adds none.
			if (transactionDetails.getPolicyList() != null
					&& transactionDetails.getPolicyList().length > 0) {
				for (int i = 0; i < transactionDetails.getPolicyList().length; i++) {
					BillPayDetail policyDetail = new BillPayDetail(
							transactionDetails.getPolicyList()[i]
									.getPolicyName(),
							transactionDetails.getPolicyList()[i]
									.getPolicyAmount(), "", "");
					billPayDetails.add(policyDetail);
				}
			}
			if (!StringFunctions.isNullOrEmpty(transactionDetails.getTotalFeeAmount())) {
						// Add row for the total fee amount
						BillPayDetail feesDetail = new BillPayDetail("FEES",
								transactionDetails.getTotalFeeAmount(), "", "");
						billPayDetails.add(feesDetail);
			
			}

			// Modify disables all actions and requests the payment for editing. onResponse
			// re-enables them before opening the modify screen.
			if (transactionDetails.isCanModifyPayment() == true) {
						modifyPaymentButton.setVisibility(View.VISIBLE);
						modifyDevider.setVisibility(View.VISIBLE);
						modifyPaymentButton
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										if (cancelButton != null) {
											cancelButton.setEnabled(false);
										}
										if (modifyPaymentButton != null) {
											modifyPaymentButton
													.setEnabled(false);
										}
										if (paymentInquiryButton != null) {
											paymentInquiryButton
													.setEnabled(false);
										}

										getPaymentToModify();

									}
								});
			}
			// Inquiry opens WebActivity on the inquiry URL with a named client override; unlike
			// cancel and modify, it disables nothing.
			if (!StringFunctions.isNullOrEmpty(transactionDetails
					.getPmtInquiryURL())) {
						paymentInquiryButton.setVisibility(View.VISIBLE);
						inquiryDevider.setVisibility(View.VISIBLE);
						paymentInquiryButton
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										Intent myIntent = new Intent(getActivity()
												.getApplicationContext(),
												WebActivity.class);
										myIntent.putExtra("webClientOverride",
												"WebViewClientPayBillsDetailsManage");
										myIntent.putExtra("Url",
												transactionDetails.getPmtInquiryURL());
										startActivity(myIntent);

									}
								});
			}
			if (!StringFunctions.isNullOrEmpty(transactionDetails
							.getConfirmationNumber())) {
						BillPayDetail confirmationNumDetail = new BillPayDetail(
								"Confirmation Number",
								transactionDetails.getConfirmationNumber());
						billPayDetails.add(confirmationNumDetail);
					}

				

			if (!StringFunctions.isNullOrEmpty(transactionDetails.getAccountNickName())
					|| !StringFunctions.isNullOrEmpty(transactionDetails.getAccountNumber())) {
						// Add a row for the account the payment is made from
						BillPayDetail accountDetail = new BillPayDetail(
								"From",
										transactionDetails.getAccountNickName(),
								transactionDetails.getAccountNumber());
						billPayDetails.add(accountDetail);

					}

			// A principal-only payment carries an extra note in the row's third value.
			if (!StringFunctions.isNullOrEmpty(transactionDetails.getAmount())) {
						if (transactionDetails.isPrincipalPayment()) {
							BillPayDetail amountDetail = new BillPayDetail("Amount",
									transactionDetails.getAmount(),
									"Principal-Only Payment");
							billPayDetails.add(amountDetail);
						} else {
							BillPayDetail amountDetail = new BillPayDetail("Amount",
									transactionDetails.getAmount());
							billPayDetails.add(amountDetail);
						}
					}
            
			// Only tablet shows the pay date as a row, since the phone shows it in the header
			// text.
			if(isTablet && !StringFunctions.isNullOrEmpty(transactionDetails.getPaymentDate())){
				BillPayDetail paymentDateDetail = new BillPayDetail(
						"Pay Date",
						transactionDetails.getPaymentDate());
				billPayDetails.add(paymentDateDetail);
			}
			// The message is prefixed, so a value of jointly becomes the row text Paid jointly.
			if (!StringFunctions.isNullOrEmpty(transactionDetails.getJAHmessage())) {
						BillPayDetail jahMessage = new BillPayDetail(
								"Payer",
								"Paid " + transactionDetails.getJAHmessage());
						billPayDetails.add(jahMessage);

					}
			
			// Setting the adapter last means the rows appear only after the footer and all
			// listeners are in place.
			adapter = new BillPayTransactionAdapter(getActivity()
					.getApplicationContext(), billPayDetails);
			listView.setAdapter(adapter);

			trackViewEvent();
		} // end if activity not null
	}

	/**
	 * Requires transactionDetails to be set, as it is when called at the end of rendering. A
	 * payment that can be neither cancelled nor modified is tracked as completed; any other is
	 * tracked as pending.
	 */
	public void trackViewEvent() {
		if (transactionDetails.isCancelable() == false
				&& transactionDetails.isCanModifyPayment() == false) {
			USAATagManager
					.getInstance()
					.trackCustomView(
							new PageTypeDO("mmv",
									"ent",
									"ent",
									"n_a",
									"n_a",
									"mmv_ent_wbp",
									"completed_payment_details"));
		} else {
			USAATagManager
					.getInstance()
					.trackCustomView(
							new PageTypeDO("mmv",
									"ent",
									"ent",
									"n_a",
									"n_a",
									"mmv_ent_wbp",
									"pending_payment_details"));
		}

	}

	/**
	 * On each resume, deletes any file with the receipt name in the app cache directory, so no
	 * earlier shared receipt remains there.
	 */
	public void onResume() {
		super.onResume();
		String filePath = getActivity().getCacheDir().toString();
		File file = new File(filePath, "USAA_RECEIPT_SHARE.PNG");
		if (file.exists()) {
			file.delete();
			file = new File(filePath, "USAA_RECEIPT_SHARE.PNG");
		}
	}
	
	

	/**
	 * Static, so it reads the static listView, view and headerView rather than instance state. It
	 * collects bitmaps for the header, the separator and each adapter row, sums their heights, and
	 * stacks them top to bottom on a white bitmap as wide as the list. For example, a 60 px
	 * header, a 2 px separator and five 80 px rows give a 462 px image.
	 */
	public static Bitmap getWholeListViewItemsToBitmap(boolean isTablet) {

		ListAdapter adapter = listView.getAdapter();
		int itemscount = adapter.getCount();
		int allitemsheight = 0;
		List<Bitmap> bmps = new ArrayList<Bitmap>();

		if (isTablet) {
			// Tablet captures only the date TextView; phone captures the whole header layout.
			TextView header = (TextView)view.findViewById(R.id.headerTransactionDetailsDate);
			if (header != null) {
				header.measure(MeasureSpec.makeMeasureSpec(header.getWidth(),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
				header.layout(0, 0, header.getMeasuredWidth(),
						header.getMeasuredHeight());
				header.setDrawingCacheEnabled(true);
				header.buildDrawingCache();
				bmps.add(header.getDrawingCache());
				allitemsheight += header.getMeasuredHeight();
			}
			
		} else {
		if (headerView != null) {
			// The width is fixed at the current width and the height left unspecified, so the
			// measured height is the full content height.
			headerView.measure(MeasureSpec.makeMeasureSpec(headerView
					.getWidth(), MeasureSpec.EXACTLY), MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView
					.getMeasuredHeight());
			headerView.setDrawingCacheEnabled(true);
			headerView.buildDrawingCache();
			bmps.add(headerView.getDrawingCache());
			allitemsheight += headerView.getMeasuredHeight();
		}
	}
		// Draws the separator onto its own bitmap at its laid-out size. This needs the separator
		// already laid out with non-zero size, since Bitmap.createBitmap rejects zero dimensions.
		View lineBreak = view.findViewById(R.id.headerTransactionDetailsSeparateLine);
		Bitmap returnedBitmap = Bitmap.createBitmap(lineBreak.getWidth(), 
			lineBreak.getHeight(), Bitmap.Config.ARGB_8888);                                  
		Canvas canvas = new Canvas(returnedBitmap); 
		Drawable bgDrawable =lineBreak.getBackground();
		if (bgDrawable!=null) 
		    bgDrawable.draw(canvas);
		else 
		    canvas.drawColor(Color.WHITE);
		lineBreak.draw(canvas);
		    bmps.add(returnedBitmap);
		allitemsheight += lineBreak.getMeasuredHeight();
		
		
	
	
		// After a footer is added, ListView.getAdapter returns a wrapping adapter whose count
		// includes the footer, so the footer, with its controls hidden, is captured as the last
		// row.
		for (int i = 0; i < itemscount; i++) {
			// A null convertView makes the adapter build a fresh view for every row, independent
			// of what is on screen.
			View childView = adapter.getView(i, null, listView);
			childView.measure(MeasureSpec.makeMeasureSpec(listView.getWidth(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));

			childView.layout(0, 0, childView.getMeasuredWidth(), childView
					.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bmps.add(childView.getDrawingCache());
			allitemsheight += childView.getMeasuredHeight();
		}

		Bitmap bigbitmap = Bitmap.createBitmap(listView.getWidth(),
				allitemsheight, Bitmap.Config.ARGB_8888);
		Canvas bigcanvas = new Canvas(bigbitmap);

		Paint paint = new Paint();
		int iHeight = 0;
		bigcanvas.drawColor(Color.WHITE);

		// Each bitmap is drawn at the running height of those above it, for example at y 0, 60,
		// 62, 142 and so on.
		for (int i = 0; i < bmps.size(); i++) {
			Bitmap bmp = bmps.get(i);
			bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
			iHeight += bmp.getHeight();

		}

		return bigbitmap;
	}

	/**
	 * Hides the progress bar first. A null response shows a toast and closes the activity. The
	 * first display message, if present, is used as the toast text; otherwise a default text is
	 * used.
	 */
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse serviceResponse) {
		progressBar.setVisibility(View.GONE);
		if (serviceResponse == null) {
			DialogHelper.showToastMessage("Request Failed...");
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else {
			boolean showToast = false;
			String toastMessage = null;
			if (serviceResponse.getDisplayMessages() != null
					&& serviceResponse.getDisplayMessages().length > 0) {
				toastMessage = serviceResponse.getDisplayMessages()[0]
						.getMsgText();
				showToast = true;
			}
			if (toastMessage == null) {
				toastMessage = "Request Failed. Please try again later.";
			}

			// Success is dispatched by response type for details, then by operation name for
			// cancel and modify. Any display message is shown as a toast after the dispatch.
			if (serviceResponse != null && serviceResponse.isSuccessful() == true) {
				if (serviceResponse.getResponseObject() instanceof BillPayActivityTransactionDetailDO) {
					processBillPayPaymentDetailResponse(request,
							(BillPayActivityTransactionDetailDO) serviceResponse
									.getResponseObject());
				} else if (request.getOperationName().equals(
						"cancelPayment")) {
					
					if (getActivity() != null) {

						// Dismisses the confirmation dialog, found by its tag, before telling the
						// callback that the payment was cancelled.
						DialogFragment df = (DialogFragment) getActivity()
								.getSupportFragmentManager().findFragmentByTag(
										"DialogFragment");
						if (df != null) {
							df.dismiss();
						}
					}
					if(callback != null){
						callback.paymentCancelled();
					}
					
					


				} else if (request
						.getOperationName()
						.equals("getPaymentToModify")) {
					// The actions are re-enabled before leaving, so they work again when the user
					// returns from the modify screen.
					if (cancelButton != null) {
						cancelButton.setEnabled(true);
					}

					if (modifyPaymentButton != null) {
						modifyPaymentButton.setEnabled(true);
					}
					if (paymentInquiryButton != null) {
						paymentInquiryButton.setEnabled(true);
					}

					if (getActivity() == null) {
						return;
					}
					Intent modifyIntent = new Intent(getActivity(),
							PayBillsDetailsModifyPayActivity.class);
					modifyIntent.putExtra("IsModifyPayment",
							true);
					modifyIntent.putExtra("DelegatorKey",
							delegatorKey);
					modifyIntent.putExtra("payeekey",
							paymentKey);
					modifyIntent.putExtra("paymentIndex",
							paymentIndex);
					modifyIntent.putExtra("ResponseTS",
							serviceResponse.getResponseTS());

					BillPayModifyPaymentDO modifyPayResponse = (BillPayModifyPaymentDO) serviceResponse
							.getResponseObject();

					modifyIntent.putExtra(
							"ModifyPaymentDetails",
							modifyPayResponse);

					if (getActivity() != null) {

						DialogFragment df = (DialogFragment) getActivity()
								.getSupportFragmentManager().findFragmentByTag(
										"DialogFragment");
						if (df != null) {
							df.dismiss();
						}
					}
					// Started through the activity, so the result for request code 1 goes to the
					// activity's onActivityResult rather than to this fragment.
					getActivity().startActivityForResult(modifyIntent, 1);

				} 
				if (showToast) {
					DialogHelper.showToastMessage(toastMessage);		
				}
			}
			
			else if (serviceResponse != null
					&& serviceResponse.isFailed() == true) {
				// On failure the message is shown and the actions are re-enabled. A response that
				// is neither successful nor failed only hides the progress bar.
				DialogHelper.showToastMessage(toastMessage);
				if (cancelButton != null) {
					cancelButton.setEnabled(true);
				}
				if (modifyPaymentButton != null) {
					modifyPaymentButton.setEnabled(true);
				}
				if (paymentInquiryButton != null) {
					paymentInquiryButton.setEnabled(true);
				}

			} 
		}

	}

	/**
	 * If the exception message contains the authentication-cancelled reason, the activity closes
	 * at once. Otherwise an alert is shown whose button closes it, but only while the activity is
	 * alive and not finishing. Either way, progress is then hidden and the actions are re-enabled.
	 */
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException serviceException) {

		// The authentication was cancelled, so the activity is closed.
		if (null != serviceException && serviceException.getMessage() != null
				&& serviceException.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
			Logger
					.i("Authenication Event Cancelled: {}",
							AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED
									.toString());
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else {
			if (getActivity() != null && !getActivity().isFinishing()) {
				DialogHelper.showAlertDialog(getActivity(),
						"",
						"Response failed. Please check your connection.",
						-1, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (getActivity() != null) {
									getActivity().finish();
								}

							}
						});

			}
		}

		progressBar.setVisibility(View.GONE);

		if (cancelButton != null) {
			cancelButton.setEnabled(true);
		}

		if (modifyPaymentButton != null) {
			modifyPaymentButton.setEnabled(true);
		}
		if (paymentInquiryButton != null) {
			paymentInquiryButton.setEnabled(true);
		}

	}

	/**
	 * The keys written here are the ones onActivityCreated reads back. Parceling the details lets
	 * recreation redraw them without a request; a null key is simply not written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (transactionDetails != null) {
			outState.putParcelable("DetailKey",
					transactionDetails);
		}

		if (paymentKey != null) {
			outState.putString("PaymentKeyKey", paymentKey);
		}
		outState.putString("DelegatorKey", delegatorKey);
		outState.putBoolean("KEY_CANCEL_PAYMENT_STATE",
				cancelPaymentButtonClicked);
		if (paymentIndex != null) {
			outState.putString("PaymentIndex", paymentIndex);
		}
	}

	/**
	 * Clears the list and footer the same way updateTransactionDetails does, but sends no request.
	 */
	public void clearView() {
		if (isTablet) {
			backgroundImageView.setVisibility(View.GONE);
			headerTextView.setVisibility(View.VISIBLE);
			separatorView.setVisibility(View.VISIBLE);
		}
		
		if (listView != null) {
			listView.setAdapter(null);
			listView.removeAllViewsInLayout();
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * All three outcomes clear the pending flag, so a later state restore will not reopen the
	 * dialog. Yes sends the cancel request and leaves the actions disabled until a reply arrives.
	 * No and dismissing the dialog re-enable the actions.
	 */
	public void displayCancelPaymentDialogBox() {
		DialogHelper.showGenericChoiceDialog(getActivity(), "",
				"Cancel Payment?",
				-1, "Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cancelPaymentButtonClicked = false;
						cancelPayment();
					}
				}, "No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cancelPaymentButtonClicked = false;
						dialog.dismiss();
						cancelButton.setEnabled(true);
						if (modifyPaymentButton != null) {
							modifyPaymentButton.setEnabled(true);
						}
						if (paymentInquiryButton != null) {
							paymentInquiryButton.setEnabled(true);
						}
					}
				}, new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						cancelPaymentButtonClicked = false;
						if (cancelButton != null) {
							cancelButton.setEnabled(true);
						}
						if (modifyPaymentButton != null) {
							modifyPaymentButton.setEnabled(true);
						}
						if (paymentInquiryButton != null) {
							paymentInquiryButton.setEnabled(true);
						}
					}
				});

	}

}
