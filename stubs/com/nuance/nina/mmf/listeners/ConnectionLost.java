// Stand-in for the Nuance NINA MMF event ConnectionLost.
package com.nuance.nina.mmf.listeners;

public class ConnectionLost {
}
