/*
 * Shows a bundled HTML page, the privacy policy or the terms of service, from the app's assets in
 * a full-screen DialogFragment. The companion methods pick the asset name. They add no second
 * dialog while one tagged UserLicenseDialog is already in the fragment manager. onCreateView reads
 * the asset name back from the arguments, loads it into a WebView and picks the title from it.
 */
package com.cyroren.nodraw3d.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.pixel.coloring.color.by.number.R

class UserLicenseDialog : DialogFragment() {

    companion object {

        private fun showDialog(activity: AppCompatActivity, assetName: String) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            val prev = activity.supportFragmentManager.findFragmentByTag("UserLicenseDialog")
            // A fragment already under the tag means a dialog is showing, so repeated calls do not
            // stack dialogs.
            if (prev == null) {
                val dialog = UserLicenseDialog()
                dialog.assetPath = assetName
                dialog.show(transaction, "UserLicenseDialog")
            }
        }

        fun showPrivacyPolicy(activity: AppCompatActivity) {
            showDialog(activity, "privacypolicy.html")
        }

        fun showTermsOfService(activity: AppCompatActivity) {
            showDialog(activity, "termsofservice.html")
        }
    }

    /**
     * Kept in the fragment arguments, so a dialog recreated by the system shows the same page.
     */
    private var assetPath : String?
        get() = arguments?.getString("_asset_")
        set(value) { arguments = Bundle().apply { putString("_asset_", value) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar and applies the RateDialog style.
        setStyle(STYLE_NO_TITLE, R.style.RateDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dlg_user_license, container, false)
        // With no asset name in the arguments, the WebView stays blank.
        assetPath?.also {
            view.findViewById<WebView>(com.cyroren.nodraw3d.R.id.html_web_view)
                .loadUrl("file:///android_asset/${it}")
        }
        view.findViewById<AppCompatImageView>(com.cyroren.nodraw3d.R.id.dlg_close)
        .setOnClickListener {
            dismiss()
        }
        // Any other asset name, or none, gets the terms-of-service title.
        if (assetPath == "privacypolicy.html") {
            view.findViewById<TextView>(com.cyroren.nodraw3d.R.id.dlg_title).setText(R.string.privacy_policy)
        } else {
            view.findViewById<TextView>(com.cyroren.nodraw3d.R.id.dlg_title).setText(R.string.term_of_service)
        }
        // A dim amount of zero leaves the content behind the dialog undimmed.
        dialog?.window?.setDimAmount(0.0f)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Size and flags are applied in onStart, once the dialog is starting. If dialog or its
        // window is null, this step is skipped.
        dialog?.window?.run {
            // The window fills the screen both ways. FLAG_FULLSCREEN hides the status bar.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
