/*
 * Supplies one IntroPage fragment to a ViewPager for each entry of PAGE_COLORS. Each fragment gets
 * its position in its arguments and fills itself with that entry's colour as a plain ImageView.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The home screen's intro pages, each a placeholder image in its own colour.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this array, so adding a colour adds a page.
     */
    private static final int[] PAGE_COLORS = {0xFF5DBCD2, 0xFFE57373, 0xFF81C784};

    public IntroPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Passed as an argument rather than through a constructor so the value survives when the
        // fragment is recreated.
        args.putInt("page", position);
        IntroPage page = new IntroPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return PAGE_COLORS.length;
    }

    public static class IntroPage extends Fragment {

        /**
         * The empty public constructor is the one the system uses to recreate the fragment.
         */
        public IntroPage() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getContext());
            // The "page" argument indexes PAGE_COLORS, so it must be below the array's length.
            image.setImageDrawable(new ColorDrawable(PAGE_COLORS[getArguments().getInt("page")]));
            return image;
        }
    }
}
