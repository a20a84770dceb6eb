/*
 * Converts CarSummaryDto to and from JSON objects with Moshi, handing each field to a per-type
 * adapter fetched once from the Moshi instance at construction. Reading matches keys by their
 * position in a fixed options list and collects the values into locals. It then builds the DTO
 * either through the primary constructor or, when an optional field was absent, through Kotlin's
 * synthetic defaults constructor, steered by a bitmask. Writing emits all six keys in the same
 * order as the options list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CarSummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CarSummaryDto>() {
    /**
     * Key order fixes the indexes selectName returns, which the when branches in fromJson depend
     * on; reordering keys here without updating those branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "title_img", "is_active", "expires_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title_img")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "is_active")

    /**
     * The boxed Long type lets a JSON null become a null expires_at instead of failing as the
     * primitive long adapter would.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "expires_at")

    @Volatile
    private var constructorRef: Constructor<CarSummaryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CarSummaryDto)"

    override fun fromJson(reader: JsonReader): CarSummaryDto {
        var id: Int? = null
        var name: String? = null
        var img: String? = null
        var title_img: String? = null
        var is_active: Boolean? = null
        var expires_at: Long? = null
        // Bitmask for the defaults constructor: it starts with every bit set, meaning "use the
        // default" for each parameter, and bit n is cleared once parameter n has been read from
        // JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other name without
            // consuming that name.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here, while an absent field
                // fails only after endObject.
                0 ->
                    id =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    name =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                2 ->
                    img =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img", "img", reader)
                3 -> {
                    title_img = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 (0x8), title_img's parameter position, even when the value read
                    // is null, so an explicit null replaces the default.
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 ->
                    is_active =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "is_active",
                            "is_active",
                            reader,
                        )
                5 -> {
                    expires_at = nullableLongAdapter.fromJson(reader)
                    // Clears bit 5 (0x20), the position of expires_at as the sixth parameter.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    // Unknown keys are dropped, both name and value, so extra fields in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFD7 is -1 with bits 3 and 5 cleared, meaning both optional fields appeared; no
        // defaults are needed, so the primary constructor is called directly.
        if (mask0 == 0xFFFFFFD7.toInt()) {
            return CarSummaryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img ?: throw Util.missingProperty("img", "img", reader),
                title_img = title_img,
                is_active = is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
                expires_at = expires_at,
            )
        } else {
            // Otherwise the defaults constructor takes the six fields plus the mask and a marker.
            // For example, if only expires_at was absent, mask0 is 0xFFFFFFF7, bit 5 stays set,
            // and expires_at receives its declared default of null.
            val localConstructor =
                constructorRef ?: CarSummaryDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Required fields are still checked here. The constructor ignores the values passed in
            // slots whose mask bit is set, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                img ?: throw Util.missingProperty("img", "img", reader),
                title_img,
                is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
                expires_at,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CarSummaryDto?,
    ) {
        // Only non-null values are accepted; callers that need null support wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        stringAdapter.toJson(writer, value_.img)
        // Nullable fields go through the nullable adapters; on a writer that does not serialize
        // nulls, a null value drops its key from the output.
        writer.name("title_img")
        nullableStringAdapter.toJson(writer, value_.title_img)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        writer.name("expires_at")
        nullableLongAdapter.toJson(writer, value_.expires_at)
        writer.endObject()
    }
}
