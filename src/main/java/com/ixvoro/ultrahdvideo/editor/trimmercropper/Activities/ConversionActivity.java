package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class ConversionActivity extends AppCompatActivity {
}
