/*
 * Converts SudCreateOrderRequestDto to and from JSON with Moshi, using a type-specific adapter for
 * each field that is obtained from the Moshi instance at construction. fromJson reads keys in any
 * order into local variables and records in a bit mask which optional keys appeared. It then
 * builds the object through the plain constructor when every optional key was present. Otherwise
 * it uses a cached reflective constructor that fills the absent fields with their declared
 * defaults. toJson writes all seven fields in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SudCreateOrderRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SudCreateOrderRequestDto>() {
    /**
     * The key order fixes the indices that selectName returns, and these must match the when
     * branches and the constructor parameter positions used by the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mg_id", "cmd", "value", "to_uid", "out_order_id",
        "out_group_id", "payload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mg_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "to_uid")

    /**
     * Values inside payload decode through Moshi's standard object handling, so a JSON number
     * there comes back as a Double.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(),
            "payload")

    @Volatile
    private var constructorRef: Constructor<SudCreateOrderRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SudCreateOrderRequestDto"})"

    override fun fromJson(reader: JsonReader): SudCreateOrderRequestDto {
        var mg_id: String? = null
        var cmd: String? = null
        var value___: Int? = null
        var to_uid: String? = null
        var out_order_id: String? = null
        var out_group_id: String? = null
        var payload: Map<String, Any?>? = null
        // A set bit i means constructor parameter i was not read and should take its default; all
        // bits start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A required field that is present but null fails here with unexpectedNull;
                    // one that is absent fails later with missingProperty.
                    mg_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mg_id", "mg_id", reader)
                }
                1 -> {
                    cmd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cmd", "cmd", reader)
                }
                2 -> {
                    value___ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                }
                3 -> {
                    to_uid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    out_order_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    out_group_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    payload = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // Reading to_uid, out_order_id, out_group_id and payload clears bits 3 to 6, and -1 with
        // 0x78 removed is 0xffffff87, so this branch runs only when all four were read and no
        // defaults are needed.
        if (mask0 == 0xffffff87.toInt()) {
            return SudCreateOrderRequestDto(
                mg_id = mg_id ?: throw Util.missingProperty("mg_id", "mg_id", reader),
                cmd = cmd ?: throw Util.missingProperty("cmd", "cmd", reader),
                value = value___ ?: throw Util.missingProperty("value__", "value", reader),
                to_uid = to_uid,
                out_order_id = out_order_id,
                out_group_id = out_group_id,
                payload = payload
            )
        }
        // The constructor is looked up once and cached. The extra Int carries the default mask,
        // and the marker parameter selects the defaults-aware constructor. A race between threads
        // at worst repeats the lookup.
        val localConstructor: Constructor<SudCreateOrderRequestDto> = this.constructorRef ?:
                SudCreateOrderRequestDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // For example, if only to_uid was sent, the mask is 0xfffffff7, so out_order_id,
        // out_group_id and payload get their null defaults.
        return localConstructor.newInstance(
            mg_id ?: throw Util.missingProperty("mg_id", "mg_id", reader),
            cmd ?: throw Util.missingProperty("cmd", "cmd", reader),
            value___ ?: throw Util.missingProperty("value__", "value", reader),
            to_uid,
            out_order_id,
            out_group_id,
            payload,
            mask0,
            null
        )
    }

    /**
     * Null fields are still named here; whether they appear in the output depends on the writer's
     * null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: SudCreateOrderRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mg_id")
        stringAdapter.toJson(writer, value_.mg_id)
        writer.name("cmd")
        stringAdapter.toJson(writer, value_.cmd)
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.name("to_uid")
        nullableStringAdapter.toJson(writer, value_.to_uid)
        writer.name("out_order_id")
        nullableStringAdapter.toJson(writer, value_.out_order_id)
        writer.name("out_group_id")
        nullableStringAdapter.toJson(writer, value_.out_group_id)
        writer.name("payload")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }
}
