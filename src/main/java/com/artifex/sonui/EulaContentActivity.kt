/*
 * Displays the full licence text: it reads the bbeula.html asset line by line into one string,
 * renders it as HTML in the eulaHtml view, and sets up an untitled action bar whose up button
 * shows a close icon. EulaFragmentClickListener starts it when the fragment is not hosted in
 * BBDExplorerActivity.
 */
package com.artifex.sonui

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.picsel.tgv.app.smartoffice2gd.R
import java.io.BufferedReader
import java.io.InputStreamReader

class EulaContentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eula_content_activity)
        val scrollView: ScrollView? = findViewById(R.id.eula_scrolling_view)
        if (scrollView != null) {
            scrollView.visibility = View.VISIBLE
        }
        var eulaText: String? = null

        // Get the application
        val app = application
        // open the asset as an InputStream
        val iStream = app.assets.open("bbeula.html")
        val iStreamReader = InputStreamReader(iStream)
        val bReader = BufferedReader(iStreamReader)
        eulaText = ""
        var lineOfInput = ""
        do {
            // readLine returns null at the end of the asset, and the elvis break leaves the
            // do-while before that null is appended.
            lineOfInput = bReader.readLine() ?: break
            eulaText = eulaText + lineOfInput
        } while (true)

        bReader.close()
        if (eulaText != null) {
            val textHtml: TextView = findViewById(R.id.eulaHtml)
            val eulaHtml = Html.fromHtml(eulaText, 0)
            textHtml.text = eulaHtml
        }

        val supportActionBar = supportActionBar
        // Each action bar call is null-safe because supportActionBar is null when the activity
        // theme provides no action bar.
        supportActionBar?.elevation = this.resources.getDimension(R.dimen.appbar_elevation)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(null as CharSequence?)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.eula_ic_close_eula_content)
        supportActionBar?.setHomeButtonEnabled(true)
    }
}
