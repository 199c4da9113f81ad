// Stand-in for the CMF media core's network helper (com.letvcloud.cmf.utils): the device's own IP
// address, read from this machine's network interfaces.
package com.letvcloud.cmf.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtils {
	private NetworkUtils() {
	}

	/** The first IPv4 address of an interface that is up and not loopback, or "" when none. */
	public static String getIP() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp() || nif.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no interfaces readable: no address
		}
		return "";
	}
}
