/*
 * Converts between JSON objects and BaishunGameConfigDto with Moshi, reading and writing nine
 * named fields. fromJson matches each key against the options table and decodes its value with one
 * of three delegate adapters built once in the constructor. It also clears one mask bit per key
 * seen, and the mask then chooses between the plain constructor and the Kotlin defaults
 * constructor, which is looked up reflectively once and cached. toJson writes all nine names in a
 * fixed order with the same delegates.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BaishunGameConfigDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BaishunGameConfigDto>() {
    /**
     * Position in this list is the index selectName returns, so the when branches and mask bits in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("appChannel", "appId", "userId", "code", "roomId",
            "gameMode", "language", "gsp", "gameConfig")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "appChannel")

    /**
     * Shared by gameMode and gsp; it returns null for a JSON null, which fromJson turns into an
     * error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "gameMode")

    /**
     * Values keep Moshi's generic JSON types, for example numbers as Double and nested objects as
     * maps.
     */
    private val nullableMapOfStringNullableAnyAdapter:
            JsonAdapter<Map<String, Any?>?> = moshi.adapter<Map<String, Any?>?>(
            Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.javaObjectType), emptySet(), "gameConfig")

    /**
     * Volatile makes a constructor stored by one thread visible to others; concurrent first calls
     * can at worst repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BaishunGameConfigDto>? = null

    /**
     * Capacity 42 is the exact length: 21 for the prefix, 20 for the class name and 1 for the
     * bracket.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("BaishunGameConfigDto").append(')') }

    override fun fromJson(reader: JsonReader): BaishunGameConfigDto {
        var appChannel: String? = null
        var appId: String? = null
        var userId: String? = null
        var code: String? = null
        var roomId: String? = null
        var gameMode: Int = 0
        var language: String? = null
        var gsp: Int = 0
        var gameConfig: Map<String, Any?>? = null
        // Starts with all bits set, and each key found clears its bit, from appChannel at bit 0 to
        // gameConfig at bit 8. A bit still set means that parameter takes its default. If a key
        // appears twice, the last value wins.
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
                    // An explicit JSON null still clears the bit, so null is passed rather than
                    // the parameter's default.
                    appChannel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    roomId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // A JSON null here throws instead of falling back to 0 or a default; gsp is
                    // handled the same way.
                    gameMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameMode",
                            "gameMode", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    gsp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gsp", "gsp",
                            reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    gameConfig = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with the low nine bits cleared, meaning every key appeared. If only gsp
        // is missing, bit 7 stays set and mask0 is 0xfffffe80, so the reflective branch runs.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BaishunGameConfigDto(
                appChannel = appChannel,
                appId = appId,
                userId = userId,
                code = code,
                roomId = roomId,
                gameMode = gameMode,
                language = language,
                gsp = gsp,
                gameConfig = gameConfig
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BaishunGameConfigDto> =
                    this.constructorRef ?: BaishunGameConfigDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Map::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // mask0 tells the constructor which parameters to replace with defaults, and the
            // trailing null fills the marker slot. The parameter types passed to the lookup above
            // must match BaishunGameConfigDto's constructor, or the lookup throws.
            val localResult = localConstructor.newInstance(
                appChannel,
                appId,
                userId,
                code,
                roomId,
                gameMode,
                language,
                gsp,
                gameConfig,
                mask0,
                null
            )
            return localResult
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaishunGameConfigDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written; whether a null field's entry appears in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("appChannel")
        nullableStringAdapter.toJson(writer, value_.appChannel)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("gameMode")
        intAdapter.toJson(writer, value_.gameMode)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("gsp")
        intAdapter.toJson(writer, value_.gsp)
        writer.name("gameConfig")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.gameConfig)
        writer.endObject()
    }
}
