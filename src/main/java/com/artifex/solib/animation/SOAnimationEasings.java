/*
 * Converts a linear progress value into an eased one and scales the result into a range. ease
 * picks one of thirty curve formulas by its integer code, reshapes progress, then maps it onto
 * begin..begin+change. An unknown code leaves progress as it is, which gives a plain linear map.
 * Codes 25 to 27 use bounceOut, a piecewise parabola that ease mirrors and splits into bounce-in
 * and in-out variants. Neither method keeps state, and progress is expected to lie within 0..1.
 */
package com.artifex.solib.animation;

public class SOAnimationEasings {

    // Maps progress (0..1) through the selected easing curve, then scales it into begin..begin+change.
    public static float ease(int easing, float begin, float change, float progress) {
        // Codes come in threes. The first is an accelerating in curve, the second a mirrored out
        // curve, and the third an in-out curve that squeezes the in shape into 0..0.5 and the out
        // shape into 0.5..1.
        switch (easing) {
        case 1:
            progress = progress * progress;
            break;
        case 2:
            progress = -1.0f * progress * (progress - 2.0f);
            break;
        case 3:
            if (progress < 0.5f) {
                progress = 2.0f * progress * progress;
            } else {
                // This branch puts the out shape on the second half. At 0.5 it gives -0.5 + 2 - 1
                // = 0.5, which matches the first branch, so the curve has no jump.
                progress = -2.0f * progress * progress + 4.0f * progress - 1.0f;
            }
            break;
        case 4:
            progress = progress * progress * progress;
            break;
        case 5:
            progress -= 1.0f;
            progress = progress * progress * progress + 1.0f;
            break;
        case 6:
            if (progress < 0.5f) {
                progress = 4.0f * progress * progress * progress;
            } else {
                progress = 0.5f * (progress * 2.0f - 2.0f) * (progress * 2.0f - 2.0f) * (progress * 2.0f - 2.0f) + 1.0f;
            }
            break;
        case 7:
            progress = progress * progress * progress * progress;
            break;
        case 8:
            // (1 - p)(p - 1)^3 + 1 equals 1 - (1 - p)^4, the mirrored quartic. At p = 0.5 it gives
            // 1 - 0.0625 = 0.9375.
            progress = (1.0f - progress) * ((progress - 1.0f) * (progress - 1.0f) * (progress - 1.0f)) + 1.0f;
            break;
        case 9:
            if (progress < 0.5f) {
                progress = 8.0f * progress * progress * progress * progress;
            } else {
                progress = -8.0f * (progress - 1.0f) * (progress - 1.0f) * (progress - 1.0f) * (progress - 1.0f) + 1.0f;
            }
            break;
        case 10:
            progress = progress * progress * progress * progress * progress;
            break;
        case 11:
            progress -= 1.0f;
            progress = progress * progress * progress * progress * progress + 1.0f;
            break;
        case 12:
            if (progress < 0.5f) {
                progress = 16.0f * progress * progress * progress * progress * progress;
            } else {
                progress = 0.5f * (2.0f * progress - 2.0f) * (2.0f * progress - 2.0f) * (2.0f * progress - 2.0f) * (2.0f * progress - 2.0f) * (2.0f * progress - 2.0f) + 1.0f;
            }
            break;
        case 13:
            progress = (float)Math.sin((progress - 1.0f) * Math.PI / 2.0f) + 1.0f;
            break;
        case 14:
            progress = (float)Math.sin((progress) * Math.PI / 2.0f);
            break;
        case 15:
            progress = 0.5f * (float)(1.0 - Math.cos(progress * Math.PI));
            break;
        case 16:
            // The square roots in codes 16 to 18 need progress within 0..1, because their
            // arguments turn negative outside that range.
            progress = 1.0f - (float)Math.sqrt(1.0f - progress * progress);
            break;
        case 17:
            progress = (float)Math.sqrt(progress * (2.0f - progress));
            break;
        case 18:
            if (progress < 0.5f) {
                progress = 0.5f * (1.0f - (float)Math.sqrt(1.0f - 4.0f * progress * progress));
            } else {
                progress = 0.5f * (float)Math.sqrt(-((progress * 2.0f) - 1.0f) * ((progress * 2.0f) - 3.0f)) + 0.5f;
            }
            break;
        case 19:
            // At 0 the exponential formula gives 2^-10, not 0, so exact 0 is passed through
            // unchanged and the animation starts exactly on begin. Code 20 pins exact 1 the same
            // way, and code 21 pins both ends.
            if (progress == 0.0) {
                break;
            }
            progress = (float)Math.pow(2.0, 10.0f * (progress - 1.0f));
            break;
        case 20:
            if (progress == 1.0) {
                break;
            }
            progress =  1.0f - (float)Math.pow(2.0, -10.0f * progress);
            break;
        case 21:
            if ((progress == 0.0) || (progress == 1.0)) {
                break;
            }
            if (progress < 0.5f) {
                progress =  0.5f * (float)Math.pow(2.0, (20.0f * progress) - 10.0f);
            } else {
                progress = -0.5f * (float)Math.pow(2.0,(-20.0f * progress) + 10.0f) + 1.0f;
            }
            break;
        case 22:
            // The 6.5π frequency makes the sine equal 1 at progress 1. The 2^(10(p-1)) factor
            // damps the oscillation near the start, so values dip below 0 on the way up.
            progress = (float)(Math.sin(progress * (6.5 * Math.PI)) * Math.pow(2.0, (progress - 1.0f) * 10.0f));
            break;

        case 23:
            // sin(-6.5π) is -1, so the result starts at 0 and settles on 1 as 2^(-10p) decays. It
            // overshoots along the way, for example about 1.23 at progress 0.1.
            progress = (float)(Math.sin((progress + 1) * -(6.5 * Math.PI)) * Math.pow(2.0f, progress * -10.0f) + 1.0f);
            break;

        case 24:
            if (progress < 0.5f) {
                progress = (float)(Math.sin(progress * 2 * (6.5 * Math.PI)) * Math.pow(2.0f, (progress * 2 - 1.0f) * 10.0f));
            } else {
                progress = (float)(Math.sin((progress * 2 - 1 + 1) * -(6.5 * Math.PI)) * Math.pow(2.0f, (progress * 2 - 1) * -10.0f) + 2.0f);
            }
            // The second half ends at 2, so halving maps the whole curve onto 0..1. Both halves
            // give 0.5 at progress 0.5.
            progress = progress * 0.5f;
            break;

        case 25:
            // Reflecting bounceOut in both axes gives a bounce-in. At 0.25 this is 1 -
            // bounceOut(0.75) ≈ 1 - 0.959 = 0.041.
            progress = 1.0f - bounceOut(1 - progress);
            break;

        case 26:
            progress = bounceOut(progress);
            break;

        case 27:
            if (progress < 0.5f) {
                progress = 0.5f - 0.5f * bounceOut(1 - 2.0f * progress);
            } else {
                progress = 0.5f + 0.5f * bounceOut(-1.0f + 2.0f * progress);
            }
            break;

        case 28:
            // Subtracting p·sin(πp) pulls the value below 0 before it rises. At 0.5 it gives 0.125
            // - 0.5 = -0.375, so the result lands before begin.
            progress = progress * progress * progress - progress * (float)Math.sin(progress * Math.PI);
            break;

        case 29:
            progress = 1.0f - ((1.0f - progress) * (1.0f - progress) * (1.0f - progress) - (1.0f - progress) * (float)Math.sin(Math.PI * (1.0f - progress)));
            break;

        case 30:
            if (progress < 0.5f) {
                progress = (2.0f * progress) * (2.0f * progress) * (2.0f * progress) - (2.0f * progress) * (float)Math.sin(Math.PI * (2.0f * progress));
                progress *= 0.5f;
            } else {
                progress = 1.0f - ((1.0f - (2.0f * progress - 1.0f)) * (1.0f - (2.0f * progress - 1.0f)) * (1.0f - (2.0f * progress - 1.0f)) - (1.0f - (2.0f * progress - 1.0f)) * (float)Math.sin(Math.PI * (1.0f - (2.0f * progress - 1.0f))));
                progress = 0.5f * progress + 0.5f;
            }
            break;
        }

        // For example, code 1 with begin 10, change 20 and progress 0.5 gives 0.25, so the result
        // is 10 + 0.25 × 20 = 15.
        progress = begin + (progress * change);
        return progress;
    }

    // Piecewise quadratic bounce curve.
    public static float bounceOut(float t) {
        // Each parabola reaches 1 at its right end, for example 121/16 × (4/11)^2 = 1 and 4.8 -
        // 7.2 + 3.4 = 1 at 8/11. The curve rebounds in smaller arcs and finishes at 10.8 - 20.52 +
        // 10.72 = 1.
        if (t < 4.0 / 11.0) {
            return (121.0f * t * t / 16.0f);
        } else
        if (t < 8.0 / 11.0) {
            return (9.075f * t * t - 9.9f * t + 3.4f);
        } else
        if (t < 0.9) {
            return (12.066482f * t * t - 19.635458f * t + 8.898061f);
        } else {
            return (10.8f * t * t - 20.52f * t + 10.72f);
        }
    }

}
