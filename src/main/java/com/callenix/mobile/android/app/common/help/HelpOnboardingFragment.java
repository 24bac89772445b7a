/*
 * Runs a paged onboarding tutorial and hands control to the host activity when the user finishes
 * it. The fragment hides the voice controls and shows the pager, the page indicator bar and an
 * action button. It then creates a HelpOnboardingManager, which sizes the pager from a string
 * array resource, adds one indicator per page and updates the indicator and button label as pages
 * change. PagerAdapter creates one FragmentPager per page on demand and passes it the page index
 * and both string arrays; each page shows its tutorial text and announces it for accessibility.
 * The page count lives in static fields that are set when the manager and adapter are constructed.
 */
package com.callenix.mobile.android.app.common.help;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.ClickTrail;

public class HelpOnboardingFragment extends Fragment
{
   private ImageButton voiceButton, speakerIcon;
   private TextView oboardingButton;
   private LinearLayout onboardingTabBar;
   private ViewPager onboardingView;
   private HelpOnboardingManager helpOnboarding;
   private HelpOnboardingDelegate delegate;
   
   /**
    * The extras become the fragment's arguments, and the options menu is enabled here before the
    * fragment is attached.
    */
   public static HelpOnboardingFragment newInstance(Bundle intentExtras)
   {
      HelpOnboardingFragment f = new HelpOnboardingFragment();
      f.setArguments(intentExtras);
      f.setHasOptionsMenu(true);
      return f;
   }
   
   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      // The host must implement HelpOnboardingDelegate, because tapping the button on the last
      // page calls it.
      if (!(activity instanceof HelpOnboardingDelegate))
      {
         throw new ClassCastException("Activity must implement HelpUIDelegate!");
      }
      delegate = (HelpOnboardingDelegate) activity;
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      ClickTrail.getInstance(R.integer.CLICKTRAIL_OBJECT_DB_ID, R.integer.CLICKTRAIL_SUBJECT_DB_ID).logClicktrail(
            "HelpUIFragment", "Enterprise", "eva_userHasEnteredEvaView");
      return inflater.inflate(R.layout.help_onboarding_layout, null);
   }
   
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      voiceButton = (ImageButton) view.findViewById(R.id.helpVoiceBtn);
      speakerIcon = (ImageButton) view.findViewById(R.id.speakerIcon);
      oboardingButton = (TextView) view.findViewById(R.id.helpOnboardingBtn);
      onboardingView = (ViewPager) view.findViewById(R.id.help_onboarding_page);
      onboardingTabBar = (LinearLayout) view.findViewById(R.id.pager_tab_bar);
      
      // Voice input and the speaker stay hidden while onboarding is shown; only the tutorial
      // controls are visible.
      voiceButton.setVisibility(View.GONE);
      speakerIcon.setVisibility(View.GONE);
      
      oboardingButton.setVisibility(View.VISIBLE);
      onboardingTabBar.setVisibility(View.VISIBLE);
      onboardingView.setVisibility(View.VISIBLE);
      
      oboardingButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // Advances to the next page, and hands off to the host only from the last page.
            int current = onboardingView.getCurrentItem();
            // For example, with a three-entry tutorial array, taps on pages 0 and 1 move forward
            // one page and a tap on page 2 calls initHelpFragment. The count is read from the
            // manager's static field, which is set when the manager below is constructed.
            if (current < HelpOnboardingManager.PAGER_SECTIONS - 1)
            {
               onboardingView.setCurrentItem(current + 1);
            }
            else
            {
               delegate.initHelpFragment();
            }
         }
      });

      // startManager must follow construction, since it creates the page cache, sets the adapter
      // and builds the indicators.
      helpOnboarding = new HelpOnboardingManager(getActivity(), onboardingView, getFragmentManager(), oboardingButton,
            onboardingTabBar);
      helpOnboarding.startManager();
   }
   
   public static class HelpOnboardingManager
   {
      /**
       * Used to load string resources and to create the indicator views.
       */
      Context context;
      private FragmentManager fmanager;
      ViewPager viewpager;
      Fragment[] fragment = null;
      private String[] evaStrings;
      private String[] evaAccessibilityStrings;
      private TextView actionButton;
      private LinearLayout pagerTabBar;
      /**
       * Set from the tutorial array length in the constructor, so it has a value only once a
       * manager exists. Being static, it holds the count from the most recently built manager.
       */
      public static int PAGER_SECTIONS;
      PagerAdapter pagerAdapter;
      
      public HelpOnboardingManager(Context context, ViewPager vpager, FragmentManager fmanager, TextView actionButton,
            LinearLayout pagerTabBar)
      {
         super();
         this.context = context;
         this.viewpager = vpager;
         this.fmanager = fmanager;
         // Both arrays are indexed by page position, so the accessibility array needs at least as
         // many entries as the tutorial array.
         this.evaStrings = context.getResources().getStringArray(R.array.eva_help_onboarding_tutorial);
         this.evaAccessibilityStrings = context.getResources().getStringArray(R.array.eva_help_onboarding_tutorial_accessibility);
         HelpOnboardingManager.PAGER_SECTIONS = this.evaStrings.length;
         this.actionButton = actionButton;
         this.pagerTabBar = pagerTabBar;
      }
      
      public void startManager()
      {
         // A page cache sized to the page count; the adapter fills it as pages are first
         // requested.
         this.fragment = new Fragment[PAGER_SECTIONS];
         this.pagerAdapter = new PagerAdapter(fmanager, fragment, evaStrings, evaAccessibilityStrings, PAGER_SECTIONS);
         this.viewpager.setAdapter(pagerAdapter);
         setPagerTabBar(PAGER_SECTIONS);
         this.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
         {
            @Override
            public void onPageSelected(int pos)
            
            {
               setPageIndicator(pos);
               String btnText;
               // The last page labels the button as the start action and every other page as next,
               // matching the click handler's choice between advancing and finishing.
               if (pos == PAGER_SECTIONS - 1)
               {
                  btnText = context.getResources().getString(R.string.onboarding_button_start_text);
                  actionButton.setText(btnText);
                  actionButton.setContentDescription(context.getResources().getString(R.string.onboarding_begin_action));
               }
               else
               {
                  btnText = context.getResources().getString(R.string.onboarding_button_text);
                  actionButton.setText(btnText);
                  actionButton.setContentDescription(context.getResources().getString(R.string.onboarding_next_action));
               }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
         });
      }
      
      /**
       * Adds one indicator per page, giving each its page index as its view id so that
       * setPageIndicator can find it with findViewById(i). The first indicator is activated to
       * mark page 0, which needs at least one page to exist.
       */
      private void setPagerTabBar(int tabs)
      {
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.setMargins(3, 0, 3, 0);
         for (int i = 0; i < tabs; i++)
         {
            ImageView indicator = new ImageView(this.context);
            indicator.setImageResource(R.drawable.help_onboarding_radio_button);
            indicator.setLayoutParams(params);
            indicator.setId(i);
            pagerTabBar.addView(indicator);
         }
         this.pagerTabBar.findViewById(0).setActivated(true);
         this.pagerTabBar.setVisibility(View.VISIBLE);
      }
      
      /**
       * Activates only the indicator at the given index and deactivates the rest; e.g. tab 2 of 4
       * leaves indices 0, 1 and 3 inactive.
       */
      public void setPageIndicator(int tab)
      {
         int tabs = PAGER_SECTIONS;
         for (int i = 0; i < tabs; i++)
         {
            if (tab == i)
            {
               this.pagerTabBar.findViewById(i).setActivated(true);
            }
            else
            {
               this.pagerTabBar.findViewById(i).setActivated(false);
            }
            
         }
      }
   }
   
   public static class PagerAdapter extends FragmentPagerAdapter
   {
      public static int PAGER_SECTIONS;
      /**
       * The same array the manager created, so the adapter and the manager share one page cache.
       */
      public static Fragment[] fragment = null;
      private String[] evaStrings;
      private String[] evaAccessibilityStrings;
      
      public PagerAdapter(FragmentManager fragmentManager, Fragment[] fragment, String[] evaStrings,
            String[] evaAccessibilityStrings, int PAGER_SECTIONS)
      {
         super(fragmentManager);
         this.fragment = fragment;
         this.evaStrings = evaStrings;
         this.evaAccessibilityStrings = evaAccessibilityStrings;
         this.PAGER_SECTIONS = PAGER_SECTIONS;
      }
      
      @Override
      public Fragment getItem(int pos)
      {
         // Creates a page fragment on first request and caches it. The bundle gives the page its
         // index and the whole arrays, so the page picks out its own entries.
         if (this.fragment[pos] == null)
         {
            Bundle bundle = new Bundle();
            bundle.putInt("position", pos);
            bundle.putStringArray("TAG_ARRAY", this.evaStrings);
            bundle.putStringArray("ACCESSIBILITY_ARRAY", this.evaAccessibilityStrings);
            this.fragment[pos] = new FragmentPager();
            this.fragment[pos].setArguments(bundle);
         }
         return this.fragment[pos];
      }
      
      @Override
      public int getCount()
      {
         // Returns the static count set in the constructor, which is the tutorial array length the
         // manager passed in.
         return PAGER_SECTIONS;
      }
   }
   
   public static class FragmentPager extends Fragment
   {
      private String[] evaStrings;
      private String[] evaAccessibilityStrings;
      private int pos;
      private Bundle intentExtras;
      public ViewGroup tutorialLayout;
      
      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
         // Without arguments, pos stays 0 and both arrays stay unset.
         if ((getArguments()) != null)
         {
            intentExtras = getArguments();
            pos = intentExtras.getInt("position");
            this.evaStrings = intentExtras.getStringArray("TAG_ARRAY");
            this.evaAccessibilityStrings = intentExtras.getStringArray("ACCESSIBILITY_ARRAY");
         }
         return inflater.inflate(R.layout.help_onboarding_fragmentpager_layout, null);
      }
      
      @Override
      public void onViewCreated(View view, Bundle savedInstanceState)
      {
         TextView evaTutorialTextView = (TextView) view.findViewById(R.id.evaTutorialTextCCT);
         tutorialLayout = (ViewGroup) view.findViewById(R.id.evaTutorialParentLayout);
         evaTutorialTextView.setText(evaStrings[pos]);
         // The content description joins the visible text and its accessibility text; entries "A"
         // and "B" read as "A. B".
         tutorialLayout.setContentDescription(evaStrings[pos] + ". " + evaAccessibilityStrings[pos]);
         // Only the page currently visible to the user announces itself when its view is created,
         // so neighbouring pages that the pager builds in advance stay silent.
         if (this.getUserVisibleHint())
         {
            tutorialLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
         }
         super.onViewCreated(view, savedInstanceState);
      }
      
      @Override
      public void setUserVisibleHint(boolean isVisibleToUser)
      {
         // When a page becomes current and its view already exists, its layout takes focus. A page
         // whose view is not built yet relies instead on the announcement in onViewCreated.
         if (isVisibleToUser && getView() != null)
         {
            tutorialLayout.requestFocusFromTouch();
         }
         
         super.setUserVisibleHint(isVisibleToUser);
      }
   }
   
   /**
    * initHelpFragment is called when the action button is tapped on the last tutorial page.
    */
   public interface HelpOnboardingDelegate
   {
      public void initHelpFragment();
   }
}
