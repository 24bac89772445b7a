/*
 * Shows the loan calculator names from a string array and launches the calculator activity for the
 * tapped row, passing the row's title and index. The host decides its behaviour: onAttach records
 * whether the host is the animated hub type and whether it accepts list selection callbacks, and
 * onActivityCreated records whether the list container exists. When both animation conditions
 * hold, a tap plays a push animation and starts the activity only when it ends, and onResume plays
 * the matching pop animation on return. onResume also highlights the remembered row when the
 * fragment sits in the list pane and clears it otherwise.
 */
package com.callenix.mobile.android.app.bank.loancalculator;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;

public class LoanCalculatorsHubFragment extends BaseFragmentInfrastructure implements ITaggablePage
{
    private String[] mStrings;
    private ListView loanCalculatorsList = null;
    private UsaaListAdapter usaaListAdapter;
    private ListSelectionDelegate delegate;
    private boolean mDualPane;
    private boolean shouldAnimateTransition;
    private boolean needsAnimationOnResume = false;
    /**
     * -1 means no row is highlighted; it stays -1 only when the fragment has no arguments.
     */
    private int position = -1;

    /**
     * The arguments carry the title and position; only the position is read back, in onCreateView.
     */
    public static LoanCalculatorsHubFragment newInstance(String title, int listPosition)
    {
        LoanCalculatorsHubFragment loanCalculatorsHubFragment = new LoanCalculatorsHubFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("listPosition", listPosition);
        loanCalculatorsHubFragment.setArguments(args);
        return loanCalculatorsHubFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Overrides whatever action bar title the host set before this fragment was created.
        getActivity().getActionBar().setTitle("Loan Calculators");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.loan_calculators_main, null);
        mStrings = getResources().getStringArray(R.array.loan_calculator_menu_item_names_array);

        if (getArguments() != null)
        {
            // Row index to highlight on resume; defaults to 0 when the arguments lack the key.
            position = getArguments().getInt("listPosition", 0);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        loanCalculatorsList = (ListView) view.findViewById(R.id.loan_calculator_listview);
        loanCalculatorsList.setOnItemClickListener(mainItemListener);

        // mStrings must already be filled, which onCreateView does before this callback runs.
        usaaListAdapter = new UsaaListAdapter(getActivity(), mStrings, R.layout.listitem_details_description_arrow);

        loanCalculatorsList.setAdapter(usaaListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Same test the select activity uses: the presence of the list container marks the
        // two-pane layout.
        mDualPane = getActivity().findViewById(R.id.loan_calculator_fragment) != null;
        super.onActivityCreated(savedInstanceState);
    }

    AdapterView.OnItemClickListener mainItemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The position parameter here is the tapped row, not the field; the field keeps the
            // highlighted row taken from the arguments.
            final Intent myIntent = new Intent(getActivity().getApplicationContext(), LoanCalculatorSelectActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            myIntent.putExtra("TITLE", mStrings[position]);
            myIntent.putExtra("listPosition", position);
            // Only the animated hub host in a two-pane layout animates; every other case starts
            // the activity at once.
            if (shouldAnimateTransition && mDualPane) {
                // Set before the animation so onResume pops the animation back when the user
                // returns.
                needsAnimationOnResume = true;
                AnimatorUtils.pushFragment(getActivity())
                                .addListener(new Animator.AnimatorListener()
                                {

                                    @Override
                                    public void onAnimationStart(Animator animation)
                                    {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation)
                                    {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        // Starting the activity here, not before, lets the push
                                        // animation finish on screen first.
                                        startActivity(myIntent);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation)
                                    {
                                    }
                                });
            } else {
                startActivity(myIntent);
            }
        }

    };
    
    @Override
    public void onAttach(Activity activity)
    {
        // Both checks run on every attach, so attaching to a different host recomputes them.
        shouldAnimateTransition = activity instanceof MyUSAAActivity;

        if (activity instanceof ListSelectionDelegate) 
        {
            delegate = (ListSelectionDelegate) activity;
        }
        
        super.onAttach(activity);
    }
    
    @Override
    public void onResume() {
        if (needsAnimationOnResume)
        {
            needsAnimationOnResume = false;
            AnimatorUtils.popFragment(getActivity());
        }
        
        // Hands this fragment to the host's selection delegate on every resume.
        if (delegate != null)
        {
            delegate.setListItemSelection(this);
        }

        /*
         * If the fragment is not shown in the list pane, remove selection
         */
        if (((ViewGroup) getView().getParent()) != null && ((ViewGroup) getView().getParent()).getId() != R.id.loan_calculator_fragment)
        {
            // Reached when the view's parent is a container other than the list pane; a view with
            // no parent takes the highlight branch instead.
            removeSelection();
        }
        else
        {
            // highlight the selected row of what was selected previously...
            highlightSelectedRow(position);
        }
        super.onResume();
    }

    /**
     * Highlights a row to signify its selection.
     * 
     * @param position
     *            the row to highlight
     */
    public void highlightSelectedRow(int position) {
        // notifyDataSetChanged makes the list redraw its rows with the new selection.
        usaaListAdapter.setSelectedRow(position);
        usaaListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes selection highlighting from a listview.
     */
    private void removeSelection() {
        // -1 is no valid row index, so no row is drawn as selected.
        usaaListAdapter.setSelectedRow(-1);
        usaaListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public PageTypeDO getPageInfo()
    {
        // Fixed page tag returned to the logging layer.
        PageTypeDO pt = new PageTypeDO("adv", "bnk", "n_a", "n_a", "n_a", "n_a", "loan_calculators_main");
        return pt;
    }
}
