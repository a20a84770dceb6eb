/*
 * Converts VoucherItemDto to and from JSON objects with Moshi. fromJson matches each key against a
 * fixed option list, reads its value with a per-type delegate adapter, and records in a bit mask
 * which defaulted properties arrived. When all of them arrived it calls the primary constructor
 * directly; otherwise it calls the Kotlin defaults constructor, found by reflection once and
 * cached, passing the mask so absent fields take the data class defaults. toJson writes all
 * fifteen properties in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VoucherItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VoucherItemDto>() {
    /**
     * Option indexes 0 to 14 follow the property declaration order, and fromJson relies on that:
     * index i picks the when branch for the i-th property and, for defaulted properties, the bit 1
     * shl i in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "ref_id",
        "title", "subtitle", "icon_key", "created_at", "deadline_at", "is_actionable", "status",
        "meta", "state", "removes_at", "asset_type", "preview_image", "is_new")

    /**
     * Shared by kind, title, subtitle, icon_key, status, state and asset_type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kind")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "ref_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "is_actionable")

    /**
     * Used only for meta; unlike the other delegates, its null result is stored as is rather than
     * rejected.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Any::class.java), emptySet(), "meta")

    /**
     * Used only for preview_image, the one String property whose null value is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "preview_image")

    @Volatile
    private var constructorRef: Constructor<VoucherItemDto>? = null

    /**
     * Unknown keys are skipped and a repeated key keeps its last value. A null for a non-nullable
     * property fails at once, while a missing kind, ref_id, title, subtitle or icon_key fails only
     * when the object is built.
     */
    override fun fromJson(reader: JsonReader): VoucherItemDto {
        var kind: String? = null
        var ref_id: Int? = null
        var title: String? = null
        var subtitle: String? = null
        var icon_key: String? = null
        // These starting values are only placeholders. If the key never arrives, the defaults
        // constructor ignores them, so a missing is_actionable ends up true from the data class
        // default, not false.
        var created_at: Int? = 0
        var deadline_at: Int? = 0
        var is_actionable: Boolean? = false
        var status: String? = null
        var meta: Map<String, Any>? = null
        var state: String? = null
        var removes_at: Int? = 0
        var asset_type: String? = null
        var preview_image: String? = null
        var is_new: Boolean? = false
        // All bits start set, and reading each defaulted property clears its bit. Any bit still
        // set tells the defaults constructor to use the declared default. Bits 0 to 4 belong to
        // required properties and are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched key must have both its name and its value consumed, or the next
                    // selectName would land on the value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
                        reader)
                }
                1 -> {
                    ref_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ref_id",
                        "ref_id", reader)
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                }
                3 -> {
                    subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle",
                        "subtitle", reader)
                }
                4 -> {
                    icon_key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon_key",
                        "icon_key", reader)
                }
                5 -> {
                    created_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
                        "created_at", reader)
                    // created_at is option 5, so it clears 0x20 (1 shl 5); each later branch
                    // clears the bit of its own index the same way.
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    deadline_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadline_at",
                        "deadline_at", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    is_actionable = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("is_actionable", "is_actionable", reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    // With no elvis here, an explicit JSON null for meta is accepted and still
                    // counts as present.
                    meta = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
                        "state", reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    removes_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("removes_at",
                        "removes_at", reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    asset_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset_type",
                        "asset_type", reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    preview_image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    is_new = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_new",
                        "is_new", reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
            }
        }
        // Because the object is closed before the checks below, a missing required property is
        // reported only after the whole object has been consumed.
        reader.endObject()
        // Every defaulted property was read, so no defaults have to be applied.
        if (mask0 == 0xffff801f.toInt()) {
            // 0xffff801f has every bit set except bits 5 through 14, the ten defaulted properties,
            // so this branch runs only when all ten were read, which is why the !! assertions
            // hold. If only created_at is missing, mask0 is 0xffff803f and the else branch runs
            // instead.
            @Suppress("UNCHECKED_CAST")
            return VoucherItemDto(
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                ref_id = ref_id ?: throw Util.missingProperty("ref_id", "ref_id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
                icon_key = icon_key ?: throw Util.missingProperty("icon_key", "icon_key", reader),
                created_at = created_at!!,
                deadline_at = deadline_at!!,
                is_actionable = is_actionable!!,
                status = status!!,
                meta = meta,
                state = state!!,
                removes_at = removes_at!!,
                asset_type = asset_type!!,
                preview_image = preview_image,
                is_new = is_new!!
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor, driven by mask0.
            @Suppress("DEPRECATION")
            var localConstructor = constructorRef
            // The reflective lookup runs only on the first call that needs defaults; later calls
            // reuse constructorRef.
            if (localConstructor == null) {
                // The parameter list must mirror the primary constructor in order and types,
                // followed by an Int for the mask and the marker type. Any mismatch makes
                // getDeclaredConstructor throw NoSuchMethodException.
                localConstructor = VoucherItemDto::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, Map::class.java,
                    String::class.java, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The arguments follow property order, then mask0 and a null marker. Required
            // properties are still checked here, so a missing title throws before any object is
            // built.
            return localConstructor.newInstance(
                kind ?: throw Util.missingProperty("kind", "kind", reader),
                ref_id ?: throw Util.missingProperty("ref_id", "ref_id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
                icon_key ?: throw Util.missingProperty("icon_key", "icon_key", reader),
                created_at,
                deadline_at,
                is_actionable,
                status,
                meta,
                state,
                removes_at,
                asset_type,
                preview_image,
                is_new,
                mask0,
                null
            )
        }
    }

    /**
     * Every property is written under its JSON key, even when it equals its default. A null value_
     * is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: VoucherItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("ref_id")
        intAdapter.toJson(writer, value_.ref_id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)
        writer.name("icon_key")
        stringAdapter.toJson(writer, value_.icon_key)
        writer.name("created_at")
        intAdapter.toJson(writer, value_.created_at)
        writer.name("deadline_at")
        intAdapter.toJson(writer, value_.deadline_at)
        writer.name("is_actionable")
        booleanAdapter.toJson(writer, value_.is_actionable)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("meta")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.meta)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("removes_at")
        intAdapter.toJson(writer, value_.removes_at)
        writer.name("asset_type")
        stringAdapter.toJson(writer, value_.asset_type)
        writer.name("preview_image")
        nullableStringAdapter.toJson(writer, value_.preview_image)
        writer.name("is_new")
        booleanAdapter.toJson(writer, value_.is_new)
        writer.endObject()
    }

    /**
     * The capacity of 36 is exactly the length of the result,
     * GeneratedJsonAdapter(VoucherItemDto).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("VoucherItemDto").append(')')
    }
}
