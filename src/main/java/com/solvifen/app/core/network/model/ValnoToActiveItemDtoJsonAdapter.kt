/*
 * Converts between a 22-key JSON object and ValnoToActiveItemDto with Moshi. It reads keys through
 * a fixed options table and writes them back in that same order. fromJson collects each value into
 * a local and throws if a non-optional key is missing or holds null. It also records in a bitmask
 * which optional keys appeared. When every optional key appeared it calls the primary constructor;
 * otherwise it looks up Kotlin's synthetic defaults constructor by reflection, caches it in
 * constructorRef, and passes the mask so the data class supplies its own defaults. One Int, one
 * nullable String and one Boolean adapter serve all fields of their type.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes ValnoToActiveItemDto by its snake_case JSON keys. The key order in options
 * must match the branch indices in fromJson.
 */
class ValnoToActiveItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ValnoToActiveItemDto>() {

    @Volatile
    private var constructorRef: Constructor<ValnoToActiveItemDto>? = null

    /**
     * selectName returns a key's position in this list, so index 0 is bag_id and index 21 is
     * seconds_until_expire. Inserting or reordering a key shifts every later branch in fromJson
     * and every bit position in mask0, including the constant the mask is compared against.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bag_id",
        "room_id",
        "sender_user_id",
        "sender_name",
        "sender_head_image",
        "gross_diamonds",
        "fee_diamonds",
        "net_diamonds",
        "receiver_limit",
        "sender_can_claim",
        "claims_count",
        "win_count",
        "claimed_diamonds",
        "remaining_diamonds",
        "remaining_receivers",
        "status",
        "claim_open_at",
        "expires_at",
        "created_at",
        "is_claim_open",
        "seconds_until_open",
        "seconds_until_expire",
    )

    /**
     * The field name passed here only labels the adapter; this one intAdapter parses and writes
     * every Int field, required or optional.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "bag_id")
    /**
     * Serves both sender_name and sender_head_image and yields null for a JSON null instead of
     * throwing, so those two fields accept null or absence.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sender_name")
    /**
     * Serves sender_can_claim and is_claim_open; like intAdapter it gives null for a JSON null,
     * which the callers turn into unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "sender_can_claim")

    /**
     * Required fields start as null so a missing key can be told apart from a present one.
     * Optional fields start at placeholder values that only matter when their mask bit gets
     * cleared, because for a set bit the defaults constructor ignores the passed value.
     */
    override fun fromJson(reader: JsonReader): ValnoToActiveItemDto {
        var bagId: Int? = null
        var roomId: Int? = null
        var senderUserId: Int? = null
        var senderName: String? = null
        var senderHeadImage: String? = null
        var grossDiamonds: Int? = null
        var feeDiamonds: Int = 0
        var netDiamonds: Int = 0
        var receiverLimit: Int? = null
        var senderCanClaim: Boolean = false
        var claimsCount: Int = 0
        var winCount: Int = 0
        var claimedDiamonds: Int = 0
        var remainingDiamonds: Int = 0
        var remainingReceivers: Int = 0
        var status: Int = 0
        var claimOpenAt: Int? = null
        var expiresAt: Int? = null
        var createdAt: Int? = null
        var isClaimOpen: Boolean = false
        var secondsUntilOpen: Int = 0
        var secondsUntilExpire: Int = 0
        // A cleared bit marks an optional field that was present in the JSON.
        var mask0 = -1

        // beginObject throws if the next token is not an object start; hasNext then walks key by
        // key until the closing brace.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is parsed twice, and the later value overwrites the earlier
            // one and clears the same bit again.
            when (reader.selectName(options)) {
                // Required keys have no mask bit: a JSON null throws unexpectedNull right here,
                // while an absent key is only caught after the loop by missingProperty.
                0 -> bagId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bag_id", "bag_id", reader)
                1 -> roomId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id", reader)
                2 -> senderUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender_user_id", "sender_user_id", reader)
                3 -> {
                    senderName = nullableStringAdapter.fromJson(reader)
                    // The bit number equals the branch index, so sender_name clears bit 3 (0x8).
                    // An explicit JSON null still clears it, so a present null replaces whatever
                    // default the data class declares.
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    senderHeadImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> grossDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gross_diamonds", "gross_diamonds", reader)
                6 -> {
                    // Optional Int fields still reject a JSON null; only leaving the key out makes
                    // them fall back to the default.
                    feeDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fee_diamonds", "fee_diamonds", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    netDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("net_diamonds", "net_diamonds", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> receiverLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_limit", "receiver_limit", reader)
                9 -> {
                    senderCanClaim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender_can_claim", "sender_can_claim", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    claimsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claims_count", "claims_count", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    winCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("win_count", "win_count", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    claimedDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claimed_diamonds", "claimed_diamonds", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    remainingDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remaining_diamonds", "remaining_diamonds", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    remainingReceivers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remaining_receivers", "remaining_receivers", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    // status is optional here, read as a plain Int with no check on its range.
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                // claim_open_at, expires_at and created_at are required, so they get no mask bit
                // even though they sit between optional fields; the mask therefore skips bits 16
                // to 18.
                16 -> claimOpenAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claim_open_at", "claim_open_at", reader)
                17 -> expiresAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at", "expires_at", reader)
                18 -> createdAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader)
                19 -> {
                    isClaimOpen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_claim_open", "is_claim_open", reader)
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    secondsUntilOpen = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seconds_until_open", "seconds_until_open", reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    secondsUntilExpire = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seconds_until_expire", "seconds_until_expire", reader)
                    mask0 = mask0 and 0x200000.inv()
                }
                -1 -> {
                    // An unknown key is skipped together with its whole value, including nested
                    // objects or arrays, so extra keys never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader stands after this object, as an enclosing
        // adapter such as the one for a list expects.
        reader.endObject()

        // All optional fields present: the primary constructor can be used directly.
        if (mask0 == -3735257) {
            // Reached only when mask0 equals -1 with the 14 optional bits (3, 4, 6, 7, 9 to 15, 19
            // to 21) cleared, which is -1 minus 0x38FED8. If only fee_diamonds is absent, bit 6
            // stays set and mask0 is -3735193, so control goes to the reflective path instead.
            return ValnoToActiveItemDto(
                bag_id = bagId ?: throw Util.missingProperty("bag_id", "bag_id", reader),
                room_id = roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
                sender_user_id = senderUserId ?: throw Util.missingProperty("sender_user_id", "sender_user_id", reader),
                sender_name = senderName,
                sender_head_image = senderHeadImage,
                gross_diamonds = grossDiamonds ?: throw Util.missingProperty("gross_diamonds", "gross_diamonds", reader),
                fee_diamonds = feeDiamonds,
                net_diamonds = netDiamonds,
                receiver_limit = receiverLimit ?: throw Util.missingProperty("receiver_limit", "receiver_limit", reader),
                sender_can_claim = senderCanClaim,
                claims_count = claimsCount,
                win_count = winCount,
                claimed_diamonds = claimedDiamonds,
                remaining_diamonds = remainingDiamonds,
                remaining_receivers = remainingReceivers,
                status = status,
                claim_open_at = claimOpenAt ?: throw Util.missingProperty("claim_open_at", "claim_open_at", reader),
                expires_at = expiresAt ?: throw Util.missingProperty("expires_at", "expires_at", reader),
                created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
                is_claim_open = isClaimOpen,
                seconds_until_open = secondsUntilOpen,
                seconds_until_expire = secondsUntilExpire,
            )
        }

        // Otherwise the synthetic defaults constructor fills in the missing optional fields.
        val localConstructor: Constructor<ValnoToActiveItemDto> = this.constructorRef
            ?: ValnoToActiveItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }

        // The reflected constructor receives the 22 values, then mask0, then null for the marker
        // parameter. Each set bit makes it evaluate that parameter's declared default instead of
        // the placeholder passed in. Required values are checked again here, so a missing bag_id
        // throws missingProperty before anything is built.
        return localConstructor.newInstance(
            bagId ?: throw Util.missingProperty("bag_id", "bag_id", reader),
            roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
            senderUserId ?: throw Util.missingProperty("sender_user_id", "sender_user_id", reader),
            senderName,
            senderHeadImage,
            grossDiamonds ?: throw Util.missingProperty("gross_diamonds", "gross_diamonds", reader),
            feeDiamonds,
            netDiamonds,
            receiverLimit ?: throw Util.missingProperty("receiver_limit", "receiver_limit", reader),
            senderCanClaim,
            claimsCount,
            winCount,
            claimedDiamonds,
            remainingDiamonds,
            remainingReceivers,
            status,
            claimOpenAt ?: throw Util.missingProperty("claim_open_at", "claim_open_at", reader),
            expiresAt ?: throw Util.missingProperty("expires_at", "expires_at", reader),
            createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
            isClaimOpen,
            secondsUntilOpen,
            secondsUntilExpire,
            mask0,
            null,
        )
    }

    /**
     * Writing consults no mask: every field is written with its current value, so a round trip
     * turns defaulted fields into explicit keys. A null value throws instead of writing a JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: ValnoToActiveItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // fromJson matches keys by name, so the order written here does not affect reading it
        // back.
        writer.beginObject()
        writer.name("bag_id")
        intAdapter.toJson(writer, value_.bag_id)
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("sender_user_id")
        intAdapter.toJson(writer, value_.sender_user_id)
        writer.name("sender_name")
        // A null name is handed to the writer as a JSON null; whether the key then appears depends
        // on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.sender_name)
        writer.name("sender_head_image")
        nullableStringAdapter.toJson(writer, value_.sender_head_image)
        writer.name("gross_diamonds")
        intAdapter.toJson(writer, value_.gross_diamonds)
        writer.name("fee_diamonds")
        intAdapter.toJson(writer, value_.fee_diamonds)
        writer.name("net_diamonds")
        intAdapter.toJson(writer, value_.net_diamonds)
        writer.name("receiver_limit")
        intAdapter.toJson(writer, value_.receiver_limit)
        writer.name("sender_can_claim")
        booleanAdapter.toJson(writer, value_.sender_can_claim)
        writer.name("claims_count")
        intAdapter.toJson(writer, value_.claims_count)
        writer.name("win_count")
        intAdapter.toJson(writer, value_.win_count)
        writer.name("claimed_diamonds")
        intAdapter.toJson(writer, value_.claimed_diamonds)
        writer.name("remaining_diamonds")
        intAdapter.toJson(writer, value_.remaining_diamonds)
        writer.name("remaining_receivers")
        intAdapter.toJson(writer, value_.remaining_receivers)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("claim_open_at")
        intAdapter.toJson(writer, value_.claim_open_at)
        writer.name("expires_at")
        intAdapter.toJson(writer, value_.expires_at)
        writer.name("created_at")
        intAdapter.toJson(writer, value_.created_at)
        writer.name("is_claim_open")
        booleanAdapter.toJson(writer, value_.is_claim_open)
        writer.name("seconds_until_open")
        intAdapter.toJson(writer, value_.seconds_until_open)
        writer.name("seconds_until_expire")
        intAdapter.toJson(writer, value_.seconds_until_expire)
        writer.endObject()
    }

    /**
     * 43 is only the builder's starting capacity, one more than the 42-character label.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(ValnoToActiveItemDto)")
    }
}
