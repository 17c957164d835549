/*
 * Answers connectivity questions by asking ConnectivityManager about one network type at a time,
 * and checks the answers against the download-interface setting. Ethernet counts as Wi-Fi from
 * Honeycomb MR2 on. Any failure reading the service or the setting reads as not connected or not
 * allowed.
 */
package megabyte.tdm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import megabyte.tdm.DownloadManagerApplication;
import megabyte.tdm.settings.AppSettings;
import megabyte.tdm.settings.NetworkInterfaceOption;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    private NetworkUtils() {
    }

    public static boolean isAnyNetworkConnected() {
        return isWifiConnected() || isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE);
    }

    @SuppressLint("InlinedApi")
    public static boolean isWifiConnected() {
        // Ethernet is only queried from Honeycomb MR2, so on older versions a wired link does not
        // count here.
        return isNetworkTypeConnected(ConnectivityManager.TYPE_WIFI) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) && isNetworkTypeConnected(
                ConnectivityManager.TYPE_ETHERNET));
    }

    public static boolean isMobileOnly() {
        // True only when mobile data is connected and neither Wi-Fi nor ethernet is.
        return isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE) && !isWifiConnected();
    }

    public static boolean isNetworkAllowed() {

        try {
            final NetworkInterfaceOption downloadInterface = AppSettings.getDownloadNetworkInterface();
            // LOCAL_ONLY needs Wi-Fi or ethernet, ANY_INTERFACE also accepts mobile data, and any
            // other option value gives false.
            return ((downloadInterface == NetworkInterfaceOption.LOCAL_ONLY && isWifiConnected()) ||
                    (downloadInterface == NetworkInterfaceOption.ANY_INTERFACE && isAnyNetworkConnected()));
        } catch (final Exception e) {
            return false;
        }

    }

    private static boolean isNetworkTypeConnected(final int networkType) {
        try {
            final ConnectivityManager connectivityManager
                    = (ConnectivityManager) DownloadManagerApplication.getInstance().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networkType);
            // getNetworkInfo returns null for a network type the device lacks, which counts as not
            // connected.
            return (networkInfo != null && networkInfo.isConnected());
        } catch (final Exception exception) {
            return false;
        }
    }

}
