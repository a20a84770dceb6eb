/*
 * Converts JSON objects to InvitationEarningDto and back using Moshi. fromJson matches each key to
 * an index in the options table and hands its value to a per-type adapter. It also records in a
 * bit mask which of the seven fields appeared. If every field appeared, it calls the plain
 * constructor; otherwise it calls a cached reflective constructor that takes the mask. toJson
 * writes all seven keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationEarningDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationEarningDto>() {
    @Volatile
    private var constructorRef: Constructor<InvitationEarningDto>? = null

    /**
     * selectName returns the index of the matched name in this list, so index 0 is id and index 6
     * is consumers. The order must stay in step with the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "user_id", "user_nick_name", "addtime", "coin", "ratio", "consumers"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "id")

    /**
     * user_id, ratio and consumers all share this adapter, and a JSON null for any of them throws.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "user_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "user_nick_name")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "coin")

    /**
     * The capacity of 42 is exactly the length of "GeneratedJsonAdapter(InvitationEarningDto)": 21
     * + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("InvitationEarningDto").append(')') }

    override fun fromJson(reader: JsonReader): InvitationEarningDto {
        // These zeros only fill argument slots. For a field that was never read, its mask bit
        // stays set, and the value passed here is not used.
        var id: Long = 0L
        var userId: Int = 0
        var userNickName: String? = null
        var addtime: Long = 0L
        var coin: Double = 0.0
        var ratio: Int = 0
        var consumers: Int = 0
        // 每读到一个字段就清掉对应的位，缺失的字段交给构造函数的默认值
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                        "user_id", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // Only the nickname may be null. An explicit null and a missing key both leave
                    // null here, but only the explicit null clears bit 0x4.
                    userNickName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    addtime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addtime",
                        "addtime", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    coin = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coin",
                        "coin", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    ratio = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ratio",
                        "ratio", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    consumers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consumers",
                        "consumers", reader)
                    mask = mask and 0x40.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields from
                    // the server do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -128 means bits 0x1 through 0x40 were all cleared, so every one of the seven
        // keys was read.
        if (mask == -128) {
            return InvitationEarningDto(id, userId, userNickName, addtime, coin, ratio, consumers)
        }
        // This path runs when any key is missing. For example, a response without ratio leaves bit
        // 0x20 set, so the mask is -128 or 0x20 = -96. The signature looked up is the seven field
        // types, then an Int mask, then the marker type.
        val constructor = this.constructorRef ?: InvitationEarningDto::class.java.getDeclaredConstructor(
            Long::class.java, Int::class.java, String::class.java, Long::class.java,
            Double::class.java, Int::class.java, Int::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return constructor.newInstance(id, userId, userNickName, addtime, coin, ratio, consumers, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: InvitationEarningDto?) {
        // This adapter does not accept null, so callers that need to write null must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("user_nick_name")
        // The nickname key is written even when the value is null. Whether the null pair actually
        // appears depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.user_nick_name)
        writer.name("addtime")
        longAdapter.toJson(writer, value_.addtime)
        writer.name("coin")
        doubleAdapter.toJson(writer, value_.coin)
        writer.name("ratio")
        intAdapter.toJson(writer, value_.ratio)
        writer.name("consumers")
        intAdapter.toJson(writer, value_.consumers)
        writer.endObject()
    }
}
