// Part of the AdMob stand-ins: the one failure every load reports, since nothing ever fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

final class NoFill {
    // Error code for "no fill".
    private static final int ERROR_CODE = 3;

    private NoFill() {
    }

    // Reports the failure on the main thread to the listener supplied at the time the callback
    // runs, if any.
    static void report(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(ERROR_CODE);
            }
        });
    }
}
