// Stand-in for ExoPlayer 2's ExtractorsFactory: a marker interface.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
