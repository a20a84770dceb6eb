/*
 * Converts between JSON objects and CountryInfoDto, where id is the only required key and the
 * other nine default to null. fromJson decodes each recognised key with an int, nullable string or
 * nullable int adapter. For every optional key it sees, it clears a mask bit. After reading, the
 * mask picks the primary constructor or a cached reflective defaults constructor, and toJson
 * writes all ten keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CountryInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CountryInfoDto>() {
    /**
     * Each name's position is the index the when branches below match on; for the optional keys it
     * is also the bit that branch clears in the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name_en", "name_ar",
        "name_local", "iso2", "area_code", "continent", "is_effect", "sort", "region_group_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name_en")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "is_effect")

    @Volatile
    private var constructorRef: Constructor<CountryInfoDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CountryInfoDto)"
    override fun fromJson(reader: JsonReader): CountryInfoDto {
        reader.beginObject()
        // id has no default and no mask bit, so its absence is caught only by the null check at
        // construction.
        var id: Int? = null
        var name_en: String? = null
        var name_ar: String? = null
        var name_local: String? = null
        var iso2: String? = null
        var area_code: String? = null
        var continent: String? = null
        var is_effect: Int? = null
        var sort: Int? = null
        var region_group_id: Int? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id throws unexpectedNull, while a null for any optional key is
                // stored as null and still clears that key's bit.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> {
                    name_en = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    name_ar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    name_local = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    iso2 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    area_code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    continent = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    is_effect = nullableIntAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    sort = nullableIntAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    region_group_id = nullableIntAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1023 is -1 with bits 1 to 9 cleared (2+4+8+16+32+64+128+256+512 = 1022), reached only
        // when all nine optional keys were present, even if their values were null.
        if (mask == -1023) {
            return CountryInfoDto(id ?: throw Util.missingProperty("id", "id", reader), name_en,
                    name_ar, name_local, iso2, area_code, continent, is_effect, sort,
                    region_group_id)
        } else {
            // Example: {"id":5,"iso2":"EG"} leaves mask -17 and takes this path, so the eight keys
            // still flagged get the DTO's null defaults. After the first call, the constructor
            // comes from constructorRef without another reflective lookup.
            val localConstructor: Constructor<CountryInfoDto> = constructorRef ?:
                CountryInfoDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // A missing id throws missingProperty here, after the object has been fully read; the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                    name_en, name_ar, name_local, iso2, area_code, continent, is_effect, sort,
                    region_group_id, mask, null)
        }
    }

    /**
     * A null DTO is rejected; each null optional field is written as a JSON null or left out,
     * depending on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CountryInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("name_en")
        this.nullableStringAdapter.toJson(writer, value_.name_en)
        writer.name("name_ar")
        this.nullableStringAdapter.toJson(writer, value_.name_ar)
        writer.name("name_local")
        this.nullableStringAdapter.toJson(writer, value_.name_local)
        writer.name("iso2")
        this.nullableStringAdapter.toJson(writer, value_.iso2)
        writer.name("area_code")
        this.nullableStringAdapter.toJson(writer, value_.area_code)
        writer.name("continent")
        this.nullableStringAdapter.toJson(writer, value_.continent)
        writer.name("is_effect")
        this.nullableIntAdapter.toJson(writer, value_.is_effect)
        writer.name("sort")
        this.nullableIntAdapter.toJson(writer, value_.sort)
        writer.name("region_group_id")
        this.nullableIntAdapter.toJson(writer, value_.region_group_id)
        writer.endObject()
    }
}
