// Stand-in for the downloader library's OkHttp downloader wrapper: holds the OkHttpClient used
// for every download.
package com.coolerfall.download;

import okhttp3.OkHttpClient;

public class OkHttpDownloader {
    public final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
