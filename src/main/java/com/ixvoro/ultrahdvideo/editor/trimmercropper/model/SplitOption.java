package com.ixvoro.ultrahdvideo.editor.trimmercropper.model;

/**
 * One entry of the split options list: a name and an image resource.
 */
public class SplitOption {

    private String name;
    /**
     * An Android resource id for the option's image.
     */
    private int imageResource;

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }
}
