/*
 * Builds a Section for one package. It resolves the icon and title through the PackageManager,
 * then reads an XML sections list from raw resources and adds each well-formed entry as a
 * SectionItem. If the resources, parser or XML cannot be loaded, the section is returned with no
 * items rather than an error. A malformed entry is skipped and the rest are still read. String,
 * drawable and XML lookups may be redirected to another package named in the application's
 * meta-data.
 */
package com.solmetro.launcher.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;

import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.launcher.util.LauncherLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Extracts section information from given package.
 */
public class SectionLoader {
    
    private Context context;
    
    /**
     * 
     * Creates an instance of section loader.
     * 
     * @param context
     *            initialized system context.
     */
    public SectionLoader(Context context) {
        this.context = context;
    }
    
    /**
     * Loads section metadata based on given application package.
     * 
     * @param packageName
     *            application package name.
     * @return section object.
     */
    public Section loadSection(String packageName) {
        PackageManager pm = context.getPackageManager();
        
        Drawable icon;
        
        // Three fixed package names use this app's own launcher icon instead of the package's
        // icon. The same three get a fixed title below.
        if (packageName.equals("com.solmetro.eagoodconnect")
                || packageName.equals("com.solmetro.goodconnect")
                || packageName.equals("com.solmetro.goodconnect2.enterprise"))
            icon = context.getResources().getDrawable(R.drawable.ic_launcher);
        else {
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (NameNotFoundException e) {
                LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to extract application icon"
                        + " for " + packageName + ", using default");
                // An unknown or uninstalled package falls back to the platform's default activity
                // icon, so the section still gets an icon.
                icon = pm.getDefaultActivityIcon();
            }
        }
        
        String title = "";

