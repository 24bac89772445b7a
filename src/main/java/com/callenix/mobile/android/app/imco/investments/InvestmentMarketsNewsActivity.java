/*
 * Shows a paged list of investment news headlines with a topic filter drop-down. getNews asks for
 * 25 more headlines per call, plus an optional category, from a logged-on or public service path.
 * Demo mode answers synchronously from a bundled file; otherwise the request runs asynchronously,
 * and both routes end in processResponse or onErrorResponse. The first response builds the list
 * adapter, and later responses append only the new tail. The first response with topics fills the
 * drop-down and slides the filter header in before fading the list in. Choosing a topic or
 * refreshing resets count and adapter so the next response rebuilds the list.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentDropdownAdapter;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentNewsAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsHeadlines;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentNewsItem;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DemoDataHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvestmentMarketsNewsActivity extends BaseServicesActivity
		implements IHasRefreshButton, INewsLoader, ITaggablePage {

	/**
	 * Replaced by each response, so it holds the cumulative headline array for the current
	 * category.
	 */
	private InvestmentNewsHeadlines news;
	/**
	 * Null means the next response builds a fresh adapter instead of appending.
	 */
	InvestmentNewsAdapter adapter;
	private FrameLayout filterHeaderLayout;
	private ListView newsListView;
	private ListView topicListView;
	private TextView noDataText;
	private LinearLayout filterLayout;
	private TextView filterSelectionText;
	/**
	 * Sent as the "category" parameter; null or empty sends none.
	 */
	private String currentCategory;
	private ImageView headerShadow;
	/**
	 * Total headlines requested so far, raised by 25 per getNews call; also marks where new items
	 * start in a response.
	 */
	private int count = 0;
	/**
	 * Guards the global layout listener so the drop-down margin is applied only on the first
	 * layout pass.
	 */
	private boolean layoutCreated = false;
	/**
	 * Progress footer that stays on the list while more headlines may exist.
	 */
	private View footerView;

	/**
	 * Set when an open or close animation starts, not when it ends.
	 */
	private boolean isDropDownOpen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investments_markets_news_layout);
		filterHeaderLayout = (FrameLayout) findViewById(R.id.inv_newsHeaderLayout);
		newsListView = (ListView) findViewById(R.id.inv_newsList);
		topicListView = (ListView) findViewById(R.id.inv_topicList);
		progressBar = (ProgressBar) findViewById(R.id.inv_newsProgressbar);
		filterLayout = (LinearLayout) findViewById(R.id.inv_filterLayout);
		filterSelectionText = (TextView) findViewById(R.id.inv_filterSelection);
		noDataText = (TextView) findViewById(R.id.inv_newsNoDataTxt);
		headerShadow = (ImageView) findViewById(R.id.header_shadow);

		// The footer is added before any adapter is set, as older ListView versions require.
		footerView = getLayoutInflater().inflate(
				R.layout.listview_footer_progressbar, null);
		newsListView.addFooterView(footerView);

		filterSelectionText.setText("All Topics");
		filterLayout.setOnClickListener(filterClickListener);

		isDropDownOpen = false;

		currentCategory = null;

		// Offset the topic drop down by the width of the filter label once laid out
		ViewTreeObserver vto = filterSelectionText.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (!layoutCreated) {
					layoutCreated = true;
					FrameLayout.LayoutParams dropDownParams = (FrameLayout.LayoutParams) topicListView
							.getLayoutParams();
					// Shifts the drop-down right by the label's width so it opens beside the
					// label.
					dropDownParams.setMargins(
							filterSelectionText.getWidth(), 0, 0, 0);
					topicListView.setLayoutParams(dropDownParams);
				}
			}
		});

		getNews(true);
	}

	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The filter toggles only after a response has delivered topics.
			if (news != null) {
				if (news.getTopics() != null) {
					if (!isDropDownOpen) {
						animateDropDownOpen();
					} else {
						animateDropDownClosed();
					}
				}
			}
		}
	};

	@Override
	public void getNews(boolean showProgressbar) {
		// With false, the current list stays visible while more headlines load.
		if (showProgressbar) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			newsListView.setVisibility(ProgressBar.INVISIBLE);
			noDataText.setVisibility(ProgressBar.INVISIBLE);
		}

		// The request asks for the whole list so far: the first call sends 25, the second 50.
		count += 25;

		Map<String, String> params = new HashMap<String, String>();

		if (!StringFunctions.isNullOrEmpty(currentCategory))
			params.put("category", currentCategory);

		params.put("count", Integer.toString(count));

		String serviceURL;

		// Logged-on users get the account-maintenance path and others the public one, each ending
		// in "NewsHeadlinesAdapter".
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
			serviceURL = "/inet/imco_accountmaint/";
		} else {
			serviceURL = "/inet/imco_pub/";
		}

		serviceURL += "NewsHeadlinesAdapter";

		USAAServiceRequest serviceRequest = getServiceRequest(
				serviceURL,
				"newsHeadlines",
				"1", params,
				InvestmentNewsHeadlines.class);

		// In demo mode the file response goes straight to processResponse on this thread.
		if (ApplicationSession.getInstance().isDemoMode()) {
			USAAServiceResponse serviceResponse = DemoDataHelper
					.getResponseFromFile(getApplicationContext(),
							"investment_quote_news",
							InvestmentNewsHeadlines.class);
			processResponse(serviceRequest, serviceResponse);

		} else {
			invoker = ClientServicesInvoker.getInstance();
			// This activity is passed as the callback for the async result.
			invoker.processRequestAsynchronously(serviceRequest, this);
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException e) {
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		noDataText.setVisibility(ProgressBar.VISIBLE);
	}

	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		progressBar.setVisibility(ProgressBar.INVISIBLE);

		if (response != null
				&& response.getResponseObject() instanceof InvestmentNewsHeadlines) {
			// A non-null response holding headlines is handled here, and an empty list falls to
			// the no-data branch.
			news = (InvestmentNewsHeadlines) response.getResponseObject();

			// A response with fewer headlines than requested means the server has no more
			// headlines, so the loading footer is dropped.
			if (news.getHeadlines() != null
					&& news.getHeadlines().length < count) {
				newsListView.removeFooterView(footerView);
			}
			
			if (news.getHeadlines() != null
					&& news.getHeadlines().length != 0) {
				if (adapter == null) {
					// The first page is copied into an ArrayList so later pages can be appended to
					// the adapter.
					ArrayList<InvestmentNewsItem> headlines = new ArrayList<InvestmentNewsItem>();
					for (InvestmentNewsItem newsItem : news.getHeadlines()) {
						headlines.add(newsItem);
					}
					adapter = new InvestmentNewsAdapter(this,
							-1, headlines);
					newsListView.setAdapter(adapter);
					newsListView.setOnItemClickListener(newsItemClickListener);
					
				} else {					
					// Only headlines past the previous count are new. With count 50 and 50
					// headlines returned, indexes 25 to 49 are added; with 40 returned, indexes 25
					// to 39 are added.
					for (int i = (count - 25); i < news.getHeadlines().length; i++) {
						adapter.add(news.getHeadlines()[i]);
					}
				}
				
				// The drop-down is built once, on the first response that has topics.
				if (news.getTopics() != null && topicListView.getAdapter() == null) {
					InvestmentDropdownAdapter dropDownAdapter = new InvestmentDropdownAdapter(
							getApplicationContext(),
							-1, news.getTopics());
					topicListView.setAdapter(dropDownAdapter);
					topicListView
							.setOnItemClickListener(topicItemClickListener);
					filterSelectionText.setText(news.getTopics()[0]);
					
					filterHeaderLayout.setVisibility(View.VISIBLE);

					// Slides the header down from one header height above its place. The listener
					// reveals the list once this 500 ms animation ends.
					TranslateAnimation translationAnimation = new TranslateAnimation(
							0, 0, -filterHeaderLayout.getHeight(), 0);
					translationAnimation
							.setAnimationListener(filterSlideOutAnimationListener);
					translationAnimation.setDuration(500);
					
					headerShadow.setVisibility(View.VISIBLE);
					TranslateAnimation shadowTranslationAnimation = new TranslateAnimation(
							0, 0, -filterHeaderLayout.getHeight(), 0);
					shadowTranslationAnimation.setDuration(500);
					
					filterHeaderLayout
							.startAnimation(translationAnimation);
					headerShadow.startAnimation(shadowTranslationAnimation);
					
					// Later pages keep to the first topic, since it is now the current category.
					currentCategory = news.getTopics()[0];
				} else {
					// Once the drop-down exists, new results are shown at once without the header
					// animation.
					newsListView.setVisibility(ListView.VISIBLE);
				}

			} else {
				// An empty headline list hides the filter and shows the no-data text.
				filterHeaderLayout.setVisibility(View.GONE);
				noDataText.setVisibility(ProgressBar.VISIBLE);
			}
		} else if (response != null && response.isFailed()) {
			showDisplayMessagesInDialog(response.getDisplayMessages());
			noDataText.setVisibility(ProgressBar.VISIBLE);
		}
	}

	private final AdapterView.OnItemClickListener newsItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on the progress footer are ignored.
			if (view == footerView)
				return;
			Intent i = new Intent(getApplicationContext(),
					InvestmentGetQuoteNewsItemActivity.class);
			// Passes the whole headline array and the tapped index; no header views are added, so
			// the position matches the array index.
			i.putExtra("newsItems", news.getHeadlines());
			i.putExtra("newsItemPosition", position);
			startActivity(i);
		}
	};

	// Refresh interface methods
	@Override
	public void refresh() {
		// Resets paging so the next getNews asks for 25 again and builds a new adapter.
		count = 0;
		adapter = null;

		// Restores the footer if an earlier short response removed it.
		if (newsListView.getFooterViewsCount() == 0)
			newsListView.addFooterView(footerView);
		
		// Clears the old rows while the first page reloads.
		newsListView.setAdapter(null);

		getNews(true);
	}

	private Animation.AnimationListener filterSlideOutAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The list stays hidden until the header slide ends, then fades in.
			newsListView.setVisibility(View.VISIBLE);
			newsListView.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.investments_news_content_fade_in));
		}
	};

	/**
	 * Animates the topic drop down list open
	 */
	@Override
	public void animateDropDownOpen() {
		// TODO - check if there really is an animation happening already
		topicListView.setVisibility(View.VISIBLE);
		Animation slide = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.investments_drop_down_slide_in);
		topicListView.startAnimation(slide);
		// The flag flips immediately, so a second tap during the slide starts the closing
		// animation.
		isDropDownOpen = true;
	}

	@Override
	public void animateDropDownClosed() {
		// The list is set to GONE only after the slide-out ends; otherwise it would vanish before
		// the animation plays.
		Animation.AnimationListener anim = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topicListView.setVisibility(View.GONE);
			}
		};
		Animation slide = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.investments_drop_down_slide_out);
		slide.setAnimationListener(anim);
		topicListView.startAnimation(slide);
		isDropDownOpen = false;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drop-down first and finishes the activity only when it is closed.
		if (isDropDownOpen)
			animateDropDownClosed();
		else
			finish();
	}

	private AdapterView.OnItemClickListener topicItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			InvestmentDropdownAdapter dropDownAdapter = (InvestmentDropdownAdapter) parent
					.getAdapter();

			// The adapter's selected index marks the chosen topic, and notifyDataSetChanged
			// redraws the rows.
			dropDownAdapter.selectedIndex = position;

			filterSelectionText.setText(dropDownAdapter.getItem(position));

			dropDownAdapter.notifyDataSetChanged();

			animateDropDownClosed();

			// The chosen topic becomes the category sent with the next request.
			currentCategory = dropDownAdapter.getItem(position);
			
			// Paging restarts for the new topic, so its first response builds a new adapter in
			// place of the old one.
			count = 0;
			adapter = null;
			getNews(true);
		}
	};

	@Override
	public PageTypeDO getPageInfo() {
		// Fixed tag values identifying this page for logging.
		PageTypeDO pt = new PageTypeDO("adv",
				"inv",
				"n_a", "n_a", "n_a", "n_a",
				"investments_news");
		
		return pt;
	}
}
