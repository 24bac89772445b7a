// Stand-in for the Nuance NINA dialog ConversationManager: runs the turns of a dialog over a DialogModel.
package com.nuance.nina.dialog;

import com.nuance.nina.mmf.MMFInterpretation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {
	public enum NextState {
		IDLE_STATE
	}

	public DialogModel dialogModel;
	private final BeliefState beliefState = new BeliefState();
	private int turn;
	private NextState nextState;

	public ConversationManager(DialogModel dialogModel) {
		this.dialogModel = dialogModel;
		refocus();
	}

	public BeliefState getBeliefState() {
		return beliefState;
	}

	/** What the dialog would say next: the hints of the agent in focus. */
	public List<String> getTextPrompts() {
		Agent focus = dialogModel.getAgent(beliefState.agentInFocus);
		return focus != null ? focus.getHints(focus.name, this) : new ArrayList<String>();
	}

	public void setNextState(NextState state) {
		this.nextState = state;
	}

	/** Sets the value of every agent collecting the named concept (or the agent of that name). */
	public void updateAgentValue(String name, String value) {
		List<Agent> agents = new ArrayList<Agent>();
		dialogModel.getRoot().collectByConcept(name, agents);
		if (agents.isEmpty() && dialogModel.getAgent(name) != null) {
			agents.add(dialogModel.getAgent(name));
		}
		for (Agent agent : agents) {
			agent.concept.setValue(new ConceptValue(value, value, turn));
		}
		if (!agents.isEmpty()) {
			beliefState.collectedValues.add(agents.get(0).concept.snapshot());
		}
	}

	/** Brings the focus up to date with the agents' values; a finished loop starts over. */
	public void syncAgentValues() {
		refocus();
		Agency root = dialogModel.getRoot();
		if (root != null && root.getAgencyType() == Agency.AgencyType.LOOP && root.isSatisfied(this)) {
			root.resetValues();
			refocus();
		}
	}

	/**
	 * One turn from what the user typed or said: the words fill the concept of the agent in focus,
	 * and the agency holding the next agent to ask is told of the interpretation.
	 */
	public void interpretText(String text) {
		turn++;
		nextState = null;
		beliefState.collectedValuesThisTurn.clear();
		Agent focus = dialogModel.getAgent(beliefState.agentInFocus);
		JSONObject slots = new JSONObject();
		JSONObject raw = new JSONObject();
		try {
			raw.put("literal", text);
			raw.put("turn", turn);
			if (focus != null && focus.concept != null) {
				ConceptValue value = new ConceptValue(text, text, turn);
				List<Agent> agents = new ArrayList<Agent>();
				dialogModel.getRoot().collectByConcept(focus.concept.name, agents);
				for (Agent agent : agents) {
					agent.concept.setValue(value);
				}
				Concept collected = focus.concept.snapshot();
				beliefState.collectedValues.add(collected);
				beliefState.collectedValuesThisTurn.add(collected);
				JSONObject slot = new JSONObject();
				slot.put("literal", text);
				slot.put("surfaceMeaning", value.surfaceMeaning);
				slot.put("groundedMeaning", value.groundedMeaning);
				slots.put(focus.concept.name, slot);
			}
			raw.put("slots", slots);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		beliefState.interpretation = new MMFInterpretation(raw, slots);
		refocus();
		Agent next = dialogModel.getAgent(beliefState.agentInFocus);
		Agency active = next != null && next.parent != null ? next.parent : dialogModel.getRoot();
		if (active != null) {
			active.handleInterpretation(active.name, this);
		}
		syncAgentValues();
	}

	NextState getNextState() {
		return nextState;
	}

	private void refocus() {
		Agency root = dialogModel.getRoot();
		Agent focus = root != null ? root.findFocus(this) : null;
		beliefState.agentInFocus = focus != null ? focus.name : null;
	}
}
