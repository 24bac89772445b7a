// Stand-in for the Nuance NINA dialog enum PredictionMode: when an agent's value may be filled from an utterance aimed at another agent.
package com.nuance.nina.dialog;

public enum PredictionMode {
	IMMEDIATE, UNPREDICTABLE
}
