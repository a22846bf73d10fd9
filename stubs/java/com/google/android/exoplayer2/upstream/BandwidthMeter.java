// Stand-in for ExoPlayer 2's BandwidthMeter: the interface the app implements with a meter that
// reports no estimate.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public interface BandwidthMeter {
    // getTransferListener
    TransferListener a();

    // addEventListener
    void a(Handler eventHandler, EventListener eventListener);

    // removeEventListener
    void a(EventListener eventListener);

    // getBitrateEstimate
    long b();

    interface EventListener {
    }
}
