/*
 * Lets the user place stickers over a paused preview of a video, then saves each sticker, rotated
 * by its on-screen angle, as a PNG under a Stickers folder on external storage. It then hands the
 * PNG paths and each sticker's size and offset in video pixels to ProgressBarActivity. onCreate
 * binds the views, sets up the tabs, reads the video URI and its pixel size, prepares an ExoPlayer
 * and wires the sticker canvas. Tabs 0 to 2 fill an icon grid, and tab 3 opens an image chooser
 * whose result arrives in onActivityResult. Saving runs in ApplyStickersTask: the PNGs are written
 * off the main thread, then a dialog asks for the output name before each sticker's geometry is
 * scaled from the player view to the video frame.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.StickersAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BitmapUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.StickerInfo;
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
import com.google.android.material.tabs.TabLayout;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickersActivity extends AppCompatActivity {

    private static final String TAG = "StickersActivity";
    /**
     * The bound view fields are filled by StickersActivity_ViewBinding when ButterKnife.bind runs
     * in onCreate, so none may be used before that call.
     */
    @BindView(R.id.backStickers)
    ImageView imageViewBack;
    @BindView(R.id.saveStickers)
    ImageView imageViewSave;
    @BindView(R.id.recyclerViewStickers)
    RecyclerView recyclerView;
    @BindView(R.id.bgImgBlurStickers)
    ImageView imageViewBlur;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.tabLayout1)
    TabLayout tabLayout;
    @BindView(R.id.videoView)
    PlayerView simpleExoPlayerView;
    /**
     * Set in loadVideoInfo from the "uri" extra; preparePlayer loads the preview from it, so
     * loadVideoInfo has to run first.
     */
    Uri videoUri;
    SimpleExoPlayer player;
    /**
     * Created in initPlayer and read by preparePlayer, which is why initPlayer is called before
     * preparePlayer.
     */
    ExtractorsFactory extractorsFactory;
    boolean facesSelected = false;
    boolean thumbsSelected = false;
    boolean randomSelected = false;
    /**
     * File path resolved from videoUri; the metadata retriever reads it in onCreate and every
     * StickerInfo carries it as the input video.
     */
    String videoPath;
    /**
     * Pixel size of the source video, read in onCreate and divided by the player view's size to
     * turn on-screen sticker geometry into video coordinates.
     */
    int videoWidth, videoHeight;
    /**
     * Filled in the Submit handler with one entry per sticker and sent as the "allStickers" extra.
     */
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * Absolute PNG paths, appended by saveBitmapToStorage in save order; showNameDialog compares
     * its size with the sticker count before going on.
     */
    ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * Overwritten on every save, so it ends up pointing at the last file written.
     */
    File stickerFile;
    /**
     * Snapshot taken from the sticker view when Save is pressed; the task receives the same list,
     * and the Submit handler iterates it through this field.
     */
    List<Sticker> stickers;
    /**
     * Drawable ids shown in the grid for tab 0.
     */
    int[] faceIcons = new int[]{R.drawable.facesa, R.drawable.facesb, R.drawable.facesc, R.drawable.facesd, R.drawable.facese, R.drawable.facesf, R.drawable.facesg, R.drawable.facesh, R.drawable.facesi, R.drawable.facesj, R.drawable.facesk, R.drawable.facesl, R.drawable.facesm, R.drawable.facesn, R.drawable.faceso, R.drawable.facesp, R.drawable.facesq, R.drawable.facesr, R.drawable.facess, R.drawable.facest, R.drawable.facesu, R.drawable.facesv, R.drawable.facesw, R.drawable.facesx, R.drawable.facesy, R.drawable.facesz, R.drawable.facesxx, R.drawable.facesyy, R.drawable.faceszz};
    /**
     * Drawable ids shown in the grid for tab 1.
     */
    int[] thumbIcons = new int[]{R.drawable.thumba, R.drawable.thumbb, R.drawable.thumbc, R.drawable.thumbd, R.drawable.thumbe, R.drawable.thumbf, R.drawable.thumbg, R.drawable.thumbh, R.drawable.thumbi, R.drawable.thumbj, R.drawable.thumbk, R.drawable.thumbl, R.drawable.thumbm, R.drawable.thumbn, R.drawable.thumbo, R.drawable.thumbp, R.drawable.thumbq, R.drawable.thumbr, R.drawable.thumbs, R.drawable.thumbt, R.drawable.thumbu, R.drawable.thumbv, R.drawable.thumbw, R.drawable.thumbx, R.drawable.thumby, R.drawable.thumbz, R.drawable.thumbzz};
    /**
     * Drawable ids shown in the grid for tab 2.
     */
    int[] randomIcons = new int[]{R.drawable.randoma, R.drawable.randomb, R.drawable.randomc, R.drawable.randomd, R.drawable.randome, R.drawable.randomf, R.drawable.randomg, R.drawable.randomh, R.drawable.randomi, R.drawable.randomj, R.drawable.randomk, R.drawable.randoml, R.drawable.randomm, R.drawable.randomn, R.drawable.randomo, R.drawable.randomp, R.drawable.randomq, R.drawable.randomr, R.drawable.randoms, R.drawable.randomt, R.drawable.randomu, R.drawable.randomv, R.drawable.randomw, R.drawable.randomx, R.drawable.randomy, R.drawable.randomz, R.drawable.randomaa, R.drawable.randombb, R.drawable.randomcc, R.drawable.randomdd, R.drawable.randomee, R.drawable.randomff, R.drawable.randomgg, R.drawable.randomhh, R.drawable.randomii};

    /**
     * Order matters here: ButterKnife.bind must precede any view use, loadVideoInfo must precede
     * the retriever that reads videoPath, and initPlayer must precede preparePlayer, which needs
     * player and extractorsFactory.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        ButterKnife.bind(this);
        // Eight icons per row; the grid stays invisible until a sticker tab is chosen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.INVISIBLE);
        setupTabs();
        loadBlurBackground();
        loadVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // The metadata comes back as strings and is parsed to ints here.
        videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // An exception from release is ignored because both dimensions have already been read.
        try { retriever.release(); } catch (java.io.IOException e) { }
        initPlayer();
        preparePlayer();
        setupStickerView();
        setupPermissions();
    }

    /**
     * Asks for write access with request code 110 when either the write or the read storage
     * permission is not granted; the sticker PNGs and the output video path both lie under
     * external storage.
     */
    private void setupPermissions() {
        if (ActivityCompat.checkSelfPermission(StickersActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(StickersActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /**
     * Gives every sticker a close icon and a scale icon, registers a listener whose callbacks only
     * log, and wires the Back and Save buttons.
     */
    private void setupStickerView() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon));
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }
        });
        // Back releases the player before finishing; onBackPressed does the same for the system
        // back key.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.release();
                finish();
            }
        });
        // Save takes the stickers currently on the view and starts the task only when there is at
        // least one.
        imageViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickers = stickerView.getStickers();

                if (stickers.size() > 0) {
                    // The array has to be a real Void[] because doInBackground casts its params to
                    // Void[].
                    new ApplyStickersTask(stickers).execute(new Void[0]);
                } else {
                    Toast.makeText(getApplicationContext(), "You must add atleast one sticker", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The indicator uses #3b3b3b while no grid is open and #5DBCD2 while one is.
     */
    private void setupTabs() {
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
        // Reselecting a sticker tab toggles
        // the grid between hidden and shown, and each selected flag records whether that tab's
        // grid is currently open.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Tabs 0 to 2 each build a fresh StickersAdapter over their icon array and show the
            // grid; tab 3 hides the grid and opens the chooser with request code 500, which
            // onActivityResult matches.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, faceIcons);
                        recyclerView.setAdapter(stickersAdapter);
                        stickersAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        facesSelected = true;
                        break;
                    case 1:
                        StickersAdapter stickersAdapter1 = new StickersAdapter(StickersActivity.this, thumbIcons);
                        recyclerView.setAdapter(stickersAdapter1);
                        stickersAdapter1.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        thumbsSelected = true;
                        break;
                    case 2:
                        StickersAdapter stickersAdapter2 = new StickersAdapter(StickersActivity.this, randomIcons);
                        recyclerView.setAdapter(stickersAdapter2);
                        stickersAdapter2.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        randomSelected = true;
                        break;
                    case 3:
                        recyclerView.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Sticker"), 500);
                        break;
                }
            }

            // Clearing the flag on leaving a tab means coming back to it by selection opens its
            // grid, and a later reselect then closes it; tab 3 has no flag.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        facesSelected = false;
                        break;
                    case 1:
                        thumbsSelected = false;
                        break;
                    case 2:
                        randomSelected = false;
                        break;
                }

            }

            // Trace for tab 0: select sets facesSelected true and shows the grid, a reselect hides
            // it with GONE and clears the flag, and a second reselect rebuilds the adapter and
            // shows it again. GONE also frees the grid's layout space, unlike the INVISIBLE used
            // in onCreate and for tab 3. Tab 3 opens the chooser again on each reselect.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        if (facesSelected) {
                            recyclerView.setVisibility(View.GONE);
                            facesSelected = false;
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        } else {
                            facesSelected = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter stickersAdapter = new StickersAdapter(StickersActivity.this, faceIcons);
                            recyclerView.setAdapter(stickersAdapter);
                            stickersAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        }
                        break;
                    case 1:
                        if (thumbsSelected) {
                            recyclerView.setVisibility(View.GONE);
                            thumbsSelected = false;
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        } else {
                            thumbsSelected = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter stickersAdapter1 = new StickersAdapter(StickersActivity.this, thumbIcons);
                            recyclerView.setAdapter(stickersAdapter1);
                            stickersAdapter1.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        }
                        break;
                    case 2:
                        if (randomSelected) {
                            randomSelected = false;
                            recyclerView.setVisibility(View.GONE);
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter stickersAdapter2 = new StickersAdapter(StickersActivity.this, randomIcons);
                            recyclerView.setAdapter(stickersAdapter2);
                            stickersAdapter2.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                            randomSelected = true;
                        }
                        break;
                    case 3:
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Sticker"), 500);
                        break;
                }
            }
        });
    }

    /**
     * Creates the player with an adaptive track selector, plus the extractor factory preparePlayer
     * needs; no media is loaded until preparePlayer runs.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        extractorsFactory = new DefaultExtractorsFactory();
    }

    /**
     * The player uses the URI, while videoPath comes from DurationUtils.getPath and feeds the
     * metadata retriever and each StickerInfo.
     */
    private void loadVideoInfo() {
        videoUri = Uri.parse(getIntent().getStringExtra("uri"));
        videoPath = DurationUtils.getPath(this, videoUri);
    }

    /**
     * Shows the bitmap held by BlurBitmapHolder as the background when one is set and otherwise
     * leaves the view as it is.
     */
    private void loadBlurBackground() {
        Bitmap bitmap = BlurBitmapHolder.getInstance().getBitmap();
        if (bitmap != null) {
            imageViewBlur.setImageBitmap(bitmap);
        }
    }

    private void saveStickers(List<Sticker> stickers) {
        // Each save run starts afresh, so an earlier run's entries are not applied again.
        stickerInfos.clear();
        savedPaths.clear();
        // Files are named img0, img1 and so on by list index, so each run overwrites the files of
        // an earlier run with the same index.
        for (int i = 0; i < stickers.size(); i++) {
            saveRotatedBitmap(BitmapUtils.drawableToBitmap(stickers.get(i).getDrawable()), stickers.get(i).getCurrentAngle(), "img" + i);
        }
    }

    /**
     * A null bitmap is skipped, so no path is added to savedPaths for that sticker.
     */
    private void saveRotatedBitmap(Bitmap bmp, float degree, String fileName) {
        if (bmp != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Scaling to the bitmap's own width and height keeps its size; the rotated copy below
            // is sized to the rotated bounds, so a 100x50 bitmap turned 90 degrees becomes 50x100.
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            Bitmap finalBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if (finalBitmap != null)
                saveBitmapToStorage(finalBitmap, fileName);
        }
    }

    /**
     * Writes the bitmap as a PNG named after imagename into Stickers under external storage,
     * creating the folder if needed, and returns true on success. The path goes into savedPaths
     * only after the stream is flushed and closed, and any exception is logged and returns false
     * without recording it. The quality of 100 has no effect on the lossless PNG format.
     */
    public boolean saveBitmapToStorage(Bitmap bitmapImage, String imagename) {
        boolean saved = false;
        OutputStream fos = null;
        File path = new File(Environment.getExternalStorageDirectory() + "/Stickers/");
        try {
            if (!path.exists())
                path.mkdirs();
            stickerFile = new File(path, imagename + ".png");
            stickerFile.createNewFile();
            fos = new FileOutputStream(stickerFile);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            savedPaths.add(stickerFile.getAbsolutePath());
            saved = true;
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", String.valueOf(e.getMessage()));
            // On failure the stream is closed if it was opened, and nothing is recorded.
            if (fos != null) try { fos.close(); } catch (java.io.IOException e2) { }
        }
        return saved;
    }

    /**
     * Adds only while at most four stickers are present: with four on the view a fifth is added,
     * and with five the toast is shown instead.
     */
    public void addStickerFromResource(int res) {
        if (stickerView.getStickers().size() <= 4) {
            Drawable drawable = ContextCompat.getDrawable(this, res);
            stickerView.addSticker(new DrawableSticker(drawable));
        } else {
            Toast.makeText(this, "You can only apply 5 stickers in this version", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same five-sticker limit as addStickerFromResource; onActivityResult calls it for
     * picked images.
     */
    public void addStickerFromDrawable(Drawable drawable) {
        if (stickerView.getStickers().size() <= 4) {
            stickerView.addSticker(new DrawableSticker(drawable));
        } else {
            Toast.makeText(getApplicationContext(), "You can only apply 5 stickers in this version", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a progressive media source from videoUri, attaches the player to the view and leaves
     * it paused; any exception is only printed and onCreate carries on.
     */
    private void preparePlayer() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is released after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        player.release();
    }

    /**
     * Only chooser results with request code 500, RESULT_OK and non-null data are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // openInputStream can throw FileNotFoundException, which is caught below, and then
                // no sticker is added.
                InputStream imageStream = getContentResolver().openInputStream(imageUri);
                Bitmap bitmapImage = BitmapFactory.decodeStream(imageStream);
                try { imageStream.close(); } catch (java.io.IOException e) { }
                if (bitmapImage == null) {
                    Toast.makeText(this, "The picked file is not an image", Toast.LENGTH_LONG).show();
                    return;
                }
                // The picked image is always forced to 150x150 without keeping its aspect ratio. A
                // null result from decodeStream (a file that is no image) is refused above.
                bitmapImage = Bitmap.createScaledBitmap(bitmapImage, 150, 150, false);
                addStickerFromDrawable(new BitmapDrawable(getResources(), bitmapImage));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Pauses playback when the activity leaves the foreground, without releasing the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    /**
     * Saves the sticker images off the main thread, then asks for an output name on the main
     * thread. saveStickers clears stickerInfos and savedPaths first, so each run starts afresh.
     */
    public class ApplyStickersTask extends AsyncTask {

        /**
         * The list passed in from the Save handler; showNameDialog compares its size with
         * savedPaths.
         */
        public List<Sticker> stickers;
        /**
         * Shown in onPreExecute and dismissed in showNameDialog; it cannot be cancelled, so the
         * user waits for the save to finish.
         */
        ProgressDialog progressDialog = new ProgressDialog(StickersActivity.this);

        public ApplyStickersTask(List<Sticker> stickers) {
            this.stickers = stickers;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Applying stickers. Please wait!!!");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread; because AsyncTask is used raw, the params arrive as Object[]
         * and are cast back to Void[].
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return saveStickersInBackground((Void[]) objects);
        }

        /**
         * Always returns null, so onPostExecute always receives null.
         */
        protected Void saveStickersInBackground(Void... params) {
            saveStickers(stickers);
            return null;
        }

        /**
         * Runs on the main thread once saving is done; the null result casts to Void without
         * error.
         */
        @Override
        protected void onPostExecute(Object result) {
            showNameDialog((Void) result);
        }

        protected void showNameDialog(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A sticker image that could not be written stops the run, so no sticker gets a wrong file.
            if (savedPaths.size() < stickers.size()) {
                Toast.makeText(getApplicationContext(), "The stickers could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            // Seconds since the epoch, used in the suggested name and appended again to the file
            // name, so with timestamp T an unchanged suggestion gives stickers_T_T.mp4.
            final String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            AlertDialog.Builder alert = new AlertDialog.Builder(StickersActivity.this);
            LinearLayout linearLayout = new LinearLayout(StickersActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 50 on each side and 100 below the field.
            params.setMargins(50, 0, 50, 100);
            final EditText nameInput = new EditText(StickersActivity.this);
            nameInput.setLayoutParams(params);
            nameInput.setGravity(Gravity.TOP | Gravity.START);
            // Single-line text input that capitalises the first letter of each sentence.
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            nameInput.setLines(1);
            nameInput.setMaxLines(1);
            nameInput.setText("stickers_" + timestamp);
            linearLayout.addView(nameInput, params);
            alert.setMessage("Set video name");
            alert.setTitle("Enter Video name");
            alert.setView(linearLayout);
            // Cancel only closes the dialog; the PNGs already written stay on storage and no
            // StickerInfo is built.
            alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String videoName = nameInput.getText().toString();
                    // Output goes to a VEditor folder under external storage, named after the
                    // entered text and the timestamp.
                    String outputVideoPath = Environment.getExternalStorageDirectory().getPath() + "/VEditor/" +videoName+"_"+timestamp+".mp4";
                    // Map each sticker's on-screen size and position to video pixel coordinates
                    for (int i = 0; i < StickersActivity.this.stickers.size(); i++) {
                        // Example: a 1920-pixel-wide video in a 960-pixel-wide view gives
                        // widthRatio 2, so a sticker 150 pixels wide on screen becomes 300 video
                        // pixels wide.
                        float widthRatio = (float) videoWidth / (float) simpleExoPlayerView.getWidth();
                        float heightRatio = (float) videoHeight / (float) simpleExoPlayerView.getHeight();
                        float adjusted_width = StickersActivity.this.stickers.get(i).getCurrentWidth() * widthRatio;
                        float adjusted_height = StickersActivity.this.stickers.get(i).getCurrentHeight() * heightRatio;
                        // The sticker position from getMappedCenterPoint() is treated as its centre, so half the
                        // scaled height is subtracted to get the top edge; a centre y of 300 with
                        // heightRatio 2 and an adjusted height of 200 gives 600 - 100 = 500.
                        int final_y_offset = (int) (StickersActivity.this.stickers.get(i).getMappedCenterPoint().y * heightRatio - adjusted_height / 2.0f);
                        // The x offset works the same way: a centre x of 200 with widthRatio 2 and
                        // an adjusted width of 300 gives 400 - 150 = 250.
                        int final_x_offset = (int) (StickersActivity.this.stickers.get(i).getMappedCenterPoint().x * widthRatio - adjusted_width / 2.0f);
                        // savedPaths.get(i) is paired with sticker i by index, which holds only
                        // while savedPaths is filled in the same order as the list and every save
                        // succeeds; a failed save shifts later entries or leaves the index out of
                        // range.
                        // showNameDialog stops a run in which a save failed before it gets here.
                        stickerInfos.add(new StickerInfo(savedPaths.get(i), final_x_offset, final_y_offset, videoPath, outputVideoPath, adjusted_width, adjusted_height));

                    }
                    // The player is released before leaving for ProgressBarActivity.
                    player.release();
                    Intent i = new Intent(StickersActivity.this, ProgressBarActivity.class);
                    i.putExtra("type", "stickers");
                    i.putExtra("allStickers", stickerInfos);
                    // If ProgressBarActivity is already in the task, the activities above it are
                    // cleared, and that instance receives this intent.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The same PNG paths are also sent on their own, in the order they were saved.
                    i.putExtra("stickersPathList", savedPaths);
                    startActivity(i);
                }
            });
            alert.show();
        }
    }
}
