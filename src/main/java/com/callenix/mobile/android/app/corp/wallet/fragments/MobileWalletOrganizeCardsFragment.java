/*
 * Shows the member's cards in a reorderable list, loads them from the wallet service when none
 * were handed in, and posts the chosen order and hide flags back to the same service on save. The
 * cards live in cardList, which setCardList and onResponse replace and hideOrShowAll edits in
 * place; displayCards binds that list to listview through the adapter. The load and the save both
 * report back through onResponse, which tells them apart by the request's operation name. The
 * fragment is retained, so onActivityCreated chooses between loading, showing the empty view and
 * rebinding the kept list, and onDestroyView drops the adapter so a new one is built for the new
 * view. Leaving by back finishes with RESULT_OK only after handleDialogResult has recorded a saved
 * change.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.MobileWalletOrganizeCardsActivity;
import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletOrganizeCardsAdapter;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardContainerDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletUpdateCardsPreferenceDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletUpdateCardsPreferencesResponseDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletCardUtil;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.DynamicListView;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

/**
 * 
 * Fragment for Mobile Wallet : Organize Cards list
 * 
 */
public class MobileWalletOrganizeCardsFragment extends Fragment implements IClientServicesDelegate, BackButtonOverrideDelegate
{

    /**
     * Built by displayCards for the current view and list; released in onDestroyView so the
     * retained fragment does not keep an old activity or list view.
     */
    MobileWalletOrganizeCardsAdapter adapter;
    /**
     * Cards in display order, where a card's index becomes its displayPosition on save; null until
     * setCardList or a successful load.
     */
    private ArrayList<MobileWalletCardCarouselDO> cardList;
    public DynamicListView listview;
    public boolean needsAnimationOnResume = false;
    /**
     * True from getCards until either response callback runs; while it is set, onActivityCreated
     * does not start another load.
     */
    private boolean isLoadingData = false;
    /**
     * Raw result of the last retrieveAllCards call, the source that cardList is mapped from.
     */
    private MobileWalletCardContainerDO[] cardContainers;
    private TextView saveReorderBtn;
    private TextView cancelBtn;
    private ProgressBar progressBar;
    private ViewGroup errorLayout;
    /**
     * Together with listPosition, handed to setSelectionFromTop when a kept list is rebound in
     * onActivityCreated.
     */
    int scrollY = 0;
    int listPosition = 0;
    /**
     * Set by handleDialogResult; on back it picks the RESULT_OK save exit over a plain cancel.
     */
    private boolean hasSavedChanges = false;

    /**
     * Setting the cards before attach makes onActivityCreated display them instead of calling the
     * service.
     */
    public void setCardList(ArrayList<MobileWalletCardCarouselDO> cardList)
    {
        this.cardList = cardList;
    }

