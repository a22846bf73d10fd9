// Stand-in for the AdMob SDK's VideoController: there is never video content.
package com.google.android.gms.ads;

public class VideoController {

    // hasVideoContent
    public boolean a() {
        return false;
    }

    // Registers lifecycle callbacks; never called back.
    public void a(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        // Video ended.
        public void a() {
        }
    }
}
