/*
 * Sets the normal scroll animation and flings twice with the same event pair. It then checks that
 * the thread started by the first fling ends within a second of the second fling. That thread is
 * read by reflection from the private scrollThread field.
 */
package app.util;

import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The tile map view's fling animation. */
@RunWith(RobolectricTestRunner.class)
public class TileMapViewTest {
    @Test
    public void aSecondFlingEndsThePanningOfTheFirst() throws Exception {
        TileMapView map = new TileMapView(RuntimeEnvironment.getApplication());
        map.setScrollAnimation(TileMapView.SCROLL_ANIMATION_NORMAL);
        // The finger moves from x 500 to x 100 within 100 ms, matching the negative x velocity of
        // the fling.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 500, 0);
        map.onFling(down, up, -30000, 0);
        // Read right after the first fling, so this holds that fling's thread whatever the second
        // fling stores.
        Thread first = ReflectionHelpers.getField(map, "scrollThread");
        map.onFling(down, up, -30000, 0);
        // join waits at most 1000 ms; if the thread is still alive after that, the assertion
        // fails.
        first.join(1000);
        assertFalse(first.isAlive());
    }
}