    public static MobileWalletOrganizeCardsFragment newInstance()
    {         
        MobileWalletOrganizeCardsFragment organizeCardsFragment = new MobileWalletOrganizeCardsFragment();
        // Retaining keeps cardList, the adapter and the flags across activity re-creation; only
        // the views are rebuilt.
        organizeCardsFragment.setRetainInstance(true);
        organizeCardsFragment.setHasOptionsMenu(true); 
        return organizeCardsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((MobileWalletOrganizeCardsActivity)getActivity()).getActionBar().setTitle(getString(R.string.mobileWalletOrganizeCardListTitle));
        
        // if we don't have cards, or just don't have any cards to display,
        // and it's not saved state, get cards
        if (cardList == null && savedInstanceState != null)
        {
            // Restored state with no cards: the empty view is shown, but only while the logged-on
            // UI should be shown.
            Logger.i("onActivityCreated fired ... attempting to show no accounts view...");
            if (AuthenticationManager.getInstance().shouldShowLoggedOnUI())
            {
                showNoAccountsView();
            }
        }
        else if (cardList == null && savedInstanceState == null && isLoadingData == false)
        {
            // First creation with nothing loaded and no load running, so the cards are fetched.
            getCards();
        }
        else if (cardList != null)
        {
            Logger.i("onActivityCreated fired ... attempting to show list..");
            // Kept or supplied cards are rebound to the new list view and the saved scroll offset
            // is restored.
            displayCards();
            listview.setSelectionFromTop(listPosition, scrollY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.i("onCreateView invoked...");
        View v = inflater.inflate(R.layout.fragment_mobile_wallet_organize_cards, null);      
        
        saveReorderBtn = (TextView) v.findViewById(R.id.save_for_later);
        cancelBtn = (TextView) v.findViewById(R.id.go_home);
        listview = (DynamicListView) v.findViewById(R.id.organize_cards_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        errorLayout = (ViewGroup) v.findViewById(R.id.error_layout);

        // Hidden until a load or a save starts.
        progressBar.setVisibility(View.GONE);
        
        saveReorderBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sends the current order of cardList; savePreferences ignores a null or empty
                // result, so nothing happens then.
                savePreferences(mapToPreferences(cardList));                
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {               
                 // Finishes directly, without the result handling that the back button goes
                 // through.
                 getActivity().finish();  
            }
        });
        
        return v;
    }

    /**
     * Builds one preference per card in list order, carrying the account number, the card key only
     * when it is not empty, the 1-based position and the hide flag; a null list gives null.
     */
    private MobileWalletUpdateCardsPreferenceDO[] mapToPreferences(ArrayList<MobileWalletCardCarouselDO> cardList)
    {
        MobileWalletUpdateCardsPreferenceDO[] preferences;
        if (cardList == null)
        {
            preferences = null;
        }
        else
        {
            preferences = new MobileWalletUpdateCardsPreferenceDO[cardList.size()];

            for (int i = 0; i < cardList.size(); i++)
            {
                preferences[i] = new MobileWalletUpdateCardsPreferenceDO();
                preferences[i].setAccountKey(cardList.get(i).getAccountNumber());
                if(!TextUtils.isEmpty(cardList.get(i).getCardKey()))
                {
                    preferences[i].setCardKey(cardList.get(i).getCardKey());
                }
                // Positions start at 1, so a list of three cards sends positions 1, 2 and 3.
                preferences[i].setDisplayPosition(i + 1);
                preferences[i].setHide(cardList.get(i).isHideCard());
            }
        }
        return preferences;
    }

    private void savePreferences(MobileWalletUpdateCardsPreferenceDO[] preferences)
    {
        // A null or empty array means nothing to send, so the spinner stays hidden and no request
        // is made.
        if (preferences == null || preferences.length == 0)
        {
            return;
        }
        
        if (progressBar != null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        USAAServiceRequest request = new USAAServiceRequest();
        request.setServiceURL("/inet/wallet/asi/WalletAdaptiveService");
        request.setRequestParameter("updateCardsPreferencesRequest", preferences);
        request.setOperationName("updateCardsPreferences");
        request.setOperationVersion("1");
        request.setResponseObjectType(MobileWalletUpdateCardsPreferencesResponseDO.class);
        
        // The reply arrives in onResponse, whose non-load branch finishes the activity with the
        // full list attached.
        ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
    }

    /**
     * Back-button exit: with a recorded dialog save it finishes with RESULT_OK and the save extra,
     * otherwise with RESULT_CANCELED.
     */
    private void handleInternalSaveOnCancel()
    {
        if (!hasSavedChanges)
        {
            finishForCancel();
        }
        else
        {
            finishForSave();
        }
    }

    private void finishForCancel()
    {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Get a list of cards from the service
     */
    public void getCards()
    {
        // Set before the finishing check; only onResponse or onErrorResponse clear it again.
        isLoadingData = true;
        if (!getActivity().isFinishing())
        {
            // Fades the list out and the spinner in; both response callbacks fade them back.
            AnimatorUtils.crossFade(listview, progressBar);

            USAAServiceRequest request = new USAAServiceRequest();
            request.setServiceURL("/inet/wallet/asi/WalletAdaptiveService");
            request.setOperationName("retrieveAllCards");
            request.setOperationVersion("1");
            // The reply is read as an array of card containers, which onResponse then maps into
            // cardList.
            request.setResponseObjectType(MobileWalletCardContainerDO[].class);
            ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
        }
    }

    /**
     * set or refresh the listview's adapter containing the card images
     */
    public void displayCards()
    {
        if (cardList != null && getActivity() != null)
        {
            // The adapter is null on the first bind, after onDestroyView, and after a fresh load
            // clears it in onResponse.
            if (adapter == null)
            {
                adapter = new MobileWalletOrganizeCardsAdapter(getActivity(), -1, cardList, listview);
                listview.setAdapter(adapter);
                listview.setDataList(cardList);
            }
            else
            {
                // The adapter already belongs to the current view, so the adapter and data are
                // set on it again.
                listview.setAdapter(adapter);
                listview.setDataList(cardList);
                adapter.notifyDataSetChanged();
            }           
        }
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // Cleared before anything else, so that whatever the outcome, a later onActivityCreated
        // may start a new load.
        isLoadingData = false;
        AnimatorUtils.crossFade(progressBar, listview);
        if (response != null && response.isSuccessful())
        {
            // Both service calls share this callback, so the operation name decides whether this
            // was the card load or the preference save.
            if (request.getOperationName().equals("retrieveAllCards"))
            {
                this.cardContainers = (MobileWalletCardContainerDO[]) response.getResponseObject();

                // convert the response object to the controls needed for the view
                this.cardList = MobileWalletCardUtil.map(cardContainers);

                // if we have no credits or debits, then show a no accounts to display message
                if (this.cardList.isEmpty())
                    showNoAccountsView();
                else
                {
                    errorLayout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // Dropping the adapter makes displayCards build a new one around the new list
                    // object instead of refreshing the old one.
                    adapter = null;
                    displayCards();
                }
            }
            else
            {
                // The save succeeded, so the list as ordered here goes back to the caller under
                // completeCardList, with RESULT_CANCELED as the code.
                Intent data = new Intent();                
                data.putParcelableArrayListExtra("completeCardList", cardList);
                getActivity().setResult(Activity.RESULT_CANCELED, data);
                getActivity().finish();
                Logger.v("card preferences saved.");
            }
        }
        else
        {
            // The first display message from the service is shown when there is one, and a fixed
            // text otherwise; the dialog only dismisses and nothing is retried.
            if (response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0)
            {
                DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
            }
            else
            {
                DialogHelper.showAlertDialog(getActivity(), "", "We are unable to complete your request", -1,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
            }
        }
    }

    private void finishForSave()
    {
        Intent data = new Intent();
        data.putExtra("ListFragmentSave", "true");
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void showNoAccountsView()
    {
        // Empty state: the error panel takes the place of the list and the spinner, with a fixed
        // message and no retry button.
        errorLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        
        TextView errorMessage = (TextView)errorLayout.findViewById(R.id.error_msg);
        errorMessage.setText("No Accounts to Display.");
        
        // hide the try again button
        Button tryAgain = (Button) errorLayout.findViewById(R.id.try_again);
        tryAgain.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
    {
        // On a transport failure the spinner goes away, but no message is shown and cardList stays
        // as it was.
        isLoadingData = false;
        AnimatorUtils.crossFade(progressBar, listview);
    }

    /**
     * Reloads the card list when a dialog action changed it and marks
     * that changes were saved
     */
    public void handleDialogResult(boolean notifyDataSetChange)
    {
        // Only a change reported by the dialog reloads the cards and turns the back exit into a
        // save result.
        if (notifyDataSetChange)
        {
            getCards();
            hasSavedChanges = true;
        }
    }

    @Override
    public void onDestroyView()
    {
        if (adapter != null)
        {
            // The adapter's list view is detached before the adapter is dropped; displayCards
            // creates a new adapter for the next view.
            adapter.setListView(null);
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        if (adapter != null)
        {
            // Clears the list view reference of any adapter that onDestroyView left in place.
            adapter.setListView(null);
        }
        super.onDestroy();
    }

    @Override
    /**
     * Finish with a save result if changes were saved, otherwise cancel
     */
    public boolean onBackPressed()
    {
        // Always consumes the back press; the activity finishes either way.
        handleInternalSaveOnCancel();
        return true;
    }
    
    public void hideOrShowAll(boolean hideCard){
        // Applies one hide flag to every card and then refreshes the list view; it needs a loaded
        // cardList and a bound adapter.
        for(MobileWalletCardCarouselDO card: cardList){
            card.setHideCard(hideCard);
        }       
       listview.setDataList(cardList);
       adapter.notifyDataSetChanged();
    }
}
