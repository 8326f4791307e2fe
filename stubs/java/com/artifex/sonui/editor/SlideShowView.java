// Stand-in for the document engine's slide show view (com.artifex.sonui.editor.SlideShowView): two
// slide layouts in slideContainer; each slide change uses the incoming slide's transition (type and
// direction from the presentation) through the project's transition classes and done/end callbacks,
// then plays the slide's shape effects on a SlideShowConductorView.
package com.artifex.sonui.editor;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import com.artifex.solib.ArDkDoc;
import com.artifex.sonui.editor.transition.ActionReceiver;
import com.artifex.sonui.editor.transition.BlindsTransition;
import com.artifex.sonui.editor.transition.CornerWipeTransition;
import com.artifex.sonui.editor.transition.DiamondTransition;
import com.artifex.sonui.editor.transition.DissolveTransition;
import com.artifex.sonui.editor.transition.RadialWipeTransition;
import com.artifex.sonui.editor.transition.RandomBarsTransition;
import com.artifex.sonui.editor.transition.Sensor;
import com.artifex.sonui.editor.transition.SplitTransition;
import com.artifex.sonui.editor.transition.ZigzagTransition;
import com.artifex.sonui.editor.transition2.PushWipe;
import com.artifex.sonui.editor.transition2.RadialWipe;
import com.artifex.sonui.editor.transition2.SplitWipe;
import com.artifex.sonui.editor.transition2.WedgeWipe;
import com.artifex.sonui.editor.transition2.WheelWipe;
import com.artifex.sonui.editor.transition2.WipeTransition;
import java.util.List;

public class SlideShowView extends FrameLayout {
    static final int DURATION = 700;

    ViewGroup slideContainer;
    int animationCount;
    final SlideShowConductorView conductor;
    final SlideShowPageLayout[] layouts = new SlideShowPageLayout[2];
    SlideShowPageLayout shown;
    final ArDkDoc doc;
    int page = -1;
    Runnable onEnd;
    int effectIndex;

