package com.callenix.mobile.android.app.imco.investments.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentWatchlist;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

/**
 * InvestmentWatchlistPagerAdapter - Picks which layout to use (Watchlist list, Create New Button, add watchlist layout)
 * Either the User doesn't have any watchlist saved (and user can only view add layout to create new watchlist)
 * Or User has create 1+ watchlists (and can view any of them)
 * If Users does not have 8 watchlists they can view the create a new watchlist layout (that has the create new button), if user already has 
 * 8 watchlist they can only view the watchlists!
 */
public class InvestmentWatchlistPagerAdapter extends PagerAdapter {

	private ArrayList<InvestmentWatchlist> watchlist;
	private AdapterView.OnItemClickListener stockClickListener;
	private View.OnClickListener newWatchlistClickListener;
    private Context context;
    private View.OnClickListener editItemClickListener;
    
    public InvestmentWatchlistPagerAdapter(Context ctx, ArrayList<InvestmentWatchlist> watchlist, AdapterView.OnItemClickListener stockClickListener, 
    		View.OnClickListener editItemClickListener, View.OnClickListener newWatchlistClickListener){
       this.watchlist = watchlist;
       this.context = ctx;
       this.stockClickListener = stockClickListener;
       this.editItemClickListener = editItemClickListener;
       this.newWatchlistClickListener = newWatchlistClickListener;
    }
    
    /**
     * A null list gives one page (the create page). Fewer than 8 lists add a create page at the
     * end, so 3 lists give 4 pages. At 8 or more there is no create page.
     */
    @Override
    public int getCount() {
    	if(watchlist == null)
    	{
    		return 1;
    	}
    	else if ((watchlist.size() < 8))
    	{
    		return watchlist.size() + 1;
    	}
    	else
    	{
    		return watchlist.size();
    	}
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
       LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View mainlayout = null;
       // Positions below the list size show a watchlist, and the position equal to the size shows
       // the create layout.
       if(watchlist != null && position < watchlist.size()){
          Logger.v("InvestmentWatchlistPagerAdapter - instantiateItem() Called...");
    	  mainlayout = inflater.inflate(R.layout.investment_watchlist_pager_main, null);
    	  
    	  View header = inflater.inflate(R.layout.investment_watchlist_pager_list_header, null);
    	  TextView nickName = (TextView)header.findViewById(R.id.watchlist_nickname);
    	  nickName.setText(watchlist.get(position).getNickName());
    	  
    	  LinearLayout editButton = (LinearLayout)header.findViewById(R.id.watchlist_edit_button);
    	  
    	  ListView watchListList = (ListView) mainlayout.findViewById(R.id.investmentWatchlistListView);
    	  
    	  View footer = inflater.inflate(R.layout.global_legal_footer, null);
    	  
    	  // The tag carries the position, e.g. "watchlist_listview2", so each page's ListView can
    	  // be told apart.
    	  watchListList.setTag("watchlist_listview"+position);
    	  Logger.i("setting tag - watchlist_listview"+position);
    	  
    	  // Headers and footers are added before setAdapter, which older Android versions require.
    	  // The header is not selectable.
    	  watchListList.addHeaderView(header, null, false);
    	  watchListList.addFooterView(footer);
    	  
    	  //if we are on the first page we want to show the 'share app' button in the footer
    	  if (position == 0)
    	  {
    		  View shareLayout = inflater.inflate(R.layout.investment_share_app, null);
    	      watchListList.addFooterView(shareLayout, null, false);
    	  }
          InvestmentWatchlistAdapter watchlistAdapter = new InvestmentWatchlistAdapter(context, watchlist.get(position));
          watchListList.setAdapter(watchlistAdapter);
          watchListList.setOnItemClickListener(stockClickListener);
          
          editButton.setOnClickListener(editItemClickListener);
          
       }else if((watchlist == null) || ((watchlist != null) && (watchlist.size() < 8))){
    	   mainlayout = inflater.inflate(R.layout.investment_watchlist_pager_nolist, null);
    	   mainlayout.findViewById(R.id.addWatchListLayoutButton).setOnClickListener(newWatchlistClickListener);
       }
       // No layout is built when no branch matches, and then nothing is added and null is
       // returned.
       if(mainlayout != null){
          container.addView(mainlayout, 0);
       }      
       return mainlayout;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	Logger.v("InvestmentWatchlistPagerAdapter - destroyItem() Called...");
        container.removeView(((View) object));
    }
 
    /**
     * POSITION_NONE makes every page rebuild on notifyDataSetChanged, so added or removed lists
     * and the create page show up.
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == ((View) object));
	}
}
