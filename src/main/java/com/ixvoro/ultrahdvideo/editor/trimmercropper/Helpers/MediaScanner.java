package com.ixvoro.ultrahdvideo.editor.trimmercropper.Helpers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

/**
 * Asks the media scanner to index the files of the VEditor folder, which must exist.
 */
public class MediaScanner {

    public void scan(Context context) {
        // listFiles returns null when the folder is missing or unreadable, hence the need for it
        // to exist.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/VEditor").listFiles();
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        // Top-level files only, with no mime types and no completion callback.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
