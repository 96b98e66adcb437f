/*
 * Covers the home screen from several sides. Choosing a clip from the picker or the camera must
 * set a blurred background, hide the intro pager, play the clip and store its uri in the path
 * preferences. Non-MP4 files and uris with no file path are refused. The editing cards must work
 * without the camera, and must show an alert when no video is set. Other tests cover the draft
 * mode's release of players and timer threads, the permission prompt, the exit dialog and the
 * intro pager's timing. Screens start through launch, start or a Robolectric controller, and the
 * inherited AppHost helpers answer intents and prompts.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ConversionActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.CropActivityNew;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.GalleryActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.TrimActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoPickerActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.AutoScrollViewPager;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.ActionCodes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The home screen: picking and filming a video, the cards' guards, permissions, back, the intro pager. */
public class HomeTest extends AppHost {
    /**
     * The three permissions the home screen requests; GalleryTest reuses them, and the prompt test
     * checks that count.
     */
    static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA};

    @Test
    public void pickedOrFilmedVideoIsBlurredPlayedAndSaved() throws Exception {
        grant(PERMISSIONS);
        VideoPickerActivity home = (VideoPickerActivity) launch();
        // Kept to prove that picking replaces the initial background with a new drawable.
        Drawable before = ((ImageView) home.findViewById(R.id.imgViewBlurred)).getDrawable();
        Uri picked = clip("picked.mp4", 160, 120, 1);
        home.findViewById(R.id.captureNewVideo).performClick();
        // The returned intent's action shows which route the tap took: the picker here, the camera
        // below.
        assertEquals(Intent.ACTION_PICK, answer(home, picked).getAction());
        Drawable blurred = assertPreview(home, picked);
        assertNotSame(before, blurred);
        Uri filmed = clip("filmed.mp4", 160, 120, 1);
        home.findViewById(R.id.linearLayoutTakeVideo).performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(home, filmed).getAction());
        // A second clip must replace the background again.
        assertNotSame(blurred, assertPreview(home, filmed));
    }

    private Drawable assertPreview(VideoPickerActivity home, Uri video) throws Exception {
        Drawable blurred = ((ImageView) home.findViewById(R.id.imgViewBlurred)).getDrawable();
        // The background must now hold a bitmap.
        assertTrue(blurred instanceof BitmapDrawable);
        assertEquals(View.GONE, home.findViewById(R.id.view_pager).getVisibility());
        PlayerView view = home.findViewById(R.id.exoPlayerView);
        assertEquals(View.VISIBLE, view.getVisibility());
        Player player = view.getPlayer();
        // Polls for up to 300 steps of 10 ms until the player is ready.
        for (int i = 0; i < 300 && player.getPlaybackState() != Player.STATE_READY; i++) advance(10);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertEquals(video, player.getCurrentMediaItem().playbackProperties.uri);
        // The chosen uri is stored in the path preferences under the key video; the empty default
        // would mean nothing was stored.
        assertEquals(video.toString(), home.getSharedPreferences("path", 0).getString("video", ""));
        return blurred;
    }

    @Test
    public void pickedFileThatIsNotMp4IsRefused() throws Exception {
        grant(PERMISSIONS);
        VideoPickerActivity home = (VideoPickerActivity) launch();
        home.findViewById(R.id.captureNewVideo).performClick();
        // An mkv is refused even though it is a valid clip: the pager stays visible and nothing is
        // stored.
        answer(home, clip("other.mkv", 160, 120, 1));
        assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_pager).getVisibility());
        assertEquals("", home.getSharedPreferences("path", 0).getString("video", ""));
    }

    @Test
    public void pickedFileWithoutPathIsRefused() throws Exception {
        grant(PERMISSIONS);
        VideoPickerActivity home = (VideoPickerActivity) launch();
        File file = new File(Environment.getExternalStorageDirectory(), "shared.mp4");
        clip(file.getName(), 160, 120, 1);
        // Two uris with no file path, one from another app's provider and one from the app's own
        // FileProvider, must both be refused with the same toast.
        for (Uri noPath : new Uri[]{Uri.parse("content://other.app/video/1"),
                FileProvider.getUriForFile(home, app().getPackageName() + ".provider", file)}) {
            home.findViewById(R.id.captureNewVideo).performClick();
            answer(home, noPath);
            assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void editingCardsRunWithoutTheCamera() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        VideoPickerActivity home = start(new Intent(app(), VideoPickerActivity.class));
        // The prompt is refused so the camera stays ungranted while storage is granted.
        answerPermissions(home, false);
        home.findViewById(R.id.captureNewVideo).performClick();
        answer(home, clip("picked.mp4", 160, 120, 1));
        int[] cards = {R.id.trimvideo_card, R.id.cropvideo_card, R.id.convert_card};
        Class<?>[] screens = {TrimActivity.class, CropActivityNew.class, ConversionActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            // Each card must start its editor directly. getNextStartedActivity consumes the
            // intent, so each iteration sees only its own.
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void draftScreenReleasesItsPlayersAndTimerWhenReplacedOrDestroyed() throws Exception {
        grant(PERMISSIONS);
        Uri video = clip("draft.mp4", 160, 120, 1);
        // Snapshot of the threads alive before the screen, so only Timer threads it creates are
        // checked afterwards.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // The savedraft status with a uri opens the screen on a draft clip. Only create runs here,
        // so the first player read below is the one built during create.
        ActivityController<VideoPickerActivity> screen = Robolectric.buildActivity(VideoPickerActivity.class,
                new Intent(app(), VideoPickerActivity.class).putExtra("status", "savedraft").putExtra("uri", video.toString())).create();
        PlayerView view = screen.get().findViewById(R.id.exoPlayerView);
        Player first = view.getPlayer();
        screen.start().resume().visible();
        Player second = view.getPlayer();
        for (int i = 0; i < 300 && second.getPlaybackState() != Player.STATE_READY; i++) advance(10);
        // Start and resume must replace that player with a new one and leave the first one idle.
        assertNotSame(first, second);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertEquals(Player.STATE_READY, second.getPlaybackState());
        screen.pause().stop().destroy();
        idle(0);
        // After destroy the second player must go idle as well.
        assertEquals(Player.STATE_IDLE, second.getPlaybackState());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N by default; each new one must end within 2
            // s of the screen being destroyed.
            if (before.contains(thread) || !thread.getName().startsWith("Timer-")) continue;
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void editingCardWithoutVideoShowsTheAlert() throws Exception {
        grant(PERMISSIONS);
        VideoPickerActivity home = (VideoPickerActivity) launch();
        home.findViewById(R.id.trimvideo_card).performClick();
        // The alert is a custom toast view found by its root id, and no screen may open.
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.alert_root));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreAskedAndTheCardResumesWhenGranted() throws Exception {
        VideoPickerActivity home = (VideoPickerActivity) launch();
        // With nothing granted, launching asks for all three permissions, and this first prompt is
        // refused.
        assertEquals(3, answerPermissions(home, false).requestedPermissions.length);
        home.findViewById(R.id.gallery_card).performClick();
        // The gallery card asks again under the OPEN_GALLERY code, and granting lets the gallery
        // open.
        assertEquals(ActionCodes.OPEN_GALLERY, answerPermissions(home, true).requestCode);
        assertEquals(GalleryActivity.class, follow(home, 2000).getClass());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        VideoPickerActivity home = (VideoPickerActivity) launch();
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(home.isFinishing());
        // One dialog per back press, and the last was dismissed by its button.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void introPagerScrollsByItselfAndCycles() throws Exception {
        // The advances add up, so the pager is read at 1600, 4100 and 6600 ms. It must show page
        // 1, then page 2, then wrap to page 0.
        AutoScrollViewPager pager = launch().findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        advance(1600);
        assertEquals(1, pager.getCurrentItem());
        advance(2500);
        assertEquals(2, pager.getCurrentItem());
        advance(2500);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void cancelledJobReturnsToTheIntro() throws Exception {
        // The clear status must show the intro pager and hide the player.
        VideoPickerActivity home = start(new Intent(app(), VideoPickerActivity.class).putExtra("status", "clear"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.exoPlayerView).getVisibility());
    }
}
