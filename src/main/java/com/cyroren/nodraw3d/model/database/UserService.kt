/*
 * Reads and writes UserArchiveModel rows through DBFlow on the calling thread, with no threading
 * of its own. A row is addressed either by its (mapId, archiveId) pair or by its id. The delete
 * methods also remove the row's archive, preview and capture files, but only after the database
 * delete succeeds. newGame picks the next archive number for a map from the existing rows.
 */
package com.cyroren.nodraw3d.model.database

import com.cyroren.nodraw3d.bean.MaterialBean
import com.cyroren.nodraw3d.utils.archiveFilePath
import com.cyroren.nodraw3d.utils.captureFilePath
import com.cyroren.nodraw3d.utils.previewFilePath
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import java.io.File

object UserService {

    /**
     * Returns 1 for a map with no rows and otherwise the highest archiveId; the time ordering does
     * not change the maximum. For archiveIds 1, 4, 2 it returns 4, so newGame uses 5. For an empty
     * map newGame uses 2.
     */
    private fun checkArchiveAndBuildArchiveId(mapId: Int): Int {
        val models = SQLite.select()
                .from(UserArchiveModel::class.java)
                .where(UserArchiveModel_Table.mapId.eq(mapId))
                .orderBy(UserArchiveModel_Table.time.desc())
                .queryList()
        if (models.size < 1) return 1
        var max = 0
        models.forEach {
            max = max.coerceAtLeast(it.archiveId)
        }
        return max
    }

    /**
     * Returns true without saving if the pair already exists. A new row keeps time 0 and
     * lastModified 0, so checkPreviewOutOfDate reports it as out of date.
     */
    fun checkIfNotExistAdd(mapId: Int, archiveId: Int): Boolean {
        if (isExist(mapId, archiveId)) return true
        val model = UserArchiveModel()
        model.mapId = mapId
        model.archiveId = archiveId
        return FlowManager.getWritableDatabaseForTable(UserArchiveModel::class.java).let {
            FlowManager.getModelAdapter(UserArchiveModel::class.java).save(model, it)
        }
    }

    fun delete(mapId: Int, archiveId: Int): Boolean {
        // A missing row counts as success here. delete(model) returns false in the same case.
        val model = selectSingle(mapId, archiveId) ?: return true
        val ret = FlowManager.getWritableDatabaseForTable(UserArchiveModel::class.java).let {
            FlowManager.getModelAdapter(UserArchiveModel::class.java).delete(model, it)
        }
        // 删除成功后，将存档文件删除
        if (ret) {
            // The results of the file deletes are ignored, so leftover files do not change the
            // return value.
            File(archiveFilePath(mapId, archiveId)).delete()
            File(previewFilePath(mapId, archiveId)).delete()
            File(captureFilePath(mapId, archiveId)).delete()
        }
        return ret
    }

    fun isExist(mapId: Int, archiveId: Int) = selectSingle(mapId, archiveId) != null

    fun newGame(bean: MaterialBean) {
        val model = UserArchiveModel()
        // This also writes the new number back into bean.archive, which passes it to the caller.
        bean.archive = checkArchiveAndBuildArchiveId(bean.mapId) + 1
        model.archiveId = bean.archive
        model.mapId = bean.mapId
        model.time = System.currentTimeMillis()
        // delete exist file
        File(archiveFilePath(model.mapId, model.archiveId)).delete()
        FlowManager.getWritableDatabaseForTable(UserArchiveModel::class.java).let {
            FlowManager.getModelAdapter(UserArchiveModel::class.java).save(model, it)
        }
    }

    fun selectAllSync(): List<UserArchiveModel> {
        return SQLite.select()
                .from(UserArchiveModel::class.java)
                .orderBy(UserArchiveModel_Table.time.desc())
                .queryList()
    }

    /**
     * Returns the archiveId of the row with the latest time, which is not always the highest
     * number. Returns 0 when the map has no rows.
     */
    fun selectLastArchiveId(mapId: Int): Int {
        return SQLite.select()
                .from(UserArchiveModel::class.java)
                .where(UserArchiveModel_Table.mapId.eq(mapId))
                .orderBy(UserArchiveModel_Table.time.desc())
                .querySingle()?.archiveId ?: 0
    }

    /**
     * If more than one row shares the pair, this returns just one of them.
     */
    fun selectSingle(mapId: Int, archiveId: Int): UserArchiveModel? = SQLite.select()
            .from(UserArchiveModel::class.java)
            .where(UserArchiveModel_Table.mapId.eq(mapId)
                    .and(UserArchiveModel_Table.archiveId.eq(archiveId)))
            .querySingle()


    fun isExist(id: Int) = SQLite.select()
            .from(UserArchiveModel::class.java)
            .where(UserArchiveModel_Table.id.eq(id))
            .querySingle() != null


    fun delete(model: UserArchiveModel): Boolean {
        // Existence is checked by id, so a model with an unsaved or stale id returns false.
        if (!isExist(model.id)) return false
        val mapId = model.mapId
        val archiveId = model.archiveId
        val ret = FlowManager.getWritableDatabaseForTable(UserArchiveModel::class.java).let {
            FlowManager.getModelAdapter(UserArchiveModel::class.java).delete(model, it)
        }
        // 删除成功后，将存档文件删除
        if (ret) {
            File(archiveFilePath(mapId, archiveId)).delete()
            File(previewFilePath(mapId, archiveId)).delete()
            File(captureFilePath(mapId, archiveId)).delete()
        }
        return ret
    }

}
