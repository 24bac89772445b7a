// Stand-in for the Nuance NINA dialog ConceptValue: what was said for a concept, what it means, and in which turn.
package com.nuance.nina.dialog;

public class ConceptValue {
	public String surfaceMeaning;
	public String groundedMeaning;
	public int turn;

	public ConceptValue(String surfaceMeaning, String groundedMeaning, int turn) {
		this.surfaceMeaning = surfaceMeaning;
		this.groundedMeaning = groundedMeaning;
		this.turn = turn;
	}

	@Override
	public String toString() {
		return "ConceptValue{surface=" + surfaceMeaning + ", grounded=" + groundedMeaning + ", turn=" + turn + "}";
	}
}
