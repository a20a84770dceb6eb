/*
 * Converts IdStyleSummaryDto objects to and from JSON for Moshi. Each of the six known keys is
 * matched by its index. An explicit null is rejected for every field except expires_at. fromJson
 * tracks in a bit mask which defaulted fields appeared. It then calls either the primary
 * constructor or the Kotlin default-arguments constructor, which is found by reflection and cached
 * in constructorRef. toJson writes all six fields through the same sub-adapters, which are built
 * once when the adapter is created.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IdStyleSummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IdStyleSummaryDto>() {
    /**
     * Key order fixes the indices that selectName returns, so it must match branches 0 to 5 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "style", "is_active", "is_worn", "expires_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val idStyleDtoAdapter: JsonAdapter<IdStyleDto> = moshi.adapter<IdStyleDto>(IdStyleDto::class.java, emptySet(), "style")

    /**
     * Shared by both is_active and is_worn.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "is_active")

    /**
     * Uses the boxed Long type so a null expiry can be read and written.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "expires_at")

    /**
     * Holds the reflective defaults constructor after its first lookup so later decodes skip
     * getDeclaredConstructor. Volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<IdStyleSummaryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(IdStyleSummaryDto)"

    override fun fromJson(reader: JsonReader): IdStyleSummaryDto {
        var id: Int? = null
        var name: String? = null
        var style: IdStyleDto? = null
        var is_active: Boolean? = null
        // Starts non-null so the primitive boolean slot of the defaults constructor always gets a
        // value. When the key is absent, the mask makes the constructor use its own default
        // instead.
        var is_worn: Boolean? = false
        var expires_at: Long? = null
        // A set bit i means constructor parameter i takes its default. Clearing bit 1, 4 or 5
        // marks name, is_worn or expires_at as read from JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader,
                        )
                }

                1 -> {
                    name =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    style =
                        idStyleDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "style",
                            "style",
                            reader,
                        )
                }

                3 -> {
                    is_active =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "is_active",
                            "is_active",
                            reader,
                        )
                }

                4 -> {
                    is_worn =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "is_worn",
                            "is_worn",
                            reader,
                        )
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    // An explicit JSON null is accepted here and still counts as present, so bit 5
                    // is cleared.
                    expires_at = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffcd is -1 with bits 1, 4 and 5 cleared, so this branch runs only when name,
        // is_worn and expires_at all appeared. A duplicate key just overwrites the earlier value.
        // Example: JSON lacking is_worn leaves the mask at 0xffffffdd, so decoding takes the
        // reflective path.
        if (mask == 0xffffffcd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return IdStyleSummaryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name!!, // Non-null by generated code when !(name-property is optional)
                style = style ?: throw Util.missingProperty("style", "style", reader),
                is_active = is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
                is_worn = is_worn!!, // Non-null by generated code when !(is_worn-property is optional)
                expires_at = expires_at,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.constructorRef
                    ?: IdStyleSummaryDto::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        IdStyleDto::class.java,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Bits still set in the mask make the constructor substitute defaults, so a null name
            // or the placeholder is_worn passed here is ignored for those slots. The final null
            // fills the marker parameter. A missing id, style or is_active throws before the call.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                style ?: throw Util.missingProperty("style", "style", reader),
                is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
                is_worn,
                expires_at,
                mask,
                null,
            )
        }
    }

    /**
     * Writes every field in the same order as the options keys, with expires_at going through the
     * nullable adapter.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: IdStyleSummaryDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("style")
        idStyleDtoAdapter.toJson(writer, value_.style)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        writer.name("is_worn")
        booleanAdapter.toJson(writer, value_.is_worn)
        writer.name("expires_at")
        nullableLongAdapter.toJson(writer, value_.expires_at)
        writer.endObject()
    }
}
