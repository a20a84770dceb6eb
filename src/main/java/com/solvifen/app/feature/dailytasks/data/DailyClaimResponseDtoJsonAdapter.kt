/*
 * Converts between JSON objects and DailyClaimResponseDto using Moshi. Keys are matched by their
 * index in options and read through typed delegates, and each key read clears one bit of a mask.
 * When all four keys were read, the plain constructor is called. Otherwise a reflective
 * default-argument constructor, cached in constructorRef, receives the mask so that absent
 * properties take their data class defaults. toJson writes all four keys in a fixed order.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DailyClaimResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyClaimResponseDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ok",
            "error",
            "granted",
            "state",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "ok")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "error")

    private val grantedAdapter: JsonAdapter<List<DailyRewardDto>> =
        moshi.adapter<List<DailyRewardDto>>(
            Types.newParameterizedType(
                List::class.java,
                DailyRewardDto::class.java,
            ),
            emptySet(),
            "granted",
        )

    private val stateAdapter: JsonAdapter<DailyTasksStateDto?> =
        moshi.adapter<DailyTasksStateDto?>(DailyTasksStateDto::class.java, emptySet(), "state")

    @Volatile
    private var constructorRef: Constructor<DailyClaimResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"DailyClaimResponseDto"})"

    override fun fromJson(reader: JsonReader): DailyClaimResponseDto {
        // These are placeholders only. When a key is absent, the reflective constructor ignores
        // the value passed for it and uses the data class default.
        var ok: Boolean? = false
        var error: String? = null
        var granted: List<DailyRewardDto>? = null
        var state: DailyTasksStateDto? = null
        // The low four bits track ok, error, granted and state in that order; each one is cleared
        // when its key is read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // ok may be missing, but an explicit JSON null throws because the property is
                    // a non-null Boolean.
                    ok =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // error and state accept JSON null and store it, because their properties are
                    // nullable; the key still counts as present.
                    error = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // granted may be absent, but a JSON null for it throws rather than becoming an
                    // empty list.
                    granted =
                        grantedAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("granted", "granted", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    state = stateAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 has the low four bits cleared, so this branch is taken only when all four
        // keys were read.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            return DailyClaimResponseDto(
                ok = ok!!,
                error = error,
                granted = granted!!,
                state = state,
            )
        } else {
            // Example: {"ok":true} clears only bit 1, leaving 0xFFFFFFFE. error, granted and state
            // then come from their defaults: null, emptyList() and null.
            val localConstructor: Constructor<DailyClaimResponseDto> =
                this.constructorRef ?:
                    DailyClaimResponseDto::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType, String::class.java, List::class.java, DailyTasksStateDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The trailing arguments are the mask and a null for the marker parameter that selects
            // the default-argument constructor.
            return localConstructor.newInstance(
                ok,
                error,
                granted,
                state,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DailyClaimResponseDto?,
    ) {
        // Null values need a nullSafe wrapper; this adapter writes only objects.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error")
        stringAdapter.toJson(writer, value_.error)
        writer.name("granted")
        grantedAdapter.toJson(writer, value_.granted)
        writer.name("state")
        stateAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
}
