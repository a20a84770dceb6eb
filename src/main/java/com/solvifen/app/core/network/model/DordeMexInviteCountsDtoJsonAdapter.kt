/*
 * Reads and writes DordeMexInviteCountsDto as a JSON object of five integer counts. fromJson fills
 * locals from whichever keys arrive and clears one mask bit per key. It uses the plain constructor
 * only when all five keys were seen. Otherwise it reflectively calls the Kotlin default-arguments
 * constructor with the mask, so missing counts get their defaults, and caches that constructor in
 * constructorRef. toJson always writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexInviteCountsDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DordeMexInviteCountsDto>() {
    /**
     * selectName returns the position in this list, which must match when branches 0 to 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("all", "pending", "accepted",
        "rejected", "expired")

    /**
     * One shared adapter serves all five fields because every one is a primitive Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "all")

    @Volatile
    private var constructorRef: Constructor<DordeMexInviteCountsDto>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DordeMexInviteCountsDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DordeMexInviteCountsDto {
        // Non-null starting values stop newInstance from unboxing null into the primitive int
        // parameters when a key is missing.
        var all: Int? = 0
        var pending: Int? = 0
        var accepted: Int? = 0
        var rejected: Int? = 0
        var expired: Int? = 0
        // Bits 0 to 4 track all, pending, accepted, rejected and expired in that order; a cleared
        // bit means the key was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null count throws through unexpectedNull, which names both the
                    // property and the JSON key; a duplicate key overwrites the earlier count.
                    all = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("all", "all",
                        reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    pending = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending",
                        "pending", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    accepted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accepted",
                        "accepted", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    rejected = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rejected",
                        "rejected", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    expired = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expired",
                        "expired", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has the low five bits cleared, meaning every key was present. Example: with
        // only pending and expired present, the mask is 0xffffffed, so all, accepted and rejected
        // fall back to 0 through the synthetic constructor.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DordeMexInviteCountsDto(
                all = all!!,
                pending = pending!!,
                accepted = accepted!!,
                rejected = rejected!!,
                expired = expired!!,
            )
        }
        // The parameters are the five ints, the mask int and the marker type; this signature must
        // change whenever the data class's properties change.
        val localConstructor: Constructor<DordeMexInviteCountsDto> = this.constructorRef ?:
            DordeMexInviteCountsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Call the synthetic constructor with the parameter list and mask.
        return localConstructor.newInstance(
            all,
            pending,
            accepted,
            rejected,
            expired,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexInviteCountsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order whatever their values, so zero counts still appear
        // in the output.
        writer.beginObject()
        writer.name("all")
        intAdapter.toJson(writer, value_.all)
        writer.name("pending")
        intAdapter.toJson(writer, value_.pending)
        writer.name("accepted")
        intAdapter.toJson(writer, value_.accepted)
        writer.name("rejected")
        intAdapter.toJson(writer, value_.rejected)
        writer.name("expired")
        intAdapter.toJson(writer, value_.expired)
        writer.endObject()
    }
}
