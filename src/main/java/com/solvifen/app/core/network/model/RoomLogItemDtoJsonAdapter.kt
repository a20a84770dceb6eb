/*
 * Converts RoomLogItemDto to and from JSON, requiring id, action, created_at and actor_role and
 * letting actor, target and detail fall back to defaults. fromJson reads each known key through an
 * adapter and throws on a required value that is null or missing. A bitmask tracks which keys with
 * defaults appeared. When all three appeared it calls the constructor directly; otherwise it uses
 * a cached reflective constructor that fills in the defaults. detail is decoded by whatever
 * adapter Moshi supplies for RoomLogDetailDto.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomLogItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomLogItemDto>() {
    /**
     * Looked up lazily and used only when actor, target or detail is absent from the JSON.
     */
    @Volatile
    private var constructorRef: Constructor<RoomLogItemDto>? = null

    /**
     * The index order here must stay in step with the when branches and the bit numbers in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "action",
            "created_at", "actor_role", "actor", "target", "detail")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "action")

    private val nullableAudienceUserProfileDtoAdapter: JsonAdapter<AudienceUserProfileDto?> =
            moshi.adapter(AudienceUserProfileDto::class.java, emptySet(), "actor")

    private val roomLogDetailDtoAdapter: JsonAdapter<RoomLogDetailDto> =
            moshi.adapter(RoomLogDetailDto::class.java, emptySet(), "detail")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("RoomLogItemDto").append(')') }

    override fun fromJson(reader: JsonReader): RoomLogItemDto {
        // Required values start as null, so a key that never appears can be detected afterwards
        // and reported through missingProperty.
        var id: Long? = null
        var action: String? = null
        var createdAt: String? = null
        var actorRole: String? = null
        var actor: AudienceUserProfileDto? = null
        var target: AudienceUserProfileDto? = null
        var detail: RoomLogDetailDto? = null
        // Only bits 4–6 (actor, target, detail) are ever cleared. Bits 0–3 stay set because the
        // required parameters have no defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a null value fails here with unexpectedNull; a
                    // key that is absent fails later with missingProperty.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                            "action", reader)
                }
                2 -> {
                    createdAt = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("created_at", "created_at", reader)
                }
                3 -> {
                    actorRole = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("actor_role", "actor_role", reader)
                }
                4 -> {
                    // A JSON null actor is kept as null and still counts as present, so the
                    // default is not applied.
                    actor = nullableAudienceUserProfileDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    target = nullableAudienceUserProfileDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    // detail is non-nullable, so an explicit null is an error here rather than a
                    // fallback to the default.
                    detail = roomLogDetailDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("detail", "detail", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff8f is -1 with bits 4, 5 and 6 cleared. For example, JSON without target clears
        // only bits 4 and 6, giving 0xffffffaf, so the reflective path runs. On this path bit 6
        // was cleared only after detail got a non-null value, so the cast to RoomLogDetailDto
        // holds.
        if (mask0 == 0xffffff8f.toInt()) {
            // Every parameter with a default was present in the JSON
            return RoomLogItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                action = action ?: throw Util.missingProperty("action", "action", reader),
                created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at",
                        reader),
                actor_role = actorRole ?: throw Util.missingProperty("actor_role", "actor_role",
                        reader),
                actor = actor,
                target = target,
                detail = detail as RoomLogDetailDto
            )
        }
        // Kotlin's default-arguments constructor takes the declared parameters followed by an Int
        // mask and a marker parameter, and the types listed here match that order.
        val localConstructor: Constructor<RoomLogItemDto> = this.constructorRef ?:
                RoomLogItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                AudienceUserProfileDto::class.java, AudienceUserProfileDto::class.java,
                RoomLogDetailDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required values are checked again here, so a missing id fails on this path too. detail
        // can be null only when bit 6 is set, in which case the constructor uses its default.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            action ?: throw Util.missingProperty("action", "action", reader),
            createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
            actorRole ?: throw Util.missingProperty("actor_role", "actor_role", reader),
            actor,
            target,
            detail,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomLogItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in declaration order, and the nested actor, target and detail objects
        // are written through their own adapters.
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.name("actor_role")
        stringAdapter.toJson(writer, value_.actor_role)
        writer.name("actor")
        nullableAudienceUserProfileDtoAdapter.toJson(writer, value_.actor)
        writer.name("target")
        nullableAudienceUserProfileDtoAdapter.toJson(writer, value_.target)
        writer.name("detail")
        roomLogDetailDtoAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }
}
