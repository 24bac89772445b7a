/*
 * Shows the claims center menu as one flat list built from string-array resources, where auto and
 * home titles, classes and URLs become menu items tagged with their group title. Tapping a row
 * highlights it and starts ClaimsDetailsActivity with the item, the first visible row's top offset
 * and the position, under the same three keys newInstance stores as arguments. When the host is a
 * MyUSAAActivity in a dual-pane layout, a push animation runs first and a flag makes the next
 * onResume play the pop animation. The position field decides whether onResume highlights a row or
 * clears the selection.
 */
package com.callenix.mobile.android.app.pnc.claims;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;

import java.util.ArrayList;

public class ClaimsHubFragment extends BaseFragmentInfrastructure implements ITaggablePage{
	
   /**
    * Set in onAttach only when the activity implements ListSelectionDelegate; onResume then
    * registers this fragment with it on every resume.
    */
   private ListSelectionDelegate delegate;
	
   private ListView claimsHubListView;
   private MyUSAAListAdapter claimsHubListAdapter;
   private ArrayList<String> groups = new ArrayList<String>();
   private ArrayList<ArrayList<USAAMenuItem>> children;
   /**
    * groupTitles and the six child arrays are filled in onCreateView before createListAdapter
    * reads them, so they stay null until the view is built.
    */
   private String[] groupTitles;
   private String[] autoNames = null;
   private String[] autoClasses = null;
   private String[] autoLinks = null;
   private String[] homeNames = null;
   private String[] homeClasses = null;
   private String[] homeLinks = null;

   /**
    * True when the activity's layout contains the claims details frame, decided in
    * onActivityCreated.
    */
   private boolean mDualPane;
   private boolean shouldAnimateTransition;
   /**
    * Set when a click starts the push animation, so the next onResume plays the matching pop
    * animation once and clears the flag.
    */
   private boolean needsAnimationOnResume = false;
   /**
    * Row to highlight; -1 means none, and it stays -1 when the fragment was created without
    * arguments.
    */
   private int position = -1;	
	
//-------------------------------------------------------------------
// Life Cycle
//-------------------------------------------------------------------	 
	
 public static ClaimsHubFragment newInstance(USAAMenuItem menuItem, int scrollY, int listPosition){
	    
	 // These argument keys match the extras put on the details Intent in onItemClick; only
	 // listPosition is read back by this class, defaulting to 0 when absent.
	 ClaimsHubFragment f = new ClaimsHubFragment();

     Bundle bundle = new Bundle();
     bundle.putParcelable("selectedClaimsMenu", menuItem);
     bundle.putInt("scrollY", scrollY);
     bundle.putInt("listPosition", listPosition);
     f.setArguments(bundle);
        
     return f;
	 
 }
 
 @Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

}
  
 @Override
	 public void onActivityCreated(Bundle savedInstanceState){    
    getActivity().getActionBar().setTitle("Claims Center");
    // findViewById returns null when the current layout has no details frame, so a single-pane
    // layout gives false.
    mDualPane = getActivity().findViewById(R.id.content_frame__claims_details)==null? false: true;
     super.onActivityCreated(savedInstanceState);
}
	 
 @Override
	public void onResume() {
     if (delegate!=null){
        delegate.setListItemSelection(this);
     }
    
     if (needsAnimationOnResume){
        needsAnimationOnResume = false;
        AnimatorUtils.popFragment(getActivity());    	 
     }
    
     //deselect if it is on a different view
     if (((ViewGroup)getView().getParent()) != null && ((ViewGroup)getView().getParent()).getId()!=R.id.content_frame__claims_details){
          removeSelection();            
     }else{
          highlightSelectedRow(position);                            
     }
    
    super.onResume();
}
	 
 @Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
 
 @Override
	 public void onAttach(Activity activity) {
	    shouldAnimateTransition = activity instanceof MyUSAAActivity;
	    if (activity instanceof ListSelectionDelegate) {
	           delegate = (ListSelectionDelegate) activity;
	    }   
	    super.onAttach(activity);
}	
 
//-------------------------------------------------------------------
//Views
//------------------------------------------------------------------- 
 
