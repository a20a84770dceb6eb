/*
 * Converts between JSON objects and VipSettingsRequestDto for Moshi, with one boxed-integer
 * adapter shared by all three fields. fromJson clears a mask bit for each key it reads. After the
 * object ends, it uses the plain constructor when all three keys were present, and otherwise the
 * cached reflective defaults constructor. toJson writes the three keys in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VipSettingsRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipSettingsRequestDto>() {
    /**
     * Index order must match the when branches: 0, 1, 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_noble_stealth",
            "is_noble_mysterious", "is_noble_ranking_stealth")

    /**
     * The boxed Integer type lets a JSON null read as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "is_noble_stealth")

    @Volatile
    private var constructorRef: Constructor<VipSettingsRequestDto>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("VipSettingsRequestDto").append(')') }

    override fun fromJson(reader: JsonReader): VipSettingsRequestDto {
        var is_noble_stealth: Int? = null
        var is_noble_mysterious: Int? = null
        var is_noble_ranking_stealth: Int? = null
        // Bits 0 to 2 stand for the three parameters; a bit still set after the loop tells the
        // defaults constructor to use the declared null.
        var `mask$0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    is_noble_stealth = nullableIntAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 1.inv()
                }
                1 -> {
                    is_noble_mysterious = nullableIntAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 2.inv()
                }
                2 -> {
                    is_noble_ranking_stealth = nullableIntAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 & ~7 = -8 is reached only when all three keys appeared; an absent key and an explicit
        // null both end as null on either path.
        if (`mask$0` == -8) {
            return VipSettingsRequestDto(
                is_noble_stealth = is_noble_stealth,
                is_noble_mysterious = is_noble_mysterious,
                is_noble_ranking_stealth = is_noble_ranking_stealth,
            )
        } else {
            // Example: {"is_noble_stealth":1} leaves mask -2, so the other two fields take their
            // defaults; the boxed Integer parameter types match the nullable properties.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<VipSettingsRequestDto> = this.constructorRef ?:
                    VipSettingsRequestDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                is_noble_stealth,
                is_noble_mysterious,
                is_noble_ranking_stealth,
                `mask$0`,
                null
            )
        }
    }

    /**
     * Null values are written or dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: VipSettingsRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_noble_stealth")
        nullableIntAdapter.toJson(writer, value_.is_noble_stealth)
        writer.name("is_noble_mysterious")
        nullableIntAdapter.toJson(writer, value_.is_noble_mysterious)
        writer.name("is_noble_ranking_stealth")
        nullableIntAdapter.toJson(writer, value_.is_noble_ranking_stealth)
        writer.endObject()
    }
}
