/*
 * Runs under Robolectric so a real View can be created; after scrolling to (3, 7), the scroll JSON
 * must hold 7, the vertical part.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollPositionJsonTest {
    @Test
    public void scrollPositionHoldsTheVerticalScroll() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        view.scrollTo(3, 7);
        assertEquals(7, new ViewTracker().getScrollPosition(view).getInt(""));
    }
}
