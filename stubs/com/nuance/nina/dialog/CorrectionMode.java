// Stand-in for the Nuance NINA dialog enum CorrectionMode: whether an agent's value may be corrected in a later turn.
package com.nuance.nina.dialog;

public enum CorrectionMode {
	ALLOWED, NOT_ALLOWED
}
