/*
 * Converts check-in reward config JSON objects to and from CheckInRewardConfigDto using Moshi.
 * fromJson matches each field name against options, reads the value through one of two shared
 * adapters, and records in a bitmask which defaulted properties appeared. It then calls the
 * primary constructor when all seven appeared, and otherwise a default-arguments constructor found
 * by reflection and cached in constructorRef. toJson writes every property back under the same
 * JSON names, using the same two adapters taken from the Moshi instance at construction.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckInRewardConfigDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CheckInRewardConfigDto>() {
    /**
     * Name order matters: selectName returns the position of the matched name in this list, and
     * the when branches 0 to 8 in fromJson depend on that position.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("day", "reward_type", "diamonds", "item_id", "duration_days", "status", "item_name",
            "image_url", "svga_url")

    /**
     * Shared by all six Int properties; because it yields Int?, every read checks for a JSON null
     * and throws unexpectedNull rather than storing it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "day")

    /**
     * Shared by item_name, image_url and svga_url; a JSON null is kept as null and still counts as
     * present for the mask.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "item_name")

    @Volatile
    private var constructorRef: Constructor<CheckInRewardConfigDto>? = null

    override fun fromJson(reader: JsonReader): CheckInRewardConfigDto {
        // The field is read once into a local so the null check and the later use in this call see
        // the same value.
        var constructorRef = constructorRef
        // day and reward_type have no defaults, so they start null to detect absence; the other
        // locals hold placeholders that are ignored whenever their mask bit says to use the
        // declared default.
        var day: Int? = null
        var reward_type: Int? = null
        var diamonds: Int = 0
        var itemId: Int = 0
        var durationDays: Int = 0
        var status: Int = 0
        var itemName: String? = null
        var imageUrl: String? = null
        var svgaUrl: String? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name gives -1, and both its name and value are skipped so extra fields
            // are ignored; a repeated known name overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> day = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("day", "day", reader)
                1 -> reward_type = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("reward_type", "reward_type", reader)
                2 -> {
                    diamonds = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("diamonds", "diamonds", reader)
                    // Clears bit 2, the position of diamonds among the constructor parameters;
                    // branches 3 to 8 clear bits 3 to 8 the same way, while bits 0 and 1 for day
                    // and reward_type are never touched.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    itemId = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("item_id", "item_id", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    durationDays = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("duration_days", "duration_days", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    status = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    itemName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    svgaUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE03 means bits 2 through 8 are all cleared, so every defaulted field was present
        // and the primary constructor can be called directly. For JSON with only day, reward_type
        // and diamonds, mask0 is 0xFFFFFFFB and the reflective path runs instead.
        return if (mask0 == 0xFFFFFE03.toInt()) {
            CheckInRewardConfigDto(
                    day = day ?: throw Util.missingProperty("day", "day", reader),
                    reward_type = reward_type ?: throw Util.missingProperty("reward_type",
                            "reward_type", reader),
                    diamonds = diamonds,
                    item_id = itemId,
                    duration_days = durationDays,
                    status = status,
                    item_name = itemName,
                    image_url = imageUrl,
                    svga_url = svgaUrl
            )
        } else {
            // Looks up the Kotlin synthetic constructor: the nine properties, then the int
            // bitmask, then the default-constructor marker; a set bit makes it use the property's
            // declared default in place of the placeholder passed.
            constructorRef = constructorRef ?: CheckInRewardConfigDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // A missing day or reward_type still throws missingProperty before the constructor
            // runs; the trailing null fills the marker parameter.
            constructorRef.newInstance(
                    day ?: throw Util.missingProperty("day", "day", reader),
                    reward_type ?: throw Util.missingProperty("reward_type", "reward_type", reader),
                    diamonds, itemId, durationDays, status,
                    itemName, imageUrl, svgaUrl, mask0, null
            )
        }
    }

    /**
     * Writes all nine properties under their JSON names in a fixed order; a null value is rejected
     * unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CheckInRewardConfigDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day")
        intAdapter.toJson(writer, value_.day)
        writer.name("reward_type")
        intAdapter.toJson(writer, value_.reward_type)
        writer.name("diamonds")
        intAdapter.toJson(writer, value_.diamonds)
        writer.name("item_id")
        intAdapter.toJson(writer, value_.item_id)
        writer.name("duration_days")
        intAdapter.toJson(writer, value_.duration_days)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("item_name")
        nullableStringAdapter.toJson(writer, value_.item_name)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.image_url)
        writer.name("svga_url")
        nullableStringAdapter.toJson(writer, value_.svga_url)
        writer.endObject()
    }

    /**
     * The label names the adapted class; 44 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CheckInRewardConfigDto").append(')')
    }
}
