// Stand-in for the Nuance NINA MMF PromptType: the markup of a prompt to be spoken.
package com.nuance.nina.mmf;

public enum PromptType {
	SSML
}
