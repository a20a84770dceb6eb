/*
 * Reads and writes LantaRenRankLeaderboardDto JSON with Moshi, passing each field to a per-type
 * adapter that is built once when the adapter is constructed. fromJson walks the object key by key
 * and matches names through the options table. It stores the values it finds and records in mask0
 * which defaulted parameters were seen. Required fields that are absent or null raise errors. If
 * every defaulted field arrived, it calls the constructor directly; otherwise it calls the
 * defaults constructor by reflection and caches that constructor in constructorRef. toJson writes
 * all nine keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenRankLeaderboardDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LantaRenRankLeaderboardDto>() {
    /**
     * Positions in this list are the indices selectName returns in fromJson, so reordering the
     * names means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "window",
        "total_score", "participants_count", "newest_gift_at", "top3", "list", "my",
        "rank_frames")

    /**
     * Shared by room_id, total_score and participants_count; each caller treats a null result as
     * an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "room_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "window")

    /**
     * Boxed Int type, so a JSON null for newest_gift_at comes back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "newest_gift_at")

    /**
     * One list adapter decodes both top3 and list.
     */
    private val listOfLantaRenRankUserItemDtoAdapter:
            JsonAdapter<List<LantaRenRankUserItemDto>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, LantaRenRankUserItemDto::class.java), emptySet(), "top3")

    /**
     * my has no default, so no mask bit is ever cleared for it, and a missing my key ends in
     * missingProperty on either construction path.
     */
    private val lantaRenRankUserItemDtoAdapter: JsonAdapter<LantaRenRankUserItemDto> =
            moshi.adapter(LantaRenRankUserItemDto::class.java, emptySet(), "my")

    private val nullableRankFramesDtoAdapter: JsonAdapter<RankFramesDto?> =
            moshi.adapter(RankFramesDto::class.java, emptySet(), "rank_frames")

    @Volatile
    private var constructorRef: Constructor<LantaRenRankLeaderboardDto>? = null

    override fun fromJson(reader: JsonReader): LantaRenRankLeaderboardDto {
        // Every field starts null so that, after the loop, an absent key can be told apart from
        // one that was read.
        var room_id: Int? = null
        var window: String? = null
        var total_score: Int? = null
        var participants_count: Int? = null
        var newest_gift_at: Int? = null
        var top3: List<LantaRenRankUserItemDto>? = null
        var list: List<LantaRenRankUserItemDto>? = null
        var my: LantaRenRankUserItemDto? = null
        var rank_frames: RankFramesDto? = null
        // Bit i stands for constructor parameter i. Starting at -1 marks every parameter as "use
        // default", and each defaulted field clears its bit when its key appears: newest_gift_at
        // bit 4 (0x10), top3 bit 5 (0x20), list bit 6 (0x40), rank_frames bit 8 (0x100).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra fields in the body do not
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value; an explicit JSON null throws
                    // here instead of reaching the missing-property check.
                    room_id = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("room_id", "room_id", reader)
                }
                1 -> {
                    window = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("window", "window", reader)
                }
                2 -> {
                    total_score = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("total_score", "total_score", reader)
                }
                3 -> {
                    participants_count = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("participants_count", "participants_count",
                                    reader)
                }
                4 -> {
                    newest_gift_at = nullableIntAdapter.fromJson(reader)
                    // The bit clears even when the value was null, so an explicit null is passed
                    // through as given.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    top3 = listOfLantaRenRankUserItemDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("top3", "top3", reader)
                    // The bit clears only after a non-null list was stored, so top3 is non-null
                    // whenever bit 5 is clear, which the !! on the direct path relies on.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    list = listOfLantaRenRankUserItemDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("list", "list", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    my = lantaRenRankUserItemDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("my", "my", reader)
                }
                8 -> {
                    rank_frames = nullableRankFramesDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe8f is -1 with bits 4, 5, 6 and 8 cleared (0xffffffff − 0x10 − 0x20 − 0x40 −
        // 0x100), meaning all four defaulted keys were present; any other value means at least one
        // default must be applied.
        if (mask0 == 0xfffffe8f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LantaRenRankLeaderboardDto(
                room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                window = window ?: throw Util.missingProperty("window", "window", reader),
                total_score = total_score ?: throw Util.missingProperty("total_score",
                    "total_score", reader),
                participants_count = participants_count ?: throw
                        Util.missingProperty("participants_count", "participants_count", reader),
                newest_gift_at = newest_gift_at,
                top3 = top3!!,
                list = list!!,
                my = my ?: throw Util.missingProperty("my", "my", reader),
                rank_frames = rank_frames
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    LantaRenRankLeaderboardDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaObjectType, List::class.java, List::class.java,
                LantaRenRankUserItemDto::class.java,
                RankFramesDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: a body lacking only rank_frames leaves mask0 at 0xffffff8f, so bit 8 stays
            // set and the constructor substitutes the default null for the rank_frames argument.
            // Arguments whose bits are still set are ignored in favour of defaults, and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(room_id ?: throw Util.missingProperty("room_id",
                    "room_id", reader), window ?: throw Util.missingProperty("window", "window",
                    reader), total_score ?: throw Util.missingProperty("total_score",
                    "total_score", reader), participants_count ?:
                    throw Util.missingProperty("participants_count", "participants_count",
                            reader), newest_gift_at, top3, list, my ?: throw
                    Util.missingProperty("my", "my", reader), rank_frames, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LantaRenRankLeaderboardDto?) {
        // A null DTO is rejected; callers must wrap the adapter with nullSafe() to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including newest_gift_at and rank_frames when they are null;
        // whether such null pairs reach the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("window")
        stringAdapter.toJson(writer, value_.window)
        writer.name("total_score")
        intAdapter.toJson(writer, value_.total_score)
        writer.name("participants_count")
        intAdapter.toJson(writer, value_.participants_count)
        writer.name("newest_gift_at")
        nullableIntAdapter.toJson(writer, value_.newest_gift_at)
        writer.name("top3")
        listOfLantaRenRankUserItemDtoAdapter.toJson(writer, value_.top3)
        writer.name("list")
        listOfLantaRenRankUserItemDtoAdapter.toJson(writer, value_.list)
        writer.name("my")
        lantaRenRankUserItemDtoAdapter.toJson(writer, value_.my)
        writer.name("rank_frames")
        nullableRankFramesDtoAdapter.toJson(writer, value_.rank_frames)
        writer.endObject()
    }

    /**
     * 49 is only the initial StringBuilder capacity, which holds the 48 characters appended.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("LantaRenRankLeaderboardDto").append(')') }
}
