/*
 * Converts JSON objects with keys target_user_id and inbox_ids to and from ForwardRewardRequestDto
 * through Moshi. fromJson reads the keys in any order into locals and uses a bit mask to record
 * whether inbox_ids appeared. It then calls the plain constructor, or the reflective
 * default-argument constructor when inbox_ids was absent. toJson writes both keys with the same
 * two delegate adapters, which are resolved once per adapter instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ForwardRewardRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ForwardRewardRequestDto>() {

    /**
     * Each name's index is the case number that selectName returns in fromJson, so this order must
     * match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("target_user_id", "inbox_ids")

    @Volatile
    private var constructorRef: Constructor<ForwardRewardRequestDto>? = null

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "target_user_id",
        )

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "inbox_ids",
        )

    override fun toString(): String =
        "GeneratedJsonAdapter(ForwardRewardRequestDto)"

    override fun fromJson(reader: JsonReader): ForwardRewardRequestDto {
        var targetUserId: Int? = null

        var inboxIds: List<Int>? = null

        // All bits start set; bit 1 (value 2) stands for inbox_ids and is cleared once that key is
        // read, even when its value is null.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            // -1 marks a name not in options, which is skipped along with its value; a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    targetUserId = intAdapter.fromJson(reader)

                    if (targetUserId == null) {
                        throw Util.unexpectedNull(
                            "target_user_id",
                            "target_user_id",
                            reader,
                        )
                    }
                }

                1 -> {
                    inboxIds = nullableListOfIntAdapter.fromJson(
                        reader,
                    )

                    mask = mask and 0xFFFFFFFD.toInt()
                }
            }
        }

        reader.endObject()

        // Example: {"target_user_id":5,"inbox_ids":[1]} leaves 0xFFFFFFFD and takes the plain
        // constructor; without inbox_ids the mask stays -1 and the reflective path runs.
        if (mask == 0xFFFFFFFD.toInt()) {
            if (targetUserId == null) {
                throw Util.missingProperty(
                    "target_user_id",
                    "target_user_id",
                    reader,
                )
            }

            return ForwardRewardRequestDto(
                target_user_id = targetUserId,
                inbox_ids = inboxIds,
            )
        }

        val localConstructor = constructorRef

        // The constructor takes both properties, the Int mask and a marker; a set mask bit makes
        // Kotlin use the declared default for that parameter.
        val usedConstructor = if (localConstructor == null) {
            ForwardRewardRequestDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        } else {
            localConstructor
        }

        if (targetUserId == null) {
            throw Util.missingProperty(
                "target_user_id",
                "target_user_id",
                reader,
            )
        }

        // inboxIds is null on this path and is ignored because bit 1 is still set; the trailing
        // null fills the marker slot.
        return usedConstructor.newInstance(
            targetUserId,
            inboxIds,
            mask,
            null,
        )
    }

    /**
     * A null inbox_ids reaches the writer, which by default drops that key unless serializeNulls
     * is enabled.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: ForwardRewardRequestDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        writer.name("target_user_id")

        intAdapter.toJson(
            writer,
            value_.target_user_id,
        )

        writer.name("inbox_ids")

        nullableListOfIntAdapter.toJson(
            writer,
            value_.inbox_ids,
        )

        writer.endObject()
    }
}
