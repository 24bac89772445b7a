// Stand-in for the Nuance NINA dialog ActivationExpression: a condition on agents' values that activates an agency.
package com.nuance.nina.dialog;

import java.util.ArrayList;
import java.util.List;

public class ActivationExpression {
	interface Condition {
		boolean holds(ConversationManager cm);
	}

	private final Condition condition;
	/** The values this expression compares agents with: {agent name, value}; they are what those agents can hear. */
	final List<String[]> values = new ArrayList<String[]>();

	ActivationExpression(Condition condition) {
		this.condition = condition;
	}

	ActivationExpression naming(String agentName, String value) {
		if (value != null) {
			values.add(new String[] { agentName, value });
		}
		return this;
	}

	public ActivationExpression and(final ActivationExpression other) {
		final ActivationExpression self = this;
		ActivationExpression combined = new ActivationExpression(new Condition() {
			@Override
			public boolean holds(ConversationManager cm) {
				return self.holds(cm) && other.holds(cm);
			}
		});
		combined.values.addAll(values);
		combined.values.addAll(other.values);
		return combined;
	}

	boolean holds(ConversationManager cm) {
		return condition.holds(cm);
	}

	/** Refers to the value an agent holds: its grounded meaning, else what was said. */
	public static class AgentName {
		private final String agentName;

		public AgentName(String agentName) {
			this.agentName = agentName;
		}

		public ActivationExpression equals(final String value) {
			return new ActivationExpression(new Condition() {
				@Override
				public boolean holds(ConversationManager cm) {
					return value != null && value.equals(valueIn(cm));
				}
			}).naming(agentName, value);
		}

		public ActivationExpression notEquals(final String value) {
			return new ActivationExpression(new Condition() {
				@Override
				public boolean holds(ConversationManager cm) {
					return value == null ? valueIn(cm) != null : !value.equals(valueIn(cm));
				}
			}).naming(agentName, value);
		}

		private String valueIn(ConversationManager cm) {
			Agent agent = cm.dialogModel != null ? cm.dialogModel.getAgent(agentName) : null;
			if (agent == null || agent.concept == null || agent.concept.getValue() == null) {
				return null;
			}
			ConceptValue value = agent.concept.getValue();
			return value.groundedMeaning != null ? value.groundedMeaning : value.surfaceMeaning;
		}
	}
}
