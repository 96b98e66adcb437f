// Stand-in for com.vincent:videocompressor (not served): compressVideoLow hands the clip to the host's ffmpeg on a
// background thread: half the width and height, H.264 at CRF 28, AAC 64k. Callbacks arrive on the main Looper.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoCompress {
    public interface CompressListener {
        void onStart();
        void onSuccess();
        void onFail();
        /** percent is 0..100. */
        void onProgress(float percent);
    }

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private VideoCompress() {}

    /**
     * Returns nothing here, whereas the library returns the task it starts, so callers cannot keep
     * or cancel the work.
     */
    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            boolean ok = false;
            try {
                String ffmpeg = new File("/usr/bin/ffmpeg").exists() ? "/usr/bin/ffmpeg" : "ffmpeg";
                Process p = new ProcessBuilder(ffmpeg, "-y", "-nostdin", "-i", srcPath,
                        "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2", "-c:v", "libx264", "-preset", "veryfast",
                        "-crf", "28", "-pix_fmt", "yuv420p", "-c:a", "aac", "-b:a", "64k",
                        "-nostats", "-progress", "pipe:1", destPath).redirectErrorStream(true).start();
                double durationUs = 0;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        Matcher m = DURATION.matcher(line);
                        if (durationUs == 0 && m.find()) {
                            durationUs = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                    + Double.parseDouble(m.group(3))) * 1e6;
                        } else if (line.startsWith("out_time_ms=") && durationUs > 0) {
                            try {
                                float percent = (float) Math.min(100, Long.parseLong(line.substring(12).trim()) * 100 / durationUs);
                                main.post(() -> listener.onProgress(percent));
                            } catch (NumberFormatException ignored) {
                                // "N/A" before the first frame
                            }
                        }
                    }
                }
                ok = p.waitFor() == 0 && new File(destPath).length() > 0;
            } catch (Exception e) {
                ok = false;
            }
            main.post(ok ? listener::onSuccess : listener::onFail);
        }, "VideoCompress").start();
    }
}
