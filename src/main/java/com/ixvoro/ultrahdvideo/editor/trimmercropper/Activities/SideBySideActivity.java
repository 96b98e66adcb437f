/*
 * Collects two clips for a side-by-side render, each shown as a thumbnail in a two-column grid.
 * The first clip comes from the "uri" extra and the second from the system video picker.
 * videoPaths and videoItems grow together in addVideo and shrink at the same index on delete,
 * while firstVideoUri, secondVideoUri and the two durations track which clip sits in which slot.
 * Saving requires a second clip. exportSideBySide then builds an ffmpeg filter_complex command
 * from the paths, dimensions and TrimSettings volumes, and Submit passes it, with the longer
 * duration, to ProgressBarActivity.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.SideBySideAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.ImageItem;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Helpers.ProcessSettings;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.TrimSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SideBySideActivity extends AppCompatActivity {

    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.addvideo)
    ImageView addvideo;
    @BindView(R.id.backReverse)
    ImageView back;

    @BindView(R.id.recycler_view1)
    RecyclerView recyclerview;

    /**
     * A two-column GridLayoutManager, set in setupRecyclerView.
     */
    RecyclerView.LayoutManager layoutManager;

    /**
     * Set by exportSideBySide; outputPath becomes the "destination" extra.
     */
    String outputPath, outputDir;
    Uri firstVideoUri;
    Uri secondVideoUri;
    /**
     * Durations come from DurationUtils.getDuration; 0 means no clip is in that slot, and Submit
     * forwards the larger of the two.
     */
    int firstDuration=0;
    int secondDuration=0;
    /**
     * File paths in grid order. buildInputArgs turns index 0 into ffmpeg input 0 and index 1 into
     * input 1, which the filter graph's [0] and [1] labels refer to.
     */
    ArrayList<String> videoPaths;
    /**
     * Recreated by every addVideo call.
     */
    SideBySideAdapter adapter;
    /**
     * Output of exportSideBySide, read right after it by the Submit handler.
     */
    String[] ffmpegCommand;
    /**
     * Grid items, one per clip, index-aligned with videoPaths.
     */
    ArrayList<ImageItem> videoItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_by_side);
        ButterKnife.bind(this);
        videoPaths = new ArrayList<>();
        // Each screen starts with both volumes at 1.0, as its sliders show.
        TrimSettings.getInstance().setLeftProgress(1.0f);
        TrimSettings.getInstance().setRightProgress(1.0f);
        // setupRecyclerView must precede addVideo, which sets an adapter on the view.
        // readIntentUri must precede getDuration and addVideo, which read firstVideoUri.
        setupRecyclerView();
        readIntentUri();
        firstDuration=DurationUtils.getDuration(this,firstVideoUri);
        addVideo(firstVideoUri);
        loadBlurBackground();
        setClickListeners();

    }

    private void setClickListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number of grid items caps the clips at two, so the picker opens only when
                // fewer are present.
                if (videoItems.size() < 2) {
                    pickSecondVideo();
                } else {
                    Toast.makeText(SideBySideActivity.this, "Only allowed to upload two videos", Toast.LENGTH_SHORT).show();
                }
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SideBySideActivity.this);

                LinearLayout linearLayout = new LinearLayout(SideBySideActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params.setMargins(50, 0, 50, 100);

                final EditText nameInput = new EditText(SideBySideActivity.this);
                nameInput.setLayoutParams(params);
                nameInput.setGravity(Gravity.START | Gravity.TOP);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                nameInput.setLines(1);
                nameInput.setMaxLines(1);

                Long tsLong = System.currentTimeMillis() / 1000;
                String ts = tsLong.toString();

                // The default name is "side_" plus seconds since the epoch.
                nameInput.setText("side_" + ts);

                linearLayout.addView(nameInput, params);

                builder.setMessage("New Name ");
                builder.setTitle("Change video name");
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

                        String videoName = nameInput.getText().toString();
                        // Without a second clip, nothing is exported and a toast asks for one.
                        if (secondVideoUri != null) {
                            // Runs first because the intent extras read the ffmpegCommand and
                            // outputPath it sets.
                            exportSideBySide(videoName);

                            Intent compressIntent = new Intent(SideBySideActivity.this, ProgressBarActivity.class);
                            compressIntent.putExtra("command", ffmpegCommand);
                            compressIntent.putExtra("destination", outputPath);
                            compressIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            compressIntent.putExtra("type","nonsticker");
                           Log.d("video1","Duration of 1st video: "+ firstDuration);
                            Log.d("video2","Duration of 2nd video: "+ secondDuration);
                              // The longer clip sets the progress duration. For example, 8000 and
                              // 12000 pass 12000, and equal values pass the first.
                              if(firstDuration>secondDuration){
                                  compressIntent.putExtra("duration",firstDuration);
                              }
                              else if(firstDuration<secondDuration){
                                  compressIntent.putExtra("duration",secondDuration);

                              }
                              else {
                                  compressIntent.putExtra("duration",firstDuration);

                              }
                            startActivity(compressIntent);

                        } else {
                            Toast.makeText(getApplicationContext(), "Please upload second video", Toast.LENGTH_LONG).show();
                        }

                    }
                });

                builder.show();

            }
        });
    }

    private void loadBlurBackground() {
        BlurBitmapHolder.getInstance().getBitmap();
    }

    private void setupRecyclerView() {
        // Two columns, so the two clips sit next to each other.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);

    }

    private void readIntentUri() {
        Intent intent = getIntent();
        String uriString = intent.getStringExtra("uri");
        firstVideoUri = Uri.parse(uriString);
    }


    private void pickSecondVideo() {

        try {
            // Opens the media-store video picker; request code 100 is matched in onActivityResult,
            // and a failure to start the picker is only printed.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            secondVideoUri = data.getData();
            // Duration and thumbnail are recorded before the slot check below, which may move this
            // clip into the first slot.
            secondDuration=DurationUtils.getDuration(this,secondVideoUri);
            addVideo(secondVideoUri);
            // A clip picked into an empty list is the first video.
            if (firstVideoUri == null) {
                firstVideoUri = secondVideoUri;
                firstDuration = secondDuration;
                secondVideoUri = null;
            }
        }
    }


    private void exportSideBySide(String videoName) {
        new ProcessSettings();
        // Volumes come from the TrimSettings singleton and are written into the filter as plain
        // float text, e.g. 1.0.
        TrimSettings settings = TrimSettings.getInstance();

        final float videoVolume1 = settings.getFirstVolume();
        final float videoVolume2 = settings.getSecondVolume();

        Log.d("volume_first", "1st volume = " + videoVolume1 + " \nVolume 2nd: " + videoVolume2);
        File sdCard = Environment.getExternalStorageDirectory();
        // The output lands in VEditor under external storage; mkdir creates only that last folder.
        File dir1 = new File(sdCard + "/VEditor");

        if(!dir1.exists()){
            dir1.mkdir();
        }

        outputDir = dir1.getAbsolutePath();
        File file = new File(dir1, videoName + ".mp4");
        outputPath = file.getAbsolutePath();

        // Starts with "ffmpeg -i first -i second"; the filter, map, preset and output path follow.
        List<String> cmd = buildInputArgs();
        cmd.add("-filter_complex");
        // A 0.1-second color source [c] is scaled to input 0's size, then scaled against input 1
        // to a width of firstWidth+iw and a height of max(firstHeight, ih). Input 0 is overlaid at
        // 0:0 and input 1 at the right edge (W-w:0). Stream 1 of each input is scaled by its
        // volume, mixed by amix for the longest input, multiplied by 2, and labelled [ol-vid1],
        // the label passed to -map below. Example: a first clip of 1280x720 puts "(1280+iw)" and
        // "max(720,ih)" into the expressions.
        cmd.add("color=d=0.1[c]; [c][0]scale2ref[c][v1];[c][1]scale2ref=w=(" + getVideoDimensions(firstVideoUri).get(0) + "+iw):h='max(" + getVideoDimensions(firstVideoUri).get(1) + ",ih)'[c][v2]; [c][v1]overlay=0:0[ol-vid1];[ol-vid1][v2]overlay=W-w:0,setsar=1; [0:1]volume=" + videoVolume1 + "[a1]; [1:1]volume=" + videoVolume2 + "[a2]; [a1][a2]amix=inputs=2:duration=longest:dropout_transition=1[aa],[aa]volume=2[ol-vid1]");
        cmd.add("-map");
        cmd.add("[ol-vid1]");
        cmd.add("-preset");
        // The ultrafast encoder preset favours encoding speed over output size.
        cmd.add("ultrafast");
        cmd.add(file.getAbsolutePath());

        // Copies the list into the array form that ProgressBarActivity receives as the "command"
        // extra.
        ffmpegCommand = new String[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            ffmpegCommand[i] = cmd.get(i);
        }
    }

    public List<String> buildInputArgs() {
        // Example: paths a.mp4 and b.mp4 give ["ffmpeg", "-i", "a.mp4", "-i", "b.mp4"]; an empty
        // list gives ["ffmpeg"].
        List<String> args = new ArrayList<>();
        args.add("ffmpeg"); //Add ffmpeg to start

        for (int i = 0; i < videoPaths.size(); i++) {
            args.add("-i");//add -i before every video uri
            args.add(videoPaths.get(i)); //add video paths
        }
        return args;
    }

    public void addVideo(Uri selectedVideoUri) {
        // The path is added before the item, so videoPaths and videoItems keep the same order.
        videoPaths.add(DurationUtils.getPath(this, selectedVideoUri));
        Bitmap bitmap;
        String[] projection = {MediaStore.Images.Media.DATA};

        // The thumbnail reads the file path from the MediaStore DATA column of the picked URI,
        // then makes a MICRO_KIND frame from that path.
        Cursor cursor = getContentResolver().query(selectedVideoUri, projection, null, null, null);
        cursor.moveToFirst();

        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();

        bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);

        ImageItem obj = new ImageItem();
        obj.setUri(selectedVideoUri);
        obj.setBitmap(bitmap);
        // A new item starts at volume 1.0.
        obj.setVolume(1.0f);
        videoItems.add(obj);

        // A fresh adapter over the whole list replaces the previous one after each addition.
        adapter = new SideBySideAdapter(this, videoItems);
        recyclerview.setAdapter(adapter);

    }

    public ArrayList<String> getVideoDimensions(Uri videoPath) {
        // Returns [width, height] as strings for splicing into the filter text. Absent metadata
        // makes Integer.valueOf throw NumberFormatException, and an IOException from release is
        // ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, videoPath);

        Integer width = Integer.valueOf(retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        Integer height = Integer.valueOf(retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try { retriever.release(); } catch (java.io.IOException e) { }

        ArrayList<String> values = new ArrayList<>();
        values.add(width + "");
        values.add(height + "");

        return values;
    }

    /**
     * Offers Play or Delete for the tapped item; position indexes both items and videoPaths.
     */
    public void showItemOptions(final ArrayList<ImageItem> items, final int position) {
        final CharSequence[] options = {"Play", "Delete"};

        final ImageItem obj = items.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(SideBySideActivity.this);
        builder.setTitle("Select an option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Play")) {

                    // Plays the clip in VideoViewActivity by its URI string, with NEW_TASK added
                    // to the intent.
                    Intent intent = new Intent(SideBySideActivity.this, VideoViewActivity.class);
                    intent.putExtra("uri", obj.getUri().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else if (options[which].equals("Delete")) {

                    ImageItem obj = items.get(position);

                    // The adapter is told of the single removal, and videoPaths is trimmed at the
                    // same position so the ffmpeg inputs still match the grid.
                    items.remove(obj);
                    adapter.notifyItemRemoved(position);
                    videoPaths.remove(position);
                    // The clip left, if any, is now the first video; a clip picked next is the second.
                    if (position == 0) {
                        firstVideoUri = secondVideoUri;
                        firstDuration = secondDuration;
                        // The remaining clip's second-slot volume becomes the left value.
                        TrimSettings.getInstance().setLeftProgress(TrimSettings.getInstance().getSecondVolume());
                    }
                    // With at most two clips, at most one remains after a delete, so the second
                    // slot is cleared and its volume reset to 1.0.
                    secondVideoUri = null;
                    secondDuration = 0;
                    TrimSettings.getInstance().setRightProgress(1.0f);

                }
            }
        });

        builder.create().show();

    }
}
