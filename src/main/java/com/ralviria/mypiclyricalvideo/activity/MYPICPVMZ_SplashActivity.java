/*
 * Shows the splash layout and sets up the application class, then on Android 6.0 and later asks
 * for storage write and read access before moving on. Once both are granted, were granted earlier,
 * or the system will no longer ask, it waits 3 seconds on delayHandler, then opens the more-apps
 * screen and finishes. onDestroy removes that pending step.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.ralviria.mypiclyricalvideo.EffectVideoApplication;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

public class MYPICPVMZ_SplashActivity extends Activity {
    public static String appTag = "MyPicVideo";
    /**
     * Created along with the activity on the main thread, so the delayed step runs there.
     */
    public Handler delayHandler = new Handler();

    public MYPICPVMZ_SplashActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        EffectVideoApplication.init();
        // Below Android 6.0 permissions are granted at install, so it goes straight to the delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    12);
        } else {
            openMoreAppDelayed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash left during the delay opens nothing.
        delayHandler.removeCallbacksAndMessages(null);
    }

    /** Continues when both permissions are granted, and asks again while the system can still ask. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the request order, write at index 0 and read at index 1. A refusal the
        // system will not ask about again ("don't ask again", or always refused on newer versions)
        // goes on without the permissions.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openMoreAppDelayed();
        } else if (grantResults.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    12);
        } else {
            openMoreAppDelayed();
        }
    }

    /**
     * Posts the start of the more-apps screen 3000 ms ahead, then finishes the splash so that back
     * does not return to it.
     */
    public final void openMoreAppDelayed() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MYPICPVMZ_SplashActivity.this, MYPICPVMZ_MoreAppActivity.class));
                finish();
            }
        }, 3000);
    }
}
