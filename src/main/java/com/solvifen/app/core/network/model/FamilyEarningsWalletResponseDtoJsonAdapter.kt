/*
 * Converts the family earnings wallet JSON object to and from FamilyEarningsWalletResponseDto with
 * Moshi. fromJson matches each name against a fixed options table, decodes the value with one of
 * four shared type adapters, and clears that field's bit in a mask. When the object ends, the mask
 * decides whether the constructor is called directly or the Kotlin defaults constructor is called
 * through reflection; that reflective lookup is cached in constructorRef. toJson writes all ten
 * fields in options order and rejects a null DTO.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyEarningsWalletResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FamilyEarningsWalletResponseDto>() {
    /**
     * The position of each name here is the index selectName returns, so it fixes both the when
     * branch and the mask bit for that field; inserting or reordering a name shifts every later
     * branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "family_id",
            "family_level", "percent", "min_claim_diamonds", "is_leader", "leader_uid", "pending_diamonds",
            "total_diamonds")

    /**
     * One adapter per value type is shared by every field of that type, so intAdapter decodes six
     * fields and booleanAdapter two; the last argument names only one of the fields it serves.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "error_key")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
            "family_id")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
            emptySet(), "percent")

    @Volatile
    private var constructorRef: Constructor<FamilyEarningsWalletResponseDto>? = null

    override fun fromJson(reader: JsonReader): FamilyEarningsWalletResponseDto {
        // These start at the type's zero, not at the DTO's declared defaults; on the reflective
        // path a field whose bit is still set gets its declared default, so these values only fill
        // the argument slot.
        var ok: Boolean? = false
        var error_key: String? = null
        var family_id: Int? = 0
        var family_level: Int? = 0
        var percent: Float? = 0f
        var min_claim_diamonds: Int? = 0
        var is_leader: Boolean? = false
        var leader_uid: Int? = 0
        var pending_diamonds: Int? = 0
        var totalDiamonds: Int? = 0
        // Bit mask of the defaulted parameters, starting with all bits set. A set bit tells the
        // synthetic constructor to use the declared default for that parameter. Bit 0 is ok, bit 1
        // is error_key and bits 2 to 9 are the wallet fields.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null field fails here. A missing field keeps
                    // its default.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // No null check here: an explicit JSON null is accepted, and because the bit
                    // is cleared it replaces the declared default instead of falling back to it.
                    error_key = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    family_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
                            "family_id", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    family_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_level",
                            "family_level", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    percent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent",
                            "percent", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                    continue
                }
                5 -> {
                    min_claim_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min_claim_diamonds",
                            "min_claim_diamonds", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    is_leader = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_leader",
                            "is_leader", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    leader_uid = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leader_uid",
                            "leader_uid", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    pending_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending_diamonds",
                            "pending_diamonds", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    totalDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_diamonds",
                            "total_diamonds", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // Every field was read only when bits 0 to 9 are cleared, leaving 0xfffffc00. Only then
        // can the primary constructor be called directly, because no default has to be filled in.
        if (mask0 == (0xfffffc00).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FamilyEarningsWalletResponseDto(ok!!, error_key, family_id!!, family_level!!, percent!!,
                    min_claim_diamonds!!, is_leader!!, leader_uid!!, pending_diamonds!!, totalDiamonds!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FamilyEarningsWalletResponseDto> =
                this.constructorRef ?:
			        FamilyEarningsWalletResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The parameter list looked up above is the ten field types, then an Int for the
                // mask, then the marker type; it must match the DTO's generated constructor, or
                // getDeclaredConstructor throws NoSuchMethodException.
                this.constructorRef = it
            }
            // None of the boxed locals can be null here, because each starts non-null and every
            // non-null branch throws instead of storing null, so unboxing into the primitive
            // parameters succeeds without the !! checks of the direct branch.
            return localConstructor.newInstance(
                ok,
                error_key,
                family_id,
                family_level,
                percent,
                min_claim_diamonds,
                is_leader,
                leader_uid,
                pending_diamonds,
                totalDiamonds,
                mask0,
                /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FamilyEarningsWalletResponseDto?) {
        // A null DTO is rejected instead of being written as JSON null; callers that need nulls
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the options table, and every field is written on
        // each call, including fields that still hold their defaults.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("family_id")
        intAdapter.toJson(writer, value_.family_id)
        writer.name("family_level")
        intAdapter.toJson(writer, value_.family_level)
        writer.name("percent")
        floatAdapter.toJson(writer, value_.percent)
        writer.name("min_claim_diamonds")
        intAdapter.toJson(writer, value_.min_claim_diamonds)
        writer.name("is_leader")
        booleanAdapter.toJson(writer, value_.is_leader)
        writer.name("leader_uid")
        intAdapter.toJson(writer, value_.leader_uid)
        writer.name("pending_diamonds")
        intAdapter.toJson(writer, value_.pending_diamonds)
        writer.name("total_diamonds")
        intAdapter.toJson(writer, value_.total_diamonds)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) { append("GeneratedJsonAdapter(FamilyEarningsWalletResponseDto)") }
}
