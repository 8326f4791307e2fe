/*
 * One OnClickListener class serves three EulaFragment actions, chosen by the kind constant given
 * at construction, and owner is cast to EulaFragment on each click. Agreeing passes the host
 * activity and the eula_version resource to c_2.j and then opens the explorer; the licence link
 * either switches views in place or launches EulaContentActivity; the toolbar icon returns to the
 * agree screen.
 */
package com.artifex.sonui

import android.content.Intent
import android.view.View
import com.picsel.tgv.app.smartoffice2gd.R

class EulaFragmentClickListener(val kind: Int, val owner: Any) : View.OnClickListener {

    companion object {
        const val EULA_AGREEMENT_CLICK_LISTENER = 0
        const val EULA_SHOW_EULA_CONTENT_LISTENER = 1
        const val EULA_AGREE_TO_WELCOME_LISTENER = 2
    }

    override fun onClick(v: View?) {
        when (kind) {
            EULA_AGREEMENT_CLICK_LISTENER -> {
                val eulaFragment = owner as EulaFragment
                // Retrieve EULA current version
                val eulaCurrentAppVersion = eulaFragment.resources.getInteger(R.integer.eula_version)
                // Update EULA version agreed by the end-user
                androidx.core.app.c_2.j(eulaFragment.activity, eulaCurrentAppVersion)
                EulaFragment.proceedToExplorer(eulaFragment)
            }
            EULA_SHOW_EULA_CONTENT_LISTENER -> {
                val eulaFragment = owner as EulaFragment
                // Inside BBDExplorerActivity the text is shown within the fragment rather than in
                // a separate activity.
                if (eulaFragment.activity is BBDExplorerActivity) {
                    eulaFragment.showAgreeScreen(View.VISIBLE)
                } else {
                    eulaFragment.startActivity(Intent(eulaFragment.activity, EulaContentActivity::class.java))
                }
            }
            EULA_AGREE_TO_WELCOME_LISTENER -> {
                val eulaFragment = owner as EulaFragment
                eulaFragment.showAgreeScreen(View.GONE)
            }
            else -> throw NullPointerException()
        }
    }
}
