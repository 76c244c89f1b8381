/*
 * Maps a tapped item to an UnlockType kind for the home list. An existing user archive takes
 * precedence, and its open time is refreshed and saved. Otherwise a true input gives kind 2, and a
 * false one picks the kind from the item's tag.
 */
package com.cyroren.nodraw3d.ui.view

import io.reactivex.rxjava3.functions.Function
import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.bean.UnlockType
import com.cyroren.nodraw3d.model.database.UserArchiveModel
import com.cyroren.nodraw3d.model.database.UserService
import com.raizlabs.android.dbflow.config.FlowManager

internal class TypeResolver(private val bean: MaterialBean) : Function<Boolean, UnlockType> {
    override fun apply(vip: Boolean): UnlockType {
        val ret = UnlockType()
        // Kind 1 applies whenever a saved archive exists, whatever the input flag.
        val model = UserService.selectSingle(bean.mapId, bean.archive)
        if (model != null) {
            ret.kind = 1
            // update recent open time
            model.time = System.currentTimeMillis()
            // Saving writes through DBFlow on the calling thread; the home list runs this on the
            // io scheduler.
            val database = FlowManager.getWritableDatabaseForTable(
                UserArchiveModel::class.java
            )
            FlowManager.getModelAdapter(UserArchiveModel::class.java).save(model, database)
            return ret
        }
        if (vip) {
            ret.kind = 2
            return ret
        }
        // Tag 0 gives 2, tags 2 and 3 give 4, and any other tag gives 0.
        ret.kind = when (bean.tag) {
            0 -> 2
            2, 3 -> 4
            else -> 0
        }
        return ret
    }
}
