// Stand-in for the Unity player's network helper (com.unity3d.player), an engine that is not served here.
package com.unity3d.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkConnectivity {
    private final Context a;

    public NetworkConnectivity(Context context) {
        a = context;
    }

    /** 0 when no network is up, 1 over carrier data, 2 over a local network. */
    int reachability() {
        ConnectivityManager manager = a == null ? null : (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return 0;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 1 : 2;
    }
}
