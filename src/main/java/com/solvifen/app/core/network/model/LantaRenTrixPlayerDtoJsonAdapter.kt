/*
 * Converts between JSON objects and LantaRenTrixPlayerDto in both directions using Moshi's
 * streaming reader and writer. fromJson matches each key against a fixed name table and decodes
 * the value with one of seven delegate adapters. It also records in a bit mask which defaulted
 * properties were seen. If every defaulted property was seen it calls the primary constructor
 * directly; otherwise it looks up, caches and invokes the Kotlin defaults constructor through
 * reflection, passing the mask. toJson writes all twenty-one properties in table order, and the
 * cached constructor is the only mutable state kept between calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for LantaRenTrixPlayerDto. seat_index, seat_key and user_id are required, and a
 * missing one raises missingProperty. The other eighteen fields may be absent, and then the
 * class's own defaults apply.
 */
class LantaRenTrixPlayerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LantaRenTrixPlayerDto>() {
    /**
     * Lazily filled cache of the reflective defaults constructor. Volatile makes a stored
     * reference visible to other threads; two threads racing may both look it up, and either
     * result is then used.
     */
    @Volatile
    private var constructorRef: Constructor<LantaRenTrixPlayerDto>? = null

    /**
     * Positions in this table are the indices selectName returns, so the when branches in fromJson
     * and the mask bit numbers depend on this order; inserting a name in the middle shifts every
     * later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "seat_index",
            "seat_key",
            "user_id",
            "card_count",
            "trick_count",
            "total_score",
            "team_key",
            "finish_rank",
            "captured_cards_count",
            "hand_cards",
            "is_ready",
            "is_captain",
            "captain_priority",
            "join_order",
            "timeout_strikes",
            "is_auto_controlled",
            "bot_profile_index",
            "current_contract_stat_count",
            "current_contract_points",
            "captured_penalty_cards",
            "revealed_twos",
        )

    /**
     * The last argument to each moshi.adapter call is the property name Moshi uses in error
     * messages. Int::class.java is the primitive int, and this one adapter serves every non-null
     * Int property.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "seat_index")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "seat_key")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "team_key")
    /**
     * javaObjectType requests the boxed Integer type so that a JSON null decodes to null for
     * finish_rank and bot_profile_index.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "finish_rank")
    /**
     * Serves hand_cards and revealed_twos, which accept null; listOfStringAdapter below has the
     * same element type, but its result is null-checked for captured_penalty_cards.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "hand_cards")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "is_ready")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "captured_penalty_cards")

    /**
     * Reads one JSON object. Unknown keys are skipped, a key repeated in the input keeps its last
     * value, and a JSON null for a non-null property throws unexpectedNull as soon as it is read.
     */
    override fun fromJson(reader: JsonReader): LantaRenTrixPlayerDto {
        // The three required properties start as null so a missing key can be told apart from any
        // real value and reported by missingProperty after the loop.
        var seat_index: Int? = null
        var seat_key: String? = null
        var user_id: Int? = null
        // Initial values for defaulted properties are passed on in every case, but the defaults
        // constructor ignores each one whose mask bit is still set.
        var card_count: Int = 0
        var trick_count: Int = 0
        var total_score: Int = 0
        var team_key: String? = null
        var finish_rank: Int? = null
        var captured_cards_count: Int = 0
        var hand_cards: List<String>? = null
        var is_ready: Boolean = false
        var is_captain: Boolean = false
        var captain_priority: Int = 0
        var join_order: Int = 0
        var timeout_strikes: Int = 0
        var is_auto_controlled: Boolean = false
        var bot_profile_index: Int? = null
        var current_contract_stat_count: Int = 0
        var current_contract_points: Int = 0
        var captured_penalty_cards: List<String>? = null
        var revealed_twos: List<String>? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required properties never touch mask0, so bits 0 to 2 stay set.
                0 -> seat_index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat_index", "seat_index", reader)
                1 -> seat_key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat_key", "seat_key", reader)
                2 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                // Each defaulted property at table index n clears bit n after a successful read,
                // so bits 3 to 20 track the eighteen defaulted keys.
                3 -> {
                    card_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("card_count", "card_count", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    trick_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trick_count", "trick_count", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    total_score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_score", "total_score", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    // A JSON null is accepted here and still clears the bit, so an explicit null
                    // overrides the class default with null.
                    team_key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    finish_rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    captured_cards_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captured_cards_count", "captured_cards_count", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    hand_cards = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    is_ready = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_ready", "is_ready", reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    is_captain = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_captain", "is_captain", reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    captain_priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captain_priority", "captain_priority", reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    join_order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("join_order", "join_order", reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    timeout_strikes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeout_strikes", "timeout_strikes", reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    is_auto_controlled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_auto_controlled", "is_auto_controlled", reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    bot_profile_index = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    current_contract_stat_count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("current_contract_stat_count", "current_contract_stat_count", reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    current_contract_points = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("current_contract_points", "current_contract_points", reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    // Unlike the other two lists, a null here throws, so captured_penalty_cards is
                    // non-null whenever bit 19 is cleared.
                    captured_penalty_cards = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("captured_penalty_cards", "captured_penalty_cards", reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    revealed_twos = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                -1 -> {
                    // selectName returned -1 and left the name unread; skipName consumes it before
                    // skipValue discards the value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every defaulted parameter was present, so the primary constructor can be used
        if (mask0 == 0xffe00007.toInt()) {
            // Reached only when mask0 equals -1 with exactly bits 3 to 20 cleared, meaning all
            // eighteen defaulted keys were read. A cleared bit 19 implies captured_penalty_cards
            // is non-null, so the cast below cannot fail, while the three required properties can
            // still be absent and throw.
            return LantaRenTrixPlayerDto(
                seat_index = seat_index
                    ?: throw Util.missingProperty("seat_index", "seat_index", reader),
                seat_key = seat_key
                    ?: throw Util.missingProperty("seat_key", "seat_key", reader),
                user_id = user_id
                    ?: throw Util.missingProperty("user_id", "user_id", reader),
                card_count = card_count,
                trick_count = trick_count,
                total_score = total_score,
                team_key = team_key,
                finish_rank = finish_rank,
                captured_cards_count = captured_cards_count,
                hand_cards = hand_cards,
                is_ready = is_ready,
                is_captain = is_captain,
                captain_priority = captain_priority,
                join_order = join_order,
                timeout_strikes = timeout_strikes,
                is_auto_controlled = is_auto_controlled,
                bot_profile_index = bot_profile_index,
                current_contract_stat_count = current_contract_stat_count,
                current_contract_points = current_contract_points,
                captured_penalty_cards = captured_penalty_cards as List<String>,
                revealed_twos = revealed_twos,
            )
        }

        // Otherwise the synthetic defaults constructor fills in the missing values
        val localConstructor: Constructor<LantaRenTrixPlayerDto> =
            this.constructorRef ?: LantaRenTrixPlayerDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The synthetic constructor takes the 21 property values, then mask0 and a null marker, in
        // the same order as the parameter types above; for each set bit it uses the declared
        // default instead of the passed value. Example: input with only seat_index, seat_key,
        // user_id and card_count leaves mask0 as -1 with just bit 3 cleared, so card_count comes
        // from JSON and the other seventeen defaulted properties take their defaults. Exceptions
        // thrown while constructing arrive wrapped in InvocationTargetException.
        return localConstructor.newInstance(
            seat_index ?: throw Util.missingProperty("seat_index", "seat_index", reader),
            seat_key ?: throw Util.missingProperty("seat_key", "seat_key", reader),
            user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            card_count,
            trick_count,
            total_score,
            team_key,
            finish_rank,
            captured_cards_count,
            hand_cards,
            is_ready,
            is_captain,
            captain_priority,
            join_order,
            timeout_strikes,
            is_auto_controlled,
            bot_profile_index,
            current_contract_stat_count,
            current_contract_points,
            captured_penalty_cards,
            revealed_twos,
            mask0,
            null,
        )
    }

    /**
     * Writes a non-null DTO as one object with every key, nulls included; whether null values
     * appear in the output is decided by the writer's serializeNulls setting. Key order matches
     * the options table, but fromJson does not depend on order.
     */
    override fun toJson(writer: JsonWriter, value_: LantaRenTrixPlayerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seat_index")
        intAdapter.toJson(writer, value_.seat_index)
        writer.name("seat_key")
        stringAdapter.toJson(writer, value_.seat_key)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("card_count")
        intAdapter.toJson(writer, value_.card_count)
        writer.name("trick_count")
        intAdapter.toJson(writer, value_.trick_count)
        writer.name("total_score")
        intAdapter.toJson(writer, value_.total_score)
        writer.name("team_key")
        nullableStringAdapter.toJson(writer, value_.team_key)
        writer.name("finish_rank")
        nullableIntAdapter.toJson(writer, value_.finish_rank)
        writer.name("captured_cards_count")
        intAdapter.toJson(writer, value_.captured_cards_count)
        writer.name("hand_cards")
        nullableListOfStringAdapter.toJson(writer, value_.hand_cards)
        writer.name("is_ready")
        booleanAdapter.toJson(writer, value_.is_ready)
        writer.name("is_captain")
        booleanAdapter.toJson(writer, value_.is_captain)
        writer.name("captain_priority")
        intAdapter.toJson(writer, value_.captain_priority)
        writer.name("join_order")
        intAdapter.toJson(writer, value_.join_order)
        writer.name("timeout_strikes")
        intAdapter.toJson(writer, value_.timeout_strikes)
        writer.name("is_auto_controlled")
        booleanAdapter.toJson(writer, value_.is_auto_controlled)
        writer.name("bot_profile_index")
        nullableIntAdapter.toJson(writer, value_.bot_profile_index)
        writer.name("current_contract_stat_count")
        intAdapter.toJson(writer, value_.current_contract_stat_count)
        writer.name("current_contract_points")
        intAdapter.toJson(writer, value_.current_contract_points)
        writer.name("captured_penalty_cards")
        listOfStringAdapter.toJson(writer, value_.captured_penalty_cards)
        writer.name("revealed_twos")
        nullableListOfStringAdapter.toJson(writer, value_.revealed_twos)
        writer.endObject()
    }

    /**
     * The builder capacity is only an initial size; the result is the adapter label shown in
     * debugging output.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(")
            append("LantaRenTrixPlayerDto")
            append(')')
        }
}
