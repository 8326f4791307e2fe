package com.artifex.sonui.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import com.artifex.dynamics.DynamicsCertificateStore;
import com.artifex.dynamics.DynamicsSigner;
import com.artifex.dynamics.DynamicsVerifier;
import com.artifex.mupdf.fitz.FitzInputStream;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.FileUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineScratchTmpTest {
    @Test
    public void openSaveExport() throws Exception {
        File dir = Files.createTempDirectory("eng").toFile();
        File f = new File(dir, "a.txt");
        Files.write(f.toPath(), "hello\nworld http://example.com\n".getBytes());
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
        NUIActivity a = Robolectric.buildActivity(NUIActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NUIDocView v = NUIDocView.currentNUIDocView();
        assertNotNull(v.getSession());
        assertEquals(1, v.getDoc().i());
        System.out.println("status=" + v.statusView.getText() + " title=" + v.titleView.getText() + " internal=" + v.mFileState.getInternalPath());
        File out = new File(dir, "b.txt");
        v.mFileState.setUserPath(out.getPath());
        v.doSave();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("saved=" + new String(Files.readAllBytes(out.toPath())));
        File pdf = new File(dir, "c.pdf");
        v.getDoc().q(pdf.getPath(), false, null);
        System.out.println("pdf=" + new String(Files.readAllBytes(pdf.toPath())).substring(0, 200));
        v.getSession().createThumbnail(v.mFileState);
        System.out.println("thumb=" + v.mFileState.getThumbnail() + " " + FileUtils.fileExists(v.mFileState.getThumbnail()));
        System.out.println("recents=" + SOFileDatabase.getDatabase().getStatesAndKeys().size());
        v.doSearch("world");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("search status=" + v.statusView.getText() + " inprog=" + v.searchInProgress);
    }

    @Test
    public void sessionBranch() throws Exception {
        File dir = Files.createTempDirectory("eng").toFile();
        File f = new File(dir, "s.txt");
        Files.write(f.toPath(), "a\nb\n".getBytes());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NUIActivity.class);
        in.putExtra("CREATE_SESSION", true);
        in.putExtra("FILE_URL", f.getPath());
        com.artifex.solib.BBConfigOptions o = new com.artifex.solib.BBConfigOptions();
        o.setDocExpires(1);
        in.putExtra("CONFIG_OPTS", o);
        NUIActivity a = Robolectric.buildActivity(NUIActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("expired finishing=" + a.isFinishing() + " dialog=" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        in.removeExtra("CONFIG_OPTS");
        a = Robolectric.buildActivity(NUIActivity.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NUIDocView v = NUIDocView.currentNUIDocView();
        System.out.println("session status=" + v.statusView.getText() + " startup=" + v.mStartupComplete + " layout=" + v.layoutCompleted);
    }

    @Test
    public void signVerify() throws Exception {
        System.loadLibrary("app-native");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicsCertificateStore store = new DynamicsCertificateStore();
        NUICertificate[] certs = store.getSigningCertificates();
        System.out.println("certs=" + certs.length + " all=" + store.getAllCertificates().length + " " + certs[0].designatedName() + " aux=" + store.getAuxCertificates(certs[0]).length);
        DynamicsSigner s = new DynamicsSigner(act);
        java.lang.reflect.Field fs = DynamicsSigner.class.getDeclaredField("mSerial");
        fs.setAccessible(true);
        fs.set(s, certs[0].serial());
        byte[] data = "some document bytes".getBytes();
        byte[] sig = s.sign(new FitzInputStream(data));
        System.out.println("sig=" + (sig == null ? null : sig.length));
        final int[] res = new int[1];
        DynamicsVerifier ver = new DynamicsVerifier(act);
        ver.doVerify(new NUIPKCS7Verifier.NUIPKCS7VerifierListener() {
            public void onInitComplete() {}
            public void onVerifyResult(HashMap<String, String> d, int r) { res[0] = r; System.out.println("details=" + d); }
        }, 0);
        assertEquals(6, ver.checkDigest(new FitzInputStream(data), sig));
        System.out.println("verify same=" + res[0]);
        ver.checkDigest(new FitzInputStream("changed".getBytes()), sig);
        System.out.println("verify changed=" + res[0]);
    }

    @Test
    public void slideTransition() throws Exception {
        File dir = Files.createTempDirectory("eng").toFile();
        File f = new File(dir, "p.pptx");
        try (ZipOutputStream z = new ZipOutputStream(new java.io.FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("ppt/slides/slide1.xml"));
            z.write("<p:sld><a:t>One</a:t></p:sld>".getBytes());
            z.putNextEntry(new ZipEntry("ppt/slides/slide2.xml"));
            z.write("<p:sld><a:t>Two</a:t><p:transition spd=\"slow\"><p:circle/></p:transition><p:animEffect transition=\"in\" filter=\"wipe(down)\"/></p:sld>".getBytes());
        }
        ArDkDoc doc = ArDkDoc.create(f.getPath(), new ConfigOptions());
        assertEquals(0, doc.load());
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SlideShowView v = new SlideShowView(act, doc);
        act.setContentView(v);
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 300);
        v.goTo(0);
        v.goTo(1);
        SlideShowPageLayout to = v.layouts[1];
        Animation anim = to.getAnimation();
        System.out.println("anim=" + anim + " count=" + v.animationCount + " trans=" + java.util.Arrays.toString(doc.getTransition(1)));
        anim.getTransformation(1000, new Transformation());
        anim.getTransformation(5000, new Transformation());
        System.out.println("after count=" + v.animationCount + " shown=" + (v.shown == to) + " conductor=" + v.conductor.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("effects done count=" + v.animationCount + " conductor=" + v.conductor.getVisibility());
    }
}
