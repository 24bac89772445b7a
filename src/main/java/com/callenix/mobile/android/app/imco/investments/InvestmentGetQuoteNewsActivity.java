/*
 * Shows a paged list of news headlines for the stock symbol held by the parent quote activity.
 * Each call to getNews raises the requested headline count by 25 and sends an asynchronous
 * request, and the service returns every headline up to that count. processResponse builds the
 * list adapter on the first reply and then appends only the newly returned tail. The list footer
 * stays until a reply comes back shorter than the requested count. refresh resets the count,
 * adapter and footer so that loading starts again from the first page.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentNewsAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsHeadlines;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsItem;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets and displays news for a specific stock.
 */
public class InvestmentGetQuoteNewsActivity extends BaseServicesActivity implements
		IHasRefreshButton,
		INewsLoader,
		ITabChild
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_get_quote_news);

		newsListView = (ListView) findViewById(R.id.investment_get_quote_news_list);
		progressBar = (ProgressBar) findViewById(R.id.investment_get_quote_news_progress_bar);
		footerView = getLayoutInflater().inflate(R.layout.listview_footer_view, null);
		// The footer is added before any adapter is set because older Android ListView releases
		// reject addFooterView after setAdapter.
		newsListView.addFooterView(footerView);

		noDataTextView = (TextView) findViewById(R.id.investment_common_no_data_text_view);

		findViewById(android.R.id.content).setBackgroundResource(R.drawable.img_standard_page_background);

		disableAutoClicktrail();

		// Loads the first page of 25 headlines, with the spinner shown and the list hidden until
		// the reply arrives.
		getNews(true);
	}

	@Override
	public void getNews(boolean showProgressbar)
	{
		// Passing false keeps the current list on screen while further headlines load.
		if (showProgressbar)
		{
			progressBar.setVisibility(View.VISIBLE);
			newsListView.setVisibility(View.INVISIBLE);
		}
		noDataTextView.setVisibility(View.INVISIBLE);

		// The service is asked for all headlines from the start, so the count grows: 25, then 50,
		// then 75.
		count += 25;

		String symbol = null;
		// The symbol comes only from an InvestmentGetQuoteActivity parent; otherwise the request
		// is sent with a null symbol.
		if (getParent() != null && getParent() instanceof InvestmentGetQuoteActivity
				&& ((InvestmentGetQuoteActivity) getParent()).getSymbol() != null)
		{
			symbol = ((InvestmentGetQuoteActivity) getParent()).getSymbol();
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("symbol", symbol);
		params.put("count", Integer.toString(count));

		// The logged-on UI uses the account-maintenance path and everything else uses the public
		// path.
		String serviceURL = AuthenticationManager.getInstance().shouldShowLoggedOnUI() ? "/inet/imco_accountmaint/"
				: "/inet/imco_pub/";
		serviceURL += "NewsHeadlinesAdapter";

		USAAServiceRequest request = this.getServiceRequest(serviceURL, "newsHeadlines",
				"1", params, InvestmentNewsHeadlines.class);

		invoker = ClientServicesInvoker.getInstance();
		// The reply comes back to processResponse, or to onErrorResponse on failure.
		invoker.processRequestAsynchronously(request, this);
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{

		progressBar.setVisibility(View.INVISIBLE);
		newsListView.setVisibility(View.VISIBLE);

		if (response != null && response.getResponseObject() instanceof InvestmentNewsHeadlines)
		{
			news = (InvestmentNewsHeadlines) response.getResponseObject();
			// A null adapter means this reply is the first page, either at start-up or after
			// refresh.
			if (adapter == null)
			{
				if (news.getHeadlines() != null && news.getHeadlines().length > 0)
				{
					ArrayList<InvestmentNewsItem> headlines = new ArrayList<InvestmentNewsItem>();
					for (InvestmentNewsItem headline : news.getHeadlines())
					{
						headlines.add(headline);
					}
					adapter = new InvestmentNewsAdapter(this, -1, headlines);
					newsListView.setAdapter(adapter);
					newsListView.setOnItemClickListener(newsItemClickListener);
				}
				else
				{
					// If the first page is empty, no adapter is created, so the next reply also
					// goes through this branch.
					newsListView.setVisibility(View.INVISIBLE);
					noDataTextView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// This skips the headlines already shown. With count 50 and 40 headlines returned,
				// indices 25 to 39 are added, which is 15 items.
				for (int i = (count - 25); news.getHeadlines() != null && i < news.getHeadlines().length; i++ )
				{
					adapter.add(news.getHeadlines()[i]);
				}
			}

			// A partial page means there are no more headlines to load
			if (news.getHeadlines() == null || news.getHeadlines().length < count)
			{
				newsListView.removeFooterView(footerView);
			}

		}
		else
		{
			// Reached when there is no response or the body is not a headline list. The service's
			// display messages are still shown when a response exists.
			noDataTextView.setVisibility(View.VISIBLE);
			newsListView.setVisibility(View.INVISIBLE);
			if (response != null)
			{
				showDisplayMessagesInDialog(response.getDisplayMessages());
			}
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		super.onErrorResponse(request, ex);
		noDataTextView.setVisibility(View.VISIBLE);
		newsListView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void refresh()
	{
		// Clearing the adapter and setting count to 0 makes the next reply rebuild the list from a
		// 25-item first page.
		adapter = null;
		count = 0;
		// The footer is added back only if a short page removed it, so it is never attached twice.
		if (newsListView.getFooterViewsCount() == 0)
		{
			newsListView.addFooterView(footerView);
		}
		newsListView.setAdapter(null);
		getNews(true);
	}

	@Override
	public void onTabChanged(boolean isSelectedTab)
	{
		if (isSelectedTab)
		{
			clickTrail.logClicktrail("Investments_Quote_News_Tab", "IMCO", "Quote_Hub");
		}
	}

	/**
	 * This field is created on the first non-empty reply and extended on later replies.
	 */
	InvestmentNewsAdapter adapter;

	/**
	 * This field holds the latest reply, whose array covers every headline loaded so far. The
	 * click handler reads it.
	 */
	private InvestmentNewsHeadlines news;

	private TextView noDataTextView;

	private View footerView;

	private ListView newsListView;

	/**
	 * This field holds the total number of headlines asked for so far, always a multiple of 25.
	 */
	private int count = 0;

	private final AdapterView.OnItemClickListener newsItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// A position at or past the headline count is the footer row, which opens nothing.
			if (news.getHeadlines() != null && position >= news.getHeadlines().length)
			{
				return;
			}
			Intent i = new Intent(getApplicationContext(), InvestmentGetQuoteNewsItemActivity.class);
			// The whole headline array and the tapped index are passed so the detail screen can
			// page through every story.
			i.putExtra("newsItems", news.getHeadlines());
			i.putExtra("newsItemPosition", position);
			startActivity(i);
		}

	};
}
