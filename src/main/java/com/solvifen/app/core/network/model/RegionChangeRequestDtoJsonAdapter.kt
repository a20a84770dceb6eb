/*
 * Converts RegionChangeRequestDto to and from a JSON object with eight snake_case keys, using
 * Moshi. fromJson matches each key against the options table, decodes its value through one of
 * four nullable delegate adapters, and records in a bit mask which keys appeared. That mask then
 * picks between the plain constructor and a cached reflective call to the Kotlin default-arguments
 * constructor. toJson writes all eight keys in a fixed order through the same delegates.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegionChangeRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegionChangeRequestDto>() {
    /**
     * Order matters: selectName returns the index into this list, and that index picks both the
     * branch below and the mask bit it clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "from_region", "to_region", "reason", "note", "created_at", "decided_at")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")

    /**
     * Shared by status, reason and note; the last argument only labels lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val nullableRegionDtoAdapter: JsonAdapter<RegionDto?> = moshi.adapter(RegionDto::class.java,
        emptySet(), "from_region")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "created_at")

    @Volatile
    private var constructorRef: Constructor<RegionChangeRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RegionChangeRequestDto)"

    override fun fromJson(reader: JsonReader): RegionChangeRequestDto {
        var id: Int? = null
        var status: String? = null
        var from_region: RegionDto? = null
        var to_region: RegionDto? = null
        var reason: String? = null
        var note: String? = null
        var created_at: Long? = null
        var decided_at: Long? = null
        // All bits start set, and reading the key at options index n clears bit n, so a set low
        // bit means that property was absent and should take its constructor default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the unmatched key and skipValue its
                    // whole value, nested objects included, so the reader stays on the next name.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so a null key overrides the
                    // default while an absent key does not; a repeated key overwrites the earlier
                    // value.
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    from_region = nullableRegionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    to_region = nullableRegionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    created_at = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    decided_at = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // With all eight keys present, bits 0-7 are clear and mask0 is 0xFFFFFF00. If note is
        // missing, bit 5 stays set, mask0 is 0xFFFFFF20, and the reflective branch runs.
        if (mask0 == 0xFFFFFF00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RegionChangeRequestDto(
                id = id,
                status = status,
                from_region = from_region,
                to_region = to_region,
                reason = reason,
                note = note,
                created_at = created_at,
                decided_at = decided_at
            )
        } else {
            // The Kotlin defaults constructor takes the eight properties, then the mask and a
            // DefaultConstructorMarker, passed here as null. Each set mask bit makes it use the
            // declared default for that parameter.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RegionChangeRequestDto> = this.constructorRef ?:
            RegionChangeRequestDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, RegionDto::class.java, RegionDto::class.java, String::class.java,
                    String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                id,
                status,
                from_region,
                to_region,
                reason,
                note,
                created_at,
                decided_at,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegionChangeRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null one reaches the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("from_region")
        nullableRegionDtoAdapter.toJson(writer, value_.from_region)
        writer.name("to_region")
        nullableRegionDtoAdapter.toJson(writer, value_.to_region)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value_.created_at)
        writer.name("decided_at")
        nullableLongAdapter.toJson(writer, value_.decided_at)
        writer.endObject()
    }
}
