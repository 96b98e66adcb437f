/*
 * Runs the real crop flow under Robolectric. Each test makes a two-second 320x240 clip, opens the
 * crop screen from the home screen, shapes the crop frame, then presses Done. The progress
 * screen's job runs, and ffprobe and ffmpeg check the output file. openCrop and save bracket every
 * test; drag feeds synthetic touch streams to the player view.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.CropActivityNew;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoPickerActivity;

import org.junit.Test;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home screen's crop card: a picked 320x240 clip cropped through the crop screen. */
public class CropTest extends AppHost {

    @Test
    public void squareCropsTheLargestSquare() throws Exception {
        CropActivityNew crop = openCrop();
        crop.findViewById(R.id.ivAspectRatio).performClick();
        // The aspect menu has to be showing before its square option can be tapped.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.aspectMenu).getVisibility());
        crop.findViewById(R.id.tvAspectSquare).performClick();
        File out = save(crop);
        // The largest square inside 320x240 is 240x240, so both sides must be 240.
        assertEquals("240", probe(out, "stream=width"));
        assertEquals("240", probe(out, "stream=height"));
    }

    @Test
    public void customFrameResizedAndMovedByTouchCropsThatPlace() throws Exception {
        CropActivityNew crop = openCrop();
        View view = crop.findViewById(R.id.simpleExoPlayerTrim);
        // The player letterboxes the video at the smaller ratio. In a 1080x1200 view, scale is
        // min(3.375, 5) = 3.375, so the video is 810 high and starts 195 down.
        float scale = Math.min(view.getWidth() / 320f, view.getHeight() / 240f);
        float left = (view.getWidth() - 320 * scale) / 2, top = (view.getHeight() - 240 * scale) / 2;
        // The bottom-right corner in by 160x120 video pixels, then the frame right and down by 40x30.
        drag(view, left + 319 * scale, top + 239 * scale, -160 * scale, -120 * scale);
        // After the first drag the frame covers 0..160 by 0..120. Pressing at its middle (80, 60)
        // and moving by 40x30 drags the whole frame, which gives crop 160:120:40:30.
        drag(view, left + 80 * scale, top + 60 * scale, 40 * scale, 30 * scale);
        File out = save(crop);
        assertEquals("160", probe(out, "stream=width"));
        assertEquals("120", probe(out, "stream=height"));
        String input = new File(Environment.getExternalStorageDirectory(), "in.mp4").getPath();
        // Compares the output with the same region cut from the input. Re-encoding rules out an
        // exact match, but an average PSNR above 45 dB, or inf, shows the crop took the right
        // place and not just the right size.
        Matcher psnr = Pattern.compile("average:(\\S+)").matcher(run("ffmpeg", "-i", out.getPath(), "-i", input,
                "-lavfi", "[1:v]crop=160:120:40:30[r];[0:v][r]psnr", "-f", "null", "-"));
        assertTrue(psnr.find());
        assertTrue(psnr.group(1), psnr.group(1).equals("inf") || Double.parseDouble(psnr.group(1)) > 45);
    }

    private CropActivityNew openCrop() throws Exception {
        // The clip is named in.mp4 because the PSNR check reopens it by that name.
        VideoPickerActivity home = home(clip("in.mp4", 320, 240, 2));
        home.findViewById(R.id.cropvideo_card).performClick();
        return follow(home, 2000);
    }

    private void drag(View view, float x, float y, float dx, float dy) {
        // Two move events give the view a midpoint and then the end point, between down and up at
        // 10 ms steps.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Presses Done, runs the job on the progress screen and returns the output. */
    private File save(CropActivityNew crop) throws Exception {
        crop.findViewById(R.id.saveTrim).performClick();
        // Done finishes the crop screen without a result; follow then starts the progress screen
        // it handed off to, along with the service.
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getResultIntent());
        follow(crop, 2000);
        // awaitJob gives 100 on success and -1 on failure, waiting at most 30 seconds.
        assertEquals(100, awaitJob(30000));
        // The output path comes from the extra on the intent that started the crop screen.
        return new File(crop.getIntent().getStringExtra("outputPath"));
    }
}
