/*
 * Lets the user preview a picked video at one of eight preset speeds and then hand it off for
 * saving at that speed. The video URI arrives as an intent extra; onCreate binds views, builds an
 * ExoPlayer and loads the video paused, and moving the seek bar maps its section index to a speed
 * and applies it to the player live. Saving asks for a file name, resolves the input path,
 * releases the player, derives the output file and speed in prepareOutputFile, and starts
 * ProgressBarActivity with duration, speed and both paths. The player field is shared by the
 * buttons, the seek bar listener and the lifecycle methods, and must be built before preparePlayer
 * runs.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

public class SpeedActivity extends AppCompatActivity {

    @BindView(R.id.imageViewBackgroundBlurSpeed)
    ImageView imageViewBackgroundBlurSpeed;
    @BindView(R.id.seekbar)
    BubbleSeekBar bubbleSeekBar;
    @BindView(R.id.simpleExoPlayerSpeed)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.backReverse)
    ImageView back;

    Uri videoUri;
    String inputPath;
    /**
     * Starts at 0 and holds the mapped factor (0.25 to 2.00) only after prepareOutputFile runs;
     * the save handler reads it for the intent extra after that call.
     */
    float speed=0;
    File outputFile;
    /**
     * Filled by prepareOutputFile from inputPath, speed and outputFile, so it reflects whatever
     * those held at the last save.
     */
    String[] ffmpegCommand;
    String videoName;
    /**
     * Looked up once in onCreate and forwarded unchanged as the duration extra.
     */
    int duration;
    /**
     * Created in initPlayer and used by preparePlayer to build the progressive media source.
     */
    ExtractorsFactory extractorsFactory;
    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_speed);
        // Binding has to come first because every helper below touches the injected views.
        ButterKnife.bind(this);
        // The URI must be read before preparePlayer and the duration lookup, which both use
        // videoUri.
        readUriFromIntent();
        setupSeekBar();
        loadBackgroundBlur();
        // initPlayer must run before this, since preparePlayer attaches and prepares the player it
        // creates and uses its extractors factory.
        initPlayer();
        preparePlayer();
        setClickListeners();
        duration = DurationUtils.getDuration(this,videoUri);   //getting duration of video

    }
    private void setClickListeners(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button frees the player's resources before closing the screen.
                player.release();
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(SpeedActivity.this);
                // Seconds since the epoch, so the suggested name is video_ followed by that count.
                long currentTime = System.currentTimeMillis() / 1000;

                LinearLayout linearLayout = new LinearLayout(SpeedActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Pixel margins of 50 on each side and 100 below keep the text field off the
                // dialog edges and buttons.
                lp.setMargins(50, 0, 50, 100);

                final EditText mFolderNameChose = new EditText(SpeedActivity.this);
                mFolderNameChose.setLayoutParams(lp);
                mFolderNameChose.setGravity(Gravity.TOP | Gravity.START);
                mFolderNameChose.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                mFolderNameChose.setLines(1);
                mFolderNameChose.setMaxLines(1);
                mFolderNameChose.setText("video_".concat(Long.valueOf(currentTime).toString()));
                linearLayout.addView(mFolderNameChose, lp);
                alert.setMessage("Set video name");
                alert.setTitle("Enter Name");
                alert.setView(linearLayout);
                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is used as is for the file name; an empty field would
                        // give a file named just .mp4.
                        videoName=mFolderNameChose.getText().toString();
                        // Resolved before prepareOutputFile because the ffmpeg command built there
                        // embeds inputPath.
                        inputPath = DurationUtils.getPath(SpeedActivity.this, videoUri);
                        // The preview is no longer needed once the save is handed to the progress
                        // screen.
                        player.release();     //stopping player

                        // This call also sets the speed field from the seek bar, so the speed
                        // extra below must be added after it or it would still be 0.
                        prepareOutputFile(videoName);   //Creating output file path

                        //sending video info to ProgressBarActivity
                        Intent intent = new Intent(SpeedActivity.this, ProgressBarActivity.class);
                        intent.putExtra("duration", duration);      //video duration
                        intent.putExtra("type", "speed");      //for speed command
                        intent.putExtra("speed", speed);      //for speed value
                        // If ProgressBarActivity is already in the task, the activities above it
                        // are closed instead of piling a new one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", outputFile.getAbsolutePath());   //output file path where saving
                        intent.putExtra("path", inputPath);     //input file path
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });


    }

    private void loadBackgroundBlur() {
        // The blurred backdrop comes from a shared singleton filled elsewhere; with no bitmap the
        // image view keeps its layout default.
        Bitmap bmp = BlurBitmapHolder.getInstance().getBitmap();
        if (bmp != null) {
            imageViewBackgroundBlurSpeed.setImageBitmap(bmp);
        }
    }

    private void initPlayer() {
        //initializing player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The adaptive track selector chooses among the media's tracks; the built player is stored
        // in the field every other method uses.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory())).build();
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void readUriFromIntent() {
        Intent intent = getIntent();
        // Expects the launching intent to carry the video URI as a string extra named uri.
        videoUri = Uri.parse(intent.getStringExtra("uri"));
    }

    private void setupSeekBar() {

        //setting text indicators in seekbar
        bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @NonNull
            @Override
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                // The library-supplied array is cleared and refilled so the eight sections show
                // speed labels from 0.25 to 2.00 instead of raw indices.
                array.clear();
                array.put(0, "0.25");
                array.put(1, "0.50");
                array.put(2, "0.75");
                array.put(3, "1.00");
                array.put(4, "1.25");
                array.put(5, "1.50");
                array.put(6, "1.75");
                array.put(7, "2.00");
                return array;
            }
        });

        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.d("seekbar_value", "value = " +progressFloat);
                // The track, thumb and bubble are recoloured on every change.
                bubbleSeekBar.setSecondTrackColor(getResources().getColor(R.color.progressbarcolor));
                bubbleSeekBar.setThumbColor(getResources().getColor(R.color.progressbarcolor));
                bubbleSeekBar.setBubbleColor(getResources().getColor(R.color.progressbarcolor));

                // The seek bar reports a section index 0 to 7, and each maps to a speed in 0.25
                // steps, e.g. 5 becomes 1.50; a value that is not one of these whole numbers
                // passes through unchanged.
                if (progressFloat==0){
                    progressFloat=(float) 0.25;         // when slet value intex is 0,then speed would 0.25
                }
                else if (progressFloat==1){
                    progressFloat=(float) 0.50;         // when slet value intex is 1,then speed would 0.50
                }
                else if (progressFloat==2){
                    progressFloat=(float) 0.75;         // when slet value index is 2,then speed would 0.75
                }
                else if (progressFloat==3){
                    progressFloat=(float) 1.00;         // when slet value index is 3,then speed would 1.00
                }
                else if (progressFloat==4){
                    progressFloat=(float) 1.25;         // when slet value index is 4,then speed would 1.25
                }
                else if (progressFloat==5){
                    progressFloat=(float) 1.50;         // when slet value index is 5,then speed would 1.50
                }
                else if (progressFloat==6){
                    progressFloat=(float) 1.75;         // when slet value index is 6,then speed would 1.75
                }
                else if (progressFloat==7){
                    progressFloat=(float) 2.00;         // when slet value index is 7,then speed would 2.00
                }

                // Speed and pitch get the same factor, so at 2.00 the preview plays twice as fast
                // with its pitch raised as well.
                PlaybackParameters playbackParameters=new PlaybackParameters(progressFloat,progressFloat);        //changing player speed

                player.setPlaybackParameters(playbackParameters);               //setting new speed to player

            }

            // Left empty because the speed is already applied in onProgressChanged.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });

    }

    /**
     * Builds the output location and the ffmpeg speed command from the seek bar; inputPath must
     * already be set. For speed 2.0 the filter becomes setpts=0.5*PTS with atempo=2.0, and for
     * 0.25 it is setpts=4.0*PTS with atempo=0.25; video is re-encoded as mpeg4 at 2097k and 60
     * fps, and -y overwrites any existing file.
     */
    private void prepareOutputFile(String videoName) {

        File folder=new File(Environment.getExternalStorageDirectory()+"/VEditor");     // creating path for storing video in sdcard
        if(!folder.exists()){
            // mkdir creates only the VEditor level under external storage.
            folder.mkdir();
        }

        this.videoName=videoName;
        // A name of clip gives VEditor/clip.mp4 under external storage.
        outputFile =new File(folder,this.videoName+".mp4");
        // Reads the same section index the listener used and repeats its mapping, so the saved
        // speed matches the one previewed.
        speed=bubbleSeekBar.getProgressFloat();           //selected slet speed value


        if (speed==0){
            speed=(float) 0.25;         // when slet value intex is 0,then speed would 0.25
        }
        else if (speed==1){
            speed=(float) 0.50;         // when slet value intex is 1,then speed would 0.50
        }
        else if (speed==2){
            speed=(float) 0.75;         // when slet value index is 2,then speed would 0.75
        }
        else if (speed==3){
            speed=(float) 1.00;         // when slet value index is 3,then speed would 1.00
        }
        else if (speed==4){
            speed=(float) 1.25;         // when slet value index is 4,then speed would 1.25
        }
        else if (speed==5){
            speed=(float) 1.50;         // when slet value index is 5,then speed would 1.50
        }
        else if (speed==6){
            speed=(float) 1.75;         // when slet value index is 6,then speed would 1.75
        }
        else if (speed==7){
            speed=(float) 2.00;         // when slet value index is 7,then speed would 2.00
        }


        // video timestamps scale by the inverse of the speed so they stay in step with atempo
        ffmpegCommand = new String[] {"ffmpeg", "-y", "-i", inputPath,
                "-filter_complex","[0:v]setpts="+(1/speed)+"*PTS[v];[0:a]atempo="+speed+"[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", outputFile.getAbsolutePath()};

    }

    private void preparePlayer() {
        //exoplayer prepare and loading media
        try {
            String userAgent = Util.getUserAgent(this,"VEditor");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // The progressive source reads the URI directly, using the extractors from initPlayer
            // to recognise the container.
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
            simpleExoPlayerView.setPlayer(player);
            player.prepare(videoSource);
            // Loaded paused; nothing plays until it is started from the view.
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing instead of releasing keeps the prepared media, so playback can continue when the
        // screen returns.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is torn down.
        player.release();
    }
}
