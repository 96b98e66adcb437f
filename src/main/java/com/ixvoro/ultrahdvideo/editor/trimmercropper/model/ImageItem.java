package com.ixvoro.ultrahdvideo.editor.trimmercropper.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One clip of the side by side screen: its uri, its thumbnail and its volume.
 */
public class ImageItem {

    /**
     * Null until setUri is called.
     */
    private Uri uri;
    private Bitmap thumbnail;
    private float volume;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Sets the thumbnail that getThumbnail returns; the two names differ.
     */
    public void setBitmap(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
