// Stand-in for the AdMob SDK's MobileAds entry point: initialization does nothing.
package d.g.b.b.a;

import android.content.Context;

public class h_2 {

    // initialize
    public static void a(Context context, String appId) {
    }
}
