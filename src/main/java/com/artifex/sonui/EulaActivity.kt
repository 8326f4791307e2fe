/*
 * Shows the eula_activity layout; EulaFragment skips to the explorer when hosted here and the
 * current licence is already agreed.
 */
package com.artifex.sonui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.picsel.tgv.app.smartoffice2gd.R

class EulaActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eula_activity)
    }
}
