/*
 * Plays a video, given as a "uri" string extra, in a paused ExoPlayer over a shared blurred
 * bitmap. On save it builds an ffmpeg command that reverses the video and hands that command to
 * ProgressBarActivity. onCreate reads the URI first, because the player, duration, resolution and
 * input path all derive from videoUri. The save dialog's Submit turns away clips with a duration
 * above 12000. It sends clips of at least 720 on both sides through VideoCompress to a temporary
 * file first, and works from the original path otherwise. prepareOutput fills outputPath and
 * ffmpegCommand, so it runs before each intent that carries them.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Helpers.MediaScanner;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import com.vincent.videocompressor.VideoCompress;

public class ReverseActivity extends AppCompatActivity {

    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.backReverse)
    ImageView back;

    @BindView(R.id.simpleExoPlayerReverse)
    PlayerView simpleExoPlayerView;

    @BindView(R.id.imageViewBackgroundBlurReverse)

    ImageView backgroundImgBlur;


    @BindView(R.id.checkBoxAudioCheck)
    AppCompatCheckBox checkBoxAudio;

    /**
     * Built in initPlayer and attached to the view in preparePlayer. It is released before leaving
     * for ProgressBarActivity, and also on the back button, back press and destroy.
     */
    SimpleExoPlayer player;
    /**
     * Built in initPlayer and reused by preparePlayer to read the clip's container.
     */
    ExtractorsFactory extractorsFactory;
    String uriString;
    Uri videoUri;
    ProgressDialog progressDialog;
    String outputPath;
    String videoName;
    /**
     * Argument array for ProgressBarActivity, rebuilt by prepareOutput on every save so it matches
     * the latest name, checkbox state and source file.
     */
    String[] ffmpegCommand;
    String inputPath;
    String newName;
    /**
     * Width and height strings split from "WIDTHxHEIGHT"; Submit parses index 0 as the width and
     * index 1 as the height.
     */
    String[] resolutionParts;
    String resolution;
    /**
     * Created with the activity, so posted runnables run on the main thread, where the compression
     * callbacks use the progress dialog, toasts and startActivity.
     */
    Handler handler=new Handler();
    /**
     * Fixed temporary target of compressVideo; prepareOutput reads it when building a command for
     * a compressed source.
     */
    File compressedFile;
    /**
     * Start time in milliseconds, paired with compressEndTime only to log how long compression
     * took.
     */
    long compressStartTime;
    long compressEndTime;
    /**
     * Clip length from DurationUtils.getDuration, compared against 12000 on Submit and passed on
     * as the "duration" extra.
     */
    int duration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        readIntentUri();
        initPlayer();
        setBlurBackground();
        preparePlayer();
        setClickListeners();

        // These run after readIntentUri because each reads videoUri. The split relies on the
        // "WIDTHxHEIGHT" form, e.g. "1920x1080" gives ["1920", "1080"].
        duration=DurationUtils.getDuration(this,videoUri);
        resolution = extractResolution(videoUri);
        inputPath= DurationUtils.getPath(this,videoUri);
        resolutionParts = resolution.split("x");

    }

    /**
     * @return the video resolution as "WIDTHxHEIGHT"
     */
    public String extractResolution(Uri videoUri) {
        // Reads width and height from the container metadata. If either key is absent,
        // Integer.valueOf gets null and throws NumberFormatException. An IOException from release
        // is ignored because the values are already read. Example: 1280 and 720 give "1280x720".
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, videoUri);
        Integer width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        Integer height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try { retriever.release(); } catch (java.io.IOException e) { }

        String resolution = width+""+"x"+height+"";
        return resolution;
    }


    private void readIntentUri() {
        Intent intent = getIntent();
        // The "uri" extra must be present, since Uri.parse throws NullPointerException on null.
        uriString = intent.getStringExtra("uri");
        videoUri = Uri.parse(uriString);
    }

    private void initPlayer() {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        // The track selector is built on an adaptive selection factory and handed to the player
        // builder.
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        // Kept in a field so preparePlayer can pass it to ProgressiveMediaSource.Factory.
        extractorsFactory = new DefaultExtractorsFactory();

    }

    private void preparePlayer() {
        try {
            // Wraps the URI in a progressive source, binds the player to the view, prepares it and
            // leaves it paused; any exception is only printed.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));

            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            player.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setClickListeners() {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSaveDialog();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the player before the activity finishes.
                player.release();
                finish();
            }
        });

    }

    private void setBlurBackground() {

        Bitmap bitmap = BlurBitmapHolder.getInstance().getBitmap();

        // When the holder has no bitmap, the view keeps whatever image the layout gave it.
        if (bitmap != null) {

            backgroundImgBlur.setImageBitmap(bitmap);
        }


    }

    private void showSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins of 50 left and right and 100 at the bottom are in pixels, applied both through
        // setLayoutParams and addView.
        params.setMargins(50, 0, 50, 100);

        final EditText nameInput = new EditText(this);
        nameInput.setLayoutParams(params);
        nameInput.setGravity(Gravity.START | Gravity.TOP);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameInput.setLines(1);
        nameInput.setMaxLines(1);

        // The default name is "reverse_" plus seconds since the epoch, so saves made in different
        // seconds get different names.
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();

        nameInput.setText("reverse_" + ts);

        linearLayout.addView(nameInput, params);

        builder.setMessage("New Name");
        builder.setTitle("Set video name");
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

                // newName feeds prepareOutput; videoName is set here and then overwritten with the
                // same text there.
                newName = nameInput.getText().toString();
                videoName = nameInput.getText().toString();
               dialog.dismiss();
                int w = Integer.parseInt(resolutionParts[0]);
                int h= Integer.parseInt(resolutionParts[1]);
                // A clip with a duration above 12000 gets only the toast and no command is built;
                // for example, 15000 fails this test and 9000 passes.
                if(duration<=12000){
                    // Both sides must reach 720. For example, 1280x720 is compressed first, while
                    // 1280x480 goes straight to reversal from the original file.
                    if(w>=720&&h>=720){
                        compressVideo();
                    }
                    else {
                        // prepareOutput runs first because the extras below read outputPath and
                        // ffmpegCommand; the player is released before leaving this screen.
                        prepareOutput(newName,false);
                        player.release();
                        Intent intent = new Intent(ReverseActivity.this, ProgressBarActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a ProgressBarActivity already in the task
                        // by closing the activities above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", outputPath);
                        // "path" is the original file here, while the compressed branch passes the
                        // temporary file instead.
                        intent.putExtra("path",inputPath);
                        intent.putExtra("isAudioReverse",checkBoxAudio.isChecked());
                        intent.putExtra("command", ffmpegCommand);
                        intent.putExtra("type","nonsticker");
                        intent.putExtra("duration", duration);
                        startActivity(intent);
                    }

            }else {
                    Toast.makeText(getApplicationContext(),"Sorry, you cannot reverse video greater than 3 minutes",Toast.LENGTH_LONG).show();

                }
            }
        });

        builder.show();
    }

    private void compressVideo() {

        // Every compression targets the same TempVideos/abc.mp4 under external storage; mkdirs
        // also creates any absent parent folders.
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + "/TempVideos");

        compressedFile = new File(dir, "abc.mp4");

        if (!dir.exists()) {

            dir.mkdirs();

        }

        // Compresses from inputPath, the original clip, and the callbacks post to handler before
        // touching the UI.
        VideoCompress.compressVideoLow(inputPath, compressedFile.getAbsolutePath(), new VideoCompress.CompressListener() {
            @Override
            public void onProgress(float percent) {

                // Progress is only logged; the dialog shows no percentage.
                Log.d("progress1", percent + "%");

            }

            @Override
            public void onStart() {

                // Shows the progress dialog and records the start time on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.setMessage("Compressing please wait");
                        progressDialog.setTitle("Compress Video");
                        progressDialog.show();
                        compressStartTime=System.currentTimeMillis();
                    }
                });
            }

            @Override
            public void onSuccess() {

                // Builds the command against the compressed file, then starts ProgressBarActivity
                // with that file as "path". When duration is 0 the toast still appears, but no
                // activity starts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        compressEndTime=System.currentTimeMillis();
                        // Elapsed milliseconds are divided by 1000.0f, so 4500 ms logs "4.5
                        // seconds".
                        Log.d("timecost",((compressEndTime-compressStartTime)/1000.0f)+" seconds");
                        prepareOutput(newName,true);
                        Toast.makeText(getApplicationContext(), "compression finished.", Toast.LENGTH_LONG).show();
                        if(duration!=0){

                            player.release();
                            Intent intent = new Intent(ReverseActivity.this, ProgressBarActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("destination", outputPath);
                            intent.putExtra("path",compressedFile.getAbsolutePath());
                            intent.putExtra("isAudioReverse",checkBoxAudio.isChecked());
                            intent.putExtra("type","nonsticker");
                            intent.putExtra("duration", duration);
                            intent.putExtra("command", ffmpegCommand);
                            startActivity(intent);
                        }

                    }
                });


            }

            @Override
            public void onFail() {

                // The dialog closes and a toast appears; no command is built and the player is not
                // released, so the user stays on this screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        Toast.makeText(getApplicationContext(), "compression failed", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
    }

    /**
     * Builds the destination VEditor/<newName>.mp4 under external storage; mkdir creates only that
     * last folder. The source is compressedFile when compressed is true and inputPath otherwise,
     * and a checked audio box adds "-af areverse". Example: unchecked, uncompressed, name "clip"
     * gives {"ffmpeg", "-i", inputPath, "-vf", "reverse", ".../VEditor/clip.mp4"}.
     */
    private void prepareOutput(String newName, boolean compressed) {

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard + "/VEditor");

        if(!dir.exists()){
            dir.mkdir();
        }

        videoName = newName;
        File file = new File(dir, videoName + ".mp4");
        outputPath = file.getAbsolutePath();

        if (checkBoxAudio.isChecked()) {
            if (compressed) {
                ffmpegCommand = new String[]{"ffmpeg", "-i", compressedFile.getAbsolutePath(), "-vf", "reverse", "-af", "areverse", outputPath};
            }else {
                ffmpegCommand = new String[]{"ffmpeg", "-i", inputPath, "-vf", "reverse", "-af", "areverse", outputPath};
            }

        } else {
            if(compressed){
                ffmpegCommand = new String[]{"ffmpeg", "-i", compressedFile.getAbsolutePath(), "-vf", "reverse", outputPath};
            }else {
                ffmpegCommand = new String[]{"ffmpeg", "-i",inputPath, "-vf", "reverse", outputPath};
            }

        }
        MediaScanner mediaScanner=new MediaScanner();
        mediaScanner.scan(getApplicationContext());
    }


    @Override
    public void onBackPressed() {
        // Releases the player once the default back handling has started finishing the activity.
        super.onBackPressed();
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the prepared player and its position so playback can resume later.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        player.release();
    }

}
