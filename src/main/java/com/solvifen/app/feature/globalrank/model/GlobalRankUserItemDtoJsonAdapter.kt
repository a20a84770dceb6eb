/*
 * Reads and writes GlobalRankUserItemDto as a JSON object with Moshi. Each JSON name is matched
 * against a fixed options table, and its value is decoded with one of six type adapters built once
 * in the constructor. fromJson fills one local per property and records in a bit mask which
 * defaulted properties were present. When all of them were present it calls the primary
 * constructor; otherwise it calls the constructor that takes the mask, so the data class defaults
 * fill the gaps. The reflective lookup of that constructor is cached in a field shared across
 * calls, and toJson writes all fifteen properties in declaration order.
 */
package com.solvifen.app.feature.globalrank.model

import com.solvifen.app.core.network.model.NameStyleDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Each instance serves one Moshi, from which all its delegate adapters are resolved once, at
 * construction.
 */
@Suppress("unused")
class GlobalRankUserItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GlobalRankUserItemDto>() {

    /**
     * The position of a name here is the index selectName returns and the when branches in
     * fromJson switch on, so reordering or inserting a name must be mirrored there and in the mask
     * bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id", "nick_name", "head_image", "value", "score", "gifts_count", "rank",
        "user_level", "receiver_level", "vip_icon", "noble_level", "vip_name_color", "name_style",
        "daily_top_rank", "is_admin",
    )

    /**
     * There is one adapter per value type, shared by every property of that type; the name passed
     * is only the first property using it, so this one also decodes gifts_count and noble_level.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "user_id",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "nick_name",
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType!!,
        emptySet(),
        "value",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "rank",
    )

    private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> = moshi.adapter(
        NameStyleDto::class.java,
        emptySet(),
        "name_style",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "is_admin",
    )

    /**
     * Filled by the first fromJson that needs defaults; concurrent first calls may each do the
     * lookup, and both store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GlobalRankUserItemDto>? = null

    override fun fromJson(reader: JsonReader): GlobalRankUserItemDto {
        var userId: Int? = null
        var nickName: String? = null
        var headImage: String? = null
        var value: Double? = null
        var score: Double? = null
        // Starts at 0 rather than null so that, when gifts_count is absent, the reflective call
        // still gets an int for its primitive parameter; the value is then ignored because its
        // mask bit stays set. noble_level below works the same way.
        var giftsCount: Int? = 0
        var rank: Int? = null
        var userLevel: Int? = null
        var receiverLevel: Int? = null
        var vipIcon: String? = null
        var nobleLevel: Int? = 0
        var vipNameColor: String? = null
        var nameStyle: NameStyleDto? = null
        var dailyTopRank: Int? = null
        var isAdmin: Boolean? = null
        // All bits start set, and bit i is cleared when the property at options index i is read
        // and has a default. user_id, value and score (bits 0, 3 and 4) have no default, so their
        // bits are never cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped along with their values, so extra fields in the
                    // payload don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-nullable property throws here, while an absent
                // one is caught later by missingProperty.
                0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "user_id", "user_id", reader,
                )
                // A JSON null still clears the bit; the property then holds null, the same as its
                // default.
                1 -> { nickName = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000002.inv() }
                2 -> { headImage = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000004.inv() }
                3 -> value = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "value__", "value", reader,
                )
                4 -> score = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "score", "score", reader,
                )
                // Unlike the nullable properties, gifts_count rejects an explicit null even though
                // it has a default.
                5 -> { giftsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "gifts_count", "gifts_count", reader,
                ); mask = mask and 0x00000020.inv() }
                6 -> { rank = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000040.inv() }
                7 -> { userLevel = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000080.inv() }
                8 -> { receiverLevel = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000100.inv() }
                9 -> { vipIcon = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000200.inv() }
                10 -> { nobleLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "noble_level", "noble_level", reader,
                ); mask = mask and 0x00000400.inv() }
                11 -> { vipNameColor = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000800.inv() }
                12 -> { nameStyle = nullableNameStyleDtoAdapter.fromJson(reader); mask = mask and 0x00001000.inv() }
                13 -> { dailyTopRank = nullableIntAdapter.fromJson(reader); mask = mask and 0x00002000.inv() }
                14 -> { isAdmin = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x00004000.inv() }
            }
        }
        reader.endObject()
        // Every optional property was present: use the primary constructor directly.
        if (mask == 0xFFFF8019.toInt()) {
            // The !! on giftsCount and nobleLevel cannot fail here, since clearing their bits
            // required reading them through branches that throw on null.
            return GlobalRankUserItemDto(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name = nickName,
                head_image = headImage,
                value = value ?: throw Util.missingProperty("value__", "value", reader),
                score = score ?: throw Util.missingProperty("score", "score", reader),
                gifts_count = giftsCount!!,
                rank = rank,
                user_level = userLevel,
                receiver_level = receiverLevel,
                vip_icon = vipIcon,
                noble_level = nobleLevel!!,
                vip_name_color = vipNameColor,
                name_style = nameStyle,
                daily_top_rank = dailyTopRank,
                is_admin = isAdmin,
            )
        }
        // The parameter types list the fifteen properties, then the Int mask and the marker,
        // matching the Kotlin constructor that applies each default whose mask bit is still set.
        val constructor = constructorRef ?: GlobalRankUserItemDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Double::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            NameStyleDto::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        // Required properties are checked again on this path; a missing user_id, value or score
        // throws before any instance is made.
        return constructor.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            nickName,
            headImage,
            value ?: throw Util.missingProperty("value__", "value", reader),
            score ?: throw Util.missingProperty("score", "score", reader),
            giftsCount,
            rank,
            userLevel,
            receiverLevel,
            vipIcon,
            nobleLevel,
            vipNameColor,
            nameStyle,
            dailyTopRank,
            isAdmin,
            mask,
            /* DefaultConstructorMarker = */ null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: GlobalRankUserItemDto?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        // Every property is written, nullable ones included; whether a null value appears in the
        // output depends on the writer's null settings.
        writer.name("user_id"); intAdapter.toJson(writer, value_.user_id)
        writer.name("nick_name"); nullableStringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image"); nullableStringAdapter.toJson(writer, value_.head_image)
        writer.name("value"); doubleAdapter.toJson(writer, value_.value)
        writer.name("score"); doubleAdapter.toJson(writer, value_.score)
        writer.name("gifts_count"); intAdapter.toJson(writer, value_.gifts_count)
        writer.name("rank"); nullableIntAdapter.toJson(writer, value_.rank)
        writer.name("user_level"); nullableIntAdapter.toJson(writer, value_.user_level)
        writer.name("receiver_level"); nullableIntAdapter.toJson(writer, value_.receiver_level)
        writer.name("vip_icon"); nullableStringAdapter.toJson(writer, value_.vip_icon)
        writer.name("noble_level"); intAdapter.toJson(writer, value_.noble_level)
        writer.name("vip_name_color"); nullableStringAdapter.toJson(writer, value_.vip_name_color)
        writer.name("name_style"); nullableNameStyleDtoAdapter.toJson(writer, value_.name_style)
        writer.name("daily_top_rank"); nullableIntAdapter.toJson(writer, value_.daily_top_rank)
        writer.name("is_admin"); nullableBooleanAdapter.toJson(writer, value_.is_admin)
        writer.endObject()
    }

    /**
     * 43 is the exact length of the built string, so the builder never has to grow.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GlobalRankUserItemDto").append(')')
    }
}
