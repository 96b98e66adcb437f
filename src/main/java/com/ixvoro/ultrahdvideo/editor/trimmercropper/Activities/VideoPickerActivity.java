/*
 * Home screen for the editor: the user picks or records an mp4 video, which is previewed in an
 * ExoPlayer over a blurred copy of its first frame, and feature cards start editing screens with
 * the chosen URI. Card taps go to dispatchAction, which checks storage permissions (and camera for
 * capture and for the startup call). If any are missing it requests them with the action code as
 * request code, and onRequestPermissionsResult resumes that action; otherwise it starts the action
 * at once. Picker and camera results reach onActivityResult, which sets videoUri, saves it to
 * preferences and prepares the player. The resultDelivered flag coordinates onActivityResult with
 * onResume, which otherwise rebuilds the player, and adsAllowed, set by onStart and onStop, gates
 * a timed interstitial.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.AutoScrollViewPager;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.IntroPagerAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.ActionCodes;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BlurBitmapHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.BitmapUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.commons.io.FilenameUtils;
import jp.wasabeef.blurry.Blurry;

public class VideoPickerActivity  extends AppCompatActivity {

        /**
         * ButterKnife fills these view fields in onCreate, so they are null until ButterKnife.bind
         * has run.
         */
        @BindView(R.id.linearLayout_captureVideo_home)
        ImageView captureNewVideo;

        @BindView(R.id.linearLayout_capture_camera)
        ImageView linearLayoutCaptureCamera;

        @BindView(R.id.linearLayout_cardView_items)
        LinearLayout linearLayoutCardViewItems;

        @BindView(R.id.linearLayout_addVideo_home)
        LinearLayout addVideoCard;

        @BindView(R.id.linearLayout_trimVideo_home)
        LinearLayout trimVideoCard;

        @BindView(R.id.linearLayout_gallery_home)
        LinearLayout galleryCard;

        @BindView(R.id.linearLayout_cropVideo_home)
        LinearLayout cropVideoCard;

        @BindView(R.id.linearLayout_addAudio_home)
        LinearLayout addAudioCard;

        @BindView(R.id.linearLayout_speedVideo_home)
        LinearLayout speedCard;

        @BindView(R.id.linearLayout_stickers_home)
        LinearLayout stickersCard;

        @BindView(R.id.linearLayout_convertVideo_home)
        LinearLayout convertCard;

        @BindView(R.id.reverse_card)
        LinearLayout reverseCard;

        @BindView(R.id.imageViewBlurredImg)
        ImageView imageViewBlurredImg;

        @BindView(R.id.simpleExoPlayerView)
        PlayerView simpleExoPlayerView;

        /**
         * Replaced by a new instance in onResume whenever videoUri is set, and released before
         * most editor screens are started, so a reference taken from this field must not be kept.
         */
        SimpleExoPlayer player;
        /**
         * Built in initPlayer and rebuilt in onResume; preparePlayer reads it, so it must be set
         * before any preparePlayer call.
         */
        ExtractorsFactory extractorFactory;
        /**
         * Null until a video is picked, captured or handed in by a "savedraft" intent; every
         * editing card checks it and shows the alert toast instead of acting when it is null.
         */
        Uri videoUri;
        /**
         * The index of each entry is the "which" value that showJoinDialog branches on: 0 starts
         * SideBySideActivity, 1 starts MergeActivity.
         */
        String[] joinOptions = {"Side By Side Joining", "End to End Joining"};
        // Set when a picked video was just delivered, so onResume does not rebuild the player
        boolean resultDelivered = false;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        /**
         * Looked up with findViewById rather than bound, and must be assigned before
         * handleIntentStatus, which changes its visibility.
         */
        AutoScrollViewPager viewPager;

        private AdView bannerAd;
        private InterstitialAd interstitialAd;
        /**
         * Written only in onStart and onStop and read by the timer's Runnable, which runs on the
         * UI thread, so all access happens on the main thread.
         */
        private Boolean adsAllowed = true;
        /**
         * Created by scheduleInterstitialAds and cancelled in onDestroy; its tasks would otherwise
         * keep posting work to a finished activity.
         */
        private Timer timer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_picker);
            // Binding must come before initPlayer, which touches linearLayoutCardViewItems.
            ButterKnife.bind(this);

            // initPlayer runs before handleIntentStatus because a "savedraft" intent calls
            // preparePlayer, which needs player and extractorFactory.
            initPlayer();
            loadPreview();
            // Startup call with code 0 asks for every missing storage and camera permission under
            // request code 100; if all are granted, no branch matches 0 and nothing happens.
            dispatchAction(0);
            // Must be found before handleIntentStatus, which hides or shows the pager.
            viewPager = findViewById(R.id.view_pager);
            handleIntentStatus();
            setupClickListeners();
            initBannerAd();
            // The interstitial must exist before scheduleInterstitialAds, whose task dereferences
            // it on the first tick.
            initInterstitialAd();
            scheduleInterstitialAds();

            IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());

            viewPager.setAdapter(introPagerAdapter);
            viewPager.startAutoScroll();
            // The pager advances every 2500 ms and wraps from the last page back to the first
            // because cycling is on.
            viewPager.setInterval(2500);
            viewPager.setCycle(true);

        }

        // Shows a loaded interstitial every 30 seconds while the activity is started
        private void scheduleInterstitialAds() {
            // The task runs on the Timer's background thread, so it hands the ad check to
            // runOnUiThread; the ad is shown only on the main thread.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd.isLoaded() && adsAllowed) {
                                interstitialAd.show();
                            }
                        }
                    });
                }
            };

            timer = new Timer();
            // The first tick runs at once, so it shows an ad only if the request made in
            // initInterstitialAd has already loaded; after that the check repeats at 30 s, 60 s
            // and so on.
            timer.scheduleAtFixedRate(timerTask, 0, 30000);
        }

        private void initInterstitialAd() {
            // Initialises the ads SDK with the app id before the interstitial is created and its
            // first request is sent.
            MobileAds.initialize(this, getString(R.string.ad_mob_app_id));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ad_mob_inter_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Log.d("Ads", "The interstitial failed to load");
                }

                @Override
                public void onAdClosed() {
                    // Requests a fresh interstitial after each close, so a later timer tick has a
                    // loaded ad to show.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    Log.d("Ads", "The interstitial loading new on close");

                }
            });
        }

        private void initBannerAd() {
            bannerAd = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Log.d("ads", "Ad 1 failed to load: " + error);
                    // Maps the AdMob error code to a log line; codes 0 to 3 have their own message
                    // and any other value logs "Unknown reason."
                    if (error == 0) {
                        Log.d("ads", "Something happened internally; for instance, an invalid response was received from the ad server.");

                    } else if (error == 1) {
                        Log.d("ads", "The ad request was invalid; for instance, the ad unit ID was incorrect.");

                    } else if (error == 2) {
                        Log.d("ads", "The ad request was unsuccessful due to network connectivity.");

                    } else if (error == 3) {
                        Log.d("ads", "The ad request was successful, but no ad was returned due to lack of ad inventory.");

                    } else {
                        Log.d("ads", "Unknown reason.");
                    }
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {

                }
            });
        }

        /**
         * Reads the optional "status" extra: "savedraft" restores a video from the "uri" extra and
         * previews it, "clear" shows the intro pager instead of the player, any other value
         * changes nothing, and no extra at all only calls setupWindowBackground.
         */
        private void handleIntentStatus() {
            Intent getStatus = getIntent();
            if (getStatus.hasExtra("status")) {
                String status = getStatus.getStringExtra("status");
                if (status.equals("savedraft")) {
                    videoUri = Uri.parse(getStatus.getStringExtra("uri"));
                    viewPager.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    // The blurred frame comes from the shared BlurBitmapHolder, filled by
                    // onActivityResult when a video was picked; if nothing was stored, the
                    // background view keeps its layout image.
                    Bitmap bitmapBlur = BlurBitmapHolder.getInstance().getBitmap();
                    if (bitmapBlur != null) {
                        imageViewBlurredImg.setImageBitmap(bitmapBlur);
                    }
                    // On the first onResume that follows, videoUri is set and resultDelivered is
                    // false, so the player prepared here is released and replaced.
                    preparePlayer();
                } else if (status.equals("clear")) {
                    viewPager.setVisibility(View.VISIBLE);
                    simpleExoPlayerView.setVisibility(View.GONE);
                    setupWindowBackground();
                }
            } else {
                setupWindowBackground();
            }
        }

        /**
         * Builds the first player with an adaptive track selector and keeps the extractor factory
         * in a field so preparePlayer can build media sources from it.
         */
        private void initPlayer() {

            linearLayoutCardViewItems.setClickable(false);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            extractorFactory = new DefaultExtractorsFactory();

        }

        private void loadPreview(){
            Bitmap bitmap = getPreviewBitmap();

        }

        /**
         * Binds the home views: the picker, camera and gallery actions work without a video, while
         * every other card needs videoUri and shows the alert toast when it is null.
         */
        public void setupClickListeners() {
            // This view starts the media picker (PICK_VIDEO); the view bound as
            // linearLayoutCaptureCamera below is the one that records a new video.
            captureNewVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dispatchAction(ActionCodes.PICK_VIDEO);
                }
            });

            linearLayoutCaptureCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dispatchAction(ActionCodes.CAPTURE_VIDEO);
                }
            });

            // This card leads to the join choice: dispatchAction with JOIN_VIDEO opens
            // showJoinDialog.
            addVideoCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.JOIN_VIDEO);

                }
            });
            trimVideoCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.TRIM_VIDEO);

                }
            });

            // The gallery card needs no picked video, so it skips the null check and goes straight
            // to dispatchAction.
            galleryCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dispatchAction(ActionCodes.OPEN_GALLERY);
                }
            });

            addAudioCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.ADD_AUDIO);

                }
            });
            cropVideoCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.CROP_VIDEO);

                }
            });


            speedCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.SPEED_VIDEO);

                }
            });

            stickersCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.ADD_STICKERS);

                }
            });

            convertCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.CONVERT_VIDEO);

                }
            });

            reverseCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (videoUri == null) {
                        showAlertToast();
                        return;
                    }
                    dispatchAction(ActionCodes.REVERSE_VIDEO);

                }
            });

        }

        private void showJoinDialog() {
            // Single-choice list with no row preselected (-1); the callback starts the screen
            // matching the chosen row and returns true in every branch.
            new MaterialDialog.Builder(this)
                    .title("Select")
                    .items(joinOptions)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Row 0 starts the side-by-side screen and row 1 the end-to-end merge
                            // screen, each with the current video under "uri"; any other value
                            // starts nothing.
                            if (which == 0) {
                                if (videoUri == null) {
                                    showAlertToast();
                                    return true;
                                }
                                Intent mergeIntent = new Intent(VideoPickerActivity.this, SideBySideActivity.class);
                                // The new-task flag is added only on the two join intents and the
                                // gallery intent; the other editor screens start in the current
                                // task.
                                mergeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mergeIntent.putExtra("uri", videoUri.toString());
                                startActivity(mergeIntent);
                            }

                            if (which == 1) {

                                if (videoUri == null) {
                                    showAlertToast();
                                    return true;
                                }
                                Intent mergeIntent = new Intent(VideoPickerActivity.this, MergeActivity.class);
                                mergeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mergeIntent.putExtra("uri", videoUri.toString());
                                startActivity(mergeIntent);
                            }

                            return true;
                        }
                    })

                    .positiveText("Choose")
                    .positiveColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
                    .itemsColor(getApplicationContext().getResources().getColor(R.color.progressscreen))

                    .show();

        }

        /**
         * Shows the custom alert layout as a short centred toast; every card that needs a video
         * calls it when videoUri is null.
         */
        private void showAlertToast() {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.alert_lay,
                    findViewById(R.id.alert_root));
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            toast.show();
        }

        private void setupWindowBackground() {
            final Window window = getWindow();
            final View decorView = window.getDecorView();
            ViewGroup contentView = decorView.findViewById(android.R.id.content);
            final Drawable background = decorView.getBackground();
        }


        /**
         * Wraps videoUri in a progressive media source, attaches the player to the view and
         * prepares it paused. Any exception is printed and swallowed, so a bad URI leaves an
         * unprepared player rather than crashing the activity.
         */
        private void preparePlayer() {
            try {

                // The user agent string is passed to the data source factory, which reads both
                // local and network URIs.
                String userAgent = Util.getUserAgent(this, "VEditor");

                DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
                MediaSource videoSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorFactory).createMediaSource(MediaItem.fromUri(videoUri));
                simpleExoPlayerView.setPlayer(player);
                player.prepare(videoSource);
                // Preparation only buffers; playback waits until the user presses play in the
                // player view.
                player.setPlayWhenReady(false);
                linearLayoutCardViewItems.setClickable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Saves the current video under key "video" in the private "path" preferences so
         * getPreviewBitmap can find it on a later launch; videoUri must be non-null here.
         */
        public void saveVideoPath() {
            SharedPreferences sharedPreferences = this.getSharedPreferences("path", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("video", videoUri.toString()).apply();
        }

        /**
         * Returns the saved video URI, or null when nothing has been saved yet.
         */
        public Uri loadVideoPath() {
            SharedPreferences sharedPreferences = this.getSharedPreferences("path", Activity.MODE_PRIVATE);
            String video = sharedPreferences.getString("video", "");
            if (video.equals("")) {
                return null;
            }

            return Uri.parse(video);
        }


        /**
         * Asks before leaving; the dialog cannot be dismissed by touching outside, so the user
         * must pick Yes or No.
         */
        @Override
        public void onBackPressed() {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Releases the player before finishing.
                    player.release();

                    // The player is released just before, so no playback continues while the
                    // activity is finishing.
                    finish();
                    VideoPickerActivity.super.onBackPressed();

                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancelling only closes the dialog and leaves the activity and player as they
                    // were.
                    dialogInterface.cancel();

                }
            });

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }

        /**
         * Resolves a content URI to a filesystem path by reading the MediaStore DATA column, for
         * example a picked "clip.mp4" yields a path ending in "clip.mp4". It returns null when the
         * query gives no cursor or lacks that column, and the cursor is closed on every path
         * through the finally block.
         */
        public String getRealPathFromUri(Context context, Uri contentUri) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested; the images constant names the same column
                // string that video rows use.
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                    return null;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read; a content URI for one media item yields one row.
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Requests missing permissions for the action, or runs it when everything is granted
        private void dispatchAction(int value) {

            // All three checks run for every action, but camera only joins the request list for
            // code 0 and CAPTURE_VIDEO.
            int result1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            // Order of adds is write storage, read storage, camera; onRequestPermissionsResult
            // looks only at the first result, so the first missing permission in this order
            // decides whether an action goes ahead.
            final List<String> permissionsList = new ArrayList<>();

            permissionsList.clear();
            if (result1 != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (result2 != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Camera is skipped for all other actions, so for them a missing camera permission
            // does not block anything.
            if (result3 != PackageManager.PERMISSION_GRANTED && (value == 0 || value == ActionCodes.CAPTURE_VIDEO)) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            String[] permissionRequest = null;

            if (!permissionsList.isEmpty()) {
                permissionRequest = permissionsList.toArray(new String[permissionsList.size()]);
            }

            if (permissionRequest != null && permissionRequest.length > 0) {

                // Code 0 requests under 100, for which onRequestPermissionsResult has no branch,
                // so the grant itself starts nothing.
                if (value == 0) {
                    // Each other action requests under its own ActionCodes value so
                    // onRequestPermissionsResult can resume exactly that action after the grant.
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, 100);
                } else if (value == ActionCodes.TRIM_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.TRIM_VIDEO);
                } else if (value == ActionCodes.ADD_AUDIO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.ADD_AUDIO);
                } else if (value == ActionCodes.CROP_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.CROP_VIDEO);
                } else if (value == ActionCodes.JOIN_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.JOIN_VIDEO);
                } else if (value == ActionCodes.SPEED_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.SPEED_VIDEO);
                } else if (value == ActionCodes.ADD_STICKERS) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.ADD_STICKERS);
                } else if (value == ActionCodes.CONVERT_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.CONVERT_VIDEO);
                } else if (value == ActionCodes.REVERSE_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.REVERSE_VIDEO);
                } else if (value == ActionCodes.OPEN_GALLERY) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissionRequest, ActionCodes.OPEN_GALLERY);
                } else if (value == ActionCodes.PICK_VIDEO) {
                    // Picking needs only the two storage permissions.
                    // If only the camera is missing, the picker still opens.
                    if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                        openGalleryPicker();
                    } else {
                        // Reached whenever PICK_VIDEO finds a missing storage permission; the
                        // request goes out under code 100, so the picker opens on the next tap
                        // once access is granted.
                        dispatchAction(0);
                    }
                } else if (value == ActionCodes.CAPTURE_VIDEO) {
                    // For CAPTURE_VIDEO the request list can be non-empty only because storage is
                    // missing; with camera granted the camera still opens without storage access.
                    if (result3 == PackageManager.PERMISSION_GRANTED) {
                        openCamera();

                    } else {
                        dispatchAction(0);
                    }
                }
            } else {
                // Nothing is missing, so the action starts now; trim, audio, crop, speed, convert,
                // reverse and gallery release the player first, and onResume builds a new one on
                // return when videoUri is set.
                if (value == ActionCodes.TRIM_VIDEO) {

                    player.release();
                    Intent trimmerIntent = new Intent(VideoPickerActivity.this, TrimActivity.class);
                    trimmerIntent.putExtra("uri", videoUri.toString());
                    startActivity(trimmerIntent);
                } else if (value == ActionCodes.ADD_AUDIO) {

                    player.release();
                    Intent addNewAudioToVideoIntent = new Intent(VideoPickerActivity.this, BgMusicActivity.class);
                    addNewAudioToVideoIntent.putExtra("uri", videoUri.toString());
                    addNewAudioToVideoIntent.putExtra("fromHomeScreen", true);
                    startActivity(addNewAudioToVideoIntent);
                } else if (value == ActionCodes.CROP_VIDEO) {

                    player.release();

                    File madeFile;

                    // Cropped output goes into a "VEditor" folder at the root of external storage;
                    // mkdir creates only that one level.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/VEditor");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // Whole seconds since the epoch form the file name, for example 12345678 ms
                    // gives "croppedvid12345.mp4"; two crops started within the same second get
                    // the same name.
                    long date = System.currentTimeMillis() / 1000;
                    String imgDate = Long.valueOf(date).toString();
                    madeFile = new File(folder,
                            "croppedvid" + imgDate + ".mp4");
                    // The cropper gets a filesystem path, not a URI, from getRealPathFromUri,
                    // which returns null when the provider has no DATA column.
                    Intent croppingIntent = CropActivityNew.createIntent(VideoPickerActivity.this, getRealPathFromUri(getApplicationContext(), videoUri), madeFile.getAbsolutePath());
                    // Result code 3400 is not one of the two codes onActivityResult loads, so a
                    // crop result does not replace the previewed video.
                    startActivityForResult(croppingIntent, 3400);

                } else if (value == ActionCodes.JOIN_VIDEO) {
                    // Joining has no screen of its own here; the dialog picks which join activity
                    // to start.
                    showJoinDialog();
                } else if (value == ActionCodes.SPEED_VIDEO) {
                    player.release();
                    Intent speedIntent = new Intent(VideoPickerActivity.this, SpeedActivity.class);
                    speedIntent.putExtra("uri", videoUri.toString());
                    startActivity(speedIntent);
                } else if (value == ActionCodes.ADD_STICKERS) {
                    // The stickers screen is started without releasing the player; onResume still
                    // releases and rebuilds it on return.
                    Intent stickersIntent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                    stickersIntent.putExtra("uri", videoUri.toString());
                    startActivity(stickersIntent);
                } else if (value == ActionCodes.CONVERT_VIDEO) {
                    player.release();
                    Intent formatIntent = new Intent(VideoPickerActivity.this, ConversionActivity.class);
                    formatIntent.putExtra("uri", videoUri.toString());
                    startActivity(formatIntent);
                } else if (value == ActionCodes.REVERSE_VIDEO) {
                    player.release();
                    Intent reverseIntent = new Intent(VideoPickerActivity.this, ReverseActivity.class);
                    reverseIntent.putExtra("uri", videoUri.toString());
                    startActivity(reverseIntent);
                } else if (value == ActionCodes.OPEN_GALLERY) {
                    player.release();
                    Intent galleryIntent = new Intent(VideoPickerActivity.this, GalleryActivity.class);
                    galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(galleryIntent);
                } else if (value == ActionCodes.PICK_VIDEO) {
                    // With storage granted this opens the picker directly; its result arrives in
                    // onActivityResult under 1400.
                    openGalleryPicker();
                } else if (value == ActionCodes.CAPTURE_VIDEO) {
                    openCamera();
                }
            }
        }

        /**
         * Asks the media store picker for mp4 videos under request code 1400. If no app handles
         * ACTION_PICK it shows a toast and falls back to a generic content chooser with the same
         * type and request code, so both paths return through the same branch of onActivityResult.
         */
        private void openGalleryPicker() {
            String[] mimeTypes =
                    {"video/mp4"
                    };
            try {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(intent, 1400);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Default gallery is not found", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setType("video/mp4");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1400);

            }
        }

        /**
         * Starts the system video recorder under request code 700; its result URI passes the same
         * mp4 check as a picked file.
         */
        private void openCamera() {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(intent, 700);
        }

        /**
         * Resumes the action whose ActionCodes value was used as request code, with the same steps
         * as dispatchAction's no-missing-permission branch, so the two copies must be changed
         * together. Only grantResults[0] is checked: if write and read were both requested and
         * only write was granted, the action still proceeds.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // No request in dispatchAction uses 800; this branch only reports the outcome in a
            // toast.
            if (requestCode == 800) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(VideoPickerActivity.this, "Permissions granted",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.TRIM_VIDEO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();
                    Intent trimmerIntent = new Intent(VideoPickerActivity.this, TrimActivity.class);
                    trimmerIntent.putExtra("uri", videoUri.toString());
                    startActivity(trimmerIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.ADD_AUDIO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();
                    Intent addNewAudioToVideoIntent = new Intent(VideoPickerActivity.this, BgMusicActivity.class);
                    addNewAudioToVideoIntent.putExtra("uri", videoUri.toString());
                    addNewAudioToVideoIntent.putExtra("fromHomeScreen", true);
                    startActivity(addNewAudioToVideoIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.CROP_VIDEO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();

                    File madeFile;

                    File folder = new File(Environment.getExternalStorageDirectory() + "/VEditor");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    long date = System.currentTimeMillis() / 1000;
                    String imgDate = Long.valueOf(date).toString();
                    madeFile = new File(folder,
                            "croppedvid" + imgDate + ".mp4");
                    Intent croppingIntent = CropActivityNew.createIntent(VideoPickerActivity.this, getRealPathFromUri(getApplicationContext(), videoUri), madeFile.getAbsolutePath());
                    startActivityForResult(croppingIntent, 3400);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.JOIN_VIDEO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(VideoPickerActivity.this, "Permissions granted",
                            Toast.LENGTH_LONG).show();
                    // The join dialog opens only after the grant; it performs its own null check
                    // on videoUri when a row is chosen.
                    showJoinDialog();
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.SPEED_VIDEO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();
                    Intent speedIntent = new Intent(VideoPickerActivity.this, SpeedActivity.class);
                    speedIntent.putExtra("uri", videoUri.toString());
                    startActivity(speedIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.ADD_STICKERS) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent stickersIntent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                    stickersIntent.putExtra("uri", videoUri.toString());
                    startActivity(stickersIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.CONVERT_VIDEO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();
                    Intent formatIntent = new Intent(VideoPickerActivity.this, ConversionActivity.class);
                    formatIntent.putExtra("uri", videoUri.toString());
                    startActivity(formatIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.REVERSE_VIDEO) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();
                    Intent reverseIntent = new Intent(VideoPickerActivity.this, ReverseActivity.class);
                    reverseIntent.putExtra("uri", videoUri.toString());
                    startActivity(reverseIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == ActionCodes.OPEN_GALLERY) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    player.release();
                    Intent galleryIntent = new Intent(VideoPickerActivity.this, GalleryActivity.class);
                    galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(galleryIntent);
                } else {
                    Toast.makeText(VideoPickerActivity.this, "Permissions denied",
                            Toast.LENGTH_LONG).show();
                }
            }
        }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            String fileExtension = null;
            // A cancelled pick or recording returns a non-OK code and leaves videoUri and the
            // preview unchanged.
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    // The extension is taken from the resolved filesystem path, not the URI; when
                    // getRealPathFromUri returns null the extension is null and the file is
                    // reported as unsupported.
                    fileExtension = FilenameUtils.getExtension(getRealPathFromUri(VideoPickerActivity.this, data.getData()));
                    if ("mp4".equals(fileExtension)) {

                        // Only picker (1400) and camera (700) results load a new video; an mp4
                        // result under any other code, such as 3400, changes nothing.
                        if (requestCode == 1400 || requestCode == 700) {
                            // Pauses any playback of the previous video before its source is
                            // replaced.
                            if (player.getPlayWhenReady()) {
                                player.setPlayWhenReady(false);

                            }
                            progressBar.setVisibility(View.VISIBLE);
                            // onActivityResult runs before the following onResume, which sees this
                            // flag, skips rebuilding the player prepared below and then clears the
                            // flag.
                            resultDelivered = true;

                            videoUri = data.getData();

                            viewPager.setVisibility(View.GONE);
                            simpleExoPlayerView.setVisibility(View.VISIBLE);
                            // Saved before the blur so getPreviewBitmap can load this video on the
                            // next launch.
                            saveVideoPath();
                            final Bitmap bitmap = BitmapUtils.getBitmapFromUri(VideoPickerActivity.this, videoUri);
                            final BlurBitmapHolder holder = BlurBitmapHolder.getInstance();
                            if (bitmap != null) {
                                // Blurs the first frame with radius 90 into the background view.
                                Blurry.with(VideoPickerActivity.this).radius(90).from(bitmap).into(imageViewBlurredImg);
                                // Reads back the blurred bitmap now shown in the view and stores
                                // it in the shared holder, from which handleIntentStatus restores
                                // it for a "savedraft" intent.
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) imageViewBlurredImg.getDrawable();
                                Bitmap newBitmap = bitmapDrawable.getBitmap();
                                imageViewBlurredImg.setImageBitmap(newBitmap);
                                holder.setBitmap(newBitmap);

                            }
                            progressBar.setVisibility(View.GONE);
                            // Prepares the current player with the new URI; the flag set above
                            // keeps onResume from replacing it.
                            preparePlayer();

                        }
                    } else {
                        // Shown for any non-mp4 extension, including a path that could not be
                        // resolved.
                        Toast.makeText(getApplicationContext(), "File format is not supported", Toast.LENGTH_LONG).show();
                    }
                }
            }

        }

        @Override
        protected void onPause() {
            if (player != null) {
                // Playback stops but the player is kept; onResume decides whether to rebuild it.
                player.setPlayWhenReady(false);
            }
            super.onPause();
        }

        @Override
        protected void onResume() {
            super.onResume();

            // Rebuilds the player whenever a video is set and no result was just delivered, which
            // covers returning from editor screens that released it. On a resume right after
            // onActivityResult the existing player is kept and the flag is reset so the next
            // resume rebuilds again.
            if (videoUri != null && resultDelivered == false) {
                player.release();
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory();
                DefaultTrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
                extractorFactory = new DefaultExtractorsFactory();
                preparePlayer();
            } else {
                resultDelivered = false;
            }

        }

        /**
         * Decodes the saved video's frame through BitmapUtils and scales it to exactly 400 by 400,
         * ignoring aspect ratio, so a 1920 by 1080 frame is squashed to a square. Returns null
         * when no path is saved or decoding gives no bitmap.
         */
        public Bitmap getPreviewBitmap() {
            Uri videoPick = loadVideoPath();
            if (videoPick != null) {
                Bitmap bitmap = BitmapUtils.getBitmapFromUri(VideoPickerActivity.this, videoPick);
                if (bitmap != null) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
                    return scaledBitmap;
                }

            }
            return null;
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Interstitials are suppressed while the activity is not visible; the timer keeps
            // ticking but its check fails.
            adsAllowed = false;
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Re-enables the timer's interstitials once the activity is visible again.
            adsAllowed = true;
        }

        @Override
        protected void onDestroy() {
            // Cancelling the timer stops further ticks from posting to runOnUiThread after the
            // activity is gone.
            timer.cancel();
            player.release();
            super.onDestroy();
        }


}
