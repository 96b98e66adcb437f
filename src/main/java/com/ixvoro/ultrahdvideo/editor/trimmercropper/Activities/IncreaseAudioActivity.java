/*
 * Lets the user mix a chosen music track into a video's audio. The video previews in an ExoPlayer
 * view while the track plays separately through a MediaPlayer, and two sliders set each source's
 * volume from 0 to 1. onCreate reads the video and music URIs from the intent, builds the player,
 * loads the video, shows the blurred background, looks up the track and then wires the buttons;
 * each later step reads fields that earlier ones set. On save, buildFfmpegCommand puts the stored
 * slider values into an ffmpeg amix filter, and the command, output path and video duration are
 * handed to ProgressBarActivity to run.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

public class IncreaseAudioActivity extends AppCompatActivity {

    @BindView(R.id.musiccancel)
    ImageView cancelmusic;
    @BindView(R.id.musicname)
    TextView musicname;
    @BindView(R.id.musicPlayPause)
    ImageView musicPlayPause;
    @BindView(R.id.saveIncrBg)
    ImageView save;
    @BindView(R.id.videoVolseekbar)
    BubbleSeekBar videoVolseekbar;
    @BindView(R.id.musciVolSeekbar)
    BubbleSeekBar musciVolSeekbar;
    /**
     * Music preview player, created in loadMusicAndVolume, so every listener that touches it must
     * be attached after that call.
     */
    MediaPlayer mediaPlayer;
    @BindView(R.id.backgroundImgIncrAudio)
    ImageView backgroundImgIncrAudio;
    @BindView(R.id.backIncreaseAudio)
    ImageView back;
    /**
     * Tracks whether the music preview is playing, as set by the play/pause button, the prepared
     * listener and onPause; it decides what the next button tap does.
     */
    boolean playing = false;
    Uri videoUri;
    String musicString;
    Uri musicUri;
    @BindView(R.id.videoviewIncreaseAudio)
    PlayerView simpleExoPlayerView;
    String title;
    SimpleExoPlayer player;
    ExtractorsFactory extractorsFactory;
    /**
     * Video length from DurationUtils, passed on to ProgressBarActivity; stays 0 if
     * setupVideoPlayer fails before reading it.
     */
    int duration;
    String musicPath;
    /**
     * Latest slider values, in the range 0.0 to 1.0, used both for the live preview volume and in
     * the saved mix filter.
     */
    float videoVolume, musicVolume;
    String videoName;
    /**
     * Both are set together by buildFfmpegCommand and read right after it by the save dialog.
     */
    String[] ffmpegCommand;
    File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_audio);
        ButterKnife.bind(this);

        // Order matters: the URIs must be read before any media is loaded, the ExoPlayer and
        // extractor factory must exist before setupVideoPlayer, and mediaPlayer must exist before
        // setupClickListeners attaches its prepared listener.
        readIntentExtras();
        setupPlayer();
        setupVideoPlayer();
        loadBackground();
        loadMusicAndVolume();
        setupClickListeners();
    }

    /**
     * Reads the track title, starts music preview and sets both volume sliders to 0.0..1.0,
     * starting at 0.5. A missing "music" extra is not handled here; a query that matches no row
     * leaves the title null.
     */
    private void loadMusicAndVolume() {
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST};
        // managedQuery ties the cursor's lifecycle to this activity, so it is not closed here.
        Cursor audioCursor = managedQuery(musicUri, projection, null, null, null);


        audioCursor.moveToFirst();
        final int tot = audioCursor.getCount();
        // Walks every row and keeps the title of the last one; for a single-item content URI that
        // is the item's own title.
        if (tot > 0) do {
            int nameColumnIndex = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
            title = audioCursor.getString(nameColumnIndex);

        } while (audioCursor.moveToNext());


        // The track plays on its own, apart from the video's audio, so both volumes can be tried
        // live before they are mixed.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), musicUri);
        musicname.setText(title);

        // File system path of the track, which becomes ffmpeg's second input; null if the lookup
        // fails.
        musicPath = getRealPathFromUri(this, musicUri);

        videoVolseekbar.getConfigBuilder()
                .min(0.0f)
                .max(1.0f)
                .floatType()
                .build();
        musciVolSeekbar.getConfigBuilder()
                .min(0.0f)
                .max(1.0f)
                .floatType()
                .build();

        // Sliders and fields start equal at 0.5, so a save without touching the sliders mixes both
        // sources at half volume.
        musciVolSeekbar.setProgress(0.5f);
        videoVolseekbar.setProgress(0.5f);
        videoVolume = 0.5F;
        musicVolume = 0.5F;
        videoVolseekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Stored for the mix filter and applied to the video preview at once.
                videoVolume = progressFloat;
                Log.d("volumevideo", "" + progressFloat);
                player.setVolume(progressFloat);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
        musciVolSeekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                musicVolume = progressFloat;
                Log.d("volumemusic", "" + progressFloat);
                // Passing the same value for left and right changes loudness while keeping the
                // track's balance.
                mediaPlayer.setVolume(progressFloat, progressFloat);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

    }

    private void setupClickListeners() {


        // Releases the video player and stops the music before leaving, as onBackPressed also
        // does.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("finished", "finished");
                player.release();
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });


        cancelmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // paused rather than stopped so that "No" can resume playback
                mediaPlayer.pause();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(IncreaseAudioActivity.this)
                        .title("Discard")
                        .content("Do you want to discard the selected song ?")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);


                                // Yes halts the video and closes the screen; onDestroy then
                                // releases both players.
                                player.setPlayWhenReady(false);
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                }
                                finish();

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                mediaPlayer.start();
                            }
                        })
                        .positiveText("Yes")
                        .negativeText("No");

                builder.show();
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(IncreaseAudioActivity.this);
                LinearLayout layoutName = new LinearLayout(IncreaseAudioActivity.this);
                layoutName.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Side margins of 50 and a bottom margin of 100 pixels keep the name field away
                // from the dialog edges.
                layoutParams.setMargins(50, 0, 50, 100);
                final EditText nameinput = new EditText(IncreaseAudioActivity.this);
                nameinput.setLayoutParams(layoutParams);
                nameinput.setGravity(Gravity.TOP | Gravity.START);
                nameinput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                nameinput.setLines(1);
                nameinput.setMaxLines(1);
                // The default name is "vaudio_" followed by the current Unix time in seconds, so
                // saves made in different seconds get different names.
                String newname = "vaudio_" + Long.valueOf(System.currentTimeMillis() / 1000).toString();
                nameinput.setText(newname);
                layoutName.addView(nameinput, layoutParams);
                alert.setMessage("Set video name");
                alert.setTitle("Change Name");
                alert.setView(layoutName);
                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Whatever text is entered, including an empty string, becomes the file
                        // name stem; ".mp4" is appended in buildFfmpegCommand.
                        videoName = nameinput.getText().toString();

                        // Must run before the intent is built, because it sets outputFile and
                        // ffmpegCommand, which are read just below.
                        buildFfmpegCommand(videoName);

                        Intent intent = new Intent(IncreaseAudioActivity.this, ProgressBarActivity.class);
                        mediaPlayer.stop();
                        // ProgressBarActivity receives the command to run, the video duration, the
                        // destination path and "nonsticker" as the job type.
                        intent.putExtra("duration", duration);
                        intent.putExtra("command", ffmpegCommand);
                        intent.putExtra("type", "nonsticker");
                        intent.putExtra("destination", outputFile.getAbsolutePath());
                        startActivity(intent);
                        finish();
                        dialog.dismiss();


                    }
                });
                alert.show();
            }
        });

        musicPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, not the player, decides the action; the icon shows the action that the
                // next tap will take.
                if (playing) {
                    mediaPlayer.pause();
                    playing = false;
                    musicPlayPause.setImageResource(R.drawable.ic_play);
                } else {
                    mediaPlayer.start();
                    playing = true;
                    musicPlayPause.setImageResource(R.drawable.ic_pause);
                }

            }
        });


        // Starts the track once the player reports it is prepared, and syncs the flag and icon to
        // the playing state.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                playing = true;
                musicPlayPause.setImageResource(R.drawable.ic_pause);
            }
        });
    }

    private void loadBackground() {
        // Shows the blurred frame shared through BlurBitmapHolder; if none is stored, the layout's
        // own background stays.
        Bitmap bitmap = BlurBitmapHolder.getInstance().getBitmap();
        if (bitmap != null) {
            backgroundImgIncrAudio.setImageBitmap(bitmap);

        }
    }

    private void setupPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection lets ExoPlayer choose among the video's tracks; the extractor
        // factory is kept for setupVideoPlayer to parse the container.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        musicString = intent.getStringExtra("music");
        // Both extras arrive as URI strings; the music string is also kept in its raw form.
        videoUri = Uri.parse(intent.getStringExtra("videouri"));
        musicUri = Uri.parse(musicString);
    }

    /**
     * Reads the DATA column of the first row for a content URI and returns it as a file path; the
     * Images constant names the same DATA column used for audio and video. Any failure, such as a
     * null cursor, an empty result or a missing column, is printed and returns null, and the
     * cursor is closed in every case.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void buildFfmpegCommand(String videoName) {
        // Output goes to a VEditor folder at the top of external storage, which is created if it
        // does not exist.
        File file1 = new File(Environment.getExternalStorageDirectory() + "/VEditor");
        if (!file1.exists()) {
            file1.mkdir();
        }
        this.videoName = videoName;
        outputFile = new File(file1, this.videoName + ".mp4");
        // Input 0 is the video and input 1 the track; each audio stream is scaled by its slider
        // value and the two are mixed into [a]. With videoVolume 0.5 and musicVolume 0.8 the
        // filter reads [0:a]volume=0.5[a0];[1:a]volume=0.8[a1];[a0][a1]amix=inputs=2[a]. The video
        // stream is copied without re-encoding, the mix is encoded as AAC, and -shortest ends the
        // file when the shorter input runs out.
        ffmpegCommand = new String[]{"ffmpeg", "-i", getRealPathFromUri(getApplicationContext(), videoUri), "-i", musicPath, "-filter_complex", "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + musicVolume + "[a1];[a0][a1]amix=inputs=2[a]", "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-shortest", outputFile.getAbsolutePath()};
    }


    @Override
    public void onBackPressed() {
        // Same teardown as the back button: release the video player and stop the music if it is
        // playing.
        player.release();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // paused rather than stopped so that the play button can resume it
                mediaPlayer.pause();
                // The icon and flag are reset so that the next tap on the button starts the track
                // again.
                musicPlayPause.setImageResource(R.drawable.ic_play);

                playing = false;
            }
        }
        // Clearing play-when-ready pauses the video and keeps its position.
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        mediaPlayer.release();
    }

    private void setupVideoPlayer() {
        try {
// Produces DataSource instances through which media data is loaded.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                    userAgent);
            // Builds a progressive source from the video URI, parsed with the extractor factory
            // from setupPlayer.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            // The video is prepared but left paused until the user starts it.
            player.setPlayWhenReady(false);
            duration = DurationUtils.getDuration(this, videoUri);
            Log.d("durationVid", "" + duration);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
