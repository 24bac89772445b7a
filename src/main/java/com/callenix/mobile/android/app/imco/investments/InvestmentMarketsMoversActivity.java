package com.callenix.mobile.android.app.imco.investments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentDropdownAdapter;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentMarketsMoversAdapter;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentMarketsMoversPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMarketMovers;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentMover;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * Class containing the functionality for a user to view the Market Movers.
 */
public class InvestmentMarketsMoversActivity extends BaseServicesActivity implements IHasRefreshButton, ITaggablePage
{
	/**
	 * Drives both the spinner toggle and onBackPressed, so every open and close must go through
	 * animateDropDownOpen and animateDropDownClosed.
	 */
	private boolean isDropDownOpen = false;
	
	private ViewPager pager;
	private TextView 
		exchangeSpinnerText, 
		pagerTitle,
		asOfText, 
		noDataText;
	private LinearLayout 
		pageIndicatorContainer,
		exchangeSpinnerLayout;
	private ImageView[] pageIndicator;
	private InvestmentMarketsMoversPagerAdapter adapter;
	private ListView dropDownList;
	private String selectedExchange = null;
	private String legalURL;
	private ImageView pageIndicatorDivider;
	
	/**
	 * Overridden android activity method called when the page is loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_markets_movers);
		
		// binding views to java objects
		pager = (ViewPager)findViewById(R.id.investment_markets_movers_viewpager);
		exchangeSpinnerText = (TextView)findViewById(R.id.spinner_text);
		dropDownList = (ListView)findViewById(R.id.spinner_list);
		pagerTitle = (TextView)findViewById(R.id.pager_title);
		exchangeSpinnerLayout = (LinearLayout)findViewById(R.id.spinner_layout);
		asOfText = (TextView)findViewById(R.id.as_of_text);
		pageIndicatorContainer = (LinearLayout)findViewById(R.id.page_indicator);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		pageIndicatorDivider = (ImageView)findViewById(R.id.page_indicator_divider);
		noDataText = (TextView)findViewById(R.id.no_data_text);
		
		// prepare the page indicator based on the number of different sections we will have
		addPageIndicators(InvestmentConstants.types.values().length);
		
		// setting click listeners
		exchangeSpinnerText.setOnClickListener(exchangeClickListener);
		
		// setting page change listener for the viewpager
		pager.setOnPageChangeListener(pageListener);
		
		// hiding the page indicator while the page is loading
		pageIndicatorContainer.setVisibility(View.INVISIBLE);
		pageIndicatorDivider.setVisibility(View.INVISIBLE);
		
		// instantiating the adapter for the viewpager
		adapter = 
			new InvestmentMarketsMoversPagerAdapter(
				getApplicationContext(), 
				InvestmentConstants.types.values().length,
				stockClickListener);
		
		// set the adapter to the pager object
		pager.setAdapter(adapter);
		getMarketMovers(null);
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}


	/**
	 * Requests the market movers of every type for the given exchange in one aggregate request.
	 * @param exchange - the exchange to request, or null for the default
	 */
	private void getMarketMovers(String exchange)
	{
		progressBar.setVisibility(View.VISIBLE);
		pager.setVisibility(View.INVISIBLE);
		pageIndicatorContainer.setVisibility(View.INVISIBLE);
		pageIndicatorDivider.setVisibility(View.INVISIBLE);
		noDataText.setVisibility(View.INVISIBLE);
		// The exchange spinner stays disabled while requests are in flight and is enabled again by
		// the first successful response.
		exchangeSpinnerText.setEnabled(false);
		
		USAAServiceAggregateRequest aggRequest = new USAAServiceAggregateRequest();
		for(int i = 0; i < InvestmentConstants.types.values().length; i++)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("type",InvestmentConstants.types.values()[i].toString());
			// On the first load exchange is null and is sent as is, leaving the choice of exchange
			// to the service.
			params.put("exchange", exchange);
			String serviceURL;
			// The service path is chosen per call, so a change in logged-on state takes effect on
			// the next load or refresh.
			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
			{
				serviceURL = "/inet/imco_accountmaint/";
			}
			else
			{
				serviceURL = "/inet/imco_pub/";
			}
			USAAServiceRequest request = 
				getServiceRequest(
					serviceURL + "MarketMoversAdapter",
					"marketmovers", "1", 
					InvestmentConstants.types.values()[i].toString(),
					params,
					InvestmentMarketMovers.class);
			// Each request is keyed by its type name; processResponse maps this key back to a page
			// with types.valueOf, so it must stay equal to the constant's name.
			aggRequest.addRequest(InvestmentConstants.types.values()[i].toString(), request);
		}
		invoker = ClientServicesInvoker.getInstance();
		invoker.processAggRequestAsynchronously(aggRequest, this);
	}
	
	
	/**
	 * Exchange dropdown item click listener. Selects the exchange and reloads the movers if it changed.
	 */
	private AdapterView.OnItemClickListener exchangeItemClickListener = 
		new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				InvestmentDropdownAdapter dropDownAdapter = (InvestmentDropdownAdapter)parent.getAdapter();
				dropDownAdapter.selectedIndex = position;
				exchangeSpinnerText.setText(dropDownAdapter.getItem(position)); // updating the title
				dropDownAdapter.notifyDataSetChanged();						// refreshing the selection
				animateDropDownClosed();
				
				// selectedExchange stays null until a successful response sets it, so before that
				// a pick only changes the label and does not reload.
				if (selectedExchange != null) 
				{ 
					if (!selectedExchange.equals(dropDownAdapter.getItem(position))) 
					{
						selectedExchange = dropDownAdapter.getItem(position); 
						refresh(); 
					}
				}
			}
		};
	
	
	/**
	 * Exchange spinner on-click listener, toggles the exchange dropdown
	 */
	private View.OnClickListener exchangeClickListener =
		new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(!isDropDownOpen)
				{
					animateDropDownOpen();
				}
				else
				{
					animateDropDownClosed();
				}
			}
		};
	
	
	/**
	 * List item click listener for Markets Movers items rendered within the listview
	 */
	private AdapterView.OnItemClickListener stockClickListener = 
		new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
			{
				// There are two main behaviors of an on-item-click for the markets movers listview
				// * If the on-item-click id is a -1, then the footer was clicked, so display legal content
				// * Otherwise an item was clicked, so load the quote for that market movers item
				
				if (id == -1 //check if the id is -1. This means that the footer was clicked instead of an item
						)
				{
					// The count includes the footer, so the legal copy opens only when the list
					// has more than that single view and a legal URL has arrived.
					if(adapterView.getAdapter().getCount() > 1 
							&& !StringFunctions.isNullOrEmpty(legalURL))
					{	//display legal copy when the footer is clicked
						Intent i = InvestmentUtils.launchLegalDisclosurePopup(context.getApplicationContext(), legalURL);
						InvestmentMarketsMoversActivity.this.startActivity(i);	
					}
				}
				else
				{	
					InvestmentMover thisMover = (InvestmentMover)adapterView.getAdapter().getItem(position);
					Intent i = new Intent(context.getApplicationContext(), InvestmentGetQuoteActivity.class);
					i.putExtra("symbol", thisMover.getSymbol());
					i.putExtra("securityName", thisMover.getCompany_name());
					InvestmentMarketsMoversActivity.this.startActivity(i);
				}
			}
		};
	
	
	/**
	 * Refers to the activity itself; the anonymous listeners use it to build intents.
	 */
	private Context context = this;
	/**
	 * Pager swipe listener.  Anytime the grabber is swiped to a new adapter, this listener is called
	 */
	private ViewPager.OnPageChangeListener pageListener =
		new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
			}
			
			
			@Override
			public void onPageSelected(int position) 
			{
				// position indexes types.values(), pageIndicator and adapter.movers alike; all
				// three are sized by the number of types.
				pagerTitle.setText(InvestmentConstants.types.values()[position].getTitle());
						
				if (adapter.movers[position] != null && !StringFunctions.isNullOrEmpty(adapter.movers[position].getAsof_date()))
				{
					asOfText.setText(adapter.movers[position].getAsof_date());
				}
				else asOfText.setText("");
				
				// every time a grabber is selected, this loop changes the image of that indicator
				for(int i = 0; i < pageIndicator.length; i++)
				{
					pageIndicator[i].setImageResource(R.drawable.page_indicator_inactive);
					
					if( i == position)
					{
						pageIndicator[i].setImageResource(R.drawable.page_indicator_active);
					}
				}
			}


			@Override
			public void onPageScrollStateChanged(int state) {}
		};
	
				
	@Override
	public void refresh()
	{
		asOfText.setText("");
		// Starting with an all-null array drops results from the previous exchange, so the as-of
		// date and the no-data check only reflect this round.
		adapter.movers = new InvestmentMarketMovers[InvestmentConstants.types.values().length];
		getMarketMovers(selectedExchange);
	}


	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) 
	{
		progressBar.setVisibility(View.INVISIBLE);
		noDataText.setVisibility(View.VISIBLE);		
	}


	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) 
	{
		progressBar.setVisibility(View.INVISIBLE);
		
		// The request ID is the type name used as the aggregate key in getMarketMovers, so
		// valueOf(...).ordinal() turns each response back into its pager page index.
		int position = InvestmentConstants.types.valueOf(response.getRequestID()).ordinal();
		String errorMessage = getString(R.string.imco_market_movers_no_data, InvestmentConstants.types.values()[position].getTitle());
		// Page views are found by tags that carry the page index; a page the ViewPager has not
		// created yet gives null here, and the result is then only kept in adapter.movers.
		ListView adapterLv = (ListView)pager.findViewWithTag("investment_market_movers_listview"+position);
		View footerView = pager.findViewWithTag("investments_market_movers_footer"+position);
		
		if (response != null && response.getResponseObject() != null 
				&& response.getResponseObject() instanceof InvestmentMarketMovers)
		{
			pager.setVisibility(View.VISIBLE);
			pageIndicatorContainer.setVisibility(View.VISIBLE);
			pageIndicatorDivider.setVisibility(View.VISIBLE);
			exchangeSpinnerText.setEnabled(true);
			InvestmentMarketMovers mover = (InvestmentMarketMovers)response.getResponseObject();
			if(!StringFunctions.isNullOrEmpty(mover.getLegalGlossary()))
			{
				// once the legal glossary url is found, it is saved off so that
				// later on we can use it when the user clicks the footer
				legalURL = mover.getLegalGlossary();
			}
			
			if(mover.getMovers() != null && mover.getMovers().length > 0)
			{
				InvestmentUtils.setMarketListFooter(footerView, null);
			}
			else
			{
				InvestmentUtils.setMarketListFooter(footerView, errorMessage);
			}
			
			if(adapterLv != null)
			{
				// A ListView with a header or footer wraps its adapter in a HeaderViewListAdapter,
				// so the movers adapter is reached through getWrappedAdapter and updated in place
				// instead of being replaced.
				if(adapterLv.getAdapter() != null && adapterLv.getAdapter() instanceof HeaderViewListAdapter)
				{
					if(((HeaderViewListAdapter)adapterLv.getAdapter()).getWrappedAdapter() instanceof InvestmentMarketsMoversAdapter)
					{
						InvestmentMarketsMoversAdapter adapter = 
							(InvestmentMarketsMoversAdapter)((HeaderViewListAdapter)adapterLv.getAdapter()).getWrappedAdapter();
						
						adapter.movers = mover.getMovers();
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					adapterLv.setAdapter(new InvestmentMarketsMoversAdapter(context, mover.getMovers()));
				}
			}
			// The exchange dropdown is built only once, from the first response that carries an
			// exchange list, so later responses do not reset the user's choice.
			if (mover.getExchangeList() != null && mover.getExchangeList().length > 0 && dropDownList.getAdapter() == null)
			{
				InvestmentDropdownAdapter dropDownAdapter = new InvestmentDropdownAdapter(getApplicationContext(), -1, mover.getExchangeList());
				dropDownList.setAdapter(dropDownAdapter);
				exchangeSpinnerText.setText(mover.getExchangeList()[0]);
				dropDownList.setOnItemClickListener(exchangeItemClickListener);
				
				// The fade-in runs only the first time the spinner layout becomes visible.
				if(exchangeSpinnerLayout.getVisibility() == View.INVISIBLE)
				{
					exchangeSpinnerLayout.setVisibility(View.VISIBLE);
					
					AlphaAnimation fastFadeIn = new AlphaAnimation(0, 1);
					int duration = 500;
					fastFadeIn.setDuration(duration);
					exchangeSpinnerLayout.startAnimation(fastFadeIn);
				}
			}

			// Kept per page so onPageSelected can show this type's as-of date and the failure
			// branch can tell whether any type loaded.
			adapter.movers[position] = mover;
			// The as-of text is changed only when this response belongs to the page currently
			// shown.
			if (!StringFunctions.isNullOrEmpty(mover.getAsof_date()) && pager.getCurrentItem() == position) asOfText.setText(mover.getAsof_date());
			// The exchange the service reports is kept and used for the next refresh and for the
			// change check in exchangeItemClickListener.
			selectedExchange = mover.getSelectedExchange();
		}
		else if (response != null && (response.isFailed() || response.getResponseObject() == null))
		{
			InvestmentUtils.setMarketListFooter(footerView, errorMessage);			
			
			if(adapterLv != null && adapterLv.getAdapter() != null && adapterLv.getAdapter() instanceof HeaderViewListAdapter)
			{
				if(((HeaderViewListAdapter)adapterLv.getAdapter()).getWrappedAdapter() instanceof InvestmentMarketsMoversAdapter)
				{
					InvestmentMarketsMoversAdapter adapter = 
						(InvestmentMarketsMoversAdapter)((HeaderViewListAdapter)adapterLv.getAdapter()).getWrappedAdapter();
								
					if(adapter != null)
					{
						// A failed type clears its rows to an empty array rather than null.
						adapter.movers = new InvestmentMover[0];
						adapter.notifyDataSetChanged();
					}
				}
			}
			
			// The no-data message shows only when no type has a stored result yet; one earlier
			// success keeps it hidden.
			boolean isAllDataNull = true;
			for(int i = 0; i < adapter.movers.length; i++)
			{
				if(adapter.movers[i] != null)
				{
					isAllDataNull = false;
				}
			}
			
			noDataText.setVisibility((isAllDataNull ? View.VISIBLE : View.INVISIBLE));
		}
		
		showDisplayMessagesInDialog(response.getDisplayMessages(), false);
	}

	
	/**
	 * Open the list for showing the list of exchanges
	 */
	@Override
	public void animateDropDownOpen() 
	{
		dropDownList.setVisibility(View.VISIBLE);
		Animation _orderAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_dropdown_open);
		dropDownList.startAnimation(_orderAnimation);
		isDropDownOpen = true;
	}


	/**
	 * Catch the back button pressed and close the dropdown if that is currently open
	 */
	@Override
	public void onBackPressed()
	{
		if(isDropDownOpen)
		{
			animateDropDownClosed();
		}
		else 
			super.onBackPressed();
	}

	
	/**
	 * Close the list of exchanges
	 */
	@Override
	public void animateDropDownClosed() 
	{
		dropDownList.setVisibility(View.GONE);
		Animation _orderAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fast_dropdown_closed);
		dropDownList.startAnimation(_orderAnimation);
		isDropDownOpen = false;
	}
	
	
	/**
	 * Adds one page indicator per page and marks the first one as selected.
	 * 
	 * @param pages - amount of pages
	 */
	private void addPageIndicators(int pages)
	{
		pageIndicator = new ImageView[pages];
		// prepares the page indicators from the number of sections
		pageIndicatorContainer.removeAllViews();
		for(int i = 0; i < pages; i++)
		{
			pageIndicator[i] = new ImageView(this);
			pageIndicator[i].setImageResource(R.drawable.page_indicator_inactive);
			// setPadding takes pixels, so this spacing does not scale with screen density.
			pageIndicator[i].setPadding(5, 5, 5, 5);
			pageIndicatorContainer.addView(pageIndicator[i]);
		}
		
		// setting first indicator as selected
		if (pages > 0) pageIndicator[0].setImageResource(R.drawable.page_indicator_active);
	}

	@Override
	public PageTypeDO getPageInfo() {
		PageTypeDO pt = new PageTypeDO("adv", "inv", "n_a",  "n_a", "n_a", "n_a", "investments_movers");
		return pt;
	}
}
