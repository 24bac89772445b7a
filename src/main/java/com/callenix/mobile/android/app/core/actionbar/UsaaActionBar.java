/*
 * Builds and drives a custom action bar that lives inside the activity's own layout. The
 * eight-argument setContentViewWithActionBar inflates a shell layout, places the caller's layout
 * and a drop-down menu inside it, and makes that shell the content view. It also creates the
 * ActionBarController that most other methods delegate to. The drop-down's open or closed state is
 * kept in actionBarDropDownState, which in this class only the two animate methods change; isOpen
 * and the closing touch listener read it. The header and footer helpers look up optional
 * containers in the activity's views and log an error instead of acting when a container is
 * absent. Because actionBarController and the drop-down layouts are set only during setup, every
 * delegating method except setTitle and setSubTitle needs setup to have run first.
 */
package com.callenix.mobile.android.app.core.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callenix.mobile.android.app.core.BaseTabActivity;
import com.callenix.mobile.android.app.core.actionbar.constants.ActionBarConstants;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenu;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;

public class UsaaActionBar
{

    /**
     * Created in the eight-argument setContentViewWithActionBar; setTitle and setSubTitle skip
     * their call while it is still null.
     */
    protected ActionBarController actionBarController;
    /**
     * Looked up through the activity after setContentView during setup; it holds the drop-down
     * tasks and is the view animated open and closed.
     */
    protected LinearLayout dropDownMenuLayout;
    protected LinearLayout searchView;
    protected LinearLayout defaultView;
    /**
     * Starts closed, so isOpen is false and a touch on the drop-down is not consumed until
     * animateDropDownOpen runs.
     */
    protected int actionBarDropDownState = ActionBarConstants.ACTION_BAR_DROP_DOWN_CLOSED;

    /**
     * The activity given to the constructor, used for inflating, view lookups and animations; it
     * is kept separately from the activity passed to setContentViewWithActionBar.
     */
    private Activity context;

    private UsaaActionBarTitleChangeDelegate titleDelegate = null;
    private UsaaActionBarCloseButtonDelegate closeButtonDelegate = null;

    public UsaaActionBar(Activity context)
    {
        this.context = context;
    };

    /**
     * Hides the three dot action menu.
     */
    public void hideActionMenu()
    {
        actionBarController.setActionMenuVisible(false);
    }

    /**
     * Allows setting a custom action to execute upon back click
     * 
     * @param backClickListener
     *            - Custom click listener for back button.
     */
    public void setBackClickListener(View.OnClickListener backClickListener)
    {
        actionBarController.setBackClickListener(backClickListener);
    }

    // ****************** Title changing ********************************
    public void setTitle(String newTitle)
    {

        // A title set before setup is dropped rather than stored for later.
        if (actionBarController != null)
        {
            actionBarController.setTitle(newTitle);
        }
    }

    public void setSubTitle(String newSubTitle)
    {

        if (actionBarController != null)
        {
            actionBarController.setSubTitle(newSubTitle);
        }
    }

    class UsaaActionBarTitleChangeDelegate
    {
    }

    class UsaaActionBarCloseButtonDelegate
    {
    }

    // ****************** Navigation Control *****************************

    /**
     * Animates the drop down menu into view.
     */
    public void animateDropDownOpen()
    {
        // Made visible before the animation starts, since a view set to GONE is not drawn and the
        // motion would not be seen.
        dropDownMenuLayout.setVisibility(View.VISIBLE);
        Animation dropDownAnimation = AnimationUtils.loadAnimation(context, R.anim.action_bar_drop_down_close);
        dropDownMenuLayout.startAnimation(dropDownAnimation);
        // The state flips as soon as the animation starts, not when it ends, so isOpen is already
        // true during the entry animation.
        actionBarDropDownState = ActionBarConstants.ACTION_BAR_DROP_DOWN_OPEN;
    }

    /**
     * Animate the drop down menu off screen. Hide container upon completion of animation.
     */
    public void animateDropDownClosed()
    {
        // Hiding waits for the end of the animation so the exit motion stays visible; setting GONE
        // at once would cut it off.
        Animation.AnimationListener animListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Nothing here
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                // Nothing here
            }

