package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.TypedValue;

public class BitmapUtils {

    /**
     * Rounds to the nearest pixel, e.g. 24 dp at density 2.0 gives 48 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns the bitmap of a BitmapDrawable as it is; any other drawable is drawn at its intrinsic
     * size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's own bitmap, so recycling it affects the drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, as colour drawables do, and createBitmap
        // then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a frame of the video, or null when the uri cannot be read.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // With no time given, the retriever picks a representative frame, not necessarily the
            // first.
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            return frame;
        } catch (Exception e) {
            return null;
        }
    }
}
