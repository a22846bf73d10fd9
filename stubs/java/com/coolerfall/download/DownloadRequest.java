// Stand-in for the downloader library's download request and its builder.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public class DownloadRequest {
    public final String url;
    public final int retryTime;
    public final long retryIntervalMs;
    // Least time between two progress reports.
    public final long progressIntervalMs;
    public final Priority priority;
    public final int allowedNetworkTypes;
    public final String destinationPath;
    public final DownloadCallback downloadCallback;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.retryTime = builder.retryTime;
        this.retryIntervalMs = builder.retryIntervalMs;
        this.progressIntervalMs = builder.progressIntervalMs;
        this.priority = builder.priority;
        this.allowedNetworkTypes = builder.allowedNetworkTypes;
        this.destinationPath = builder.destinationPath;
        this.downloadCallback = builder.downloadCallback;
    }

    public static class Builder {
        private String url;
        private int retryTime;
        private long retryIntervalMs;
        private long progressIntervalMs;
        private Priority priority;
        private int allowedNetworkTypes;
        private String destinationPath;
        private DownloadCallback downloadCallback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = Math.max(0, retryTime);
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            this.retryIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            this.progressIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        // Kept on the request; the stand-in downloads on any network.
        public Builder allowedNetworkTypes(int allowedNetworkTypes) {
            this.allowedNetworkTypes = allowedNetworkTypes;
            return this;
        }

        public Builder destinationFilePath(String destinationPath) {
            this.destinationPath = destinationPath;
            return this;
        }

        public Builder downloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
