/*
 * Converts JSON objects to and from UseRewardVipBlockDto through Moshi. fromJson clears one mask
 * bit per key read, then builds the object directly when all four were present. Otherwise it goes
 * through a cached reflected constructor that receives the mask, so unread fields take their
 * Kotlin defaults. toJson always writes all four keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UseRewardVipBlockDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UseRewardVipBlockDto>() {
    /**
     * Positions here drive the when branches in fromJson; reordering the names without reordering
     * the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("vip_level_id", "vip_end_time", "activated_now",
            "rewards_delivery")

    /**
     * Shared by vip_level_id and vip_end_time; the primitive Int class is requested since neither
     * field is nullable.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "vip_level_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "activated_now")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "rewards_delivery")

    @Volatile
    private var constructorRef: Constructor<UseRewardVipBlockDto>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("UseRewardVipBlockDto").append(')')
        }

    /**
     * The locals start at placeholder values; which ones are used as-is and which are replaced by
     * defaults is decided by the mask, not by these starting values.
     */
    override fun fromJson(reader: JsonReader): UseRewardVipBlockDto {
        var vipLevelId: Int = 0
        var vipEndTime: Int = 0
        var activatedNow: Boolean = false
        var rewardsDelivery: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A missing key is allowed and falls back to the default, but an explicit JSON
                    // null throws, since the default covers only absence.
                    vipLevelId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vip_level_id",
                            "vip_level_id", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    vipEndTime = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("vip_end_time", "vip_end_time", reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    activatedNow = this.booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("activated_now", "activated_now", reader)
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    rewardsDelivery = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means bits 0–3 were all cleared; e.g. only vip_level_id and activated_now
        // present gives -1 & ~1 & ~4 = 0xFFFFFFFA, so vip_end_time and rewards_delivery take
        // defaults 0 and null.
        if (mask == 0xFFFFFFF0.toInt()) {
            return UseRewardVipBlockDto(
                vip_level_id = vipLevelId,
                vip_end_time = vipEndTime,
                activated_now = activatedNow,
                rewards_delivery = rewardsDelivery,
            )
        }
        val localConstructor: Constructor<UseRewardVipBlockDto>? =
            this.constructorRef
        val constructor: Constructor<UseRewardVipBlockDto> = if (localConstructor
                    == null) {
            // Signature is the four field types, then the Int mask, then the marker type; it must
            // track any change to the data class's properties.
            val constructor = UseRewardVipBlockDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }
        // The null fills the marker parameter; the mask tells the constructor which of the passed
        // values to ignore.
        return constructor.newInstance(vipLevelId, vipEndTime, activatedNow, rewardsDelivery, mask,
                null)
    }

    /**
     * JSON null for the whole object is not accepted here; callers needing it wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: UseRewardVipBlockDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vip_level_id")
        this.intAdapter.toJson(writer, value_.vip_level_id)
        writer.name("vip_end_time")
        this.intAdapter.toJson(writer, value_.vip_end_time)
        writer.name("activated_now")
        this.booleanAdapter.toJson(writer, value_.activated_now)
        writer.name("rewards_delivery")
        this.nullableStringAdapter.toJson(writer, value_.rewards_delivery)
        writer.endObject()
    }
}
