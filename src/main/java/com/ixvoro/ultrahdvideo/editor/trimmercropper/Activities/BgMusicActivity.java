package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

/**
 * Lets the user pick a music track for the video in "uri" with the system's audio picker, then
 * hands both to IncreaseAudioActivity. Backing out of the picker returns to the home screen.
 */
public class BgMusicActivity extends AppCompatActivity {

    /**
     * Request code for the audio picker; a result under any other code skips the hand-off but
     * still reaches finish().
     */
    private static final int PICK_AUDIO = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_music);
        // A recreated screen is still waiting for the picker it opened before.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_AUDIO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries a uri moves on. Cancel or an empty result falls
        // through to finish().
        if (requestCode == PICK_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(BgMusicActivity.this, IncreaseAudioActivity.class);
            intent.putExtra("music", data.getData().toString());
            intent.putExtra("videouri", getIntent().getStringExtra("uri"));
            startActivity(intent);
        }
        // Runs for every result, so this screen never stays under the next one or behind its own
        // picker.
        finish();
    }
}
