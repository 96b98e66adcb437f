package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ProgressBarActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoPickerActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Services.FfmpegService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
    public void registerMediaStore() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each test is a fresh process with its own storage: FileProvider's static cache of roots goes too
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is only reachable by reflection, and by this exact
        // field name.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as a launcher does and follows it to the activity it hands on to. */
    protected Activity launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = start(launcher);
        // The first screen gets 5 seconds to start the next activity.
        return follow(splash, 5000);
    }

    /**
     * Creates, starts and resumes the activity an intent names. For ProgressBarActivity it also
     * runs FfmpegService as Android would: created, bound and given the started intent.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name its component; an intent without one cannot be started here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (type == ProgressBarActivity.class) {
            // The binder is registered before the activity is set up, so the bind made during
            // setup gets this service.
            service = Robolectric.buildService(FfmpegService.class).create();
            shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), FfmpegService.class), service.get().onBind(intent));
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        if (type == ProgressBarActivity.class) {
            // By now the activity has started the service; its intent is delivered to
            // onStartCommand as start id 1.
            service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
        }
        return activity;
    }

    /** Waits up to timeoutMs for the next activity that `from` starts, and starts it. */
    protected <T extends Activity> T follow(Activity from, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        // Polls every 50 ms and stops at the first started activity or when the time runs out.
        while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        // On a timeout the test fails, naming the activity that started nothing.
        if (next == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        return start(next);
    }

    /** Lets the main looper run what background threads posted, for about ms milliseconds. */
    protected void idle(long ms) throws InterruptedException {
        // The sleep comes first so that background threads get time to post before the queue is
        // run.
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
        // -y overwrites a file left by an earlier run. -shortest ends the file with the shorter
        // stream. 25 fps, H.264 and AAC.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        // Looks up the id the registered provider gives this file.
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
        // nw=1:nk=1 prints bare values without section wrappers or keys. Only the first line is
        // kept.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getPath()).trim().split("\n")[0].trim();
    }

    /** Runs a command line to its end and returns what it printed. */
    static String run(String... command) {
        try {
            // stderr is merged into the output, so ffmpeg's messages come back to the caller.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Closing stdin means a command waiting for keyboard input sees end of input instead
            // of waiting forever.
            process.getOutputStream().close();
            // Everything is read before waitFor, so a full pipe cannot stall the process. The exit
            // code is not checked.
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out;
        } catch (Exception e) {
            // Any failure becomes a test failure that names the command line.
            throw new AssertionError(Arrays.toString(command), e);
        }
    }

    /** Answers the save dialog now in front: types the name into its field and presses its positive button. */
    protected void submitName(String name) throws InterruptedException {
        // Runs posted work first, so a dialog shown from a posted action is already present.
        idle(0);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's view tree is taken as the name field.
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** The first view of a type in a view tree, or null. */
    protected static <V extends View> V find(View root, Class<V> type) {
        // Depth first: a view is checked before its children, and children in order.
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
        // The window must already be laid out; a zero width or height cannot make a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A path relative to the working directory.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    /** Grants permissions as the user does in the system's permission dialog. */
    protected void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Answers the picker or camera that the activity started for a result with the user's choice, a uri; returns its request. */
    protected Intent answer(Activity activity, Uri choice) throws InterruptedException {
        idle(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) throw new AssertionError("nothing started for a result by " + activity.getClass().getSimpleName());
        // A start for a result is also recorded as a started activity; it is drained here so that
        // a later follow does not start the picker.
        shadowOf(app()).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(choice));
        idle(0);
        return request.intent;
    }

    /** Lets ms of the device's clock pass on the main looper: frames, layout, delayed posts, players. */
    protected void advance(long ms) throws InterruptedException {
        // Runs in 10 ms steps, with 2 ms of real time between them for background threads:
        // advance(50) takes 5 steps.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Taps the item with this title in the popup menu now shown. */
    protected void tapMenuItem(String title) throws InterruptedException {
        // Gives the popup time to be shown and laid out.
        advance(50);
        ListView list = find(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicks every item with a matching title, not only the first one.
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
            }
        }
        idle(0);
    }

    /** Answers the permission dialog now shown as the user does, granting all it asks or refusing; the activity hears the result. */
    protected ShadowActivity.PermissionsRequest answerPermissions(Activity activity, boolean granted) throws InterruptedException {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The permission request is drained from both queues, so that follow never starts the
        // system's dialog.
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(app()).getNextStartedActivity();
        // The entries start as 0, which is PERMISSION_GRANTED. Granting also records the
        // permissions, so later permission checks agree with the answer.
        int[] results = new int[asked.requestedPermissions.length];
        if (granted) grant(asked.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Delivered with the tag and extras of a permission result, so the activity hears it as
        // the answer to its request.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle(0);
        return asked;
    }

    /** The home screen, with the permissions it asks for granted and a video chosen in the system's picker. */
    protected VideoPickerActivity home(Uri video) throws Exception {
        // Granted before the start, so the home screen never has to ask.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        VideoPickerActivity home = start(new Intent(app(), VideoPickerActivity.class));
        home.findViewById(R.id.captureNewVideo).performClick();
        // The picker must have been asked for the external video collection.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, answer(home, video).getData());
        return home;
    }
}
