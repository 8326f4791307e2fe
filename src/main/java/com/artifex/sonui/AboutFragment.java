/*
 * Builds the About screen by inflating its layout, reading the app's own version name from the
 * package manager, and loading the EULA HTML from assets into a text view. Each lookup fails on
 * its own, printing a stack trace and leaving its view at a fallback.
 */
package com.artifex.sonui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.artifex.sonui.editor.SOTextView;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sodk_about, container, false);

        Context context = requireContext().getApplicationContext();
        ApplicationInfo ai = context.getApplicationInfo();
        // Stays empty if the package lookup throws, so the version view then shows a blank string.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(ai.packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(requireContext().getAssets().open("bbeula.html")));

            String line;
            String buff = "";
            // readLine drops line terminators, so the lines are joined with no separator between
            // them.
            while ((line = in.readLine()) != null)
                buff += line;

            in.close();

            ((TextView) v.findViewById(R.id.eulaText)).setText(Html.fromHtml(buff, Html.FROM_HTML_MODE_LEGACY));
        } catch (Exception ex) {
            // Any failure while opening, reading or parsing the asset leaves eulaText with
            // whatever the layout inflated.
            ex.printStackTrace();
        }

        ((SOTextView) v.findViewById(R.id.so_version)).setText(versionName);
        return v;
    }
}
