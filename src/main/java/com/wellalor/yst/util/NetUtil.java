package com.wellalor.yst.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network helpers.
 */
public class NetUtil {

	/** True when a network is available (the check WelcomeActivity makes at start). */
	public static boolean checkNet(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when there is no default network. Needs the network-state permission.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// isAvailable, not isConnected, so a network that is still connecting counts as
				// true.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/** The device's first non-loopback IPv4 address, or "" when it has none. */
	public static String getLocalIpAddress() {
		try {
			// A device with no interfaces makes this throw, and the catch returns "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are skipped, and the first IPv4 address in interface order
					// wins.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
