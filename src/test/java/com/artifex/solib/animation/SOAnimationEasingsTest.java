/*
 * Checks SOAnimationEasings.ease with begin 10 and change 20. Every code from 0 to 31 must give 10
 * at time 0 and 30 at time 1, and three midpoint cases pin individual curves.
 */
package com.artifex.solib.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SOAnimationEasingsTest {

    // Shape effects run their progress through these curves: each starts at begin and ends at begin+change.
    @Test
    public void curvesMeetBothEndsAndScaleTheMiddle() {
        // Looping over all 32 codes means a curve that misses either end fails, whichever code it
        // has.
        for (int easing = 0; easing <= 31; easing++) {
            assertEquals("start of " + easing, 10f, SOAnimationEasings.ease(easing, 10f, 20f, 0f), 0.01f);
            assertEquals("end of " + easing, 30f, SOAnimationEasings.ease(easing, 10f, 20f, 1f), 0.01f);
        }
        // At t 0.5 the quadratic curve gives 10 + 20 × 0.25 = 15.
        assertEquals(15f, SOAnimationEasings.ease(1, 10f, 20f, 0.5f), 0.001f);  // quad in: 0.25
        assertEquals(20f, SOAnimationEasings.ease(3, 10f, 20f, 0.5f), 0.001f);  // in-out: both halves meet
        // 99 lies outside 0 to 31, so the fallback gives 10 + 20 × 0.5 = 20.
        assertEquals(20f, SOAnimationEasings.ease(99, 10f, 20f, 0.5f), 0.001f); // unknown code: linear
    }
}
