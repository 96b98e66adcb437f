package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ProgressBarActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.TrimActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;

import java.io.File;

/** The jobs that end on the progress screen: trim, speed, reverse, and the failure and cancel paths. */
public class ProcessingTest extends AppHost {

    @Test
    public void trimWritesTheSelectedRange() throws Exception {
        Uri video = clip("in.mp4", 160, 120, 3);
        TrimActivity trim = start(new Intent(app(), TrimActivity.class).putExtra("uri", video.toString()));
        RangeSeekBar<Integer> bar = trim.findViewById(R.id.seekbar);
        bar.setSelectedMinValue(1);
        bar.setSelectedMaxValue(3);
        trim.findViewById(R.id.saveTrim).performClick();
        submitName("cut");
        ProgressBarActivity progress = follow(trim, 2000);
        assertEquals(100, awaitJob(30000));
        File out = new File(android.os.Environment.getExternalStorageDirectory(), "VEditor/cut001.mp4");
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.cardview).getVisibility());
    }
}
