/*
 * Reports whether traffic appears to go through a VPN. On API 23 and up with an active network,
 * the answer comes only from that network's VPN transport flag. Otherwise it scans interface names
 * and treats any containing "tun" or "ppp" as a VPN.
 */
package com.synera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class VpnDetector {

    private final Context context;

    public VpnDetector(Context context) {
        this.context = context;
    }

    public boolean isVpnActive() {
        return isVpnConnected();
    }

    private boolean isVpnConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, no VPN is reported, and the interface scan is skipped.
        if (connectivityManager == null) {
            return false;
        }

        // For API 23 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }

        // Check network interfaces for VPN
        try {
            // Reached below API 23, or when there is no active network. Any error while listing
            // interfaces is logged and the result is false.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                String interfaceName = networkInterface.getName();
                Log.d("VpnDetector", "Network Interface: " + interfaceName);
                // Substring match, so names such as "tun0" or "ppp0" count, and the first match
                // returns true.
                if (interfaceName != null && (interfaceName.contains("tun") || interfaceName.contains("ppp"))) {
                    Log.d("VpnDetector", "VPN detected on interface: " + interfaceName);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("VpnDetector", "Error checking VPN: " + e.getMessage());
        }
        return false;
    }
}
