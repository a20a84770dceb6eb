/*
 * Decodes and encodes KickedUserSummaryDto with Moshi, passing nested profiles, strings and the
 * boolean to adapters obtained once from the Moshi instance. fromJson stores each key's value in a
 * local and tracks in mask0 which optional fields were seen. After endObject it checks the five
 * required fields. When all optional fields appeared it calls the normal constructor; otherwise it
 * calls the Kotlin synthetic defaults constructor, found by reflection and cached in
 * constructorRef. toJson writes all eight keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KickedUserSummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KickedUserSummaryDto>() {
    /**
     * Each name's position here is the index selectName returns, so it must stay aligned with the
     * when branches and with the bit numbers used in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kicked_user", "kicked_by",
        "kick_time", "auto_unban_time", "is_active", "end_reason", "ended_at", "ended_by")

    private val audienceUserProfileDtoAdapter: JsonAdapter<AudienceUserProfileDto> =
        moshi.adapter(AudienceUserProfileDto::class.java, emptySet(), "kicked_user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kick_time")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "is_active")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "end_reason")

    private val nullableAudienceUserProfileDtoAdapter: JsonAdapter<AudienceUserProfileDto?> =
        moshi.adapter(AudienceUserProfileDto::class.java, emptySet(), "ended_by")

    @Volatile
    private var constructorRef: Constructor<KickedUserSummaryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"KickedUserSummaryDto"})"

    override fun fromJson(reader: JsonReader): KickedUserSummaryDto {
        var kicked_user: AudienceUserProfileDto? = null
        var kicked_by: AudienceUserProfileDto? = null
        var kick_time: String? = null
        var auto_unban_time: String? = null
        var is_active: Boolean? = null
        var end_reason: String? = null
        var ended_at: String? = null
        var ended_by: AudienceUserProfileDto? = null
        // Every bit starts set, which means "use the default". A bit is cleared when the parameter
        // at that position is read, so bits 5, 6 and 7 stand for end_reason, ended_at and
        // ended_by.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required fields reject an explicit JSON null here. An absent key is caught
                    // only after the whole object has been read.
                    kicked_user = audienceUserProfileDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("kicked_user", "kicked_user", reader)
                }
                1 -> {
                    kicked_by = audienceUserProfileDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("kicked_by", "kicked_by", reader)
                }
                2 -> {
                    kick_time = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("kick_time", "kick_time", reader)
                }
                3 -> {
                    auto_unban_time = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("auto_unban_time", "auto_unban_time", reader)
                }
                4 -> {
                    is_active = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_active", "is_active", reader)
                }
                5 -> {
                    end_reason = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 5 marks end_reason as supplied even when the JSON value was
                    // null, so the default is not applied.
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    ended_at = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    ended_by = nullableAudienceUserProfileDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value lets unknown keys through without
                    // failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff1f is -1 with bits 5, 6 and 7 cleared, which is reached only when all three
        // optional keys appeared. For example, if only end_reason appeared, mask0 is 0xffffffdf
        // and the reflective path runs.
        if (mask0 == 0xffffff1f.toInt()) {
            // All parameters with defaults are present.
            return `KickedUserSummaryDto`(
                kicked_user = kicked_user ?: throw
                        Util.missingProperty("kicked_user", "kicked_user", reader),
                kicked_by = kicked_by ?: throw Util.missingProperty("kicked_by", "kicked_by", reader),
                kick_time = kick_time ?: throw Util.missingProperty("kick_time", "kick_time", reader),
                auto_unban_time = auto_unban_time ?: throw
                        Util.missingProperty("auto_unban_time", "auto_unban_time", reader),
                is_active = is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
                end_reason = end_reason,
                ended_at = ended_at,
                ended_by = ended_by
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<KickedUserSummaryDto> =
                this.constructorRef ?:
                        `KickedUserSummaryDto`::class.java.getDeclaredConstructor(AudienceUserProfileDto::class.java,
                        AudienceUserProfileDto::class.java, String::class.java, String::class.java,
                        Boolean::class.java, String::class.java, String::class.java,
                        AudienceUserProfileDto::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The synthetic constructor takes the eight fields, then mask0, whose still-set bits
            // make it use the declared null default for those parameters, then a trailing marker
            // argument passed as null. Required fields are checked here just as on the direct
            // path.
            return localConstructor.newInstance(
                kicked_user ?: throw Util.missingProperty("kicked_user", "kicked_user", reader),
                kicked_by ?: throw Util.missingProperty("kicked_by", "kicked_by", reader),
                kick_time ?: throw Util.missingProperty("kick_time", "kick_time", reader),
                auto_unban_time ?: throw Util.missingProperty("auto_unban_time", "auto_unban_time", reader),
                is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
                end_reason,
                ended_at,
                ended_by,
                mask0,
                null
            )
        }
    }

    /**
     * A null DTO throws instead of being written as JSON null. The three nullable fields go to the
     * writer as null, and whether those keys appear in the output follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: KickedUserSummaryDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("kicked_user")
        audienceUserProfileDtoAdapter.toJson(writer, value_.kicked_user)
        writer.name("kicked_by")
        audienceUserProfileDtoAdapter.toJson(writer, value_.kicked_by)
        writer.name("kick_time")
        stringAdapter.toJson(writer, value_.kick_time)
        writer.name("auto_unban_time")
        stringAdapter.toJson(writer, value_.auto_unban_time)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        writer.name("end_reason")
        nullableStringAdapter.toJson(writer, value_.end_reason)
        writer.name("ended_at")
        nullableStringAdapter.toJson(writer, value_.ended_at)
        writer.name("ended_by")
        nullableAudienceUserProfileDtoAdapter.toJson(writer, value_.ended_by)
        writer.endObject()
    }
}
