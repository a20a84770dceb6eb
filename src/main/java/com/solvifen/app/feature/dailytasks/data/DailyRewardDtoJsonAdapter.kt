/*
 * Converts JSON objects to and from DailyRewardDto for Moshi, mapping twelve snake_case keys to
 * constructor arguments. fromJson reads keys in any order and records in a bit mask which keys
 * that have defaults were present. It then builds the object with the plain constructor if all of
 * them were seen, or otherwise with Kotlin's default-argument constructor, which is looked up once
 * by reflection and cached. toJson writes every field back under the same keys, through the same
 * per-type adapters that are resolved from the Moshi instance at construction.
 */
package com.solvifen.app.feature.dailytasks.data

import com.solvifen.app.core.network.model.NameStyleDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** [DailyRewardDto] 的 Moshi 适配器。 */
class DailyRewardDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyRewardDto>() {

    /**
     * Holds the reflective default-argument constructor after its first lookup in fromJson. It is
     * volatile so other threads see the stored reference, and a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DailyRewardDto>? = null

    /**
     * Each key's index here is what selectName returns and what the when branches in fromJson
     * match on, so reordering these strings means renumbering the branches.
     */
    private val options = JsonReader.Options.of("type", "amount", "item_id", "duration_days", "name", "image_url", "svga_url", "style", "includes", "activated_now", "worn", "ends_at")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Shared by amount, item_id and duration_days; a JSON null for any of them throws
     * unexpectedNull instead of leaving zero.
     */
    private val amountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "amount")

    /**
     * Typed as nullable and shared by name, image_url and svga_url, so a JSON null is stored as
     * null instead of throwing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val styleAdapter: JsonAdapter<NameStyleDto?> = moshi.adapter(NameStyleDto::class.java, emptySet(), "style")

    /**
     * Each element is read with the adapter this Moshi instance provides for DailyRewardDto, so
     * nested rewards follow the same parsing rules as the outer one.
     */
    private val includesAdapter = moshi.adapter<List<DailyRewardDto>>(Types.newParameterizedType(List::class.java, DailyRewardDto::class.java), emptySet(), "includes")

    /**
     * Also reused for worn.
     */
    private val activatedNowAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "activated_now")

    private val endsAtAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "ends_at")

    override fun fromJson(reader: JsonReader): DailyRewardDto {
        var type: String? = null
        // These zero and false starting values are only placeholders; the mask bit decides whether
        // a value is used or replaced by the constructor's default.
        var amount = 0
        var itemId = 0
        var durationDays = 0
        var name: String? = null
        var imageUrl: String? = null
        var svgaUrl: String? = null
        var style: NameStyleDto? = null
        var includes: List<DailyRewardDto>? = null
        var activatedNow = false
        var worn = false
        var endsAt = 0L
        // 读到的可缺省字段清除对应位；仍置位的字段由构造器填默认值
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // type has no mask bit: a JSON null throws here, and an absent key throws
                // missingProperty when the object is built.
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> {
                    amount = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    itemId = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item_id", "item_id", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    durationDays = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_days", "duration_days", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    svgaUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    style = styleAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    // An includes that is present but null throws; an absent includes keeps its
                    // bit set, so the constructor supplies the default.
                    includes = includesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("includes", "includes", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    activatedNow = activatedNowAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activated_now", "activated_now", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    worn = activatedNowAdapter.fromJson(reader) ?: throw Util.unexpectedNull("worn", "worn", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    endsAt = endsAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ends_at", "ends_at", reader)
                    mask = mask and 0x800.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their value, so extra fields in the
                    // body do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4095 is -1 with bits 0x2 through 0x800 cleared, which means all eleven keys with
        // defaults were read; bit 0 is never cleared. For example, a body with only type and
        // amount leaves mask at -3, so it takes the reflective path below. On this path includes
        // has been read as non-null, which is why the cast holds.
        if (mask == -4095) {
            return DailyRewardDto(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                amount = amount,
                item_id = itemId,
                duration_days = durationDays,
                name = name,
                image_url = imageUrl,
                svga_url = svgaUrl,
                style = style,
                includes = includes as List<DailyRewardDto>,
                activated_now = activatedNow,
                worn = worn,
                ends_at = endsAt,
            )
        }
        // The parameter list is the twelve field types in declaration order, followed by the Int
        // mask and the DefaultConstructorMarker that Kotlin appends to a constructor with default
        // arguments. It must match DailyRewardDto's constructor exactly, or getDeclaredConstructor
        // throws.
        val localConstructor: Constructor<DailyRewardDto> = this.constructorRef
            ?: DailyRewardDto::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                NameStyleDto::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults; the trailing
        // null fills the marker slot.
        return localConstructor.newInstance(
            type ?: throw Util.missingProperty("type", "type", reader),
            amount,
            itemId,
            durationDays,
            name,
            imageUrl,
            svgaUrl,
            style,
            includes,
            activatedNow,
            worn,
            endsAt,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DailyRewardDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in declaration order, nullable ones included, under the same keys
        // that fromJson accepts.
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("amount")
        amountAdapter.toJson(writer, value_.amount)
        writer.name("item_id")
        amountAdapter.toJson(writer, value_.item_id)
        writer.name("duration_days")
        amountAdapter.toJson(writer, value_.duration_days)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.image_url)
        writer.name("svga_url")
        stringAdapter.toJson(writer, value_.svga_url)
        writer.name("style")
        styleAdapter.toJson(writer, value_.style)
        writer.name("includes")
        includesAdapter.toJson(writer, value_.includes)
        writer.name("activated_now")
        activatedNowAdapter.toJson(writer, value_.activated_now)
        writer.name("worn")
        activatedNowAdapter.toJson(writer, value_.worn)
        writer.name("ends_at")
        endsAtAdapter.toJson(writer, value_.ends_at)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DailyRewardDto)"
}
