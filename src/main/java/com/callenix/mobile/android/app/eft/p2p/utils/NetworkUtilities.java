/*
 * Returns the text form of the first non-loopback address found by walking every network interface
 * and each of its addresses in enumeration order. It returns null when no such address exists or
 * when the interfaces cannot be listed.
 */
package com.callenix.mobile.android.app.eft.p2p.utils;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtilities implements Serializable {
    private static final long serialVersionUID = -5065159981934489122L;

    public static final String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInfo = NetworkInterface.getNetworkInterfaces();
            while (networkInfo.hasMoreElements()) {
                NetworkInterface intf = networkInfo.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // No address-family filter is applied, so whichever non-loopback address is
                    // enumerated first is returned, whether IPv4 or IPv6.
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException is logged and ends the search, which then falls through to null.
            Logger.e("NetworkUtilities::getLocalIpAddress()", ex.toString());
        }
        return null;
    }
}
