package com.ixvoro.ultrahdvideo.editor.trimmercropper.Helpers;

/**
 * Carries no state; the side by side export only constructs it.
 */
public class ProcessSettings {
}
