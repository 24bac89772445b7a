// Stand-in for the Nuance NINA dialog InterpretationHandler: told of each interpreted turn.
package com.nuance.nina.dialog;

public interface InterpretationHandler {
	void handleInterpretation(String activeAgency, ConversationManager cm);
}
