/*
 * Reads and writes the reply to an invite answer: a required "ok" flag plus four optional fields
 * whose defaults are null. fromJson decodes each known name with its adapter and records which
 * optional names appeared by clearing bits in a mask. It then builds the DTO with the plain
 * constructor when all four appeared. Otherwise it uses a reflective constructor that takes the
 * mask and fills defaults for the absent ones; that constructor is looked up once and cached in
 * constructorRef. toJson writes all five names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [AgencyInviteRespondResponseDto].
 */
class AgencyInviteRespondResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AgencyInviteRespondResponseDto>() {

    /**
     * A name's position in this list is the number selectName returns, so the order must match the
     * when branches 0 to 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "invite_id", "status", "agency_id", "error_key")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "ok")

    /**
     * Shared by inviteId and agencyId; because it is nullable, an explicit JSON null gives null
     * instead of an error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "inviteId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<AgencyInviteRespondResponseDto>? = null

    override fun fromJson(reader: JsonReader): AgencyInviteRespondResponseDto {
        var ok: Boolean? = null
        var inviteId: Int? = null
        var status: String? = null
        var agencyId: Int? = null
        var errorKey: String? = null
        // Each bit cleared marks an optional field present in the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ok = booleanAdapter.fromJson(reader)
                    if (ok == null) {
                        throw Util.unexpectedNull("ok", "ok", reader)
                    }
                }
                1 -> {
                    inviteId = nullableIntAdapter.fromJson(reader)
                    // Clears bit 1 for inviteId; status, agencyId and errorKey clear bits 2, 3 and
                    // 4, and bit 0, which stands for ok, is never cleared.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    agencyId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    errorKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value is -1 with bits 1 to 4 cleared, so it means all four optional names were
        // present, even with null values; for example, {"ok":true,"status":"sent"} leaves
        // 0xFFFFFFFB and takes the else branch.
        if (mask == 0xFFFFFFE1.toInt()) {
            if (ok == null) {
                throw Util.missingProperty("ok", "ok", reader)
            }
            return AgencyInviteRespondResponseDto(
                ok = ok,
                inviteId = inviteId,
                status = status,
                agencyId = agencyId,
                errorKey = errorKey,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var constructor = constructorRef
            if (constructor == null) {
                // The parameter types are the five properties in order, then the mask Int and the
                // marker type; if they stop matching the data class, getDeclaredConstructor throws
                // NoSuchMethodException.
                constructor = AgencyInviteRespondResponseDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }
            }
            // ok has no default, so it must be checked before building the object on this path as
            // well.
            if (ok == null) {
                throw Util.missingProperty("ok", "ok", reader)
            }
            // Each set bit in mask tells the constructor to use that parameter's default, so
            // absent optional fields become null; the trailing null fills the marker slot.
            return constructor.newInstance(
                ok,
                inviteId,
                status,
                agencyId,
                errorKey,
                mask,
                null,
            )
        }
    }

    /**
     * Null properties go to the nullable adapters, which write a JSON null; whether the name is
     * still kept depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AgencyInviteRespondResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("invite_id")
        nullableIntAdapter.toJson(writer, value_.inviteId)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("agency_id")
        nullableIntAdapter.toJson(writer, value_.agencyId)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.errorKey)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AgencyInviteRespondResponseDto)"
}
