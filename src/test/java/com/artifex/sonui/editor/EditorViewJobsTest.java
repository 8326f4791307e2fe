/*
 * Exercises editor views opened in AppNUIActivity from files written to the app's files folder:
 * search progress and cancel, spreadsheet cell editing and zoom, a slide show built from a
 * generated pptx, and sign-and-verify for a PDF. open() builds the editor from a view intent and
 * tracks its controller so tearDown can destroy it. tearDown also unpauses the Choreographer,
 * which the slide show test pauses. Search runs off the main thread, so waitFor polls
 * searchInProgress while idling the looper.
 */
package com.artifex.sonui.editor;

import static com.artifex.sonui.EditorJobsTest.advance;
import static com.artifex.sonui.EditorJobsTest.click;
import static com.artifex.sonui.EditorJobsTest.docView;
import static com.artifex.sonui.EditorJobsTest.find;
import static com.artifex.sonui.EditorJobsTest.pdf;
import static com.artifex.sonui.EditorJobsTest.settle;
import static com.artifex.sonui.EditorJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.solib.DocLibraryFactory;
import com.artifex.solib.a_2;
import com.artifex.sonui.AppNUIActivity;
import com.artifex.sonui.DynamicsCertificatePicker;
import com.artifex.sonui.DynamicsCertificateViewer;
import com.artifex.sonui.editor.transition.ActionReceiver;
import com.artifex.sonui.editor.transition.BlindsTransition;
import com.artifex.sonui.editor.transition.CornerWipeTransition;
import com.artifex.sonui.editor.transition.RandomBarsTransition;
import com.picsel.tgv.app.smartoffice2gd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The editor's screen jobs: search, spreadsheet cells, slide show and signatures. */
@RunWith(RobolectricTestRunner.class)
public class EditorViewJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers kept so tearDown can destroy any editor still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Unpauses frames first, since the slide show test leaves them paused.
        ShadowChoreographer.setPaused(false);
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        settle();
    }

    // Job 6: the progress dialog shows only while that search still runs, Cancel stops it, and document
    // updates run again afterwards.
    @Test
    public void searchShowsProgressOnlyWhileItRunsAndCancelStopsIt() throws IOException {
        // Builds a 2001-row CSV so the search lasts long enough to watch. needle is alone in the
        // first row.
        StringBuilder rows = new StringBuilder("needle\n");
        for (int i = 0; i < 2000; i++) rows.append("row ").append(i).append(",x\n");
        NUIDocView v = open("big.csv", rows.toString().getBytes(StandardCharsets.UTF_8));
        Activity a = v.activity;

        // This search finishes; even after 1.2 s more on the looper clock, no dialog is left.
        v.searchText.setText("row 7");
        click(a, R.string.engine_search);
        waitFor(v, false);
        advance(1200);
        assertNull("a search that ended shows no dialog", v.searchDialog);

        v.searchText.setText("needle");
        ProgressDialog dialog;
        synchronized (v.getDoc()) { // the search waits on the document while the test holds it
            click(a, R.string.engine_search);
            // The held search is still running after 1.1 s of looper time, and by then its dialog
            // shows.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            dialog = v.searchDialog;
            assertTrue("a running search shows its dialog", dialog != null && dialog.isShowing());
            // Cancel is pressed while the lock is still held, before the search can resume.
            dialog.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        }
        // Waits for the search to stop once the lock is released.
        waitFor(v, false);
        assertFalse(dialog.isShowing());

        NUIDocViewXls xls = (NUIDocViewXls) v;
        // Focus in, set text, focus out commits the cell. The text only reaches the document if
        // the cancelled search left updates unblocked.
        xls.mCellEditor.getEditText().requestFocus();
        xls.mCellEditor.setText("after search");
        xls.mCellEditor.getEditText().clearFocus();
        settle();
        assertFalse("updates not blocked", v.updateInProgress);
        assertTrue(v.getDoc().getPageText(v.getDoc().i() - 1).contains("after search"));
    }

    // Job 7: a click selects the cell text, a focus change commits it, the zoom-out button zooms out.
    @Test
    public void spreadsheetCellsSelectCommitAndZoom() throws IOException {
        NUIDocViewXls v = (NUIDocViewXls) open("sheet.csv", "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        EditText cell = v.mCellEditor.getEditText();
        // A click selects the cell's whole text, 0 to 2 for A1, and stores that text under
        // CELL_TEXT_TAG.
        cell.setText("A1");
        cell.performClick();
        assertEquals("A1", v.mCellEditor.getTag(NUIDocViewXls.CELL_TEXT_TAG));
        assertEquals(0, cell.getSelectionStart());
        assertEquals(2, cell.getSelectionEnd());

        // Changing the text and dropping focus writes 42 into the document.
        assertTrue(cell.requestFocus());
        cell.setText("42");
        cell.clearFocus();
        settle();
        assertTrue(v.getDoc().getPageText(0), v.getDoc().getPageText(0).contains("42"));

        float scale = v.mDocView.getScale();
        v.mZoomOut.performClick();
        // One zoom-out step takes 0.5 off the scale but never goes below 0.25: from 1.0 it gives
        // 0.5, and from 0.6 it gives 0.25.
        assertEquals(Math.max(0.25f, scale - 0.5f), v.mDocView.getScale(), 0.001f);
    }

    // Job 8: presenting plays the slide transitions through transition/ and the shape effects through
    // transition2/ (with SOAnimationEasings), each calling back when done; the last tap ends the show.
    @Test
    public void slideShowPlaysTransitionsAndShapeEffectsThenEnds() throws IOException, InterruptedException {
        // Four slides: the first has a wipe entry effect, and the others use blinds, circle and
        // strips transitions, which the loop expects as BlindsTransition, ActionReceiver and
        // CornerWipeTransition in that order.
        File pptx = write(new File(app.getFilesDir(), "talk.pptx"), zip(
                "ppt/slides/slide1.xml", slide("One", "", "<p:animEffect transition=\"in\" filter=\"wipe(down)\">"),
                "ppt/slides/slide2.xml", slide("Two", "<p:transition><p:blinds dir=\"vert\"/></p:transition>", ""),
                "ppt/slides/slide3.xml", slide("Three", "<p:transition><p:circle/></p:transition>", ""),
                "ppt/slides/slide4.xml", slide("Four", "<p:transition><p:strips dir=\"ru\"/></p:transition>", "")));
        // The session is opened here and handed to SlideShowActivity through a static setter
        // before the activity is built.
        SODocSession session = new SODocSession(null, DocLibraryFactory.forPath(app, pptx.getPath()));
        session.open(pptx.getPath(), a_2.d());
        settle();
        SlideShowActivity.setSession(session);
        ShadowChoreographer.setPaused(true); // frames (and so the effect's animator) follow the test's clock
        ActivityController<SlideShowActivity> c = Robolectric.buildActivity(SlideShowActivity.class).setup();
        opened.add(c);
        SlideShowView show = c.get().mView;
        settle();
        assertEquals(0, show.getPage());
        // At 250 ms the effect clips the slide and one animation is counted. After 1 s more the
        // count is 0 and the conductor view is hidden.
        advance(250);
        assertNotNull("the wipe effect clips the slide", show.conductor.getClipPath());
        assertEquals(1, show.animationCount);
        advance(1000);
        assertEquals("effect done", 0, show.animationCount);
        assertEquals(View.GONE, show.conductor.getVisibility());

        Class<?>[] expected = {BlindsTransition.class, ActionReceiver.class, CornerWipeTransition.class};
        for (Class<?> kind : expected) {
            show.performClick();
            // The incoming layout is whichever of the two is not shown, since the show alternates
            // between them.
            SlideShowPageLayout to = show.shown == show.layouts[0] ? show.layouts[1] : show.layouts[0];
            Animation anim = to.getAnimation();
            assertNotNull(kind.getSimpleName(), anim);
            assertSame(kind, anim.getClass());
            // Steps the animation by hand at its start, at half its duration and just past its
            // end, instead of waiting for frames.
            long t0 = AnimationUtils.currentAnimationTimeMillis();
            Transformation t = new Transformation();
            anim.getTransformation(t0, t);
            anim.getTransformation(t0 + SlideShowView.DURATION / 2, t);
            assertNotNull("half revealed", to.getClipPath());
            anim.getTransformation(t0 + SlideShowView.DURATION + 1, t);
            // Idling runs the completion callback, which makes the target the shown layout and
            // clears its clip.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame("done called back", to, show.shown);
            assertEquals(0, show.animationCount);
            assertNull(to.getClipPath());
        }
        // A tap on the last slide finishes the activity with RESULT_OK.
        show.performClick();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());

        // random bars on a slide 30 px wide, so bars of up to 1/25 of it
        SlideShowPageLayout narrow = show.layouts[0];
        // Measured exactly at 30 by 30 px, so the transition is built for a slide that size.
        narrow.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        boolean[] built = {false};
        // Built on a daemon thread with a 5 s join, so a constructor that never returns fails the
        // assertion instead of hanging the run.
        Thread bars = new Thread(() -> { new RandomBarsTransition("vert", show.layouts[1], narrow, SlideShowView.DURATION); built[0] = true; });
        bars.setDaemon(true);
        bars.start();
        bars.join(5000);
        assertTrue("random bars built for a 30 px slide", built[0]);
    }

    // Job 9: sign with a certificate picked from the container's store (a real PKCS#7 signature), verify,
    // and see the result in DynamicsCertificateViewer, with changes since signing shown.
    @Test
    public void signWithAStoreCertificateThenVerifyShowsTheResult() throws IOException {
        NUIDocViewPdf v = (NUIDocViewPdf) open("form.pdf", pdf("Sign here", false));
        Activity a = v.activity;
        // Drains earlier starts so the next one read is the picker.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        click(a, R.string.engine_sign);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicsCertificatePicker.class.getName(), pick.getComponent().getClassName());
        ActivityController<DynamicsCertificatePicker> pc = Robolectric.buildActivity(DynamicsCertificatePicker.class, pick).setup();
        ListView list = pc.get().mList;
        assertTrue("certificates from the store", list.getAdapter().getCount() > 0);
        // Row 0 is clicked with a null view.
        list.performItemClick(null, 0, 0);
        settle();
        assertNotNull("signed", v.mSignature);
        // The signature, in lowercase hex, must contain this DER byte sequence.
        assertTrue(der(v.mSignature).contains("06092a864886f70d010702"));

        click(a, R.string.engine_verify);
        settle();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicsCertificateViewer.class.getName(), result.getComponent().getClassName());
        // A freshly signed document gives 0 for both extras.
        assertEquals(0, result.getIntExtra("verifyResult", -1));
        assertEquals(0, result.getIntExtra("updatedSinceSigning", -1));

        // Changing the text after signing gives verifyResult 3 and updatedSinceSigning 1.
        v.getDoc().setText("changed after signing");
        click(a, R.string.engine_verify);
        settle();
        result = shadowOf(app).getNextStartedActivity();
        assertEquals(3, result.getIntExtra("verifyResult", -1));
        assertEquals(1, result.getIntExtra("updatedSinceSigning", -1));
        ActivityController<DynamicsCertificateViewer> vc = Robolectric.buildActivity(DynamicsCertificateViewer.class, result).setup();
        opened.add(vc);
        StringBuilder shown = new StringBuilder();
        // Gathers every TextView's text in the viewer's window to find the changed-signature
        // message.
        for (TextView tv : find(vc.get().getWindow().getDecorView(), TextView.class, new ArrayList<>())) shown.append(tv.getText());
        assertTrue(shown.toString(), shown.toString().contains(app.getString(R.string.engine_signature_changed)));
    }

    // ---- helpers

    private NUIDocView open(String name, byte[] data) throws IOException {
        File f = write(new File(app.getFilesDir(), "in/" + name), data);
        // A view intent on a file URI, marked as started from the explorer.
        Intent in = new Intent(app, AppNUIActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(f))
                .putExtra("STARTED_FROM_EXPLORER", true);
        ActivityController<AppNUIActivity> c = Robolectric.buildActivity(AppNUIActivity.class, in).setup();
        opened.add(c);
        settle();
        NUIDocView v = docView(c.get());
        assertNotNull("opened " + name, v);
        return v;
    }

    private static void waitFor(NUIDocView v, boolean running) {
        // Polls up to 1000 times at 10 ms, about 10 s in all, idling the looper each time so the
        // search's main-thread posts run.
        for (int i = 0; i < 1000 && v.searchInProgress != running; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the state was not reached within the limit.
        assertEquals(running, v.searchInProgress);
    }

    private static String slide(String text, String transition, String effect) {
        // The effect argument is an opening animEffect tag that this code closes inside p:timing;
        // an empty effect adds no timing at all.
        return "<p:sld><p:cSld><a:p><a:t>" + text + "</a:t></a:p></p:cSld>" + transition
                + (effect.isEmpty() ? "" : "<p:timing>" + effect + "</p:animEffect></p:timing>") + "</p:sld>";
    }

    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            // Entries alternate name and content and are read in pairs; an odd count throws on the
            // last name.
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        // Read only after the try block has closed the stream, so the archive is complete.
        return b.toByteArray();
    }

    private static String der(byte[] b) {
        StringBuilder s = new StringBuilder();
        // Two lowercase hex digits per byte; a negative byte prints its low eight bits, so -1
        // gives ff.
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
