/*
 * Lets the user pick a start and end point on a video, previews it in a looping player, then
 * builds an ffmpeg trim command and hands it to ProgressBarActivity. onCreate runs a fixed chain:
 * the player is built first, then the "uri" extra is parsed, then the media is prepared and the
 * range bar is set from the video length. The range bar works in whole seconds, and values are
 * multiplied by 1000 wherever the player needs milliseconds. The duration field is shared state:
 * it first holds the full length and is then overwritten with the selected length when the user
 * submits. A handler tick every second keeps playback inside the selected range until onDestroy
 * removes it.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Helpers.MediaScanner;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity extends AppCompatActivity {

    @BindView(R.id.seekbar)
    RangeSeekBar rangeSeekBar;
    @BindView(R.id.imageViewBackgroundBlur)
    ImageView backgroundImgBlur;
    @BindView(R.id.backTrim)
    ImageView back;
    @BindView(R.id.saveTrim)
    ImageView save;
    @BindView(R.id.tvright)
    TextView tvright;
    @BindView(R.id.tvvleft)
    TextView tvleft;
    @BindView(R.id.simpleExoPlayerTrim)
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer player;
    ExtractorsFactory extractorsFactory;
    Uri videoUri;
    /**
     * Whole seconds, as formatTime and the ×1000 conversions read it; setupRangeSeekBar stores the
     * full video length here, and trimVideo replaces it with the selected clip length that the
     * Submit handler then checks and forwards.
     */
    int duration;
    /**
     * ffmpeg argument array built by trimVideo and sent to ProgressBarActivity as the "command"
     * extra.
     */
    String[] command;
    String commandText;
    File outputFile;
    /**
     * Kept in a field so onDestroy can remove the exact runnable that is rescheduling itself every
     * second.
     */
    private Runnable progressRunnable;
    private final Handler handler = new Handler();
    String videoName, originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        // Must follow setContentView, because binding looks up the views in the layout that was
        // just inflated.
        ButterKnife.bind(this);
        // Order matters: prepareMedia uses player and extractorsFactory from initPlayer, and both
        // prepareMedia and setupRangeSeekBar read videoUri from parseVideoUri.
        initPlayer();
        parseVideoUri();
        setBlurredBackground();
        prepareMedia();
        setClickListeners();
        setupRangeSeekBar();
    }

    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void parseVideoUri() {
        // The intent must carry a "uri" string extra; the parsed value is reused for playback, for
        // reading the duration and for resolving the file path in trimVideo.
        videoUri = Uri.parse(getIntent().getStringExtra("uri"));
    }

    private void setBlurredBackground() {
        Bitmap blurredBitmap = BlurBitmapHolder.getInstance().getBitmap();
        // With no bitmap in the holder, the image view keeps whatever the layout gives it.
        if (blurredBitmap != null) backgroundImgBlur.setImageBitmap(blurredBitmap);
    }

    /**
     * setup media source and prepare the player
     **/
    private void prepareMedia() {
        try {
            String userAgent = Util.getUserAgent(TrimActivity.this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            MediaSource videoSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
            simpleExoPlayerView.setPlayer(player);
            // The player is prepared paused, so nothing plays until the user starts it; the range
            // listener and the progress tick then control the position.
            player.prepare(videoSource);
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TrimActivity.this);
                LinearLayout layout = new LinearLayout(TrimActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(50, 0, 50, 100);
                final EditText nameInput = new EditText(TrimActivity.this);
                nameInput.setLayoutParams(params);
                nameInput.setGravity(Gravity.START | Gravity.TOP);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                nameInput.setLines(1);
                nameInput.setMaxLines(1);
                // The default name is "trim_" plus the current time in whole seconds, so repeated
                // saves get distinct suggestions.
                nameInput.setText("trim_" + Long.valueOf(System.currentTimeMillis() / 1000).toString());
                layout.addView(nameInput, params);

                builder.setMessage("Set video name");
                builder.setTitle("Enter Video name");
                builder.setView(layout);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preview player is released before leaving, because this screen hands
                        // off to the processing activity.
                        player.release();
                        videoName = nameInput.getText().toString();
                        // The range values are in seconds and are converted to milliseconds here;
                        // trimVideo divides them back. For example, a selection of 5 to 20 gives
                        // 5000 and 20000.
                        trimVideo(
                                rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                                rangeSeekBar.getSelectedMaxValue().intValue() * 1000,
                                videoName
                        );
                        // trimVideo has just set duration to the selected length in whole seconds,
                        // so any selection shorter than one second (for example 7 to 7) gives 0
                        // and shows the toast instead of starting processing.
                        if (duration > 0) {
                            Intent intent = new Intent(TrimActivity.this, ProgressBarActivity.class);
                            intent.putExtra("duration", duration);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("type", "nonsticker");
                            intent.putExtra("command", command);
                            // outputFile was set by trimVideo just above; it is only valid after
                            // that call.
                            intent.putExtra("destination", outputFile.getAbsolutePath());
                            intent.putExtra("original_path", originalPath);
                            startActivity(intent);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Video duration is too low to be processed.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.release();
                finish();
            }
        });
    }

    private void setupRangeSeekBar() {
        // The full length returned here sets both the bar range and the right label; the selection
        // starts as the whole video.
        duration = DurationUtils.getDuration(TrimActivity.this, videoUri);
        tvleft.setText("00:00:00");
        tvright.setText(formatTime(duration));
        rangeSeekBar.setRangeValues(0, duration);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(duration);
        rangeSeekBar.setEnabled(true);

        // seek to the new start and update the time labels
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // minValue is cast to Integer because the range was set from int values; it is
                // multiplied by 1000 because seekTo takes milliseconds.
                player.seekTo((Integer) minValue * 1000);
                tvleft.setText(formatTime((Integer) bar.getSelectedMinValue()));
                tvright.setText(formatTime((Integer) bar.getSelectedMaxValue()));
            }
        });

        // handle progress
        handler.postDelayed(progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Loops playback: with a selection of 5 to 20, once the position reaches 20000 ms
                // it jumps back to 5000 ms. Because it is checked once a second, it can overshoot
                // by up to a second.
                if (player.getCurrentPosition() >= rangeSeekBar.getSelectedMaxValue().intValue() * 1000) {
                    player.seekTo(rangeSeekBar.getSelectedMinValue().intValue() * 1000);
                }
                // Reposts itself, so the check repeats every second until onDestroy removes
                // progressRunnable.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds; for example, 3725 becomes 1 h,
     * 125 s left, 2 min, 5 s, giving "01:02:05".
     */
    private String formatTime(int time) {
        int hour = time / 3600;
        time = time % 3600;
        int min = time / 60;
        time = time % 60;
        int sec = time;
        String timeNow = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
        return timeNow;
    }

    private void trimVideo(int start, int end, String videoName) {
        // The output goes into a VEditor folder on external storage, which is created if it is
        // missing.
        File folder = new File(Environment.getExternalStorageDirectory() + "/VEditor");
        if (!folder.exists()) {
            folder.mkdir();
        }

        this.videoName = videoName;

        // "001" is appended to the chosen name, so "clip" becomes clip001.mp4 in that folder.
        outputFile = new File(folder, this.videoName + "001" + ".mp4");
        originalPath = DurationUtils.getPath(getApplicationContext(), videoUri);
        Log.d("original_path", outputFile.getAbsolutePath());
        // start and end arrive in milliseconds; for example, 5000 and 20000 give a length of 15
        // seconds, which the Submit handler then checks.
        duration = (end - start) / 1000;
        // The start second is placed before -i, and the clip length in seconds is passed to -to;
        // "-c copy" copies the streams without re-encoding.
        command = new String[]{
                "ffmpeg",
                "-ss", (start / 1000) + "",
                "-i",
                originalPath,
                "-to", duration + "",
                "-c", "copy",
                outputFile.getAbsolutePath(),
        };
        commandText = TextUtils.join(" ", command);
        new MediaScanner().scan(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // The player is released before the default back handling finishes the activity.
        player.release();
        super.onBackPressed();
        Log.d("backPressed", "Trim back pressed called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground without releasing the player, so
        // it can resume.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The repeating tick is stopped first, so it cannot query a released player.
        handler.removeCallbacks(progressRunnable);
        player.release();
    }
}
