/*
 * Shows the details of one used vehicle and offers follow-up actions on it: contacting dealers,
 * applying for a loan, an insurance quote, a loan calculator, sharing an email snapshot, and
 * condition, history-report and price-chart screens. The "FlowType" extra chooses where the data
 * comes from. "SearchFlow" starts an asynchronous service call whose result arrives in
 * processResponse; any other flow rebuilds the vehicle from a saved lead carried in the intent.
 * Both paths fill the vehicle, location, rate and loan-detail fields and then call
 * setUsedVehicleData to populate the views. The click listeners registered in
 * prepareVehicleDetails read those fields only when tapped. The photo is downloaded on a
 * background thread and handed back through imageHandler, and the back key first closes the
 * more-details panel before leaving.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.AutoCircleFindActivity;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetSavedLeadsList_ResponseListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUSAAInterestRate_FixedRateDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_LocationInfo;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_MemberDataDo;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_VehicleInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_USAAVehicleInfoDO;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorSelectActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This is an Activity class that populates details for a used car
 */

public class CarBuyingUsedVehicleDetailsActivity extends CarBuyingBaseActivity
{
	/**
	 * Tag passed to Logger.v for the insurance URL and preapproval log lines.
	 */
	private final String CLASS_NAME = "CarBuyingUsedVehicleDetailsActivity";
	/**
	 * Set to this activity in onCreate; imageHandler uses it to load the placeholder drawable.
	 */
	private Context context = null;
	/**
	 * Value of the "FlowType" extra. "SearchFlow" selects the service-call path, and an empty
	 * value selects the saved-lead path.
	 */
	private String flowType = null;
	/**
	 * Interest rate for a 60-month term, taken from the service response's fixed rates or from the
	 * "USAAInterestRates" extra. It is forwarded to dealer selection and to the loan calculator,
	 * which pairs it with a 5-year term.
	 */
	private String interestRate_60Months = null;
	private ImageView vehicleImageView = null;
	private TextView bodyTypeText = null;
	private TextView exteriorColorText = null;
	private TextView engineSizeText = null;
	private TextView transmissionText = null;
	private TextView fuelTypeText = null;
	private TextView vinText = null;
	private TextView locationText = null;
	private TextView militaryBaseText = null;
	private TextView dayMarketText = null;
	private TextView vehicleNameText = null;
	private TextView vehicleRateText = null;
	private TextView vehicleColorText = null;
	private TextView vehicleMilesText = null;
	private TextView discountText = null;
	private TextView sellerCommentsText = null;
	private TextView installedOptionsText = null;
	private LinearLayout detailsLayoutTable = null;
	private LinearLayout moreOptionsLayoutTable = null;
	private LinearLayout moreDetailsLayoutTable = null;
	private LinearLayout moreDetailsLayout = null;
	private LinearLayout applyForALoanLayout = null;
	private LinearLayout insuranceQuoteLayout = null;
	private LinearLayout shareVehicleDetailsLayout = null;
	private LinearLayout loanCalculator = null;
	private LinearLayout startNewSearchLayout = null;
	private LinearLayout termsAndConditions = null;
	private LinearLayout privateSellerLayout = null;
	private LinearLayout certifiedDealerLayout = null;
	private LinearLayout certifiedPreOwnedLayout = null;
	private LinearLayout discountLayout = null;
	private LinearLayout carfaxReportLayout = null;
	private LinearLayout clearbookChartLayout = null;
	private LinearLayout militaryBaseLayout = null;
	private LinearLayout conditionReportsLayout = null;
	private LinearLayout exteriorConditionReport = null;
	private LinearLayout interiorConditionReport = null;
	private LinearLayout mechanicalConditionReport = null;
	private LinearLayout ownerInformationReport = null;
	private Button photosButton = null;
	private Button contactSellerButton = null;
	private Button applyForALoanButton = null;
	/**
	 * Vehicle being shown. It stays null until the saved lead is rebuilt or processResponse runs,
	 * and every click listener reads it at tap time.
	 */
	private GetUsedVehicle_VehicleInfoDO usedVehicleData = null;
	/**
	 * Location taken from the vehicle; setUsedVehicleData builds the "City, State" text from it.
	 */
	private GetUsedVehicle_LocationInfo usedVehicleLocation = null;
	/**
	 * Carries the loan URL, quote URL, active-policy flag and preapproval flag. setUsedVehicleData
	 * and applyForLoanActivity read it directly, so it must be assigned before they run.
	 */
	private VehicleInformation_USAAVehicleInfoDO usaaLoanDetails = null;
	/**
	 * Phone and email from the search response; never assigned in the saved-lead flow, and when
	 * null the contact request omits both.
	 */
	private GetUsedVehicle_MemberDataDo memberdata = null;
	/**
	 * True while the more-details panel replaces the main tables; onKeyDown reads it to decide
	 * whether back closes the panel or the screen.
	 */
	private boolean moreDetailsDisplayed = false;
	
	/**
	 * Converts the passed in view to a bitmap.
	 * @param view
	 * @return A Bitmap containing contents of the given view that matches the total height and width values.
	 */
	public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
      // The bitmap takes the caller's size rather than the view's own size, so anything of the
      // view below totalHeight is clipped. The share handler relies on this to capture only the
      // top sections.
      Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(returnedBitmap);
      
      // The background is painted first so the snapshot is not transparent; views without a
      // background get a white fill instead.
      Drawable bgDrawable =view.getBackground();
      if (bgDrawable!=null) 
          bgDrawable.draw(canvas);
      else 
          canvas.drawColor(Color.WHITE);
      // Renders the view and all its children onto the same canvas from the view's top-left
      // corner.
      view.draw(canvas);
      return returnedBitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this;
		this.setTitle(R.string.usedCarDetailsTitle);
		setContentView(R.layout.car_buying_view_used_car_details);
		
