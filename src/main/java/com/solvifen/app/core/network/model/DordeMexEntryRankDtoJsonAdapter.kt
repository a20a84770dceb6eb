/*
 * Converts between DordeMexEntryRankDto and a JSON object. It reads system and period_key with one
 * nullable String adapter and rank with a nullable Int adapter. fromJson records the keys it sees
 * in a three-bit mask. It uses the plain constructor when all three keys appeared, and otherwise a
 * defaults constructor that is cached after its first lookup. toJson writes all three keys in
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for DordeMexEntryRankDto, where every field may be null or missing.
 */
public class DordeMexEntryRankDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexEntryRankDto>() {
    /**
     * selectName returns 0, 1 or 2 according to the position in this list, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("system", "period_key", "rank")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "system")

    /**
     * javaObjectType gives the boxed Integer, so a JSON null for rank reads as null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
        "rank")

    @Volatile
    private var constructorRef: Constructor<DordeMexEntryRankDto>? = null

    /**
     * 42 is the length of "GeneratedJsonAdapter(DordeMexEntryRankDto)": 21 + 20 + 1.
     */
    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("DordeMexEntryRankDto").append(')')
        }

    public override fun fromJson(reader: JsonReader): DordeMexEntryRankDto {
        var system: String? = null
        var periodKey: String? = null
        var rank: Int? = null
        // Each bit cleared marks a field that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    system = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    periodKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared. Example: a body holding only rank leaves mask0 at -5,
        // and the set bits 0 and 1 make system and periodKey take their null defaults.
        if (mask0 == -8) {
            // Every field was present, so the primary constructor is enough.
            return DordeMexEntryRankDto(
                system = system,
                periodKey = periodKey,
                `rank` = rank,
            )
        }
        // Missing fields take their defaults through the synthetic defaults constructor.
        val localConstructor: Constructor<DordeMexEntryRankDto> = this.constructorRef
            ?: DordeMexEntryRankDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The looked-up signature pairs a boxed Integer for rank with a primitive int for the
        // mask, matching the Kotlin defaults constructor; null fills the marker slot.
        return localConstructor.newInstance(system, periodKey, rank, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: DordeMexEntryRankDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("system")
        nullableStringAdapter.toJson(writer, value_.system)
        writer.name("period_key")
        nullableStringAdapter.toJson(writer, value_.periodKey)
        writer.name("rank")
        nullableIntAdapter.toJson(writer, value_.`rank`)
        writer.endObject()
    }
}
