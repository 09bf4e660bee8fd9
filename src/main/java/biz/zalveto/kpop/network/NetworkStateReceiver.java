/*
 * Holds a list of listeners and, on each connectivity broadcast, checks the active network once
 * and calls networkAvailable or networkUnavailable on every listener. Listeners are called in the
 * order they were added.
 */
package biz.zalveto.kpop.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * On each connectivity broadcast, tells every listener whether a network is connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    public void addListener(NetworkStateReceiverListener listener) {
        // Nothing checks for duplicates, so a listener added twice is called twice on each
        // broadcast.
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and that counts as
        // unavailable, just like a network that exists but is not connected.
        boolean connected = info != null && info.isConnected();
        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
