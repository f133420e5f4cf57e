package com.zalrara.netphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlideActivityTest {

    private SlideActivity activity;

    @After
    public void reset() {
        SlideActivity.canSlide = true;
    }

    private void open(boolean course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideActivity.class)
                .putExtra("isCourse", course);
        activity = Robolectric.buildActivity(SlideActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Flings across the guide from fromX to toX and lets the step's delayed messages arrive. */
    private void fling(float fromX, float toX) {
        View layout = activity.findViewById(R.id.viewpage_relayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The one point drawn selected, 1 to 3, or 0. */
    private int selectedPoint() {
        int[] ids = {R.id.point_one, R.id.point_two, R.id.point_three};
        int selected = 0;
        for (int i = 0; i < ids.length; i++) {
            ImageView point = (ImageView) activity.findViewById(ids[i]);
            selected += shadowOf(point.getDrawable()).getCreatedFromResId() == R.drawable.viewpage_point_select ? i + 1 : 0;
        }
        return selected;
    }

    @Test
    public void flingsMoveThroughScenesBothWaysOnlyWhileCanSlide() {
        open(false);
        TextView tip = (TextView) activity.findViewById(R.id.viewpage_one_tv);
        SlideActivity.canSlide = false;
        fling(600, 100);
        assertEquals(0, activity.position);
        SlideActivity.canSlide = true;

        fling(600, 100);
        assertEquals(1, activity.position);
        assertEquals(2, selectedPoint());
        assertEquals("20分钟后...", tip.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.img_promt_right));
        fling(600, 100);
        assertEquals(3, selectedPoint());
        assertEquals(View.VISIBLE, visibility(R.id.son3));
        fling(600, 100);
        assertEquals(3, activity.position);
        assertEquals(View.INVISIBLE, visibility(R.id.point_one));
        assertEquals(View.VISIBLE, visibility(R.id.kc_btn));
        assertEquals(activity.getString(R.string.kc_viewpage_tv_two), tip.getText().toString());
        fling(600, 100);
        assertEquals(3, activity.position);

        fling(100, 600);
        assertEquals(3, selectedPoint());
        assertEquals(View.INVISIBLE, visibility(R.id.kc_btn));
        fling(100, 600);
        assertEquals(2, selectedPoint());
        fling(100, 600);
        assertEquals(0, activity.position);
        assertEquals(1, selectedPoint());
        assertEquals(View.VISIBLE, visibility(R.id.img_promt_right));
        fling(100, 600);
        assertEquals(0, activity.position);
    }

    @Test
    public void jumpOpensMainAndFinishes() {
        open(false);
        activity.findViewById(R.id.kc_viewpage_jump).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KcMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void courseModeButtonReadsCloseAndCloses() {
        open(true);
        TextView button = (TextView) activity.findViewById(R.id.kc_btn);
        assertEquals("关闭", button.getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
