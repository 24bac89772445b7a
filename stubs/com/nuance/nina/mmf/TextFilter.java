// Stand-in for the Nuance NINA MMF text filter: rewrites text before it is interpreted.
package com.nuance.nina.mmf;

public interface TextFilter {
	String filter(String text);
}
