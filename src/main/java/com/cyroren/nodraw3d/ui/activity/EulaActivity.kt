/*
 * Shows either the terms of service or the privacy policy as a bundled HTML asset in a full-screen
 * layout, chosen by the path of the launching intent's data URI. The close button acts like Back.
 */
package com.cyroren.nodraw3d.ui.activity

import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.cyroren.nodraw3d.R.id
import com.pixel.coloring.color.by.number.R

class EulaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.dlg_user_license)
        // With no data URI the empty layout stays on screen, nothing is loaded and the close
        // button gets no listener.
        intent.data ?: return
        // Only the exact path /eula selects the terms. Any other path, or a URI with no path,
        // shows the privacy policy.
        if (intent.data?.path == "/eula") {
            findViewById<WebView>(id.html_web_view).loadUrl("file:///android_asset/termsofservice.html")
            findViewById<TextView>(id.dlg_title).setText(R.string.term_of_service)
        } else {
            findViewById<WebView>(id.html_web_view).loadUrl("file:///android_asset/privacypolicy.html")
            findViewById<TextView>(id.dlg_title).setText(R.string.privacy_policy)
        }
        findViewById<AppCompatImageView>(id.dlg_close).setOnClickListener {
            onBackPressed()
        }
    }
}
