/*
 * Reads and writes the JSON form of SeatInfoDto, mapping eight snake_case keys to constructor
 * arguments with the same names. fromJson walks the object once, keeps each recognised value in a
 * local and records in a bitmask which defaulted arguments appeared; seat_id has no mask bit and
 * is always required. If every defaulted key appeared, it calls the constructor directly;
 * otherwise it calls the synthetic defaults constructor by reflection, cached in constructorRef.
 * toJson writes all eight keys in a fixed order with the shared value adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter

/**
 * Moshi [JsonAdapter] for [com.solvifen.app.core.network.model.SeatInfoDto].
 */
class SeatInfoDtoJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.solvifen.app.core.network.model.SeatInfoDto>() {
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<com.solvifen.app.core.network.model.SeatInfoDto>? = null

    /**
     * Position in this list is the index selectName returns, so reordering keys means renumbering
     * the when branches below.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of(
            "seat_id",
            "seat_type",
            "is_ban",
            "is_mute",
            "occupied",
            "gift_earnings",
            "the_gift_earnings",
            "user",
        )
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "seat_id")
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "is_ban")
    /**
     * Its result is stored without a null check, so user is the only key here that accepts JSON
     * null.
     */
    private val nullableSeatUserDtoAdapter: com.squareup.moshi.JsonAdapter<com.solvifen.app.core.network.model.SeatUserDto?> =
        moshi.adapter(com.solvifen.app.core.network.model.SeatUserDto::class.java, emptySet(), "user")

    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter(SeatInfoDto)") }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.solvifen.app.core.network.model.SeatInfoDto {
        reader.beginObject()
        // seatId starts null so a missing key is caught after the loop; the other locals hold
        // placeholders that the defaults constructor ignores when their key was absent.
        var seatId: Int? = null
        var seatType = 0
        var isBan = false
        var isMute = false
        var occupied = false
        var giftEarnings = 0
        var theGiftEarnings = 0
        var user: com.solvifen.app.core.network.model.SeatUserDto? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON.
        var mask = -1
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their whole value, nested or not,
            // so extra fields never fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // seat_id clears no mask bit; a repeated key simply overwrites the earlier value,
                // here and in every branch.
                0 -> seatId = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("seat_id", "seat_id", reader)
                1 -> {
                    seatType = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("seat_type", "seat_type", reader)
                    // Bit n stands for constructor parameter n: seat_type at position 1 clears
                    // 0x2, is_ban clears 0x4, and so on up to user at position 7 clearing 0x80.
                    mask = mask and 2.inv()
                }
                2 -> {
                    isBan = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("is_ban", "is_ban", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    isMute = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("is_mute", "is_mute", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    occupied = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("occupied", "occupied", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    giftEarnings = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("gift_earnings", "gift_earnings", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    theGiftEarnings = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("the_gift_earnings", "the_gift_earnings", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    user = nullableSeatUserDtoAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Clearing bits 0x2 through 0x80 removes 0xFE from -1, giving -255, which happens only
        // when all seven defaulted keys were read, in any order.
        if (mask == -255) {
            // Every defaulted field was present, so the primary constructor is enough.
            return com.solvifen.app.core.network.model.SeatInfoDto(
                seat_id = seatId ?: throw com.squareup.moshi.internal.Util.missingProperty("seat_id", "seat_id", reader),
                seat_type = seatType,
                is_ban = isBan,
                is_mute = isMute,
                occupied = occupied,
                gift_earnings = giftEarnings,
                the_gift_earnings = theGiftEarnings,
                user = user,
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing fields.
        val localConstructor = constructorRef
            ?: com.solvifen.app.core.network.model.SeatInfoDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                com.solvifen.app.core.network.model.SeatUserDto::class.java,
                Int::class.javaPrimitiveType,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Example: JSON with only seat_id and is_ban leaves mask at -1 and not 4, which is -5;
        // each set bit tells the constructor to use the default for that parameter, and the final
        // null fills the marker slot. A missing seat_id throws on this path too.
        return localConstructor.newInstance(
            seatId ?: throw com.squareup.moshi.internal.Util.missingProperty("seat_id", "seat_id", reader),
            seatType,
            isBan,
            isMute,
            occupied,
            giftEarnings,
            theGiftEarnings,
            user,
            mask,
            null,
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: com.solvifen.app.core.network.model.SeatInfoDto?) {
        // Writing a null needs a nullSafe() wrapper around this adapter.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("seat_id"); intAdapter.toJson(writer, value_.seat_id)
        writer.name("seat_type"); intAdapter.toJson(writer, value_.seat_type)
        writer.name("is_ban"); booleanAdapter.toJson(writer, value_.is_ban)
        writer.name("is_mute"); booleanAdapter.toJson(writer, value_.is_mute)
        writer.name("occupied"); booleanAdapter.toJson(writer, value_.occupied)
        writer.name("gift_earnings"); intAdapter.toJson(writer, value_.gift_earnings)
        writer.name("the_gift_earnings"); intAdapter.toJson(writer, value_.the_gift_earnings)
        writer.name("user"); nullableSeatUserDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
