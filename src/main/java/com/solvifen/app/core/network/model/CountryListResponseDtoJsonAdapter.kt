/*
 * Reads and writes the four-key country list payload. fromJson matches each key against a fixed
 * name table and decodes its value through a delegate adapter taken from the Moshi instance. It
 * records in a bit mask which keys appeared. It then calls the primary constructor directly, or
 * the reflective defaults constructor when any key is missing. toJson writes all four keys back in
 * the same order through the same delegates.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi codegen-style adapter for [CountryListResponseDto].
 *
 * Missing keys keep the `CountryListResponseDto` defaults (empty
 * `countries`, `null` optionals); `null` for any non-nullable field fails fast
 * with a field-named error; unknown keys are ignored.
 */
@Suppress("DEPRECATION")
class CountryListResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CountryListResponseDto>() {

    /**
     * The order here sets the indices that selectName returns below, from 0 for
     * suggested_country_id to 3 for regions, so reordering these names without changing the when
     * branches would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "suggested_country_id", "countries",
        "suggested_region_group_id", "regions"
    )
    /**
     * Shared by both optional integer ids.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "suggested_country_id")
    private val listOfCountryInfoDtoAdapter: JsonAdapter<List<CountryInfoDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CountryInfoDto::class.java),
            emptySet(), "countries"
        )
    private val nullableListOfNullableRegionDtoAdapter: JsonAdapter<List<RegionDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RegionDto::class.java),
            emptySet(), "regions"
        )

    @Volatile private var constructorRef: Constructor<CountryListResponseDto>? = null

    override fun fromJson(reader: JsonReader): CountryListResponseDto {
        reader.beginObject()
        var suggestedCountryId: Int? = null
        var countries: List<CountryInfoDto>? = null
        // mask bit set = Kotlin default applies (null optional / empty list).
        var mask = -1
        var suggestedRegionGroupId: Int? = null
        var regions: List<RegionDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unrecognised key, both the name and its value must be consumed so the
                    // reader is positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { suggestedCountryId = nullableIntAdapter.fromJson(reader); mask = mask and 0x1.inv() }
                1 -> {
                    // An explicit JSON null here throws, whereas an absent key leaves countries
                    // null with bit 0x2 still set so the constructor substitutes the empty list.
                    countries = listOfCountryInfoDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("countries", "countries", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> { suggestedRegionGroupId = nullableIntAdapter.fromJson(reader); mask = mask and 0x4.inv() }
                3 -> { regions = nullableListOfNullableRegionDtoAdapter.fromJson(reader); mask = mask and 0x8.inv() }
            }
        }
        reader.endObject()
        // -1 with its low four bits cleared is -16, meaning all four keys were seen; a payload
        // with only countries leaves mask at -1 and 0x2.inv(), which is -3, and so takes the
        // reflective path below.
        if (mask == -16) {
            // Every field present — Kotlin defaults not needed.
            return CountryListResponseDto(
                suggested_country_id = suggestedCountryId,
                countries = countries!!,
                suggested_region_group_id = suggestedRegionGroupId,
                regions = regions
            )
        }
        var constructor = constructorRef
        if (constructor == null) {
            // This parameter list matches the synthetic constructor Kotlin emits for classes with
            // default values: the four fields, an int mask, then a marker type.
            constructor = CountryListResponseDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, List::class.java,
                Int::class.javaObjectType, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = constructor
        }
        // The synthetic constructor fills each field whose mask bit is still set with its declared
        // default; the trailing null fills the marker slot.
        return constructor.newInstance(
            suggestedCountryId, countries, suggestedRegionGroupId, regions,
            mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: CountryListResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key is written even when its value is null, and the null is handed to the delegate
        // adapter.
        writer.name("suggested_country_id")
        nullableIntAdapter.toJson(writer, value.suggested_country_id)
        writer.name("countries")
        listOfCountryInfoDtoAdapter.toJson(writer, value.countries)
        writer.name("suggested_region_group_id")
        nullableIntAdapter.toJson(writer, value.suggested_region_group_id)
        writer.name("regions")
        nullableListOfNullableRegionDtoAdapter.toJson(writer, value.regions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CountryListResponseDto)"
}
