/*
 * Parses and writes AvatarPresetsResponseDto, reading both keys through one list-of-strings
 * adapter. fromJson clears one mask bit for each key it finds. When both keys are present it calls
 * the primary constructor; otherwise the reflected defaults constructor fills in the missing list.
 * toJson always writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AvatarPresetsResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AvatarPresetsResponseDto>() {
     /**
      * Index 0 is female and index 1 is male, matching mask bits 0 and 1.
      */
     private val options: JsonReader.Options = JsonReader.Options.of("female", "male")

     private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "female")

    /**
     * Filled on the first call that lacks a key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<AvatarPresetsResponseDto>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("AvatarPresetsResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): AvatarPresetsResponseDto {
        var female: List<String>? = null
        var male: List<String>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present JSON null is rejected rather than replaced by the empty default.
                    female = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("female", "female", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    male = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("male", "male", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc, with bits 0 and 1 cleared, means both keys were read, so the casts below
        // cannot see null. Example: with only female in the input the mask is 0xfffffffe, male's
        // bit stays set, and the reflective path gives male an empty list.
        if (mask == 0xfffffffc.toInt()) {
            return AvatarPresetsResponseDto(
                female = female as List<String>,
                male = male as List<String>,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                AvatarPresetsResponseDto::class.java.getDeclaredConstructor(List::class.java,
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A null female or male passed here is replaced by its default, because that
            // parameter's mask bit is still set.
            return localConstructor.newInstance(
                female,
                male,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvatarPresetsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("female")
        listOfStringAdapter.toJson(writer, value_.female)
        writer.name("male")
        listOfStringAdapter.toJson(writer, value_.male)
        writer.endObject()
    }
}
