/*
 * Drives the gallery screen as it is reached from the home card. A helper writes videos into the
 * VEditor folder with rising modification times, adds one clip outside that folder, and opens the
 * gallery. Each test taps a grid item and picks a popup menu entry by its title. One test checks
 * the order, the share intent and deletion on the grid. The other follows Play into the player
 * screen and waits until the player is ready. Shared uris are mapped back to files with
 * FfprobeRetriever.pathOf so they can be compared with JoinTest.file paths.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static com.ixvoro.ultrahdvideo.editor.trimmercropper.JoinTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.GalleryActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoViewActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gallery of the editor's outputs and its popup menu: play (the player), delete, share. */
public class GalleryTest extends AppHost {

    @Test
    public void listsTheEditorVideosNewestFirstAndDeletesAndSharesOne() throws Exception {
        GalleryActivity gallery = gallery("old.mp4", "new.mp4");
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // new.mp4 got the later timestamp, so newest first puts it at position 0; elsewhere.mp4
        // lies outside VEditor and must not be listed.
        assertEquals(Arrays.asList("new", "old"), names(grid));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        tapMenuItem("Share");
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri resolves to the newest clip through the same mapping the retriever uses
        // for FileProvider uris.
        assertEquals(file("VEditor/new.mp4").getPath(), FfprobeRetriever.pathOf(app(), shared));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapMenuItem("Delete");
        // The clock is advanced so the grid can refresh before it is read again.
        advance(100);
        assertFalse(file("VEditor/old.mp4").exists());
        assertEquals(Arrays.asList("new"), names(grid));
    }

    @Test
    public void playOpensThePlayerOnTheVideo() throws Exception {
        GalleryActivity gallery = gallery("clip.mp4");
        ((RecyclerView) gallery.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        tapMenuItem("Play");
        VideoViewActivity video = follow(gallery, 2000);
        Player player = ((PlayerView) video.findViewById(R.id.videoviewActivity)).getPlayer();
        // Polls in 10 ms steps for up to 300 steps, about 3 s of looper time, until the player is
        // ready.
        for (int i = 0; i < 300 && player.getPlaybackState() != Player.STATE_READY; i++) advance(10);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertEquals(Uri.fromFile(file("VEditor/clip.mp4")), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        // The duration is in milliseconds and must lie within 100 of 1000.
        assertEquals(1000, player.getDuration(), 100);
    }

    /** Videos in the editor's folder, each newer than the one before, and one elsewhere; the gallery opened from home. */
    private GalleryActivity gallery(String... names) throws Exception {
        file("VEditor").mkdirs();
        clip("elsewhere.mp4", 160, 120, 1);
        for (int i = 0; i < names.length; i++) {
            clip("VEditor/" + names[i], 160, 120, 1);
            // Timestamps sit one minute apart from a fixed base, so each later name is newer: for
            // old then new, old gets 1_600_000_000_000 and new 60_000 ms more.
            file("VEditor/" + names[i]).setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        // All three permissions are granted so the gallery card opens at once instead of
        // prompting.
        grant(HomeTest.PERMISSIONS);
        Activity home = launch();
        home.findViewById(R.id.gallery_card).performClick();
        GalleryActivity gallery = follow(home, 2000);
        // Lets the gallery load and bind its list before callers read it.
        advance(100);
        return gallery;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Reads each bound holder's name label. This needs every item laid out, which holds for
        // the few items these tests create.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
