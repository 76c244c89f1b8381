/*
 * Shows the about screen and turns taps on its icons into outside navigation. The back icon closes
 * the screen through the hosting activity. The Facebook icon builds a view intent whose target
 * depends on whether the Facebook app is installed and on its version. The Instagram icon first
 * tries the Instagram app and falls back to an unrestricted web intent.
 */
package com.cyroren.nodraw3d.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.cyroren.nodraw3d.core.App
import com.pixel.coloring.color.by.number.R
import me.solvino.common.base.mvp.MvpPresenter
import com.cyroren.nodraw3d.R as ModuleR

class AboutFragment : BaseFragment<MvpPresenter<*, *>>() {

    /**
     * Returns one of three URI forms. If the installed app's versionCode is at least 3002850, it
     * returns an app deep link that wraps the web page. If the version is lower, it returns the
     * older page deep link. If getPackageInfo throws NameNotFoundException because the app is
     * absent, it returns the plain web address.
     */
    private fun buildFacebookUrl(pageName: String): String {
        val pm: PackageManager = App.getInstance().packageManager
        return try {
            val packageInfo = pm.getPackageInfo("com.facebook.katana", 0)
            if (packageInfo.versionCode >= 3002850) {
                "fb://facewebmodal/f?href=https://www.facebook.com/$pageName"
            } else {
                "fb://page/$pageName"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            "https://www.facebook.com/$pageName"
        }
    }

    private fun openFacebook() {
        val facebookUrl = buildFacebookUrl("ExampleStudioPage")
        val facebookIntent = Intent(Intent.ACTION_VIEW)
        facebookIntent.data = Uri.parse(facebookUrl)
        // Nothing is started when the fragment has no context, and no error is caught here.
        context?.startActivity(facebookIntent)
    }

    private fun openInstagram(name: String) {
        val uri = Uri.parse("http://instagram.com/_u/$name")
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)
        // setPackage limits the intent to the Instagram app. If starting it throws, for example
        // because that app is not installed, the catch below opens the same profile with an intent
        // any browser can take.
        instagramIntent.setPackage("com.instagram.android")
        try {
            context?.startActivity(instagramIntent)
        } catch (e: Exception) {
            context?.startActivity(Intent (Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$name")))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call is kept for BaseFragment's registration, and the view it returns is
        // discarded.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        view.findViewById<AppCompatImageView>(ModuleR.id.go_back).setOnClickListener {
            (it.context as? Activity)?.onBackPressed()
        }
        view.findViewById<AppCompatImageView>(ModuleR.id.aboutFb).setOnClickListener {
            openFacebook()
        }
        view.findViewById<AppCompatImageView>(ModuleR.id.aboutIns).setOnClickListener {
            openInstagram("example.studio")
        }
        return view
    }

    companion object {
        fun newInstance(): AboutFragment = AboutFragment()
    }
}
