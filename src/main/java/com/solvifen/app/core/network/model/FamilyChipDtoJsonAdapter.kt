/*
 * Converts FamilyChipDto to and from JSON using Moshi, handing each value to an int, string,
 * nullable string or nullable int adapter that is fetched once from the Moshi instance. Reading
 * walks the object's keys through a fixed name table and keeps each value in a local. A bit mask
 * records which of the five defaulted fields appeared. If all five appeared, the data class
 * constructor is called directly; otherwise a cached reflective constructor receives the mask so
 * that absent fields take their defaults. Writing emits all eight keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyChipDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FamilyChipDto>() {
    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("family_id",
            "name", "family_level", "family_level_icon", "family_level_frame", "logo",
            "member_count", "member_limit")

    /**
     * Used for both required ints, family_id and family_level.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "family_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "family_level_icon")

    /**
     * The boxed Int type lets member_count and member_limit hold a JSON null as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "member_count")

    @Volatile
    private var constructorRef: Constructor<FamilyChipDto>? = null

    override fun fromJson(reader: JsonReader): FamilyChipDto {
        var family_id: Int? = null
        var name: String? = null
        var family_level: Int? = null
        var family_level_icon: String? = null
        var family_level_frame: String? = null
        var logo: String? = null
        var member_count: Int? = null
        var member_limit: Int? = null
        // Starts with every bit set. Bits 3 to 7 belong to the parameters family_level_icon
        // through member_limit, and each is cleared when its key is read, even if the value is
        // null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required field throws here. A repeated key overwrites the
                // earlier value.
                0 -> family_id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("family_id", "family_id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> family_level = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("family_level", "family_level", reader)
                3 -> {
                    family_level_icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    family_level_frame = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    member_count = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    member_limit = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        // A required field that never appeared is reported as missing only after the object
        // closes, in either branch below.
        reader.endObject()
        // 0xffffff07 is the starting mask with bits 3 to 7 cleared, which means all five optional
        // keys were read. For example, if only logo is absent, bit 5 stays set, mask0 becomes
        // 0xffffff27, and the else branch runs.
        if (mask0 == 0xffffff07.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FamilyChipDto(
                family_id = family_id ?: throw Util.missingProperty("family_id", "family_id",
                        reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                family_level = family_level ?: throw Util.missingProperty("family_level",
                        "family_level", reader),
                family_level_icon = family_level_icon,
                family_level_frame = family_level_frame,
                logo = logo,
                member_count = member_count,
                member_limit = member_limit
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FamilyChipDto> = this.constructorRef ?:
                FamilyChipDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, Int::class.javaPrimitiveType, String::class.java,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor lookup takes the eight fields, then the int mask, then the marker
            // type. A set bit in the mask makes that parameter take its default, which is null
            // here. Required fields still throw missingProperty before the constructor runs.
            return localConstructor.newInstance(family_id ?: throw Util.missingProperty("family_id",
                    "family_id", reader), name ?: throw Util.missingProperty("name", "name",
                    reader), family_level ?: throw Util.missingProperty("family_level",
                    "family_level", reader), family_level_icon, family_level_frame, logo,
                    member_count, member_limit, mask0, null)
        }
    }

    /**
     * Writes every key in declaration order. Null optional values are passed to the writer as
     * null, and the writer's serializeNulls setting decides whether those keys appear.
     */
    override fun toJson(writer: JsonWriter, value_: FamilyChipDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("family_id")
        intAdapter.toJson(writer, value_.family_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("family_level")
        intAdapter.toJson(writer, value_.family_level)
        writer.name("family_level_icon")
        nullableStringAdapter.toJson(writer, value_.family_level_icon)
        writer.name("family_level_frame")
        nullableStringAdapter.toJson(writer, value_.family_level_frame)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("member_count")
        nullableIntAdapter.toJson(writer, value_.member_count)
        writer.name("member_limit")
        nullableIntAdapter.toJson(writer, value_.member_limit)
        writer.endObject()
    }

    /**
     * 35 is exactly the length of GeneratedJsonAdapter(FamilyChipDto), which is 21 + 13 + 1
     * characters.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("FamilyChipDto").append(')') }
}
