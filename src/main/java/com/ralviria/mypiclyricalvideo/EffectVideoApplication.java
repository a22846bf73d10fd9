package com.ralviria.mypiclyricalvideo;

import android.app.Application;
import android.content.Context;

import app.utils.FileUtils;

public class EffectVideoApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Creates the storage folder that the watermark, templates and videos are written to.
     */
    public static void init() {
        FileUtils.getStorageDir(context);
    }
}
