// Stand-in for the Nuance NINA MMF event ConnectError: a connection attempt failed.
package com.nuance.nina.mmf.listeners;

public class ConnectError {
}
