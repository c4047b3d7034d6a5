/*
 * Holds static helpers. One sets window flags that block screen capture and keep the display on.
 * NetworkDetect looks through all networks for a connected Wi-Fi or mobile link and returns that
 * link's device address. A connected Wi-Fi link takes priority and gives the dotted IPv4 address
 * from WifiManager. Otherwise a connected mobile link gives the first non-loopback address from
 * any network interface. "IP_ERROR" is returned when neither is connected, and each helper can
 * also return null.
 */
package com.dalnonia.eabacus.commanpage.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class Utilities {
    // Blocks screenshots and screen recording, and keeps the screen on.
    public static void preventSSNSR(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static String NetworkDetect(Context context) {
        boolean WIFI = false;
        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the loop runs over an empty array and the method returns
        // "IP_ERROR".
        NetworkInfo[] networkInfo = (CM != null) ? CM.getAllNetworkInfo() : new NetworkInfo[0];
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }
        // Wi-Fi is tested first, so when both links are up the Wi-Fi address wins. Each helper is
        // called twice, once for the log and once for the return value.
        if (WIFI) {
            Log.i("TAG", " WIFIIP " + GetDeviceipWiFiData(context));
            return GetDeviceipWiFiData(context);
        } else if (MOBILE) {
            Log.i("TAG", " MOBILEIP " + GetDeviceipMobileData(context));
            return GetDeviceipMobileData(context);
        } else
            return "IP_ERROR";
    }

    private static String GetDeviceipMobileData(Context context) {
        try {
            // Returns the first non-loopback address in enumeration order, from whatever interface
            // comes first, which can be an IPv6 literal. It returns null when none is found or
            // when the lookup throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    private static String GetDeviceipWiFiData(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Formats the IPv4 address WifiManager holds as an int into dotted form, or returns null
        // when the Wi-Fi service is unavailable.
        return wm != null ? Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()) : null;
    }

}
