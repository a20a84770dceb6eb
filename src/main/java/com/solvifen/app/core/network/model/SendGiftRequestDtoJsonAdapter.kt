/*
 * Converts SendGiftRequestDto to and from a JSON object with snake_case keys using Moshi. Each
 * key's index in options is also its case number in fromJson and its mask bit, so all three must
 * stay in the same order. fromJson reads each field into a local variable and records which
 * defaulted parameters appeared. It then builds the object with the primary constructor, or with a
 * cached defaults constructor when some are missing. toJson writes every field in a fixed order
 * through the adapter for its type.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendGiftRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendGiftRequestDto>() {

    /**
     * selectName returns the index in this list, so gift_id is 0 and require_target_present is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gift_id",
        "quantity",
        "target_mode",
        "target_user_id",
        "target_user_ids",
        "idempotency_key",
        "require_target_present"
    )

    /**
     * Shared by gift_id and quantity; the null checks after each read reject a JSON null for
     * either field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "gift_id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "target_mode"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "target_user_id"
    )

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Int::class.javaObjectType
        ),
        emptySet(),
        "target_user_ids"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "idempotency_key"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "require_target_present"
    )

    @Volatile
    private var constructorRef: Constructor<SendGiftRequestDto>? = null

    override fun fromJson(reader: JsonReader): SendGiftRequestDto {
        var giftId: Int? = null
        // quantity starts at 0 so there is an Int to pass when its mask bit stays set; the
        // constructor then uses the declared default instead.
        var quantity: Int? = 0
        var targetMode: String? = null
        var targetUserId: Int? = null
        var targetUserIds: List<Int>? = null
        var idempotencyKey: String? = null
        var requireTargetPresent: Boolean? = null
        // Each bit still set marks a parameter that takes its default value
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options, and skipping both name and value ignores
            // unknown keys.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // gift_id clears no mask bit because it has no default; if the key is absent,
                    // missingProperty is thrown only after the loop.
                    giftId = intAdapter.fromJson(reader)
                    if (giftId == null) {
                        throw Util.unexpectedNull("gift_id", "gift_id", reader)
                    }
                }

                1 -> {
                    quantity = intAdapter.fromJson(reader)
                    if (quantity == null) {
                        throw Util.unexpectedNull("quantity", "quantity", reader)
                    }
                    // Bit 1 stands for quantity's parameter position; target_mode through
                    // require_target_present clear bits 2 to 6 in turn.
                    mask = mask and 2.inv()
                }

                2 -> {
                    targetMode = stringAdapter.fromJson(reader)
                    if (targetMode == null) {
                        throw Util.unexpectedNull("target_mode", "target_mode", reader)
                    }
                    mask = mask and 4.inv()
                }

                3 -> {
                    // A nullable field given an explicit JSON null still clears its bit, so a
                    // present null replaces the default while an absent key keeps it.
                    targetUserId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    targetUserIds = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    idempotencyKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    requireTargetPresent = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()

        // When all six defaulted keys were seen, bits 1 to 6 are clear and -1 minus 0x7E gives
        // this constant; a body without quantity leaves bit 1 set and falls through to the
        // defaults constructor.
        if (mask == 0xffffff81.toInt()) {
            return SendGiftRequestDto(
                giftId ?: throw Util.missingProperty("gift_id", "gift_id", reader),
                quantity!!,
                targetMode as String,
                targetUserId,
                targetUserIds,
                idempotencyKey,
                requireTargetPresent
            )
        }

        val localConstructor = constructorRef
            ?: SendGiftRequestDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // The mask tells the synthetic constructor which parameters to replace with their
        // defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            giftId ?: throw Util.missingProperty("gift_id", "gift_id", reader),
            quantity,
            targetMode,
            targetUserId,
            targetUserIds,
            idempotencyKey,
            requireTargetPresent,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendGiftRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gift_id")
        intAdapter.toJson(writer, value_.gift_id)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("target_mode")
        stringAdapter.toJson(writer, value_.target_mode)
        writer.name("target_user_id")
        nullableIntAdapter.toJson(writer, value_.target_user_id)
        writer.name("target_user_ids")
        nullableListOfIntAdapter.toJson(writer, value_.target_user_ids)
        writer.name("idempotency_key")
        nullableStringAdapter.toJson(writer, value_.idempotency_key)
        writer.name("require_target_present")
        nullableBooleanAdapter.toJson(writer, value_.require_target_present)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SendGiftRequestDto").append(')')
    }
}
