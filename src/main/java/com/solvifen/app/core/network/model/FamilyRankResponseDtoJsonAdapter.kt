/*
 * Converts FamilyRankResponseDto to and from JSON with Moshi. Each key is matched by its position
 * in a fixed name table, and its value is read by a per-type adapter. fromJson collects the fields
 * into locals. It builds the object directly when rank_frames was seen and through a cached
 * defaults constructor otherwise. toJson writes all four keys in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyRankResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FamilyRankResponseDto>() {

    /**
     * Filled on the first call that takes the defaults path. It is volatile so other threads see
     * the stored constructor, and concurrent first calls may each look it up before one stores it.
     */
    @Volatile
    private var constructorRef: Constructor<FamilyRankResponseDto>? = null

    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("period", "top", "list", "rank_frames")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "period")
    private val listOfFamilyRankItemDtoAdapter: JsonAdapter<List<FamilyRankItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FamilyRankItemDto::class.java),
            emptySet(),
            "top",
        )
    /**
     * fromJson does not null-check this adapter's result, so an explicit JSON null leaves frames
     * null, the same value as its default.
     */
    private val nullableRankFramesDtoAdapter: JsonAdapter<RankFramesDto?> =
        moshi.adapter(RankFramesDto::class.java, emptySet(), "rank_frames")

    override fun toString(): String =
        buildString(43) { append("GeneratedJsonAdapter(FamilyRankResponseDto)") }

    /**
     * Required keys throw when their value is null or when they are still absent after the loop.
     * Unknown keys are skipped along with their values, and a repeated key overwrites the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): FamilyRankResponseDto? {
        var period: String? = null
        var top: List<FamilyRankItemDto>? = null
        var items: List<FamilyRankItemDto>? = null
        var frames: RankFramesDto? = null
        // Bit 3 cleared when rank_frames was present, so its default must not be applied
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> period = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("period", "period", reader)
                1 -> top = listOfFamilyRankItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("top", "top", reader)
                2 -> items = listOfFamilyRankItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("list", "list", reader)
                3 -> {
                    frames = nullableRankFramesDtoAdapter.fromJson(reader)
                    // Only this branch changes mask0, so after the loop it is either -1 or
                    // 0xfffffff7. For example, {"period":"w","top":[],"list":[]} leaves -1 and
                    // takes the defaults path.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When rank_frames was seen, no default is needed and the plain constructor is used;
        // missing required fields still throw below.
        if (mask0 == 0xfffffff7.toInt()) {
            return FamilyRankResponseDto(
                period = period ?: throw Util.missingProperty("period", "period", reader),
                top = top ?: throw Util.missingProperty("top", "top", reader),
                list = items ?: throw Util.missingProperty("list", "list", reader),
                rank_frames = frames,
            )
        } else {
            // Use the synthetic defaults constructor so missing optional fields get their defaults
            val localConstructor: Constructor<FamilyRankResponseDto> = this.constructorRef
                ?: FamilyRankResponseDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    RankFramesDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // mask0 tells the constructor which defaults to apply, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                period ?: throw Util.missingProperty("period", "period", reader),
                top ?: throw Util.missingProperty("top", "top", reader),
                items ?: throw Util.missingProperty("list", "list", reader),
                frames,
                mask0,
                null,
            )
        }
    }

    /**
     * rank_frames is always named and handed to the nullable adapter, even when it is null.
     */
    override fun toJson(writer: JsonWriter, value: FamilyRankResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period"); stringAdapter.toJson(writer, value.period)
        writer.name("top"); listOfFamilyRankItemDtoAdapter.toJson(writer, value.top)
        writer.name("list"); listOfFamilyRankItemDtoAdapter.toJson(writer, value.list)
        writer.name("rank_frames"); nullableRankFramesDtoAdapter.toJson(writer, value.rank_frames)
        writer.endObject()
    }
}
