/*
 * Opens the stickers screen from home and adds stickers by tapping the first cell of a grid tab or
 * by answering the own-image tab's picker, then saves through the name dialog. The first test
 * follows the job to the service and checks the written video's size, length and a centre pixel.
 * The second cancels one name dialog, saves again and reads the job's intent without running it,
 * checking which sticker PNGs it carries. A picked file that does not decode is refused with a
 * toast and adds nothing.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static com.ixvoro.ultrahdvideo.editor.trimmercropper.JoinTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.StickersActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.StickerInfo;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stickers screen: its three sticker grids and the own-image tab, then the overlaid output through the service. */
public class StickersTest extends AppHost {

    @Test
    public void stickersOfEachTabAndAnOwnImageAreOverlaidOnTheVideo() throws Exception {
        Activity home = home(clip("in.mp4", 320, 240, 2));
        home.findViewById(R.id.stickers_card).performClick();
        StickersActivity screen = follow(home, 2000);
        screen.findViewById(R.id.saveStickers).performClick();
        // Saving with no sticker is refused with this toast, compared word for word.
        assertEquals("You must add atleast one sticker", ShadowToast.getTextOfLatestToast());

        TabLayout tabs = screen.findViewById(R.id.tabLayout1);
        RecyclerView grid = screen.findViewById(R.id.recyclerViewStickers);
        StickerView stickers = screen.findViewById(R.id.sticker_view);
        // The item counts of the first three tabs, in tab order; they change if the sticker sets
        // do.
        int[] sizes = {29, 27, 35};
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).view.performClick();
            // Lets the tab switch's work run before the grid is counted.
            advance(100);
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(sizes[tab], grid.getAdapter().getItemCount());
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Each tap adds one sticker, so there is 1 after tab 0 and there are 3 after tab 2.
            assertEquals(tab + 1, stickers.getStickers().size());
        }
        // Tab index 3 is the own-image tab; answer() gives the magenta picture as the picker's
        // result, making 4 stickers.
        tabs.getTabAt(3).view.performClick();
        answer(screen, ownImage());
        assertEquals(4, stickers.getStickers().size());

        screen.findViewById(R.id.saveStickers).performClick();
        // Waits up to 200 x 50 ms = 10 s for the name dialog, an AlertDialog, to be in front.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) idle(50);
        submitName("stk");
        follow(screen, 2000);
        assertEquals(100, awaitJob(60000));
        // The output name is expected to be the typed name, an underscore and more, and exactly
        // one such file must exist.
        File[] outputs = file("VEditor").listFiles((dir, name) -> name.startsWith("stk_") && name.endsWith(".mp4"));
        assertEquals(1, outputs.length);
        // The 320 width is expected to stay, so placing stickers does not rescale the video.
        assertEquals("320", probe(outputs[0], "stream=width"));
        assertEquals(2.0, Double.parseDouble(probe(outputs[0], "format=duration")), 0.2);
        MediaMetadataRetriever frames = new MediaMetadataRetriever();
        frames.setDataSource(outputs[0].getPath());
        // At 1 s (1,000,000 µs), the pixel at the centre of the 320 x 240 frame must be magenta:
        // high red and blue with low green. This is where the own image is expected.
        int centre = frames.getFrameAtTime(1_000_000).getPixel(160, 120);
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) > 200);
    }

    @Test
    public void aSecondSaveAppliesOnlyTheStickersThenOnScreenAndADamagedPictureIsRefused() throws Exception {
        Activity home = home(clip("in.mp4", 320, 240, 1));
        home.findViewById(R.id.stickers_card).performClick();
        StickersActivity screen = follow(home, 2000);
        TabLayout tabs = screen.findViewById(R.id.tabLayout1);
        RecyclerView grid = screen.findViewById(R.id.recyclerViewStickers);
        StickerView stickers = screen.findViewById(R.id.sticker_view);
        File broken = file("Pictures/broken.jpg");
        broken.getParentFile().mkdirs();
        // Text bytes under a .jpg name, so the file cannot decode as an image.
        Files.write(broken.toPath(), "cut off while downloading".getBytes());
        tabs.getTabAt(3).view.performClick();
        answer(screen, mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, broken));
        assertEquals(0, stickers.getStickers().size());
        assertEquals("The picked file is not an image", ShadowToast.getTextOfLatestToast());

        Dialog cancelled = null;
        // Visits tab 0 and then tab 2, adding one sticker from each before each save.
        for (int tab = 0; tab <= 2; tab += 2) {
            tabs.getTabAt(tab).view.performClick();
            advance(100);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            screen.findViewById(R.id.saveStickers).performClick();
            // Waits up to 10 s for an AlertDialog other than the one already cancelled.
            for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != cancelled); i++) idle(50);
            if (cancelled == null) {
                cancelled = ShadowDialog.getLatestDialog();
                ((AlertDialog) cancelled).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        submitName("two");
        // The job's intent is taken from the started activities without being followed, so no
        // processing runs.
        Intent job = shadowOf(app()).getNextStartedActivity();
        List<String> pngs = new ArrayList<>();
        for (StickerInfo info : (ArrayList<StickerInfo>) job.getSerializableExtra("allStickers")) pngs.add(info.getPngPath());
        List<String> expected = Arrays.asList(file("Stickers/img0.png").getPath(), file("Stickers/img1.png").getPath());
        // Two PNGs, one for each sticker on screen at the second save, in the order they were
        // added; the cancelled save must add no extra entries.
        assertEquals(expected, pngs);
        // The plain path list extra must match the PNG paths of the StickerInfo list.
        assertEquals(expected, job.getStringArrayListExtra("stickersPathList"));
    }

    /** A magenta picture in Pictures/, as the picker's answer for the own-image tab. */
    private android.net.Uri ownImage() throws Exception {
        File png = file("Pictures/own.png");
        png.getParentFile().mkdirs();
        // A 40 x 40 bitmap filled with magenta, the colour the first test looks for in the output.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png);
    }
}
