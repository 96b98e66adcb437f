package com.ixvoro.ultrahdvideo.editor.trimmercropper.model;

/**
 * Shared volumes of the two side by side clips. The sliders write them and the export reads them;
 * each side by side screen sets both to 1.0, and each stays so until its slider moves.
 */
public class TrimSettings {

    private static TrimSettings instance;

    private float firstVolume = 1.0f;
    private float secondVolume = 1.0f;

    /**
     * Created on first use; this one instance holds both volumes for the whole process.
     */
    public static TrimSettings getInstance() {
        if (instance == null) {
            instance = new TrimSettings();
        }
        return instance;
    }

    /**
     * The left slider's value becomes the first clip's volume, and the right slider's value
     * becomes the second's.
     */
    public void setLeftProgress(float progress) {
        firstVolume = progress;
    }

    public void setRightProgress(float progress) {
        secondVolume = progress;
    }

    public float getFirstVolume() {
        return firstVolume;
    }

    public float getSecondVolume() {
        return secondVolume;
    }
}
