/*
 * Robolectric tests drive the editor activity the way a user would. Each test opens a document
 * through an intent built by a helper, presses buttons found by their label text, answers dialogs
 * and choosers, and then checks files under the container root, the intents started, the recorded
 * service calls and the messages shown. settle and advance pump the main looper so posted work
 * runs before an assertion. setUp writes a fresh document, and tearDown destroys the editors and
 * restores the paste policy and expiry options, because that state outlives a single test.
 */
package com.artifex.sonui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.artifex.solib.BBConfigOptions;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.FileUtils;
import com.artifex.solib.a_2;
import com.artifex.sonui.editor.DocView;
import com.artifex.sonui.editor.NUIDocView;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.icc.GDService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The editor's jobs, tried as a user would: open a document from an intent, then use the command. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * The Robolectric application, whose files and cache dirs hold the input document and the
     * shared copies.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests lock, unlock and change policy and config through this instance, and read the
     * container root from it.
     */
    private final GDAndroid gd = GDAndroid.getInstance();
    /**
     * Every controller built by controller() is kept here so tearDown can destroy the editors that
     * are still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private File docx;

    @Before
    public void setUp() throws IOException {
        // FileProvider keeps each authority's roots in a static map, dropped when a provider is attached; each
        // test has its own data dir, so the provider is attached afresh.
        Robolectric.buildContentProvider(FileProvider.class).create();
        // Input documents sit under the files dir, outside the container.
        File in = new File(app.getFilesDir(), "in");
        in.mkdirs();
        // The Save As and export tests expect their output in the container's documents folder, so
        // it is created up front.
        new File(gd.containerRoot(false), "documents").mkdirs();
        // The document text carries a link, which the share test opens by clicking the page.
        docx = write(new File(in, "report.docx"), docx("Quarterly report http://example.com/x"));
        settle();
        // Drains the activities started so far, so getNextStartedActivity later returns only what
        // the test itself caused.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // Clears the recorded service calls; the print test asserts that the list stays empty.
        GDService.clearCalls();
    }

    @After
    public void tearDown() {
        advance(1000); // the handlers live on between tests: let their 1 s repeat guards expire
        // A test may already have destroyed its editor, so only live ones are taken through pause,
        // stop and destroy.
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Lets the work posted during destroy run before the policy reset.
        settle();
        // Puts the paste policy back to allowed, since the first test turns it on through config.
        Map<String, Object> allow = new HashMap<>();
        allow.put("preventPasteFromNonGDApps", false);
        PolicyHandler.applyPastePolicy(allow);
        ((BBConfigOptions) a_2.d()).setDocExpires(0);
        ((BBConfigOptions) a_2.d()).setSaveIgnoringExpiry(false);
    }

    // Job 1: nothing opens before authorization; then handlers, config and policy are applied once and the
    // document opens; an outside document is refused under the paste policy; a second intent is handled alike.
    @Test
    public void openWaitsForAuthorizationAppliesPolicyAndRefusesOutsideDocuments() throws IOException {
        // Locking first means the editor must wait: no document view may appear until unlock.
        gd.lock();
        settle();
        // A version 2 policy with printing off, applied once authorization completes.
        Map<String, Object> policy = new HashMap<>();
        policy.put("version", "2");
        policy.put("allowPrinting", false);
        gd.updatePolicy(policy);
        AppNUIActivity a = open(view(docx));
        assertNull("nothing before authorization", docView(a));

        // Unlocking completes authorization; the pending open then proceeds and the handlers are
        // installed.
        gd.unlock();
        settle();
        assertEquals("report.docx", openedName(a));
        assertTrue(Utilities.getDataLeakHandlers() instanceof DocActionHandler);
        assertTrue(a_2.g() instanceof SecureFileSystem);
        assertTrue(Utilities.getPersistentStorage() instanceof BBDPersistentStorage);
        assertTrue(a_2.clipboard() instanceof ClipboardHelper);
        assertFalse("policy: printing off", a_2.d().A());
        // Kept to prove that later opens reuse the same handlers instead of installing new ones.
        Object handlers = Utilities.getDataLeakHandlers();

        Map<String, Object> config = new HashMap<>();
        // With paste prevention on, a document not started from the explorer counts as coming from
        // outside.
        config.put("preventPasteFromNonGDApps", true);
        gd.updateConfig(config);
        // Unlike view(), this intent lacks STARTED_FROM_EXPLORER, so it is the outside case.
        Intent outside = new Intent(app, AppNUIActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(docx));
        AppNUIActivity b = open(outside);
        assertEquals(app.getString(R.string.sodk_dlp_prevents_open_message), lastMessage());
        okDialog();
        // After the refusal is acknowledged the new editor finishes without a document.
        assertTrue(b.isFinishing());
        assertNull(docView(b));
        assertSame("handlers are set once", handlers, Utilities.getDataLeakHandlers());

        // The same outside intent, sent to the open editor, is refused and leaves the current
        // document open.
        a.onNewIntent(outside);
        assertEquals(app.getString(R.string.sodk_dlp_prevents_open_message), lastMessage());
        okDialog();
        assertEquals("report.docx", openedName(a));

        // A file in the cache's dataleak/in folder, shared through the app's FileProvider and
        // marked as from the explorer, is accepted.
        File shared = write(new File(app.getCacheDir(), "dataleak/in/notes.docx"), docx("Notes"));
        Uri content = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", shared);
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, content).putExtra("STARTED_FROM_EXPLORER", true));
        settle();
        assertEquals("notes.docx", openedName(a));
        String openedPath = docView(a).getSession().getFileState().getOpenedPath();
        // A content Uri is exported into the secure file system first, so the opened path starts
        // with /secure.
        assertTrue("content: Uri exported first: " + openedPath, openedPath.startsWith("/secure"));
    }

    // Job 2: auto-save on pause, Save As (chooser, replace question, copy into the container, state and
    // thumbnail), Save As PDF, options off, and the expiry rule of BBConfigOptions.
    @Test
    public void saveAutoSaveSaveAsAndPdfFollowOptionsAndExpiry() throws IOException {
        // A controller rather than an activity, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<AppNUIActivity> first = controller(view(docx));
        // Cleared so the assertion below sees only the state stored by this pause.
        SOFileState.clearAutoOpen(app);
        first.pause();
        settle();
        SOFileState auto = SOFileState.getAutoOpen(app);
        assertNotNull("auto-save stores the auto-open state", auto);
        assertEquals(docx.getPath(), auto.getOpenedPath());
        first.stop().destroy();

        // Reopens from the serialized state alone, with no data Uri, as the auto-open path does.
        AppNUIActivity a = open(new Intent(app, AppNUIActivity.class)
                .putExtra("STATE", SOFileState.toString(auto)).putExtra("STARTED_FROM_EXPLORER", true));
        assertEquals("reopened from its saved state", "report.docx", openedName(a));

        File saved = new File(gd.containerRoot(false), "documents/copy1.docx");
        // Save As starts the path chooser; chooseName fills in copy1 and saves, and okDialog
        // acknowledges completion.
        click(a, R.string.engine_save_as);
        chooseName("copy1");
        okDialog();
        // The copy must be byte-identical to the source document.
        assertArrayEquals(Files.readAllBytes(docx.toPath()), Files.readAllBytes(saved.toPath()));
        SOFileState state = docView(a).getSession().getFileState();
        // After Save As the file state's user path points at the copy in the container.
        assertTrue(state.getUserPath(), state.getUserPath().endsWith("/documents/copy1.docx"));
        assertTrue("thumbnail written", FileUtils.fileExists(state.getThumbnail()));

        click(a, R.string.engine_save_as);
        // Saving to the same name again asks whether to replace it; the positive button confirms,
        // then the completion message is acknowledged.
        chooseName("copy1");
        assertEquals(app.getString(R.string.sodk_editor_replace_file_body), lastMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        okDialog();
        assertTrue(saved.exists());

        click(a, R.string.engine_export_pdf);
        chooseName("copy1");
        okDialog();
        byte[] pdf = Files.readAllBytes(new File(gd.containerRoot(false), "documents/copy1.pdf").toPath());
        // ISO-8859-1 maps each byte to one character, so the header check reads the raw bytes.
        assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // The options object held by the leak handlers is the one the editor consults when saving.
        BBConfigOptions options = (BBConfigOptions) ((SecureDocLeakHandlers) Utilities.getDataLeakHandlers()).options;
        options.setDocExpires(1);
        // The copy is deleted first, so its absence after the refused save shows that nothing was
        // written.
        assertTrue(saved.delete());
        click(a, R.string.sodk_editor_save);
        settle();
        assertEquals("expired: save refused", app.getString(R.string.engine_save_not_allowed), lastMessage());
        okDialog();
        assertFalse(saved.exists());
        // With saving past expiry allowed, Save writes the document back into the container again.
        options.setSaveIgnoringExpiry(true);
        click(a, R.string.sodk_editor_save);
        settle();
        assertTrue("save allowed past expiry copies back into the container", saved.exists());

        // Options passed through CONFIG_OPTS switch off Save As and export for this editor only.
        BBConfigOptions off = new BBConfigOptions();
        off.setSaveAsEnabled(false);
        off.setExportEnabled(false);
        AppNUIActivity b = open(view(docx).putExtra("CONFIG_OPTS", off));
        click(b, R.string.engine_save_as);
        click(b, R.string.engine_export_pdf);
        settle();
        // Neither command may start the chooser activity.
        assertNull("no chooser when the options are off", shadowOf(app).getNextStartedActivity());
    }

    // Job 3: Share, Open in and Open PDF in hand out a FileProvider copy, repeated taps are ignored for a
    // second; a link opens directly, or through the container's open-url service when sharing is off.
    @Test
    public void shareOpenInAndOpenPdfInHandOutCopiesAndLinksOpen() throws IOException {
        AppNUIActivity a = open(view(docx));
        // Share starts a chooser wrapping an ACTION_SEND with the document as a stream.
        click(a, R.string.sodk_editor_share);
        settle();
        Intent send = chosen(Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes from the app's own provider with a read grant, and it reads back as the
        // original bytes.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(docx.toPath()), read(stream));
        // A second Share within a second starts nothing.
        click(a, R.string.sodk_editor_share);
        settle();
        assertNull("repeated tap ignored", shadowOf(app).getNextStartedActivity());

        // Moves the clock past the one-second guard so the next command is not swallowed.
        advance(1000);
        click(a, R.string.sodk_editor_open_in);
        settle();
        Intent view = chosen(Intent.ACTION_VIEW);
        assertTrue(view.getData().getPath().endsWith("/report.docx"));
        advance(1000);
        click(a, R.string.sodk_editor_open_pdf_in);
        settle();
        Intent pdf = chosen(Intent.ACTION_VIEW);
        assertTrue(pdf.getData().getPath().endsWith("/report.pdf"));
        // The PDF handed to Open PDF In is produced on demand and readable through the content
        // resolver.
        assertTrue(new String(read(pdf.getData()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // Clicking the last page view follows the link in the document text with a plain
        // ACTION_VIEW.
        pageView(a).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.com/x", link.getDataString());

        BBConfigOptions noShare = new BBConfigOptions();
        noShare.setShareEnabled(false);
        // With sharing off, the same link goes through a provider picker to the container's
        // open-url service, and no activity starts.
        AppNUIActivity b = open(view(docx).putExtra("CONFIG_OPTS", noShare));
        pageView(b).performClick();
        settle();
        pickFirstProvider();
        assertTrue(GDService.calls().toString(), GDService.calls().toString().contains("open-url"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 4: the container's print service when secure printing and providers are there, else Android
    // printing; password-protected PDFs are refused. The pause the print causes skips the auto-save, the
    // next pause after the return stores it.
    @Test
    public void printUsesTheContainerPrintServiceElseAndroidPrintingAndRefusesProtectedPdfs() throws IOException {
        // Printing allowed with secure printing on, so printing goes to the container's print
        // service.
        gd.updatePolicy(printPolicy(true));
        ActivityController<AppNUIActivity> editor = controller(view(docx));
        AppNUIActivity a = editor.get();
        click(a, R.string.sodk_editor_print);
        settle();
        // The first provider in the picker receives a print-file call for a copy placed under
        // tempFiles/print in the container.
        pickFirstProvider();
        String calls = GDService.calls().toString();
        assertTrue(calls, calls.contains("print-file") && calls.contains("/tempFiles/print/report.docx"));
        assertTrue(new File(gd.containerRoot(false), "tempFiles/print/report.docx").exists());
        // Cleared so each of the next two pauses can be judged by whether it stored a state.
        SOFileState.clearAutoOpen(app);
        editor.pause();
        settle();
        assertNull("the print app in front: no auto-save", SOFileState.getAutoOpen(app));
        // After the resume that follows printing, the next pause auto-saves as usual.
        editor.resume();
        settle();
        editor.pause();
        settle();
        assertNotNull("back from printing: auto-save again", SOFileState.getAutoOpen(app));
        editor.resume();
        settle();
        GDService.clearCalls();
        // The latest dialog is kept; if a second Print opened a picker, a new dialog would replace
        // it.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        click(a, R.string.sodk_editor_print);
        settle();
        assertSame("a second print within a second is ignored", picker, ShadowAlertDialog.getLatestAlertDialog());
        a.finish();

        // Printing allowed but not secure, so PDFs take the Android printing path.
        gd.updatePolicy(printPolicy(false));
        // The trailer's /Encrypt entry makes this PDF password-protected.
        File locked = write(new File(docx.getParentFile(), "locked.pdf"), pdf("Secret", true));
        AppNUIActivity b = open(view(locked));
        // Clears any dialog left showing by the open, so lastMessage reads the print refusal.
        dismissAll();
        click(b, R.string.sodk_editor_print);
        assertEquals(app.getString(R.string.sodk_editor_print_password_protected_pdf), lastMessage());
        okDialog();

        File plain = write(new File(docx.getParentFile(), "plain.pdf"), pdf("Open", false));
        AppNUIActivity c = open(view(plain));
        click(c, R.string.sodk_editor_print);
        settle();
        // No service call and no message: the plain PDF went to Android printing.
        assertTrue("Android printing, not the container's", GDService.calls().isEmpty());
        assertNull(lastMessage());
    }

    // Job 5: Insert image from the gallery, and a photo from the camera after the CAMERA permission
    // (rationale and denial paths) reach the document.
    @Test
    public void insertImageAndPhotoReachTheDocument() throws IOException {
        ActivityController<AppNUIActivity> c = controller(view(docx));
        AppNUIActivity a = c.get();
        click(a, R.string.engine_insert_image);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked picture is shared through the app's provider, like a gallery result.
        File picture = write(new File(app.getCacheDir(), "dataleak/in/picture.png"), new byte[] {1, 2, 3});
        Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", picture);
        // Pausing before the result and resuming after mirrors the order of a real return from the
        // picker.
        c.pause();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        c.resume();
        // Gives the insertion time to reach the document before its text is read.
        advance(100);
        assertTrue(pageText(a), pageText(a).contains("[image: picture.png]"));

        // With the rationale flag set, a denial shows the explanation message; the request is then
        // made again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(a, R.string.engine_insert_photo);
        answerCamera(a, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.sodk_editor_permission_camera_why), lastMessage());
        okDialog();
        // With the rationale flag cleared, the second denial shows the other camera permission
        // message.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answerCamera(a, PackageManager.PERMISSION_DENIED); // asked again
        assertEquals(app.getString(R.string.sodk_editor_permission_camera), lastMessage());
        okDialog();

        click(a, R.string.engine_insert_photo);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answerCamera(a, PackageManager.PERMISSION_GRANTED);
        settle();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output Uri's first path segment is swapped for dataleak/ under the cache dir, so a
        // Uri path /p/photo.jpg becomes dataleak/photo.jpg and the fake photo lands where the
        // editor reads it.
        write(new File(app.getCacheDir(), output.getPath().replaceFirst("^/[^/]+/", "dataleak/")), new byte[] {4, 5, 6});
        c.pause();
        // The camera result carries no data; the editor reads the photo from the output Uri it
        // supplied.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        c.resume();
        advance(100);
        assertTrue(pageText(a), pageText(a).contains(".jpg]"));
    }

    // Job 10: the secure file system, the editor's preferences (only while authorized), the clipboard, the
    // policy options and the MDM restrictions.
    @Test
    public void secureStoragePreferencesClipboardPolicyAndRestrictionsFollowTheContainer() {
        AppNUIActivity a = open(view(docx));
        SecureFileSystem fs = (SecureFileSystem) a_2.g();
        // Paths starting with /secure map into the container root, so /secure/t/d/a.bin becomes
        // t/d/a.bin there.
        assertTrue(fs.createDirectory("/secure/t/d"));
        assertTrue(fs.createFile("/secure/t/d/a.bin"));
        Object h = fs.getFileHandleForWriting("/secure/t/d/a.bin");
        assertEquals(3, fs.writeToFile(h, new byte[] {7, 8, 9}));
        assertTrue(fs.closeFile(h));
        assertTrue("stored in the container", new File(gd.containerRoot(false), "t/d/a.bin").exists());
        assertEquals(3, fs.getFileAttributes("/secure/t/d/a.bin").length);
        File plain = new File(app.getCacheDir(), "plain.bin");
        // copyFile works in both directions: out of the container to a plain cache file, then back
        // in.
        assertTrue(fs.copyFile("/secure/t/d/a.bin", plain.getPath()));
        assertTrue(fs.renameFile("/secure/t/d/a.bin", "/secure/t/d/b.bin"));
        assertTrue(fs.copyFile(plain.getPath(), "/secure/t/c.bin"));
        h = fs.getFileHandleForReading("/secure/t/c.bin");
        byte[] buf = new byte[8];
        assertEquals(3, fs.readFromFile(h, buf));
        // The first read returns the 3 bytes written and the next returns 0 at the end of the
        // file.
        assertEquals(0, fs.readFromFile(h, buf));
        assertNull(fs.getFileHandleForReading("/secure/t/missing"));
        // Removing the tree also removes the renamed file.
        assertTrue(fs.recursivelyRemoveDirectory("/secure/t"));
        assertFalse(fs.fileExists("/secure/t/d/b.bin"));

        BBDPersistentStorage prefs = (BBDPersistentStorage) Utilities.getPersistentStorage();
        Object store = prefs.getStorageObject(app, "editor");
        prefs.setStringPreference(store, "k", "v");
        assertEquals("v", prefs.getStringPreference(store, "k", null));
        // While locked the storage object is null, reads give an empty string rather than the null
        // default, and writes are dropped.
        gd.lock();
        settle();
        assertNull(prefs.getStorageObject(app, "editor"));
        assertEquals("", prefs.getStringPreference(store, "k", null));
        prefs.setStringPreference(store, "k", "dropped");
        gd.unlock();
        settle();
        // After unlock the value written before the lock is back, and the write made while locked
        // never landed.
        assertEquals("v", prefs.getStringPreference(store, "k", null));

        ClipboardHelper clip = (ClipboardHelper) a_2.clipboard();
        clip.setClipText("secret");
        assertTrue(clip.hasClipText());
        assertEquals("secret", clip.getClipText());
        android.content.ClipboardManager platform = (android.content.ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        // Clip text stays inside the app; the device clipboard gets no primary clip.
        assertFalse("not on the device clipboard", platform.hasPrimaryClip());

        ConfigOptions o = a_2.d();
        // The print policy is applied directly, without a policy update from the container.
        PolicyHandler.applyPrintPolicy(printPolicy(true));
        assertTrue("secure printing with a print provider", o.F());
        gd.lock();
        settle();
        // A policy reload while locked resets the options the next assertions read.
        PolicyHandler.getInstance().loadApplicationPolicy();
        assertFalse(o.A());
        assertFalse(o.F());
        assertTrue(o.isNonRepudiationCertFilterOn());
        gd.unlock();
        settle();

        // the device's restrictions change: the app's start left a receiver that applies them, and the editor follows
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("preventPrinting", true);
        restrictions.putBoolean("preventCopyPasteToOtherApps", true);
        RestrictionsManager rm = (RestrictionsManager) app.getSystemService(Application.RESTRICTIONS_SERVICE);
        shadowOf(rm).setApplicationRestrictions(restrictions);
        // The broadcast reaches the receiver registered when the app started, which reads the
        // restrictions just set.
        app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        settle();
        assertFalse(o.A());
        assertFalse(o.canClipboard());
        // With copying to other apps prevented, the editor's Copy leaves the existing clip text as
        // it was.
        clip.setClipText("kept");
        click(a, R.string.sodk_editor_copy);
        assertEquals("the editor copies nothing", "kept", clip.getClipText());
    }

    // Job 11: the temporary copies are removed when the editor closes.
    @Test
    public void temporaryFilesAreRemovedWhenTheEditorCloses() throws IOException {
        ActivityController<AppNUIActivity> c = controller(view(docx));
        click(c.get(), R.string.sodk_editor_share);
        settle();
        // Maps the shared stream's path to its file under cache/dataleak, as in the photo test.
        File copy = new File(app.getCacheDir(), chosen(Intent.ACTION_SEND).<Uri>getParcelableExtra(Intent.EXTRA_STREAM)
                .getPath().replaceFirst("^/[^/]+/", "dataleak/"));
        assertTrue(copy.getPath(), copy.exists());
        c.pause().stop().destroy();
        settle();
        // Destroying the editor removes the temporary copy it handed out.
        assertFalse(copy.exists());
    }

    // ---- helpers

    private ActivityController<AppNUIActivity> controller(Intent in) {
        // setup() runs create, start and resume; settle then lets posted open work finish.
        ActivityController<AppNUIActivity> c = Robolectric.buildActivity(AppNUIActivity.class, in).setup();
        opened.add(c);
        settle();
        return c;
    }

    private AppNUIActivity open(Intent in) {
        return controller(in).get();
    }

    /**
     * ACTION_VIEW on a file Uri marked as from the explorer; the first test drops that extra to
     * build the outside case.
     */
    private Intent view(File f) {
        return new Intent(app, AppNUIActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(f))
                .putExtra("STARTED_FROM_EXPLORER", true);
    }

    public static void settle() {
        // Ten 10 ms steps give 100 ms of looper time, letting work that posts further work run
        // several rounds.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Idles the whole interval at once, then settles, so advance(1000) moves the clock by about
     * 1.1 s.
     */
    public static void advance(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * Depth-first, pre-order walk that adds every view of the class to out and returns the same
     * list.
     */
    public static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    public static NUIDocView docView(Activity a) {
        List<NUIDocView> views = find(a.getWindow().getDecorView(), NUIDocView.class, new ArrayList<>());
        // Null when no document view exists yet, for example before authorization.
        return views.isEmpty() ? null : views.get(0);
    }

    static String openedName(Activity a) {
        NUIDocView v = docView(a);
        // Any missing link in view, session or file state gives null instead of an exception.
        if (v == null || v.getSession() == null || v.getSession().getFileState() == null) return null;
        return new File(v.getSession().getFileState().getOpenedPath()).getName();
    }

    static String pageText(Activity a) {
        return docView(a).getSession().getDoc().getPageText(0);
    }

    static DocView pageView(Activity a) {
        List<DocView> pages = find(a.getWindow().getDecorView(), DocView.class, new ArrayList<>());
        // The last DocView in traversal order is taken as the page view.
        return pages.get(pages.size() - 1);
    }

    public static void click(Activity a, int label) {
        String text = a.getString(label);
        for (Button b : find(a.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            // getText returns a CharSequence, so contentEquals compares by content; the first
            // matching button is clicked.
            if (text.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        // A missing label fails the test instead of silently doing nothing.
        throw new AssertionError("no button " + text);
    }

    public static String lastMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog exists or the latest one is no longer showing, so an old message
        // never leaks into a later check.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    public static void okDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a message", d);
        // Always presses the positive button of the latest dialog, then lets its follow-up work
        // run.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void dismissAll() {
        Dialog d;
        while ((d = ShadowDialog.getLatestDialog()) != null && d.isShowing()) d.dismiss();
    }

    /** answers the system's CAMERA permission request the way the system does (a result to the request) */
    private static void answerCamera(Activity a, int result) {
        // Under Robolectric the permission request shows up as a started-for-result intent; the
        // reply carries the requested names and grant results as extras.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("CAMERA permission asked", request);
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    private void pickFirstProvider() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("provider picker", d);
        ListView list = d.getListView();
        // Simulates a tap on the first row of the picker dialog's list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
    }

    private void chooseName(String name) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChoosePathActivity.class.getName(), next.getComponent().getClassName());
        // Drives the path chooser activity directly: types the name into the browser's field,
        // presses save, then destroys it.
        ActivityController<ChoosePathActivity> c = Robolectric.buildActivity(ChoosePathActivity.class, next).setup();
        settle();
        FileBrowser browser = c.get().findViewById(R.id.file_browser);
        browser.getNameEditText().setText(name);
        c.get().findViewById(R.id.save_button).performClick();
        c.pause().stop().destroy();
        settle();
    }

    private Intent chosen(String action) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Checks that a chooser was started and returns the intent it wraps, after checking that
        // intent's action.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return FileUtils.readAll(in);
        }
    }

    /**
     * Builds a version 3.0 policy whose nested configuration allows printing and sets secure
     * printing from the argument.
     */
    private static Map<String, Object> printPolicy(boolean secure) {
        Map<String, Object> configuration = new HashMap<>();
        configuration.put("allowPrinting", true);
        configuration.put("allowSecurePrinting", secure);
        Map<String, Object> policy = new HashMap<>();
        policy.put("version", "3.0");
        policy.put("configuration", configuration);
        return policy;
    }

    public static File write(File f, byte[] data) throws IOException {
        // Creates missing parent folders, so callers can write into new paths such as dataleak/in.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /**
     * A single-entry zip held in memory, enough for the minimal document below.
     */
    public static byte[] zip(String name, String xml) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry(name));
            z.write(xml.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return b.toByteArray();
    }

    static byte[] docx(String text) throws IOException {
        // The text goes into the XML unescaped, so callers pass text free of markup characters.
        return zip("word/document.xml", "<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>");
    }

    /**
     * A minimal one-page PDF whose content stream shows the text; encrypted adds an /Encrypt
     * reference to the trailer.
     */
    public static byte[] pdf(String text, boolean encrypted) {
        String s = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /Contents 4 0 R >> endobj\n4 0 obj << /Length 20 >>\nstream\nBT (" + text
                + ") Tj ET\nendstream endobj\ntrailer << /Root 1 0 R" + (encrypted ? " /Encrypt 5 0 R" : "") + " >>\n%%EOF\n";
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
