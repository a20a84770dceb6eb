/*
 * Converts JSON objects to SudGameConfigDto and back with Moshi, using separate adapters for the
 * string, int and boolean fields. fromJson reads keys through a fixed option table, records each
 * key it sees by clearing one bit of a nine-bit mask, and rejects an explicit null for the int or
 * boolean field. When all nine keys were present it calls the plain constructor. Otherwise it
 * passes the mask to Kotlin's default-argument constructor, found by reflection once and cached in
 * constructorRef, so missing fields get their declared defaults. toJson writes all nine fields.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class SudGameConfigDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SudGameConfigDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "appId", "appKey", "userId", "roomId", "code", "mgId",
        "language", "diamondToScoreRate", "isTestEnv"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "appId"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Integer.TYPE, emptySet(), "diamondToScoreRate"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        java.lang.Boolean.TYPE, emptySet(), "isTestEnv"
    )

    /**
     * Filled on the first use of the default path. Concurrent first calls may each look the
     * constructor up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<SudGameConfigDto>? = null

    override fun toString(): String =
        buildString(38) { append("GeneratedJsonAdapter(SudGameConfigDto)") }

    override fun fromJson(reader: JsonReader): SudGameConfigDto? {
        // These starting values reach a constructor only when the key is missing, and then the
        // constructor ignores them because the field's mask bit is still set. A missing
        // diamondToScoreRate therefore becomes 1, not 0.
        var diamondToScoreRate: Int? = 0
        var isTestEnv: Boolean? = false
        reader.beginObject()
        var appId: String? = null
        var appKey: String? = null
        var userId: String? = null
        var roomId: String? = null
        var code: String? = null
        var mgId: String? = null
        var language: String? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { appId = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { appKey = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { userId = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { roomId = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { code = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
                5 -> { mgId = nullableStringAdapter.fromJson(reader); mask = mask and 32.inv() }
                6 -> { language = nullableStringAdapter.fromJson(reader); mask = mask and 64.inv() }
                // A JSON null here throws the exception built by Util.unexpectedNull, which names
                // the field and the reader path, because the property is non-null.
                7 -> {
                    diamondToScoreRate = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("diamondToScoreRate", "diamondToScoreRate", reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    isTestEnv = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isTestEnv", "isTestEnv", reader)
                    mask = mask and 256.inv()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with bits 0 through 8 cleared, so every key appeared. The !! casts cannot
        // fail, since a null for either field would already have thrown.
        if (mask == -512) {
            return SudGameConfigDto(
                appId, appKey, userId, roomId, code, mgId, language,
                diamondToScoreRate!!, isTestEnv!!
            )
        }
        // The parameter list mirrors the default-argument constructor: the nine property types,
        // then an Int mask and the marker. The trailing null passed below fills the marker slot.
        val ctor = constructorRef ?: SudGameConfigDto::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            Integer.TYPE, java.lang.Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return ctor.newInstance(
            appId, appKey, userId, roomId, code, mgId, language,
            diamondToScoreRate, isTestEnv, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SudGameConfigDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId"); nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("appKey"); nullableStringAdapter.toJson(writer, value_.appKey)
        writer.name("userId"); nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("roomId"); nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("code"); nullableStringAdapter.toJson(writer, value_.code)
        writer.name("mgId"); nullableStringAdapter.toJson(writer, value_.mgId)
        writer.name("language"); nullableStringAdapter.toJson(writer, value_.language)
        writer.name("diamondToScoreRate"); intAdapter.toJson(writer, value_.diamondToScoreRate)
        writer.name("isTestEnv"); booleanAdapter.toJson(writer, value_.isTestEnv)
        writer.endObject()
    }
}
