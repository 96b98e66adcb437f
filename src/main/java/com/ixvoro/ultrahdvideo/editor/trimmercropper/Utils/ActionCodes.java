package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils;

/**
 * Home screen actions. Each one is also the permission request code that resumes it, so they
 * differ from each other, from 0 (no action) and from 800, and stay below 65536.
 */
public class ActionCodes {

    /**
     * Request codes must fit in 16 bits, which 1 to 11 do. A new action takes 12.
     */
    public static final int TRIM_VIDEO = 1;
    public static final int ADD_AUDIO = 2;
    public static final int CROP_VIDEO = 3;
    public static final int JOIN_VIDEO = 4;
    public static final int SPEED_VIDEO = 5;
    public static final int ADD_STICKERS = 6;
    public static final int CONVERT_VIDEO = 7;
    public static final int OPEN_GALLERY = 8;
    public static final int PICK_VIDEO = 9;
    public static final int CAPTURE_VIDEO = 10;
    public static final int REVERSE_VIDEO = 11;
}
