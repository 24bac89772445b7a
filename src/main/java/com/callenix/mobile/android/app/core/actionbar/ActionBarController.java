/*
 * Builds and drives a custom action bar inside an activity's layout. It looks up the bar's views
 * by id and fills in the title, subtitle, back, close and progress widgets. It also inserts action
 * buttons and a task drop-down list. setupActionBar must run before the title, back, close,
 * menu-visibility and progress methods, since they use the view fields it assigns. Menu resources
 * are inflated into ActionBarMenu objects, and their items become buttons or list rows that
 * forward clicks to the activity's onMenuItemSelected; task items collect in the shared acMenu,
 * which the drop-down list reads by position. Flag fields carry state between calls, so repeated
 * show, hide and fade requests are skipped.
 */
package com.callenix.mobile.android.app.core.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenu;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenuItem;
import com.callenix.mobile.android.app.imco.investments.IHasRefreshButton;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Holds view references found in the activity's layout, so one instance belongs to one activity
 * and its current content view.
 */
public class ActionBarController {

    protected Activity mActivity;
    protected LayoutInflater inflater;
    protected TextView titleTextView;
    protected TextView subTitleTextView;
    protected LinearLayout titleContainer;
    
    protected ImageView logo;
    protected ImageView backIcon;
    protected View backButton;
    protected ImageView closeButton;
    
    /**
     * Set by setActionMenuVisible to the icon and separator of the last button in the row;
     * addActionButton declares locals with the same names and leaves these fields alone.
     */
    protected ImageView actionButtonImageButton;
    protected ImageView actionBarSeperatorImage;

    /**
     * Row that receives every action button; new buttons go in at index 0, except a "Tasks"
     * button, which is appended, so the last child is the button that setActionMenuVisible
     * toggles.
     */
    protected LinearLayout actionBarButtonsLinearLayout;
    /**
     * Replaced by a new ListView each time buildDropDownListView runs.
     */
    protected ListView dropDownList;

    protected ProgressBar progressBar;
    
    protected ProgressBar linearProgressBar;

    /**
     * Shared task menu, null until the first addTasks call, which keeps the passed menu object
     * itself; later calls append that call's items to it. Its item order is the drop-down row
     * order.
     */
    ActionBarMenu acMenu;

    /**
     * Created in setupActionBar; attached to the logo only in the branch with no title and no top
     * view.
     */
    protected View.OnClickListener homeClickListener;
    
    /**
     * Sentinel for requestCode: while it holds, back navigation starts backButtonIntent and
     * finishes this activity instead of waiting for a result.
     */
    private final int NO_REQUEST_CODE = -1;
    
    /**
     * Last applied state of the last action button; starts true because buttons are added visible,
     * and lets setActionMenuVisible skip requests that change nothing.
     */
    protected boolean actionMenuVisible = true;
    
    /**
     * Set when a fade is scheduled, not when it plays, so a second fade-in inside the 50 ms delay
     * is ignored.
     */
    protected boolean linearProgressBarVisible = false;
    
    /**
     * When true, setTitle, setActionMenuVisible and showCloseButton return without touching any
     * view.
     */
    protected boolean progressBarOnly = false;
    
    /**
     * Read by backClickListener at click time; null means back only finishes the activity.
     */
    protected Intent backButtonIntent;
    
    /**
     * Compared with NO_REQUEST_CODE on each back click to choose between startActivity and
     * startActivityForResult.
     */
    protected int requestCode = NO_REQUEST_CODE;

    public static ActionBarController createInstance(Activity activity){
    	return new ActionBarController(activity);
    }
    
    /**
     * Protected constructor; use {@link #createInstance(Activity)}.
     * 
     * @param activity
     */
    protected ActionBarController(Activity activity) { 
    	// The activity's inflater is kept for building buttons and tooltips later.
    	mActivity = activity; 
    	inflater = mActivity.getLayoutInflater();
    } 
    
    /**
     * Takes effect on the next back click, because the listener reads the field when it fires.
     */
    public void setBackButtonIntent(Intent intent){
    	backButtonIntent = intent;
    }
    
