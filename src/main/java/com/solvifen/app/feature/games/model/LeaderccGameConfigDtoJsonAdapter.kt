/*
 * Converts JSON objects to LeaderccGameConfigDto and back with Moshi. fromJson walks the object's
 * keys against a fixed option table, decodes each known value with one shared nullable-string
 * adapter and clears one mask bit per key seen. If every key appeared it calls the plain
 * constructor; otherwise it passes the mask to Kotlin's default-argument constructor, found by
 * reflection and cached, so absent fields take their declared defaults. toJson writes all five
 * fields in declaration order.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class LeaderccGameConfigDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LeaderccGameConfigDto>() {

    /**
     * The position of each name in this table is what selectName returns, so it must stay in step
     * with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid", "token", "roomId", "lang", "jsInterface"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "uid"
    )

    @Volatile
    private var constructorRef: Constructor<LeaderccGameConfigDto>? = null

    override fun toString(): String =
        buildString(43) { append("GeneratedJsonAdapter(LeaderccGameConfigDto)") }

    override fun fromJson(reader: JsonReader): LeaderccGameConfigDto? {
        reader.beginObject()
        var uid: String? = null
        var token: String? = null
        var roomId: String? = null
        var lang: String? = null
        var jsInterface: String? = null
        // All bits start set, and each matched key clears its own bit, so a bit that stays set
        // marks a field the constructor should default. A duplicate key clears the same bit again,
        // and its later value wins.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { uid = nullableStringAdapter.fromJson(reader); mask = mask and 1.inv() }
                1 -> { token = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { roomId = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { lang = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { jsInterface = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, meaning every key was present. For example,
        // giving only uid and lang leaves mask at -10, which goes to the reflective path.
        if (mask == -32) {
            return LeaderccGameConfigDto(uid, token, roomId, lang, jsInterface)
        }
        val ctor = constructorRef ?: LeaderccGameConfigDto::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return ctor.newInstance(uid, token, roomId, lang, jsInterface, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: LeaderccGameConfigDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid"); nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("token"); nullableStringAdapter.toJson(writer, value_.token)
        writer.name("roomId"); nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("lang"); nullableStringAdapter.toJson(writer, value_.lang)
        writer.name("jsInterface"); nullableStringAdapter.toJson(writer, value_.jsInterface)
        writer.endObject()
    }
}
