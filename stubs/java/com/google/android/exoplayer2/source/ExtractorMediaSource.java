// Stand-in for ExoPlayer 2's ExtractorMediaSource: only holds the Uri and the factories it was
// built with; the stand-in SimpleExoPlayer reads the Uri when it prepares.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

public class ExtractorMediaSource implements MediaSource {
    public final Uri uri;
    // A DefaultDataSourceFactory or a DefaultHttpDataSourceFactory.
    public final Object dataSourceFactory;
    public final ExtractorsFactory extractorsFactory;
    public final Handler eventHandler;
    public final Object eventListener;

    public ExtractorMediaSource(Uri uri, Object dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