    /**
     * Navigates to the MyUSAA hub screen, clearing the activities above it.
     */
    public void goHome() {
        Intent ui = new Intent(mActivity, MyUSAAActivity.class);
        // With CLEAR_TOP, if the hub activity is already in the task, the activities above it are
        // finished and it comes forward instead of a new copy being stacked; setFlags replaces any
        // flags already on the intent.
        ui.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(ui);
    }
    
    /**
     * Returns this ActionBar menu
     * 
     * @return ActionBarMenu
     */
    public ActionBarMenu getActionBarCompatMenu(){
    	// Returns null until addTasks or addTasksFromMenu has run.
    	return acMenu;
    }

    /**
     * Inflates the given menu resource and adds an action button for each of
     * its items. <br/>
     * 
     * @param menuResourceId
     *            - id of the resource inside R.menu
     */
    public void createOptions(int menuResourceId) {
        // Each item becomes a button with no separator, showing its title only when it has no
        // icon. Because each button is inserted at index 0, items appear in reverse menu order:
        // menu A, B, C gives row C, B, A. The menu itself is not stored in acMenu.
        Logger.v("menuResourceID=" + menuResourceId);
        MenuInflater menuinflater = mActivity.getMenuInflater();
        ActionBarMenu menu = new ActionBarMenu(mActivity);
        menuinflater.inflate(menuResourceId, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            addActionButtonFromMenuItem(item, false, false);
        }
    }
    
    /**
     * Inflates a menu and adds to the tasks drop down, this menu items should
     * represent the default tasks provided from the other activities. <br/>
     * Calling this method also makes the necessary calls to display the menu
     * 
     * @param taskListView
     *            - ViewGroup listView for the drop down
     * @param menuResourceId
     *            - Resource for the menu (i.e. R.menu.tasks) an associated with
     *            menu xml inside.
     */
    public void addTasksFromMenu(ViewGroup taskListView, int menuResourceId) {
        // Inflates into a fresh ActionBarMenu and hands it to addTasks, which may keep this object
        // as acMenu.
        MenuInflater menuinflater = mActivity.getMenuInflater();
        ActionBarMenu menu = new ActionBarMenu(mActivity);
        menuinflater.inflate(menuResourceId, menu);
        addTasks(taskListView, menu);
    }
    
    /**
     * Adds the tasks menu to the list that contains all generic menu items.
     * Inflates a menu and adds to the tasks drop down, this menu items should
     * represent the default tasks provided from the other activities. <br/>
     * Calling this method also makes the necessary calls to display the menu
     * 
     * 
     * @param taskListView
     *            - ViewGroup listView for the drop down
     * @param menu
     *            - ActionBarMenu to be added to the drop down
     */
    public void addTasks(ViewGroup taskListView, ActionBarMenu menu) {
        // The first menu is kept by reference, so later tasks are also added to the caller's menu
        // object.
        if (acMenu==null){
        	acMenu = menu;
        } else {
            for (int i = 0; i < menu.size(); i++) {
                // Items are appended through addTask; each must be an ActionBarMenuItem for the
                // cast to succeed.
                ActionBarMenuItem item  = (ActionBarMenuItem) menu.getItems().get(i);
                acMenu.addTask(item);
            }
        }
        //Moves the standard menu items to the bottom of the list
        moveTaskToBottomOfList("Settings"); 
        // Each call moves its match to the end, so the last call ends lowest: the list's tail
        // reads Settings, Contact Us, Report a problem, Log Off, and any title that is absent is
        // left as is.
        moveTaskToBottomOfList("Contact Us");
        moveTaskToBottomOfList("Report a problem");
        moveTaskToBottomOfList("Log Off");
        
        // creates the drop down list view
        buildDropDownListView(taskListView);
    }

