/*
 * A plain holder set field by field; nothing here checks that uri, thumbnail and path describe the
 * same clip.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.model;

import android.graphics.Bitmap;

/**
 * One clip of the merge list: its uri, thumbnail and file path.
 */
public class VideoItem {

    private String uri;
    private Bitmap thumbnail;
    private String path;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * The bitmap reference is stored as given, so it is shared with the caller.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
