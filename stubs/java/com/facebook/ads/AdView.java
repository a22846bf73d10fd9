// Stand-in for the Audience Network SDK's banner AdView: an empty view that never loads anything.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // Nothing loads; callers set no listener.
    public void loadAd() {
    }
}
