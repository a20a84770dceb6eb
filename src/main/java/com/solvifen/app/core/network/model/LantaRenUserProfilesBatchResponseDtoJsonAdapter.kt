/*
 * Reads and writes LantaRenUserProfilesBatchResponseDto as a JSON object whose only key, profiles,
 * is parsed with a List<LantaRenUserProfileDto> adapter that uses the element type's own adapter.
 * Because profiles has a default, fromJson uses mask0 to record whether the key appeared. When it
 * did not, fromJson calls the default-argument constructor, which is found by reflection and
 * cached in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenUserProfilesBatchResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LantaRenUserProfilesBatchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("profiles")

    private val listOfLantaRenUserProfileDtoAdapter:
        JsonAdapter<List<LantaRenUserProfileDto>> =
            moshi.adapter(
                Types.newParameterizedType(
                    List::class.java,
                    LantaRenUserProfileDto::class.java,
                ),
                emptySet(),
                "profiles",
            )

    /**
     * Cached after the first lookup; volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef:
        Constructor<LantaRenUserProfilesBatchResponseDto>? = null

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("LantaRenUserProfilesBatchResponseDto")
        append(')')
    }

    override fun fromJson(reader: JsonReader): LantaRenUserProfilesBatchResponseDto {
        var profiles: List<LantaRenUserProfileDto>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    profiles = listOfLantaRenUserProfileDtoAdapter.fromJson(reader)
                    // Only a present, non-null list clears bit 0; an explicit null throws instead
                    // of falling back to the empty default.
                    if (profiles == null) {
                        throw Util.unexpectedNull("profiles", "profiles", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so profiles was read and the cast below holds.
        if (mask0 == 0xfffffffe.toInt()) {
            return LantaRenUserProfilesBatchResponseDto(profiles as List<LantaRenUserProfileDto>)
        } else {
            // Example: for {} mask0 stays -1 and profiles stays null, so the synthetic constructor
            // (List, Int mask, DefaultConstructorMarker) sees bit 0 set and substitutes
            // emptyList().
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LantaRenUserProfilesBatchResponseDto> =
                this.constructorRef
                    ?: LantaRenUserProfilesBatchResponseDto::class.java.getDeclaredConstructor(
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(profiles, mask0, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: LantaRenUserProfilesBatchResponseDto?,
    ) {
        // Null values are rejected; use nullSafe() for nullable output.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("profiles")
        listOfLantaRenUserProfileDtoAdapter.toJson(writer, value_.profiles)
        writer.endObject()
    }
}
