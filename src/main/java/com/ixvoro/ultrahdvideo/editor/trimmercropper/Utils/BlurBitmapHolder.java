package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils;

import android.graphics.Bitmap;

/**
 * Keeps the blurred frame of the current video for the editing screens' backgrounds.
 */
public class BlurBitmapHolder {

    /**
     * Created on first call without locking. Every screen sees the same bitmap until reset()
     * clears it.
     */
    private static BlurBitmapHolder instance;

    private Bitmap bitmap;

    public static BlurBitmapHolder getInstance() {
        if (instance == null) {
            instance = new BlurBitmapHolder();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void reset() {
        bitmap = null;
    }
}
