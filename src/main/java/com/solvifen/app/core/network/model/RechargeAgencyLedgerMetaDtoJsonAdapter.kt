/*
 * Reads and writes RechargeAgencyLedgerMetaDto as a JSON object, handing each value to one of
 * three shared nullable adapters for Int, Long and String. fromJson matches keys to the options
 * table by index, skips unknown keys and records in a bit mask which of the thirteen properties
 * were seen. When all thirteen were seen it calls the primary constructor. Otherwise it calls the
 * Kotlin default-arguments constructor, looked up by reflection and cached in constructorRef, so
 * absent properties take their declared defaults. toJson writes every property in declaration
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
 * JSON adapter for [RechargeAgencyLedgerMetaDto].
 */
class RechargeAgencyLedgerMetaDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyLedgerMetaDto>() {

    /**
     * The position of each key here is the index selectName returns, and each index must match its
     * when branch and mask bit below; reordering one without the others stores values in the wrong
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "source_user_id",
        "target_user_id",
        "source_agency_id",
        "target_agency_id",
        "source_agency_code",
        "target_agency_code",
        "target_kind",
        "reference",
        "sale_id",
        "user_id",
        "amount_cents",
        "action",
        "reason_text",
    )

    /**
     * One adapter serves all three Int? properties (source_user_id, target_user_id, user_id); the
     * name passed is just the first of them.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "source_user_id",
    )

    /**
     * Shared by the four Long? properties: source_agency_id, target_agency_id, sale_id and
     * amount_cents.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "source_agency_id",
    )

    /**
     * Shared by the six String? properties, from source_agency_code through reason_text.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "source_agency_code",
    )

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyLedgerMetaDto>? = null

    override fun fromJson(reader: JsonReader): RechargeAgencyLedgerMetaDto {
        // Starts with every bit set; bit i is cleared when the key at options index i is read, so
        // a bit still set later tells the defaults constructor to use that property's default.
        var mask = -1

        var sourceUserId: Int? = null
        var targetUserId: Int? = null
        var sourceAgencyId: Long? = null
        var targetAgencyId: Long? = null
        var sourceAgencyCode: String? = null
        var targetAgencyCode: String? = null
        var targetKind: String? = null
        var reference: String? = null
        var saleId: Long? = null
        var userId: Int? = null
        var amountCents: Long? = null
        var action: String? = null
        var reasonText: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gave -1 for a key not in options, so its name and whole value are
                    // consumed and dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sourceUserId = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, because the key itself
                    // was present.
                    mask = mask and 1.inv()
                }
                1 -> {
                    targetUserId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    sourceAgencyId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    targetAgencyId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    sourceAgencyCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    targetAgencyCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    targetKind = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    reference = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    saleId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    userId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    amountCents = nullableLongAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    reasonText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()

        // -8192 is -1 with the low 13 bits cleared (8192 = 2^13), meaning every key appeared; a
        // missing amount_cents, for example, leaves bit 1024 set, gives -7168 and falls through to
        // the defaults constructor.
        if (mask == -8192) {
            return RechargeAgencyLedgerMetaDto(
                sourceUserId,
                targetUserId,
                sourceAgencyId,
                targetAgencyId,
                sourceAgencyCode,
                targetAgencyCode,
                targetKind,
                reference,
                saleId,
                userId,
                amountCents,
                action,
                reasonText,
            )
        }

        // The parameter list matches the synthetic constructor Kotlin emits for default arguments:
        // the 13 property types in order, an Int mask, then a DefaultConstructorMarker.
        val ctor = constructorRef
            ?: RechargeAgencyLedgerMetaDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

        // mask tells the constructor which arguments to replace with their defaults; the trailing
        // null fills the marker parameter.
        return ctor.newInstance(
            sourceUserId,
            targetUserId,
            sourceAgencyId,
            targetAgencyId,
            sourceAgencyCode,
            targetAgencyCode,
            targetKind,
            reference,
            saleId,
            userId,
            amountCents,
            action,
            reasonText,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: RechargeAgencyLedgerMetaDto?) {
        // A null value is rejected here; writing null needs the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Null properties are still passed to the delegate adapters; whether they appear in the
        // output depends on the writer's null-serialization setting.
        writer.name("source_user_id")
        nullableIntAdapter.toJson(writer, value.source_user_id)

        writer.name("target_user_id")
        nullableIntAdapter.toJson(writer, value.target_user_id)

        writer.name("source_agency_id")
        nullableLongAdapter.toJson(writer, value.source_agency_id)

        writer.name("target_agency_id")
        nullableLongAdapter.toJson(writer, value.target_agency_id)

        writer.name("source_agency_code")
        nullableStringAdapter.toJson(writer, value.source_agency_code)

        writer.name("target_agency_code")
        nullableStringAdapter.toJson(writer, value.target_agency_code)

        writer.name("target_kind")
        nullableStringAdapter.toJson(writer, value.target_kind)

        writer.name("reference")
        nullableStringAdapter.toJson(writer, value.reference)

        writer.name("sale_id")
        nullableLongAdapter.toJson(writer, value.sale_id)

        writer.name("user_id")
        nullableIntAdapter.toJson(writer, value.user_id)

        writer.name("amount_cents")
        nullableLongAdapter.toJson(writer, value.amount_cents)

        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)

        writer.name("reason_text")
        nullableStringAdapter.toJson(writer, value.reason_text)

        writer.endObject()
    }

    /**
     * Capacity 49 is the exact length of the result: 21 characters of prefix, 27 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("RechargeAgencyLedgerMetaDto").append(')')
    }
}
