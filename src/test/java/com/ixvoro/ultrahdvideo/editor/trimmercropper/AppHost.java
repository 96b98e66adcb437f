package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ProgressBarActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Services.FfmpegService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import host.MediaStoreProvider;

/**
 * The host side of the tests: the launcher, the activity stack and the service as Android would
 * run them, the MediaStore stand-in, test clips made with ffmpeg, screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FfprobeRetriever.class)
public abstract class AppHost {
    protected ServiceController<FfmpegService> service;

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as a launcher does and follows it to the activity it hands on to. */
    protected Activity launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = start(launcher);
        return follow(splash, 5000);
    }

    /**
     * Creates, starts and resumes the activity an intent names. For ProgressBarActivity it also
     * runs FfmpegService as Android would: created, bound and given the started intent.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (type == ProgressBarActivity.class) {
            service = Robolectric.buildService(FfmpegService.class).create();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), FfmpegService.class), service.get().onBind(intent));
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        if (type == ProgressBarActivity.class) {
            service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
        }
        return activity;
    }

    /** Waits up to timeoutMs for the next activity that `from` starts, and starts it. */
    protected <T extends Activity> T follow(Activity from, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        if (next == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        return start(next);
    }

    /** Lets the main looper run what background threads posted, for about ms milliseconds. */
    protected void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the running job to end; returns its last progress: 100 done, -1 failed. */
    protected int awaitJob(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Integer progress;
        do {
            idle(100);
            progress = service.get().getProgress().getValue();
        } while ((progress == null || (progress != 100 && progress != -1)) && System.currentTimeMillis() < end);
        return progress == null ? 0 : progress;
    }

    /** A test clip made with ffmpeg's lavfi sources (with a sine audio track) in external storage; its MediaStore uri. */
    protected Uri clip(String name, int width, int height, double seconds) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        return mediaUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file);
    }

    /** The stand-in MediaStore's uri of a file in a collection. */
    protected Uri mediaUri(Uri collection, File file) {
        try (Cursor c = app().getContentResolver().query(collection, new String[]{"_id"}, "_data = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(collection, c.getString(0));
        }
    }

    /** ffprobe's value of one entry (e.g. "format=duration", "stream=width") of a file's first video stream or format. */
    protected static String probe(File file, String entry) {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getPath()).trim().split("\n")[0].trim();
    }

    /** Runs a command line to its end and returns what it printed. */
    static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(Arrays.toString(command), e);
        }
    }

    /** Answers the save dialog now in front: types the name into its field and presses its positive button. */
    protected void submitName(String name) throws InterruptedException {
        idle(0);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** The first view of a type in a view tree, or null. */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the activity's window into target/<name> and returns the file. */
    protected File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    /** Answers the picker the activity last started for a result as the user would: RESULT_OK with a uri. */
    protected Intent answerPicker(Activity activity, Uri data) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(data));
        return picker;
    }

    /** Answers the activity's last permission request as the system's dialog does: all it asked for granted, or all refused. */
    protected void answerPermissions(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }
}