    /**
     * Looks up the bar's views, sets their starting visibility, then takes one of three layouts:
     * logo only when title is null and topViewID is 0; a custom view when topViewID is nonzero;
     * otherwise a text title with an optional subtitle, back handling, a long-press tooltip and an
     * optional refresh button. Does nothing when the layout has no bar.
     */
    public void setupActionBar(CharSequence title, CharSequence subTitle,
            int topViewID, int color, boolean canGoBack) {

        ViewGroup actionBarCompat = getActionBarCompat();
        if (null != actionBarCompat) {
            backIcon = (ImageView) actionBarCompat
                    .findViewById(R.id.actionBarBackIconImageButton);
            backButton = actionBarCompat
                    .findViewById(R.id.actionBarBackButton);
            logo = (ImageView) actionBarCompat.findViewById(R.id.actionBarLogo);
            titleContainer = (LinearLayout) actionBarCompat
                    .findViewById(R.id.actionBarTitleLinearLayout);
            // Title and subtitle are searched inside the title container, not the whole bar.
            titleTextView = (TextView) titleContainer.findViewById(R.id.actionBarTitleTextView);
            subTitleTextView = (TextView) titleContainer.findViewById(R.id.actionBarSubtitleTextView);
            closeButton = (ImageView) actionBarCompat.findViewById(R.id.actionBarCloseButton);
            progressBar = (ProgressBar) actionBarCompat.findViewById(R.id.actionBarProgressBar);
            linearProgressBar = (ProgressBar) actionBarCompat.findViewById(R.id.actionBarLinearProgressBar);
            actionBarButtonsLinearLayout = (LinearLayout) actionBarCompat
                    .findViewById(R.id.actionBarButtonsLinearLayout);
           
            
            // initial visibility
            backIcon.setVisibility(View.INVISIBLE);
            // The back icon was made INVISIBLE so it keeps its space in the layout; the close
            // button and both progress bars are GONE and take no space until shown.
            closeButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            linearProgressBar.setVisibility(View.GONE);
            
            // Two tab containers are hidden if the current layout has them; findViewById returns
            // null when they are absent, hence the checks.
            View tabs = mActivity.findViewById(R.id.imcoPortfolioLinearLayout);
            if(tabs != null){
            	tabs.setVisibility(View.GONE);
            }
            tabs = mActivity.findViewById(R.id.imcoInvestmentsLinearLayout);
            if(tabs != null){
            	tabs.setVisibility(View.GONE);
            }

            // handlers
            homeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHome();                                
                };
            };

