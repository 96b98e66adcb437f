/*
 * Plays the chosen video in a paused ExoPlayer over the shared blurred frame. When the user
 * confirms a file name, it builds an ffmpeg command that writes the video's sound as an MP3 into
 * the VEditor folder. It passes that command, the output path and the duration to
 * ProgressBarActivity, then closes. The player is made once in onCreate and released by the back
 * icon, the back key, Submit and onDestroy.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

/**
 * Screen that converts one video to an MP3 of its sound by handing an ffmpeg command to
 * ProgressBarActivity.
 */
public class ConversionActivity extends AppCompatActivity {

    @BindView(R.id.saveConversion)
    ImageView save;
    @BindView(R.id.backConversion)
    ImageView back;
    @BindView(R.id.simpleExoPlayerConversion)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.imageViewBackgroundBlurConversion)
    ImageView backgroundImgBlur;

    /**
     * One player for the whole screen; the exits listed above release it, and onPause only pauses
     * it.
     */
    SimpleExoPlayer player;
    Uri videoUri;
    /**
     * Read once at the end of onCreate and sent on as the "duration" extra of the progress screen.
     */
    int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversion);
        ButterKnife.bind(this);
        // The caller must put the video's uri string under "uri"; the player, the duration and the
        // ffmpeg input all read videoUri.
        videoUri = Uri.parse(getIntent().getStringExtra("uri"));

        // The blurred frame comes through BlurBitmapHolder; when none was stored, the layout's own
        // background stays.
        Bitmap bitmap = BlurBitmapHolder.getInstance().getBitmap();
        if (bitmap != null) {
            backgroundImgBlur.setImageBitmap(bitmap);
        }

        // Prepared but not playing, so the first frame is ready and nothing plays until the user
        // starts it from the PlayerView.
        player = new SimpleExoPlayer.Builder(this).build();
        simpleExoPlayerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(videoUri));
        player.prepare();
        player.setPlayWhenReady(false);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.release();
                finish();
            }
        });

        // Whole seconds, as the progress screen expects.
        duration = DurationUtils.getDuration(this, videoUri);
    }

    /**
     * Asks for the output name in a one-line field prefilled with "audio_" and the seconds since
     * the epoch. Cancel only closes the dialog, and Submit starts the conversion.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp: 50 on each side and 100 below the field.
        params.setMargins(50, 0, 50, 100);
        final EditText nameInput = new EditText(this);
        nameInput.setLayoutParams(params);
        nameInput.setGravity(Gravity.START | Gravity.TOP);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameInput.setLines(1);
        nameInput.setMaxLines(1);
        nameInput.setText("audio_" + System.currentTimeMillis() / 1000);
        linearLayout.addView(nameInput, params);

        builder.setMessage("New Name");
        builder.setTitle("Set audio name");
        builder.setView(linearLayout);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The output folder sits at the top of external storage; mkdir creates only this
                // last level.
                File dir = new File(Environment.getExternalStorageDirectory() + "/VEditor");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The typed text is used as typed with ".mp3" added, so "clip" gives
                // VEditor/clip.mp3.
                String outputPath = new File(dir, nameInput.getText().toString() + ".mp3").getAbsolutePath();
                // The video stream is dropped and the sound encoded as MP3.
                String[] ffmpegCommand = {"ffmpeg", "-i", DurationUtils.getPath(ConversionActivity.this, videoUri),
                        "-vn", "-acodec", "libmp3lame", outputPath};
                // Released here because this screen finishes right after starting the progress
                // screen.
                player.release();
                Intent intent = new Intent(ConversionActivity.this, ProgressBarActivity.class);
                // FfmpegService reads a ready-made command from "command" for any type except
                // "stickers" and "speed".
                intent.putExtra("type", "nonsticker");
                intent.putExtra("command", ffmpegCommand);
                intent.putExtra("destination", outputPath);
                intent.putExtra("duration", duration);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * The back key finishes the screen through super, then the player is freed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        player.release();
    }

    @Override
    protected void onPause() {
        // Pauses without releasing, so playback can go on if the screen comes back.
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
