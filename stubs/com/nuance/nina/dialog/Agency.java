// Stand-in for the Nuance NINA dialog Agency: an agent made of child agents, active while its activation condition holds.
package com.nuance.nina.dialog;

import java.util.ArrayList;
import java.util.List;

public class Agency extends Agent implements InterpretationHandler {
	/** LOOP repeats its children, ANDN needs all of them, ORN needs one. */
	public enum AgencyType {
		LOOP, ANDN, ORN
	}

	private final AgencyType agencyType;
	private final List<Agent> children = new ArrayList<Agent>();
	private InterpretationHandler interpretationHandler;
	private ActivationExpression activationCondition;

	public Agency(String name, AgencyType type) {
		super(name, AgentType.GENERIC, new Concept(name, ConceptType.STRING, null));
		this.agencyType = type;
	}

	public void addChild(Agent child) {
		children.add(child);
		child.parent = this;
	}

	public void setInterpretationHandler(InterpretationHandler handler) {
		this.interpretationHandler = handler;
	}

	public void setActivationCondition(ActivationExpression condition) {
		this.activationCondition = condition;
	}

	/** Hands the turn to this agency's interpretation handler, or to the nearest one above it. */
	@Override
	public void handleInterpretation(String activeAgency, ConversationManager cm) {
		for (Agency agency = this; agency != null; agency = agency.parent) {
			if (agency.interpretationHandler != null) {
				agency.interpretationHandler.handleInterpretation(activeAgency, cm);
				return;
			}
		}
	}

	AgencyType getAgencyType() {
		return agencyType;
	}

	boolean isActive(ConversationManager cm) {
		return activationCondition == null || activationCondition.holds(cm);
	}

	private List<Agent> activeChildren(ConversationManager cm) {
		List<Agent> active = new ArrayList<Agent>();
		for (Agent child : children) {
			if (!(child instanceof Agency) || ((Agency) child).isActive(cm)) {
				active.add(child);
			}
		}
		return active;
	}

	@Override
	boolean isSatisfied(ConversationManager cm) {
		if (!isActive(cm)) {
			return true;
		}
		List<Agent> active = activeChildren(cm);
		if (agencyType == AgencyType.ORN) {
			if (active.isEmpty()) {
				return true;
			}
			for (Agent child : active) {
				if (child.isSatisfied(cm)) {
					return true;
				}
			}
			return false;
		}
		for (Agent child : active) {
			if (!child.isSatisfied(cm)) {
				return false;
			}
		}
		return true;
	}

	@Override
	Agent findFocus(ConversationManager cm) {
		if (!isActive(cm) || (agencyType == AgencyType.ORN && isSatisfied(cm))) {
			return null;
		}
		for (Agent child : activeChildren(cm)) {
			Agent focus = child.findFocus(cm);
			if (focus != null) {
				return focus;
			}
		}
		return null;
	}

	@Override
	Agent find(String agentName) {
		if (name.equals(agentName)) {
			return this;
		}
		for (Agent child : children) {
			Agent found = child.find(agentName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	void collectByConcept(String conceptName, List<Agent> out) {
		super.collectByConcept(conceptName, out);
		for (Agent child : children) {
			child.collectByConcept(conceptName, out);
		}
	}

	/** The values the activation conditions in this subtree compare the named agent with. */
	@Override
	void collectValues(String agentName, List<String> out) {
		if (activationCondition != null) {
			for (String[] named : activationCondition.values) {
				if (named[0].equals(agentName) && !out.contains(named[1])) {
					out.add(named[1]);
				}
			}
		}
		for (Agent child : children) {
			child.collectValues(agentName, out);
		}
	}

	@Override
	void resetValues() {
		super.resetValues();
		for (Agent child : children) {
			child.resetValues();
		}
	}
}
