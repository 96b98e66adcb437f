/*
 * Tests the join card's two modes, which are chosen in its options dialog: end-to-end merging in
 * MergeActivity and side-by-side in SideBySideActivity. Each test picks clips and may reorder or
 * delete them before saving under a name. It then reads the ffmpeg command the screen hands on and
 * checks its -i inputs, filter, size and duration extra. Tests that run the job wait for it and
 * probe the output. Helpers open the screens, drive a drag with synthetic touches, and root file
 * names in external storage; GalleryTest also uses file.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.MergeActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ProgressBarActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.SideBySideActivity;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The join card: end to end (MergeActivity) and side by side (SideBySideActivity), each to its output. */
public class JoinTest extends AppHost {

    @Test
    public void endToEndJoinsTheClipsInTheirNewOrder() throws Exception {
        MergeActivity merge = join(clip("a.mp4", 640, 480, 1), "End to End Joining");
        merge.findViewById(R.id.pick).performClick();
        answer(merge, clip("b.mp4", 320, 240, 2));
        merge.findViewById(R.id.pick).performClick();
        answer(merge, clip("c.mp4", 320, 240, 1));
        RecyclerView grid = merge.findViewById(R.id.dynamic_grid);
        advance(100);
        // Dragging the third item c onto position 0 turns a, b, c into c, a, b.
        drag(grid, 2, 0);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonOptions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle(0);
        assertEquals(2, grid.getAdapter().getItemCount());
        merge.findViewById(R.id.saveReverse).performClick();
        submitName("joined");
        ProgressBarActivity progress = follow(merge, 2000);
        List<String> command = Arrays.asList(progress.getIntent().getStringArrayExtra("command"));
        assertEquals(Arrays.asList(file("c.mp4").getPath(), file("b.mp4").getPath()), inputs(command));
        // The first input is scaled to 320x240, the size of the clips that remain, not the removed
        // 640x480 one.
        assertTrue(command.get(command.indexOf("-filter_complex") + 1).startsWith("[0:v]scale=320:240:"));
        // The duration extra is in whole seconds: c's 1 plus b's 2 gives 3.
        assertEquals(3, progress.getIntent().getIntExtra("duration", 0));
        assertEquals(100, awaitJob(60000));
        File out = file("VEditor/joined.mp4");
        assertEquals(3.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertEquals("320", probe(out, "stream=width"));
    }

    @Test
    public void sideBySidePutsBothClipsInOneFrameWithTheirMixedAudio() throws Exception {
        SideBySideActivity side = sideBySide(clip("left.mp4", 160, 120, 1), clip("right.mp4", 320, 240, 1));
        RecyclerView clips = side.findViewById(R.id.recycler_view1);
        for (int i = 0; i < 2; i++) {
            BubbleSeekBar volume = clips.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.seekbar);
            // Volumes of 0.5 for the first clip and 0.25 for the second, the values the filter
            // must carry.
            volume.setProgress(0.5f / (i + 1));
        }
        side.findViewById(R.id.saveReverse).performClick();
        submitName("side");
        ProgressBarActivity progress = follow(side, 2000);
        List<String> command = Arrays.asList(progress.getIntent().getStringArrayExtra("command"));
        assertEquals(Arrays.asList(file("left.mp4").getPath(), file("right.mp4").getPath()), inputs(command));
        String filter = command.get(command.indexOf("-filter_complex") + 1);
        // [0:1] and [1:1] are stream 1 of the first and second input, in ffmpeg's input:stream
        // form.
        assertTrue(filter, filter.contains("[0:1]volume=0.5[a1]; [1:1]volume=0.25[a2]"));
        assertEquals(100, awaitJob(60000));
        File out = file("VEditor/side.mp4");
        // 480 is 160 plus 320, the widths added, and 240 is the taller height.
        assertEquals("480", probe(out, "stream=width"));
        assertEquals("240", probe(out, "stream=height"));
        // Only one audio stream: both clips' sound ends up in a single stream.
        assertEquals("audio", run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", out.getPath()).trim());
    }

    @Test
    public void endToEndRefusesASixthClipWithoutCountingIt() throws Exception {
        MergeActivity merge = join(clip("1.mp4", 320, 240, 1), "End to End Joining");
        for (int i = 2; i <= 6; i++) {
            merge.findViewById(R.id.pick).performClick();
            // Clips 2 to 5 fill the list. The sixth, a larger 3 s 640x480 clip, must leave no
            // trace: five inputs, size 320x240 and 5 × 1 s of duration.
            answer(merge, i < 6 ? clip(i + ".mp4", 320, 240, 1) : clip("big.mp4", 640, 480, 3));
        }
        merge.findViewById(R.id.saveReverse).performClick();
        submitName("five");
        // The started intent is read rather than followed, so no job runs.
        Intent sent = shadowOf(app()).getNextStartedActivity();
        List<String> command = Arrays.asList(sent.getStringArrayExtra("command"));
        assertEquals(5, inputs(command).size());
        assertEquals("320x240", command.get(command.indexOf("-s") + 1));
        assertEquals(5, sent.getIntExtra("duration", 0));
    }

    @Test
    public void sideBySideAfterADeleteJoinsTheClipsLeftAndPicked() throws Exception {
        SideBySideActivity side = sideBySide(clip("left.mp4", 160, 120, 1), clip("right.mp4", 320, 240, 2));
        // Removing the first clip leaves one, so saving must be refused with a toast and no new
        // screen.
        delete(side, 0);
        side.findViewById(R.id.saveReverse).performClick();
        submitName("one");
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertEquals("Please upload second video", ShadowToast.getTextOfLatestToast());
        side.findViewById(R.id.addvideo).performClick();
        answer(side, clip("other.mp4", 320, 240, 1));
        side.findViewById(R.id.saveReverse).performClick();
        submitName("two");
        ProgressBarActivity progress = follow(side, 2000);
        List<String> command = Arrays.asList(progress.getIntent().getStringArrayExtra("command"));
        // The remaining clip comes first and the newly picked one second.
        assertEquals(Arrays.asList(file("right.mp4").getPath(), file("other.mp4").getPath()), inputs(command));
        // The duration is the longer clip's 2 s, not the 3 s sum of 2 and 1.
        assertEquals(2, progress.getIntent().getIntExtra("duration", 0));
        assertEquals(100, awaitJob(60000));
        // Two 320-wide clips side by side give 640.
        assertEquals("640", probe(file("VEditor/two.mp4"), "stream=width"));
    }

    @Test
    public void sideBySideStartsEachScreenWithBothVolumesAtOne() throws Exception {
        SideBySideActivity side = sideBySide(clip("left.mp4", 160, 120, 1), clip("right.mp4", 240, 320, 1));
        RecyclerView clips = side.findViewById(R.id.recycler_view1);
        ((BubbleSeekBar) clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seekbar)).setProgress(0.3f);
        // A changed volume shows in the filter, and the untouched one stays at 1.0.
        assertTrue(sideBySideFilter(side).contains("[0:1]volume=0.3[a1]; [1:1]volume=1.0[a2]"));
        // A second screen from a fresh home must start both volumes at 1.0 again, so the earlier
        // 0.3 does not carry over.
        side = sideBySide(clip("left.mp4", 160, 120, 1), clip("square.mp4", 200, 200, 1));
        String filter = sideBySideFilter(side);
        assertTrue(filter, filter.contains("[0:1]volume=1.0[a1]; [1:1]volume=1.0[a2]"));
    }

