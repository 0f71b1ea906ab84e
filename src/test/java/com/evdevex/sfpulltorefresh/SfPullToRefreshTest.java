/*
 * Checks SfPullToRefresh's layout, dragging, release and reset for every direction and transition
 * type. Synthetic touches go through dispatchTouchEvent, and the main looper is advanced so that
 * animations and posted callbacks run. Each test starts from the example Activity at rest, and
 * rebuild switches the mode before the test drives the control. In slide mode the header's Y
 * trails the finger's travel by 110 px.
 */
package com.evdevex.sfpulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The control hosted in the example Activity, driven by touches as a user drives it. At xxhdpi
 * DENSITY is 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SfPullToRefreshTest {
    ExampleActivity activity;
    SfPullToRefresh pull;
    HeaderView header;
    TextView content;

    @Before
    public void setUp() {
        // The idle after setup lets the first layout and any posted work finish.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        pull = activity.pull;
        header = pull.headerView;
        content = activity.content;
        idle(100);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    void touch(int action, float y) {
        // Down time 0 and x 100 are fixed; only the action and y change, so every event lands in
        // one column.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
        pull.dispatchTouchEvent(event);
        event.recycle();
        // Lets each event's posted work and animation frames run before the next event arrives.
        idle(20);
    }

    /** Presses at y = from and moves to y = to in ten steps, without releasing. */
    void drag(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 10; i++) {
            // The steps are a tenth of the span: from 50 to 350 they run 80, 110 and so on up to
            // 350.
            touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
        }
    }

    void pullAndRelease(float from, float to) {
        drag(from, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    void rebuild(PullDirection direction, TransitionType transition) {
        pull.setPullDirection(direction);
        pull.setTransitionType(transition);
        idle(100);
    }

    @Test
    public void layout() {
        int h = pull.getHeight();
        assertTrue(h > 0);
        assertEquals(pull.getWidth(), content.getWidth());
        assertEquals(h, content.getHeight());
        // In slide mode the header is the later child, so it draws over the content; at rest it
        // sits one header height above the top.
        assertSame(content, pull.getChildAt(0));
        assertSame(header, pull.getChildAt(1));
        assertEquals(100, header.getHeight());
        assertEquals(-100, header.getY(), 0);

        rebuild(PullDirection.Bottom, TransitionType.SlideonTop);
        // At the bottom in slide mode, the header rests 100 px below the bottom edge.
        assertEquals(h + 100, header.getY(), 0);

        rebuild(PullDirection.Bottom, TransitionType.Push);
        // Push mode reverses the child order and collapses the header to zero height at the pulled
        // edge.
        assertSame(header, pull.getChildAt(0));
        assertSame(content, pull.getChildAt(1));
        assertEquals(0, header.getHeight());
        assertEquals(h, header.getY(), 0);

        rebuild(PullDirection.Top, TransitionType.Push);
        assertEquals(0, header.getY(), 0);
        assertEquals(h, content.getHeight());
    }

    @Test
    public void topSlidePull() {
        final List<Float> sweeps = new ArrayList<>();
        // An array, so the anonymous listener can change the count.
        final int[] spins = {0};
        pull.setOnPullingListener(new SfPullToRefresh.PullingListener() {
            @Override
            public void Pulling(float value) {
                sweeps.add(value);
            }
        });
        pull.setOnRefreshingListener(new SfPullToRefresh.RefreshingListener() {
            @Override
            public void OnRefreshingAnimation() {
                spins[0]++;
            }
        });
        drag(50, 350);
        // A 300 px drag puts the header at 190: finger travel less 110.
        assertEquals(350 - 50 - 110, header.getY(), 0);
        assertTrue(sweeps.size() > 2);
        for (int i = 1; i < sweeps.size(); i++) {
            assertTrue(sweeps.get(i) > sweeps.get(i - 1));
        }
        // The refreshing callback fires once during the drag, not on every later move.
        assertEquals(1, spins[0]);
        assertTrue(pull.backgroundView.getAnimation() instanceof RotateAnimation);
        touch(MotionEvent.ACTION_UP, 350);
        // 1100 ms covers the return, after which the header rests at Y 0 and Refreshed has run.
        idle(1100);
        assertEquals(0, header.getY(), 0);
        assertEquals("Loading...", content.getText().toString());
    }

    @Test
    public void topPushPull() {
        rebuild(PullDirection.Top, TransitionType.Push);
        drag(50, 350);
        // Push mode follows the finger one to one: 300 px of travel moves the content 300 and
        // grows the header to 300.
        assertEquals(300, content.getY(), 0);
        assertEquals(300, header.getHeight());
        touch(MotionEvent.ACTION_UP, 350);
        idle(1100);
        // After release, both settle at 140 px, where they are held while loading.
        assertEquals(140, content.getY(), 0);
        assertEquals(140, header.getHeight());
        assertEquals("Loading...", content.getText().toString());
    }

    @Test
    public void bottomPushPull() {
        rebuild(PullDirection.Bottom, TransitionType.Push);
        int h = pull.getHeight();
        drag(h - 50, h - 350);
        assertEquals(-300, content.getY(), 0);
        // The header's top edge stays at the content's bottom edge, both 300 px up.
        assertEquals(h - 300, header.getY(), 0);
        assertEquals(300, header.getHeight());
        touch(MotionEvent.ACTION_UP, h - 350);
        idle(1100);
        assertEquals(-140, content.getY(), 0);
        assertEquals(h - 140, header.getY(), 0);
        assertEquals(140, header.getHeight());
        assertEquals("Loading...", content.getText().toString());
    }

    @Test
    public void bottomSlidePull() {
        rebuild(PullDirection.Bottom, TransitionType.SlideonTop);
        int h = pull.getHeight();
        drag(h - 50, h - 350);
        // The header ends at h - 250, 350 px up from its rest at h + 100 for a 300 px drag.
        assertEquals(h - 300 + 50, header.getY(), 0);
        touch(MotionEvent.ACTION_UP, h - 350);
        idle(1100);
        assertEquals(h - 100, header.getY(), 0);
        assertEquals("Loading...", content.getText().toString());
    }

    @Test
    public void shortPullReturnsToRestInEachDirectionAndMode() {
        int h = pull.getHeight();
        // The header comes to Y 80: 130 px revealed, under headerheight.
        pullAndRelease(50, 240);
        // 11 seconds leaves room for a slow return animation.
        idle(11000);
        assertEquals(-100, header.getY(), 0);

        rebuild(PullDirection.Top, TransitionType.Push);
        pullAndRelease(50, 150);
        idle(11000);
        assertEquals(0, content.getY(), 0);
        assertEquals(0, header.getHeight());

        rebuild(PullDirection.Bottom, TransitionType.Push);
        pullAndRelease(h - 50, h - 150);
        idle(11000);
        assertEquals(0, content.getY(), 0);
        assertEquals(h, header.getY(), 0);
        assertEquals(0, header.getHeight());

        rebuild(PullDirection.Bottom, TransitionType.SlideonTop);
        pullAndRelease(h - 50, h - 150);
        idle(11000);
        assertEquals(h, header.getY(), 0);
        // The last text came from Pulling, so neither the refreshing nor the Refreshed callback
        // ran after the final move.
        assertTrue(content.getText().toString().startsWith("Pulling"));
    }

    @Test
    public void refreshAfterLoadingReturnsToRest() {
        rebuild(PullDirection.Top, TransitionType.Push);
        pullAndRelease(50, 350);
        // By now Refreshed has run and started the example's delayed load.
        idle(1100);
        assertEquals("Loading...", content.getText().toString());
        // The example's loading ends 1500 ms after Refreshed and calls Refresh().
        idle(1500);
        assertEquals("Loaded 1 time(s)", content.getText().toString());
        assertEquals(0, content.getY(), 0);
        assertEquals(0, header.getHeight());
        assertEquals(0, pull.sweep, 0);
        assertNull(pull.backgroundView.getAnimation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressViewDrawsWhatTheSettersHold() {
        // At DENSITY 2 these become a 40 px radius and a 10 px stroke, so the stroke band covers
        // 30 to 40 px from the centre.
        pull.setProgressRadius(20);
        pull.setProgressStrokeWidth(5);
        pull.setProgressStrokeColor(Color.RED);
        pull.setProgressBackground(Color.BLUE);
        // A 185 px drag brings the header to Y 75: currentHeight 125, sweep 300 degrees.
        drag(50, 235);
        Bitmap bitmap = Bitmap.createBitmap(pull.getWidth(), pull.getHeight(), Bitmap.Config.ARGB_8888);
        pull.draw(new Canvas(bitmap));
        // cy is the header's Y of 75 plus half its 100 px height.
        int cx = pull.getWidth() / 2, cy = 75 + 50;
        // The arc: 40 px radius, 10 px stroke inside it, from the top round to the left.
        assertEquals(Color.RED, bitmap.getPixel(cx, cy - 35));
        assertEquals(Color.RED, bitmap.getPixel(cx + 35, cy));
        assertEquals(Color.RED, bitmap.getPixel(cx - 35, cy));
        // Inside the arc, and where the arc has not reached yet: the circle's colour.
        assertEquals(Color.BLUE, bitmap.getPixel(cx, cy));
        // This point lies at 225 degrees on the canvas, past the arc's end at 210 degrees (-90
        // plus 300). At about 35 px out it is inside the band, but the arc has not reached it.
        assertEquals(Color.BLUE, bitmap.getPixel(cx - 25, cy - 25));
        // 28 px out lies inside the band's inner edge at 30.
        assertEquals(Color.BLUE, bitmap.getPixel(cx, cy - 28));
        // Outside the circle.
        assertNotEquals(Color.BLUE, bitmap.getPixel(cx, cy - 45));
        assertNotEquals(Color.RED, bitmap.getPixel(cx, cy - 45));
    }

    @Test
    public void refreshContentShowsCentredInTheHeader() {
        View spinner = new View(activity);
        pull.setRefreshContent(spinner);
        pull.setRefreshContentWidth(40);
        pull.setRefreshContentHeight(30);
        rebuild(PullDirection.Top, TransitionType.SlideonTop);
        assertSame(header, spinner.getParent());
        // The 40 by 30 set above, scaled by DENSITY.
        assertEquals(80, spinner.getWidth());
        assertEquals(60, spinner.getHeight());
        assertEquals((header.getWidth() - 80) / 2, spinner.getLeft());
        assertEquals((header.getHeight() - 60) / 2, spinner.getTop());
    }

    @Test
    public void pullingThresholdStopsTheHeader() {
        pull.setPullingThreshold(100);
        // The ten 60 px steps would put the header at -50, 10, 70, 130, 190, 250 and onward.
        drag(50, 650);
        // The finger would put the header at 490; it stops at the first step past 200.
        assertEquals(250, header.getY(), 0);
    }

    @Test
    public void dragAwayFromTheEdgeDoesNothing() {
        // The move runs upward, away from the top edge, so it is not a pull.
        drag(500, 300);
        touch(MotionEvent.ACTION_UP, 300);
        idle(1100);
        assertEquals(-100, header.getY(), 0);
        // No callback ran: the text is still the example's initial one.
        assertEquals("Pull down to refresh", content.getText().toString());
    }

    @Test
    public void refreshStartsFromTheRefreshedLayout() {
        rebuild(PullDirection.Top, TransitionType.Push);
        pullAndRelease(50, 350);
        idle(1100);
        // Refresh is called with no looper time after it, and the content is still at 140, so the
        // return does not happen at once.
        pull.Refresh();
        assertEquals(140, content.getY(), 0);
    }
}
