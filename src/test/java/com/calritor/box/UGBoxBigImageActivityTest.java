/*
 * Robolectric tests for UGBoxBigImageActivity: each starts it with a list of image urls and a
 * start page, then checks the row of indicator dots under the pager. open builds the launch
 * intent. assertEnabledDot checks that only the dot for the current page is enabled.
 */
package com.calritor.box;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calriro.R;
import com.calritor.box.activity.UGBoxBigImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UGBoxBigImageActivityTest {
    private static final String IMG = "drawable://" + R.drawable.ux_game_icon;

    /**
     * The urls go in as a String array under imgUrls and the start page under pos. setup() drives
     * the activity through create, start and resume, so its views exist when the test reads them.
     */
    private UGBoxBigImageActivity open(int pos, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGBoxBigImageActivity.class)
                .putExtra("imgUrls", urls).putExtra("pos", pos);
        return Robolectric.buildActivity(UGBoxBigImageActivity.class, intent).setup().get();
    }

    /**
     * Passes only when the dot at index current is enabled and every other dot is disabled. For
     * example, with 3 dots and current 2 it expects false, false, true.
     */
    private static void assertEnabledDot(ViewGroup dots, int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == current, dots.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void dotsFollowThePages() {
        UGBoxBigImageActivity activity = open(1, IMG, IMG, IMG);
        ViewGroup dots = activity.findViewById(R.id.point_group);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        assertEnabledDot(dots, 1);

        pager.setCurrentItem(2);
        // Idling the main looper lets the pager's page-change handling run before the dots are
        // read again.
        ShadowLooper.idleMainLooper();
        assertEnabledDot(dots, 2);
    }

    @Test
    public void singleImageHidesTheDots() {
        UGBoxBigImageActivity activity = open(0, IMG);
        // With a single url the dot group is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.point_group).getVisibility());
    }
}
