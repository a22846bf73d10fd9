// Stand-in for ExoPlayer 2's BandwidthMeter: the interface the app implements with a meter that
// reports no estimate.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public interface BandwidthMeter {
    TransferListener getTransferListener();

    void addEventListener(Handler eventHandler, EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    long getBitrateEstimate();

    interface EventListener {
    }
}
