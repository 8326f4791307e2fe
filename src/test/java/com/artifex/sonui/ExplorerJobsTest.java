/*
 * Robolectric tests that drive the file explorer, its per-file popup, its dialogs and the path
 * chooser through their own views, then check host files, preferences and the intents started.
 * launch builds a fresh explorer with storage permission granted or denied and stores its
 * controller and activity in fields that every helper reads, so each test must call it first. put
 * writes files into the container. rows, crumbs, tap, popup and choose read and act on the visible
 * list. choosePath completes a ChoosePathActivity that the explorer has just started. Most actions
 * are followed by idle() because the explorer posts its work to the main looper.
 */
package com.artifex.sonui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.artifex.solib.LibConfig;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SlideShowActivity;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the file explorer and the path chooser, driven through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and replaced on every call; the helpers below dereference ex, so calling them
     * before launch fails with a NullPointerException.
     */
    private ActivityController<BBDExplorerActivity> ctl;
    private BBDExplorerActivity ex;

    // ---- helpers

    private static void idle() {
        // Idles the main looper five times over, so work posted while an earlier pass ran has also
        // finished before the caller inspects views.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    private BBDExplorerActivity launch(boolean grant) {
        // The permission must be decided before the activity is built, because setup runs its
        // create and resume steps, where storage access is checked and, when denied, requested.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        else shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and visible, so the list and
        // breadcrumbs already exist once it returns.
        ctl = Robolectric.buildActivity(BBDExplorerActivity.class).setup();
        idle();
        ex = ctl.get();
        return ex;
    }

    /** writes a file of the given size and time into the container ("/documents/a.docx") */
    private static void put(String path, int size, long time) throws Exception {
        // Maps a container path such as "/documents/a.docx" to the real file on the test host;
        // assertions on length and existence read this file directly.
        java.io.File f = com.solmetro.gd.file.File.host(path);
        // Creates the missing parent folders, for example Reports or Sub/Deep, so nested test
        // files can be written; the boolean result is ignored.
        f.getParentFile().mkdirs();
        // The content is size zero bytes; only the length matters, for the size sort and the size
        // shown in the popup.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        // time is in milliseconds and drives the date sort; for instance 1_000_000 sorts before
        // 3_000_000.
        f.setLastModified(time);
    }

    private static java.io.File host(String path) { return com.solmetro.gd.file.File.host(path); }

    private List<String> rows() {
        List<String> r = new ArrayList<>();
        // Each adapter item is a ChooseDocItem whose file.path holds what the tests compare: a
        // bare name such as "a.docx" or the "My Documents" label.
        for (int i = 0; i < ex.adapter.getCount(); i++) r.add(((ChooseDocItem) ex.adapter.getItem(i)).file.path);
        return r;
    }

    private View rowView(String name) {
        ListView lv = ex.findViewById(R.id.fileListView);
        // A ListView has no child rows until it is measured and laid out; the exact 1000 by 2000
        // size gives the few test rows room to be created as children.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 2000);
        int i = rows().indexOf(name);
        assertTrue(name + " in " + rows(), i >= 0);
        // Child views are indexed from the first visible position, not from the start of the
        // adapter, hence the subtraction.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private void tap(String name) {
        View row = rowView(name);
        ((ListView) row.getParent()).performItemClick(row, rows().indexOf(name), 0);
        idle();
    }

    private List<String> crumbs() {
        LinearLayout bar = ex.findViewById(R.id.names_bar);
        List<String> r = new ArrayList<>();
        // Only Button children count as crumbs; any other views in the bar are skipped, so the
        // list holds only the folder names, starting with the storage root.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof Button) r.add(((Button) bar.getChildAt(i)).getText().toString());
        return r;
    }

    /** opens the file's popup with its more button and returns the rows offered */
    private List<String> popup(String name) {
        // Each row has its own more button; clicking it makes the explorer show popupWindow, whose
        // content is read below.
        rowView(name).findViewById(R.id.more).performClick();
        idle();
        // The popup's list holds plain strings such as "Copy" and "Rename", which choose matches
        // by text.
        ListView lv = ex.popupWindow.getContentView().findViewById(R.id.listView);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add((String) lv.getAdapter().getItem(i));
        return r;
    }

    private void choose(String name, String item) {
        List<String> items = popup(name);
        ListView lv = ex.popupWindow.getContentView().findViewById(R.id.listView);
        // The item is chosen by its index in the popup; if the name is absent, indexOf returns -1
        // and the click falls outside the list.
        lv.performItemClick(null, items.indexOf(item), 0);
        idle();
    }

    /** taps the document and runs the editor the explorer started for it */
    private ActivityController<AppNUIActivity> edit(String name) {
        tap(name);
        ActivityController<AppNUIActivity> c =
                Robolectric.buildActivity(AppNUIActivity.class, shadowOf(ex).getNextStartedActivityForResult().intent).setup();
        idle();
        return c;
    }

    /**
     * Returns whichever alert dialog was shown last, so calling it again after a press yields the
     * follow-up dialog if one appeared.
     */
    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    private static String message(AlertDialog d) { return shadowOf(d).getMessage().toString(); }

    private static void press(AlertDialog d, int which) {
        // which is one of the DialogInterface.BUTTON_* constants, as passed by the tests.
        d.getButton(which).performClick();
        idle();
    }

    private String str(int id, Object... args) { return app.getString(id, args); }

    /** runs the path chooser the explorer started: the name typed, folders tapped, then Copy/Save */
    private void choosePath(String name, boolean save, String... folders) {
        // Takes the explorer's next started intent off the queue; it has to be the chooser, or the
        // assertion below fails.
        Intent next = shadowOf(ex).getNextStartedActivity();
        assertEquals(ChoosePathActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ChoosePathActivity> c = Robolectric.buildActivity(ChoosePathActivity.class, next).setup();
        FileBrowser b = c.get().findViewById(R.id.file_browser);
        // The chooser's list is read as the FileBrowser's second child view.
        ListView lv = (ListView) b.getChildAt(1);
        for (String f : folders) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++)
                if (((ChooseDocItem) lv.getAdapter().getItem(i)).file.path.equals(f)) lv.performItemClick(null, i, 0);
            idle();
        }
        b.getNameEditText().setText(name);
        // Save uses the chooser's own button; otherwise the cancel button from the com.solmetro.gd
        // resources is clicked.
        c.get().findViewById(save ? R.id.save_button : com.solmetro.gd.R.id.cancel_button).performClick();
        // The chooser is torn down and the looper drained before returning, so the explorer's
        // response, whether a dialog or a copied file, is in place when the caller asserts.
        c.pause().stop().destroy();
        idle();
    }

    // ---- jobs

    /** Job 1: set-up after authorization, "My Documents", folders with breadcrumbs and back. */
    @Test
    public void setsUpAndBrowsesFolders() throws Exception {
        // A file inside a subfolder gives two levels to browse: My Documents, then Reports.
        put("/documents/Reports/q1.docx", 10, 1000);
        launch(true);
        Object prefs = Utilities.getPreferencesObject(ex, "general");
        // After authorization the explorer stores the user id from the application config as the
        // DocAuthKey preference in the "general" preferences.
        assertEquals(GDAndroid.getInstance().getApplicationConfig().get("userId"), Utilities.getStringPreference(prefs, "DocAuthKey", null));
        assertEquals(str(com.artifex.sonui.editor.R.string.sodk_editor_my_documents), rows().get(0));
        // At the top level the breadcrumb bar holds only the storage root.
        assertEquals(Arrays.asList(str(com.artifex.sonui.editor.R.string.sodk_editor_storage)), crumbs());

        // Row 0 is "My Documents"; tapping it opens the documents folder, where Reports is the
        // only entry.
        tap(rows().get(0));
        assertEquals(Arrays.asList("Reports"), rows());
        tap("Reports");
        assertEquals(Arrays.asList("q1.docx"), rows());
        // Three crumbs: the storage root, the documents folder and Reports.
        assertEquals(3, crumbs().size());
        assertEquals("Reports", crumbs().get(2));

        // Back moves up one folder rather than closing the explorer, removing the last crumb.
        ex.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Reports"), rows());
        assertEquals(2, crumbs().size());
    }

    /** Job 1: storage permission denied with a rationale, then refused again: the explorer closes. */
    @Test
    public void storagePermissionDeniedFinishes() {
        launch(false);
        // The denied launch has requested storage permission with request code 1, the code the
        // result below answers.
        assertEquals(1, shadowOf(ex).getLastRequestedPermission().requestCode);
        // With a rationale allowed, a denial first shows the explanation dialog rather than giving
        // up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ex.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(str(com.artifex.sonui.editor.R.string.sodk_editor_permission_why), message(dialog()));
        // Refusing the explanation leads to a final notice; confirming that notice finishes the
        // explorer.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(str(com.artifex.sonui.editor.R.string.sodk_editor_permission_final), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ex.isFinishing());
    }

    /** Job 2: the eight sort orders and the search with its * wildcard. */
    @Test
    public void sortsAndSearches() throws Exception {
        put("/documents/a.docx", 2000, 3_000_000);
        put("/documents/b.xlsx", 3000, 1_000_000);
        put("/documents/c.pptx", 1000, 2_000_000);
        launch(true);
        tap(rows().get(0));
        // The default order is by name, ascending.
        assertEquals(Arrays.asList("a.docx", "b.xlsx", "c.pptx"), rows());
        int[] buttons = {R.id.sort_name_button, R.id.sort_date_button, R.id.sort_type_button, R.id.sort_size_button};
        String[][] expected = {
                {"c.pptx", "b.xlsx", "a.docx"}, {"a.docx", "b.xlsx", "c.pptx"},   // name desc, asc
                {"b.xlsx", "c.pptx", "a.docx"}, {"a.docx", "c.pptx", "b.xlsx"},   // date asc, desc
                {"a.docx", "c.pptx", "b.xlsx"}, {"b.xlsx", "c.pptx", "a.docx"},   // type asc, desc
                {"c.pptx", "a.docx", "b.xlsx"}, {"b.xlsx", "a.docx", "c.pptx"}};  // size asc, desc
        // Each sort button is clicked twice in a row (i / 2 selects it), and a second click
        // reverses the order. Name starts ascending, so its first click gives descending. Dates
        // 1,000,000 (b), 2,000,000 (c) and 3,000,000 (a) give b, c, a ascending. Sizes 1000 (c),
        // 2000 (a) and 3000 (b) give c, a, b. Types sort as docx, pptx, xlsx.
        for (int i = 0; i < 8; i++) {
            ex.findViewById(buttons[i / 2]).performClick();
            idle();
            assertEquals("order " + i, Arrays.asList(expected[i]), rows());
        }

        com.artifex.sonui.editor.SOEditText search = ex.findViewById(R.id.explorer_search_text_input);
        // A leading * matches any start, so only names ending in .docx remain; plain text such as
        // "ls" matches anywhere in a name, keeping only b.xlsx.
        search.setText("*.docx");
        assertEquals(Arrays.asList("a.docx"), rows());
        search.setText("ls");
        assertEquals(Arrays.asList("b.xlsx"), rows());
        // "x*" requires names to begin with x; none do, so the list empties and the no-documents
        // view is shown.
        search.setText("x*");
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, ex.findViewById(R.id.explorer_no_documents_found).getVisibility());
    }

    /** Job 3: a tapped document opens in the editor with the explorer's extras. */
    @Test
    public void opensDocumentInEditor() throws Exception {
        put("/documents/a.docx", 10, 1000);
        launch(true);
        tap(rows().get(0));
        tap("a.docx");
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(ex).getNextStartedActivityForResult();
        Intent i = r.intent;
        assertEquals(AppNUIActivity.class.getName(), i.getComponent().getClassName());
        // The editor is started for a result with request code 1.
        assertEquals(1, r.requestCode);
        assertTrue(i.getBooleanExtra("CREATE_SESSION", false) && i.getBooleanExtra("STARTED_FROM_EXPLORER", false)
                && i.getBooleanExtra("CREATE_THUMBNAIL", false));
        // FILE_URL carries the container path with a "/secure" prefix, while FOREIGN_DATA encodes
        // an AppFile whose path is the bare name.
        assertEquals("/secure/documents/a.docx", i.getStringExtra("FILE_URL"));
        assertEquals("a.docx", AppFile.parse(i.getStringExtra("FOREIGN_DATA")).path);
    }

    /** Job 4 and 8: Copy through the path chooser (name check, same file, replace) and Rename. */
    @Test
    public void copiesAndRenames() throws Exception {
        // 2500 bytes are shown in the popup as "2.5 KB".
        put("/documents/a.docx", 2500, 1000);
        put("/documents/b.docx", 10, 1000);
        put("/documents/Sub/x.txt", 1, 1000);
        launch(true);
        tap(rows().get(0));
        List<String> items = popup("a.docx");
        assertEquals("Copy", items.get(0));
        assertEquals("Rename", items.get(1));
        TextView size = ex.popupWindow.getContentView().findViewById(R.id.fileSize);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("2.5 KB"));
        ex.popupWindow.dismiss();

        choose("a.docx", "Copy");
        // A name containing ':' is rejected with the invalid-name message before any copy is made.
        choosePath("a:b", true);
        assertEquals(str(R.string.sodk_editor_invalid_file_name), message(dialog()));
        choose("a.docx", "Copy");
        // The same name in the same folder targets the source itself, so the same-file message
        // appears instead of a copy.
        choosePath("a", true);
        assertEquals(str(com.artifex.sonui.editor.R.string.sodk_editor_copy_same_file), message(dialog()));
        choose("a.docx", "Copy");
        // Tapping Sub first makes the copy go to Sub/a2.docx; the full 2500 bytes are copied and
        // the extension is kept.
        choosePath("a2", true, "Sub");
        assertEquals(2500, host("/documents/Sub/a2.docx").length());
        put("/documents/Sub/a2.docx", 5, 1000);
        choose("a.docx", "Copy");
        choosePath("a2", true, "Sub");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2500, host("/documents/Sub/a2.docx").length());
        choose("a.docx", "Copy");
        // Cancelling the chooser leaves no file behind.
        choosePath("a3", false, "Sub");
        assertFalse(host("/documents/Sub/a3.docx").exists());

        // rename: the state follows the file, the extension stays, no overwrite
        edit("a.docx").pause().stop().destroy();
        idle();
        String thumb = SOFileDatabase.getDatabase().getValue("/secure/documents/a.docx").getThumbnail();
        choose("a.docx", "Rename");
        AlertDialog d = dialog();
        ((com.artifex.sonui.editor.SOEditText) shadowOf(d).getView()).setText("b");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(str(com.artifex.sonui.editor.R.string.sodk_editor_file_already_exists2, "b.docx"), message(dialog()));
        choose("a.docx", "Rename");
        d = dialog();
        ((com.artifex.sonui.editor.SOEditText) shadowOf(d).getView()).setText("report");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(host("/documents/a.docx").exists());
        assertEquals(2500, host("/documents/report.docx").length());
        assertTrue(rows().contains("report.docx"));
        SOFileState moved = SOFileDatabase.getDatabase().getValue("/secure/documents/report.docx");
        assertNotNull(moved);
        // After the rename the state is keyed by the new path, its thumbnail path differs from the
        // old one, its user path is the new path, and the old key is gone.
        assertNotEquals(thumb, moved.getThumbnail());
        assertEquals("/secure/documents/report.docx", moved.getUserPath());
        assertNull(SOFileDatabase.getDatabase().getValue("/secure/documents/a.docx"));
    }

    /** Job 4: Share (a tracked copy through the FileProvider), Delete (confirm, gone), Present, Print. */
    @Test
    public void sharesDeletesPresentsPrints() throws Exception {
        put("/documents/a.docx", 10, 1000);
        put("/documents/c.pptx", 10, 1000);
        launch(true);
        tap(rows().get(0));
        List<String> items = popup("a.docx");
        // Present is offered only for presentations; a.docx does not get it, while c.pptx does
        // further down.
        assertFalse(items.contains("Present"));
        // Share appears exactly when the config enables it.
        assertEquals(ex.config.isShareEnabled(), items.contains("Share"));
        ex.popupWindow.dismiss();

        ex.config.setShareEnabled(true);
        // FileProvider keeps its roots statically; attached afresh for this test's data dir
        Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create();
        choose("a.docx", "Share");
        Intent chooser = shadowOf(ex).getNextStartedActivity();
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // The shared URI comes from the app's ".provider" authority and points into a "dataleak"
        // path rather than at the document itself.
        assertTrue(uri.getPath().contains("dataleak"));

        choose("a.docx", "Delete");
        // The negative button of the delete confirmation keeps the file; only the positive button
        // removes it and drops the row.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host("/documents/a.docx").exists());
        choose("a.docx", "Delete");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(host("/documents/a.docx").exists());
        assertEquals(Arrays.asList("c.pptx"), rows());

        choose("c.pptx", "Present");
        idle();
        Intent show = shadowOf(ex).getNextStartedActivityForResult().intent;
        assertEquals(SlideShowActivity.class.getName(), show.getComponent().getClassName());

        Map<String, Object> policy = new HashMap<>();
        // A version "2" policy with allowPrinting set is pushed before Print is chosen.
        policy.put("version", "2");
        policy.put("allowPrinting", true);
        GDAndroid.getInstance().updatePolicy(policy);
        idle();
        choose("c.pptx", "Print");
        idle();
        // secure printing (a print provider is there): the state stored for print is used once, the printer app gets a copy
        assertNull(Utilities.getFileStateForPrint());
        // Picking the first item of the print dialog sends a "printFile" call to GDService whose
        // first attachment is a file that exists on the host.
        shadowOf(dialog()).clickOnItem(0);
        List<com.solmetro.gd.icc.GDService.Call> calls = com.solmetro.gd.icc.GDService.calls();
        assertEquals("printFile", calls.get(calls.size() - 1).method);
        assertTrue(host(calls.get(calls.size() - 1).attachments[0]).exists());
    }

    /** Job 5: documents opened from the explorer show in the recent tab newest first with thumbnails; a deleted
     *  one is dropped; a tap reopens. */
    @Test
    public void recentTab() throws Exception {
        put("/documents/old.docx", 10, 1000);
        put("/documents/gone.docx", 10, 1000);
        put("/documents/new.docx", 10, 1000);
        launch(true);
        ex.onClickRecent(null);
        idle();
        SOFileGrid grid = ex.findViewById(R.id.recent_grid);
        // Before any document has been opened the recent grid is empty and the "No recent
        // documents" text is shown.
        assertEquals(0, grid.getAdapter().getCount());
        com.artifex.sonui.editor.SOTextView none = ex.findViewById(R.id.no_recent_documents_found);
        assertTrue(none.isShown() && none.getTextView().isShown());
        assertEquals("No recent documents", none.getText().toString());

        ex.onClickStorage(null);
        tap(rows().get(0));
        for (String n : new String[]{"old.docx", "gone.docx", "new.docx"}) {
            edit(n).pause().stop().destroy();
            idle();
            // The short pause gives each opened document a later time than the one before, so
            // newest-first order is well defined: new, gone, old.
            Thread.sleep(5);
        }
        choose("gone.docx", "Delete");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Object db = Utilities.getPreferencesObject(app, "fileDatabase");
        // A preference entry with no usable state is planted to check that the recent tab discards
        // it.
        Utilities.setStringPreference(db, "/secure/documents/lost.docx", "-");   // an entry with no state
        ex.onClickRecent(null);
        idle();
        grid = ex.findViewById(R.id.recent_grid);
        // Only two entries remain: the deleted gone.docx and the planted entry have both been
        // removed from storage.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("new.docx", ((DocEntry) grid.getAdapter().getItem(0)).path);
        assertEquals("old.docx", ((DocEntry) grid.getAdapter().getItem(1)).path);
        assertFalse(none.isShown());
        assertNull(SOFileDatabase.getDatabase().getValue("/secure/documents/gone.docx"));
        assertNull(Utilities.getStringPreference(db, "/secure/documents/lost.docx", null));
        // The thumbnail is loaded when a grid cell is built, which is why getView runs before the
        // check.
        grid.getAdapter().getView(0, null, grid);
        assertNotNull(((DocEntry) grid.getAdapter().getItem(0)).thumbnail);

        // Position 1 is old.docx, and tapping it reopens that file in the editor.
        grid.performItemClick(null, 1, 1);
        Intent i = shadowOf(ex).getNextStartedActivityForResult().intent;
        assertEquals("/secure/documents/old.docx", i.getStringExtra("FILE_URL"));
    }

    /** Job 5: a recent document whose thumbnail does not decode shows the placeholder. */
    @Test
    public void recentTabThumbnailThatDoesNotDecode() throws Exception {
        put("/documents/a.docx", 10, 1000);
        launch(true);
        tap(rows().get(0));
        edit("a.docx").pause().stop().destroy();
        idle();
        // The stored thumbnail file is overwritten with three bytes that are not an image.
        com.artifex.solib.FileUtils.writeBytes(SOFileDatabase.getDatabase().getValue("/secure/documents/a.docx").getThumbnail(), new byte[]{1, 2, 3});
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);   // as the device's decoder
        ex.onClickRecent(null);
        idle();
        SOFileGrid grid = ex.findViewById(R.id.recent_grid);
        grid.getAdapter().getView(0, null, grid);
        // Decoding fails, yet the entry still gets a thumbnail, the placeholder.
        assertNotNull(((DocEntry) grid.getAdapter().getItem(0)).thumbnail);
    }

    /** Job 6: blank document and template open in the editor; a document left open reopens at the next start. */
    @Test
    public void createsNewAndAutoReopens() throws Exception {
        put("/documents/notes.docx", 10, 1000);
        launch(true);
        ex.onClickCreateNew(null);
        SOFileGrid grid = ex.findViewById(R.id.create_new_grid);
        // Position 0 of the create-new grid is the blank document, which is written to a real file
        // and opened with ACTION_VIEW.
        grid.performItemClick(null, 0, 0);
        Intent i = shadowOf(ex).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getData().getPath().endsWith("document-blank.docx"));
        assertTrue(com.artifex.solib.FileUtils.fileExists(i.getData().getPath()));
        grid = ex.findViewById(R.id.templates_grid);
        // Position 2 of the templates grid is the pptx template.
        grid.performItemClick(null, 2, 2);
        i = shadowOf(ex).getNextStartedActivityForResult().intent;
        assertTrue(i.getData().getPath().endsWith("template-pptx-a.pptx"));

        ex.onClickStorage(null);
        tap(rows().get(0));
        // The editor is only paused, not destroyed, so the document counts as left open when the
        // explorer goes away.
        edit("notes.docx").pause();
        idle();
        ctl.pause().stop().destroy();
        // The relaunched explorer reopens that document by itself, passing its state in the STATE
        // extra, and clears the stored auto-open state once used.
        launch(true);
        i = shadowOf(ex).getNextStartedActivityForResult().intent;
        assertEquals("/secure/documents/notes.docx", SOFileState.fromString(i.getStringExtra("STATE"), null).getUserPath());
        assertNull(SOFileState.getAutoOpen(app));
    }

    /** Job 7: help document opens; settings switch stores the dark-mode choice; tablet and rotation. */
    @Test
    public void helpSettingsAndLayouts() {
        launch(true);
        ex.onClickGettingStarted(null);
        Intent i = shadowOf(ex).getNextStartedActivityForResult().intent;
        // Getting Started opens the document named by the GETTING_STARTED string.
        assertTrue(i.getData().getPath().endsWith(app.getString(R.string.GETTING_STARTED)));

        ex.onClickSettings(null);
        Switch s = dialog().findViewById(R.id.simpleSwitch);
        // Checking the switch writes "TRUE" to the preference at once; reopening the settings
        // dialog shows the stored choice.
        s.setChecked(true);
        assertEquals("TRUE", Utilities.getStringPreference(Utilities.getPreferencesObject(ex, "general"), "invert_content_in_dark_mode", null));
        ex.onClickSettings(null);
        assertTrue(((Switch) dialog().findViewById(R.id.simpleSwitch)).isChecked());

        idle();
        // In the default layout the side panel is hidden and the menu button is shown.
        assertEquals(View.GONE, ex.findViewById(R.id.menu_panel).getVisibility());
        assertEquals(View.VISIBLE, ex.findViewById(R.id.menu).getVisibility());
        // Switching to a large landscape configuration shows the panel and hides the button, while
        // the list stays at the top level.
        RuntimeEnvironment.setQualifiers("+large-land");
        ctl.configurationChange(app.getResources().getConfiguration());
        idle();
        assertEquals(View.VISIBLE, ex.findViewById(R.id.menu_panel).getVisibility());
        assertEquals(View.GONE, ex.findViewById(R.id.menu).getVisibility());
        assertEquals(str(com.artifex.sonui.editor.R.string.sodk_editor_my_documents), rows().get(0));
    }

    /** Job 8: the path chooser goes down and up, and returns the name and folder, or a cancel. */
    @Test
    public void pathChooserReturnsChoiceOrCancel() throws Exception {
        put("/documents/Sub/Deep/x.docx", 1, 1000);
        launch(true);
        final Object[] got = new Object[2];
        ChoosePathActivity.PathChooserListener l = new ChoosePathActivity.PathChooserListener() {
            // The listener records the typed name and the chosen folder's display name, or
            // "cancel".
            public void onPathChosen(FileBrowser browser) { got[0] = browser.getFileName(); got[1] = browser.getFolder().displayName; }
            public void onCancel() { got[0] = "cancel"; }
        };
        ChoosePathActivity.start(ex, ChoosePathActivity.MODE_SAVE, l, "Report.docx");
        ActivityController<ChoosePathActivity> c = Robolectric.buildActivity(ChoosePathActivity.class, shadowOf(ex).getNextStartedActivity()).setup();
        FileBrowser b = c.get().findViewById(R.id.file_browser);
        // The suggested name "Report.docx" is shown without its extension.
        assertEquals("Report", b.getFileName());
        ListView lv = (ListView) b.getChildAt(1);
        // In the starting folder, row 0 is Sub; once inside Sub, row 0 is ".." and Deep is row 1.
        lv.performItemClick(null, 0, 0);   // Sub
        idle();
        lv.performItemClick(null, 1, 0);   // Deep (row 0 is "..")
        idle();
        assertEquals("x.docx", ((ChooseDocItem) lv.getAdapter().getItem(1)).file.path);
        // Row 0 ("..") goes back up to Sub, where Deep is again listed at row 1.
        lv.performItemClick(null, 0, 0);   // up
        idle();
        assertEquals("Deep", ((ChooseDocItem) lv.getAdapter().getItem(1)).file.path);
        b.getNameEditText().setText("Final");
        c.get().findViewById(R.id.save_button).performClick();
        c.pause().stop().destroy();
        assertEquals("Final", got[0]);
        // The chosen folder is Sub, reported with the "/secure" prefix and a trailing slash.
        assertEquals("/secure/documents/Sub/", got[1]);

        ChoosePathActivity.start(ex, ChoosePathActivity.MODE_SAVE, l, "Report.docx");
        c = Robolectric.buildActivity(ChoosePathActivity.class, shadowOf(ex).getNextStartedActivity()).setup();
        // Leaving with back reports a cancel to the listener instead of a choice.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        assertEquals("cancel", got[0]);
    }

    /** Job 9: config and policy pushes reach PolicyHandler; a lock leaves the explorer unauthorized. */
    @Test
    public void policyPushesAndLock() throws Exception {
        launch(true);
        Map<String, Object> config = new HashMap<>();
        config.put("preventPasteFromNonGDApps", true);
        // A config push and a policy push both have to reach PolicyHandler and LibConfig by the
        // time the looper has drained.
        GDAndroid.getInstance().updateConfig(config);
        Map<String, Object> policy = new HashMap<>();
        policy.put("version", "2");
        policy.put("allowPrinting", true);
        GDAndroid.getInstance().updatePolicy(policy);
        idle();
        assertTrue(PolicyHandler.getInstance().isPreventPaste());
        assertTrue(LibConfig.getConfigOptions().isPrintingEnabled());

        // After a lock, both the explorer's private authorized flag, read here by reflection, and
        // the shared AuthStateListener report that the app is not authorized.
        GDAndroid.getInstance().lock();
        idle();
        java.lang.reflect.Field f = BBDExplorerActivity.class.getDeclaredField("authorized");
        f.setAccessible(true);
        assertFalse((Boolean) f.get(ex));
        assertFalse(AuthStateListener.getInstance().isAuthorized());
    }
}
