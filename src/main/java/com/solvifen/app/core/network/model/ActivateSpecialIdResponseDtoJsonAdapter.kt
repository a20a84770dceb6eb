/*
 * Converts ActivateSpecialIdResponseDto to and from JSON with the keys ok, display_id and
 * assignment. fromJson records in a bitmask which keys appeared. When all three are present it
 * calls the primary constructor directly. Otherwise it reflectively looks up and caches the
 * synthetic default-arguments constructor and passes it the mask. toJson writes all three keys in
 * a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivateSpecialIdResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivateSpecialIdResponseDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "display_id", "assignment")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "display_id")

    private val nullableSpecialIdAssignmentDtoAdapter: JsonAdapter<SpecialIdAssignmentDto?> =
        moshi.adapter(SpecialIdAssignmentDto::class.java, emptySet(), "assignment")

    /**
     * Cached after the first lookup. Volatile makes the stored reference visible across threads,
     * and two threads racing here only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ActivateSpecialIdResponseDto>? = null

    override fun toString() = "GeneratedJsonAdapter(ActivateSpecialIdResponseDto)"

    override fun fromJson(reader: JsonReader): ActivateSpecialIdResponseDto {
        var ok = false
        var display_id: String? = null
        var assignment: SpecialIdAssignmentDto? = null
        // All bits start set, and each recognised key clears its own bit: ok clears bit 0,
        // display_id bit 1 and assignment bit 2. A bit still set after the loop marks a missing
        // property.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    display_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display_id", "display_id", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // This uses the nullable adapter, so an explicit JSON null is accepted and
                    // still clears bit 2. The constructor then receives null rather than a
                    // default.
                    assignment = nullableSpecialIdAssignmentDtoAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()

        // Example: when all three keys are seen, -1 loses its low three bits and becomes
        // 0xfffffff8. If display_id is absent, only bits 0 and 2 clear, giving 0xfffffffa, and the
        // reflective path below runs.
        if (mask == 0xfffffff8.toInt()) {
            // All properties were present, so no defaults are needed
            return ActivateSpecialIdResponseDto(
                ok = ok,
                display_id = display_id as String,
                assignment = assignment,
            )
        }
        // Some properties were missing: the synthetic constructor fills in defaults from the mask
        val constructor = constructorRef ?: ActivateSpecialIdResponseDto::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            String::class.java,
            SpecialIdAssignmentDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The arguments follow the declared constructor signature: the three values, then the
        // mask, then null for the marker parameter.
        return constructor.newInstance(
            ok,
            display_id,
            assignment,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActivateSpecialIdResponseDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("display_id")
        stringAdapter.toJson(writer, value_.display_id)
        writer.name("assignment")
        nullableSpecialIdAssignmentDtoAdapter.toJson(writer, value_.assignment)
        writer.endObject()
    }
}
