/*
 * Turns a social login request into JSON and back with Moshi, mapping the keys provider, token,
 * email, device_id and attribution onto SocialLoginRequestDto. fromJson reads keys in any order
 * and skips unknown ones. It requires provider and token to be present and non-null, while email,
 * device_id and attribution may be absent or null. It records which optional keys appeared in a
 * bit mask. When any optional key is missing, it builds the object through a reflected constructor
 * that applies the class's own defaults, and it keeps that constructor for later calls. toJson
 * always writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SocialLoginRequestDtoJsonAdapter (
    moshi: Moshi
) : JsonAdapter<SocialLoginRequestDto>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the when
     * branches in fromJson: provider is 0 and attribution is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("provider", "token", "email",
        "device_id", "attribution")

    /**
     * Used for provider and token; the checks in fromJson turn a JSON null for either into an
     * error instead of storing it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "provider")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "email")

    private val nullableAttributionDtoAdapter: JsonAdapter<AttributionDto?> =
        moshi.adapter(AttributionDto::class.java, emptySet(), "attribution")

    // Cached synthetic constructor that fills in defaults for fields missing from the JSON.
    @Volatile
    private var constructorRef: Constructor<SocialLoginRequestDto>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SocialLoginRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): SocialLoginRequestDto {
        var _reader: JsonReader = reader
        _reader.beginObject()
        var provider: String? = null
        var token: String? = null
        var email: String? = null
        var device_id: String? = null
        var attribution: AttributionDto? = null
        // Each cleared bit marks an optional field that was present in the JSON.
        var mask0 = -1
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    // provider
                    provider = stringAdapter.fromJson(_reader)
                    if (provider == null) {
                        throw Util.unexpectedNull("provider", "provider", _reader)
                    }
                }
                1 -> {
                    // token
                    token = stringAdapter.fromJson(_reader)
                    if (token == null) {
                        throw Util.unexpectedNull("token", "token", _reader)
                    }
                }
                2 -> {
                    // email
                    email = nullableStringAdapter.fromJson(_reader)
                    // Bit 0x4 matches email's place as the third constructor parameter; 0x8 and
                    // 0x10 below do the same for device_id and attribution.
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    // device_id
                    device_id = nullableStringAdapter.fromJson(_reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    // attribution
                    attribution = nullableAttributionDtoAdapter.fromJson(_reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // -29 is -1 with bits 0x4, 0x8 and 0x10 cleared, so every optional key was read. If only
        // email was absent, for example, the mask ends at -25 and the constructor path below runs
        // instead.
        if (mask0 == -29) {
            // All optional fields were present, so the primary constructor is enough.
            var _result = SocialLoginRequestDto(
                provider = provider ?: throw Util.missingProperty("provider", "provider", _reader),
                token = token ?: throw Util.missingProperty("token", "token", _reader),
                email = email,
                device_id = device_id,
                attribution = attribution
            )
            return _result
        }
        // The constructor is looked up once and stored; threads racing here may each look it up,
        // and any one result is kept.
        val localConstructor: Constructor<SocialLoginRequestDto> = this.constructorRef
            ?: SocialLoginRequestDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                AttributionDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with the defaults declared in
        // SocialLoginRequestDto, so a missing email takes that default rather than null; the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            provider ?: throw Util.missingProperty("provider", "provider", _reader),
            token ?: throw Util.missingProperty("token", "token", _reader),
            email,
            device_id,
            attribution,
            mask0,
            null
        )
    }

    /**
     * Null optional fields still get their name written with a null value; whether that pair
     * appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: SocialLoginRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value.device_id)
        writer.name("attribution")
        nullableAttributionDtoAdapter.toJson(writer, value.attribution)
        writer.endObject()
    }
}
