/*
 * Runs one of three kinds of job: a sticker overlay built from a list of StickerInfo, a speed
 * change built from a factor, or a ready-made command from the "command" extra. onStartCommand
 * works out the command and the expected output length, sets progress to 0, and runs execute on a
 * new thread. execute reads ffmpeg's merged output line by line and posts progress to LiveData,
 * which a bound activity observes through LocalBinder. The running Process is shared with
 * onDestroy under the service's lock, so destroying the service ends ffmpeg.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.DurationUtils;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.StickerInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one ffmpeg command line as a process and publishes its progress: 0..99 while running
 * (ffmpeg's "time=" against the "duration" extra, in seconds), 100 on success, -1 on failure.
 */
public class FfmpegService extends Service {

    /** What the service reports to; ProgressBarActivity observes getProgress() itself. */
    public interface ProcessingListener {
    }

    /**
     * Returned by onBind; clients in the same process call getService to reach getProgress.
     */
    public class LocalBinder extends Binder {
        public FfmpegService getService() {
            return FfmpegService.this;
        }
    }

    /**
     * Matches status text such as "time=00:01:05.40": hours, minutes, and seconds with an optional
     * fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");
    private final IBinder binder = new LocalBinder();
    /**
     * Main-thread code uses setValue, and the worker thread uses postValue.
     */
    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private ProcessingListener activity;
    /**
     * Written by the worker thread and read by onDestroy, both under this object's lock.
     */
    private Process process;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setActivity(ProcessingListener activity) {
        this.activity = activity;
    }

    public LiveData<Integer> getProgress() {
        return progress;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type = intent.getStringExtra("type");
        final String[] command;
        final double duration;
        // Sticker jobs take the video, the output and the duration from the first sticker, so the
        // list must hold at least one.
        if ("stickers".equals(type)) {
            ArrayList<StickerInfo> stickers = (ArrayList<StickerInfo>) intent.getSerializableExtra("allStickers");
            command = stickersCommand(stickers);
            // The output folder is created before ffmpeg runs.
            new File(stickers.get(0).getDestinationPath()).getParentFile().mkdirs();
            duration = DurationUtils.getDuration(this, Uri.fromFile(new File(stickers.get(0).getVideoPath())));
        } else if ("speed".equals(type)) {
            // Speed 2 gives setpts=0.5*PTS and atempo=2.0. Speed 0.25 gives setpts=4.0*PTS and
            // atempo=0.5,atempo=0.5, so each atempo step stays at 0.5 or above.
            float speed = intent.getFloatExtra("speed", 1.0f);
            command = new String[]{"ffmpeg", "-y", "-i", intent.getStringExtra("path"),
                    "-filter_complex", "[0:v]setpts=" + (1 / speed) + "*PTS[v];[0:a]" + (speed < 0.5 ? "atempo=0.5,atempo=" + speed * 2 : "atempo=" + speed) + "[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", intent.getStringExtra("destination")};
            // The output is 1/speed as long, e.g. a 60 s input at speed 2 gives 30 s, and progress
            // is measured against that.
            duration = Double.parseDouble(intent.getStringExtra("duration")) / speed;
        } else {
            command = intent.getStringArrayExtra("command");
            // Here "duration" must be a decimal string of seconds; parseDouble throws on null or
            // on text that is not a number.
            duration = Double.parseDouble(intent.getStringExtra("duration"));
        }
        progress.setValue(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(command, duration);
            }
        }).start();
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /** One command: each sticker's PNG scaled to its size and overlaid at its place, in turn. */
    private String[] stickersCommand(List<StickerInfo> stickers) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-y");
        command.add("-i");
        command.add(stickers.get(0).getVideoPath());
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        for (int i = 0; i < stickers.size(); i++) {
            StickerInfo sticker = stickers.get(i);
            command.add("-i");
            command.add(sticker.getPngPath());
            // With two stickers the filter reads
            // [1:v]scale=W0:H0[s0];[0:v][s0]overlay=X0:Y0[v0];[2:v]scale=W1:H1[s1];[v0][s1]overlay=X1:Y1[v1];,
            // each overlay drawing onto the previous result.
            filter.append("[").append(i + 1).append(":v]scale=").append(Math.round(sticker.getWidth())).append(":")
                    .append(Math.round(sticker.getHeight())).append("[s").append(i).append("];[").append(last)
                    .append("][s").append(i).append("]overlay=").append(sticker.getX()).append(":").append(sticker.getY())
                    .append("[v").append(i).append("];");
            last = "v" + i;
        }
        command.add("-filter_complex");
        // Drops the trailing ";", which the last sticker left behind.
        command.add(filter.substring(0, filter.length() - 1));
        command.add("-map");
        command.add("[" + last + "]");
        command.add("-map");
        // The "?" makes the audio map optional, so a video without sound is still accepted.
        command.add("0:a?");
        command.add(stickers.get(0).getDestinationPath());
        return command.toArray(new String[0]);
    }

    private void execute(String[] command, double duration) {
        boolean success = false;
        try {
            // Errors are merged into the output stream, where ffmpeg writes its status lines, so
            // one reader sees them all.
            Process running = new ProcessBuilder(command).redirectErrorStream(true).start();
            synchronized (this) {
                process = running;
            }
            // Stdin is closed, so ffmpeg reads nothing from it.
            running.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.d("ffmpeg", line);
                Matcher time = TIME.matcher(line);
                // Progress needs a positive duration; with 0 the run still posts 100 or -1 at the
                // end.
                if (time.find() && duration > 0) {
                    // Example: time=00:01:05.40 with duration 130 gives 65.4 s and a progress of
                    // 50. The cap of 99 leaves 100 for a clean exit only.
                    double seconds = Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                            + Double.parseDouble(time.group(3));
                    progress.postValue((int) Math.min(99, seconds * 100 / duration));
                }
            }
            // Success means an exit code of 0.
            success = running.waitFor() == 0;
        } catch (Exception e) {
            Log.e("ffmpeg", "failed to run", e);
        }
        // Posted after every run, including one that threw.
        progress.postValue(success ? 100 : -1);
    }

    @Override
    public synchronized void onDestroy() {
        if (process != null) {
            process.destroy();
        }
        super.onDestroy();
    }
}