            /**
             * Upon completion of the animation, the visibility of the drop down menu is set to gone.
             */
            @Override
            public void onAnimationEnd(Animation animation)
            {
                dropDownMenuLayout.setVisibility(View.GONE);
            }
        };
        Animation dropDownAnimation = AnimationUtils.loadAnimation(context, R.anim.action_bar_drop_down_open);
        dropDownAnimation.setAnimationListener(animListener);
        dropDownMenuLayout.startAnimation(dropDownAnimation);
        // As with opening, the state changes right away, so a touch during the exit animation is
        // no longer consumed.
        actionBarDropDownState = ActionBarConstants.ACTION_BAR_DROP_DOWN_CLOSED;
    }

    public boolean isOpen()
    {
        return (actionBarDropDownState == ActionBarConstants.ACTION_BAR_DROP_DOWN_OPEN) ? true : false;
    }

    public LinearLayout getDropDownMenuLayout()
    {
        return dropDownMenuLayout;
    }

    public View addTabFooterView(int view)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout attributes are ignored and addView
        // gives it the frame's default parameters.
        View footer = inflater.inflate(view, null);
        FrameLayout footerLayout = (FrameLayout) context.findViewById(R.id.tab_footer);

        // When the activity's views contain no tab_footer container, the inflated view is dropped
        // and null is returned, so callers must check the result.
        if (footerLayout == null)
        {
            this.logActionBarUnsupportedOperation("addTabFooterView");
            footer = null;
        }
        else
        {
            footerLayout.addView(footer);
            // Adding a footer also makes the container visible again if hideTabFooterView had
            // hidden it.
            showTabFooterView();

        }
        return footer; 
    }

    public void hideTabFooterView()
    {
        View footerLayout = context.findViewById(R.id.tab_footer);
        if (footerLayout == null)
        {
            this.logActionBarUnsupportedOperation("hideTabFooterView");
        }
        else
        {
            footerLayout.setVisibility(View.GONE);
        }

    }

    public void showTabFooterView()
    {

        View footerLayout = context.findViewById(R.id.tab_footer);
        if (footerLayout == null)
        {
            this.logActionBarUnsupportedOperation("showTabFooterView");
        }
        else
        {
            footerLayout.setVisibility(View.VISIBLE);
        }

    }

    public View addTabHeaderView(int view)
    {
        // Position 0 selects the main header container.
        return addTabHeaderView(0, view);

    }

    public View addTabHeaderView(int position, int view)
    {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(view, null);
        ViewGroup layout = getWidgetLayout(position);

        if (layout == null)
        {
            this.logActionBarUnsupportedOperation("addTabHeaderView");
            header = null;
        }
        else
        {
            layout.addView(header);
            // The container is shown on every add, and views already in it stay, so repeated calls
            // stack headers in the same container.
            layout.setVisibility(View.VISIBLE);

        }
        return header;
    }

    public void hideTabHeaderView()
    {

        hideTabHeaderView(0);

    }

    public void hideTabHeaderView(int position)
    {

        ViewGroup layout = getWidgetLayout(position);
        if (layout == null)
        {
            this.logActionBarUnsupportedOperation("hideTabHeaderView");
        }
        else
        {
            layout.setVisibility(View.GONE);
        }

    }

    public void showTabHeaderView()
    {
        showTabHeaderView(0);
    }

    public void showTabHeaderView(int position)
    {
        ViewGroup layout = getWidgetLayout(position);
        if (layout == null)
        {
            this.logActionBarUnsupportedOperation("showTabHeaderView");
        }
        else
        {
            layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps a position to a header container: 1 and 2 go to the two header widgets and 3 goes to
     * the tab widget layout. Returns null when the activity's view tree has no view with the
     * chosen id.
     */
    private ViewGroup getWidgetLayout(int position)
    {
        FrameLayout widgetLayout;
        switch (position)
        {
            case 1:
                widgetLayout = (FrameLayout) context.findViewById(R.id.tab_header_widget_1);
                break;
            case 2:
                widgetLayout = (FrameLayout) context.findViewById(R.id.tab_header_widget_2);
                break;
            case 3:
                widgetLayout = (FrameLayout) context.findViewById(R.id.tab_widget_layout);
                break;
            // The default case falls through to case 0, so any other position, for example 5 or
            // -1, uses the main header layout.
            default:
            case 0:
                widgetLayout = (FrameLayout) context.findViewById(R.id.tab_header_layout);
                break;
        }
        return widgetLayout;
    }

    // ****************** Native Action Bar ********************************

    /**
     * Configures content view to have the action bar by using default footer and three dot menu
     * 
     * @param layoutID
     *            - Activity layout id
     * @param title
     *            - Title displayed on action bar
     * @param subtitle
     *            - Subtitle displayed on action bar
     * @return The layout inflated into the context
     */
    public View setContentViewWithActionBar(Activity activity, int layoutID, CharSequence title, CharSequence subtitle,
            int topViewID, int actionBarMenu, boolean canGoBack)
    {
        // Tab activities get the tab shell and all other activities get the plain shell; both
        // paths end in the eight-argument overload.
        if (activity instanceof BaseTabActivity)
        {
            return setContentViewWithActionBar(activity, layoutID, title, subtitle, topViewID, actionBarMenu,
                    canGoBack, R.layout.action_bar_shell_tabs);
        }
        else
        {
            return setContentViewWithActionBar(activity, layoutID, title, subtitle, topViewID, actionBarMenu,
                    canGoBack, R.layout.action_bar_shell);
        }

    }

    /**
     * Order matters here: the shell is assembled and set as the content view before the drop-down
     * views are looked up through the activity, because activity.findViewById only searches the
     * activity's current content.
     */
    public View setContentViewWithActionBar(Activity activity, int layoutID, CharSequence title, CharSequence subtitle,
            int topViewID, int actionBarMenu, boolean canGoBack, int ActionBarShellRef)
    {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View usaaLayoutShell = inflater.inflate(ActionBarShellRef, null);

        // load the drop down menu from the XML
        ViewGroup dropDownMenuView = (ViewGroup) inflater.inflate(R.layout.action_bar_drop_down, null);
        // For non-tab activities, the caller's layout goes into the shell's frameLayout.
        FrameLayout mainFrameLayout = (FrameLayout) usaaLayoutShell.findViewById(R.id.frameLayout);
        ViewGroup actionBarTabLayout = (ViewGroup) usaaLayoutShell.findViewById(R.id.action_bar_tab_container);

        if (activity instanceof BaseTabActivity)
        {
            // Tab activities keep their content in the standard tabcontent frame, which replaces
            // the lookup above.
            mainFrameLayout = (FrameLayout) usaaLayoutShell.findViewById(android.R.id.tabcontent);
        }

        // set the dimensions of the drop down and align it to the right
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The drop-down fills its container and is pinned to the right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dropDownMenuView.setLayoutParams(params);

        // Put the inner layout into the frame
        if (layoutID > 0)
        {
            // A layoutID of 0 or less skips this step, leaving the content frame empty.
            View mainLayout = inflater.inflate(layoutID, null);
            mainFrameLayout.addView(mainLayout);
        }
        // The drop-down goes into the tab container for every activity type, so each shell layout
        // must contain action_bar_tab_container.
        actionBarTabLayout.addView(dropDownMenuView);

        activity.setContentView(usaaLayoutShell);
        // The shell draws the bar itself, so the window's own action bar is hidden.
        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }

        // A new controller replaces any earlier one each time this method runs.
        actionBarController = ActionBarController.createInstance(activity);
        actionBarController.setupActionBar(title, subtitle, topViewID, R.color.action_bar_background,
                canGoBack);

        // Here 0 means the default menu and -1 means no options menu; any other value is used as a
        // menu resource. For example, 0 becomes action_bar_default and is passed to createOptions,
        // while -1 skips createOptions.
        if (actionBarMenu == 0)
        {
            actionBarMenu = R.menu.action_bar_default;
        }
        if (actionBarMenu != -1)
        {
            actionBarController.createOptions(actionBarMenu);
        }

        // These lookups succeed only because setContentView above has already attached the shell
        // and its drop-down.
        dropDownMenuLayout = (LinearLayout) activity.findViewById(R.id.drop_down_layout);
        defaultView = (LinearLayout) activity.findViewById(R.id.drop_down_listview_layout);
        searchView = (LinearLayout) activity.findViewById(R.id.drop_down_search_layout);
        // Task entries always come from the action_bar_tasks menu, whatever actionBarMenu was
        // passed.
        actionBarController.addTasksFromMenu(dropDownMenuLayout, R.menu.action_bar_tasks);

        // The last argument is the fallback, so when the property is not configured the
        // cross-channel item is removed by its title. The options menu is then invalidated so it
        // is rebuilt without the item; both calls go through the constructor's activity.
        if (ClientConfigurationManager.getInstance().getBooleanProperty("enterprise/nativeApp",
                "hideCrossChannelMenuItem", true)) {
            actionBarController.getActionBarCompatMenu().removeItem(context.getString(R.string.cross_channel_menu_title));
            context.invalidateOptionsMenu();
        }

        // The touch listener lets a tap on the drop-down area close the menu while it is open.
        dropDownMenuView.setOnTouchListener(closeActionBarTouchListener);

        return usaaLayoutShell;
    }

    /**
     * Configure content view to have the default action bar
     * 
     * @param layoutID
     * @param title
     * @param actionBarMenu
     * @param canGoBack
     */
    public View setContentViewWithActionBar(Activity activity, int layoutID, CharSequence title,
            int actionBarMenu, boolean canGoBack)
    {
        // Passes no subtitle and a topViewID of 0; the shell is still chosen by activity type.
        return setContentViewWithActionBar(activity, layoutID, title, null, 0, actionBarMenu, canGoBack);
    }

    /**
     * Configure content view to have the default action bar
     * 
     * @param layoutID
     * @param title
     * @param subTitle
     */
    public View setContentViewWithActionBar(Activity activity, int layoutID, CharSequence title, CharSequence subTitle)
    {
        // Uses the default menu and enables back navigation.
        return setContentViewWithActionBar(activity, layoutID, title, subTitle, 0, R.menu.action_bar_default, true);
    }

    /**
     * Configure content view to have the default action bar with no title and subtitle
     * 
     * @param layoutID
     */
    public View setContentViewWithActionBar(Activity activity, int layoutID)
    {
        return setContentViewWithActionBar(activity, layoutID, null, null);
    }


    /**
     * Adds a collection of tasks to the drop down menu.
     * 
     * @param menu Menu holding the tasks
     */
    public void addTasks(ActionBarMenu menu)
    {
        // Tasks are added to the drop-down layout found during setup.
        actionBarController.addTasks(dropDownMenuLayout, menu);
    }

    /**
     * Returns the action bar compat menu.
     */
    public ActionBarMenu getActionBarCompatMenu()
    {
        return actionBarController.getActionBarCompatMenu();
    }

    /**
     * Rebuilds the drop down list view.
     */
    public void updateDropDownView()
    {
        actionBarController.buildDropDownListView(dropDownMenuLayout);
    }

    /**
     * Shows the close button
     */
    public void showCloseButton()
    {
        actionBarController.showCloseButton();
    }

    public void showCloseButton(View.OnClickListener onClickListener)
    {
        actionBarController.showCloseButton();
        // The close button is shown first, then its click behavior is replaced with the given
        // listener.
        actionBarController.setCloseButtonBehavior(onClickListener);
    }

    /**
     * Set and show progress bar with XX amount of progress
     * 
     * @param progress
     */
    public void setLinearProgress(int progress)
    {
        actionBarController.setLinearProgress(progress);
    }

    /**
     * Hide Refresh button in action bar
     */
    public void hideRefreshButton()
    {
        View rb = this.getRefreshButton();
        if (rb != null)
        {
            rb.setVisibility(View.GONE);
        }
    }

    /**
     * Show Refresh button in action bar
     */
    public void showRefreshButton()
    {
        View rb = this.getRefreshButton();
        if (rb != null)
        {
            rb.setVisibility(View.VISIBLE);
        }
    }

    private View getRefreshButton()
    {
        // Searches the whole window, shell included, for the view tagged REFRESH; it returns null
        // when there is none, and then hide and show do nothing.
        return context.getWindow().getDecorView().findViewWithTag("REFRESH");
    }

    /**
     * Sets the intent to open when back button is pressed
     * 
     * @param backButtonIntent
     */
    public void setBackButtonIntent(Intent backButtonIntent)
    {
        actionBarController.setBackButtonIntent(backButtonIntent);
    }

    public boolean isActionMenuVisible()
    {
        // Reads the controller's field directly rather than keeping a copy here.
        return actionBarController.actionMenuVisible;
    }

    private void logActionBarUnsupportedOperation(String method)
    {
        // Logs an error instead of throwing, so the calling helper simply does nothing.
        Logger.e("UsaaActionBar:" + method + " : Unsupported operation. Does your activity extend BaseTabActivity?");
    }

    /**
     * Created along with the instance and attached to the drop-down view during setup.
     */
    private View.OnTouchListener closeActionBarTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            boolean handled = false;
            // While open, a touch starts the close animation and is consumed; while closed,
            // returning false lets the touch pass on to other handlers.
            if (isOpen())
            {
                animateDropDownClosed();
                handled = true;
            }
            return handled;
        }

    };

}
