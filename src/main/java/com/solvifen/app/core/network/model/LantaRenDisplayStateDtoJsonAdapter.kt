/*
 * Converts LantaRenDisplayStateDto to and from JSON with Moshi. It reads five snake_case keys and
 * hands each value to a primitive or list adapter that it gets once from the Moshi instance.
 * fromJson records in a bit mask which defaultable fields it saw. When all of them were present,
 * it builds the object directly. Otherwise it calls Kotlin's default-argument constructor, which
 * it finds by reflection and caches in constructorRef. toJson writes every field in the same key
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenDisplayStateDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LantaRenDisplayStateDto>() {
    /**
     * selectName returns an index into these names, and fromJson's branches rely on that index, so
     * reordering the names changes which branch reads which key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id",
        "is_star_displayed", "seats", "version", "top_user_id")

    /**
     * Shared by room_id and top_user_id, since both are non-null ints.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "room_id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "is_star_displayed")

    private val listOfVoiceSeatEarningsDtoAdapter: JsonAdapter<List<VoiceSeatEarningsDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, VoiceSeatEarningsDto::class.java),
        emptySet(), "seats")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "version")

    /**
     * Volatile, so a constructor found by one thread is visible to the others. Concurrent first
     * calls simply repeat the lookup and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<LantaRenDisplayStateDto>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("LantaRenDisplayStateDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): LantaRenDisplayStateDto {
        var room_id: Int? = null
        var is_star_displayed: Boolean? = null
        var seats: List<VoiceSeatEarningsDto>? = null
        var version: Long? = 0L
        var top_user_id: Int? = 0
        // All bits start set. Reading seats, version or top_user_id clears bit 2, 3 or 4, and any
        // bit still set later tells the default-argument constructor to use that parameter's
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any known key throws here rather than falling back to a default.
                0 -> room_id = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("room_id", "room_id", reader)

                1 -> is_star_displayed = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("is_star_displayed",
                        "is_star_displayed", reader)

                2 -> {
                    seats = listOfVoiceSeatEarningsDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("seats", "seats", reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    version = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("version", "version", reader)
                    mask = mask and 0x00000008.inv()
                }

                4 -> {
                    top_user_id = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("top_user_id", "top_user_id", reader)
                    mask = mask and 0x00000010.inv()
                }

                -1 -> {
                    // An unknown key is consumed along with its value, so the loop resumes at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with 0x1c cleared, meaning all three defaultable keys were read. For
        // example, JSON without top_user_id leaves the mask at 0xfffffff3, which takes the
        // reflective branch.
        if (mask == 0xffffffe3.toInt()) {
            return LantaRenDisplayStateDto(
                room_id = room_id ?: throw Util.missingProperty("room_id",
                    "room_id", reader),
                is_star_displayed = is_star_displayed ?:
                        throw Util.missingProperty("is_star_displayed", "is_star_displayed",
                                reader),
                seats = seats!!,
                version = version!!,
                top_user_id = top_user_id!!
            )

        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<LantaRenDisplayStateDto>? = this.constructorRef
            if (localConstructor == null) {
                // The parameters are the five fields, then the int mask and the marker that Kotlin
                // appends to default-argument constructors. They must match the DTO's fields in
                // order and type.
                localConstructor = LantaRenDisplayStateDto::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        List::class.java, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // room_id and is_star_displayed are still required on this path. The other three
            // locals may be null, and the mask marks their slots for defaulting.
            return localConstructor.newInstance(
                room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                is_star_displayed ?: throw Util.missingProperty("is_star_displayed",
                "is_star_displayed", reader),
                seats,
                version,
                top_user_id,
                mask,
                null
            )

        }
    }

    override fun toJson(writer: JsonWriter, value: LantaRenDisplayStateDto?) {
        if (value == null) {
            // A null value is rejected here; callers write nulls by wrapping the adapter in
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value.room_id)
        writer.name("is_star_displayed")
        booleanAdapter.toJson(writer, value.is_star_displayed)
        writer.name("seats")
        listOfVoiceSeatEarningsDtoAdapter.toJson(writer, value.seats)
        writer.name("version")
        longAdapter.toJson(writer, value.version)
        writer.name("top_user_id")
        intAdapter.toJson(writer, value.top_user_id)
        writer.endObject()
    }
}