        try {
            // This call also runs for the three fixed packages, so if such a package is not
            // installed the exception skips the fixed title and the title stays empty.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            if (packageName.equals("com.solmetro.eagoodconnect")
                    || packageName.equals("com.solmetro.goodconnect")
                    || packageName.equals("com.solmetro.goodconnect2.enterprise"))
                title = context.getResources().getString(R.string.launcher_chat_title);
            else {
                if (applicationInfo != null) {
                    title = (String) pm.getApplicationLabel(applicationInfo);
                }
            }
        } catch (NameNotFoundException e) {
            LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to extract application label for" + packageName);
        }
        
        // The section is created before any resource lookup, so each early return below still
        // hands back a section with icon and title. Its constructor also checks the provider for a
        // launch service.
        Section section = new Section(icon, title, packageName);
        
        Resources res = null;
        try {
            // Builds a Resources object over the target package's assets but with this app's
            // display metrics and configuration, so strings and drawables resolve for the current
            // locale and density.
            AssetManager assetManager = context.getPackageManager()
                    .getResourcesForApplication(packageName).getAssets();
            Configuration config = context.getResources().getConfiguration();
            res = new Resources(assetManager, context.getResources()
                    .getDisplayMetrics(), config);
        } catch (NameNotFoundException e) {
            LauncherLog.errorWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to get resources for application package " + packageName);
        }
        if (res == null) {
            LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to extract " 
                    + packageName + " resources.");
            return section;
        }

        // Create new instance of the Document Builder Factory to parse
        // the XML data
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Coalescing merges CDATA sections into adjacent text nodes.
        dbf.setCoalescing(true);

        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to load parser configuration for " + packageName);

            return section;
        }
        
        // Defaults to the section's own package. A valid package name in the GOOD_LAUNCHER_RES_PKG
        // meta-data value makes every later raw, string and drawable identifier lookup use that
        // package name instead.
        String resourcePackage = packageName;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            String newPackage = appInfo.metaData
                    .getString("GOOD_LAUNCHER_RES_PKG");
            if (ServiceProviderScanner.isValidPackageName(newPackage)) {
                resourcePackage = newPackage;
            }
        } catch (NameNotFoundException e) {
            LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "There are no sections resource"
                            + " package name provided in meta-data. Using "
                            + packageName + " by default.");
        } catch (NullPointerException e) {
            LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to retrieve meta-data"
                            + " for " + packageName + ".");
        }

        String resourceString = "launcher_sections";

        Document doc;
        // getIdentifier returns 0 when raw/launcher_sections is absent, and openRawResource(0)
        // then throws NotFoundException, which is handled below. The stream is closed either way.
        try (InputStream is = res.openRawResource(
                    res.getIdentifier(resourceString,
                            "raw", resourcePackage))) {
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new InputStreamReader(is));
            doc = db.parse(inputSource);
        } catch (IOException e) {
            LauncherLog.errorWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to extract "
                            + "sections configuration for " + resourcePackage);
            return section;
        } catch (SAXException e) {
            LauncherLog.errorWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to parse "
                            + "sections configuration for " + resourcePackage);
            return section;
        } catch (NotFoundException e) {
            LauncherLog.infoWithTag(SectionLoader.class, "LAUNCHER_LIB", "Failed to extract sections"
                            + " configuration for" + resourcePackage);
            return section;
        }
        if (doc == null) {
            return section;
        }

        String sectionPackageName = section.getPackageName();
        // getElementsByTagName matches section elements at any depth in document order, so items
        // are added in file order.
        NodeList sections = doc.getElementsByTagName("section");
        if (sections != null) {
            for (int i = 0; i < sections.getLength(); i++) {
                Node sectionNode = sections.item(i);
                String titleName = getAttribute(sectionNode, "title");
                String action = getAttribute(sectionNode, "action");
                String iconName = getAttribute(sectionNode, "icon");
                String type = getAttribute(sectionNode, "type");
                String isEnabled = getAttribute(sectionNode, "enabled");
                // Skip sections missing any required attribute
                if (titleName != null && action != null && iconName != null
                        && type != null) {
                    String titleText = "";
                    Drawable iconDrawable;
                    int itemType;
                    // Defaults to 1, which is not 2, so an entry without a valid enabled value is
                    // not marked enabled. Section.addItem then puts it in the plain list, or in
                    // the tab list when its type is 2.
                    int enabledValue = 1;
                    try {
                        // A non-numeric type drops only this entry: type="tab" is skipped, while
                        // type="2" parses to 2.
                        itemType = Integer.valueOf(type);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    try {
                        // getIdentifier returns 0 for a name it cannot find, and getText(0) or
                        // getDrawable(0) then throw NotFoundException, so an entry whose string or
                        // drawable is missing is skipped.
                        titleText = res.getText(
                                res.getIdentifier(titleName, "string",
                                        resourcePackage)).toString();
                        iconDrawable = res.getDrawable(res.getIdentifier(
                                iconName, "drawable", resourcePackage));
                    } catch (NotFoundException e) {
                        continue;
                    }
                    try {
                        enabledValue = Integer.valueOf(isEnabled);
                    } catch (NumberFormatException e) {
                        // Missing or invalid value keeps the default
                    }
                    // The item records the section's package rather than resourcePackage, so it
                    // stays tied to the section even when its text and icon come from the resource
                    // package.
                    SectionItem item = new SectionItem(titleText, iconDrawable, sectionPackageName, action, itemType, enabledValue == 2);
                    // addItem returns false for an item already in any of its lists. The result is
                    // ignored here, so duplicates are dropped without logging.
                    section.addItem(item);
                }
            }
        }
        return section;
    }

    private String getAttribute(Node node, String attrName) {
        // Returns null when the attribute is absent. attrs is non-null because
        // getElementsByTagName yields only element nodes.
        NamedNodeMap attrs = node.getAttributes();
        Node valueNode = attrs.getNamedItem(attrName);
        if (valueNode != null) {
            return valueNode.getNodeValue();
        }
        return null;
    }
}
