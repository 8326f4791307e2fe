/*
 * Two Robolectric checks run against a plain Application's resources and assets. Each literal
 * drawable id must resolve to a drawable that loads, and each listed asset must open and have a
 * thumbnail that decodes as an image.
 */
package com.picsel.tgv.app.smartoffice2gd;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Resource ids and asset names that the code writes as literals, so a changed table fails here. */
// a plain Application: only the resource table and the assets are looked at
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void literalDrawableIdsResolve() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // BisSecurityBadgeView, ProfileFragment, LauncherController, PresenceState
        int[] ids = {2131165398, 2131165399, 2131165402, 2131165404, 2131165407, 2131165295, 2131165296,
                2131165299, 2131165300, 2131165304, 2131165389, 2131165463, 2131165462, 2131165418,
                2131165453, 2131165454, 2131165455, 2131165456, 2131165457, 2131165458, 2131165459};
        for (int id : ids) {
            // getResourceTypeName throws for an id missing from the table, and an id of any other
            // type fails the comparison.
            assertEquals("drawable", res.getResourceTypeName(id));
            assertNotNull(res.getDrawable(id, null));
        }
        // the default profile photo is decoded as a bitmap
        assertNotNull(BitmapFactory.decodeResource(res, 2131165389));
    }

    @Test
    public void explorerAssetsOpen() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Needed because two entries take their document names from string resources, so changing
        // those strings changes which asset is opened.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ExplorerActivity's new-document and template entries: document name and thumbnail name
        String[] entries = {"document-blank.docx docx-2007", "presentation-blank.pptx pptx-2007",
                "spreadsheet-blank.xlsx xlsx-2007", "document-office2003.doc doc-1997",
                "presentation-office2003.ppt ppt-1997", "spreadsheet-office2003.xls xls-1997",
                "template-docx-a.docx template-docx-a", "template-docx-b.docx template-docx-b",
                "template-pptx-a.pptx template-pptx-a", "template-pptx-b.pptx template-pptx-b",
                "template-xlsx-a.xlsx template-xlsx-a", "template-xlsx-b.xlsx template-xlsx-b",
                "document-letter.docx document-letter", "document-report.docx document-report",
                "presentation-dark-amber.pptx presentation-dark-amber",
                "presentation-light-bubbles.pptx presentation-light-bubbles",
                "spreadsheet-chart-data.xlsx spreadsheet-chart-data",
                "spreadsheet-expense-budget.xlsx spreadsheet-expense-budget",
                res.getString(R.string.GETTING_STARTED) + " no-thumb", res.getString(R.string.USER_GUIDE) + " no-thumb",
                "bbeula.html no-thumb"};
        for (String entry : entries) {
            // Each entry is a document name and a thumbnail base name separated by one space; .png
            // is appended to the second, so the no-thumb entries need an asset named no-thumb.png.
            String[] names = entry.split(" ");
            try (InputStream in = assets.open(names[0])) {
                // Reading one byte proves the asset opens and is not empty, since read returns -1
                // at end of stream.
                assertTrue(names[0], in.read() >= 0);
            }
            try (InputStream in = assets.open(names[1] + ".png")) {
                // decodeStream returns null when the data is not an image it can decode; the
                // thumbnail name is then the failure message.
                assertNotNull(names[1], BitmapFactory.decodeStream(in));
            }
        }
    }
}
