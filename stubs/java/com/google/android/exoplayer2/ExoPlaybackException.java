// Stand-in for ExoPlayer 2's ExoPlaybackException: a plain checked exception with a message.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
