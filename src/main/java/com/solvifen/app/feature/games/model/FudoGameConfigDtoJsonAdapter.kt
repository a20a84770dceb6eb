/*
 * Converts between JSON objects and FudoGameConfigDto with Moshi over four string fields: uid,
 * token, roomId and lang. fromJson decodes each known key with one shared String? adapter and
 * clears that key's bit in a mask. When any key is missing, it calls the Kotlin defaults
 * constructor through a reflectively found, cached Constructor. toJson writes the four names back
 * in a fixed order.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FudoGameConfigDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FudoGameConfigDto>() {
    /**
     * selectName returns the position in this list, which the when branches and mask bits in
     * fromJson follow.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("uid", "token", "roomId", "lang")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "uid")

    /**
     * Filled on the first read that lacks a key and reused afterwards; Volatile publishes it to
     * other threads.
     */
    @Volatile
    private var constructorRef: Constructor<FudoGameConfigDto>? = null

    /**
     * Capacity 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the
     * bracket.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("FudoGameConfigDto").append(')') }

    override fun fromJson(reader: JsonReader): FudoGameConfigDto {
        var uid: String? = null
        var token: String? = null
        var roomId: String? = null
        var lang: String? = null
        // Bits 0 to 3 stand for uid, token, roomId and lang; a bit left set marks a parameter that
        // takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    roomId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    lang = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // The branch runs only if all four keys appeared. With only uid and lang present, mask0 is
        // 0xfffffff6, so token and roomId get their defaults through the reflective branch.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FudoGameConfigDto(
                uid = uid,
                token = token,
                roomId = roomId,
                lang = lang
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FudoGameConfigDto> = this.constructorRef
                    ?: FudoGameConfigDto::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The arguments follow the declared parameter order, with the mask second to last and
            // null for the marker.
            val localResult = localConstructor.newInstance(
                uid,
                token,
                roomId,
                lang,
                mask0,
                null
            )
            return localResult
        }
    }

    override fun toJson(writer: JsonWriter, value_: FudoGameConfigDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are handed to the writer too, which keeps or drops them according to its
        // serializeNulls setting.
        writer.beginObject()
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("lang")
        nullableStringAdapter.toJson(writer, value_.lang)
        writer.endObject()
    }
}
