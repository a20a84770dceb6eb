/*
 * Moshi adapter that parses and writes VipPackagesResponseDto. fromJson reads vip_level_id with an
 * Int adapter and packages with a List adapter, which gets its element adapter from the same Moshi
 * instance. Unknown names are skipped. Both fields are required, so a null value or an absent key
 * throws. toJson writes the two fields in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VipPackagesResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipPackagesResponseDto>() {
    /**
     * selectName returns 0 for vip_level_id and 1 for packages, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vip_level_id", "packages")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "vip_level_id")

    /**
     * Built from a parameterized List type so the element type survives erasure. Each element
     * follows VipPackageItemDto rules, so one bad item fails the whole response.
     */
    private val listOfVipPackageItemDtoAdapter: JsonAdapter<List<VipPackageItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, VipPackageItemDto::class.java),
        emptySet(), "packages")

    override fun toString(): String = "GeneratedJsonAdapter(VipPackagesResponseDto)"

    override fun fromJson(reader: JsonReader): VipPackagesResponseDto {
        var vip_level_id: Int? = null
        var packages: List<VipPackageItemDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vip_level_id = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("vip_level_id", "vip_level_id", reader)
                1 -> packages = listOfVipPackageItemDtoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("packages", "packages", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty packages array is accepted and yields an empty list; only an absent key or a
        // null throws.
        return VipPackagesResponseDto(
            vip_level_id = vip_level_id ?: throw Util.missingProperty("vip_level_id", "vip_level_id", reader),
            packages = packages ?: throw Util.missingProperty("packages", "packages", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: VipPackagesResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vip_level_id")
        intAdapter.toJson(writer, value.vip_level_id)
        writer.name("packages")
        listOfVipPackageItemDtoAdapter.toJson(writer, value.packages)
        writer.endObject()
    }
}
