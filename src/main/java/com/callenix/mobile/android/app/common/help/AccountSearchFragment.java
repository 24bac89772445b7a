/*
 * Shows account search results as a list under a header message and can speak a prompt aloud.
 * onCreateView reads a Parms and a Prompt from the arguments into the result list, the message
 * text and the text-to-speech text. onViewCreated then builds the header, plays the speech when
 * allowed and attaches an AccountSearchAdapter over the results. While the speech plays, the
 * persona icon's image level switches to speaking on start and back to normal on stop; both
 * updates are posted to the UI thread.
 */
package com.callenix.mobile.android.app.common.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.help.dataobjects.Parms;
import com.callenix.mobile.android.app.common.help.dataobjects.Prompt;
import com.callenix.mobile.android.app.common.help.dataobjects.SearchResults;
import com.callenix.mobile.android.app.common.help.utils.EVAPersona;
import com.callenix.mobile.android.app.common.help.utils.NinaSoundPlayer;
import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountSearchFragment extends Fragment
{
   /**
    * Filled in onCreateView and handed to the adapter in onViewCreated, so the arguments are read
    * before the list is built. Without arguments the field stays unset.
    */
   ArrayList<SearchResults> transactionList;
   String message;
   String ttsText;
   TextView messageText;
   ImageView personaIcon;
   ListView solutionsList;
   View searchBarPlaceholder;
   ProgressBar progressBar;
   Bundle intentExtras;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      if (getArguments() != null)
      {
         Parms parms = getArguments().getParcelable("contextParameters");
         Prompt prompts = getArguments().getParcelable("contextPrompts");
         // A null Parms gives an empty list rather than no list, so the adapter still has rows to
         // count.
         transactionList = parms != null
               ? new ArrayList<SearchResults>(Arrays.asList(parms.getSearchResults()))
               : new ArrayList<SearchResults>();
         if (parms != null && parms.getPrompts() != null && parms.getPrompts().getText() != null)
         {
            // The message from Parms is only a fallback; it is used when no Prompt is supplied.
            message = parms.getPrompts().getText().toString();
         }
         // When a Prompt is present, its first text entry replaces the message taken from Parms,
         // and the same Prompt also produces the speech text.
         if (prompts != null)
         {
            ttsText = Utils.getTTSText(prompts);
            message = prompts.getText()[0];
         }
      }
      return inflater.inflate(R.layout.help_nina_account_search_layout, null);
   }
   
   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
   }
   
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
   }
   
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      solutionsList = (ListView) view.findViewById(R.id.content_list);
      progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
      // The results are already in hand from the arguments, so the progress bar and the search bar
      // placeholder are hidden straight away.
      progressBar.setVisibility(View.GONE);
      
      View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.help_nina_account_search_list_header, null);
      messageText = (TextView) headerView.findViewById(R.id.message_text_view);
      personaIcon = (ImageView) headerView.findViewById(R.id.header_nina_persona_icon);
      searchBarPlaceholder = headerView.findViewById(R.id.searchBarPlaceholder);
      searchBarPlaceholder.setVisibility(View.GONE);
      messageText.setText(message);
      
      // Speech plays only on first creation, not on recreation from saved state such as after a
      // rotation, so the prompt is not repeated. It also needs speech text and the talkback
      // preference, which defaults to on when it has never been stored.
      if (savedInstanceState == null && ttsText != null
            && SharedPrefsHelper.retrieveBooleanSharedPref("evaTalkbackIsOn", true))
      {
         NinaSoundPlayer.playSound(ttsText, new NinaSoundPlayer.NinaVoiceListener()
         {
            
            @Override
            public void onPlaybackStopped(String utteranceId)
            {
               // The playback callbacks post their work with runOnUiThread and may arrive after
               // the fragment has been detached. A null activity therefore skips the icon update
               // instead of failing.
               if (getActivity() != null)
               {
                  getActivity().runOnUiThread(new Runnable()
                  {
                     
                     @Override
                     public void run()
                     {
                        personaIcon.setImageLevel(EVAPersona.State.NORMAL.ordinal());
                     }
                  });
               }
            }
            
            @Override
            public void onPlaybackStarted(String utteranceId)
            {
               Activity activity = getActivity();
               if (activity != null)
               {
                  activity.runOnUiThread(new Runnable()
                  {
                     
                     @Override
                     public void run()
                     {
                        personaIcon.setImageLevel(EVAPersona.State.SPEAKING.ordinal());
                     }
                  });
               }
            }
         }, "SOLUTIONS");
      }
      // The header is added before setAdapter, because older ListView versions reject headers
      // added after an adapter is set. Passing false makes the header unselectable, so it does not
      // react like a result row.
      solutionsList.addHeaderView(headerView, null, false);
      
      AccountSearchAdapter adapter = new AccountSearchAdapter(getActivity(), -1, transactionList);
      solutionsList.setAdapter(adapter);
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Required for onCreateOptionsMenu to be called, which adds the help menu.
      setHasOptionsMenu(true);
   }
   
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.help_menu, menu);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         // The cast requires the host activity to be a HelpActivity; any other host throws
         // ClassCastException when this item is tapped.
         case R.id.menu_help_action:
            ((HelpActivity) getActivity()).launchContactUs(intentExtras);
            return true;
            
         default:
            return super.onOptionsItemSelected(item);
      }
   }
}
