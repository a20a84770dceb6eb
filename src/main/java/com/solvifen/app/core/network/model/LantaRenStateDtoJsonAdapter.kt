/*
 * Reads and writes LantaRenStateDto as one JSON object with 28 known keys. There is one pre-built
 * adapter for each value type and nullability, and every key of that type shares it. fromJson
 * fills one local per key, skips unknown names, and records in a bit mask which defaulted keys it
 * actually read. If all 16 defaulted keys were present, it calls the primary constructor directly.
 * Otherwise it looks up, caches and calls the Kotlin default-arguments constructor and passes the
 * mask, so the class supplies the missing defaults itself. toJson writes the same 28 names in a
 * fixed order.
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
 * Moshi adapter for LantaRenStateDto. Keys without a Kotlin default must be present and, unless
 * nullable, non-null. Keys with a default may be absent; the constructor then supplies the
 * default.
 */
class LantaRenStateDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LantaRenStateDto>() {
    /**
     * fromJson depends on this index order: selectName returns a key's position, so index 6 means
     * voice_bg_image and its value goes into voiceBgImageBaseline. If a name is inserted or
     * reordered, every when branch below has to be renumbered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "seq", "title", "classified_id", "live_image",
            "voice_bg", "voice_bg_image", "voice_bg_image_thumb", "voice_bg_image_webp",
            "voice_bg_image_thumb_webp", "owner_user_id", "owner_nick_name", "owner_head_image",
            "owner_head_image_webp", "owner_family", "watch_number", "virtual_watch_number",
            "current_audience", "has_password", "is_star_displayed", "is_chat_muted",
            "room_admin_user_ids", "battle", "lucky_bags", "seats", "zego_session",
            "big_win_banner_svga_url", "cp_linked_pairs")

    /**
     * room_id, classified_id, owner_user_id, watch_number, virtual_watch_number and
     * current_audience all share this non-null Int adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "room_id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "seq")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, which suits the nullable
     * voice_bg. intAdapter uses the primitive int instead.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "voice_bg")

    /**
     * This adapter is shared by the four voice background image keys, owner_nick_name, both owner
     * head image keys and big_win_banner_svga_url.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "voiceBgImageBaseline")

    private val nullableLantaRenOwnerFamilyDtoAdapter: JsonAdapter<LantaRenOwnerFamilyDto?> =
            moshi.adapter(LantaRenOwnerFamilyDto::class.java, emptySet(), "owner_family")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "has_password")

    /**
     * Types.newParameterizedType builds List<Integer> so that Moshi can supply an adapter for the
     * whole list. The element type is the boxed Integer because a generic type argument cannot be
     * primitive.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "room_admin_user_ids")

    private val nullableLanreRelStateDtoAdapter: JsonAdapter<LanreRelStateDto?> =
            moshi.adapter(LanreRelStateDto::class.java, emptySet(), "battle")

    private val nullableVoiceValnoToRoomStateDtoAdapter: JsonAdapter<VoiceValnoToRoomStateDto?> =
            moshi.adapter(VoiceValnoToRoomStateDto::class.java, emptySet(), "lucky_bags")

    /**
     * Unlike room_admin_user_ids, seats and cp_linked_pairs use non-null list adapters, so
     * fromJson rejects a JSON null for either of them.
     */
    private val listOfSeatInfoDtoAdapter: JsonAdapter<List<SeatInfoDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SeatInfoDto::class.java),
            emptySet(), "seats")

    private val nullableLantaRenZegoSessionDtoAdapter: JsonAdapter<LantaRenZegoSessionDto?> =
            moshi.adapter(LantaRenZegoSessionDto::class.java, emptySet(), "zego_session")

    private val listOfCpLinkedPairDtoAdapter: JsonAdapter<List<CpLinkedPairDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CpLinkedPairDto::class.java),
            emptySet(), "cp_linked_pairs")

    @Volatile
    private var constructorRef: Constructor<LantaRenStateDto>? = null

    /**
     * The result is "GeneratedJsonAdapter(LantaRenStateDto)", which is 38 characters and fits the
     * initial capacity of 39.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("LantaRenStateDto").append(')')
        }

    override fun fromJson(reader: JsonReader): LantaRenStateDto {
        var room_id: Int? = null
        // The defaulted primitive parameters seq, current_audience, is_star_displayed and
        // is_chat_muted start from placeholders (0L, 0, false). This gives the reflective call a
        // non-null value even when the key is absent. While the parameter's mask bit is still set,
        // the constructor ignores the placeholder and uses the class default.
        var seq: Long? = 0L
        var title: String? = null
        var classified_id: Int? = null
        var live_image: String? = null
        var voice_bg: Int? = null
        var voiceBgImageBaseline: String? = null
        var voiceBgImageThumbBaseline: String? = null
        var voiceBgImageWebp: String? = null
        var voiceBgImageThumbWebp: String? = null
        var owner_user_id: Int? = null
        var owner_nick_name: String? = null
        var ownerHeadImageBaseline: String? = null
        var ownerHeadImageWebp: String? = null
        var owner_family: LantaRenOwnerFamilyDto? = null
        var watch_number: Int? = null
        var virtual_watch_number: Int? = null
        var current_audience: Int? = 0
        var has_password: Boolean? = null
        var is_star_displayed: Boolean? = false
        var is_chat_muted: Boolean? = false
        var room_admin_user_ids: List<Int>? = null
        var battle: LanreRelStateDto? = null
        var lucky_bags: VoiceValnoToRoomStateDto? = null
        var seats: List<SeatInfoDto>? = null
        var zego_session: LantaRenZegoSessionDto? = null
        var big_win_banner_svga_url: String? = null
        var cp_linked_pairs: List<CpLinkedPairDto>? = null
        // A bit of a defaulted parameter is cleared once its key has been read.
        var mask0 = -1
        // mask0 starts at -1, with all 32 bits set. Bit n stands for constructor parameter n
        // counted from 0: room_id is bit 0, seq is bit 1 and cp_linked_pairs is bit 27. Only 16 of
        // these bits are ever cleared.
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name returns -1 and is skipped. A repeated known key is simply read
            // again, so its last value wins.
            when (reader.selectName(options)) {
                0 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
                        "room_id", reader)
                1 -> {
                    seq = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seq", "seq",
                            reader)
                    // -3 is ~2, so this clears bit 1. If seq is the only defaulted key read, mask0
                    // ends at -3.
                    mask0 = mask0 and -3
                }
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                3 -> classified_id = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("classified_id", "classified_id", reader)
                4 -> live_image = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("live_image", "live_image", reader)
                5 -> {
                    voice_bg = nullableIntAdapter.fromJson(reader)
                    // Bits 5 to 9 cover voice_bg and the four voice background image keys, with
                    // masks -33 through -513, that is ~32 through ~512. These keys accept JSON
                    // null, so an explicit null still clears the bit and replaces the class
                    // default with null.
                    mask0 = mask0 and -33
                }
                6 -> {
                    voiceBgImageBaseline = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -65
                }
                7 -> {
                    voiceBgImageThumbBaseline = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -129
                }
                8 -> {
                    voiceBgImageWebp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -257
                }
                9 -> {
                    voiceBgImageThumbWebp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -513
                }
                10 -> owner_user_id = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("owner_user_id", "owner_user_id", reader)
                // owner_nick_name and owner_head_image have no mask bit. If either key is absent,
                // its local stays null and null goes straight to the constructor, with no
                // missing-property error.
                11 -> owner_nick_name = nullableStringAdapter.fromJson(reader)
                12 -> ownerHeadImageBaseline = nullableStringAdapter.fromJson(reader)
                13 -> {
                    ownerHeadImageWebp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -8193
                }
                14 -> {
                    owner_family = nullableLantaRenOwnerFamilyDtoAdapter.fromJson(reader)
                    mask0 = mask0 and -16385
                }
                15 -> watch_number = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("watch_number", "watch_number", reader)
                16 -> virtual_watch_number = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("virtual_watch_number", "virtual_watch_number",
                        reader)
                17 -> {
                    current_audience = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("current_audience", "current_audience", reader)
                    // current_audience is non-null but defaulted. A JSON null throws, while an
                    // absent key leaves bit 17 set, so the class default applies.
                    mask0 = mask0 and -131073
                }
                18 -> has_password = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("has_password", "has_password", reader)
                19 -> {
                    // Here the bit is cleared before the read, but the order makes no difference.
                    // A null or failing read throws out of fromJson, so the mask is never used.
                    mask0 = mask0 and -524289
                    is_star_displayed = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("is_star_displayed",
                        "is_star_displayed", reader)
                }
                20 -> {
                    mask0 = mask0 and -1048577
                    is_chat_muted = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("is_chat_muted", "is_chat_muted", reader)
                }
                21 -> {
                    // Bits 21 to 23 cover room_admin_user_ids, battle and lucky_bags. Each accepts
                    // JSON null, and that null then replaces the default.
                    room_admin_user_ids = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }
                22 -> {
                    battle = nullableLanreRelStateDtoAdapter.fromJson(reader)
                    mask0 = mask0 and -4194305
                }
                23 -> {
                    lucky_bags = nullableVoiceValnoToRoomStateDtoAdapter.fromJson(reader)
                    mask0 = mask0 and -8388609
                }
                // seats has no mask bit and is non-null, so both a JSON null and an absent key
                // throw.
                24 -> seats = listOfSeatInfoDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("seats", "seats", reader)
                25 -> {
                    zego_session = nullableLantaRenZegoSessionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and -33554433
                }
                26 -> {
                    big_win_banner_svga_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -67108865
                }
                27 -> {
                    // cp_linked_pairs may be absent, in which case bit 27 stays set and the
                    // default applies. It may not be JSON null.
                    cp_linked_pairs = listOfCpLinkedPairDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("cp_linked_pairs", "cp_linked_pairs", reader)
                    mask0 = mask0 and -134217729
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -251290595 equals -1 with exactly the 16 defaulted bits cleared. Those are bits 1, 5 to
        // 9, 13, 14, 17, 19 to 23 and 25 to 27, which sum to 251290594. So this branch runs only
        // when every defaulted key was read. For example, a body that lacks only is_chat_muted
        // leaves bit 20 (1048576) set. mask0 then ends at -250242019 and the reflective path is
        // taken.
        if (mask0 == -251290595) {
            // In this branch every defaulted local holds a value read from JSON, so the !!
            // operators and the cast hold. Required keys are checked in argument order, and the
            // first absent one throws missingProperty.
            return LantaRenStateDto(
                room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                seq = seq!!,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                classified_id = classified_id ?: throw Util.missingProperty("classified_id",
                        "classified_id", reader),
                live_image = live_image ?: throw Util.missingProperty("live_image", "live_image",
                        reader),
                voice_bg = voice_bg,
                voiceBgImageBaseline = voiceBgImageBaseline,
                voiceBgImageThumbBaseline = voiceBgImageThumbBaseline,
                voiceBgImageWebp = voiceBgImageWebp,
                voiceBgImageThumbWebp = voiceBgImageThumbWebp,
                owner_user_id = owner_user_id ?: throw Util.missingProperty("owner_user_id",
                        "owner_user_id", reader),
                owner_nick_name = owner_nick_name,
                ownerHeadImageBaseline = ownerHeadImageBaseline,
                ownerHeadImageWebp = ownerHeadImageWebp,
                owner_family = owner_family,
                watch_number = watch_number ?: throw Util.missingProperty("watch_number",
                        "watch_number", reader),
                virtual_watch_number = virtual_watch_number ?:
                        throw Util.missingProperty("virtual_watch_number", "virtual_watch_number", reader),
                current_audience = current_audience!!,
                has_password = has_password ?: throw Util.missingProperty("has_password",
                        "has_password", reader),
                is_star_displayed = is_star_displayed!!,
                is_chat_muted = is_chat_muted!!,
                room_admin_user_ids = room_admin_user_ids,
                battle = battle,
                lucky_bags = lucky_bags,
                seats = seats ?: throw Util.missingProperty("seats", "seats", reader),
                zego_session = zego_session,
                big_win_banner_svga_url = big_win_banner_svga_url,
                cp_linked_pairs = cp_linked_pairs as List<CpLinkedPairDto>
            )
        } else {
            // The lookup lists the 28 parameter types in declaration order: primitive classes for
            // non-null Int, Long and Boolean, and the boxed Integer for voice_bg. After them come
            // the int mask and the DEFAULT_CONSTRUCTOR_MARKER type that Kotlin appends to a
            // default-arguments constructor. If any type is out of step with the class,
            // getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef
            ?: LantaRenStateDto::class.java.getDeclaredConstructor(
                Int::class.java,
                Long::class.java,
                String::class.java,
                Int::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                LantaRenOwnerFamilyDto::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.java,
                Boolean::class.java,
                Boolean::class.java,
                Boolean::class.java,
                List::class.java,
                LanreRelStateDto::class.java,
                VoiceValnoToRoomStateDto::class.java,
                List::class.java,
                LantaRenZegoSessionDto::class.java,
                String::class.java,
                List::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments mirror that type list, followed by mask0 and null for the marker slot.
            // For every bit still set, the constructor discards the passed value, such as the seq
            // = 0L placeholder, and uses its own default. Reflection wraps an exception thrown by
            // the constructor in InvocationTargetException.
            return localConstructor.newInstance(
                room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                seq,
                title ?: throw Util.missingProperty("title", "title", reader),
                classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
                live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
                voice_bg,
                voiceBgImageBaseline,
                voiceBgImageThumbBaseline,
                voiceBgImageWebp,
                voiceBgImageThumbWebp,
                owner_user_id ?: throw Util.missingProperty("owner_user_id", "owner_user_id",
                    reader),
                owner_nick_name,
                ownerHeadImageBaseline,
                ownerHeadImageWebp,
                owner_family,
                watch_number ?: throw Util.missingProperty("watch_number", "watch_number",
                    reader),
                virtual_watch_number ?: throw Util.missingProperty("virtual_watch_number",
                    "virtual_watch_number", reader),
                current_audience,
                has_password ?: throw Util.missingProperty("has_password", "has_password",
                    reader),
                is_star_displayed,
                is_chat_muted,
                room_admin_user_ids,
                battle,
                lucky_bags,
                seats ?: throw Util.missingProperty("seats", "seats", reader),
                zego_session,
                big_win_banner_svga_url,
                cp_linked_pairs,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written as JSON null. Null-valued properties go through
     * the nullable adapters, so whether those keys actually appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LantaRenStateDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value.room_id)
        writer.name("seq")
        longAdapter.toJson(writer, value.seq)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("classified_id")
        intAdapter.toJson(writer, value.classified_id)
        writer.name("live_image")
        stringAdapter.toJson(writer, value.live_image)
        writer.name("voice_bg")
        nullableIntAdapter.toJson(writer, value.voice_bg)
        writer.name("voice_bg_image")
        // The six image keys map to camelCase properties; the keys without a webp suffix go to the
        // Baseline properties. fromJson uses the same pairing, so renaming a key means changing
        // the options list and this block together.
        nullableStringAdapter.toJson(writer, value.voiceBgImageBaseline)
        writer.name("voice_bg_image_thumb")
        nullableStringAdapter.toJson(writer, value.voiceBgImageThumbBaseline)
        writer.name("voice_bg_image_webp")
        nullableStringAdapter.toJson(writer, value.voiceBgImageWebp)
        writer.name("voice_bg_image_thumb_webp")
        nullableStringAdapter.toJson(writer, value.voiceBgImageThumbWebp)
        writer.name("owner_user_id")
        intAdapter.toJson(writer, value.owner_user_id)
        writer.name("owner_nick_name")
        nullableStringAdapter.toJson(writer, value.owner_nick_name)
        writer.name("owner_head_image")
        nullableStringAdapter.toJson(writer, value.ownerHeadImageBaseline)
        writer.name("owner_head_image_webp")
        nullableStringAdapter.toJson(writer, value.ownerHeadImageWebp)
        writer.name("owner_family")
        nullableLantaRenOwnerFamilyDtoAdapter.toJson(writer, value.owner_family)
        writer.name("watch_number")
        intAdapter.toJson(writer, value.watch_number)
        writer.name("virtual_watch_number")
        intAdapter.toJson(writer, value.virtual_watch_number)
        writer.name("current_audience")
        intAdapter.toJson(writer, value.current_audience)
        writer.name("has_password")
        booleanAdapter.toJson(writer, value.has_password)
        writer.name("is_star_displayed")
        booleanAdapter.toJson(writer, value.is_star_displayed)
        writer.name("is_chat_muted")
        booleanAdapter.toJson(writer, value.is_chat_muted)
        writer.name("room_admin_user_ids")
        nullableListOfIntAdapter.toJson(writer, value.room_admin_user_ids)
        writer.name("battle")
        nullableLanreRelStateDtoAdapter.toJson(writer, value.battle)
        writer.name("lucky_bags")
        nullableVoiceValnoToRoomStateDtoAdapter.toJson(writer, value.lucky_bags)
        writer.name("seats")
        // seats goes through the non-null list adapter, matching fromJson, which requires the key.
        listOfSeatInfoDtoAdapter.toJson(writer, value.seats)
        writer.name("zego_session")
        nullableLantaRenZegoSessionDtoAdapter.toJson(writer, value.zego_session)
        writer.name("big_win_banner_svga_url")
        nullableStringAdapter.toJson(writer, value.big_win_banner_svga_url)
        writer.name("cp_linked_pairs")
        listOfCpLinkedPairDtoAdapter.toJson(writer, value.cp_linked_pairs)
        writer.endObject()
    }
}
