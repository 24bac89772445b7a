package com.callenix.mobile.android.inf.application;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class that all other activities will extend from This is used to notify
 * the session object that any activity is paused
 */
public class BaseActivityInfrastructure extends FragmentActivity
{
	/**
	 * Fragment reference tracking to enable Fragment history dialog.
	 */
	private List<WeakReference<Fragment>> fragmentList = new ArrayList<WeakReference<Fragment>>();

	@Override
	protected void onPause()
	{
		super.onPause();
		// Subclasses can override shouldNotifyAppOfActivityPause() to keep their pauses out of
		// session tracking.
		if (shouldNotifyAppOfActivityPause())
		{
			BaseApplicationSession.getInstance().getSessionStateManager().onActivityPaused();
		}
	}

	/**
	 * Set true or false as needed in sub classes.
	 * 
	 * @return
	 */
	protected boolean shouldNotifyAppOfActivityPause()
	{
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A kill request ends the process on the next resume. The resume is then not reported to
		// the session state manager.
		if (BaseApplicationSession.getInstance().shouldAppBeKilled())
		{
			finish();
			System.exit(0);
		}
		else
		{
			BaseApplicationSession.getInstance().getSessionStateManager().onActivityResumed();
		}
	}

	@Override
	public void onUserInteraction()
	{
		// Every touch or key event is forwarded so the session state manager sees user activity.
		BaseApplicationSession.getInstance().getSessionStateManager().onUserInteraction();
	}

	/**
	 * Gets this Activity.
	 */
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// Fragment tracking, like the details menu item, happens only when this is not a market
		// build.
		if (!BaseApplicationSession.getInstance().isMarketBuild())
		{
			addCachedFragment(fragment);
		}
	}

	/**
	 * Adds a weak reference to the provided {@link Fragment} so we can reference
	 * it and it be garbage collected.
	 * 
	 * @param fragment
	 */
	private void addCachedFragment(Fragment fragment)
	{
		// Only weak references are kept, so tracked fragments can still be garbage collected.
		// Collected entries are skipped by the getters but never removed from the list.
		if (!getAllFragments().contains(fragment))
			fragmentList.add(new WeakReference<Fragment>(fragment));
	}

	/**
	 * Gets the list of visible {@link Fragment}s.
	 * 
	 * @return the list of visible {@link Fragment}s.
	 *         <ul>
	 *         <li>List size >= {@code zero}</li>
	 *         </ul>
	 */
	private List<Fragment> getVisibleFragments()
	{
		List<Fragment> ret = new ArrayList<Fragment>();

		for (WeakReference<Fragment> ref : fragmentList)
		{
			Fragment f = ref.get();

			// Fragments already collected return null here and are left out.
			if (f != null && f.isVisible())
				ret.add(f);
		}

		return ret;
	}

	/**
	 * Gets the list of all the {@link Fragment}s referenced in cache.
	 * 
	 * @return the list of all the {@link Fragment}s referenced in cache.
	 *         <ul>
	 *         <li>List size >= {@code zero}</li>
	 *         </ul>
	 */
	private List<Fragment> getAllFragments()
	{
		List<Fragment> ret = new ArrayList<Fragment>();

		for (WeakReference<Fragment> ref : fragmentList)
		{
			Fragment f = ref.get();

			if (f != null)
				ret.add(f);
		}

		return ret;
	}

	/**
	 * Constructs and displays the {@link Fragment}-list dialog from internal
	 * weakly referenced {@link Fragment}-list.
	 */
	private void showActivityDetails()
	{
		String fragmentListString = "Activity: " + getActivity().getClass().getSimpleName();

		List<Fragment> fragments = getVisibleFragments();
		if (fragments != null)
		{
			fragmentListString += " \n\nVisible Fragments: \n";
			for (Fragment frag : fragments)
			{
				fragmentListString += (frag.getClass().getSimpleName() + "\n");
			}
		}

		List<Fragment> fragmentsAll = getAllFragments();
		if (fragmentsAll != null)
		{
			fragmentListString += " \n\nFragment History: \n";
			for (Fragment frag : fragmentsAll)
			{
				fragmentListString += frag.getClass().getSimpleName() + "\n";
			}
		}

		DialogHelper.showAlertDialog(getActivity(), "Activity & Fragments", fragmentListString, -1);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (!BaseApplicationSession.getInstance().isMarketBuild())
		{
			// The check keeps the item from being added again each time the menu is prepared. Id
			// 45450 must match the one tested in onMenuItemSelected.
			if (menu.findItem(45450) == null)
			{
				menu.add(Menu.NONE, 45450, 9999, "Activity Details");
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		if (!BaseApplicationSession.getInstance().isMarketBuild())
		{
			// The same id as in onPrepareOptionsMenu. The superclass still receives the selection
			// afterwards.
			if (item.getItemId() == 45450)
			{
				showActivityDetails();
			}
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
