@file:JvmName("TopicListUpdater")

package com.cyroren.nodraw3d.bean

// Prepends the leading topics that differ in title from the current first one and are not older than it
fun MutableList<TopicEntity>.update(topics: List<TopicEntity>) {
    // Throws on an empty receiver, because index 0 must exist.
    val localTitle = this[0].data.title
    val lastDate = this[0].date
    val prefix = ArrayList<TopicEntity>()
    for (entity in topics) {
        if (localTitle != entity.data.title && lastDate <= entity.date) {
            prefix.add(entity)
        } else {
            // Stops at the first matching title or older date.
            break
        }
    }
    addAll(0, prefix)
}
