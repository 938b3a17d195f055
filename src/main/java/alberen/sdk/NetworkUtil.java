/*
 * Describes the active network as a string read from ConnectivityManager's active NetworkInfo.
 * Both methods return "-" when nothing is connected and "WIFI" for type 1. For type 0,
 * getConnectivityStatusString returns "MOBILE", while getNetworkType maps the mobile subtype to a
 * generation label. Neither method keeps state or reads the int constants.
 */
package alberen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static int CONNECTED = 1;
    public static int CONNECTING = 2;
    public static int DISCONNECTED = 0;

    /**
     * Any connected type other than 1 or 0 returns an empty string, and that is the only path that
     * reaches the end log.
     */
    public static String getConnectivityStatusString(Context context) {
        LogUtil.logWarn("NetworkUtil", "Start getConnectivityStatusStringSecond M");
        // "connectivity" is the system-service name of ConnectivityManager.
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == 1) {
                return "WIFI";
            }
            if (activeNetwork.getType() == 0) {
                return "MOBILE";
            }
            LogUtil.logWarn("NetworkUtil", "end getConnectivityStatusStringSecond M");
            return "";
        }
        return "-";
    }

    public static String getNetworkType(Context context) {
        LogUtil.logWarn("NetworkUtil", "Start get_network M");
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == 1) {
                return "WIFI";
            }
            if (info.getType() == 0) {
                // Map the mobile network subtype to its generation
                switch (info.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return "2G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return "3G";
                    // Subtype 13 is the only one mapped to 4G, and unlisted subtypes give "?".
                    case 13:
                        return "4G";
                    default:
                        return "?";
                }
            }
            // Reached only for a connected network whose type is neither 1 nor 0, so every check
            // below falls through and an empty string is returned.
            String connectionStatus = "";
            if (info == null || !info.isConnectedOrConnecting()) {
                connectionStatus = "";
            } else if (info.getType() == 1) {
                connectionStatus = "WIFI";
            } else if (info.getType() == 0) {
                connectionStatus = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo().getSubtypeName();
            }
            LogUtil.logWarn("NetworkUtil", "end get_network M");
            return connectionStatus;
        }
        return "-";
    }
}
