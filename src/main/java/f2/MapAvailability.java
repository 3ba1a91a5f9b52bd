/*
 * Reports whether an active network exists and is connected, via the system connectivity service.
 */
package f2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MapAvailability {

    /**
     * Whether the device is online.
     */
    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return network != null && network.isConnected();
    }
}
