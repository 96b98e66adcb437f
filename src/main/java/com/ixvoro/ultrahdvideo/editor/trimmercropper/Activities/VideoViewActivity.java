/*
 * Full-screen playback of the video named by the "uri" intent extra. onCreate binds the
 * PlayerView, then initPlayer builds the player and calls preparePlayer, which attaches the source
 * and starts playing at once. The player field stays null when there is no intent, so every
 * lifecycle method checks it before use. Pressing back and onDestroy both release it, and onPause
 * only pauses it.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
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

public class VideoViewActivity extends AppCompatActivity {

    @BindView(R.id.videoviewActivity)
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer player;
    ExtractorsFactory extractorsFactory;
    Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // Binding must follow setContentView so that simpleExoPlayerView exists before
        // preparePlayer attaches the player to it.
        ButterKnife.bind(this);
        initPlayer();
    }

    private void initPlayer() {
        Intent intent = getIntent();
        // player is only created inside this branch, which is why the lifecycle methods below
        // guard against null.
        if (intent != null) {
            videoUri = Uri.parse(intent.getStringExtra("uri"));

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            // preparePlayer reads extractorsFactory, so it must be set before that call.
            extractorsFactory = new DefaultExtractorsFactory();
            preparePlayer();
        }
    }

    /**
     * setup media source and prepare the player
     **/
    private void preparePlayer() {
        try {
            String userAgent = Util.getUserAgent(VideoViewActivity.this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // ProgressiveMediaSource reads the file as a single stream; any failure here or in
            // prepare is caught and only printed, leaving the view without playback.
            MediaSource videoSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
            simpleExoPlayerView.setPlayer(player);
            player.prepare(videoSource);
            // Unlike the trim screen, playback starts as soon as the player is ready.
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // Playback is stopped before release so the back press doesn't leave audio running
            // during the exit.
            player.setPlayWhenReady(false);
            player.release();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing keeps the player alive for when the activity returns.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
