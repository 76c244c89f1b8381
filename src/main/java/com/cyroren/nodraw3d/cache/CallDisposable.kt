/*
 * Lets an RxJava subscription cancel OkHttp calls: users add each Call to calls, and dispose
 * cancels the uncanceled ones and empties the list.
 */
package com.cyroren.nodraw3d.cache

import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.Call

class CallDisposable : Disposable {

    val calls: MutableList<Call> = ArrayList()

    override fun dispose() {
        calls.forEach {
            if (it == null || it.isCanceled) return@forEach
            it.cancel()
        }
        calls.clear()
    }

    override fun isDisposed(): Boolean {
        calls.forEach {
            if (it == null || it.isCanceled) return@forEach
            return false
        }
        // Also true when the list is empty.
        return true
    }
}
