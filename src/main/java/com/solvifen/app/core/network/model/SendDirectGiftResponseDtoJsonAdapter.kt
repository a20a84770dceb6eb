/*
 * Converts between JSON objects and SendDirectGiftResponseDto using Moshi's streaming reader and
 * writer. fromJson reads each known key into a local variable through per-type delegate adapters
 * and skips unknown keys. Each key it reads clears one bit of a mask. After the object ends, the
 * mask decides how the object is built. If all eleven keys appeared, the primary constructor is
 * called directly. Otherwise the Kotlin synthetic defaults constructor is called by reflection and
 * cached in constructorRef, so absent keys take the data class defaults. toJson writes all eleven
 * keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendDirectGiftResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SendDirectGiftResponseDto>() {

    /**
     * Key order here sets the index that selectName returns, and the when branches 0 to 10 in
     * fromJson depend on it. Reordering or inserting a key without renumbering those branches
     * would store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "context_type",
        "context_id",
        "sender_user_id",
        "target_user_id",
        "gift_id",
        "quantity",
        "total_cost_diamonds",
        "sender_balance_diamonds",
        "server_tx_id",
        "gift")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "ok")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "context_type")

    /**
     * One Int adapter serves all eight Int fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "context_id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "server_tx_id")

    private val nullableGiftCatalogItemDtoAdapter: JsonAdapter<GiftCatalogItemDto?> =
        moshi.adapter(GiftCatalogItemDto::class.java, emptySet(), "gift")

    @Volatile
    private var constructorRef: Constructor<SendDirectGiftResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SendDirectGiftResponseDto)"

    override fun fromJson(reader: JsonReader): SendDirectGiftResponseDto {
        // These initial values are placeholders. When a key is absent, its mask bit stays set and
        // the defaults constructor replaces the placeholder with the data class default; for
        // example, quantity 0 becomes 1.
        var ok: Boolean = false
        var contextType: String? = null
        var contextId: Int = 0
        var senderUserId: Int = 0
        var targetUserId: Int = 0
        var giftId: Int = 0
        var quantity: Int = 0
        var totalCostDiamonds: Int = 0
        var senderBalanceDiamonds: Int = 0
        var serverTxId: Long? = null
        var gift: GiftCatalogItemDto? = null
        // Bit i stands for constructor parameter i and starts set; reading key i clears it.
        // Example: a body with only ok and gift_id clears bits 0 and 5, giving 0xffffffde, so the
        // reflective path below runs.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and since its bit is already clear, the
            // mask does not change.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-nullable field raises an exception naming the field
                    // instead of being stored. The same holds for each Int field and the String
                    // field.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    contextType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context_type",
                        "context_type", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    contextId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "context_id", "context_id", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    senderUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sender_user_id", "sender_user_id", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    targetUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "target_user_id", "target_user_id", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    giftId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift_id",
                        "gift_id", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                        "quantity", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    totalCostDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total_cost_diamonds", "total_cost_diamonds", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    senderBalanceDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sender_balance_diamonds", "sender_balance_diamonds", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    // Nullable fields accept an explicit JSON null and still clear their bit, so
                    // the null is passed on as given. Their defaults are also null, so the result
                    // matches an absent key.
                    serverTxId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    gift = nullableGiftCatalogItemDtoAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffff800 has exactly the low eleven bits clear, meaning every key was read. Only then
        // is contextType sure to be non-null, because its bit clears only after a non-null
        // assignment, and the !! below relies on that.
        if (mask == 0xfffff800.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SendDirectGiftResponseDto(
                ok = ok,
                context_type = contextType!!,
                context_id = contextId,
                sender_user_id = senderUserId,
                target_user_id = targetUserId,
                gift_id = giftId,
                quantity = quantity,
                total_cost_diamonds = totalCostDiamonds,
                sender_balance_diamonds = senderBalanceDiamonds,
                server_tx_id = serverTxId,
                gift = gift
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SendDirectGiftResponseDto> = this.constructorRef ?: SendDirectGiftResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java, Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType,
                Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType,
                Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType, Long::class.javaObjectType,
                GiftCatalogItemDto::class.java, Integer::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor receives the mask, where a set bit makes Kotlin use that parameter's
            // default, followed by null in the DefaultConstructorMarker slot. In the ok and
            // gift_id example, context_type becomes the empty string and quantity becomes 1, while
            // ok and gift_id keep the values read.
            return localConstructor.newInstance(
                ok,
                contextType,
                contextId,
                senderUserId,
                targetUserId,
                giftId,
                quantity,
                totalCostDiamonds,
                senderBalanceDiamonds,
                serverTxId,
                gift,
                mask,
                null
            )
        }
    }

    /**
     * Keys are written in the same order as options. Whether a null server_tx_id or gift appears
     * in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: SendDirectGiftResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("context_type")
        stringAdapter.toJson(writer, value_.context_type)
        writer.name("context_id")
        intAdapter.toJson(writer, value_.context_id)
        writer.name("sender_user_id")
        intAdapter.toJson(writer, value_.sender_user_id)
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.target_user_id)
        writer.name("gift_id")
        intAdapter.toJson(writer, value_.gift_id)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("total_cost_diamonds")
        intAdapter.toJson(writer, value_.total_cost_diamonds)
        writer.name("sender_balance_diamonds")
        intAdapter.toJson(writer, value_.sender_balance_diamonds)
        writer.name("server_tx_id")
        nullableLongAdapter.toJson(writer, value_.server_tx_id)
        writer.name("gift")
        nullableGiftCatalogItemDtoAdapter.toJson(writer, value_.gift)
        writer.endObject()
    }
}
