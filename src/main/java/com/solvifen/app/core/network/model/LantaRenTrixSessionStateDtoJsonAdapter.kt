/*
 * Converts LantaRenTrixSessionStateDto to and from a JSON object with Moshi. Construction resolves
 * one delegate adapter per distinct property type, and several properties share one delegate.
 * fromJson reads keys in any order into local variables and records in a bitmask which keys it
 * saw. When all 32 were seen it calls the primary constructor directly; otherwise it calls
 * Kotlin's default-arguments constructor, found by reflection and cached, so that absent
 * properties take their declared defaults. toJson writes the same 32 keys in the order of the
 * options table. Apart from that cached constructor, the adapter keeps no state between calls.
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
 * Reads and writes LantaRenTrixSessionStateDto using snake_case JSON keys. There are 32
 * properties, and each one owns one bit of the Int mask used in fromJson.
 */
class LantaRenTrixSessionStateDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LantaRenTrixSessionStateDto>() {
    /**
     * The position of each name here is the index selectName returns, and fromJson's when branches
     * and mask bits depend on it. For example, "kingdom_index" sits at 11, so its branch clears
     * bit 11 (0x800). Inserting or reordering a name shifts every later index, so the branches and
     * masks must be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phase", "play_mode",
        "captain_user_id", "captain_seat", "current_turn_started_at_ms",
        "current_turn_deadline_at_ms", "current_turn_timeout_seconds", "kingdom_owner_seat",
        "dealer_seat", "current_turn_seat", "trick_leader_seat", "kingdom_index", "hand_index",
        "contract_index", "current_contract", "trick_index", "remaining_contracts", "teams",
        "current_trick", "last_completed_trick", "recent_plays", "trex_board", "trex_finish_order",
        "scores", "team_scores", "ready_user_ids", "ready_seat_indices", "all_players_ready",
        "result_summary", "variant", "auto_start_at_ms", "contract_history")

    /**
     * This non-null String delegate serves both "phase" and "variant". Moshi uses the trailing
     * name only when reporting a failed adapter lookup, so it does not limit which properties may
     * use the delegate.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "phase")

    /**
     * This delegate serves both "play_mode" and "current_contract". A JSON null gives Kotlin null
     * here, and fromJson keeps that null without throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "play_mode")

    /**
     * The boxed Integer type lets a JSON null come back as null. It is shared by the eight
     * nullable seat, id and timeout properties read in branches 2, 3 and 6 to 10.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "captain_user_id")

    /**
     * This boxed Long delegate handles the three nullable millisecond timestamps.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "current_turn_started_at_ms")

    /**
     * This delegate uses the primitive int type, yet fromJson still checks its result for null and
     * throws. That check is what turns a JSON null for an index field into a named data error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "kingdom_index")

    /**
     * The element type is built with Types.newParameterizedType so that Moshi resolves a delegate
     * for List<String> rather than a raw List.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "remaining_contracts")

    /**
     * Keys are JSON object names and must be strings. The inner list uses boxed Integer because
     * generic type arguments cannot be primitive.
     */
    private val mapOfStringListOfIntAdapter: JsonAdapter<Map<String, List<Int>>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType)), emptySet(),
        "teams")

    /**
     * Each element is decoded as a map with Object values, so the nested values come back as
     * Moshi's default JSON types. current_trick, last_completed_trick and recent_plays all share
     * this one delegate.
     */
    private val listOfMapOfStringNullableAnyAdapter: JsonAdapter<List<Map<String, Any?>>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)),
        emptySet(), "current_trick")

    /**
     * The inner map's value type is plain String. Whether a JSON null inside it is accepted
     * depends on the delegate Moshi resolves for that type.
     */
    private val mapOfStringMapOfStringNullableStringAdapter:
            JsonAdapter<Map<String, Map<String, String?>>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java,
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
        emptySet(), "trex_board")

    /**
     * This delegate is shared by trex_finish_order, ready_user_ids and ready_seat_indices.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "trex_finish_order")

    /**
     * This delegate is shared by scores and team_scores.
     */
    private val mapOfStringIntAdapter: JsonAdapter<Map<String, Int>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Int::class.javaObjectType), emptySet(), "scores")

    /**
     * This delegate uses the primitive boolean type. As with the int fields, fromJson supplies the
     * null check that rejects a JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "all_players_ready")

    /**
     * The result summary is the only nested object allowed to be absent or null. Its delegate
     * comes from whatever adapter Moshi has registered for LantaRenTrixResultSummaryDto.
     */
    private val nullableLantaRenTrixResultSummaryDtoAdapter: JsonAdapter<LantaRenTrixResultSummaryDto?> =
        moshi.adapter(LantaRenTrixResultSummaryDto::class.java, emptySet(), "result_summary")

    /**
     * Each list entry is decoded by the adapter Moshi resolves for
     * LantaRenTrixContractHistoryEntryDto.
     */
    private val listOfLantaRenTrixContractHistoryEntryDtoAdapter:
            JsonAdapter<List<LantaRenTrixContractHistoryEntryDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        LantaRenTrixContractHistoryEntryDto::class.java), emptySet(), "contract_history")

    @Volatile
    private var constructorRef: Constructor<LantaRenTrixSessionStateDto>? = null

    /**
     * Non-null properties get a named data error when their JSON value is null. Unknown keys are
     * skipped. If a key repeats, the later value overwrites the earlier one, and clearing its mask
     * bit a second time changes nothing.
     */
    override fun fromJson(reader: JsonReader): LantaRenTrixSessionStateDto {
        // Every local starts as a placeholder. It is passed on only when its key was read, or when
        // the default-arguments constructor ignores it because its mask bit is still set.
        var phase: String? = null
        var playMode: String? = null
        var captainUserId: Int? = null
        var captainSeat: Int? = null
        var currentTurnStartedAtMs: Long? = null
        var currentTurnDeadlineAtMs: Long? = null
        var currentTurnTimeoutSeconds: Int? = null
        var kingdomOwnerSeat: Int? = null
        var dealerSeat: Int? = null
        var currentTurnSeat: Int? = null
        var trickLeaderSeat: Int? = null
        // Primitive int parameters of the reflective constructor cannot receive null, so the four
        // index fields start at 0 instead. While their key is absent, that 0 is replaced by the
        // property's declared default.
        var kingdomIndex: Int? = 0
        var handIndex: Int? = 0
        var contractIndex: Int? = 0
        var currentContract: String? = null
        var trickIndex: Int? = 0
        var remainingContracts: List<String>? = null
        var teams: Map<String, List<Int>>? = null
        var currentTrick: List<Map<String, Any?>>? = null
        var lastCompletedTrick: List<Map<String, Any?>>? = null
        var recentPlays: List<Map<String, Any?>>? = null
        var trexBoard: Map<String, Map<String, String?>>? = null
        var trexFinishOrder: List<Int>? = null
        var scores: Map<String, Int>? = null
        var teamScores: Map<String, Int>? = null
        var readyUserIds: List<Int>? = null
        var readySeatIndices: List<Int>? = null
        // The placeholder is false for the same reason: the reflective constructor takes a
        // primitive boolean here.
        var allPlayersReady: Boolean? = false
        var resultSummary: LantaRenTrixResultSummaryDto? = null
        var variant: String? = null
        var autoStartAtMs: Long? = null
        var contractHistory: List<LantaRenTrixContractHistoryEntryDto>? = null
        // All 32 bits start set, and reading a key clears its bit. Any bit still set at the end
        // marks a property whose Kotlin default must be used. For example, if every key but
        // "variant" (index 29) appears, the mask ends as 0x20000000 and the reflective path runs.
        var mask0 = -1
        // beginObject makes the adapter accept only a JSON object here. Any other token makes the
        // reader throw before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against the prebuilt options table and returns its
            // index, or -1 when there is no match.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the name has not been consumed, so both skipName and skipValue are
                    // needed to move past the unknown pair.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The non-null delegate can still return null for a JSON null.
                    // Util.unexpectedNull turns that into a JsonDataException that names both the
                    // property and the JSON key, plus the reader's path.
                    phase = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("phase", "phase", reader)
                    // The literal 0xfffffffe is too large for an Int, so Kotlin types it as Long,
                    // and toInt is needed to get the 32-bit mask with only bit 0 cleared.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // Nullable properties take a JSON null as is, and the bit is still cleared. An
                    // explicit null therefore overrides any default, while an absent key does not.
                    playMode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    captainUserId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    captainSeat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    currentTurnStartedAtMs = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    currentTurnDeadlineAtMs = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    currentTurnTimeoutSeconds = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    kingdomOwnerSeat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    dealerSeat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    currentTurnSeat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    trickLeaderSeat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    // kingdomIndex is declared as Int? only so that it can carry the placeholder
                    // 0. A decoded null is rejected here, so a present key always leaves it
                    // non-null.
                    kingdomIndex = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("kingdom_index", "kingdom_index", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    handIndex = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("hand_index", "hand_index", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    contractIndex = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contract_index", "contract_index", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    currentContract = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    trickIndex = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trick_index", "trick_index", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    // A missing "remaining_contracts" key is allowed at this point and is left to
                    // the default-arguments path. An explicit JSON null is rejected here.
                    remainingContracts = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("remaining_contracts", "remaining_contracts",
                            reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    teams = mapOfStringListOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("teams", "teams", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    currentTrick = listOfMapOfStringNullableAnyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("current_trick", "current_trick", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    lastCompletedTrick = listOfMapOfStringNullableAnyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("last_completed_trick", "last_completed_trick",
                            reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    recentPlays = listOfMapOfStringNullableAnyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("recent_plays", "recent_plays", reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    trexBoard = mapOfStringMapOfStringNullableStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trex_board", "trex_board", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    trexFinishOrder = listOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trex_finish_order", "trex_finish_order", reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    scores = mapOfStringIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("scores", "scores", reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    teamScores = mapOfStringIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("team_scores", "team_scores", reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    readyUserIds = listOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ready_user_ids", "ready_user_ids", reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    readySeatIndices = listOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ready_seat_indices", "ready_seat_indices",
                            reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    allPlayersReady = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("all_players_ready", "all_players_ready", reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                28 -> {
                    resultSummary = nullableLantaRenTrixResultSummaryDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }
                29 -> {
                    // variant is read by the same non-null delegate as phase, so a JSON null is
                    // rejected. An absent key leaves bit 29 set.
                    variant = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("variant", "variant", reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }
                30 -> {
                    autoStartAtMs = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }
                31 -> {
                    contractHistory = listOfLantaRenTrixContractHistoryEntryDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contract_history", "contract_history", reader)
                    // Bit 31 is the sign bit. 0x7fffffff already fits in an Int, so no toInt
                    // conversion is needed.
                    mask0 = mask0 and 0x7fffffff
                }
            }
        }
        // endObject consumes the closing brace. The reader must end here before any constructor
        // call, even on the reflective path.
        reader.endObject()
        // Zero means every one of the 32 keys was present. Every non-null local was then assigned
        // a checked value, so the casts below cannot fail on null.
        if (mask0 == 0) {
            // These casts only narrow the nullable locals back to the constructor's parameter
            // types. The generic casts are unchecked because of type erasure.
            @Suppress("UNCHECKED_CAST")
            return LantaRenTrixSessionStateDto(
                phase = phase as String,
                play_mode = playMode,
                captain_user_id = captainUserId,
                captain_seat = captainSeat,
                current_turn_started_at_ms = currentTurnStartedAtMs,
                current_turn_deadline_at_ms = currentTurnDeadlineAtMs,
                current_turn_timeout_seconds = currentTurnTimeoutSeconds,
                kingdom_owner_seat = kingdomOwnerSeat,
                dealer_seat = dealerSeat,
                current_turn_seat = currentTurnSeat,
                trick_leader_seat = trickLeaderSeat,
                kingdom_index = kingdomIndex as Int,
                hand_index = handIndex as Int,
                contract_index = contractIndex as Int,
                current_contract = currentContract,
                trick_index = trickIndex as Int,
                remaining_contracts = remainingContracts as List<String>,
                teams = teams as Map<String, List<Int>>,
                current_trick = currentTrick as List<Map<String, Any?>>,
                last_completed_trick = lastCompletedTrick as List<Map<String, Any?>>,
                recent_plays = recentPlays as List<Map<String, Any?>>,
                trex_board = trexBoard as Map<String, Map<String, String>>,
                trex_finish_order = trexFinishOrder as List<Int>,
                scores = scores as Map<String, Int>,
                team_scores = teamScores as Map<String, Int>,
                ready_user_ids = readyUserIds as List<Int>,
                ready_seat_indices = readySeatIndices as List<Int>,
                all_players_ready = allPlayersReady as Boolean,
                result_summary = resultSummary,
                variant = variant as String,
                auto_start_at_ms = autoStartAtMs,
                contract_history = contractHistory as List<LantaRenTrixContractHistoryEntryDto>,
            )
        } else {
            // The cache is read into a local once, so this call uses one consistent reference even
            // if another thread writes the field meanwhile.
            var localConstructorRef = constructorRef
            // The signature matches Kotlin's synthetic default-arguments constructor: the 32
            // property types in declaration order, then an int mask, then the marker type. The
            // primitive entries must match exactly, or getDeclaredConstructor finds no
            // constructor.
            val constructorParameters = arrayOf<Class<*>?>(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Map::class.java,
                    List::class.java,
                    Map::class.java,
                    Map::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    LantaRenTrixResultSummaryDto::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            // The reflective lookup happens only once per adapter instance, on the first object
            // with a missing key.
            if (localConstructorRef == null) {
                @Suppress("UNCHECKED_CAST")
                localConstructorRef =
                        LantaRenTrixSessionStateDto::class.java.getDeclaredConstructor(*constructorParameters)
                // The constructor is stored for later calls, so subsequent partial objects skip
                // getDeclaredConstructor.
                constructorRef = localConstructorRef
            }
            // mask0 tells the synthetic constructor which arguments to ignore in favour of
            // declared defaults: each set bit selects the default for that position. The trailing
            // null fills the marker parameter. Reflection boxes the primitive int and boolean
            // arguments, which is why their locals needed non-null placeholders.
            return localConstructorRef.newInstance(phase, playMode, captainUserId, captainSeat,
                    currentTurnStartedAtMs, currentTurnDeadlineAtMs, currentTurnTimeoutSeconds,
                    kingdomOwnerSeat, dealerSeat, currentTurnSeat, trickLeaderSeat, kingdomIndex,
                    handIndex, contractIndex, currentContract, trickIndex, remainingContracts, teams,
                    currentTrick, lastCompletedTrick, recentPlays, trexBoard, trexFinishOrder,
                    scores, teamScores, readyUserIds, readySeatIndices, allPlayersReady,
                    resultSummary, variant, autoStartAtMs, contractHistory, mask0, null)
        }
    }

    /**
     * Keys are written in a fixed order that mirrors the options table, whatever order they had
     * when read. Whether a null nullable property appears as a JSON null depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LantaRenTrixSessionStateDto?) {
        // The adapter does not handle a null top-level value itself. Callers that may pass null
        // need the nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written just before its value, and each delegate writes the nested
        // structure for its own type.
        writer.beginObject()
        writer.name("phase")
        stringAdapter.toJson(writer, value.phase)
        writer.name("play_mode")
        nullableStringAdapter.toJson(writer, value.play_mode)
        writer.name("captain_user_id")
        nullableIntAdapter.toJson(writer, value.captain_user_id)
        writer.name("captain_seat")
        nullableIntAdapter.toJson(writer, value.captain_seat)
        writer.name("current_turn_started_at_ms")
        nullableLongAdapter.toJson(writer, value.current_turn_started_at_ms)
        writer.name("current_turn_deadline_at_ms")
        nullableLongAdapter.toJson(writer, value.current_turn_deadline_at_ms)
        writer.name("current_turn_timeout_seconds")
        nullableIntAdapter.toJson(writer, value.current_turn_timeout_seconds)
        writer.name("kingdom_owner_seat")
        nullableIntAdapter.toJson(writer, value.kingdom_owner_seat)
        writer.name("dealer_seat")
        nullableIntAdapter.toJson(writer, value.dealer_seat)
        writer.name("current_turn_seat")
        nullableIntAdapter.toJson(writer, value.current_turn_seat)
        writer.name("trick_leader_seat")
        nullableIntAdapter.toJson(writer, value.trick_leader_seat)
        writer.name("kingdom_index")
        intAdapter.toJson(writer, value.kingdom_index)
        writer.name("hand_index")
        intAdapter.toJson(writer, value.hand_index)
        writer.name("contract_index")
        intAdapter.toJson(writer, value.contract_index)
        writer.name("current_contract")
        nullableStringAdapter.toJson(writer, value.current_contract)
        writer.name("trick_index")
        intAdapter.toJson(writer, value.trick_index)
        writer.name("remaining_contracts")
        listOfStringAdapter.toJson(writer, value.remaining_contracts)
        writer.name("teams")
        mapOfStringListOfIntAdapter.toJson(writer, value.teams)
        writer.name("current_trick")
        listOfMapOfStringNullableAnyAdapter.toJson(writer, value.current_trick)
        writer.name("last_completed_trick")
        listOfMapOfStringNullableAnyAdapter.toJson(writer, value.last_completed_trick)
        writer.name("recent_plays")
        listOfMapOfStringNullableAnyAdapter.toJson(writer, value.recent_plays)
        writer.name("trex_board")
        mapOfStringMapOfStringNullableStringAdapter.toJson(writer, value.trex_board)
        writer.name("trex_finish_order")
        listOfIntAdapter.toJson(writer, value.trex_finish_order)
        writer.name("scores")
        mapOfStringIntAdapter.toJson(writer, value.scores)
        writer.name("team_scores")
        mapOfStringIntAdapter.toJson(writer, value.team_scores)
        writer.name("ready_user_ids")
        listOfIntAdapter.toJson(writer, value.ready_user_ids)
        writer.name("ready_seat_indices")
        listOfIntAdapter.toJson(writer, value.ready_seat_indices)
        writer.name("all_players_ready")
        booleanAdapter.toJson(writer, value.all_players_ready)
        writer.name("result_summary")
        nullableLantaRenTrixResultSummaryDtoAdapter.toJson(writer, value.result_summary)
        writer.name("variant")
        stringAdapter.toJson(writer, value.variant)
        writer.name("auto_start_at_ms")
        nullableLongAdapter.toJson(writer, value.auto_start_at_ms)
        writer.name("contract_history")
        listOfLantaRenTrixContractHistoryEntryDtoAdapter.toJson(writer, value.contract_history)
        writer.endObject()
    }

    /**
     * 50 is only the StringBuilder's initial capacity. The text names the DTO type so the adapter
     * can be identified in logs and errors.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("LantaRenTrixSessionStateDto").append(')')
    }
}
