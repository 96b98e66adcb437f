/*
 * Lets the user build a list of up to five video clips, starting with the one passed in the
 * launching intent, and passes an ffmpeg concat command for them to ProgressBarActivity. For each
 * added clip, getDurationSeconds adds its duration to totalDuration and appends its size to
 * videoResolutions. addVideo then appends matching entries to videoPaths and videoItems and
 * rebuilds the grid adapter. The Save dialog collects an output name, takes the largest width and
 * height recorded, and calls buildMergeCommand. That method builds the filter graph from the size
 * readVideoSize stored last.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.content.Context;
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.RecyclerListAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper.DragStartListener;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.drag.ItemTouchCallback;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements DragStartListener; onStartDrag forwards the given row to touchHelper.
 */
public class MergeActivity extends AppCompatActivity implements DragStartListener {

    /**
     * File paths of the added clips, in the order added; its size drives the clip-count limits and
     * the filter graph's input count.
     */
    ArrayList<String> videoPaths;
    /**
     * Overwritten by each successful pick, so it holds the most recent clip's URI.
     */
    Uri videoUri;


    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.dynamic_grid)
    RecyclerView recyclerView;
    @BindView(R.id.pick)
    ImageView addvideo;
    RecyclerListAdapter adapter;
    @BindView(R.id.backReverse)
    ImageView back;


    /**
     * Replaced in every addVideo call; onStartDrag uses whichever helper was created last.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Clip models shown in the grid, appended in step with videoPaths; buildMergeCommand takes its
     * -i inputs from here.
     */
    ArrayList<VideoItem> videoItems = new ArrayList<>();
    /**
     * Width and height, as strings, of the clip last passed to readVideoSize; both go into every
     * scale and pad step of the filter graph.
     */
    String scaleWidth = null;


    String scaleHeight = null;
    VideoItem currentItem;
    File outputFile;
    /**
     * Stays null until buildMergeCommand passes its clip-count checks; after that only a later
     * successful build replaces it.
     */
    String[] ffmpegCommand;
    String outputName;
    /**
     * Sum of the listed clips' durations in whole seconds, each clip truncated separately by
     * getDurationSeconds.
     */
    int totalDuration = 0;
    /**
     * One "WxH" string per getDurationSeconds call; the Submit handler parses these to find the
     * largest width and height.
     */
    ArrayList<String> videoResolutions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);

        // Fills the @BindView fields through MergeActivity_ViewBinding; it must follow
        // setContentView, and every later step uses those fields.
        ButterKnife.bind(this);
        videoPaths = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        initConfig();
        // Must run before the duration lookup and addVideo, which both read videoUri.
        readIntentUri();
        // The first clip's duration is added before the first clip itself, so totalDuration covers
        // every clip in the list.
        totalDuration = getDurationSeconds(videoUri);
        addVideo(videoUri);


        // Listeners are set last, once the first clip is already in the lists that the Save
        // handler reads.
        setupClickListeners();


    }

    private void readIntentUri() {
        Intent i = getIntent();
        // Uri.parse throws NullPointerException if the launching intent has no "uri" string extra.
        videoUri = Uri.parse(i.getStringExtra("uri"));
    }


    private void initConfig() {

        BlurBitmapHolder.getInstance().reset();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupClickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideo();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a name dialog; the merge starts only from its Submit button.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MergeActivity.this);

                final LinearLayout linearLayout = new LinearLayout(MergeActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Margins are in pixels: 50 on the left and right, 100 below the field.
                lp.setMargins(50, 0, 50, 100);

                // The default name is "merge_" plus the current Unix time in seconds, so saves
                // made in different seconds get different names.
                String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                final EditText input = new EditText(MergeActivity.this);
                input.setLayoutParams(lp);
                input.setGravity(Gravity.TOP | Gravity.START);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setLines(1);
                input.setMaxLines(1);
                input.setText("merge_" + timestamp);
                linearLayout.addView(input, lp);
                builder.setMessage("Set video name");
                builder.setTitle("Change Name");
                builder.setView(linearLayout);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });

            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // The text is used as typed; buildMergeCommand appends ".mp4" to it.
                        outputName = input.getText().toString();


                        // Each "WxH" entry is split on "x"; for example "1280x720" and "720x1280"
                        // give widths [1280, 720] and heights [720, 1280].
                        ArrayList<Integer> widths = new ArrayList<>();
                        ArrayList<Integer> heights = new ArrayList<>();
                        for (int i = 0; i < videoResolutions.size(); i++) {

                            String[] resolution = videoResolutions.get(i).split("x");
                            widths.add(Integer.parseInt(resolution[0]));
                            heights.add(Integer.parseInt(resolution[1]));


                        }

                        // The maxima are taken separately, so that example gives 1280x1280 for -s.
                        // Collections.max throws NoSuchElementException if videoResolutions is
                        // empty.
                        int maxWidth = Collections.max(widths);
                        int maxHeight = Collections.max(heights);
                        buildMergeCommand(maxWidth, maxHeight);

                        if (ffmpegCommand != null) {

                            Intent intent = new Intent(MergeActivity.this, ProgressBarActivity.class);
                            // duration is in whole seconds; destination is the path ffmpeg writes
                            // to.
                            intent.putExtra("duration", totalDuration);
                            intent.putExtra("command", ffmpegCommand);
                            intent.putExtra("type", "nonsticker");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("destination", outputFile.getAbsolutePath());
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    }
                });
                builder.show();
            }
        });

    }


    private void pickVideo() {
        try {
            // Opens the MediaStore video picker; the result comes back to onActivityResult under
            // request code 100, and EXTRA_MIME_TYPES asks for MP4 and 3GP only.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/mp4", "video/3gp"});
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void buildMergeCommand(int maxWidth, int maxHeight) {


        // mkdir creates only this last directory level.
        File folder = new File(Environment.getExternalStorageDirectory() + "/VEditor");
        if (!folder.exists()) {
            folder.mkdir();
        }

        if (outputName == null) {
            outputName = "merged_video";
        }
        outputFile = new File(folder, outputName + ".mp4");
        // The filter graph is built before the count checks, from the scaleWidth and scaleHeight
        // stored last.
        String filter = buildFilterGraph();
        // One clip, or more than five, shows a Toast and leaves ffmpegCommand unchanged.
        if (videoPaths.size() == 1) {
            Toast.makeText(this, "Please upload a second video", Toast.LENGTH_SHORT).show();
        } else if (videoPaths.size() > 5) {
            Toast.makeText(this, "You can merge only 5 videos in free version.", Toast.LENGTH_SHORT).show();
        } else {

            ArrayList<String> command = new ArrayList<>();
            command.add("ffmpeg");
            // -y lets ffmpeg overwrite an existing output file of the same name.
            command.add("-y");
            // Input index i here must match the [i:v] and [i:a] labels in the filter, so
            // videoItems and videoPaths must list the same clips in the same order.
            for (int i = 0; i < videoItems.size(); i++) {
                command.add("-i");
                command.add(videoItems.get(i).getPath());
            }
            command.add("-filter_complex");
            // Two clips give "[0:v]...[v0];[1:v]...[v1];[v0][0:a][v1][1:a] concat=n=2:v=1:a=1",
            // which joins one video stream and one audio stream per input.
            command.add(filter + " concat=n=" + videoItems.size() + ":v=1:a=1");
            // Audio is re-encoded at 48000 b/s, 2 channels and 22050 Hz; -s sets the output frame
            // size to the largest width and height found.
            command.add("-ab");
            command.add("48000");
            command.add("-ac");
            command.add("2");
            command.add("-ar");
            command.add("22050");
            command.add("-s");
            command.add(maxWidth + "x" + maxHeight);
            command.add("-vcodec");
            command.add("libx264");
            command.add("-preset");
            command.add("ultrafast");
            command.add(outputFile.getAbsolutePath());
            // Copied into a String[] because that is the form sent as the command extra.
            String command_arr[] = new String[command.size()];
            for (int i = 0; i < command_arr.length; i++) {
                command_arr[i] = command.get(i);
            }

            ffmpegCommand = command_arr;
        }

    }


    /**
     * Gives each clip a chain that scales it to fit inside scaleWidth x scaleHeight while keeping
     * its aspect ratio, sets square pixels, and pads it to exactly that size, centred, under the
     * label [vi]. For example, a 720x1280 clip with a 1280x720 target scales to 405x720 and gets
     * about 437 px of padding on each side.
     */
    public String buildFilterGraph() {

        String filterGraph = "" ;


        // create video filter
        for (int i=0; i < videoPaths.size(); i++) {
            filterGraph += "[" + i + ":v]scale=" + scaleWidth + ":" + scaleHeight + ":force_original_aspect_ratio=decrease,setsar=1,pad=" + scaleWidth + ":" + scaleHeight + ":(ow-iw)/2:(oh-ih)/2[v" + i + "];" ;
        }

        // list the concat inputs
        for (int i=0; i < videoPaths.size(); i++) {
            // Lists each clip's padded video followed by its own audio, in input order, as concat
            // expects.
            filterGraph += "[v" + i + "][" + i + ":a]" ;
        }

        return filterGraph ;
    }

    /**
     * Returns the "_data" file path from the first row for contentUri;
     * MediaStore.Images.Media.DATA names the same MediaColumns.DATA column that video rows carry.
     * The cursor is closed on every path, including when the query or lookup throws.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){

            switch (requestCode){


                case 100:

                    // data is read only after RESULT_OK, so a cancelled pick changes nothing.
                    videoUri = data.getData();
                    // The cap counts the clips already in videoPaths, so at most five can be
                    // listed. Duration is added before the clip, in the same order as in onCreate.
                    if(videoPaths.size() < 5) {
                        totalDuration += getDurationSeconds(videoUri);
                        addVideo(videoUri);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "You can only merge 5 videos in free version", Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }

    }

    /**
     * Both values restart at "0" on each call, so any positive width and height from this clip
     * replace them. The fields therefore hold the size of the clip read last, and parseInt throws
     * if the metadata is missing.
     */
    public void readVideoSize(String path){
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        r.setDataSource(path);
        scaleWidth = "0";
        scaleHeight = "0";
        // the filter width is read from the width key and the filter height from the height key
        if (Integer.parseInt(scaleWidth) < Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))) {
            scaleWidth = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        }
        if (Integer.parseInt(scaleHeight) < Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))) {
            scaleHeight = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        // The IOException that release can declare is ignored.
        try { r.release(); } catch (java.io.IOException e) { }

    }

    /**
     * Appends the clip to videoPaths and videoItems and refreshes the grid. The path is resolved
     * through getRealPathFromUri three times, plus one direct query for the thumbnail source.
     */
    public void addVideo(Uri videoUri){
        videoPaths.add(getRealPathFromUri(this, videoUri));
        readVideoSize(getRealPathFromUri(this, videoUri));
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(videoUri, proj, null, null, null);
        assert cursor != null;
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();
        // Asks for a small MICRO_KIND thumbnail; createVideoThumbnail can return null, which is
        // stored unchanged.
        Bitmap vthumbnail = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MICRO_KIND);
        currentItem = new VideoItem();
        currentItem.setUri(videoUri.toString());
        currentItem.setThumbnail(vthumbnail);
        currentItem.setPath(getRealPathFromUri(this, videoUri));
        videoItems.add(currentItem);

        //Rearrange videos adapter
        adapter = new RecyclerListAdapter(this, this, videoItems );
        // A new adapter is created on each add, over the same videoItems list.
        recyclerView.setAdapter(adapter);

        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        // A new ItemTouchHelper is attached on each add; touchHelper keeps the newest one.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }


    /**
     * Returns the duration in whole seconds, truncated, so 2999 ms gives 2. Each call also appends
     * the clip's "WxH" to videoResolutions, and missing metadata makes the parsing throw
     * NumberFormatException.
     */
    public int getDurationSeconds(Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, videoUri);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoResolutions.add(width + "x" + height);
        int millis = Integer.parseInt(duration);
        try { retriever.release(); } catch (java.io.IOException e) { }
        return millis/1000;

    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }


    /**
     * Offers Play or Delete for the clip at position in items.
     */
    public void showItemOptions(final ArrayList<VideoItem> items, final int position) {
        final CharSequence[] options = { "Play", "Delete"};
        final VideoItem item = items.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(MergeActivity.this);
        builder.setTitle("Select an option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The options are matched by their label text, so these strings must match the
                // options array.
                if (options[which].equals("Play")) {

                    Intent intent = new Intent(MergeActivity.this, VideoViewActivity.class);
                    intent.putExtra("uri", item.getUri());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else if (options[which].equals("Delete")) {

                    // Removes the item by position from the adapter, which holds items, and
                    // videoPaths, so all three must be in the same order before this runs.
                    VideoItem video = items.get(position);
                    // video was read before this removal, so its URI is still available for the
                    // duration lookup below.
                    adapter.onItemDismiss(position);
                    videoPaths.remove(position);
                    // getDurationSeconds records the clip's resolution once more, so both entries go
                    totalDuration -= getDurationSeconds(Uri.parse(video.getUri()));
                    // The inner remove takes out the last entry and returns its string; the outer
                    // remove(Object) then drops the first entry equal to that string.
                    videoResolutions.remove(videoResolutions.remove(videoResolutions.size() - 1));
                }
            }
        });
        builder.create().show();
    }
}
