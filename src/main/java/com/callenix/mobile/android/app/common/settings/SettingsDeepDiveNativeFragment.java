/*
 * Shows the deep-dive aliases as a list and, when one is tapped, starts the intent it resolves to.
 * onViewCreated hides the list and starts FetchDeepDiveAsyncTask, which reads the mapping list
 * from the LinkableComponentMapping singleton off the UI thread. onPostExecute then stores that
 * list in deepList, binds it to the adapter, registers this fragment as the click handler and
 * swaps the progress bar for the list. onItemClick turns the tapped row into an intent through
 * ComponentInvokeURISchemeDelegate, or shows an alert if no intent comes back.
 */
package com.callenix.mobile.android.app.common.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.protocol.delegates.ComponentInvokeURISchemeDelegate;
import com.callenix.mobile.android.inf.protocol.util.DeepDiveXmlParser;
import com.callenix.mobile.android.inf.protocol.util.DeepDiveXmlParser.DeepDive;
import com.callenix.mobile.android.inf.protocol.util.LinkableComponentMapping;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.List;

public class SettingsDeepDiveNativeFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    ProgressBar progressBar;
    /**
     * Null until the fetch task finishes; onItemClick indexes it by row position.
     */
    List<DeepDiveXmlParser.DeepDive> deepList;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_browse_deep_dive, null);

        return v;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.deepDiveListView);
        progressBar = (ProgressBar) view.findViewById(R.id.idLoadingProgressBar);
        // Make the listView invisible for now so it doesn't suddenly appear to fill in.
        listView.setVisibility(View.INVISIBLE);
        // The lookup runs in doInBackground, and the views are only touched afterwards in
        // onPostExecute on the UI thread.
        FetchDeepDiveAsyncTask fetchTask = new FetchDeepDiveAsyncTask();
        fetchTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ComponentInvokeURISchemeDelegate deepDiveClient = new ComponentInvokeURISchemeDelegate();
        // Get the intent to launch another app or fragment
        Intent invokeComponentIntent = deepDiveClient.determineIntent(deepList.get(arg2).alias, null, null);
        // A null intent means nothing could be resolved for the alias, so the user gets an error
        // dialog instead.
        if(invokeComponentIntent != null) {
            startActivity(invokeComponentIntent);
        }
        else {
            DialogHelper.showAlertDialog(getFragmentManager(), "dialog", "Error", "Deepdive could not be complete for this alias.");
        }
    }

      /**
       * Renders each row by replacing the text the base ArrayAdapter wrote with the item's alias.
       */
      private class DeepDiveAdapter extends ArrayAdapter<DeepDive> {

      public DeepDiveAdapter (Context context, int textViewResourceId, List<DeepDive> list) {
      super(context, textViewResourceId, list);
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
      View v = super.getView(position, convertView, parent);

      String alias = getItem(position).alias;
	  // The cast holds only while the row layout's root view is a TextView, which the base
	  // ArrayAdapter also requires when given just a layout id.
	  TextView tv =(TextView) v;

          tv.setText(alias);
      return v;
      }
}
      private class FetchDeepDiveAsyncTask extends AsyncTask<Void, Void, List<DeepDive>> {

        @Override
        protected List<DeepDive> doInBackground(Void... params) {
            List<DeepDive> mappings = LinkableComponentMapping.getInstance().getInvokableComponentMapping();
            return mappings;
        }

        @Override
        protected void onPostExecute(List<DeepDive> result) {
            super.onPostExecute(result);
            deepList = result;
            // The adapter and the click listener are set together after deepList is assigned, so a
            // click cannot reach onItemClick with a null list.
            listView.setAdapter(new DeepDiveAdapter(listView.getContext(), R.layout.usaa_list_item_2, deepList));
            listView.setOnItemClickListener(SettingsDeepDiveNativeFragment.this);
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