            // Hide the title; the logo navigates home
            if (null == title && 0 == topViewID) {
                titleContainer.setVisibility(View.GONE);
                logo.setOnClickListener(homeClickListener);

            }
            // Add the top view
            else if (0 != topViewID) {
                // The custom view is inflated with a null parent and appended as the bar's last
                // child, so it gets addView's default layout params rather than the resource
                // root's layout attributes.
                titleContainer.setVisibility(View.GONE);
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(topViewID, null);
                actionBarCompat.addView(view);
            }
            // Use text rather than the logo
            else {
            	titleContainer.setVisibility(View.VISIBLE);
            	// The subtitle shows only when it is non-null and non-empty; otherwise its text is
            	// cleared too, so the long-press tooltip does not show stale text.
            	if (null != subTitle && !StringFunctions.isNullOrEmpty(subTitle.toString())){
            		titleTextView.setVisibility(View.VISIBLE);
            		subTitleTextView.setVisibility(View.VISIBLE);
            	} else {
            		titleTextView.setVisibility(View.VISIBLE);
            		subTitleTextView.setVisibility(View.GONE);
            		subTitleTextView.setText((CharSequence) null);
            	}

                // Going back wires backClickListener to the title, icon and back button, shows the
                // icon, and hides whatever button is currently last in the row.
                if (canGoBack) {
                	setBackListenerItems();
                    backIcon.setVisibility(View.VISIBLE);
                    setActionMenuVisible(false);
                }

                Animation actionBarTitleAnimation = AnimationUtils.loadAnimation(
                        mActivity, R.anim.fade_in);
                // The animation is reset and any running one cleared so the fade always starts
                // from its first frame.
                actionBarTitleAnimation.reset();
                
                titleTextView.setText(title);
                // A non-null but empty subtitle is still written here, replacing any earlier text
                // with the empty value.
                if (null != subTitle) {
                    subTitleTextView.setText(subTitle);
                }
                titleContainer.clearAnimation();
                titleContainer.startAnimation(actionBarTitleAnimation);
                
                // Long press builds the tooltip text from what the views show now, joining title
                // and subtitle with a newline, e.g. "Accounts" and "Checking" give two lines;
                // nothing is shown when both are empty.
                titleContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        StringBuilder sb = new StringBuilder();
                        CharSequence title = titleTextView.getText();
                        CharSequence subtitle = subTitleTextView.getText();
                        
                        if (null != title && title.length() > 0)
                            sb.append(title);
                        
                        if (null != subtitle && subtitle.length() > 0) {
                            sb.append('\n');
                            sb.append(subtitle);
                        }
                        
                        if (sb.length() > 0) {
                            // makeText with null text makes the toast; setView then swaps in the
                            // tooltip layout, and the joined text goes into its tooltip_title
                            // view.
                            Toast t = Toast.makeText(mActivity, null, Toast.LENGTH_LONG);
                            t.setView(inflater.inflate(R.layout.toast_tooltip, null, false));
                            int[] loc = new int[2];
                            // Only the x coordinate from the window location is used; the vertical
                            // offset comes from a fixed dimension resource.
                            titleContainer.getLocationInWindow(loc);
                            
                            t.setGravity(Gravity.TOP|Gravity.LEFT, loc[0], mActivity.getResources().getDimensionPixelSize(R.dimen.my_usaa_actionbar_offset));
                            TextView tv = (TextView) t.getView().findViewById(R.id.tooltip_title);
                            tv.setText(sb.toString());
                            t.show();
                        }
                        
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
                
                // Activities that implement IHasRefreshButton get a refresh button that calls
                // their refresh(); it is inserted at index 0, so it sits leftmost, and the
                // returned layout is tagged "REFRESH".
                if (mActivity instanceof IHasRefreshButton) {
                	final IHasRefreshButton activity = (IHasRefreshButton) mActivity;
                	View.OnClickListener refreshListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.refresh();
						}

                	};
                	addActionButton(R.drawable.ic_refresh, "Refresh", refreshListener, false, false).setTag("REFRESH");
                }
            }
        }
    }
    
    /**
     * Replaces the default back behavior on the three back views; the views are assigned in
     * setupActionBar, so it must have run first.
     */
    public void setBackClickListener(View.OnClickListener listener){
    	backClickListener = listener;
    	setBackListenerItems();
    }
    
    private void setBackListenerItems(){
    	titleTextView.setOnClickListener(backClickListener);
        backIcon.setOnClickListener(backClickListener);
        backButton.setOnClickListener(backClickListener);
    }
    
    /**
     * Default back action: with no intent it finishes; with an intent and no request code it
     * starts the intent and finishes, replacing this screen; with a request code it starts for a
     * result and this activity stays open.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backButtonIntent != null){
            	if (requestCode == NO_REQUEST_CODE){
                    mActivity.startActivity(backButtonIntent);
                    mActivity.finish();
            	} else {
            		mActivity.startActivityForResult(backButtonIntent, requestCode);
            	}
            } else {
                mActivity.finish();
            }
        };
    };
    
    public void setSubTitle(String subtitle) {
    	// The null title leaves the current title text as it is, while the container and subtitle
    	// are shown.
    	setTitle(null, subtitle);
    }
    
    public void setTitle(String title) {
    	setTitle(title, null);
    }
    
    /**
     * Both null hides the whole title area. A null title keeps the current title text, and a null
     * subtitle hides the subtitle view. For example, setTitle("Accounts") sets the title and hides
     * the subtitle.
     */
    public void setTitle(String title, String subtitle){
        if (progressBarOnly){
            return;
        } else {
            getActionBarCompat();
            if (title == null && subtitle == null){
            	titleContainer.setVisibility(View.GONE);
            } else {
            	titleContainer.setVisibility(View.VISIBLE);
	            if(title != null) {
	                titleTextView.setText(title);
	            }
	            if (subtitle != null) {
	                subTitleTextView.setText(subtitle);
	                subTitleTextView.setVisibility(View.VISIBLE);
	            } else {
	            	subTitleTextView.setVisibility(View.GONE);
	            }
            }
        }
    }

    public ViewGroup getActionBarCompat() {
        // Looked up on every call rather than cached; null when the current layout has no bar.
        ViewGroup abc = (ViewGroup) mActivity.findViewById(R.id.actionBarCompat);
        return abc;
    }

    public View addActionButton(Drawable icon, CharSequence title,
            View.OnClickListener clickListener, boolean separatorAfter,
            boolean showTitle) {
    	// Same as the full overload with no tag.
    	return addActionButton(icon, title, clickListener, separatorAfter, showTitle, null);
    }
    
    /**
     * 
     * @param icon
     * @param title
     * @param clickListener
     * @param separatorAfter
     * @param showTitle
     * @return actionLayout
     */
    public View addActionButton(Drawable icon, CharSequence title,
            View.OnClickListener clickListener, boolean separatorAfter,
            boolean showTitle, String tag) {

        // Returns null without inflating anything when the layout has no bar; otherwise returns
        // the inflated button layout after adding it to the row.
        ViewGroup actionBarCompat = getActionBarCompat();
        if (null == actionBarCompat) {
            return null;
        }
        
        // Each call inflates a new, unparented button layout; it is parented by addView at the
        // end.
        View actionButtonLayout = inflater.inflate(R.layout.action_button,
                null);
        
        ImageView actionButtonImageButton = (ImageView) actionButtonLayout.findViewById(R.id.actionBarButtonImageButton);
        ImageView actionBarSeperatorImage = (ImageView) actionButtonLayout.findViewById(R.id.actionBarSeperatorImageView);
        TextView actionBarButtonText = (TextView) actionButtonLayout.findViewById(R.id.actionBarButtonTextView);
        LinearLayout actionBarLinearLayout = (LinearLayout) actionButtonLayout.findViewById(R.id.actionBarLinearLayout);
        
        if (separatorAfter) {
            actionBarSeperatorImage.setVisibility(View.VISIBLE);
        } else {
            actionBarSeperatorImage.setVisibility(View.GONE);
        }
        // Tag and click listener go on the inner clickable layout, which is the view handed to the
        // click listener.
        actionBarLinearLayout.setTag(tag);
        actionBarLinearLayout.setOnClickListener(clickListener);
        
        actionBarLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press tooltip shows the button's title in a short toast near the
                // button.
                TextView tv = (TextView) inflater.inflate(R.layout.toast_tooltip, null);
                tv.setText(title);
                
                Toast t = new Toast(mActivity.getApplicationContext());
                t.setView(tv);
                
                // Sums getLeft of the view and each ancestor to get its x offset from the root.
                // For example, a button at 40 in a row at 200 in a bar at 0 gives 240. The walk
                // stops at a null parent or at a parent that is not a View, whose cast throws
                // ClassCastException.
                int leftOffset = 0;
                View o = v;
                while (o != null) {
                	leftOffset += o.getLeft();
                	// the top-most parent is not a View
                	try {
                		o = (View) o.getParent();
                	} catch (ClassCastException e) {
                		o = null;
                	}
                    Logger.v("Left offset:", leftOffset);
                }
                
                t.setGravity(Gravity.TOP|Gravity.LEFT, leftOffset, mActivity.getResources().getDimensionPixelSize(R.dimen.my_usaa_actionbar_offset));
                t.setDuration(Toast.LENGTH_SHORT);
                t.show();
                return true;
            }
        });

        // Without an icon the image view is removed from layout entirely.
        if (null != icon) {
            actionButtonImageButton.setImageDrawable(icon);
        } else {
            actionButtonImageButton.setVisibility(View.GONE);
        }

        // Text shows when there is no icon or showTitle is set, and a title exists: an icon with
        // showTitle false gives icon only, while no icon with title "Tasks" gives text only.
        if ((null == icon || showTitle) && null != title) {
            actionBarButtonText.setText(title);
        } else {
            actionBarButtonText.setVisibility(View.GONE);
        }
        
        if (null == icon && null == title) {
            Logger.e("You should specify either an icon or a title, seriously...");
        }

        // A "Tasks" button is appended and tagged "overflow"; all others go to index 0, so later
        // buttons never push it out of last place, where setActionMenuVisible finds it.
        if ("Tasks".equals(title)) {
            actionBarButtonsLinearLayout.addView(actionButtonLayout);
            actionButtonLayout.setTag("overflow");
        } else {
            actionBarButtonsLinearLayout.addView(actionButtonLayout, 0);
        }
        return actionButtonLayout;
    }
    
    /**
     * Adds an action button to the action bar.
     * @param icon
     * @param title
     * @param clickListener
     * @param showTitle
     */
    public View addActionButton(int icon, CharSequence title,
            View.OnClickListener clickListener, boolean separatorAfter,
            boolean showTitle) {
        // An icon id of 0 means no drawable, which makes the button text-only when a title is
        // given.
        return addActionButton( ((icon == 0) ? null : mActivity.getResources().getDrawable(icon)), title, clickListener, separatorAfter, showTitle);
    }

    /**
     * Adds an action button to the action bar.
     * @param item
     * @param seperatorAfter
     * @param showTitle
     */
    public View addActionButtonFromMenuItem(final MenuItem item, boolean seperatorAfter, boolean showTitle) {
        // Returns null when the layout has no bar. Feature id 0 is the options panel, so the
        // activity handles the click like a normal options-menu selection of the captured item.
        ViewGroup actionBarCompat = getActionBarCompat();
        if (null == actionBarCompat) {
            return null;
        }
        
        return addActionButton(item.getIcon(), item.getTitle(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onMenuItemSelected(0, item);     
            }
        }, false, showTitle);
        
    }

    /**
     * Inserts the task drop down list into the view.
     * 
     * @param taskListView
     *            - ViewGroup where the list will fall under.
     */
    public void buildDropDownListView(ViewGroup taskListView) {

        // Requires acMenu to be set, since its items fill the list.
        dropDownList = new ListView(mActivity);

        // A transparent cache color hint keeps scrolling rows from drawing a solid background.
        dropDownList.setCacheColorHint(mActivity.getResources().getColor(
                R.color.transparent)); // transparent
        // Width comes from a dimension resource and height wraps the rows.
        dropDownList.setLayoutParams(new ViewGroup.LayoutParams(((int) (mActivity.getResources().getDimension(R.dimen.drop_down_width))),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<String> dropDownItems = new ArrayList<String>();
        
        for (int i = 0; i < acMenu.size(); i++) {
            MenuItem item = acMenu.getItem(i);
            
            // "Log Off", compared without case, is listed only when the authentication manager
            // says logged-on UI should show; every other title is always listed.
            if ((AuthenticationManager.getInstance().shouldShowLoggedOnUI()) || 
                    !("Log Off".equalsIgnoreCase(item.getTitle().toString()))) {
                dropDownItems.add(item.getTitle().toString());
            }
        }
        
        ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.drop_down_list_item_action_bar_compat,
                dropDownItems);

        dropDownList.setAdapter(dropDownAdapter);

        dropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> v, View arg1, int index, long arg3) {
                // The clicked row index is used directly as the position in acMenu.
                ActionBarMenuItem item  = (ActionBarMenuItem) acMenu.getItems().get(index);
                mActivity.onMenuItemSelected(0, item);
            }
        });
        
        // Expects the container to have a child at index 0, which is removed; the new list is then
        // added as its last child.
        taskListView.removeViewAt(0);
        taskListView.addView(dropDownList);

    }

    /**
     * Moves the task with the given title to the bottom of the task menu.
     * 
     * @param taskTitle
     */
    public void moveTaskToBottomOfList(String taskTitle) {
    	// Scans the whole list and keeps the last case-insensitive match, so with duplicate titles
    	// only the last one moves. For example, [Log Off, Help, Settings] with "log off" finds
    	// index 0.
    	int index = -1;
        if (acMenu.getItems() != null && !acMenu.getItems().isEmpty()) {
            for (int i = 0; i < acMenu.getItems().size(); i++) {
                if (taskTitle.equalsIgnoreCase((String) ((ActionBarMenuItem) acMenu.getItems().get(i)).getTitle())) {
                    index = i;
                }
            }
        }
        // Removing and then re-adding places the item at the end: the example above becomes [Help,
        // Settings, Log Off].
        if (index != -1) {
            ActionBarMenuItem lastMenuItem = (ActionBarMenuItem) acMenu.getItems().get(index);
            acMenu.removeItem(index);
            acMenu.add(lastMenuItem);
        }
    }

    /**
     * Shows or hides the last button of the Action Bar.
     * 
     * @param visible
     */
    public void setActionMenuVisible(boolean visible) {
        // Acts only on the last child of the button row; with three children it uses index 2, and
        // with none getChildAt returns null and nothing changes.
        if(progressBarOnly){
        	return;
        }
        Logger.v("ActionBarButtonsLinearLayout childCount="+ actionBarButtonsLinearLayout.getChildCount());
        LinearLayout actionButtonLayout = (LinearLayout) actionBarButtonsLinearLayout
                .getChildAt(actionBarButtonsLinearLayout.getChildCount() - 1);
        if (null != actionButtonLayout) {
           actionButtonImageButton = (ImageView) actionButtonLayout
                    .findViewById(R.id.actionBarButtonImageButton);
           actionBarSeperatorImage = (ImageView) actionButtonLayout
                    .findViewById(R.id.actionBarSeperatorImageView);
           // Visibility changes only when the request differs from the recorded state, and the
           // flag is updated with it.
           if((visible == false) && (actionMenuVisible == true)){
        	   //Hiding
        	   actionButtonLayout.setVisibility(View.GONE);
        	   actionMenuVisible = false;
           } else if((visible == true) && (actionMenuVisible == false)){
        	   //Showing
        	   actionButtonLayout.setVisibility(View.VISIBLE);
        	   actionMenuVisible = true;
           }
        }
    }
    
    /**
     * Shows the Close button in the action bar.
     * OnClick action finishes the activity
     * by default
     */
    public void showCloseButton(){
    	// Hides the last action button and shows the close button, which finishes the activity by
    	// default; each call resets its listener to finish, replacing any set by
    	// setCloseButtonBehavior.
    	if(progressBarOnly){
    		return;
    	} else {
	    	setActionMenuVisible(false);
	    	closeButton.setVisibility(View.VISIBLE);
	    	closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
	    	});
    	}
    }
    
    public void setCloseButtonBehavior(View.OnClickListener listener){
        // The null check makes this a no-op before setupActionBar has found the button.
        if (closeButton != null){
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * 0 starts an indeterminate bar and fades it in. 100 fills the bar, and the fade-out is
     * scheduled 1000 ms later. Any other value sets that progress and fades in. For example, 0,
     * 40, 100 gives a spinner, then 40%, then a full bar that fades after a second.
     */
    public void setLinearProgress(int progress){
    	if(progress == 0){
    		//start
    		linearProgressBar.setIndeterminate(true);
    	
    		fadeInLinearProgressBar();
    		
    	} else {
    		linearProgressBar.setIndeterminate(false);
    		if(progress == 100){
    			//finish
    			linearProgressBar.setProgress(progress);
    			
    			linearProgressBar.postDelayed(new Runnable(){
    				public void run(){
    					// Re-checked after the delay so that a restart to 0 or a lower value
    					// within that second keeps the bar showing.
    					if(!linearProgressBar.isIndeterminate() && linearProgressBar.getProgress() == 100){
    						fadeOutLinearProgressBar();
    					}
    				}
    			}, 1000);
    			
    		} else {
	    		//otherwise, its in-progress
	    		linearProgressBar.setProgress(progress);
	    		
	    		fadeInLinearProgressBar();
    		}
    	}
    }

    /**
     * Skipped while already marked visible; the bar becomes VISIBLE only when the animation
     * starts, 50 ms after being posted to the bar's message queue.
     */
    public void fadeInLinearProgressBar(){
    	if(linearProgressBarVisible == false){
    		final Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in_progress);
    		anim.setAnimationListener(new Animation.AnimationListener()
    		{

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					linearProgressBar.setVisibility(View.VISIBLE);
				}

			});
    		
    		linearProgressBar.postDelayed(new Runnable(){
    			public void run(){ 
    				linearProgressBar.startAnimation(anim);
    			}
	    	}, 50);
			
    		linearProgressBarVisible = true;
    	}
    }
    
    /**
     * Skipped unless marked visible; at the end of the animation the bar becomes INVISIBLE,
     * keeping its space in the layout.
     */
    public void fadeOutLinearProgressBar(){
    	if(linearProgressBarVisible == true){
    		final Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out_progress);
    		anim.setAnimationListener(new Animation.AnimationListener()
    		{

				@Override
				public void onAnimationEnd(Animation animation) {
					linearProgressBar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
    		
    		linearProgressBar.postDelayed(new Runnable(){
    			public void run(){ 
    				linearProgressBar.startAnimation(anim);
    			}
	    	}, 50);
			
    		// Cleared at scheduling time, so a fade-in requested during the fade-out is not
    		// skipped.
    		linearProgressBarVisible = false;
    	}
    }
}
