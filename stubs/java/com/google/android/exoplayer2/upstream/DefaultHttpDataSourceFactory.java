// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: keeps the user agent, which the
// stand-in player sends when it checks an http(s) source.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
