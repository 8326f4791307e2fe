/*
 * Decides whether the user has already accepted the current licence and, when hosted in
 * EulaActivity, forwards straight to BBDExplorerActivity. onCreateView compares the eula_version
 * integer resource with the version stored in eulaPreferences, falling back to a boolean flag in
 * SOBBEPrefs when no version is stored. onViewCreated wires the buttons to
 * EulaFragmentClickListener, which calls back into showAgreeScreen and proceedToExplorer.
 */
package com.artifex.sonui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.picsel.tgv.app.smartoffice2gd.R

class EulaFragment : Fragment() {

    /**
     * Looked up on every access, so it is null before the view is inflated or after it is
     * destroyed.
     */
    private val agreeScreen: ScrollView?
        get() = view?.findViewById(R.id.agree_screen)

    private fun openExplorer() {
        val i = Intent(this.activity, BBDExplorerActivity::class.java)
        // Copies the launching intent's action and extras so the explorer receives the request
        // that opened this activity, then finishes the host so Back does not return here.
        this.activity?.intent?.action?.let { i.action = it }
        this.activity?.intent?.extras?.let { i.putExtras(it) }
        startActivity(i)
        this.activity?.finish()
    }

    /**
     * The top bar, welcome scroll view and content container always change together; a view
     * missing from the layout is skipped.
     */
    private fun setViewsVisibility(visibility: Int) {
        val topBar = view?.findViewById<Toolbar>(R.id.top_bar)
        topBar?.visibility = visibility

        val welcomeScreen = view?.findViewById<ScrollView>(R.id.eula_scrolling_view)
        welcomeScreen?.visibility = visibility

        val eulaContentContainer = view?.findViewById<LinearLayout>(R.id.eula_content_container)
        eulaContentContainer?.visibility = visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val context: Context = activity!!
        val eulaVersion = resources.getInteger(R.integer.eula_version)
        val agreedVersion = context.getSharedPreferences("eulaPreferences", Context.MODE_PRIVATE).getInt(
            "eulaAgreedVersion", 0)
        var eulaAgreed = true
        // A stored 0 means no version was recorded: stored 0 with the old flag true passes the
        // context and current version to c_2.j and stays agreed; stored 2 with resource 3 forces a
        // new agreement.
        if (agreedVersion == 0) {
            // Carry over an agreement stored in the older preferences
            if (context.getSharedPreferences("SOBBEPrefs", Context.MODE_PRIVATE).getBoolean("SOBBEULAgreed", false)) {
                androidx.core.app.c_2.j(context, eulaVersion)
            } else {
                eulaAgreed = false
            }
        } else if (eulaVersion > agreedVersion) {
            eulaAgreed = false
        }

        // Forwarding happens only under EulaActivity; under any other host the fragment just
        // inflates its layout.
        if (eulaAgreed && activity is EulaActivity) {
            openExplorer()
        }

        return inflater.inflate(R.layout.eula_fragment, container, false)
    }

    /**
     * The argument applies to the content views and agree_screen gets the opposite: VISIBLE hides
     * agree_screen, any other value shows it.
     */
    fun showAgreeScreen(visibility: Int) {
        if (visibility == View.VISIBLE) {
            setViewsVisibility(View.VISIBLE)
            agreeScreen?.visibility = View.GONE
        } else {
            setViewsVisibility(View.GONE)
            agreeScreen?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // eula agree
        val eulaAgreeButton = this.view?.findViewById<Button>(R.id.eulaAgreeButton)
        eulaAgreeButton?.setOnClickListener(EulaFragmentClickListener(EulaFragmentClickListener.EULA_AGREEMENT_CLICK_LISTENER, this))

        // show eula content click
        val endUserLicenceAgreementView = this.view?.findViewById<TextView>(R.id.endUserLicenceAgreementLink)
        endUserLicenceAgreementView?.setOnClickListener(EulaFragmentClickListener(EulaFragmentClickListener.EULA_SHOW_EULA_CONTENT_LISTENER, this))

        val toggleLayoutBtn = this.view?.findViewById<Toolbar>(R.id.top_bar)
        // The toolbar's navigation icon leaves the content views and returns to the agree screen.
        toggleLayoutBtn?.setNavigationOnClickListener(EulaFragmentClickListener(EulaFragmentClickListener.EULA_AGREE_TO_WELCOME_LISTENER, this))

        val context = activity?.applicationContext
        if (context != null) {
            val navigationColor = ContextCompat.getColor(context, R.color.sodk_so_ui_eula_dialog_navigation_icon_color)
            toggleLayoutBtn?.navigationIcon?.setTint(navigationColor)
            val toolbarColor = context.getColor(R.color.sodk_so_ui_eula_dialog_toolbar_color)
            toggleLayoutBtn?.background = ColorDrawable(toolbarColor)
        }

    }

    companion object {
        fun proceedToExplorer(fragment: EulaFragment) {
            fragment.openExplorer()
        }
    }
}
