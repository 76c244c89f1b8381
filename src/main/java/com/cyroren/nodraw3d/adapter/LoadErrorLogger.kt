package com.cyroren.nodraw3d.adapter

import android.util.Log
import b.a.a.c.d_2

/**
 * Logs the message, or "null" when it has none, plus the stack trace.
 */
internal object LoadErrorLogger : d_2<Throwable> {

    override fun accept(t: Throwable) {
        Log.d("Ad Load Error", "" + t.message)
        t.printStackTrace()
    }
}
