package com.cyroren.nodraw3d.contract

/**
 * The home page as seen by HomePresenterImpl.
 */
interface HostProvider {
    val host: ActivityHost?

    /** Called when new list data is ready. */
    var onListsUpdated: () -> Unit

    fun switchPage(page: Byte)
}
