package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CropVideoView extends FrameLayout {
    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