    /** A side by side screen from a new home screen, with its first clip and a second one picked. */
    private SideBySideActivity sideBySide(Uri first, Uri second) throws Exception {
        SideBySideActivity side = join(first, "Side By Side Joining");
        side.findViewById(R.id.addvideo).performClick();
        answer(side, second);
        // Lets the list lay out its items before callers read view holders.
        advance(100);
        return side;
    }

    /** Saves a side by side screen under a name; the filter of the command it hands on. */
    private String sideBySideFilter(SideBySideActivity side) throws InterruptedException {
        side.findViewById(R.id.saveReverse).performClick();
        submitName("side");
        // Reads the started intent without following it, so no job runs.
        List<String> command = Arrays.asList(shadowOf(app()).getNextStartedActivity().getStringArrayExtra("command"));
        return command.get(command.indexOf("-filter_complex") + 1);
    }

    /** Deletes the side by side clip at a position through its options button. */
    private void delete(SideBySideActivity side, int position) throws InterruptedException {
        advance(100);
        RecyclerView clips = side.findViewById(R.id.recycler_view1);
        clips.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.buttonOptions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        advance(100);
    }

    /** From the home screen: picks the first video, taps the join card and chooses an option; the screen it opens. */
    private <T extends Activity> T join(Uri first, String option) throws Exception {
        Activity home = home(first);
        home.findViewById(R.id.addvideo_card).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list needs time to lay out before its rows can be read.
        advance(100);
        RecyclerView options = dialog.getRecyclerView();
        // Only laid-out rows are searched. The row whose title equals the option is clicked, then
        // the positive button confirms.
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (option.contentEquals(((TextView) row.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText())) row.performClick();
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return follow(home, 2000);
    }

    /** Presses a grid item's image, drags it a little past another item and lets go. */
    private void drag(RecyclerView grid, int from, int to) throws InterruptedException {
        View a = grid.getLayoutManager().findViewByPosition(from), b = grid.getLayoutManager().findViewByPosition(to);
        float x = a.getX() + a.getWidth() / 2f, y = a.getY() + a.getHeight() / 2f;
        // Moving 125% of the gap carries the item past the target's centre; a gap of -200 px
        // becomes a move of -250.
        float dx = (b.getX() - a.getX()) * 1.25f, dy = (b.getY() - a.getY()) * 1.25f;
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves 20 ms apart give a gradual drag instead of one jump.
        for (int i = 1; i <= 10; i++) {
            advance(20);
            touch(grid, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(grid, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        // Leaves time for the drop and the reorder to settle.
        advance(500);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event carries the same down time, marking them as one gesture, and each is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<String> inputs(List<String> command) {
        List<String> inputs = new ArrayList<>();
        // Collects the value after each -i in command order, so every -i must be followed by a
        // value.
        for (int i = 0; i < command.size(); i++) if (command.get(i).equals("-i")) inputs.add(command.get(i + 1));
        return inputs;
    }

    /**
     * Names are relative to external storage, for example VEditor/joined.mp4, the same root the
     * outputs and pathOf use.
     */
    static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }
}
