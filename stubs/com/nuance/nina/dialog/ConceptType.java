// Stand-in for the Nuance NINA dialog enum ConceptType: the type of a concept's value.
package com.nuance.nina.dialog;

public enum ConceptType {
	STRING
}
