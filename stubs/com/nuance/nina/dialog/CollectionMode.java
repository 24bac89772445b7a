// Stand-in for the Nuance NINA dialog enum CollectionMode: how an agent's value is collected; a MANDATORY agent is asked until it has one.
package com.nuance.nina.dialog;

public enum CollectionMode {
	OPTIONAL, MANDATORY
}
