package com.cyroren.nodraw3d.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object MailUtils {

    object FeedbackMailer {

        /**
         * Opens the mail app with the address, subject and body filled in. Without a mail app only
         * a log line is written.
         */
        @JvmStatic
        fun sendMail(context: Context, to: String, subject: String, body: String) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.w("FeedbackMailer", "No mail app: " + e.message)
            }
        }
    }
}
