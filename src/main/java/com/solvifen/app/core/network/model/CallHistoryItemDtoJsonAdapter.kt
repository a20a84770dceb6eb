/*
 * Converts between JSON objects and CallHistoryItemDto with Moshi, mapping each of the thirteen
 * snake_case keys to the matching constructor parameter. Reading walks the object once and stores
 * each known key's value in a local. It also clears a bit in mask0 for every key whose parameter
 * has a default. Writing emits every key in a fixed order through the same per-type adapters built
 * in the constructor. After reading, mask0 picks the path: if every defaulted key appeared, the
 * data class constructor is called directly; otherwise the default-argument constructor is found
 * by reflection, cached in constructorRef, and passed mask0 so the absent parameters get their
 * declared defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallHistoryItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallHistoryItemDto>() {
    /**
     * Key order here fixes the index that selectName returns, so it must stay in step with the
     * when branches in fromJson and with the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "call_type", "status",
        "direction", "peer", "pricing_mode", "price_per_minute", "billed_minutes", "total_diamonds",
        "end_reason", "created_at", "accepted_at", "ended_at")

    /**
     * One adapter per value type is shared by every field of that type, so this one also reads and
     * writes price_per_minute, billed_minutes, total_diamonds and created_at.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "call_type")

    private val nullableCallUserCardDtoAdapter: JsonAdapter<CallUserCardDto?> =
        moshi.adapter(CallUserCardDto::class.java, emptySet(), "peer")

    /**
     * Used only for end_reason, where an explicit JSON null is kept as a value instead of being
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "end_reason")

    /**
     * Object-type Int adapter that lets accepted_at and ended_at hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "accepted_at")

    @Volatile
    private var constructorRef: Constructor<CallHistoryItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CallHistoryItemDto)"

    /**
     * Required keys id, status and direction have no mask bit and are only checked at
     * construction, so a missing one throws missingProperty, while an explicit null for any
     * non-nullable key throws unexpectedNull as soon as it is read.
     */
    override fun fromJson(reader: JsonReader): CallHistoryItemDto {
        var id: Int? = null
        var callType: String? = null
        var status: String? = null
        var direction: String? = null
        var peer: CallUserCardDto? = null
        var pricingMode: String? = null
        // These 0 placeholders reach the constructor only when the key is absent, and then the
        // still-set mask bit makes the constructor discard them.
        var pricePerMinute: Int? = 0
        var billedMinutes: Int? = 0
        var totalDiamonds: Int? = 0
        var endReason: String? = null
        var createdAt: Int? = 0
        var acceptedAt: Int? = null
        var endedAt: Int? = null
        // Every bit starts set, meaning "use the default"; bit n is cleared when the key at index
        // n is read, and only indices 1 and 4 to 12 touch it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed, name and value, so extra fields in the body never
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                // id has no default, so it clears no bit; a repeated key simply overwrites the
                // earlier value, here and in every other branch.
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> {
                    callType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("call_type", "call_type", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> status = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("status", "status", reader)
                3 -> direction = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("direction", "direction", reader)
                4 -> {
                    // An explicit null for peer still clears bit 4, so the null replaces the
                    // default rather than being ignored.
                    peer = nullableCallUserCardDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    pricingMode = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pricing_mode", "pricing_mode", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    pricePerMinute = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("price_per_minute", "price_per_minute", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    billedMinutes = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("billed_minutes", "billed_minutes", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    totalDiamonds = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("total_diamonds", "total_diamonds", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    endReason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    createdAt = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("created_at", "created_at", reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    acceptedAt = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    endedAt = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe00d has bits 1 and 4 to 12 cleared and all others set, so it matches only when
        // every defaulted key was read. Example: a body with just id, call_type, status and
        // direction leaves mask0 at 0xfffffffd, which differs, so the reflective path runs.
        if (mask0 == 0xffffe00d.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CallHistoryItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                call_type = callType as String,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                direction = direction ?: throw Util.missingProperty("direction", "direction",
                    reader),
                peer = peer,
                pricing_mode = pricingMode as String,
                price_per_minute = pricePerMinute as Int,
                billed_minutes = billedMinutes as Int,
                total_diamonds = totalDiamonds as Int,
                end_reason = endReason,
                created_at = createdAt as Int,
                accepted_at = acceptedAt,
                ended_at = endedAt
            )
        } else {
            // The parameter list is the thirteen properties, with accepted_at and ended_at boxed,
            // followed by the int mask and the marker; it must match the data class constructor
            // exactly or the lookup fails.
            val localConstructor: Constructor<CallHistoryItemDto> =
                this.constructorRef ?:
                        CallHistoryItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            String::class.java, String::class.java, String::class.java,
                            CallUserCardDto::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, String::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Set bits in mask0 tell the constructor to substitute the default for those
            // parameters, so the null or 0 placeholders for absent keys are discarded; the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                callType,
                status ?: throw Util.missingProperty("status", "status", reader),
                direction ?: throw Util.missingProperty("direction", "direction", reader),
                peer,
                pricingMode,
                pricePerMinute,
                billedMinutes,
                totalDiamonds,
                endReason,
                createdAt,
                acceptedAt,
                endedAt,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all thirteen keys in a fixed order whether or not values equal their defaults;
     * nullable fields go through the nullable adapters so a null value is handed to the writer
     * instead of failing.
     */
    override fun toJson(writer: JsonWriter, value: CallHistoryItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("call_type")
        stringAdapter.toJson(writer, value.call_type)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("direction")
        stringAdapter.toJson(writer, value.direction)
        writer.name("peer")
        nullableCallUserCardDtoAdapter.toJson(writer, value.peer)
        writer.name("pricing_mode")
        stringAdapter.toJson(writer, value.pricing_mode)
        writer.name("price_per_minute")
        intAdapter.toJson(writer, value.price_per_minute)
        writer.name("billed_minutes")
        intAdapter.toJson(writer, value.billed_minutes)
        writer.name("total_diamonds")
        intAdapter.toJson(writer, value.total_diamonds)
        writer.name("end_reason")
        nullableStringAdapter.toJson(writer, value.end_reason)
        writer.name("created_at")
        intAdapter.toJson(writer, value.created_at)
        writer.name("accepted_at")
        nullableIntAdapter.toJson(writer, value.accepted_at)
        writer.name("ended_at")
        nullableIntAdapter.toJson(writer, value.ended_at)
        writer.endObject()
    }
}
