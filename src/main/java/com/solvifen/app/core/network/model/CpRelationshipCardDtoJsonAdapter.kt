/*
 * Converts between JSON objects and CpRelationshipCardDto, mapping nine snake_case keys onto the
 * DTO's constructor arguments. fromJson collects values into locals and records in a bit mask
 * which defaultable keys were present. It then builds the DTO through its plain constructor, or
 * through the default-argument constructor found by reflection and cached in constructorRef.
 * toJson writes every field back in the same key order, using the three delegate adapters obtained
 * from Moshi at construction.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpRelationshipCardDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CpRelationshipCardDto>() {
    /**
     * selectName returns a key's index in this list, so the when branches and the mask bits below
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("relationship_id", "relationship_type",
        "partner_user_id", "partner_nick_name", "partner_head_image", "partner_avatar_frame_img",
        "current_level", "total_points", "linked_days")

    /**
     * Shared by all five Int keys.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "relationship_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "relationship_type")

    /**
     * Used for the two image keys, where JSON null is kept instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "partner_head_image")

    /**
     * Stays null until a payload omits a defaultable key. Concurrent first calls may each do the
     * lookup, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<CpRelationshipCardDto>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CpRelationshipCardDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CpRelationshipCardDto {
        var relationship_id: Int? = null
        var relationship_type: String? = null
        var partner_user_id: Int? = null
        var partner_nick_name: String? = null
        var partner_head_image: String? = null
        var partner_avatar_frame_img: String? = null
        var current_level: Int? = 0
        var total_points: Int? = 0
        var linked_days: Int? = 0
        // Bit n stands for constructor parameter n, and a set bit makes the default-argument
        // constructor use that parameter's default. Only bits 4 to 8, the defaultable keys, are
        // ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their value, unless the reader is set
                    // to fail on unknown names.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Required keys have no mask bit. An explicit null throws here, a missing key
                    // throws after the loop, and a repeated key keeps its last value.
                    relationship_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("relationship_id", "relationship_id", reader)
                }
                1 -> {
                    relationship_type = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("relationship_type", "relationship_type", reader)
                }
                2 -> {
                    partner_user_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("partner_user_id", "partner_user_id", reader)
                }
                3 -> {
                    partner_nick_name = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("partner_nick_name", "partner_nick_name", reader)
                }
                4 -> {
                    // Null is accepted and still clears bit 4, so an explicit null replaces the
                    // DTO's default.
                    partner_head_image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    partner_avatar_frame_img = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    // A defaultable Int still rejects an explicit null; only an absent key gets
                    // the default.
                    current_level = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("current_level", "current_level", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    total_points = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("total_points", "total_points", reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    linked_days = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("linked_days", "linked_days", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe0f is every bit except 4 to 8, so all defaultable keys were present and no
        // defaults are needed. A payload lacking only linked_days leaves bit 8 set, which gives
        // 0xffffff0f and takes the reflective branch.
        if (mask0 == 0xfffffe0f.toInt()) {
            return CpRelationshipCardDto(
                relationship_id = relationship_id ?: throw
                        Util.missingProperty("relationship_id", "relationship_id", reader),
                relationship_type = relationship_type ?: throw
                        Util.missingProperty("relationship_type", "relationship_type", reader),
                partner_user_id = partner_user_id ?: throw
                        Util.missingProperty("partner_user_id", "partner_user_id", reader),
                partner_nick_name = partner_nick_name ?: throw
                        Util.missingProperty("partner_nick_name", "partner_nick_name", reader),
                partner_head_image = partner_head_image,
                partner_avatar_frame_img = partner_avatar_frame_img,
                current_level = current_level as Int,
                total_points = total_points as Int,
                linked_days = linked_days as Int,
            )
        } else {
            // The signature is the nine DTO parameters, then an Int for the mask, then the marker
            // type that the Kotlin default-argument constructor takes last.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                CpRelationshipCardDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required keys are checked first. mask0 then selects defaults for the absent keys,
            // and null fills the marker slot.
            return localConstructor.newInstance(
                relationship_id ?: throw Util.missingProperty("relationship_id", "relationship_id",
                reader),
                relationship_type ?: throw Util.missingProperty("relationship_type",
                "relationship_type", reader),
                partner_user_id ?: throw Util.missingProperty("partner_user_id", "partner_user_id",
                reader),
                partner_nick_name ?: throw Util.missingProperty("partner_nick_name",
                "partner_nick_name", reader),
                partner_head_image,
                partner_avatar_frame_img,
                current_level,
                total_points,
                linked_days,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CpRelationshipCardDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written. For a null image value, whether the key appears depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("relationship_id")
        intAdapter.toJson(writer, value_.relationship_id)
        writer.name("relationship_type")
        stringAdapter.toJson(writer, value_.relationship_type)
        writer.name("partner_user_id")
        intAdapter.toJson(writer, value_.partner_user_id)
        writer.name("partner_nick_name")
        stringAdapter.toJson(writer, value_.partner_nick_name)
        writer.name("partner_head_image")
        nullableStringAdapter.toJson(writer, value_.partner_head_image)
        writer.name("partner_avatar_frame_img")
        nullableStringAdapter.toJson(writer, value_.partner_avatar_frame_img)
        writer.name("current_level")
        intAdapter.toJson(writer, value_.current_level)
        writer.name("total_points")
        intAdapter.toJson(writer, value_.total_points)
        writer.name("linked_days")
        intAdapter.toJson(writer, value_.linked_days)
        writer.endObject()
    }
}
