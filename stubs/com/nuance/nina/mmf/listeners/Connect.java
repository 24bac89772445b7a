// Stand-in for the Nuance NINA MMF event Connect.
package com.nuance.nina.mmf.listeners;

public class Connect {
}
