// Stand-in for the FFmpeg-for-Android library's load-binary response handler: no-op callbacks.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    // An ffmpeg binary is available.
    public void onSuccess() {
    }

    // No ffmpeg binary is available.
    public void onFailure() {
    }
}
