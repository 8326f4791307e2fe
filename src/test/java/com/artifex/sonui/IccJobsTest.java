/*
 * Drives the app's inter-container service handling the way a peer app would. Each test delivers a
 * request from PEER through GDService.deliverRequest, lets the main looper settle, and then
 * inspects what GDService recorded (replies, sends, bring-to-front) and the editor intent that was
 * started. Tests that open the editor build AppNUIActivity from the last started intent and keep
 * its controller in opened, so tearDown can destroy it. options() reads the configuration the
 * editor was given through its data-leak handlers. The recorded calls are shared static state, so
 * a test clears them before any step whose calls it counts or looks up.
 */
package com.artifex.sonui;

import static com.artifex.sonui.EditorJobsTest.click;
import static com.artifex.sonui.EditorJobsTest.lastMessage;
import static com.artifex.sonui.EditorJobsTest.settle;
import static com.artifex.sonui.EditorJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.artifex.solib.BBConfigOptions;
import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceError;
import com.solmetro.gd.icc.GDServiceErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The ICC services (SOBBDServiceListener), driven as another container app would: a request through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IccJobsTest {
    /**
     * Address of the requesting app. Every request sent through deliver comes from it, and replies
     * and sends are expected to go back to it.
     */
    private static final String PEER = "com.example.files";
    /**
     * Service identifiers the app answers. TRANSFER is also the service that a save without a live
     * session offers through the picker.
     */
    private static final String TRANSFER = "com.solmetro.gdservice.transfer-file";
    private static final String EDIT = "com.solmetro.gdservice.edit-file";
    private static final String SAVE_EDITED = "com.solmetro.gdservice.save-edited-file";
    private static final String CONTROLLED = "com.garrobex.dynamics.service.controlled-document.edit";
    private final Application app = RuntimeEnvironment.getApplication();
    private final GDAndroid gd = GDAndroid.getInstance();
    /**
     * Controllers built for the editor, kept so tearDown can destroy those still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Intent of the most recent editor start, set by controller() and read by the tests for its
     * extras.
     */
    private Intent lastIntent;

    @Before
    public void setUp() throws IOException {
        // Writes two files into the container's documents folder: one whose text holds a URL, for
        // the link-picker test, and one of zero length, for the load-error and attachment-count
        // cases.
        write(new File(gd.containerRoot(false), "documents/in.docx"), EditorJobsTest.docx("Shared text http://example.com/x"));
        write(new File(gd.containerRoot(false), "documents/empty.docx"), new byte[0]);
        // Drains the activities started and the calls recorded during setup, so each test sees
        // only what its own requests cause.
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        GDService.clearCalls();
    }

    @After
    public void tearDown() {
        // Tears down only editors that are still alive. A test that has already destroyed its
        // editor is skipped here rather than destroyed twice.
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        // Runs what the destruction posts, such as the release sent when an editor closes.
        settle();
    }

    // Job 1: FRONT_REQ brings the app to front without a reply; from an unknown address bringToFront fails and
    // the request falls through to an unknown-service reply.
    @Test
    public void frontRequestBringsAppToFront() {
        // With null params and no attachments, deliver passes null attachments.
        deliver("com.solmetro.gd.icc", "1.0.0.0", "FRONT_REQ", null);
        List<GDService.Call> calls = GDService.calls();
        // Exactly one call is expected, a bring-to-front, so any extra recorded call would be a
        // stray reply.
        assertEquals(calls.toString(), 1, calls.size());
        assertEquals("bringToFront " + PEER, calls.get(0).kind + " " + calls.get(0).address);
        GDService.clearCalls();
        // Delivered directly rather than through deliver, because the sender must differ from
        // PEER.
        String id = GDService.deliverRequest("com.unknown.app", "com.solmetro.gd.icc", "1.0.0.0", "FRONT_REQ", null, null);
        settle();
        assertEquals(GDServiceErrorCode.GDServicesErrorServiceNotFound, error(reply(id)).getErrorCode());
        // The failed request starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 2: transfer-file replies at once and opens the file with every save option on; the explorer is not
    // shown after the next authorization.
    @Test
    public void transferFileRepliesAndOpensWithSaveOptions() {
        // An empty params map, rather than null, is also accepted by transfer-file.
        String id = deliver(TRANSFER, "1.0.0.0", "TRANSFERFILE", new HashMap<String, Object>(), "/documents/in.docx");
        GDService.Call r = reply(id);
        // Null params in a reply mean success. Error replies carry a GDServiceError there instead,
        // which error() checks.
        assertNull(r.params);
        assertEquals(GDICCForegroundOptions.PreferMeInForeground, r.option);
        AppNUIActivity a = openEditor();
        assertEquals("in.docx", EditorJobsTest.openedName(a));
        assertTrue(lastIntent.getBooleanExtra("BB_SOURCE_FILE", false));
        // Transfer-file passes no request id to the editor, unlike edit-file, whose id travels in
        // CUSTOM_DOC_DATA.
        assertNull(lastIntent.getStringExtra("CUSTOM_DOC_DATA"));
        BBConfigOptions o = options();
        assertTrue(o.i() && o.isSaveEnabled() && o.C());
        assertFalse(SOBBDServiceListener.getInstance().showExplorerOnAuth());
    }

    // Job 3: edit-file and save-edited-file open with local save/share/send off; the reply waits for the load
    // (success), reports a load error (empty file: code 2), and the user's rejection (closing unsent: code 3).
    @Test
    public void editRequestsReplyWhenLoadedOnLoadErrorAndOnRejection() {
        // This identification data is what a later saveEdit echoes back as params.
        String id = deliver(EDIT, "1.0.0.0", "EditFile", params("identificationData", "doc-7"), "/documents/in.docx");
        // The edit reply is held until the document loads, so nothing is recorded before the
        // editor is built.
        assertTrue("no reply before the load", GDService.calls().isEmpty());
        ActivityController<AppNUIActivity> c = controller();
        // The request id reaches the editor through this extra, which is how the later reply finds
        // its request.
        assertEquals(id, lastIntent.getStringExtra("CUSTOM_DOC_DATA"));
        BBConfigOptions o = options();
        assertTrue(o.i());
        assertFalse(o.isSaveEnabled() || o.C() || o.isShareEnabled() || o.w());
        // Building and settling the editor loaded the document, which released the held success
        // reply to PEER.
        GDService.Call r = reply(id);
        assertNull("success", r.params);
        assertEquals(PEER, r.address);

        // Clearing first makes reply() find the rejection below, not the earlier success to the
        // same id.
        GDService.clearCalls();
        // Closing without sending back produces a second reply to the same request: an error with
        // code 3 and the user-reject message.
        c.pause().stop().destroy();
        settle();
        GDServiceError reject = error(reply(id));
        assertEquals(3, reject.getCode());
        assertEquals(app.getString(R.string.sodk_user_reject), reject.getMessage());

        String id2 = deliver(SAVE_EDITED, "1.0.0.1", "openFileForEdit", null, "/documents/empty.docx");
        openEditor();
        // The zero-length file fails to load, so the held reply goes out as error code 2.
        GDServiceError empty = error(reply(id2));
        assertEquals(2, empty.getCode());
        assertEquals(app.getString(R.string.sodk_empty_file), empty.getMessage());
    }

    // Job 4: a controlled document gets edit/print/export/clipboard only where both the admin's options and the
    // request's flags allow; "expires" ends saving, unless the request allowed save-as.
    @Test
    public void controlledDocumentFollowsAdminOptionsFlagsAndExpiry() throws Exception {
        Map<String, Object> policy = new HashMap<>();
        policy.put("version", "2");
        policy.put("allowPrinting", false);
        // The admin policy turns printing off. settle lets the app apply it before the request
        // arrives.
        gd.updatePolicy(policy);
        settle();
        // Expiry is eight seconds ahead, formatted in UTC to whole seconds, so both editors open
        // before it passes.
        String expires = iso(System.currentTimeMillis() + 8000);
        Map<String, Object> p = params("identificationData", "ctl-1");
        p.put("edit", true);
        p.put("print", true);
        p.put("clipboard", true);
        p.put("expires", expires);
        // The method is SEND in capitals here and send in lower case later; the controlled service
        // accepts both.
        String id = deliver(CONTROLLED, "1.0.0.0", "SEND", p, "/documents/in.docx");
        AppNUIActivity strict = openEditor();
        BBConfigOptions o = options();
        // Edit, print and clipboard were requested, and the admin forbids printing. So only
        // printing stays off, while export is on even though the request did not name it.
        assertTrue(o.canEdit() && o.canClipboard() && o.canExport() && o.i());
        assertFalse("the admin forbids printing", o.canPrint());
        assertFalse(o.isSaveEnabled() || o.C() || o.isShareEnabled() || o.w());
        // The controlled request is answered with success once the editor is open.
        assertNull(reply(id).params);

        // Printing is now allowed by the admin, so the second editor's limits come only from its
        // own flags.
        policy.put("allowPrinting", true);
        gd.updatePolicy(policy);
        settle();
        Map<String, Object> q = params("identificationData", "ctl-2");
        q.put("saveAs", true);
        q.put("expires", expires);
        String id2 = deliver(CONTROLLED, "1.0.0.0", "send", q, "/documents/in.docx");
        AppNUIActivity lenient = openEditor();
        BBConfigOptions o2 = options();
        // No edit, print, export or clipboard flag was sent, so all four stay off even though the
        // admin now allows printing.
        assertFalse(o2.canEdit() || o2.canPrint() || o2.canExport() || o2.canClipboard());
        assertTrue("save-as alone still sends back", o2.i());
        assertFalse(o2.k());

        // Parses the expiry back at whole-second precision, which may be up to a second before the
        // milliseconds it was made from. It then sleeps until about 1.1 s past that instant.
        // Math.max stops the wait from going negative.
        Thread.sleep(Math.max(0, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(expires).getTime()
                - System.currentTimeMillis() + 1100));
        GDService.clearCalls();
        // The strict editor has no save-as, so after expiry its send-back shows the not-allowed
        // message and sends nothing.
        click(strict, R.string.engine_send_back);
        settle();
        assertEquals(app.getString(R.string.engine_save_not_allowed), lastMessage());
        assertTrue("expired: nothing sent", GDService.calls().isEmpty());
        // Closes that message before the second editor is used.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(lenient, R.string.engine_send_back);
        settle();
        // The lenient editor was allowed save-as, so even after expiry it sends saveEdit to the
        // controlled save service at the request's version, echoing the request's params.
        GDService.Call save = sent("saveEdit");
        assertEquals("com.garrobex.dynamics.service.controlled-document.save 1.0.0.0", save.service + " " + save.version);
        assertEquals(q, save.params);
    }

    // Job 5: a save sends saveEdit with the saved file to the requester, closing sends releaseEdit, and a save
    // once the session is gone offers transfer-file through the picker.
    @Test
    public void saveBackReleaseAndSaveWithoutSessionOffersTransfer() {
        Map<String, Object> p = params("identificationData", "doc-9");
        deliver(SAVE_EDITED, "1.0.0.1", "openFileForEdit", p, "/documents/in.docx");
        ActivityController<AppNUIActivity> c = controller();
        GDService.clearCalls();
        // The first send-back, made while the edit session is live, sends saveEdit to the
        // requester.
        click(c.get(), R.string.engine_send_back);
        settle();
        GDService.Call save = sent("saveEdit");
        assertEquals(PEER + " " + SAVE_EDITED + " 1.0.0.1", save.address + " " + save.service + " " + save.version);
        assertEquals(p, save.params);
        assertEquals(1, save.attachments.length);
        // The saved copy is written under tempFiles/uploads in the container root and keeps the
        // document's file name.
        assertTrue(save.attachments[0], save.attachments[0].endsWith("/tempFiles/uploads/in.docx"));
        assertTrue(new File(gd.containerRoot(false), "tempFiles/uploads/in.docx").exists());
        // Sends ask for the peer in front, while the transfer-file reply asked for this app.
        assertEquals(GDICCForegroundOptions.PreferPeerInForeground, save.option);

        GDService.clearCalls();
        // The first save ended the session, so a second send-back opens a picker of transfer-file
        // providers, here with a single row.
        click(c.get(), R.string.engine_send_back);
        settle();
        assertEquals("[Files]", pickerRows().toString());
        pick(0);
        GDService.Call transfer = sent("transferFile");
        assertEquals(PEER + " " + TRANSFER, transfer.address + " " + transfer.service);
        // The transfer carries the same uploaded file that the save sent.
        assertEquals(save.attachments[0], transfer.attachments[0]);

        GDService.clearCalls();
        // Closing the editor sends releaseEdit to the save-edited-file service at the request's
        // version, with no attachments.
        c.pause().stop().destroy();
        settle();
        GDService.Call release = sent("releaseEdit");
        assertEquals(PEER + " " + SAVE_EDITED + " 1.0.0.1", release.address + " " + release.service + " " + release.version);
        assertNull(release.attachments);
    }

    // Job 6: the picker of open-url and print lists the other providers (never this app) and sends to the one
    // chosen; print providers are counted without this app.
    @Test
    public void pickerListsOtherProvidersAndSendsToTheChosenOne() {
        // Registers this app itself as a print-file provider, so the picker rows and the provider
        // count below show that it is left out.
        gd.addServiceProvider(new com.solmetro.gd.GDServiceProvider(app.getPackageName(), "self", "This app", "1.0.0.0", null)
                .addService("com.solmetro.gdservice.print-file", "1.0.0.0", com.solmetro.gd.GDServiceType.GD_SERVICE_TYPE_APPLICATION));
        // A policy whose nested configuration map allows printing and secure printing.
        Map<String, Object> configuration = params("allowPrinting", true);
        configuration.put("allowSecurePrinting", true);
        Map<String, Object> policy = params("version", "3.0");
        policy.put("configuration", configuration);
        gd.updatePolicy(policy);
        settle();
        deliver(TRANSFER, "1.0.0.0", "transferFile", null, "/documents/in.docx");
        AppNUIActivity a = openEditor();
        // Switches sharing off on the options the editor holds, before the link tap.
        options().setShareEnabled(false);
        GDService.clearCalls();
        // Tapping the page, whose text holds a URL, offers the open-url providers; only one is
        // listed.
        EditorJobsTest.pageView(a).performClick();
        settle();
        assertEquals("[Browser]", pickerRows().toString());
        pick(0);
        GDService.Call url = sent("open");
        // The open request goes to the chosen provider, with the URL as its only param.
        assertEquals("com.solmetro.gdgma.IccReceivingActivity com.solmetro.gdservice.open-url.http", url.address + " " + url.service);
        assertEquals(params("url", "http://example.com/x"), url.params);

        assertTrue("print providers other than this app", SOBBDServiceListener.getInstance().printProvidersAvailable());
        click(a, R.string.sodk_editor_print);
        settle();
        assertEquals("[Printer]", pickerRows().toString());
        pick(0);
        GDService.Call print = sent("printFile");
        assertEquals("com.example.printer", print.address);
        // For the print request, the document is copied under tempFiles/print.
        assertTrue(Arrays.toString(print.attachments), print.attachments[0].endsWith("/tempFiles/print/in.docx"));
        EditorJobsTest.advance(1000); // the print flag is released a second later
    }

    // Job 7: bad requests get the code's error replies and open nothing.
    @Test
    public void badRequestsGetErrorReplies() {
        // One attachment is the accepted count; two trigger the count errors.
        String[] one = {"/documents/in.docx"};
        String[] two = {"/documents/in.docx", "/documents/empty.docx"};
        // In order, the failures are: unknown service, unknown version, another service's method,
        // unexpected params, two attachments to transfer-file, a method in the wrong letter case,
        // and unexpected params to edit-file.
        assertEquals(GDServiceErrorCode.GDServicesErrorServiceNotFound, code("com.example.nothing", "1.0.0.0", "x", null, one));
        assertEquals(GDServiceErrorCode.GDServicesErrorServiceVersionNotFound, code(TRANSFER, "2.0.0.0", "transferFile", null, one));
        assertEquals(GDServiceErrorCode.GDServicesErrorMethodNotFound, code(TRANSFER, "1.0.0.0", "editFile", null, one));
        assertEquals(GDServiceErrorCode.GDServicesErrorInvalidParams, code(TRANSFER, "1.0.0.0", "transferFile", params("a", 1), one));
        assertEquals(GDServiceErrorCode.GDServicesErrorGeneral, code(TRANSFER, "1.0.0.0", "transferFile", null, two));
        assertEquals("case-sensitive", GDServiceErrorCode.GDServicesErrorMethodNotFound, code(SAVE_EDITED, "1.0.0.1", "openfileforedit", null, one));
        assertEquals(GDServiceErrorCode.GDServicesErrorInvalidParams, code(EDIT, "1.0.0.0", "editFile", params("a", 1), one));
        // A controlled request with no attachments is answered with code 1 and the
        // missing-attachment message.
        GDServiceError none = error(reply(deliver(CONTROLLED, "1.0.0.0", "send", null)));
        assertEquals(1, none.getCode());
        assertEquals(app.getString(R.string.sodk_gd_exception_null_attacment), none.getMessage());
        GDServiceError many = error(reply(deliver(EDIT, "1.0.0.0", "editFile", null, two)));
        // Two attachments to edit-file produce the count message followed by the count in
        // brackets.
        assertEquals(app.getString(R.string.sodk_gd_exception_num_attacments) + " [2]", many.getMessage());
        // None of these requests starts the editor; setUp drained any earlier starts.
        assertNull("nothing opened", shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers

    private String deliver(String service, String version, String method, Object params, String... attachments) {
        // With no attachment arguments, null is passed rather than an empty array. settle runs
        // what the request posts before the id is returned.
        String id = GDService.deliverRequest(PEER, service, version, method, params, attachments.length == 0 ? null : attachments);
        settle();
        return id;
    }

    private GDServiceErrorCode code(String service, String version, String method, Object params, String[] attachments) {
        // Fails through error() unless the reply to this request is an error reply.
        return error(reply(deliver(service, version, method, params, attachments))).getErrorCode();
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    private static GDService.Call reply(String id) {
        // Returns the first recorded reply for this id. A test that expects a later reply to the
        // same id clears the calls first.
        for (GDService.Call c : GDService.calls()) if (c.kind.equals("replyTo") && id.equals(c.requestId)) return c;
        throw new AssertionError("no reply to " + id + " in " + GDService.calls());
    }

    private static GDServiceError error(GDService.Call reply) {
        // Every error reply must carry a GDServiceError and ask for the peer in front.
        assertTrue("an error reply: " + reply, reply.params instanceof GDServiceError);
        assertEquals(GDICCForegroundOptions.PreferPeerInForeground, reply.option);
        return (GDServiceError) reply.params;
    }

    private static GDService.Call sent(String method) {
        // Returns the first recorded send of the given method, skipping sends of other methods.
        for (GDService.Call c : GDService.calls()) if (c.kind.equals("sendTo") && method.equals(c.method)) return c;
        throw new AssertionError("no " + method + " in " + GDService.calls());
    }

    private ActivityController<AppNUIActivity> controller() {
        // Consumes the next started activity, so each call needs a new start; without one the
        // assertion fails.
        lastIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the editor is started", lastIntent);
        assertEquals(AppNUIActivity.class.getName(), lastIntent.getComponent().getClassName());
        // setup() creates, starts and resumes the editor with the intent the app built. settle
        // then lets the load finish, which is when held replies are sent.
        ActivityController<AppNUIActivity> c = Robolectric.buildActivity(AppNUIActivity.class, lastIntent).setup();
        opened.add(c);
        settle();
        return c;
    }

    private AppNUIActivity openEditor() {
        return controller().get();
    }

    /** The options the editor opened with (those the data-leak handlers got). */
    private static BBConfigOptions options() {
        // The casts assume the installed handlers are SecureDocLeakHandlers holding
        // BBConfigOptions; any other type ends in a ClassCastException.
        return (BBConfigOptions) ((SecureDocLeakHandlers) com.artifex.sonui.editor.Utilities.getDataLeakHandlers()).options;
    }

    private static List<String> pickerRows() {
        // The picker is taken to be the most recently shown AlertDialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("provider picker", d);
        List<String> rows = new ArrayList<>();
        // Rows are the adapter's items turned into strings, so they compare as the labels shown.
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) rows.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
        return rows;
    }

    private static void pick(int row) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Clicks the row with a freshly made row view, which fires the list's item listener;
        // settle runs the send it triggers.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
    }

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        // In UTC the XXX pattern writes Z rather than an offset. Locale.US keeps the digits ASCII.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }
}
