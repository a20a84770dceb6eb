/*
 * Reads and writes DordeMexApproveRejectRequestDto and records whether "note" was present, so that
 * its constructor default applies only when the key is missing. If the key was seen, fromJson
 * calls the primary constructor directly. Otherwise it looks up the synthetic defaults constructor
 * once by reflection, caches it and passes it the mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexApproveRejectRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DordeMexApproveRejectRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("note")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "note")

    /**
     * Volatile makes the cached constructor visible across threads. Concurrent first calls may
     * each look it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexApproveRejectRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexApproveRejectRequestDto)"

    @Suppress("BoxedNullExhaustiveWhen", "BoxedNullSafeCall")
    override fun fromJson(reader: JsonReader): DordeMexApproveRejectRequestDto {
        var note: String? = null
        // All bits set means every parameter should take its default.
        var i = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // 1.inv() and -1 gives -2, which clears bit 0. This marks note as supplied even
                // when its value is JSON null.
                0 -> { note = nullableStringAdapter.fromJson(reader); i = 1.inv() and i }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        if (i == 1.inv()) return DordeMexApproveRejectRequestDto(note)
        val ctor = constructorRef ?: DordeMexApproveRejectRequestDto::class.java
            .getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return ctor.newInstance(note, i, null)
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexApproveRejectRequestDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("note"); nullableStringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }
}