@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
	    View v = inflater.inflate(R.layout.claims_hub_main, null);
		 
	    
	    claimsHubListView = (ListView) v.findViewById(R.id.listview_claims_hub);
	    // A transparent selector hides the ListView's own selection drawable, leaving row
	    // highlighting to the adapter's selected row.
	    claimsHubListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		groupTitles = getResources().getStringArray(R.array.claims_menu_group_titles); 
		autoNames = getResources().getStringArray(R.array.claims_auto_title);
	    autoClasses = getResources().getStringArray(R.array.claims_auto_claim_classes);
	    autoLinks = getResources().getStringArray(R.array.claims_auto_urls);
		homeNames = getResources().getStringArray(R.array.claims_home_title); 
	    homeClasses = getResources().getStringArray(R.array.claims_home_claim_classes);
	    homeLinks = getResources().getStringArray(R.array.claims_home_urls);
	
	    // The resource arrays above must be loaded first, since the adapter's items are built from
	    // them.
	    claimsHubListAdapter = createListAdapter();
	    claimsHubListView.setAdapter(claimsHubListAdapter);
	    claimsHubListView.setOnItemClickListener(this.listener);
	    
	    if (getArguments() != null) { 
            // Only the position is restored here; the menu item and scroll offset in the same
            // arguments are not read by this class.
            position = getArguments().getInt("listPosition", 0); 
            highlightSelectedRow(position);
	    }  
		
	    return v;
	}
	 	 
	 /**
	  * Flattens groups in order, e.g. three auto and two home entries become rows 0 to 2 and 3 to
	  * 4; index always equals the list's size, so add(index, item) appends.
	  */
	 private MyUSAAListAdapter createListAdapter() {
	    	
			groups = getGroupList();
			children = getChildList();
			
			ArrayList<USAAMenuItem> menuItems = new ArrayList<USAAMenuItem>();
			int index = 0;
			
			for (int x = 0; x < groups.size(); x++) {
				for (int y = 0; y < children.get(x).size(); y++) {
					menuItems.add(index, children.get(x).get(y));
					menuItems.get(index).setGroupName(groups.get(x));
					index++;
				}
			}
			
		    return new MyUSAAListAdapter(getActivity(), R.layout.claims_hub_list_item, menuItems);				
		}
	 
	 public void highlightSelectedRow(int position) {
		// Set the list view item to be checked if the item is 
		//showing in the detail fragment. 
		 claimsHubListAdapter.setSelectedRow(position);
		 claimsHubListAdapter.notifyDataSetChanged();
		
	}
	 
	private void removeSelection(){
		claimsHubListAdapter.setSelectedRow(-1);
		claimsHubListAdapter.notifyDataSetChanged();
	}	
	 
	/**
	 * The position delivered here is the flattened index built by createListAdapter, which is also
	 * what highlightSelectedRow and getItem expect.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		
	@Override
	public void onItemClick(final AdapterView<?> adapterView, View v,
			final int position, long id) {
			
		highlightSelectedRow(position);
		
	     //Start Claims Details Activity and pass in menuItem
		final Intent i = new Intent(getActivity(), ClaimsDetailsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("selectedClaimsMenu", (Parcelable) claimsHubListAdapter.getItem(position));
		// getChildAt(0) is the first visible row, so scrollY is its top offset, zero or negative
		// when that row is partly scrolled off.
		i.putExtra("scrollY", claimsHubListView.getChildAt(0).getTop());
        i.putExtra("listPosition", position);
		// The animated path needs both a MyUSAAActivity host and the dual-pane layout; otherwise
		// the details activity starts at once.
		if (shouldAnimateTransition && mDualPane){
            needsAnimationOnResume = true;
            AnimatorUtils.pushFragment(getActivity()).addListener(new Animator.AnimatorListener()
            {
                   @Override
                   public void onAnimationCancel(Animator animation){
                       // Currently not supported
                   }

                   // The details activity starts only after the push animation ends, and the
                   // clicked row is selected again first so it shows as highlighted.
                   @Override
                   public void onAnimationEnd(Animator animation){
                         ((MyUSAAListAdapter)adapterView.getAdapter()).setSelectedRow(position);
                         ((BaseAdapter)adapterView.getAdapter()).notifyDataSetChanged(); 
                         getActivity().startActivity(i);
                   }

                   @Override
                   public void onAnimationRepeat(Animator animation){
                   // Currently not supported
                   }

                   @Override
                   public void onAnimationStart(Animator animation){
                   // Currently not supported
                   }
            });
      }else{
            startActivity(i);        
      }
	}
	};	
	 
    /**
     * Copies groupTitles in order; an empty resource array yields no groups and so no rows.
     */
    protected ArrayList<String> getGroupList()
    {
        ArrayList<String> groups = new ArrayList<String>();
        for(int i = 0; i < groupTitles.length; i++){
        	groups.add(groupTitles[i]);
        }
        return groups;
    }
     
    protected ArrayList<ArrayList<USAAMenuItem>> getChildList()
    {
        ArrayList<ArrayList<USAAMenuItem>> children = new ArrayList<ArrayList<USAAMenuItem>>();
 
        // The group index picks the array set, 0 for auto and 1 for home, so groupTitles may hold
        // at most two entries, and each classes and links array must be at least as long as its
        // names array.
        String [][] childNames = {autoNames, homeNames};
        String [][] childClasses = {autoClasses, homeClasses};
        String [][] childLinks = {autoLinks, homeLinks};
     
        for (int i=0; i<groupTitles.length; i++){
        	 ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
             String[] childStringArray = childNames[i];
             String[] childClassesArray = childClasses[i];
             String[] childLinksArray = childLinks[i];
             
             for(int j = 0; j < childStringArray.length; j++){
            	 USAAMenuItem child = new USAAMenuItem();
                 child.setTitle(childStringArray[j]);
                 child.setUrlLink(childLinksArray[j]);
                 child.setAppLink(childClassesArray[j]);
                 child.setGroupName(groupTitles[i]);
                 childList.add(child);
             }
             children.add(childList);
        }
        return children;
    }

	@Override
	public PageTypeDO getPageInfo() {
		// Fixed page descriptor for this screen, returned to page tagging through ITaggablePage.
		PageTypeDO pt = new PageTypeDO("svc","pnc", "n_a","n_a","n_a","n_a","claims_center_main");
		return pt;
	}
	 
}
