// Stand-in for the Nuance NINA MMF event Disconnect.
package com.nuance.nina.mmf.listeners;

public class Disconnect {
}
