/*
 * Converts OpenBurnC2CPhotoResponseDto to and from JSON objects. fromJson walks the object once,
 * matching each key against options by index and storing each value in a local. For every
 * defaulted parameter it sees, it clears one bit in _mask0. When the object ends, the plain
 * constructor runs if every defaulted key appeared. Otherwise the cached synthetic Kotlin default
 * constructor runs with the mask, so absent keys take their declared defaults. toJson writes all
 * eight keys in declaration order through delegate adapters built once in the constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OpenBurnC2CPhotoResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OpenBurnC2CPhotoResponseDto>() {
    /**
     * The key order here fixes the indices selectName returns, so it must stay in step with the
     * when branches in readJson and with the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok",
        "peer_user_id", "message_id", "image_url", "expires_in_seconds", "already_viewed",
        "viewed_at", "message")

    /**
     * Shared by ok and already_viewed, just as intAdapter serves both peer_user_id and
     * expires_in_seconds; the last argument only names a field for Moshi's messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "ok")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "peer_user_id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "message_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "image_url")

    /**
     * javaObjectType asks for the boxed Long, so a JSON null can come back as null instead of
     * failing as a primitive.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "viewed_at")

    private val nullableC2CMessageItemDtoAdapter: JsonAdapter<C2CMessageItemDto?> =
        moshi.adapter<C2CMessageItemDto?>(C2CMessageItemDto::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<OpenBurnC2CPhotoResponseDto>? = null

    /**
     * The capacity 49 is the exact length of the result: a 21-character prefix, the 27-character
     * class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("OpenBurnC2CPhotoResponseDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): OpenBurnC2CPhotoResponseDto = reader.readJson()

    /**
     * Every key is written each time, including nullable ones that hold null. A null object itself
     * throws, so callers that need null output must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: OpenBurnC2CPhotoResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok") // name
        this.booleanAdapter.toJson(writer, value_.ok) // value.ok
        writer.name("peer_user_id") // name
        this.intAdapter.toJson(writer, value_.peer_user_id) // value.peer_user_id
        writer.name("message_id") // name
        this.longAdapter.toJson(writer, value_.message_id) // value.message_id
        writer.name("image_url") // name
        this.nullableStringAdapter.toJson(writer, value_.image_url) // value.image_url
        writer.name("expires_in_seconds") // name
        this.intAdapter.toJson(writer, value_.expires_in_seconds) // value.expires_in_seconds
        writer.name("already_viewed") // name
        this.booleanAdapter.toJson(writer, value_.already_viewed) // value.already_viewed
        writer.name("viewed_at") // name
        this.nullableLongAdapter.toJson(writer, value_.viewed_at) // value.viewed_at
        writer.name("message") // name
        this.nullableC2CMessageItemDtoAdapter.toJson(writer, value_.message) // value.message
        writer.endObject()
    }

    private fun JsonReader.readJson(): OpenBurnC2CPhotoResponseDto {
            // These are placeholders only. While the matching mask bit stays set, the synthetic
            // constructor ignores them, so a missing expires_in_seconds yields 10, not 0.
            var _expires_in_seconds: Int? = 0
            var _already_viewed: Boolean? = false
            // All bits set means every defaulted parameter is still absent. Bits 3 to 7 map to
            // image_url through message, matching their constructor positions.
            var _mask0 = -1
            var ok: Boolean?
            ok = null
            var peer_user_id: Int?
            peer_user_id = null
            var message_id: Long?
            message_id = null
            var image_url: String?
            image_url = null
            var viewed_at: Long?
            viewed_at = null
            var message: C2CMessageItemDto?
            message = null
            this.beginObject()
            while (this.hasNext()) {
                // A repeated key overwrites the earlier value, since each branch simply reassigns
                // its local.
                when (this.selectName(this@OpenBurnC2CPhotoResponseDtoJsonAdapter.options)) {
                    0 -> {
                        // For a required field, an explicit JSON null fails here, while an absent
                        // key fails only after the object ends, through missingProperty.
                        ok = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("ok", "ok", this)
                    }
                    1 -> {
                        peer_user_id = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.intAdapter.fromJson(this) ?: throw Util.unexpectedNull("peer_user_id", "peer_user_id", this)
                    }
                    2 -> {
                        message_id = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.longAdapter.fromJson(this) ?: throw Util.unexpectedNull("message_id", "message_id", this)
                    }
                    3 -> {
                        // Nullable fields accept a JSON null and still clear their bit, so an
                        // explicit null replaces the declared default.
                        image_url = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.nullableStringAdapter.fromJson(this)
                        _mask0 = _mask0 and 0xfffffff7.toInt()
                    }
                    4 -> {
                        _expires_in_seconds = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.intAdapter.fromJson(this) ?: throw Util.unexpectedNull("expires_in_seconds", "expires_in_seconds", this)
                        _mask0 = _mask0 and 0xffffffef.toInt()
                    }
                    5 -> {
                        _already_viewed = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("already_viewed", "already_viewed", this)
                        _mask0 = _mask0 and 0xffffffdf.toInt()
                    }
                    6 -> {
                        viewed_at = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.nullableLongAdapter.fromJson(this)
                        _mask0 = _mask0 and 0xffffffbf.toInt()
                    }
                    7 -> {
                        message = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.nullableC2CMessageItemDtoAdapter.fromJson(this)
                        _mask0 = _mask0 and 0xffffff7f.toInt()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        this.skipName()
                        // Unknown keys are consumed whole, nested values included, so extra fields
                        // in the payload do not break parsing.
                        this.skipValue()
                    }
                }
            }
            this.endObject()
            // 0xffffff07 leaves only bits 0 to 2 set, meaning bits 3 to 7 are all cleared. For
            // example, reading the required keys plus only image_url leaves 0xfffffff7, so the
            // synthetic path runs and fills expires_in_seconds 10, already_viewed false, and null
            // for viewed_at and message.
            if (_mask0 == 0xffffff07.toInt()) {
                // All parameters with defaults are set, invoke the constructor directly
                @Suppress("UNCHECKED_CAST")
                return OpenBurnC2CPhotoResponseDto(
                    ok = ok ?: throw Util.missingProperty("ok", "ok", this),
                    peer_user_id = peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", this),
                    message_id = message_id ?: throw Util.missingProperty("message_id", "message_id", this),
                    image_url = image_url,
                    expires_in_seconds = _expires_in_seconds!!,
                    already_viewed = _already_viewed!!,
                    viewed_at = viewed_at,
                    message = message
                )
            } else {
                // The parameter list mirrors the Kotlin synthetic constructor: the eight
                // properties, then the Int mask, then the marker type. Any change to the data
                // class's properties must be matched here and in newInstance.
                val localConstructor: Constructor<OpenBurnC2CPhotoResponseDto> = this@OpenBurnC2CPhotoResponseDtoJsonAdapter.constructorRef ?:
                        OpenBurnC2CPhotoResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Long::class.javaObjectType, C2CMessageItemDto::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this@OpenBurnC2CPhotoResponseDtoJsonAdapter.constructorRef = it
                }
                // Required fields are still checked before the call. _mask0 tells the constructor
                // which positions to replace with defaults, and the trailing null fills the marker
                // slot.
                return localConstructor.newInstance(
                    ok ?: throw Util.missingProperty("ok", "ok", this),
                    peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", this),
                    message_id ?: throw Util.missingProperty("message_id", "message_id", this),
                    image_url,
                    _expires_in_seconds,
                    _already_viewed,
                    viewed_at,
                    message,
                    _mask0,
                    null
                )
            }
        }
}
