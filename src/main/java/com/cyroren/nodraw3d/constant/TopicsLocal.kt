/*
 * Builds the two bundled topics, each marked local, with a title, subtitle, two colour strings, a
 * cover asset name and three TopicImage pairs.
 */
package com.cyroren.nodraw3d.constant

import com.cyroren.nodraw3d.bean.TopicEntity
import com.cyroren.nodraw3d.bean.TopicImage

/**
 * Topics bundled with the app (local = true, cover from assets/preview/<topImg>).
 */
object TopicsLocal {

    /**
     * Each call builds new entities in a fresh mutable list, so a caller may change or reorder the
     * result without affecting later calls.
     */
    fun get(): MutableList<TopicEntity> {
        val first = TopicEntity(20200110, true)
        first.data = TopicEntity.Data(
            "Animals", "Cute friends to colour", "#4A90D9", "#2C5F9E", "topic_animals",
            arrayListOf(TopicImage(0, 0), TopicImage(2, 2), TopicImage(4, 3))
        )
        val second = TopicEntity(20200105, true)
        second.data = TopicEntity.Data(
            "Buildings", "Houses and towers", "#E07A3F", "#A8522A", "topic_buildings",
            arrayListOf(TopicImage(1, 0), TopicImage(3, 0), TopicImage(5, 3))
        )
        // The list order is the order given here, with Animals first.
        return mutableListOf(first, second)
    }
}
