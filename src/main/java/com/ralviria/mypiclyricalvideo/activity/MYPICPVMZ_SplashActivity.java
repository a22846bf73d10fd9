package com.ralviria.mypiclyricalvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.ralviria.mypiclyricalvideo.EffectVideoApplication;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

public class MYPICPVMZ_SplashActivity extends Activity {
    public static String appTag = "MyPicVideo";

    public MYPICPVMZ_SplashActivity() {
    }

    @Override
//Calling Activity onCreate.
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Application setup runs before the permission check and before any later screen opens.
        EffectVideoApplication.init();
        // Runtime permissions exist only from API 23; older devices go straight on after the
        // delay.
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0 || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                    12);
        } else {
            openMoreAppDelayed();
        }

    }

    @Override
//Overriding Activity onResume.
    public void onResume() {
        super.onResume();
    }

    @Override
//Overriding Activity onStart.
    public void onStart() {
        super.onStart();
    }

    @Override
//Overriding Activity onPause.
    public void onPause() {
        super.onPause();
    }

    @Override
//Continuing when both permissions are granted, asking again otherwise.
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the request order, write at index 0 and read at index 1.
        if (grantResults.length > 0 && grantResults[0] == 0 && grantResults[1] == 0) {
            openMoreAppDelayed();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                    12);
        }
    }

    /**
     * Waits 3000 ms, then opens MYPICPVMZ_MoreAppActivity; finish keeps back from returning to the
     * splash.
     */
    public final void openMoreAppDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
//Calling Activity after fixed delay.
            public void run() {
                startActivity(new Intent(MYPICPVMZ_SplashActivity.this, MYPICPVMZ_MoreAppActivity.class));
                finish();
            }
        }, 3000);
    }
}
