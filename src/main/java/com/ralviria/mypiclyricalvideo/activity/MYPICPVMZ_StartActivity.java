/*
 * Shows the start screen. Its button opens the main screen and finishes this one, so Back from the
 * main screen does not come back here.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralviria.mypiclyricalvideo.lyrically.R;

public class MYPICPVMZ_StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MYPICPVMZ_StartActivity.this, MYPICPVMZ_MainActivity.class));
                finish();
            }
        });
    }
}
