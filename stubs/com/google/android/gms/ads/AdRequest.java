// Stand-in for the Google ads SDK (no ad server here): an ad request, which carries nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * There is no ad server, so every load fails, later on the main thread as a real load would.
     */
    public static void failLater(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
