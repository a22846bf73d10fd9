// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: an empty ExtractorsFactory.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
