// Stand-in for the Nuance NINA dialog BeliefState: what the dialog has collected so far and which agent it asks next.
package com.nuance.nina.dialog;

import com.nuance.nina.mmf.MMFInterpretation;

import java.util.ArrayList;
import java.util.List;

public class BeliefState {
	String agentInFocus;
	final List<Concept> collectedValues = new ArrayList<Concept>();
	final List<Concept> collectedValuesThisTurn = new ArrayList<Concept>();
	MMFInterpretation interpretation;

	BeliefState() {
	}

	public String getAgentInFocus() {
		return agentInFocus;
	}

	public List<Concept> getCollectedValues() {
		return collectedValues;
	}

	public List<Concept> getCollectedValuesThisTurn() {
		return collectedValuesThisTurn;
	}

	public MMFInterpretation getInterpretation() {
		return interpretation;
	}
}
