/*
 * Builds the fragment with its term and definition in the arguments bundle, inflates its layout,
 * then fills the title and definition views from those arguments once the view exists. Because the
 * values live in the arguments, they are still there when the system re-creates the fragment.
 */
package com.callenix.mobile.android.app.pnc.insurance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one glossary term of a policy's details, its title and definition, over the details list.
 */
public class InsuranceGlossaryTermFragment extends Fragment {

	public static InsuranceGlossaryTermFragment newInstance(String term, String definition) {
		InsuranceGlossaryTermFragment f = new InsuranceGlossaryTermFragment();
		Bundle args = new Bundle();
		args.putString("term", term);
		args.putString("definition", definition);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.insurance_glossary_term, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Added over the details fragment in the same container, so it is drawn on top.
		view.getParent().bringChildToFront(view);

		TextView termView = (TextView) view.findViewById(R.id.insurance_glossary_term_title);
		TextView definitionView = (TextView) view.findViewById(R.id.insurance_glossary_term_definition);

		// Without arguments, for a fragment not built by newInstance, both values stay null.
		String term = getArguments() != null ? getArguments().getString("term") : null;
		String definition = getArguments() != null ? getArguments().getString("definition") : null;

		// An empty or missing term hides the title view entirely instead of leaving a blank line.
		if (TextUtils.isEmpty(term)) {
			termView.setVisibility(View.GONE);
		} else {
			termView.setText(term);
		}
		// The definition is parsed as HTML, so its tags render as formatting; a null definition
		// shows empty text.
		definitionView.setText(definition == null ? "" : Html.fromHtml(definition));
	}
}
