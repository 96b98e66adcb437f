/*
 * A mutable holder filled field by field through setters. uri and path are kept as plain strings,
 * not as Uri or File objects.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.model;

/**
 * One video of the gallery screen.
 */
public class MediaItem {

    /**
     * selected starts false until setSelected changes it.
     */
    private boolean selected;
    private String uri;
    private String title;
    private String path;
    private String name;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