    public SlideShowView(Context context, ArDkDoc doc) {
        super(context);
        this.doc = doc;
        slideContainer = new FrameLayout(context);
        addView(slideContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 2; i++) {
            layouts[i] = new SlideShowPageLayout(context);
            layouts[i].setVisibility(INVISIBLE);
            slideContainer.addView(layouts[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        conductor = new SlideShowConductorView(context);
        conductor.setVisibility(GONE);
        addView(conductor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> next());
    }

    public void setOnEnd(Runnable r) { onEnd = r; }
    public int getPage() { return page; }

    public void next() {
        if (page + 1 >= doc.i()) {
            if (animationCount == 0 && onEnd != null) onEnd.run();
            return;
        }
        goTo(page + 1);
    }

    public void previous() { if (page > 0) goTo(page - 1); }

    /** changes slide with the incoming slide's transition */
    public void goTo(int target) {
        if (animationCount > 0 || target < 0 || target >= doc.i()) return;
        boolean forward = target > page;
        SlideShowPageLayout from = shown, to = shown == layouts[0] ? layouts[1] : layouts[0];
        page = target;
        to.setPage(target, doc.getPageText(target));
        to.setClipPath(null);
        to.setVisibility(VISIBLE);
        if (from == null) {
            onTransitionDone(this, null, to);
            return;
        }
        String[] t = doc.getTransition(target);
        String type = t == null ? "cut" : t[0];
        String dir = t == null ? null : t[1];
        Sensor clip = clipTransition(type, dir, from, to);
        if (clip != null) {
            slideContainer.bringChildToFront(to);
            animationCount = 1;
            clip.setDoneListener(forward ? new SlideShowSwapDone(this, to, from) : new SlideShowBringFrontDone(this, to, from));
            to.startAnimation(clip);
        } else if (type.equals("fade") && to.getWidth() > 0) {
            fade(from, to);
        } else if ((type.equals("push") || type.equals("cover") || type.equals("pull")) && to.getWidth() > 0) {
            slide(type, dir, from, to);
        } else {
            onTransitionDone(this, from, to);
        }
    }

    /** the clip transition for a type, or null (ActionReceiver is the circle one) */
    Sensor clipTransition(String type, String dir, View from, View to) {
        int w = to.getMeasuredWidth(), h = to.getMeasuredHeight();
        if (w < 50 || h < 50) return null;
        switch (type) {
            case "blinds": return new BlindsTransition(dir == null ? "horz" : dir, from, to, DURATION);
            case "checker": return new ZigzagTransition(dir == null ? "horz" : dir, from, to, DURATION);
            case "circle": return new ActionReceiver(dir, from, to, DURATION);
            case "diamond": return new DiamondTransition(dir, from, to, DURATION);
            case "dissolve": return new DissolveTransition(dir, from, to, DURATION);
            case "randomBar": return new RandomBarsTransition(dir == null ? "vert" : dir, from, to, DURATION);
            case "strips": return new CornerWipeTransition(dir == null ? "lu" : dir, from, to, DURATION);
            case "wedge": return new RadialWipeTransition(dir, from, to, DURATION);
            case "plus": return new SplitTransition(dir, from, to, DURATION);
            default: return null;
        }
    }

    private void fade(SlideShowPageLayout from, SlideShowPageLayout to) {
        ClippedImageView fromImage = snapshot(from), toImage = snapshot(to);
        toImage.setAlpha(0f);
        slideContainer.addView(fromImage);
        slideContainer.addView(toImage);
        to.setVisibility(INVISIBLE);
        from.setVisibility(INVISIBLE);
        animationCount = 2;
        ViewPropertyAnimator out = fromImage.animate(), in = toImage.animate();
        out.alpha(0f).setDuration(DURATION).setListener(new SlideShowFadeOutEnd(this, to, fromImage, toImage, from, out));
        in.alpha(1f).setDuration(DURATION).setListener(new SlideShowFadeInEnd(this, to, fromImage, toImage, from, in));
    }

    private ClippedImageView snapshot(View v) {
        ClippedImageView iv = new ClippedImageView(getContext());
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        iv.setImageBitmap(b);
        iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return iv;
    }

    private void slide(String type, String dir, SlideShowPageLayout from, SlideShowPageLayout to) {
        int w = to.getWidth(), h = to.getHeight();
        float dx = "r".equals(dir) ? -w : "u".equals(dir) || "d".equals(dir) ? 0 : w;
        float dy = "u".equals(dir) ? h : "d".equals(dir) ? -h : 0;
        AnimatorListenerAdapter end = new SlideShowSwapEnd(this, from, to);
        if (type.equals("pull")) {
            slideContainer.bringChildToFront(from);
            animationCount = 1;
            from.animate().translationX(-dx).translationY(-dy).setDuration(DURATION).setListener(end);
            return;
        }
        slideContainer.bringChildToFront(to);
        to.setTranslationX(dx);
        to.setTranslationY(dy);
        animationCount = type.equals("push") ? 2 : 1;
        to.animate().translationX(0).translationY(0).setDuration(DURATION).setListener(end);
        if (type.equals("push"))
            from.animate().translationX(-dx).translationY(-dy).setDuration(DURATION).setListener(new SlideShowSwapEnd(this, from, to));
    }

    /** the end of a transition from outgoing to incoming; acts once all its animators are done */
    static void onTransitionDone(SlideShowView v, SlideShowPageLayout outgoing, SlideShowPageLayout incoming) {
        if (v.animationCount > 0) return;
        if (outgoing != null && outgoing != incoming) {
            outgoing.setVisibility(INVISIBLE);
            outgoing.setClipPath(null);
            outgoing.setTranslationX(0);
            outgoing.setTranslationY(0);
            outgoing.animate().setListener(null);
        }
        incoming.setClipPath(null);
        incoming.setTranslationX(0);
        incoming.setTranslationY(0);
        incoming.setVisibility(VISIBLE);
        incoming.invalidate();
        v.shown = incoming;
        v.effectIndex = 0;
        v.playEffects(incoming.page);
    }

    /** the slide's shape effects, one after another */
    void playEffects(final int forPage) {
        List<String[]> effects = doc.getEffects(forPage);
        if (forPage != page || effectIndex >= effects.size() || getWidth() == 0) {
            conductor.setClipPath(null);
            conductor.setVisibility(GONE);
            return;
        }
        String[] e = effects.get(effectIndex++);
        WipeTransition w = effect(e[0], e[1], "out".equals(e[2]));
        if (w == null) {
            playEffects(forPage);
            return;
        }
        animationCount = 1;
        conductor.setVisibility(VISIBLE);
        w.start(() -> {
            animationCount = 0;
            playEffects(forPage);
        });
    }

    WipeTransition effect(String name, String param, boolean exit) {
        String p = param == null ? "" : param;
        WipeTransition w;
        switch (name) {
            case "wipe":
                w = new PushWipe(DURATION, exit, 0, conductor);
                w.setType(p.equals("left") ? 2 : p.equals("up") ? 4 : p.equals("right") ? 8 : 1);
                return w;
            case "strips":
                w = new WedgeWipe(DURATION, exit, 0, conductor);
                w.setType(p.equals("downLeft") ? 6 : p.equals("upLeft") ? 9 : p.equals("upRight") ? 12 : 3);
                return w;
            case "split":
                w = new SplitWipe(DURATION, exit, 1, conductor);
                w.setType(p.equals("outHorizontal") ? 26 : p.equals("inVertical") ? 37 : p.equals("outVertical") ? 42 : 21);
                return w;
            case "wheel":
                w = new WheelWipe(DURATION, exit, 0, conductor);
                int spokes = 1;
                try { spokes = Integer.parseInt(p.trim()); } catch (NumberFormatException ignored) { }
                w.setType(spokes == 2 || spokes == 3 || spokes == 4 || spokes == 8 ? spokes : 1);
                return w;
            case "wedge":
                return new RadialWipe(DURATION, exit, 0, conductor);
            default:
                return null;
        }
    }
}
