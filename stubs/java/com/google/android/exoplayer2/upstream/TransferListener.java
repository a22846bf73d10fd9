// Stand-in for ExoPlayer 2's TransferListener: an empty marker interface.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
