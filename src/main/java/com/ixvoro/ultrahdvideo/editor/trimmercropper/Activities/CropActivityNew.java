/*
 * Reads the input file's width, height and length with MediaMetadataRetriever, gives the size to
 * CropVideoView and plays the file in an ExoPlayer drawn inside that view. While playing, a
 * Handler loop refreshes the seek bar and the time label every 200 ms; setPlaying starts and stops
 * it. Done turns the frame from getCropRect into an ffmpeg crop filter that copies the audio
 * stream as is. The command goes to ProgressBarActivity.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils.CropVideoView;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils.VideoSliceSeekBarH;

import java.io.File;
import java.io.IOException;

import butterknife.ButterKnife;

/**
 * The crop screen: plays the input video under a crop frame the user moves and resizes (free or at
 * a chosen aspect ratio); Done hands the ffmpeg crop to ProgressBarActivity and closes the screen.
 */
public class CropActivityNew extends AppCompatActivity {
    CropVideoView mCropVideoView;
    ImageView mIvPlay;
    ImageView backTrim;
    ImageView imgCropBlur;
    AppCompatImageView mIvAspectRatio;
    ImageView mIvDone;
    TextView mTvProgress;
    TextView mTvDuration;
    VideoSliceSeekBarH mTmbProgress;
    View mAspectMenu;
    TextView mTvAspectCustom;
    TextView mTvAspectSquare;
    TextView mTvAspectPortrait;
    TextView mTvAspectLandscape;
    TextView mTvAspect4by3;
    TextView mTvAspect16by9;
    SimpleExoPlayer player;
    String inputPath, outputPath;
    // The video's length in milliseconds.
    int duration;
    /**
     * Built on the thread that creates the activity, the main one, so the updater may touch views.
     */
    private final Handler handler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // At the end of the file the player keeps playWhenReady set, so the play state is
            // reset here to end the loop and show the play icon.
            if (player.getPlaybackState() == Player.STATE_ENDED) setPlaying(false);
            showPosition(player.getCurrentPosition());
            // Reschedules only while playing; setPlaying also removes any pending run.
            if (player.getPlayWhenReady()) handler.postDelayed(this, 200);
        }
    };

    /**
     * Both are file paths: inputPath is opened as a file, and outputPath is handed to ffmpeg as
     * its output.
     */
    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        return new Intent(context, CropActivityNew.class).putExtra("inputPath", inputPath).putExtra("outputPath", outputPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_new);
        ButterKnife.bind(this);
        inputPath = getIntent().getStringExtra("inputPath");
        outputPath = getIntent().getStringExtra("outputPath");
        Bitmap blurred = BlurBitmapHolder.getInstance().getBitmap();
        if (blurred != null) imgCropBlur.setImageBitmap(blurred);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Each value comes back as a decimal string; a file without video width, height or
        // duration yields null, and parseInt then throws.
        retriever.setDataSource(inputPath);
        mCropVideoView.setVideoSize(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        // Milliseconds, e.g. 3725000 for one hour, two minutes and five seconds.
        duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // release is declared to throw IOException, so it must be caught here.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        player = new SimpleExoPlayer.Builder(this).build();
        mCropVideoView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(inputPath))));
        player.prepare();
        // The seek bar works in milliseconds, the same unit as the player's positions.
        mTmbProgress.setMax(duration);
        mTvDuration.setText(formatTime(duration));
        setClickListeners();
    }

    private void setClickListeners() {
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the end, play starts again from 0 rather than staying at the end.
                if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(0);
                setPlaying(!player.getPlayWhenReady());
            }
        });
        // Dragging the bar seeks and updates the label at once, which matters while paused, when
        // the updater loop is not running.
        mTmbProgress.setSeekListener(new VideoSliceSeekBarH.SeekListener() {
            @Override
            public void onSeek(long position) {
                player.seekTo(position);
                showPosition(position);
            }
        });
        mIvAspectRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAspectMenu.setVisibility(mAspectMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Custom, Square, Portrait, Landscape, 4:3, 16:9 as width:height; 0:0 leaves the frame free.
        TextView[] options = {mTvAspectCustom, mTvAspectSquare, mTvAspectPortrait, mTvAspectLandscape, mTvAspect4by3, mTvAspect16by9};
        // Index i here belongs to options[i]. Landscape and 16:9 both give 16:9, so a 1920x1080
        // video keeps the whole picture.
        final int[][] ratios = {{0, 0}, {1, 1}, {9, 16}, {16, 9}, {4, 3}, {16, 9}};
        for (int i = 0; i < options.length; i++) {
            // A final copy per pass, so each listener keeps its own pair.
            final int[] ratio = ratios[i];
            options[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCropVideoView.setAspectRatio(ratio[0], ratio[1]);
                    mAspectMenu.setVisibility(View.GONE);
                }
            });
        }
        mIvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a 640x360 frame at 100,50 the filter reads crop=640:360:100:50, as
                // width:height:x:y; -y lets ffmpeg overwrite the output.
                Rect crop = mCropVideoView.getCropRect();
                String[] command = {"ffmpeg", "-y", "-i", inputPath,
                        "-vf", "crop=" + crop.width() + ":" + crop.height() + ":" + crop.left + ":" + crop.top,
                        "-c:a", "copy", outputPath};
                // The progress screen gets the command, the output path and the length in seconds,
                // e.g. 3725 for a 3725000 ms video; this screen then finishes.
                Intent intent = new Intent(CropActivityNew.this, ProgressBarActivity.class);
                intent.putExtra("type", "nonsticker");
                intent.putExtra("command", command);
                // ProgressBarActivity reads whole seconds as an int.
                intent.putExtra("duration", duration / 1000);
                intent.putExtra("destination", outputPath);
                startActivity(intent);
                finish();
            }
        });
        backTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Keeps the player, the play icon and the updater loop in step. Removing the pending run first
     * keeps repeated calls from starting two loops.
     */
    private void setPlaying(boolean playing) {
        player.setPlayWhenReady(playing);
        mIvPlay.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        handler.removeCallbacks(progressUpdater);
        if (playing) handler.post(progressUpdater);
    }

    private void showPosition(long position) {
        mTmbProgress.setProgress(position);
        mTvProgress.setText(formatTime(position));
    }

    /** Milliseconds as hours, minutes and seconds: 3725000 gives "01:02:05". */
    private String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and stops the loop.
        setPlaying(false);
    }

    @Override
    protected void onDestroy() {
        // The loop is stopped before release so no queued run reads the released player.
        handler.removeCallbacks(progressUpdater);
        player.release();
        super.onDestroy();
    }
}
