/*
 * Shows progress for an FFmpeg job run by FfmpegService, then presents the finished file. onCreate
 * reads the launching intent's "type" ("stickers", "nonsticker" or "speed") and copies the
 * matching extras into a service intent. It starts the service with that intent and binds to it
 * with the same intent. Once bound, the activity observes the service's progress values: 0–99 move
 * the circular bar, 100 reveals the result card with thumbnail and metadata, and -1 shows a
 * failure card. destinationPath, set in onCreate, is the output file that the thumbnail, info,
 * share, delete and cancel handlers act on.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Services.FfmpegService;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.StickerInfo;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Registered with the service through setActivity once the binding connects, as its
 * ProcessingListener.
 */
public class ProgressBarActivity extends AppCompatActivity implements FfmpegService.ProcessingListener {

    @BindView(R.id.name)
    TextView nameTxt;
    @BindView(R.id.progressbar)
    CircleProgressBar circularProgressBar;

    @BindView(R.id.backProgress)
    ImageView imageViewBack;
    @BindView(R.id.pic_image)
    ImageView thumbnaill;
    @BindView(R.id.deleteProgressBar)
    ImageView delete;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.cardview)
    CardView cardView;
    @BindView(R.id.info)
    ImageView information;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.cancelProgress)
    TextView cancel;
    FfmpegService ffmpegService;
    ServiceConnection serviceConnection;
    /**
     * Last value delivered by the progress observer; it is null until the first update, and is
     * compared against 100 and -1 to pick the UI state.
     */
    Integer progress;
    /**
     * Output file path, taken from the first StickerInfo for sticker jobs or from the
     * "destination" extra otherwise; the click handlers read it when clicked.
     */
    String destinationPath;
     /**
      * Read as an int extra that defaults to 0 when absent, then forwarded to the service as a
      * String.
      */
     long duration;
     /**
      * Built in whichever type branch matches; the same instance is later passed to bindService.
      */
     Intent serviceIntent=null;
    /**
     * Set when the output's extension is mp3.
     */
    boolean isAudio = false;
    /**
     * Set when the service reports -1.
     */
    boolean processingFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_progress_bar);
        // Must follow setContentView so the views exist when the binding looks them up by id.
        ButterKnife.bind(this);
        // The result card and back button stay hidden until the observer sees 100 or -1.
        imageViewBack.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
        // A maximum of 100 matches the 0–100 scale of the values the service reports.
        circularProgressBar.setMax(100);
        String type = getIntent().getStringExtra("type");
        // The service tells jobs apart by the same "type" string, so each branch forwards only
        // that job's extras under the keys the service reads.
        if (type.equals("stickers")){
            ArrayList<String> stickersPathList = getIntent().getStringArrayListExtra("stickersPathList");
            ArrayList<StickerInfo> allStickers = (ArrayList<StickerInfo>) getIntent().getSerializableExtra("allStickers");
            // All stickers are written to one output, so the first entry's path stands for the
            // whole job; an empty list would throw here.
            destinationPath =   allStickers.get(0).getDestinationPath();
            serviceIntent = new Intent(this, FfmpegService.class);
            serviceIntent.putExtra("type","stickers");
            serviceIntent.putExtra("allStickers",allStickers);
            serviceIntent.putExtra("stickersPathList",stickersPathList);
            startService(serviceIntent);
        }

        else if (type.equals("nonsticker")){
             duration = getIntent().getIntExtra("duration",0);
            Log.d("durationProgress",duration+"");
            String[] command = getIntent().getStringArrayExtra("command");
            destinationPath = getIntent().getStringExtra("destination");
             serviceIntent = new Intent(this, FfmpegService.class);
            serviceIntent.putExtra("duration",String.valueOf(duration));
            serviceIntent.putExtra("command",command);
            serviceIntent.putExtra("type","nonsticker");
            serviceIntent.putExtra("destination",destinationPath);
                startService(serviceIntent);
        }
        else if (type.equals("speed")){
            duration = getIntent().getIntExtra("duration",0);
            destinationPath = getIntent().getStringExtra("destination");
            // Defaults to 1.0f when the caller sent no speed.
            float speed = getIntent().getFloatExtra("speed",1.0f);
            String  path= getIntent().getStringExtra("path");
             serviceIntent = new Intent(this, FfmpegService.class);
            serviceIntent.putExtra("duration",String.valueOf(duration));
             serviceIntent.putExtra("speed",speed);
            serviceIntent.putExtra("type","speed");
            serviceIntent.putExtra("destination",destinationPath);
            serviceIntent.putExtra("path",path);
            startService(serviceIntent);
        }


        // The handlers read destinationPath when clicked, so they act on the value set above.
        setClickListeners();

        // The callbacks arrive on the main thread some time after bindService returns, so
        // ffmpegService stays null until then.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only for an in-process service whose onBind returns a
                // LocalBinder.
                FfmpegService.LocalBinder binder = (FfmpegService.LocalBinder) service;
                ffmpegService = binder.getService();
                ffmpegService.setActivity(ProgressBarActivity.this);
                Observer<Integer> observer = new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable final Integer newProgress) {

                        progress=newProgress;
                        Log.d("ProgressVideo",progress+"");

                        // Only values 0–99 move the bar here; 100 is drawn in its own branch and
                        // -1 leaves the bar where it was.
                        if (progress<100 && progress!=-1) {
                            circularProgressBar.setProgress(progress);
                        }

                        if (progress==100) {
                            //Processing completed

                                circularProgressBar.setProgress(progress);
                                cardView.setVisibility(View.VISIBLE);
                                cancel.setVisibility(View.GONE);
                                imageViewBack.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(ProgressBarActivity.this, FfmpegService.class);
                                // stopService alone does not destroy a service that is still
                                // bound; it ends once onDestroy unbinds.
                                stopService(intent);


                            // An exception from thumbnail or metadata extraction is only logged
                            // here, which leaves the card partly filled.
                            try {
                                String name = FilenameUtils.getBaseName(destinationPath);
                                String extension = FilenameUtils.getExtension(destinationPath);
                                // The extension picks the display: "clip.mp3" gets placeholder art
                                // and audio info, while any other extension, such as "clip.mp4",
                                // gets a frame thumbnail, video info and a media-scan broadcast.
                                if (extension.equals("mp3")) {
                                    isAudio = true;
                                    thumbnaill.setImageResource(R.drawable.bg_default_album_art);
                                    showAudioInfo(destinationPath, name);

                                } else {
                                    Bitmap bitmap = getFrameThumbnail(destinationPath);
                                    thumbnaill.setImageBitmap(bitmap);
                                    showVideoInfo(destinationPath, name);
                                    File file = new File(destinationPath);
                                    // The scan broadcast lets gallery apps index the new file; the
                                    // mp3 branch sends none.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        else if (progress==-1){
                            //Processing fails
                            processingFailed=true;
                            // The failure card hides delete, share and info because there is no
                            // output to act on.
                            detail.setText("Video processing failed. Please try again.");
                            cardView.setVisibility(View.VISIBLE);
                            cancel.setVisibility(View.GONE);
                            delete.setVisibility(View.GONE);
                            share.setVisibility(View.GONE);
                            information.setVisibility(View.GONE);
                            imageViewBack.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(ProgressBarActivity.this, FfmpegService.class);
                            stopService(intent);
                            Toast.makeText(ProgressBarActivity.this, "Video processing failed", Toast.LENGTH_LONG).show();
                        }
                    }
                };
                // On the first connection this logs null, since no progress has been delivered
                // yet.
                Log.d("vv","checking "+progress);
                // With the activity as lifecycle owner, updates arrive only while it is at least
                // started, and the observer is removed when the activity is destroyed.
                ffmpegService.getProgress().observe(ProgressBarActivity.this, observer);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only logs; ffmpegService keeps its last reference.
                Log.d("servicedisconnected","service_disconnected");
            }


        };

        // BIND_AUTO_CREATE creates the service if it is not running, and the binding lasts until
        // onDestroy unbinds.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

    }


    public void setClickListeners(){
        thumbnaill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File file = new File(destinationPath);
                // A content URI from the app's FileProvider authority lets VideoViewActivity open
                // the output; it is passed as a String extra.
                Uri fileUri = FileProvider.getUriForFile(
                        ProgressBarActivity.this,
                        "com.ixvoro.ultrahdvideo.editor.trimmercropper.provider", file);
                Intent intent = new Intent(ProgressBarActivity.this,VideoViewActivity.class);
                intent.putExtra("uri",fileUri.toString());
                startActivity(intent);


            }
        });


        // CLEAR_TOP removes the activities above an existing picker instance in the task,
        // returning there instead of stacking a new one.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ProgressBarActivity.this, VideoPickerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms with "Yes".
                new MaterialDialog.Builder(ProgressBarActivity.this)
                        .title("Delete")
                        .content("Do you want to delete the processed video?")
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                    File file = new File(destinationPath);
                                    // deleteQuietly does not throw, and a file that is already
                                    // missing is ignored.
                                    FileUtils.deleteQuietly(file);
                                    // Rescanning the now-missing path lets the media store drop
                                    // its entry.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                    Toast.makeText(ffmpegService, "Video deleted successfully", Toast.LENGTH_SHORT).show();
                                    ProgressBarActivity.this.finish();
                                    Intent intent = new Intent(ProgressBarActivity.this, VideoPickerActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                            }
                        })
                        .positiveText("Yes")
                        .negativeText("No")
                        .show();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("clicked","true_cancel");
                new MaterialDialog.Builder(ProgressBarActivity.this)
                        .title("Processing")
                        .content("Do you want to stop the processing ?")
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // The service is stopped first, then the partial output is
                                // deleted; a null path skips the deletion.
                                Intent intent = new Intent(ProgressBarActivity.this, FfmpegService.class);
                                stopService(intent);
                                if (destinationPath!=null) {
                                    File file = new File(destinationPath);
                                    file.delete();
                                }

                                ProgressBarActivity.this.finish();
                                Intent intent1 = new Intent(ProgressBarActivity.this, VideoPickerActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The "status" extra of "clear" is set on this cancel path only,
                                // not by back or delete.
                                intent1.putExtra("status","clear");
                                startActivity(intent1);


                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                            }
                        })
                        .positiveText("Yes")
                        .negativeText("No")
                        .show();

        }
        });


        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same FileProvider URI in VideoViewActivity as a thumbnail tap does.
                final File file = new File(destinationPath);
                Uri fileUri = FileProvider.getUriForFile(
                        ProgressBarActivity.this,
                        "com.ixvoro.ultrahdvideo.editor.trimmercropper.provider", file);
                Intent intent = new Intent(ProgressBarActivity.this,VideoViewActivity.class);
                intent.putExtra("uri",fileUri.toString());
                startActivity(intent);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(destinationPath);
            }
        });

    }

    /**
     * getFrameAtTime() with no argument asks for a representative frame. The method returns null
     * when the source can't be opened or no frame comes back, and it releases the retriever on
     * every path.
     */
    public static Bitmap getFrameThumbnail(String videoPath) {

        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime();
            if(bitmap != null) {
                return bitmap;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // release() declares IOException on newer API levels; it is caught and ignored so the
            // result still returns.
            try { media.release(); } catch (java.io.IOException e) { }
        }
        return null;
    }

    public void shareVideo(String path){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(this, "com.ixvoro.ultrahdvideo.editor.trimmercropper.provider",new File(path)));
        startActivity(Intent.createChooser(share, "Share Video!"));
    }

    /**
     * Fills the card for audio: the title, or the base name plus ".mp3", goes to detail, and mm:ss
     * goes to nameTxt. A missing duration makes parseLong throw, and the observer's catch handles
     * it.
     */
    public void showAudioInfo(String path,String name){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            long totalduration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String title=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            File file = new File(path);
            // The existence check runs after setDataSource has already opened the path. On the failure
            // branch too, mmr is released in the finally below.
            if (!file.exists())
                detail.setText("Video processing failed. Please try again.");
            else {
                String time = formatDuration(totalduration);
                if (title==null){
                    detail.setText(name + (".mp3"));
                    nameTxt.setText(time);
                }

                else {
                    detail.setText(title);
                    nameTxt.setText(time);


                }
            }
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { }
        }
    }

    public void showVideoInfo(String path,String name){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            // The duration metadata is in milliseconds; if it or the width or height is absent,
            // parsing throws, and the exception propagates to the observer's catch.
            long totalduration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String title=mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            int width = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Log.d("width1","width = "+width);
            Log.d("height1","height = "+height);
            Log.d("duration1","duration= "+duration);
            File file = new File(path);
            if (!file.exists())
                detail.setText("Video processing failed. Please try again.");
            else {
                // For a 1920x1080 clip of 75,000 ms, nameTxt shows "1920 x 1080\t01:15".
                String time = formatDuration(totalduration);
                if (title==null){
                    detail.setText(name);
                    nameTxt.setText(width + " x " + height + "\t" +time);
                }

                else {
                    detail.setText(title);
                    nameTxt.setText(width + " x " + height + "\t" + time);


                }
            }
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { }
        }

    }

    /**
     * Treats the value as milliseconds from the epoch and prints minutes and seconds: 75,000 ms
     * gives "01:15". No hour field is printed, so 3,725,000 ms gives "02:05".
     */
    public String formatDuration(long time){
        Date date = new Date(time);
        SimpleDateFormat simple = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // A duration, not a wall-clock time: format without the device's zone offset
        simple.setTimeZone(TimeZone.getTimeZone("UTC"));
        String t = simple.format(date);
        Log.d("myTime",t+"");
        return t;

    }

    /**
     * super is not called, so the press does not finish this activity directly; the picker is
     * brought forward with CLEAR_TOP instead.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ProgressBarActivity.this, VideoPickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate; after this and the earlier stopService, the service
        // can be destroyed.
        unbindService(serviceConnection);
    }






}
