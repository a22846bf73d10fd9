// Stand-in for the uCrop library's UCrop launcher: starts the stand-in UCropActivity for result
// (request code 69) and reads the output Uri back from its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    public final Uri source;
    public final Uri destination;
    // 0 means no aspect was asked for: the whole picture is kept.
    public float aspectX;
    public float aspectY;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectY);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    // Null when the result carries no output.
    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