		// The services table starts hidden; prepareVehicleDetails later reveals only the
		// share-details part of it.
		findViewById(R.id.detailsServicesLayoutTable).setVisibility(View.GONE);

		//get references to layouts etc
		this.detailsLayoutTable = (LinearLayout) this.findViewById(R.id.detailsLayoutTable);
		this.moreOptionsLayoutTable = (LinearLayout) this.findViewById(R.id.moreOptionsLayoutTable);
		this.applyForALoanLayout = (LinearLayout) this.findViewById(R.id.applyForALoanLayout);
		this.insuranceQuoteLayout = (LinearLayout) this.findViewById(R.id.insuranceQuoteLayout);
		this.shareVehicleDetailsLayout = (LinearLayout) this.findViewById(R.id.shareVehicleDetailsLayout);
		this.loanCalculator = (LinearLayout) this.findViewById(R.id.loanCalculatorLayout);
		this.startNewSearchLayout = (LinearLayout) this.findViewById(R.id.startNewSearchLayout);
		this.termsAndConditions = (LinearLayout) this.findViewById(R.id.termsAndConditionsLayout);
		this.privateSellerLayout = (LinearLayout) this.findViewById(R.id.privateSellerIndicatorLayout);
		this.certifiedDealerLayout = (LinearLayout) this.findViewById(R.id.certifiedDealerIndicatorLayout);
		this.certifiedPreOwnedLayout = (LinearLayout) this.findViewById(R.id.certifiedPreOwnedIndicatorLayout);
		this.discountLayout = (LinearLayout) this.findViewById(R.id.discountLayout);
		this.carfaxReportLayout = (LinearLayout) this.findViewById(R.id.carfaxReportLayout);
		this.clearbookChartLayout = (LinearLayout) this.findViewById(R.id.clearbookChartLayout);
		this.militaryBaseLayout  = (LinearLayout) this.findViewById(R.id.militaryBaseLayout);
		this.photosButton = (Button) this.findViewById(R.id.photosButton);
		this.contactSellerButton = (Button) this.findViewById(R.id.contactSellerButton);
		this.applyForALoanButton = (Button) this.findViewById(R.id.applyForALoanButton);
		this.vehicleNameText = ((TextView) this.findViewById(R.id.vehicleNameText));
		this.vehicleRateText = ((TextView) this.findViewById(R.id.vehicleRateText));
		this.vehicleColorText = ((TextView) this.findViewById(R.id.vehicleColorText));
		this.vehicleMilesText = (TextView) this.findViewById(R.id.vehicleMilesText);
		this.bodyTypeText = (TextView) this.findViewById(R.id.bodyTypeText);
		this.exteriorColorText = (TextView) this.findViewById(R.id.exteriorColorText);
		this.engineSizeText = (TextView) this.findViewById(R.id.engineSizeText);
		this.transmissionText = (TextView) this.findViewById(R.id.transmissionText);
		this.fuelTypeText = (TextView) this.findViewById(R.id.fuelTypeText);
		this.vinText = (TextView) this.findViewById(R.id.vinText);
		this.locationText = (TextView) this.findViewById(R.id.locationText);
		this.discountText = (TextView) this.findViewById(R.id.discountText);
		this.militaryBaseText = (TextView) this.findViewById(R.id.militaryBaseText);
		this.dayMarketText = (TextView) this.findViewById(R.id.dayMarketText);
		this.moreDetailsLayoutTable = (LinearLayout) this.findViewById(R.id.moreDetailsLayoutTable);
		this.moreDetailsLayout = (LinearLayout) this.findViewById(R.id.moreDetailsLayout);
		this.conditionReportsLayout = (LinearLayout) this.findViewById(R.id.conditionReportsLayout);
		this.exteriorConditionReport = (LinearLayout) this.findViewById(R.id.exteriorConditionReport);
		this.interiorConditionReport = (LinearLayout) this.findViewById(R.id.interiorConditionReport);
		this.mechanicalConditionReport = (LinearLayout) this.findViewById(R.id.mechanicalConditionReport);
		this.ownerInformationReport = (LinearLayout) this.findViewById(R.id.ownerInformationReport);
		this.sellerCommentsText = ((TextView)this.findViewById(R.id.sellerCommentsText));
		this.installedOptionsText = ((TextView)this.findViewById(R.id.installedOptionsText));
		this.vehicleImageView = ((ImageView)this.findViewById(R.id.vehicleImageView));

		// get flow type
		this.flowType = getIntent().getStringExtra("FlowType");

