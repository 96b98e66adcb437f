/*
 * Launches the app and expects the home screen in front. It then checks that each of the nine
 * cards is shown, clickable and labelled, that the pager has more than one page and that the
 * player view is present, and finally saves a screenshot whose path is printed.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoPickerActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters.AutoScrollViewPager;

import org.junit.Test;

/** The start: the launcher's activity, the splash waited out, then the home screen. Also the README's start example. */
public class StartTest extends AppHost {

    @Test
    public void launcherOpensHomeScreenWithItsCards() throws Exception {
        Activity home = launch();
        System.out.println("In front: " + home.getClass().getName());
        assertEquals(VideoPickerActivity.class, home.getClass());
        int[] cards = {R.id.trimvideo_card, R.id.cropvideo_card, R.id.addaudio_card, R.id.speed_card,
                R.id.stickers_card, R.id.convert_card, R.id.gallery_card, R.id.addvideo_card, R.id.reverse_card};
        for (int id : cards) {
            LinearLayout card = home.findViewById(id);
            assertNotNull(card);
            assertTrue(card.isShown());
            assertTrue(card.hasOnClickListeners());
            // labelOf gives an empty string for a card without a TextView child, so such a card
            // fails here.
            assertTrue(labelOf(card).length() > 0);
        }
        // More than one page is required, so the pager has something to scroll to.
        assertTrue(((AutoScrollViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount() > 1);
        assertNotNull((PlayerView) home.findViewById(R.id.exoPlayerView));
        System.out.println("Screen: " + screenshot(home, "start.png"));
    }

    private static String labelOf(LinearLayout card) {
        // Only direct children are searched, and the first TextView wins.
        for (int i = 0; i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            if (child instanceof TextView) return ((TextView) child).getText().toString();
        }
        return "";
    }
}
