/*
 * Converts VipPackageItemDto to and from JSON through Moshi, one field at a time. fromJson stores
 * each known name in a nullable local and skips unknown names. It then builds the DTO: a missing
 * id, vip_level_id, diamonds or days throws, while hot and sort take their defaults. toJson writes
 * all six fields in a fixed order. One Int adapter serves all five Int fields, and a Boolean
 * adapter serves hot.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VipPackageItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipPackageItemDto>() {
    /**
     * selectName returns indices 0 to 5 in this order, so the when branches in fromJson must stay
     * aligned with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "vip_level_id", "diamonds",
        "days", "hot", "sort")

    /**
     * Shared by every Int field, not only id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hot")

    override fun toString(): String = "GeneratedJsonAdapter(VipPackageItemDto)"

    override fun fromJson(reader: JsonReader): VipPackageItemDto {
        var id: Int? = null
        var vip_level_id: Int? = null
        var diamonds: Int? = null
        var days: Int? = null
        var hot: Boolean? = null
        var sort: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any field throws here, so null is not treated as missing. This
                // holds even for hot and sort, despite their defaults.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> vip_level_id = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("vip_level_id", "vip_level_id", reader)
                2 -> diamonds = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("diamonds", "diamonds", reader)
                3 -> days = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("days", "days",
                    reader)
                4 -> hot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hot",
                    "hot", reader)
                5 -> sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing required field throws: {"id":1,"vip_level_id":2,"diamonds":30} lacks days and
        // fails, while leaving out hot and sort gives false and 0.
        return VipPackageItemDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            vip_level_id = vip_level_id ?: throw Util.missingProperty("vip_level_id", "vip_level_id", reader),
            diamonds = diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
            days = days ?: throw Util.missingProperty("days", "days", reader),
            hot = hot ?: false,
            sort = sort ?: 0
        )
    }

    /**
     * Both defaulted fields are always written, so a round trip turns an absent hot into an
     * explicit false.
     */
    override fun toJson(writer: JsonWriter, value: VipPackageItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("vip_level_id")
        intAdapter.toJson(writer, value.vip_level_id)
        writer.name("diamonds")
        intAdapter.toJson(writer, value.diamonds)
        writer.name("days")
        intAdapter.toJson(writer, value.days)
        writer.name("hot")
        booleanAdapter.toJson(writer, value.hot)
        writer.name("sort")
        intAdapter.toJson(writer, value.sort)
        writer.endObject()
    }
}
