/*
 * Converts DordeMexMembersFiltersDto to and from a JSON object with the keys direct_count and
 * brokers. fromJson records in a bitmask which keys it has read. It then builds the object with
 * the plain constructor, or with the Kotlin defaults constructor so that missing fields take their
 * declared defaults. toJson always writes both keys in a fixed order. The reflective constructor
 * lookup is cached in a volatile field that is reused across calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexMembersFiltersDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexMembersFiltersDto>() {
    /**
     * selectName returns the index of a name in this list, and fromJson's when branches depend on
     * it: 0 is direct_count and 1 is brokers, so reordering these names would send values to the
     * wrong field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("direct_count", "brokers")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "directCount",
        )
    private val listOfDordeMexBrokerFilterDtoAdapter: JsonAdapter<List<DordeMexBrokerFilterDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DordeMexBrokerFilterDto::class.java,
            ),
            emptySet(),
            "brokers",
        )

    /**
     * This is filled on first use. If two threads race, each only repeats the same lookup, and
     * volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexMembersFiltersDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexMembersFiltersDto)"

    override fun fromJson(reader: JsonReader): DordeMexMembersFiltersDto {
        var directCount: Int? = 0
        var brokers: List<DordeMexBrokerFilterDto>? = null
        // The mask starts with every bit set, and each field read clears its own bit (1 for
        // directCount, 2 for brokers), so any bit still set marks an absent key.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws instead of being stored, because the property is
                    // non-null. If the key is repeated, the later value overwrites the earlier
                    // one.
                    directCount =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("directCount", "direct_count", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    brokers =
                        listOfDordeMexBrokerFilterDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("brokers", "brokers", reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 1 and 2 cleared, meaning both keys were seen. If only direct_count
        // arrived, the mask is -2 and the reflective path below runs.
        if (mask == -4) {
            return DordeMexMembersFiltersDto(
                directCount = directCount!!,
                brokers = brokers!!,
            )
        }

        @Suppress("UNCHECKED_CAST")
        val ctor =
            constructorRef
                ?: DordeMexMembersFiltersDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
        // The mask tells the defaults constructor which parameters to replace. With -2, brokers
        // becomes an empty list, and the trailing null fills the marker slot.
        return ctor.newInstance(directCount, brokers, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexMembersFiltersDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("direct_count")
        intAdapter.toJson(writer, value_.directCount)
        writer.name("brokers")
        listOfDordeMexBrokerFilterDtoAdapter.toJson(writer, value_.brokers)
        writer.endObject()
    }
}
