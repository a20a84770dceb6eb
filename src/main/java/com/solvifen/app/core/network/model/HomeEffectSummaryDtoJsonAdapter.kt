/*
 * Converts JSON objects with seven snake_case keys to and from HomeEffectSummaryDto. Reading
 * matches each key against a fixed option list and keeps the values in local variables. It also
 * records in a bit mask which properties with defaults were seen, and that mask picks either the
 * primary constructor or a reflective defaults constructor, which is cached in a field. Writing
 * emits all seven keys in a fixed order through the same per-type delegate adapters, which are
 * built once from the given Moshi instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeEffectSummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeEffectSummaryDto>() {
    @Volatile
    private var constructorRef: Constructor<HomeEffectSummaryDto>? = null

    /**
     * selectName returns a key's position in this list, so the order here must match cases 0 to 6
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "svga", "cover",
        "is_active", "is_worn", "expires_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    /**
     * Shared by name and svga; a JSON null for either is rejected in fromJson, not here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cover")

    /**
     * Shared by is_active and is_worn.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "is_active")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "expires_at")

    /**
     * 42 is the exact length of the result: 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("HomeEffectSummaryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): HomeEffectSummaryDto {
        var id: Int? = null
        var name: String? = null
        var svga: String? = null
        var cover: String? = null
        var isActive: Boolean? = null
        // Only a placeholder: if is_worn is absent its mask bit stays set and the defaults
        // constructor ignores this false.
        var isWorn: Boolean = false
        var expiresAt: Long? = null
        // Each cleared bit marks a property that was read and must not take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws unexpectedNull here, while an absent key is only caught
                // after the loop; a repeated key overwrites the earlier value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    svga = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svga",
                        "svga", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // A null cover still clears its bit, so an explicit null replaces the default
                    // instead of falling back to it.
                    cover = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                // No mask bit is touched, because is_active has no default and its absence is
                // checked after the loop.
                4 -> isActive = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("is_active", "is_active", reader)
                5 -> {
                    isWorn = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_worn", "is_worn", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    expiresAt = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -111 is -1 with bits 1, 2, 3, 5 and 6 cleared (2 + 4 + 8 + 32 + 64 = 110), so all five
        // defaulted keys were read; name and svga are then known to be non-null, which makes the
        // casts valid.
        if (mask0 == -111) {
            // All properties with defaults were present.
            return HomeEffectSummaryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name as String,
                svga = svga as String,
                cover = cover,
                is_active = isActive ?: throw Util.missingProperty("is_active", "is_active", reader),
                is_worn = isWorn,
                expires_at = expiresAt,
            )
        }
        // Use the synthetic defaults constructor for the missing properties.
        val localConstructor: Constructor<HomeEffectSummaryDto> = this.constructorRef
            ?: HomeEffectSummaryDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The arguments match the looked-up signature: seven properties, the mask, then null for
        // the marker slot. For example, JSON without cover and expires_at leaves mask0 = -1 - (2 +
        // 4 + 32) = -39, so bits 3 and 6 stay set and the constructor substitutes defaults for
        // those two, ignoring the nulls passed for them.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name,
            svga,
            cover,
            isActive ?: throw Util.missingProperty("is_active", "is_active", reader),
            isWorn,
            expiresAt,
            mask0,
            null,
        )
    }

    /**
     * A null value throws instead of writing JSON null, so callers needing that wrap the adapter
     * with nullSafe(). Null cover or expires_at goes through the nullable adapters, and whether
     * its key appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: HomeEffectSummaryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("svga")
        stringAdapter.toJson(writer, value_.svga)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        writer.name("is_worn")
        booleanAdapter.toJson(writer, value_.is_worn)
        writer.name("expires_at")
        nullableLongAdapter.toJson(writer, value_.expires_at)
        writer.endObject()
    }
}
