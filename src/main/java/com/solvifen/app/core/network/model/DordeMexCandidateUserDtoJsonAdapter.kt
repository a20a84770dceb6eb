/*
 * Reads and writes DordeMexCandidateUserDto as a JSON object keyed by snake_case names. fromJson
 * clears one mask bit for each recognised key and skips the rest. If all five keys appeared, it
 * calls the primary constructor; otherwise a cached default-arguments constructor fills in the
 * gaps. toJson writes every key in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexCandidateUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexCandidateUserDto>() {

    /**
     * Indices here are the selectName results handled in fromJson, so reordering the keys means
     * renumbering the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id",
        "nick_name",
        "head_image",
        "display_id",
        "special_id_code",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nickName")

    @Volatile
    private var constructorRef: Constructor<DordeMexCandidateUserDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexCandidateUserDto {
        var userId = 0
        var nickName: String? = null
        var headImage: String? = null
        var displayId: String? = null
        var specialIdCode: String? = null
        // All bits start set; bits 1, 2, 4, 8 and 16 are cleared when the matching key is read,
        // even if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for user_id throws instead of falling back to 0.
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    headImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    displayId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits still set in mask0 mark properties missing from the JSON; those fall back to constructor defaults.
        return if (mask0 == -32) {
            DordeMexCandidateUserDto(
                userId = userId,
                nickName = nickName,
                headImage = headImage,
                displayId = displayId,
                specialIdCode = specialIdCode,
            )
        } else {
            // Kotlin's synthetic constructor takes the values, the mask and a marker; for JSON
            // with only user_id and nick_name, mask0 is -1 & ~1 & ~2 = -4, so bits 4, 8 and 16
            // stay set and those three properties get their defaults.
            val ctor = constructorRef ?: DordeMexCandidateUserDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            ctor.newInstance(
                userId,
                nickName,
                headImage,
                displayId,
                specialIdCode,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexCandidateUserDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties still have their key written; the writer's serializeNulls setting
        // decides whether those entries appear.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("nick_name")
        nullableStringAdapter.toJson(writer, value_.nickName)
        writer.name("head_image")
        nullableStringAdapter.toJson(writer, value_.headImage)
        writer.name("display_id")
        nullableStringAdapter.toJson(writer, value_.displayId)
        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.endObject()
    }

    /**
     * Capacity 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DordeMexCandidateUserDto").append(')')
    }
}
