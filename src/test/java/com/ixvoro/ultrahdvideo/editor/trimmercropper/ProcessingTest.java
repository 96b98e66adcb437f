/*
 * Each test drives an editing screen, or starts the progress screen directly with a hand-built
 * ffmpeg command from job(), then waits for the job's result code and checks the output on disk
 * with ffprobe or an ffmpeg PSNR run. Once a job has finished or failed, the tests press buttons
 * on the progress screen and check the next started activity, the deleted file or the stopped
 * service. Outputs are expected under VEditor in external storage. The players of the trim and
 * viewer screens must be released once their activity goes through the pause, stop and destroy
 * calls of destroy().
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ProgressBarActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ReverseActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.SpeedActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.TrimActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoPickerActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoViewActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Services.FfmpegService;
import com.xw.repo.BubbleSeekBar;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The jobs that end on the progress screen: trim, speed, reverse, and the failure and cancel paths. */
public class ProcessingTest extends AppHost {

    @Test
    public void trimWritesTheSelectedRange() throws Exception {
        // The checks below rely on this clip being 160 x 120 and 3 s long: the frame width, the 2
        // s cut and the loop bound all follow from it.
        Uri video = clip("in.mp4", 160, 120, 3);
        TrimActivity trim = start(new Intent(app(), TrimActivity.class).putExtra("uri", video.toString()));
        RangeSeekBar<Integer> bar = trim.findViewById(R.id.seekbar);
        // Selecting 1 to 3 keeps 3 - 1 = 2 s, the duration checked within 0.2 s below.
        bar.setSelectedMinValue(1);
        bar.setSelectedMaxValue(3);
        trim.findViewById(R.id.saveTrim).performClick();
        submitName("cut");
        ProgressBarActivity progress = follow(trim, 2000);
        // Across these tests 100 is expected for a finished job and -1 for a failed or cancelled
        // one.
        assertEquals(100, awaitJob(30000));
        // Unlike the speed and reverse outputs, the trim output is expected with 001 after the
        // typed name, so cut becomes cut001.mp4.
        File out = new File(android.os.Environment.getExternalStorageDirectory(), "VEditor/cut001.mp4");
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.cardview).getVisibility());
        // The done card: the output's frame, name, size and duration; share and view open
        assertEquals(160, ((BitmapDrawable) ((ImageView) progress.findViewById(R.id.pic_image)).getDrawable()).getBitmap().getWidth());
        assertEquals("cut001", text(progress, R.id.detail));
        // The text is width x height, a tab and mm:ss, and both 00:01 and 00:02 are accepted for
        // the 2 s cut; the actual text is the failure message.
        assertTrue(text(progress, R.id.name), text(progress, R.id.name).matches("160 x 120\t00:0[12]"));
        progress.findViewById(R.id.share).performClick();
        // Share goes through a chooser rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());
        progress.findViewById(R.id.pic_image).performClick();
        VideoViewActivity view = follow(progress, 2000);
        // The viewer gets a content URI under the authority made of the package name plus
        // .provider, not a file path.
        assertTrue(view.getIntent().getStringExtra("uri").startsWith("content://" + app().getPackageName() + ".provider/"));
        // Rotated or destroyed by the system rather than left with back: the player goes with the screen
        assertGoesWithItsScreen(view, R.id.videoviewActivity);
    }

    @Test
    public void trimPreviewLoopsInTheRangeAndGoesWithTheScreen() throws Exception {
        Uri video = clip("in.mp4", 160, 120, 3);
        TrimActivity trim = start(new Intent(app(), TrimActivity.class).putExtra("uri", video.toString()));
        ((RangeSeekBar<Integer>) trim.findViewById(R.id.seekbar)).setSelectedMaxValue(1);
        Player player = ((PlayerView) trim.findViewById(R.id.simpleExoPlayerTrim)).getPlayer();
        player.setPlayWhenReady(true);
        // Four seconds of play through a 1 s range wraps several times. Without the loop the
        // player would be at or near 3000 ms, the clip's end, so the bound of 2000 ms allows the 1
        // s range plus slack.
        advance(4000);
        // Past the selected end, playback goes back to the start each time instead of running on to the clip's end
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() < 2000);
        assertGoesWithItsScreen(trim, R.id.simpleExoPlayerTrim);
    }

    /** Destroys the screen as a rotation does; its player, prepared until then, is released with it. */
    private static void assertGoesWithItsScreen(Activity screen, int playerView) {
        Player player = ((PlayerView) screen.findViewById(playerView)).getPlayer();
        // The player has to be prepared first, or the IDLE check after destroy would prove
        // nothing.
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE);
        destroy(screen);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    /** Pauses, stops and destroys an activity as Android does when it goes. */
    private static void destroy(Activity screen) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // The calls follow the lifecycle's order, so each callback runs from the state the one
        // before left.
        host.callActivityOnPause(screen);
        host.callActivityOnStop(screen);
        host.callActivityOnDestroy(screen);
    }

    @Test
    public void speedDividesTheDurationThenDeleteGoesHome() throws Exception {
        // A 1 s clip, so the 0.25x output should last 1 / 0.25 = 4 s.
        Uri video = clip("in.mp4", 160, 120, 1);
        SpeedActivity speed = start(new Intent(app(), SpeedActivity.class).putExtra("uri", video.toString()));
        ((BubbleSeekBar) speed.findViewById(R.id.seekbar)).setProgress(0); // the first section: 0.25x
        // The speed screen's save button carries the id saveReverse.
        speed.findViewById(R.id.saveReverse).performClick();
        submitName("slow");
        ProgressBarActivity progress = follow(speed, 2000);
        assertEquals(100, awaitJob(30000));
        File out = output("slow.mp4");
        assertEquals(4.0, Double.parseDouble(probe(out, "format=duration")), 0.15);
        // The audio stream's own duration is checked too, so the sound must be slowed as well as
        // the picture.
        assertEquals(4.0, Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", out.getPath()).trim()), 0.15);
        progress.findViewById(R.id.deleteProgressBar).performClick();
        // Delete asks first; the file and screen go only after the positive button.
        confirm();
        assertFalse(out.exists());
        assertEquals(VideoPickerActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reverseWithoutAudioReversal() throws Exception {
        // Without audio reversal the output must still carry an audio stream, which reverse()
        // checks.
        File out = reverse(clip("in.mp4", 160, 120, 2), false, "back");
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertReversed(out, new File(Environment.getExternalStorageDirectory(), "in.mp4"));
    }

    @Test
    public void reverseWithAudioReversalCompressesLargeClips() throws Exception {
        File out = reverse(clip("big.mp4", 720, 720, 1), true, "small");
        // The 720 x 720 input comes out at half width, 720 / 2 = 360.
        assertEquals("360", probe(out, "stream=width"));
        assertEquals(1.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertReversed(out, new File(Environment.getExternalStorageDirectory(), "big.mp4"));
    }

    @Test
    public void refusedCommandShowsTheFailureCard() throws Exception {
        // No input named missing.mp4 exists, so ffmpeg stops with an error and the job is expected
        // to end with -1.
        String out = output("never.mp4").getPath();
        ProgressBarActivity progress = start(job(new String[]{"ffmpeg", "-i", "missing.mp4", out}, out));
        assertEquals(-1, awaitJob(30000));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.cardview).getVisibility());
        assertEquals("Video processing failed. Please try again.", text(progress, R.id.detail));
        assertEquals(View.GONE, progress.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void cancelStopsTheProcessAndRemovesTheOutput() throws Exception {
        clip("in.mp4", 160, 120, 3);
        File out = output("slow.mp4");
        // ffmpeg does not create missing folders, and no editing screen runs first to make
        // VEditor.
        out.getParentFile().mkdirs();
        String in = new File(Environment.getExternalStorageDirectory(), "in.mp4").getPath();
        // -re reads the input at its own pace, so the job runs for about 3 s
        ProgressBarActivity progress = start(job(new String[]{"ffmpeg", "-re", "-i", in, out.getPath()}, out.getPath()));
        // Polls in 20 ms steps for up to 10 s until the service reports progress above 0.
        for (long end = System.currentTimeMillis() + 10000; running() == 0 && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        // ffmpeg's time= against the 3 s duration moves the progress while the job runs
        assertTrue(running() > 0 && running() < 100);
        // The output has to exist before cancelling, or the later check would not show that cancel
        // removed it.
        assertTrue(out.exists());
        progress.findViewById(R.id.cancelProgress).performClick();
        confirm();
        assertFalse(out.exists());
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("clear", home.getStringExtra("status"));
        assertEquals(FfmpegService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The finished activity is destroyed and lets go of its connection; then Android destroys the stopped service
        destroy(progress);
        // Exactly one connection, the destroyed activity's, has been unbound.
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
        service.destroy();
        // Once the service is destroyed, the job is expected to report -1 within 2 s and the
        // partial output to stay deleted.
        assertEquals(-1, awaitJob(2000));
        assertFalse(out.exists());
    }

    private int running() {
        // Reads the service's progress value directly instead of through the progress screen's
        // views.
        return service.get().getProgress().getValue();
    }

    private File reverse(Uri video, boolean audio, String name) throws Exception {
        // Drives the reverse screen with the audio box set as given and saves under name, then
        // waits up to 60 s each for the progress screen and the job. In both modes the output must
        // have an audio stream, whose type is the only CSV field printed.
        ReverseActivity reverse = start(new Intent(app(), ReverseActivity.class).putExtra("uri", video.toString()));
        ((CheckBox) reverse.findViewById(R.id.checkBoxAudioCheck)).setChecked(audio);
        reverse.findViewById(R.id.saveReverse).performClick();
        submitName(name);
        follow(reverse, 60000);
        assertEquals(100, awaitJob(60000));
        File out = output(name + ".mp4");
        assertEquals("audio", run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", out.getPath()).trim());
        return out;
    }

    /** The output's frames match the input's in reverse order (PSNR at a common small size). */
    private static void assertReversed(File out, File in) {
        // Both inputs are scaled to 160 x 120 so the frames compare at one size, and the input is
        // reversed so the output's first frame meets the input's last. -f null writes nothing, and
        // only the log is read.
        String log = run("ffmpeg", "-i", out.getPath(), "-i", in.getPath(), "-lavfi",
                "[0:v]scale=160:120[o];[1:v]scale=160:120,reverse[r];[o][r]psnr", "-f", "null", "-");
        // min is the PSNR of the worst frame pair, so every pair must pass 30 dB; the whole log is
        // the failure message.
        Matcher psnr = Pattern.compile("PSNR .*min:([\\d.]+)").matcher(log);
        assertTrue(log, psnr.find() && Double.parseDouble(psnr.group(1)) > 30);
    }

    private Intent job(String[] command, String destination) {
        // Type nonsticker with a 3 s duration, the length of the clip the cancel test runs; the
        // existing comment there ties progress to this duration.
        return new Intent(app(), ProgressBarActivity.class).putExtra("type", "nonsticker").putExtra("duration", 3)
                .putExtra("command", command).putExtra("destination", destination);
    }

    private static File output(String name) {
        return new File(Environment.getExternalStorageDirectory(), "VEditor/" + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the MaterialDialog now in front. */
    private void confirm() throws InterruptedException {
        // Idling first lets the dialog open; idling after lets the click's work run before the
        // caller checks.
        idle(0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(0);
    }
}
