// Stand-in for the downloader library's status listener. All callbacks come on the main thread.
package com.coolerfall.download;

public interface DownloadCallback {
    // The server answered; totalBytes is -1 when the length is unknown.
    void onStart(int id, long totalBytes);

    // The whole body is at path (the request's destination).
    void onSuccess(int id, String path);

    // Only sent when the total length is known.
    void onProgress(int id, long downloadedBytes, long totalBytes);

    // errorCode is the HTTP status, or -1 for a network or file error.
    void onFailure(int id, int errorCode, String message);

    // Sent before each new attempt.
    void onRetry(int id);
}
