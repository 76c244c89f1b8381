/*
 * Rx error consumer that logs a failure's message at debug level, then prints its stack trace.
 */
package com.cyroren.nodraw3d.adapter

import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

internal object LoadErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Log.d("Ad Load Error", "" + t.message)
        t.printStackTrace()
    }
}
