// Stand-in for the Nuance NINA persona: the assistant's on-screen presence and how the user talks to it.
package com.nuance.nina.ui.persona;

public class NinaPersona {
	public enum NinaPersonaMode {
	}
}
