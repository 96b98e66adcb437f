package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class DurationUtils {

    /**
     * Returns the video's length in whole seconds: 12345 ms gives 12.
     */
    public static int getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, uri);
        int millis = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            // release() declares IOException; a failure there is only printed, and the duration is
            // still returned.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Integer division drops the part second: 12999 ms also gives 12.
        return millis / 1000;
    }

    /**
     * Returns the file path of a file uri, or the media store's DATA column for a content uri.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri holds the path itself, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }
}
