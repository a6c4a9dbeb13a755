/*
 * Builds a map from network interface name to hardware address. It walks every interface the
 * platform enumerates, skips those with no address, formats each remaining address byte by byte,
 * and keeps the entries in enumeration order.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.network;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Network interface details for the system information log.
 */
public final class NetworkInfoUtil {

    private NetworkInfoUtil() {
    }

    /**
     * Hardware address of each interface that has one, keyed by interface name, as "aa:bb:..".
     */
    public static Map<String, String> getMacAddresses() throws SocketException {
        // LinkedHashMap keeps the entries in the order in which the interfaces were enumerated.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = nif.getHardwareAddress();
            // Interfaces with no hardware address give null or an empty array, and both are left
            // out of the map.
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns the signed byte into 0..255 before formatting, so byte
                // -1 prints as "ff"; %02x pads small values, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            result.put(nif.getName(), sb.toString());
        }
        return result;
    }
}