		// Details are prepared only when no flow type was passed or the logged-on UI should be
		// shown. Otherwise onCreate itself neither loads data nor registers any listener.
		if (StringFunctions.isNullOrEmpty(this.flowType) || AuthenticationManager.getInstance().shouldShowLoggedOnUI() )
		{
			this.prepareVehicleDetails();
		}
	}

	/**
	 * Prepares vehicle details screen
	 */
	private void prepareVehicleDetails()
	{
		// Only the exact value "SearchFlow" takes the service path; any other value, including
		// none, takes the saved-lead path below.
		if (!StringFunctions.isNullOrEmpty(this.flowType) && "SearchFlow".equals(this.flowType))
		{
			// The request is asynchronous, so usedVehicleData is still null on return. The contact
			// listener below reads it at tap time, after processResponse has filled it.
			this.getUsedVehicleDetails();

			this.contactSellerButton.setVisibility(View.VISIBLE);
			this.contactSellerButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Devices without Google APIs get an explanatory dialog instead of the dealer
					// selection screen.
					if (!DeviceProperties.hasGoogleApis())
					{
						showMissingGoogleApisDialog();
						
					}
					else
					{
						// Builds the string map sent to SelectDealersActivity. Make, model, year,
						// trim, seller type and dealer id are replaced by "" when null or empty,
						// so those keys never carry null. Price, item id and VIN are put exactly
						// as returned.
						HashMap<String, String> vehicleInfo = new HashMap<String, String>();
		                vehicleInfo.put("TotalTargetPrice", usedVehicleData.getPrice());
		                vehicleInfo.put("ItemID", usedVehicleData.getItem_id());
		                vehicleInfo.put("vin", usedVehicleData.getVin());
		                if( StringFunctions.isNullOrEmpty(CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getDealer().getId()) )
		                {
			                vehicleInfo.put("dealerID", "");	
		                }
		                else
		                {
			                vehicleInfo.put("dealerID", CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getDealer().getId());
		                }
		                if( StringFunctions.isNullOrEmpty(CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getMake()) )
		                {
			                vehicleInfo.put("MakeName", "");	
		                }
		                else
		                {
			                vehicleInfo.put("MakeName", CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getMake());
		                }
		                if( StringFunctions.isNullOrEmpty(CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getModel()) )
		                {
			                vehicleInfo.put("ModelName", "");	
		                }
		                else
		                {
			                vehicleInfo.put("ModelName", CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getModel());
		                }
		                if( StringFunctions.isNullOrEmpty(CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getYear()) )
		                {
			                vehicleInfo.put("Year", "");	
		                }
		                else
		                {
			                vehicleInfo.put("Year", CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getYear());
		                }
		                if( StringFunctions.isNullOrEmpty(CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getTrim()) )
		                {
			                vehicleInfo.put("trimName", "");	
		                }
		                else
		                {
			                vehicleInfo.put("trimName", CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getTrim());
		                }
		                if( StringFunctions.isNullOrEmpty(CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getSeller_type()) )
		                {
			                vehicleInfo.put("SellerType", "");	
		                }
		                else
		                {
			                vehicleInfo.put("SellerType", CarBuyingUsedVehicleDetailsActivity.this.usedVehicleData.getSeller_type());
		                }
		                // Contact details are added only when the search response included member
		                // data; otherwise the map has no phone or email keys.
		                if( memberdata != null )
		                {
			                vehicleInfo.put("phone", CarBuyingUsedVehicleDetailsActivity.this.memberdata.getPhoneNumber());
			                vehicleInfo.put("email", CarBuyingUsedVehicleDetailsActivity.this.memberdata.getEmailAddress());
		                }
		                
		                // May be null when the response carried no fixed rates, since
		                // processResponse then leaves the field unchanged.
		                vehicleInfo.put("USAAInterestRates", interestRate_60Months);
		                // The map travels as a Serializable HashMap extra, alongside the loan
		                // details and a flow type of "UsedFindFlow" for the next screen.
		                Intent intent = new Intent(getApplicationContext(), SelectDealersActivity.class);
		                intent.putExtra("VehicleDetailObj", vehicleInfo);
		                intent.putExtra("LoanDetails", usaaLoanDetails);
		                intent.putExtra("FlowType", "UsedFindFlow");
			            startActivity(intent);
			    	}
	            }
	        });
		}
		else
		{
			// The saved-lead path starts with the contact button hidden; setUsedVehicleData shows
			// it again when the seller type is non-empty and not "Dealer".
			this.contactSellerButton.setVisibility(View.INVISIBLE);
			// The saved lead arrives as a Serializable extra under "SavedLead".
			GetSavedLeadsList_ResponseListDO savedLead = (GetSavedLeadsList_ResponseListDO) getIntent().getSerializableExtra("SavedLead");
			if (savedLead == null || savedLead.getVehicle() == null) {
				DialogHelper.showToastMessage("Error Retrieving Data");
				finish();
			}

			try {
				// Fills a fresh vehicle object from the saved lead, so both flows hand
				// setUsedVehicleData the same type.
				usedVehicleData = new GetUsedVehicle_VehicleInfoDO();
				usedVehicleData.setValues(savedLead);
	            usedVehicleLocation = usedVehicleData.getLocation();
	            // In this flow the rate and loan details come from intent extras rather than a
	            // service response.
	            interestRate_60Months = getIntent().getStringExtra("USAAInterestRates");
	            usaaLoanDetails = (VehicleInformation_USAAVehicleInfoDO)getIntent().getSerializableExtra("LoanDetails");
	            setUsedVehicleData();
			} catch (Exception e) {
				Logger.e("MobileUsedCarInfo MSI call exception");
				Logger.e(e);
				DialogHelper.showToastMessage("Error Retrieving Data");
				finish();
			}
		}

		// The button and the apply-for-a-loan row both lead to the same helper, so they behave
		// identically.
		this.applyForALoanButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				applyForLoanActivity();
			}
		});

		// The discount screen receives the discount amount and its explanatory note; the row is
		// visible only when setUsedVehicleData found a non-empty discount.
		this.discountLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), CarBuyingUsedVehicleDiscountActivity.class);
				intent.putExtra("MemberDiscount", usedVehicleData.getTc_member_discount());
				intent.putExtra("About Discount", usedVehicleData.getDiscount_note());
				startActivity(intent);
			}
		});

		// Opens the vehicle's report URL through the external-browser activity. setUsedVehicleData
		// shows this row only after checking that the URL is valid and the free-report flag is
		// "1".
		this.carfaxReportLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String url = usedVehicleData.getCarfax_url();
				Intent carFaxIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
				carFaxIntent.setData(Uri.parse(url));
				startActivity(carFaxIntent);
			}
		});

		this.clearbookChartLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passes the title as currently displayed, the mileage and the chart URL; the row
				// is shown only when the URL is valid and a trim id exists.
				Intent i = new Intent(getApplicationContext(), CarBuyingUsedVehicleClearBookSummaryChartActivity.class);
				i.putExtra("VehicleInfo", vehicleNameText.getText());
				i.putExtra("VehicleMiles", usedVehicleData.getMileage());
				i.putExtra("ClearBookSummaryChartURL", usedVehicleData.getClearbookChart_url());
				Logger.v("ClearBook Chart URL: " + usedVehicleData.getClearbookChart_url());
				startActivity(i);
			}
		});

		// Swaps tables inside this screen instead of starting another activity. The title changes,
		// and onKeyDown reverses both the title and the visibility when back is pressed.
		this.moreDetailsLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//log spotlight info for Selected event
				clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_More_Details_Selected", "Bank", "");

				moreDetailsDisplayed = true;
				CarBuyingUsedVehicleDetailsActivity.this.setTitle(R.string.carBuyingViewSimilarVehiclesTitle);
				detailsLayoutTable.setVisibility(View.GONE);
				moreOptionsLayoutTable.setVisibility(View.GONE);
				moreDetailsLayoutTable.setVisibility(View.VISIBLE);
			}
		});

		this.applyForALoanLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				applyForLoanActivity();
			}
		});

		this.insuranceQuoteLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//log spotlight info for Selected event
				clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_Insurance_Acquisition_Selected", "Bank", "");

				Intent i = new Intent(getApplicationContext(), WebActivity.class);
				String url;
				String vehicleMake = usedVehicleData.getMake(); 
				String vehicleBodyStyle = usedVehicleData.getBody_style();
				String vehicleModel = usedVehicleData.getModel(); 
				String vehicleYear = usedVehicleData.getYear();
				try {
					url = "&vehicleMake=" + URLEncoder.encode(vehicleMake,"UTF-8") + "&vehicleModel=" + URLEncoder.encode(vehicleModel,"UTF-8") + "&vehicleBodyStyle=" +URLEncoder.encode(vehicleBodyStyle,"UTF-8") + "&vehicleYear=" + URLEncoder.encode(vehicleYear,"UTF-8") ;
				}
				catch( Exception uee )
				{
					url = "";
				}
				url = usaaLoanDetails.getQuoteUrl();

				// vehicle details are only appended for members with an active auto policy
				if ( usaaLoanDetails!= null &&  Boolean.parseBoolean(usaaLoanDetails.getActiveautopolicy())) {
					try{
						 url = url + "&vehicleMake=" + URLEncoder.encode(usedVehicleData.getMake(),"UTF-8") + "&vehicleModel=" + URLEncoder.encode(usedVehicleData.getModel(),"UTF-8") + "&vehicleBodyStyle=" +URLEncoder.encode(usedVehicleData.getBody_style(),"UTF-8") + "&vehicleYear=" + URLEncoder.encode(usedVehicleData.getYear(),"UTF-8") ;
					}
					catch( Exception uee )
					{
					}	
				}
				
				Logger.v(CLASS_NAME, "url: " + url);
				i.putExtra("Url", url);
				startActivity(i);
			}
		});

		// The share row and its enclosing services container are made visible in both flows.
		this.findViewById(R.id.shareDetailsServiceLayout).setVisibility(View.VISIBLE);
		this.shareVehicleDetailsLayout.setVisibility(View.VISIBLE);
		this.shareVehicleDetailsLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try {
					DialogHelper.showToastMessage("Share Vehicle Details");

					//calculated composites view height
					findViewById(R.id.moreOptionsLayoutTable).setVisibility(View.GONE); //hide more options before composite
					// The snapshot height is the image/title section plus the details table, and
					// its width is the scroll view's width. For example, a 300-pixel image section
					// and a 900-pixel table give a 1200-pixel-tall image. The options table is
					// hidden only for the capture so it cannot draw into that area, then restored
					// at once. If either size is zero, Bitmap.createBitmap throws and the catch
					// below restores the table.
					ScrollView root = (ScrollView) findViewById(R.id.mainDetailVehicleDetailsScrollView);
					int computedHeight = findViewById(R.id.usedVehicleImagesTitleLayout).getHeight();
					computedHeight = computedHeight + findViewById(R.id.detailsLayoutTable).getHeight();
					Bitmap share_bitmap = getBitmapFromView(root,computedHeight,root.getWidth());
					findViewById(R.id.moreOptionsLayoutTable).setVisibility(View.VISIBLE);
					
					// savebitmap returns null when the file cannot be written; the user then gets
					// a toast instead of a share sheet.
					File file = savebitmap(share_bitmap);
					if( file != null ){
						// The attachment is referenced by a file: Uri pointing at the saved PNG.
						Uri u = Uri.fromFile(file);							
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/*");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this great deal I found with USAA AutoCircle!");
						sendIntent.putExtra(Intent.EXTRA_TEXT, "");
						sendIntent.putExtra(Intent.EXTRA_STREAM, u);
						// Request code 0; onActivityResult only delegates to the superclass, so
						// the chooser's result is not used.
						startActivityForResult(createEmailOnlyChooserIntent(sendIntent, "Share this vehicle..."), 0);
					}
					else {						
						DialogHelper.showToastMessage("Unable to save image to external storage");
					}
				}
				catch(Exception e ){
					// restore more options and tell the user sharing did not work
					Logger.e(e);
					// The exception may come after the options table was hidden, so it is shown
					// again here before the failure toast.
					findViewById(R.id.moreOptionsLayoutTable).setVisibility(View.VISIBLE);
					DialogHelper.showToastMessage("Unable to share vehicle details");
				}
			}
		});

		this.loanCalculator.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//log spotlight info for Selected event
				clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_Loan_Calculator_Selected", "Bank", "");

				Intent i = new Intent(getApplicationContext(), LoanCalculatorSelectActivity.class);
				// The loan amount is the price after removeNonNumericChars, paired with the
				// 60-month rate and a term of "5" years.
				i.putExtra("LoanAmount", StringFunctions.removeNonNumericChars(usedVehicleData.getPrice()));
				i.putExtra("InterestRate", interestRate_60Months);
				i.putExtra("LoanTermYears", "5");
				
				startActivity(i);
			}
		});

		this.startNewSearchLayout.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				//log spotlight info for Selected event
				clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_Start_A_New_Search", "Bank", "");

				Intent intent = new Intent(getApplicationContext(), AutoCircleFindActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing search screen in the task and
				// removes the activities above it, rather than stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			}
		});

		this.termsAndConditions.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//log spotlight info for Selected event
				clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_Terms_And_Conditions", "Bank", "");

				// The terms screen builds its own intent; only the title extra is added here.
				Intent intent = TermsAndConditionsActivity.getIntent(getApplicationContext());
				intent.putExtra("title", getString(R.string.autoCircleTermsTitle));

				startActivity(intent);
			}
		});
	}

	/**
	 * Method to create an 'email only' chooser intent, given an existing 'share content' intent
	 * 
	 * @param source An existing intent (typically a send/share intent)
	 * @param chooserTitle The title for the new chooser dialog
	 * @return The chooser intent, or original intent if no applications are available to handle the request
	 */
	public Intent createEmailOnlyChooserIntent(Intent source,
	        CharSequence chooserTitle) {
	    // Collects one copy of the share intent per app that handles a mailto SENDTO intent, each
	    // pinned to that app's package, so the chooser lists only email apps.
	    Stack<Intent> intents = new Stack<Intent>();
	    // This mailto intent is used only for the package-manager query; its recipient never
	    // reaches the shared intent.
	    Intent i = new Intent(Intent.ACTION_SENDTO,
	            Uri.fromParts("mailto", "info@domain.com", null));
	    List<ResolveInfo> activities = getPackageManager()
	            .queryIntentActivities(i, 0);

	    // Each copy keeps the source's action, type, subject and stream, and differs only in its
	    // target package.
	    for(ResolveInfo ri : activities) {
	        Intent target = new Intent(source);
	        target.setPackage(ri.activityInfo.packageName);
	        intents.add(target);
	    }

	    if(!intents.isEmpty()) {
	        // Stack.remove(0) takes the first intent added, not the top, so query order is kept.
	        // With three mail apps A, B and C, the chooser wraps A's copy and lists B and C as
	        // initial intents.
	        Intent chooserIntent = Intent.createChooser(intents.remove(0),
	                chooserTitle);
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
	                intents.toArray(new Parcelable[intents.size()]));

	        return chooserIntent;
	    } else {
	        // With no email app installed, the plain chooser over the source intent offers every
	        // app that accepts the share.
	        return Intent.createChooser(source, chooserTitle);
	    }
	}

	/**
	 * Method to ready the class for the Apply For A Loan activity.
	 */
	private void applyForLoanActivity()
	{
		// Logs the selection event before either branch, so it is recorded however the loan flow
		// opens.
		clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_Loan_Application_Selected", "Bank", "");

		// Devices older than Eclair get the native financing screen. Newer ones load the web loan
		// application from the loan details' URL, with the price appended as requestedAmount.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR)
		{
			Intent i = new Intent(getApplicationContext(), VehicleFinancingActivity.class);
			startActivity(i);
		}
		else
		{
			String url = usaaLoanDetails.getLoanUrl() + "&requestedAmount=" + StringFunctions.removeNonNumericChars(usedVehicleData.getPrice());
			Intent i = new Intent(getApplicationContext(), WebActivity.class);
			i.putExtra("Url", url);
			startActivity(i);
		}
	}

	/**
	 * Method to acquire and output the Used Vehicle data.
	 */
	
	private void setUsedVehicleData()
	{
		// The image download starts first so it runs while the text fields are filled. Its handler
		// may later clear the large image URL, but only after the photos check below has run.
		this.setVehicleImage();
		// The photos button is shown and wired only when there is a large image URL and a
		// non-empty list of image ids. Otherwise it keeps its layout default.
		if (!StringFunctions.isNullOrEmpty(this.usedVehicleData.getLarge_image_url())) {
			String [] imgIDS = this.usedVehicleData.getImageIds();   // showing photos button if array contains any values in it
			if( imgIDS != null && imgIDS.length > 0 ){
				// Looks up the same button view already stored in onCreate.
				this.photosButton = (Button) this.findViewById(R.id.photosButton);
				this.photosButton.setVisibility(View.VISIBLE);
				this.photosButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						//log spotlight info for Selected event
						clickTrail.logSpotlightInfo("Vehicle_Details_Used", "Auto_Circle_Photo_Viewer_Selected", "Bank", "");

						Intent i = new Intent(getApplicationContext(), CarBuyingUsedVehiclePhotoActivity.class);
						i.putExtra("Url", usedVehicleData.getLarge_image_url());
						i.putExtra("PostData", usedVehicleData.getImageIds());
						startActivity(i);
					}
				});
			}
		}

		this.vehicleNameText.setText(this.usedVehicleData.getTitle());
		// Price, mileage and days on market are shown raw with suffixes appended, so a null value
		// appears as the text "null".
		this.vehicleRateText.setText(this.usedVehicleData.getPrice() + " ");
		this.vehicleColorText.setText(this.usedVehicleData.getExterior_color());
		this.vehicleMilesText.setText(this.usedVehicleData.getMileage() + " miles");
		this.bodyTypeText.setText(this.usedVehicleData.getBody_style());
		this.exteriorColorText.setText(this.usedVehicleData.getExterior_color());
		this.engineSizeText.setText(this.usedVehicleData.getEngine());
		this.transmissionText.setText(this.usedVehicleData.getTransmission());
		this.fuelTypeText.setText(this.usedVehicleData.getFuel());
		this.vinText.setText(this.usedVehicleData.getVin());
		this.dayMarketText.setText(this.usedVehicleData.getDays_available() + " Days");
		
		// The disclosure views are only ever made visible here; when there is no disclosure they
		// keep their layout default.
		if ( !StringFunctions.isNullOrEmpty(this.usedVehicleData.getDisclosure()) ){
			this.findViewById(R.id.disclosureText).setVisibility(View.VISIBLE);
			this.findViewById(R.id.disclosureHLine).setVisibility(View.VISIBLE);
			TextView disclosureText = (TextView) this.findViewById(R.id.disclosureTextHolder);
			disclosureText.setText(this.usedVehicleData.getDisclosure());
		}

		String member_discount = usedVehicleData.getTc_member_discount();
		Logger.v("Details - USAA Discount: " + member_discount);
		// Hiding the row when there is no discount also makes the discount screen unreachable for
		// such vehicles.
		if (!StringFunctions.isNullOrEmpty(member_discount)) {
			this.discountText.setText("USAA Discount: " + PriceFormatter.formatPrice(member_discount, Boolean.valueOf(true)) + " applied at purchase");
			this.discountLayout.setVisibility(View.VISIBLE);
		}
		else {
			this.discountLayout.setVisibility(View.GONE);
		}

		// Builds "City, State" when both parts exist, just the one part when only one does, and ""
		// when neither does. For example, "Austin" and "TX" give "Austin, TX", while a null state
		// gives "Austin".
		String vehicleLocationState = this.usedVehicleLocation.getState();
		String locationString = this.usedVehicleLocation.getCity();
		if (locationString != null && vehicleLocationState != null) {
			locationString = locationString + ", ";
		}
		locationString = (locationString == null ? "" : locationString) + (vehicleLocationState == null ? "" : vehicleLocationState);
		this.locationText.setText(locationString);

		// Only the exact string "1" shows the certified-dealer badge; INVISIBLE keeps its space in
		// the layout.
		if ("1".equals(this.usedVehicleData.getUsaa_certified()))
		{
			this.certifiedDealerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.certifiedDealerLayout.setVisibility(View.INVISIBLE);
		}

		// The pre-owned badge follows the same "1" rule and also keeps its space when hidden.
		if (!StringFunctions.isNullOrEmpty(this.usedVehicleData.getCpo()) && "1".equals(this.usedVehicleData.getCpo()))
		{
			this.certifiedPreOwnedLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			this.certifiedPreOwnedLayout.setVisibility(View.INVISIBLE);
		}

		//hide private seller indicator if it's a dealer ad.
		//show contact seller button for Private Seller ad.
		if( !StringFunctions.isNullOrEmpty(this.usedVehicleData.getSeller_type()) ){
			// A non-empty seller type equal to "Dealer" in any letter case hides the
			// private-seller badge and condition reports. Every other non-empty value is treated
			// as a private seller: the certified-dealer badge is removed, overriding the choice
			// above, and the contact button is relabelled and shown. An empty seller type leaves
			// all of these views unchanged.
			if( "Dealer".equalsIgnoreCase(this.usedVehicleData.getSeller_type()) ){
				this.privateSellerLayout.setVisibility(View.GONE);
				this.conditionReportsLayout.setVisibility(View.GONE);
			}
			else {
				this.certifiedDealerLayout.setVisibility(View.GONE);
				this.privateSellerLayout.setVisibility(View.VISIBLE);
				this.contactSellerButton.setText("Contact Seller");
				this.contactSellerButton.setVisibility(View.VISIBLE);
				this.conditionReportsLayout.setVisibility(View.VISIBLE);

				// One listener serves all four report rows; the clicked view's id picks the report
				// type, and an unknown id returns without starting anything.
				View.OnClickListener conditionReportClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), CarBuyingConditionReportActivity.class);

						switch( v.getId() ){
						case R.id.exteriorConditionReport:
							i.putExtra("ConditionReportType", "Exterior Condition");
							break;
						case R.id.interiorConditionReport:
							i.putExtra("ConditionReportType", "Interior Condition");
							break;
						case R.id.mechanicalConditionReport:
							i.putExtra("ConditionReportType", "Mechanical Condition");
							break;
						case R.id.ownerInformationReport:
							i.putExtra("ConditionReportType", "Owner Information");
							break;
						default:
							return;
						}
						// The whole vehicle object is passed along with the chosen report type.
						i.putExtra("VEHICLE_DATA", usedVehicleData);
						startActivity(i);
					}
				};
				this.exteriorConditionReport.setOnClickListener(conditionReportClickListener);
				this.interiorConditionReport.setOnClickListener(conditionReportClickListener);
				this.mechanicalConditionReport.setOnClickListener(conditionReportClickListener);
				this.ownerInformationReport.setOnClickListener(conditionReportClickListener);
			}
		}

		String url = this.usedVehicleData.getCarfax_url();		
		// The report row and its separator appear only for a non-empty URL that URLUtil accepts
		// and a free-report flag of "1" in any letter case.
		if (!StringFunctions.isNullOrEmpty(url) && URLUtil.isValidUrl(url) && "1".equalsIgnoreCase(this.usedVehicleData.getFree_carfax_report()) ){
			this.findViewById(R.id.carfaxHLineLayout).setVisibility(View.VISIBLE);
			this.carfaxReportLayout.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.carfaxHLineLayout).setVisibility(View.GONE);
			this.carfaxReportLayout.setVisibility(View.GONE);
		}

		String clearbookUrl = this.usedVehicleData.getClearbookChart_url();
		// The chart row needs both a valid chart URL and a non-empty trim id; its separator
		// follows the same rule.
		if( !StringFunctions.isNullOrEmpty(clearbookUrl) && URLUtil.isValidUrl(clearbookUrl) && !StringFunctions.isNullOrEmpty(this.usedVehicleData.getTrimid()) ){
			this.findViewById(R.id.clearbookHLineLayout).setVisibility(View.VISIBLE);
			this.clearbookChartLayout.setVisibility(View.VISIBLE);
		}
		else {
			this.findViewById(R.id.clearbookHLineLayout).setVisibility(View.GONE);
			this.clearbookChartLayout.setVisibility(View.GONE);
		}
		
		// The military-base row, separator and text are shown only when the vehicle names a base.
		String militaryBase = this.usedVehicleData.getMilitaryBase();
		if( !StringFunctions.isNullOrEmpty(militaryBase) ){
			this.findViewById(R.id.militaryBaseHLineLayout).setVisibility(View.VISIBLE);
			this.militaryBaseLayout.setVisibility(View.VISIBLE);
			this.militaryBaseText.setText(militaryBase);
		}
		else {
			this.findViewById(R.id.militaryBaseHLineLayout).setVisibility(View.GONE);
			this.militaryBaseLayout.setVisibility(View.GONE);
		}

		Logger.v(CLASS_NAME, "PreApproval = " + usaaLoanDetails.getAutoLoanPreapproval());
		// A preapproval flag that is present but not "true" hides the logo and the simple-type
		// label and retitles the row "Apply for a Loan". For example, "false" takes this branch,
		// while null, empty or "true" show the loan-type text instead.
		if (!StringFunctions.isNullOrEmpty(usaaLoanDetails.getAutoLoanPreapproval()) && !Boolean.parseBoolean(usaaLoanDetails.getAutoLoanPreapproval())){
			((ImageView) this.findViewById(R.id.autoFinanceServiceLogo)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.simpleTypeHolder)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.titleTypeHolder)).setText("Apply for a Loan");
		} else {
			((TextView) this.findViewById(R.id.applyForALoanType)).setVisibility(View.VISIBLE);
		}

		// The more-details table starts hidden, so the main tables show first until the
		// more-details row is tapped.
		this.moreDetailsLayoutTable.setVisibility(View.GONE);

		if (StringFunctions.isNullOrEmpty(this.usedVehicleData.getSeller_comments())) {
			this.sellerCommentsText.setText("No Seller\u0020Comments Provided");
		} else {
			this.sellerCommentsText.setText(this.usedVehicleData.getSeller_comments());
		}

		// Each installed option is appended on its own line; append builds on whatever text the
		// view already holds.
		String[] detailArray = this.usedVehicleData.getDetailArray();
		if (detailArray != null && detailArray.length > 0) {
			for (int i = 0; i < detailArray.length; i++) {
				this.installedOptionsText.append(detailArray[i] + "\n");
			}
		} else {
			this.installedOptionsText.setText("");
		}
	}

	/**
	 * Shows the downloaded vehicle image, or the placeholder image when none was returned.
	 */
	Handler imageHandler = new Handler()
	{
		// The no-argument Handler binds to the looper of the thread that creates it; this field is
		// initialised with the activity on the main thread, so the views are updated there. Only
		// message code -1 is handled. A null bitmap shows the placeholder and clears the large
		// image URL.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case -1:
				{
					if (msg.obj == null) {
						vehicleImageView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.empty_autocircle_car_image));
						usedVehicleData.setLarge_image_url("");
					} else {
						Bitmap carBitmap = (Bitmap)msg.obj;
						vehicleImageView.setImageBitmap(carBitmap);
					}
				}
			}
		};
	};

	/**
	 * Method to set the image for the Used Vehicle on the screen.
	 */
	private void setVehicleImage()
	{
		// A non-empty URL starts ImageService on a new thread, which reports back through
		// imageHandler. An empty URL sets the placeholder immediately without a download.
		String url = this.usedVehicleData.getLarge_image_url();
		if (!StringFunctions.isNullOrEmpty(url)){
			ImageService imageService = new ImageService(url, imageHandler);
			Thread downloadImageThread = new Thread(imageService);
			downloadImageThread.start();
		} else {
			this.vehicleImageView.setImageDrawable(getResources().getDrawable(R.drawable.empty_autocircle_car_image));
		}
	}

	/**
	 * If This used vehicle has been selected from results instead of Explore Used Car screen, this action is called to execute the service call.
	 */

	private void getUsedVehicleDetails()
	{
		// Without an "ItemID" extra there is nothing to request, so the screen shows an error
		// toast and closes.
		String vehicleId = getIntent().getStringExtra("ItemID"); // Id is sent from the calling activity
		if (StringFunctions.isNullOrEmpty(vehicleId)) {
			DialogHelper.showToastMessage("Error Retrieving Data");
			finish();
		}
		else {
			
			// The progress dialog is stored in the inherited field while the request is in flight.
			this.progressDialog =  createServiceRequestProgressDialog("", getString(R.string.searchResultDetailsText));

			Map<String, String> params = new HashMap<String, String>();
			params.put("id", vehicleId);

			invoker = ClientServicesInvoker.getInstance();

			//read from the config parameters which adapter should be invoked
			String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile","false");
			
			//if the config parameter doesn't exist or is set to false then
			//use the auto circle ACMobileAdapter.
			String URL;
			// The "isAdapterFromEntWSMobile" property defaults to "false". Only "false" in any
			// letter case selects the auto-circle adapter path; any other value selects the
			// enterprise adapter path.
			if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
			{
				URL ="/inet/bk_auto_circle/ACMobileAdapter";
			}
			else //use the ent adapter
			{
				URL ="/inet/ent_mobile_services/ACMobileAdapter";
			}
			// Operation "MobileUsedCarInfo", version "1"; processResponse rejects any response
			// whose request names a different operation.
			USAAServiceRequest request = this.getServiceRequest(URL, "MobileUsedCarInfo", "1", params, GetUsedVehicle_ResponseDO.class);

			try
			{
				// The result comes back to this activity through processResponse on success or
				// onErrorResponse on invoker failure.
				invoker.processRequestAsynchronously(request, this);
			}
			catch (Exception e)
			{
				Logger.e("getAccountDetails MSI call exception");
				Logger.e(e);
			}
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		// Any missing request, response or response object, an unsuccessful response, or a
		// different operation name closes the screen. The first display message's text is shown if
		// there is one; otherwise a generic error is shown.
		if (response == null || request == null || response.getResponseObject() == null || !response.isSuccessful() || !"MobileUsedCarInfo".equals(request.getOperationName()))
		{
			Logger.e("MobileUsedCarInfo MSI call exception");

			DisplayMessage[] messagesList = response != null ? response.getDisplayMessages() : null;
			String error = null;

			if (messagesList != null && messagesList.length > 0 && messagesList[0] != null)
			{
				error = messagesList[0].getMsgText();
			}
			else
			{
				error = "Error Retrieving Data";
			}
			DialogHelper.showToastMessage(error);
			finish();
		}
		else
		{
			// Error display messages returned from MSI
			DisplayMessage[] messagesList = response.getDisplayMessages();
			// A successful response that still carries a display message is treated as an error:
			// its first message is shown and the screen closes.
			if (messagesList != null && messagesList.length > 0 && messagesList[0] != null)
			{
				DialogHelper.showToastMessage(messagesList[0].getMsgText());
				finish();
			}
			else
			{
				try {

					// Walks body, then data, then the vehicle list, and uses only the first
					// vehicle. A null link or an empty list throws and is handled by the catch
					// below.
					GetUsedVehicle_ResponseDO usedVehicleResponse = (GetUsedVehicle_ResponseDO) response.getResponseObject();
					GetUsedVehicle_ResponseBodyDO body = usedVehicleResponse.getBody();
					GetUsedVehicle_ResponseDataDO data = body.getData();
					GetUsedVehicle_VehicleInfoDO[] list = data.getList();
					memberdata =  data.getMemberData() ;
					usedVehicleData = list[0];
					usedVehicleLocation = usedVehicleData.getLocation();
					// The 60-month rate is replaced only when the response includes fixed rates.
					GetUSAAInterestRate_FixedRateDO interestRates = data.getNewAutoAaFixedRates();
					if( interestRates != null ){
						interestRate_60Months = interestRates.getMonth60();
					}
					
					usaaLoanDetails = data.getUsaa();
					// Display runs only after every field it reads has been assigned from this
					// response.
					this.setUsedVehicleData();
				} catch (Exception e) {
					Logger.e("MobileUsedCarInfo MSI call exception");
					Logger.e(e);
					DialogHelper.showToastMessage("Error Retrieving Data");
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the more-details panel is open, back restores the main tables and title and
		// consumes the key. Otherwise the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (moreDetailsDisplayed)
			{
				moreDetailsDisplayed = false;
				CarBuyingUsedVehicleDetailsActivity.this.setTitle(R.string.usedCarDetailsTitle);
				detailsLayoutTable.setVisibility(View.VISIBLE);
				moreOptionsLayoutTable.setVisibility(View.VISIBLE);
				moreDetailsLayoutTable.setVisibility(View.GONE);
				return true;
			}
			else
			{
				finish();
			}
		}

		// Keys other than back, and back when the panel is closed, reach the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		// A cancelled authentication is detected by the exception message containing that reason's
		// text, and it closes the screen without an alert.
		if (ex.getMessage() != null && ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())){
			Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
			this.getActivity().finish();
		} else {
			// Any other invoker failure shows a connection alert, and dismissing it finishes the
			// activity if it is still available.
			DialogHelper.showAlertDialog(this.getActivity(),
				"", "Response failed. Please check your connection.", -1,	
				new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog,final int which)
					{
						if (CarBuyingUsedVehicleDetailsActivity.this.getActivity() != null){
							CarBuyingUsedVehicleDetailsActivity.this.getActivity().finish();
						}
					}
				});
		}
	}
	
	private File savebitmap(Bitmap bmp) { 
		// Writes into the root of external storage under one fixed name, so each share replaces
		// the previous image.
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString(); 
		OutputStream outStream = null; 
		File file = new File(extStorageDirectory, "USAA_AUTOCIRCLE_VEHICLE_SHARE.png"); 
		// An existing file is deleted before the new one is written.
		if (file.exists()) { 
			file.delete(); 
			file = new File(extStorageDirectory, "USAA_AUTOCIRCLE_VEHICLE_SHARE.png"); 
		}

		try { 
			outStream = new FileOutputStream(file); 
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream); 
			outStream.flush(); 
			outStream.close(); 
		} catch (Exception e) { 
			Logger.e("Error trying to output the share bitmap to a file\n");
			e.printStackTrace(); 
			// Any write failure returns null, which the share handler turns into a toast.
			file = null;
		} finally {
			// Closes the stream again whether or not writing succeeded; closing a FileOutputStream
			// a second time has no effect.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		
		return file; 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent intent) {
	      // Only delegates to the superclass; nothing in this screen reads the share chooser's
	      // result.
	      super.onActivityResult(requestCode, resultCode, intent);
	}
}
