/*
 * Converts RandomGreetingSayHiRequestDto to and from JSON with Moshi. fromJson requires
 * target_user_ids and tracks only client_msg_id_prefix in its bitmask, because that is the one
 * field with a default. If the prefix key appeared it builds the object directly; otherwise it
 * uses Kotlin's default-argument constructor, found by reflection and cached. toJson writes both
 * keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RandomGreetingSayHiRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RandomGreetingSayHiRequestDto>() {
    /**
     * Default-argument constructor kept after its first lookup; volatile so a lookup on one thread
     * is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<RandomGreetingSayHiRequestDto>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "target_user_ids",
            "client_msg_id_prefix",
        )

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "target_user_ids",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "client_msg_id_prefix",
        )

    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("RandomGreetingSayHiRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): RandomGreetingSayHiRequestDto {
        var targetUserIds: List<Int>? = null
        var clientMsgIdPrefix: String? = null
        // Only bit 1 is ever cleared, by the prefix key; the target list is checked for presence
        // through its null value instead.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the list throws unexpectedNull, while a missing
                    // key throws missingProperty after the loop in either branch.
                    targetUserIds =
                        listOfIntAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "target_user_ids",
                                "target_user_ids",
                                reader,
                            )
                }
                1 -> {
                    // An explicit null is accepted here and still clears bit 1, so a null prefix
                    // and an absent prefix both end as null.
                    clientMsgIdPrefix = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Keys outside options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is every bit set except bit 1, meaning the prefix key was read.
        if (mask == 0xfffffffd.toInt()) {
            return RandomGreetingSayHiRequestDto(
                target_user_ids = targetUserIds ?: throw Util.missingProperty(
                    "target_user_ids",
                    "target_user_ids",
                    reader,
                ),
                client_msg_id_prefix = clientMsgIdPrefix,
            )
        } else {
            // Example: {"target_user_ids":[1,2]} leaves mask at -1; bit 1 is set, so the
            // constructor puts in the default null prefix.
            val localConstructor: Constructor<RandomGreetingSayHiRequestDto> =
                constructorRef ?: RandomGreetingSayHiRequestDto::class.java.getDeclaredConstructor(
                    List::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                targetUserIds ?: throw Util.missingProperty("target_user_ids", "target_user_ids", reader),
            clientMsgIdPrefix,
            mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RandomGreetingSayHiRequestDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("target_user_ids")
        listOfIntAdapter.toJson(writer, value_.target_user_ids)
        // With a null prefix, whether this key appears in the output depends on the writer's
        // serializeNulls setting.
        writer.name("client_msg_id_prefix")
        nullableStringAdapter.toJson(writer, value_.client_msg_id_prefix)
        writer.endObject()
    }
}
