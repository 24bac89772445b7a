// Stand-in for the Nuance NINA dialog Agent: collects one concept in the dialog.
package com.nuance.nina.dialog;

import java.util.ArrayList;
import java.util.List;

public class Agent {
	public enum AgentType {
		GENERIC
	}

	public String name;
	public Concept concept;
	private final AgentType type;
	private CollectionMode collectionMode = CollectionMode.OPTIONAL;
	private CorrectionMode correctionMode = CorrectionMode.ALLOWED;
	private PredictionMode predictionMode = PredictionMode.IMMEDIATE;
	Agency parent;

	public Agent(String name, AgentType type, Concept concept) {
		this.name = name;
		this.type = type;
		this.concept = concept;
	}

	public void setCollectionMode(CollectionMode mode) {
		this.collectionMode = mode;
	}

	public void setCorrectionMode(CorrectionMode mode) {
		this.correctionMode = mode;
	}

	public void setPredictionMode(PredictionMode mode) {
		this.predictionMode = mode;
	}

	/** Suggestions of what the user may say to this agent. */
	public List<String> getHints(String name, ConversationManager cm) {
		return new ArrayList<String>();
	}

	boolean hasValue() {
		return concept != null && concept.getValue() != null;
	}

	/** Nothing more to collect here: a value, or an agent that need not be asked. */
	boolean isSatisfied(ConversationManager cm) {
		return hasValue() || collectionMode != CollectionMode.MANDATORY;
	}

	/** The agent to ask next in this subtree, or null. */
	Agent findFocus(ConversationManager cm) {
		return isSatisfied(cm) ? null : this;
	}

	Agent find(String agentName) {
		return name.equals(agentName) ? this : null;
	}

	/** The agents whose concept has the given name. */
	void collectByConcept(String conceptName, List<Agent> out) {
		if (concept != null && conceptName.equals(concept.name)) {
			out.add(this);
		}
	}

	void collectValues(String agentName, List<String> out) {
	}

	void resetValues() {
		if (concept != null) {
			concept.reset();
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + name + "}";
	}
}
