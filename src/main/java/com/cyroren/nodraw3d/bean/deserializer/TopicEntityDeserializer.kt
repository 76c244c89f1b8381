package com.cyroren.nodraw3d.bean.deserializer

import com.cyroren.nodraw3d.bean.TopicEntity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads one topic: {"type":0|1, "date":yyyyMMdd, "local":bool, "data":{...}}. Missing keys keep
 * the defaults; an entry without a "data" object (e.g. an ad slot) gets an empty Data.
 */
class TopicEntityDeserializer : JsonDeserializer<TopicEntity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TopicEntity {
        val obj = json.asJsonObject
        val entity = TopicEntity()
        obj.get("type")?.takeIf { it.isJsonPrimitive }?.let { entity.type = it.asInt }
        obj.get("date")?.takeIf { it.isJsonPrimitive }?.let { entity.date = it.asInt }
        obj.get("local")?.takeIf { it.isJsonPrimitive }?.let { entity.local = it.asBoolean }
        obj.get("data")?.takeIf { it.isJsonObject }?.let {
            entity.data = context.deserialize(it, TopicEntity.Data::class.java)
        }
        return entity
    }
}
