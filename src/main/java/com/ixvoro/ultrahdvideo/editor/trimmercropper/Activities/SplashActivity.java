/*
 * Shows a logo layout for about a second, then opens VideoPickerActivity and closes itself; a
 * background thread sleeps in 100 ms steps until splashDuration is reached or waiting turns false.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Checked by the wait loop; turning it false ends the wait early.
     */
    protected boolean waiting = true;
    /**
     * In milliseconds: 1000 means ten 100 ms sleeps.
     */
    protected int splashDuration = 1000;
    ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = findViewById(R.id.logo);


        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (waiting && (waited < splashDuration)) {
                        sleep(100);
                        if (waiting) {
                            // The counter advances only while waiting still holds.
                            waited += 100;
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // The finally block runs even if a sleep is interrupted, so the splash always
                    // closes.
                    Intent i = new Intent(SplashActivity.this,
                            VideoPickerActivity.class);
                    // Not when the user left the splash or it is being recreated (e.g. rotated):
                    // the recreated splash opens the picker itself.
                    if (!isFinishing() && !isChangingConfigurations()) {
                        startActivity(i);
                    }
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
