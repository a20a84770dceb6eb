/*
 * Converts between JSON objects and InvitationInviteeDto using Moshi. fromJson walks the object's
 * keys and matches each one against the options table. It reads each value with the matching
 * per-type adapter field and clears one bit of mask0 for every recognized key. The final mask
 * decides between the plain constructor and a defaults constructor found by reflection, which is
 * cached in constructorRef across calls. toJson writes all nine keys in a fixed order with the
 * same adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationInviteeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InvitationInviteeDto>() {
    /**
     * Index order here is the contract for fromJson: selectName returns a key's position in this
     * list, and that position is both the when branch and the mask bit (binding_id is bit 0,
     * has_recharged is bit 8).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("binding_id",
        "user_id", "nick_name", "head_image", "vip_name_color", "name_style",
        "bind_time", "earned_diamonds", "has_recharged")

    /**
     * Shared by binding_id, bind_time and earned_diamonds; a JSON null for any of them is caught
     * by the unexpectedNull checks in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "binding_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "user_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nick_name")

    private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
        moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "has_recharged")

    @Volatile
    private var constructorRef: Constructor<InvitationInviteeDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InvitationInviteeDto)"

    override fun fromJson(reader: JsonReader): InvitationInviteeDto {
        // These starting values are placeholders: when a key is absent its mask bit stays set, so
        // the defaults constructor uses the property's default in place of the value passed.
        var binding_id: Long? = 0L
        var user_id: Int? = 0
        var nick_name: String? = null
        var head_image: String? = null
        var vip_name_color: String? = null
        var name_style: NameStyleDto? = null
        var bind_time: Long? = 0L
        var earned_diamonds: Long? = 0L
        var has_recharged: Boolean? = false
        // All bits start set; a set bit means the key was not seen and the default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader on the next key;
                    // unknown keys do not change the mask.
                    reader.skipValue()
                }
                0 -> {
                    binding_id = longAdapter.fromJson(reader)
                    if (binding_id == null) {
                        // An explicit JSON null for a non-null property fails the whole parse with
                        // a JsonDataException naming the field and its path; it does not fall back
                        // to the default.
                        throw Util.unexpectedNull("binding_id", "binding_id", reader)
                    }
                    // The bit is cleared only after the null check passes, so a cleared bit always
                    // means a usable value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    user_id = intAdapter.fromJson(reader)
                    if (user_id == null) {
                        throw Util.unexpectedNull("user_id", "user_id", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Nullable fields accept JSON null without a check and still clear their bit,
                    // so an explicit null overrides the constructor's default.
                    nick_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    head_image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    vip_name_color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    name_style = nullableNameStyleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    bind_time = longAdapter.fromJson(reader)
                    if (bind_time == null) {
                        throw Util.unexpectedNull("bind_time", "bind_time", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    earned_diamonds = longAdapter.fromJson(reader)
                    if (earned_diamonds == null) {
                        throw Util.unexpectedNull("earned_diamonds", "earned_diamonds", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    has_recharged = booleanAdapter.fromJson(reader)
                    if (has_recharged == null) {
                        throw Util.unexpectedNull("has_recharged", "has_recharged", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 means bits 0 to 8 are all clear, so every key appeared. Example: a body
        // missing only nick_name leaves bit 2 set, mask0 is 0xfffffe04, and the else branch runs.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return InvitationInviteeDto(
                binding_id = binding_id!!,
                user_id = user_id!!,
                nick_name = nick_name,
                head_image = head_image,
                vip_name_color = vip_name_color,
                name_style = name_style,
                bind_time = bind_time!!,
                earned_diamonds = earned_diamonds!!,
                has_recharged = has_recharged!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvitationInviteeDto> = this.constructorRef ?:
                InvitationInviteeDto::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    NameStyleDto::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters to replace (0xfffffe04
            // replaces only nick_name), and the trailing null fills the marker parameter. Argument
            // order must match the getDeclaredConstructor types above.
            return localConstructor.newInstance(
                binding_id,
                user_id,
                nick_name,
                head_image,
                vip_name_color,
                name_style,
                bind_time,
                earned_diamonds,
                has_recharged,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvitationInviteeDto?) {
        if (value_ == null) {
            // Null input is rejected; callers that need to write null should wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("binding_id")
        longAdapter.toJson(writer, value_.binding_id)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("nick_name")
        // Null strings go through the writer's null handling, so whether the key is emitted
        // depends on its serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image")
        nullableStringAdapter.toJson(writer, value_.head_image)
        writer.name("vip_name_color")
        nullableStringAdapter.toJson(writer, value_.vip_name_color)
        writer.name("name_style")
        nullableNameStyleDtoAdapter.toJson(writer, value_.name_style)
        writer.name("bind_time")
        longAdapter.toJson(writer, value_.bind_time)
        writer.name("earned_diamonds")
        longAdapter.toJson(writer, value_.earned_diamonds)
        writer.name("has_recharged")
        booleanAdapter.toJson(writer, value_.has_recharged)
        writer.endObject()
    }
}
