package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoSliceSeekBarH extends View {
    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
