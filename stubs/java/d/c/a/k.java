// Stand-in for the downloader library's OkHttp downloader wrapper: holds the OkHttpClient used
// for every download.
package d.c.a;

import okhttp3.OkHttpClient;

public class k {
    public final OkHttpClient client;

    private k(OkHttpClient client) {
        this.client = client;
    }

    // create
    public static k a(OkHttpClient client) {
        return new k(client);
    }
}
