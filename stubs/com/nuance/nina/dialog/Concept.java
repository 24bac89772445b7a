// Stand-in for the Nuance NINA dialog Concept: a named slot an agent collects.
package com.nuance.nina.dialog;

public class Concept {
	public String name;
	private final ConceptType type;
	private final Object defaultValue;
	private ConceptValue value;
	private Groundable meaningGrounder;

	public Concept(String name, ConceptType type, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		reset();
	}

	/** The value collected for this concept, or null while there is none. */
	public ConceptValue getValue() {
		return value;
	}

	public void setMeaningGrounder(Groundable grounder) {
		this.meaningGrounder = grounder;
	}

	void setValue(ConceptValue value) {
		this.value = value;
	}

	/** Back to the default value (none when the default is null). */
	void reset() {
		value = defaultValue != null ? new ConceptValue(String.valueOf(defaultValue), String.valueOf(defaultValue), 0) : null;
	}

	/** A copy holding the current value, as kept in the belief state. */
	Concept snapshot() {
		Concept copy = new Concept(name, type, null);
		copy.value = value;
		copy.meaningGrounder = meaningGrounder;
		return copy;
	}

	@Override
	public String toString() {
		return "Concept{" + name + "=" + value + "}";
	}
}
