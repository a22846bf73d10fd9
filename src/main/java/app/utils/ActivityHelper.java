package app.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Screen setup shared by the app's screens: all of them are laid out for portrait.
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
