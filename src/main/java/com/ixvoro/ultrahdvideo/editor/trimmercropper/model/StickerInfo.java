package com.ixvoro.ultrahdvideo.editor.trimmercropper.model;

import java.io.Serializable;

/**
 * One saved sticker image and where it goes on the video: the top-left offset and the size, in
 * video pixels. It travels to the progress screen inside a Serializable list extra.
 */
public class StickerInfo implements Serializable {

    /**
     * Only Strings and primitives, so default serialization carries every field inside the list
     * extra.
     */
    private String pngPath;
    private int x;
    private int y;
    private String videoPath;
    private String destinationPath;
    private float width;
    private float height;

    /**
     * Arguments run path, offset, source video, destination, size; x and y are whole pixels, width
     * and height may be fractional.
     */
    public StickerInfo(String pngPath, int x, int y, String videoPath, String destinationPath, float width, float height) {
        this.pngPath = pngPath;
        this.x = x;
        this.y = y;
        this.videoPath = videoPath;
        this.destinationPath = destinationPath;
        this.width = width;
        this.height = height;
    }

    public String getPngPath() {
        return pngPath;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
