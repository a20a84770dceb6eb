/*
 * Converts LantaRenSummaryDto to and from JSON with Moshi, using adapters obtained once from the
 * Moshi instance. fromJson matches each name against a fixed options table and keeps each value in
 * a nullable local. It then builds the object in one of two ways. If has_password was read, it
 * calls the constructor directly. If not, it uses the Kotlin defaults constructor, which is found
 * by reflection and cached in a volatile field. toJson writes all seven properties in a fixed
 * order and refuses a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenSummaryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LantaRenSummaryDto>() {
    /**
     * Each name's position in this list is the index that selectName returns, so the list must
     * stay in step with branches 0 through 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "title", "classified_id",
        "live_image", "watch_number", "virtual_watch_number", "has_password")

    /**
     * One Int adapter is shared by room_id, classified_id, watch_number and virtual_watch_number,
     * and one String adapter by title and live_image.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "room_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "has_password")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("LantaRenSummaryDto").append(')') }

    /**
     * Holds the defaults constructor after its first lookup. Concurrent first calls may each look
     * it up, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<LantaRenSummaryDto>? = null

    override fun fromJson(reader: JsonReader): LantaRenSummaryDto {
        // Each property starts null, so a name that never appears is reported by missingProperty
        // when the object is built. A name that appears twice keeps its last value.
        var room_id: Int? = null
        var title: String? = null
        var classified_id: Int? = null
        var live_image: String? = null
        var watch_number: Int? = null
        var virtual_watch_number: Int? = null
        // When has_password is absent, this false is still passed, but the set bit in mask0 makes
        // the constructor apply the declared default instead.
        var has_password: Boolean? = false
        // All bits set means every defaulted parameter still needs its default. Bit 6 (0x40)
        // belongs to has_password, the seventh constructor parameter, and is cleared only once
        // that property is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so the reader is positioned at
                    // the next name.
                    reader.skipValue()
                }
                0 -> {
                    room_id = intAdapter.fromJson(reader)
                    // An explicit JSON null for a required property fails here with its name,
                    // rather than being reported later as missing.
                    if (room_id == null) {
                        throw Util.unexpectedNull("room_id", "room_id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    classified_id = intAdapter.fromJson(reader)
                    if (classified_id == null) {
                        throw Util.unexpectedNull("classified_id", "classified_id", reader)
                    }
                }
                3 -> {
                    live_image = stringAdapter.fromJson(reader)
                    if (live_image == null) {
                        throw Util.unexpectedNull("live_image", "live_image", reader)
                    }
                }
                4 -> {
                    watch_number = intAdapter.fromJson(reader)
                    if (watch_number == null) {
                        throw Util.unexpectedNull("watch_number", "watch_number", reader)
                    }
                }
                5 -> {
                    virtual_watch_number = intAdapter.fromJson(reader)
                    if (virtual_watch_number == null) {
                        throw Util.unexpectedNull("virtual_watch_number", "virtual_watch_number", reader)
                    }
                }
                6 -> {
                    has_password = booleanAdapter.fromJson(reader)
                    if (has_password == null) {
                        throw Util.unexpectedNull("has_password", "has_password", reader)
                    }
                    // Track the mask: this property has a default value.
                    mask0 = mask0 and 0xFFFFFFBFu.toInt()
                }
            }
        }
        reader.endObject()
        // Example: when has_password is present, mask0 is -1 with bit 6 cleared, which is
        // 0xFFFFFFBF. The primary constructor is then used, because no default is needed.
        if (mask0 == 0xFFFFFFBFu.toInt()) {
            // All parameters with defaults are set, invoke the constructor.
            return LantaRenSummaryDto(
                room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                classified_id = classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
                live_image = live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
                watch_number = watch_number ?: throw Util.missingProperty("watch_number",
                        "watch_number", reader),
                virtual_watch_number = virtual_watch_number ?:
                        throw Util.missingProperty("virtual_watch_number", "virtual_watch_number",
                                reader),
                has_password = has_password as Boolean
            )
        }

        // Reflectively invoke the synthetic defaults constructor, using a cached constructor instance.
        val localConstructor: Constructor<LantaRenSummaryDto> = this.constructorRef ?:
                LantaRenSummaryDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON without has_password leaves mask0 at -1, so bit 6 is set and the
        // constructor applies the default false. The trailing null fills the marker parameter that
        // the defaults constructor's signature requires.
        return localConstructor.newInstance(
            room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
            live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
            watch_number ?: throw Util.missingProperty("watch_number", "watch_number", reader),
            virtual_watch_number ?: throw Util.missingProperty("virtual_watch_number",
                    "virtual_watch_number", reader),
            has_password,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: LantaRenSummaryDto?) {
        // Null input is refused; callers that write nullable values must wrap this adapter with
        // nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including has_password when it is false, in the same order as
        // the options table.
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("classified_id")
        intAdapter.toJson(writer, value_.classified_id)
        writer.name("live_image")
        stringAdapter.toJson(writer, value_.live_image)
        writer.name("watch_number")
        intAdapter.toJson(writer, value_.watch_number)
        writer.name("virtual_watch_number")
        intAdapter.toJson(writer, value_.virtual_watch_number)
        writer.name("has_password")
        booleanAdapter.toJson(writer, value_.has_password)
        writer.endObject()
    }
}
