// Stand-in for the Nuance NINA MMF event PlaybackError.
package com.nuance.nina.mmf.listeners;

public class PlaybackError {
}
