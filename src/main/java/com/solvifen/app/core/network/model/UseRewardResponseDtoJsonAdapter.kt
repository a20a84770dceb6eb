/*
 * Converts JSON objects to and from UseRewardResponseDto through Moshi, handing each field's value
 * to a sub-adapter looked up once from the Moshi instance. fromJson matches keys by their position
 * in options and records in a bitmask which of the four optional keys appeared. If all four
 * appeared, it calls the normal constructor. Otherwise it calls a reflected constructor that takes
 * the mask, so Kotlin applies parameter defaults for the missing keys. toJson writes all five keys
 * in a fixed order, and constructorRef caches the reflected constructor across calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UseRewardResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UseRewardResponseDto>() {
    /**
     * The index selectName returns is the position in this list, so the when branches in fromJson
     * (0 = ok through 4 = vip) must stay in this order; names not listed give -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "error_key", "inbox_id", "asset_type", "vip")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "ok")

    /**
     * One adapter serves both error_key and asset_type; the trailing name only labels the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "error_key")

    /**
     * javaObjectType asks for the boxed Integer adapter, so inbox_id can be read and written as
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "inbox_id")

    private val nullableUseRewardVipBlockDtoAdapter: JsonAdapter<UseRewardVipBlockDto?> =
        moshi.adapter(UseRewardVipBlockDto::class.java, emptySet(), "vip")

    @Volatile
    private var constructorRef: Constructor<UseRewardResponseDto>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("UseRewardResponseDto").append(')')
        }

    /**
     * ok has no mask bit and a nullable local, so its absence is detected after the loop by the
     * missingProperty checks instead.
     */
    override fun fromJson(reader: JsonReader): UseRewardResponseDto {
        var ok: Boolean? = null
        var errorKey: String? = null
        var inboxId: Int? = null
        var assetType: String? = null
        var vip: UseRewardVipBlockDto? = null
        // -1 has every bit set, and each optional key clears its own bit (error_key bit 1 through
        // vip bit 4); a set bit later means "use the default".
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed with their whole value so the reader stays aligned
                    // for the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for ok is rejected here rather than stored, because the
                // field is non-null.
                0 -> ok = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok",
                            "ok", reader)
                1 -> {
                    errorKey = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    inboxId = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    assetType = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    vip = this.nullableUseRewardVipBlockDtoAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // ~(0x2|0x4|0x8|0x10) = ~0x1E = 0xFFFFFFE1, so this holds only when every optional key was
        // read; e.g. a missing vip leaves 0xFFFFFFF1 and falls through.
        if (mask == 0xFFFFFFE1.toInt()) {
            return UseRewardResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key = errorKey,
                inbox_id = inboxId,
                asset_type = assetType,
                vip = vip,
            )
        }
        val localConstructor: Constructor<UseRewardResponseDto>? =
            this.constructorRef
        // The parameter order must match the declared properties, followed by the Int mask and the
        // marker type, or getDeclaredConstructor throws NoSuchMethodException.
        val constructor: Constructor<UseRewardResponseDto> = if (localConstructor
                    == null) {
            val constructor = UseRewardResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaObjectType, String::class.java,
                    UseRewardVipBlockDto::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }
        // The trailing null fills the marker slot; locals for absent keys are passed as null and
        // replaced by defaults where their mask bit is still set.
        return constructor.newInstance(
            ok ?: throw Util.missingProperty("ok", "ok", reader),
            errorKey,
            inboxId,
            assetType,
            vip,
            mask,
            null
        )
    }

    /**
     * Names are written even for null values; whether a null pair actually appears depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: UseRewardResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        this.booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        this.nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("inbox_id")
        this.nullableIntAdapter.toJson(writer, value_.inbox_id)
        writer.name("asset_type")
        this.nullableStringAdapter.toJson(writer, value_.asset_type)
        writer.name("vip")
        this.nullableUseRewardVipBlockDtoAdapter.toJson(writer, value_.vip)
        writer.endObject()
    }
}
