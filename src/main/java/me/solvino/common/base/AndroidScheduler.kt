/*
 * Provides one shared Handler on the main looper, created on first access through either handler
 * or getMainHandler.
 */
package me.solvino.common.base

import android.os.Handler
import android.os.Looper

object AndroidScheduler {

    private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler {
        return handler
    }

    val handler: Handler
        get() = mainHandlerLazy.value
}
