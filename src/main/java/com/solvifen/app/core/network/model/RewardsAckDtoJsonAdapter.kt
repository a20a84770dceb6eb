package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [RewardsAckDto] with the following signature:
 *
 * ```
 * @JsonClass(generateAdapter = true)
 * data class RewardsAckDto(
 *     val ok: Boolean = ...
 * )
 * ```
 */
public class RewardsAckDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RewardsAckDto>() {
    /**
     * The single option is index 0, the only branch besides -1 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "ok")

    @Volatile
    private var constructorRef: Constructor<RewardsAckDto>? = null

    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("RewardsAckDto").append(')') }

    public override fun fromJson(reader: JsonReader): RewardsAckDto {
        // This false is a placeholder. An absent key yields the declared default true through the
        // mask, not this false.
        var ok: Boolean = false
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "ok" throws rather than defaulting to true.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                            reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any value other than -2 means "ok" was absent.
        if (mask0 == -2) {
            // The property was present, call the constructor directly.
            return RewardsAckDto(
                ok = ok,
            )
        }
        // Call the synthetic constructor so the missing property takes its default.
        val localConstructor: Constructor<RewardsAckDto> = this.constructorRef
            ?: RewardsAckDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // With bit 0 still set, the constructor ignores the placeholder false and uses the default
        // true.
        return localConstructor.newInstance(ok, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: RewardsAckDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.endObject()
    }
}
