// Stand-in for the FFmpeg-for-Android library's execute response handler: every callback is a
// no-op for callers to override. All are called on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    // The command has started.
    public void onStart() {
    }

    // One progress/log line from ffmpeg's stderr.
    public void onProgress(String message) {
    }

    // ffmpeg exited with code 0; message is the whole output.
    public void onSuccess(String message) {
    }

    // ffmpeg failed (non-zero exit, killed, or could not start); message is the whole output.
    public void onFailure(String message) {
    }

    // Called last, after success or failure.
    public void onFinish() {
    }
}
