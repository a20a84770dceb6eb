/*
 * Converts between JSON objects and VipSettingsResponseDto for Moshi, handing the nested user
 * object to whatever adapter Moshi supplies for VipUserInfoDto. fromJson requires ok and tracks in
 * a mask which optional keys were read. It then picks the plain constructor or a cached reflective
 * defaults constructor. toJson writes ok, error_key and user in that order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VipSettingsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipSettingsResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok",
            "error_key", "user")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "error_key")

    private val nullableVipUserInfoDtoAdapter: JsonAdapter<VipUserInfoDto?> =
            moshi.adapter(VipUserInfoDto::class.java, emptySet(), "user")

    @Volatile
    private var constructorRef: Constructor<VipSettingsResponseDto>? = null

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("VipSettingsResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): VipSettingsResponseDto {
        var ok: Boolean? = null
        var error_key: String? = null
        var user: VipUserInfoDto? = null
        // ok has no default, so bit 0 is never cleared; only bit 1 (error_key) and bit 2 (user)
        // change.
        var `mask$0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ok fails here, while an absent ok fails after the object ends.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                        reader)
                1 -> {
                    error_key = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 2.inv()
                }
                2 -> {
                    user = nullableVipUserInfoDtoAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 & ~6 = -7 means both optional keys were present, so no defaults are needed.
        if (`mask$0` == -7) {
            @Suppress("UNCHECKED_CAST")
            return VipSettingsResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key = error_key,
                user = user,
            )
        } else {
            // Example: {"ok":true} keeps mask -1, so error_key and user take their declared null
            // through this constructor.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<VipSettingsResponseDto> = this.constructorRef ?:
                    VipSettingsResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
                    String::class.java, VipUserInfoDto::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // ok is checked again so a missing value throws before reflection creates an instance;
            // the last argument fills the marker slot.
            return localConstructor.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key,
                user,
                `mask$0`,
                null
            )
        }
    }

    /**
     * Accepts non-null input only, and a null error_key or user is emitted or dropped according to
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: VipSettingsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("user")
        nullableVipUserInfoDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
