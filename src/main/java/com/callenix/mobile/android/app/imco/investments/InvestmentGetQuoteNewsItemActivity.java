/*
 * Shows full news stories in a swipeable pager, starting at the headline tapped in the news list.
 * Each page's story is requested on demand by its guid. The page index travels as the request ID,
 * so each reply is written back to the page it belongs to. Loaded stories are cached in the pager
 * adapter, and a per-page flag stops duplicate requests while one is in flight. A failed load
 * clears the flag, so selecting that page again retries.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentNewsPagerAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsItem;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.HashMap;
import java.util.Map;

public class InvestmentGetQuoteNewsItemActivity extends BaseServicesActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Holds the headline array and start index sent by the news list. The index must lie
		// within the array.
		newsItems = getIntent().getParcelableArrayExtra("newsItems");
		int selectedNewsItem = getIntent().getIntExtra("newsItemPosition", 0);
		setContentViewWithActionBar(R.layout.investment_get_quote_news_item,
				((InvestmentNewsItem) newsItems[selectedNewsItem]).getHeadline()).setBackgroundColor(
				getResources().getColor(R.color.task_backgound_color));

		viewPager = (ViewPager) findViewById(R.id.investment_get_quote_news_item_view_pager);
		adapter = new InvestmentNewsPagerAdapter(this, newsItems.length);
		// Headline previews let pages show content before their full story arrives.
		adapter.previewItems = newsItems;

		// Each flag is true from the moment its story is requested until that request fails.
		isRequestSent = new boolean[newsItems.length];
		for (int i = 0; i < isRequestSent.length; i++ )
		{
			isRequestSent[i] = false;
		}

		viewPager.setAdapter(adapter);
		Logger.i("Setting adapter");
		// The listener is attached before the current item is set, so page changes from here on
		// set the title and fetch stories.
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setCurrentItem(selectedNewsItem);

		// Loads the story for the page the screen opened on.
		getNewsItem(selectedNewsItem);
	}

	private void getNewsItem(int selectedNewsItem)
	{
		Logger.i("getting news item");
		// The flag is set before sending so that onPageSelected will not request this page again.
		isRequestSent[selectedNewsItem] = true;

		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", ((InvestmentNewsItem) newsItems[selectedNewsItem]).getGuid());
		params.put("format", "html");

		String serviceURL = AuthenticationManager.getInstance().shouldShowLoggedOnUI() ? "/inet/imco_accountmaint/"
				: "/inet/imco_pub/";
		serviceURL += "NewsStoryAdapter";

		USAAServiceRequest request = this.getServiceRequest(serviceURL, "newsStory",
				"1", params, String.class);
		// The request ID carries the page index, which both reply handlers parse back to find the
		// page's views and slots.
		request.setRequestID(Integer.toString(selectedNewsItem));

		invoker = ClientServicesInvoker.getInstance();
		invoker.processRequestAsynchronously(request, this);
	}

	@Override
	protected void onDestroy()
	{
		// Clearing these fields makes late replies return early instead of touching views from a
		// destroyed activity.
		viewPager = null;
		adapter = null;
		super.onDestroy();
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
	{
		super.onErrorResponse(request, ex);
		int position = Integer.parseInt(request.getRequestID());
		// Clearing the flag allows a retry the next time this page is selected.
		isRequestSent[position] = false;
		if (viewPager == null)
		{
			return;
		}
		// Page views are found by tags that combine a name with the page index. They exist only
		// for pages the pager currently holds.
		TextView content = (TextView) viewPager.findViewWithTag("content" + position);
		ProgressBar progressBar = (ProgressBar) viewPager.findViewWithTag("progressbar" + position);
		if (content == null && progressBar == null)
		{
			// If the failed page has no live views at all, the activity closes.
			finish();
		}
		else
		{
			content.setText("Could not retrieve news story. Please try again later.");
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		int position = Integer.parseInt(request.getRequestID());
		if (viewPager == null)
		{
			return;
		}
		TextView content = (TextView) viewPager.findViewWithTag("content" + position);
		ProgressBar progressBar = (ProgressBar) viewPager.findViewWithTag("progressbar" + position);
		if (response != null && response.isSuccessful() && response.getResponseObject() instanceof String)
		{
			// The story is cached in the adapter even when its page is off screen, so the page can
			// use it later without a new request.
			adapter.news[position] = (String) response.getResponseObject();
			if (content != null)
			{
				content.setText(Html.fromHtml((String) response.getResponseObject()));
			}
			if (progressBar != null)
			{
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			isRequestSent[position] = false;
			if (content != null)
			{
				content.setText("Could not retrieve news story. Please try again later.");
			}
			if (progressBar != null)
			{
				progressBar.setVisibility(View.INVISIBLE);
			}
		}

		// Service display messages are shown whether or not the story loaded.
		if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
		{
			showDisplayMessagesInDialog(response.getDisplayMessages());
		}
	}

	ViewPager viewPager;

	InvestmentNewsPagerAdapter adapter;

	Parcelable[] newsItems;

	boolean[] isRequestSent;

	final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			// The action bar title always follows the selected page's headline.
			getActionBarCompat().setTitle(((InvestmentNewsItem) newsItems[position]).getHeadline());
			// Load the story only if it has not been loaded or requested yet
			if ((adapter.news[position] == null) && (!isRequestSent[position]))
			{
				getNewsItem(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	};

}
