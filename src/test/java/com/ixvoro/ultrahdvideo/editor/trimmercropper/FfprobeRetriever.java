/*
 * Makes MediaMetadataRetriever answer from the real media file when run under Robolectric. Each
 * setDataSource variant turns its input into a local file path. extractMetadata probes that path
 * for duration, size or title, and getFrameAtTime has ffmpeg write one frame to a temporary PNG,
 * which is then decoded. The path field is the only state. A setDataSource call must come before
 * any extract or frame call, because probe and ffmpeg both read that field. Missing values come
 * back as null.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Map;

/** Host part: MediaMetadataRetriever answered from the real file, with ffprobe and ffmpeg. */
@Implements(MediaMetadataRetriever.class)
public class FfprobeRetriever {
    /**
     * Local file path of the current source; null until a setDataSource call, and replaced by each
     * later one.
     */
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        path = pathOf(context, uri);
    }

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        // The uri string is used as the path unchanged, and the headers are ignored.
        path = uri;
    }

    /** The file behind a file uri, a stand-in MediaStore uri or a FileProvider uri of external storage. */
    static String pathOf(Context context, Uri uri) {
        // A file uri, or a bare path with no scheme, already names the file, so its path part is
        // returned.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        if ("media".equals(uri.getAuthority())) {
            // MediaStore uris are resolved through the content resolver's _data column, and the
            // first row is read.
            try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                return c.getString(0);
            }
        }
        // Any other uri drops its first path segment and is rooted in external storage. For
        // example, a path of /external/VEditor/new.mp4 has its second slash at index 9, leaving
        // /VEditor/new.mp4 under the external storage directory.
        String rest = uri.getPath().substring(uri.getPath().indexOf('/', 1));
        return Environment.getExternalStorageDirectory() + rest;
    }

    @Implementation
    protected String extractMetadata(int key) {
        // Only these four keys are answered; every other key yields null.
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                String seconds = probe("format=duration");
                // ffprobe reports seconds as text, which become whole milliseconds: 2.0 gives 2000
                // and 1.0236 rounds to 1024. Empty output returns null before parsing, where an
                // empty string would throw.
                return seconds.isEmpty() ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                // The probe's raw text is returned as is, or null when it is empty.
                return emptyAsNull(probe("stream=width"));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return emptyAsNull(probe("stream=height"));
            case MediaMetadataRetriever.METADATA_KEY_TITLE:
                return emptyAsNull(probe("format_tags=title"));
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        // With no time given, the frame at time 0 is taken.
        return getFrameAtTime(0, 0);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, 0);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        try {
            // A fresh temp file for each call keeps frames apart. createTempFile has already made
            // the file, so ffmpeg needs -y to overwrite it.
            File png = File.createTempFile("frame", ".png");
            // -ss before -i seeks in the input. Microseconds become seconds, so 1500000 gives 1.5,
            // and negative times clamp to 0. -frames:v 1 writes a single frame.
            AppHost.run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6), "-i", path,
                    "-frames:v", "1", png.getPath());
            // An empty PNG means ffmpeg produced no frame, so null is returned instead of decoding
            // it.
            return png.length() > 0 ? BitmapFactory.decodeFile(png.getPath()) : null;
        } catch (Exception e) {
            // Any exception from the temp file, ffmpeg or decoding yields null.
            return null;
        }
    }

    @Implementation
    protected void release() {
    }

    private static String emptyAsNull(String s) {
        return s.isEmpty() ? null : s;
    }

    /**
     * The entry takes section=key form, such as stream=width or format=duration, and is read from
     * the current path.
     */
    private String probe(String entry) {
        return AppHost.probe(new File(path), entry);
    }
}
