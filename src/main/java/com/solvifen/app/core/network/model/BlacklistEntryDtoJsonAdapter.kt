/*
 * Reads and writes BlacklistEntryDto, handing the nested profile to a UserPublicProfileDto adapter
 * from the same Moshi instance. blocked_user is required, while created_at may be null or absent.
 * Bit 1 of the mask records whether created_at was read, which decides between the primary
 * constructor and the cached reflective defaults constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BlacklistEntryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BlacklistEntryDto>() {
     private val options: JsonReader.Options = JsonReader.Options.of("blocked_user",
      "created_at")

     private val userPublicProfileDtoAdapter: JsonAdapter<UserPublicProfileDto> =
        moshi.adapter(UserPublicProfileDto::class.java, emptySet(), "blocked_user")

     /**
      * The boxed Int adapter turns a JSON null into null.
      */
     private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "created_at")

    @Volatile
    private var constructorRef: Constructor<BlacklistEntryDto>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("BlacklistEntryDto").append(')') }

    override fun fromJson(reader: JsonReader): BlacklistEntryDto {
        var blockedUser: UserPublicProfileDto? = null
        var createdAt: Int? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null and a missing blocked_user both throw, through different Util
                    // errors.
                    blockedUser = userPublicProfileDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("blocked_user", "blocked_user", reader)
                }
                1 -> {
                    createdAt = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared for a present null as well, so an explicit null and the
                    // null default give the same value through different constructors.
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: input with only blocked_user leaves the mask at -1, not -3, so the reflective
        // constructor applies created_at's null default.
        if (mask == 0xfffffffd.toInt()) {
            return BlacklistEntryDto(
                blocked_user = blockedUser ?: throw Util.missingProperty("blocked_user",
                    "blocked_user", reader),
                created_at = createdAt,
            )
        } else {
            // The two property types, the int mask and the marker together identify the synthetic
            // defaults constructor.
            val localConstructor = this.constructorRef ?:
                BlacklistEntryDto::class.java.getDeclaredConstructor(UserPublicProfileDto::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                blockedUser ?: throw Util.missingProperty("blocked_user", "blocked_user", reader),
                createdAt,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BlacklistEntryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("blocked_user")
        userPublicProfileDtoAdapter.toJson(writer, value_.blocked_user)
        // Whether a null created_at is written depends on the writer's serializeNulls setting.
        writer.name("created_at")
        nullableIntAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
