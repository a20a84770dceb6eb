/*
 * Converts UpdateLantaRenDisplayResponseDto to and from a JSON object with Moshi. Each field is
 * handed to a per-type adapter that is obtained once from the Moshi instance. fromJson matches
 * keys through one Options table and records in a bit mask which defaultable fields it read. It
 * then builds the object with either the plain constructor or a cached reflective constructor that
 * fills unread fields with their defaults. toJson always writes all four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateLantaRenDisplayResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateLantaRenDisplayResponseDto>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "room_id", "is_star_displayed", "result")

    /**
     * Shared by both boolean fields, ok and is_star_displayed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "ok"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "room_id"
    )

    private val nullableDrateToResultDtoAdapter: JsonAdapter<DrateToResultDto?> =
        moshi.adapter(
            DrateToResultDto::class.java, emptySet(), "result"
        )

    /**
     * The synthetic defaults constructor is looked up on first use and then reused; it is volatile
     * so other threads see the cached reference.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateLantaRenDisplayResponseDto>? = null

    override fun fromJson(reader: JsonReader): UpdateLantaRenDisplayResponseDto {
        var ok: Boolean? = false
        var room_id: Int? = null
        var is_star_displayed: Boolean? = null
        var result: DrateToResultDto? = null
        // A set bit i means parameter i was not read and takes its default. Only bit 0 (ok) and
        // bit 3 (result) are ever cleared, because room_id and is_star_displayed are required
        // instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both the name and its value are skipped so parsing goes
                    // on with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = booleanAdapter.fromJson(reader)
                    // An explicit JSON null for ok is rejected, while an absent key just leaves
                    // its bit set.
                    if (ok == null) {
                        throw Util.unexpectedNull("ok", "ok", reader)
                    }
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> room_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("room_id", "room_id", reader)
                2 -> is_star_displayed = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("is_star_displayed", "is_star_displayed", reader)
                3 -> {
                    result = nullableDrateToResultDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // Both defaultable fields were read: -1 with bits 0 and 3 cleared is 0xFFFFFFF6, which is
        // -10, so the plain constructor is enough.
        if (mask0 == -10) {
            return UpdateLantaRenDisplayResponseDto(
                ok = ok!!,
                room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                is_star_displayed = is_star_displayed ?: throw Util.missingProperty("is_star_displayed",
                        "is_star_displayed", reader),
                result = result
            )
        } else {
            // Some defaultable field was absent, so the Kotlin synthetic constructor is used. It
            // takes the four values, then the mask, then a null DefaultConstructorMarker, and a
            // set mask bit makes it ignore the passed value and use the default.
            val localConstructor: Constructor<UpdateLantaRenDisplayResponseDto> =
                this.constructorRef ?:
                    UpdateLantaRenDisplayResponseDto::class.java.getDeclaredConstructor(
                        Boolean::class.java, Int::class.java, Boolean::class.java,
                        DrateToResultDto::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                ok,
                room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                is_star_displayed ?: throw Util.missingProperty("is_star_displayed", "is_star_displayed",
                    reader),
                result,
                mask0,
                null
            )
        }
    }

    /**
     * A null object throws rather than being written; result is still passed to its adapter when
     * it is null.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateLantaRenDisplayResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("is_star_displayed")
        booleanAdapter.toJson(writer, value_.is_star_displayed)
        writer.name("result")
        nullableDrateToResultDtoAdapter.toJson(writer, value_.result)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("UpdateLantaRenDisplayResponseDto")
            append(')')
        }
}
