/*
 * Converts SpecialIdLicenseDto to and from a JSON object with eighteen snake_case keys. fromJson
 * matches each key by its position in options and reads it with one of four shared per-type
 * adapters. For each key it finds, it clears that position's bit in a presence mask. It then
 * builds the object through the primary constructor when all eighteen keys were present, or
 * otherwise through a reflected defaults constructor that takes the mask. toJson writes the same
 * keys back in the same order, and the only state kept between calls is the cached reflected
 * constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SpecialIdLicenseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpecialIdLicenseDto>() {
    /**
     * Lazily filled cache of the defaults constructor; it is volatile so a value stored by one
     * thread is seen by others, and a race only means the same lookup runs more than once.
     */
    @Volatile
    private var constructorRef: Constructor<SpecialIdLicenseDto>? = null

    /**
     * selectName returns the index of a key in this list, so this order must match the when
     * branches in fromJson and the bit each branch clears: index i clears bit i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "license_id",
        "user_id",
        "type_id",
        "type_code",
        "type_title",
        "prefix_mode",
        "charset_policy",
        "duration_days",
        "granted_at",
        "starts_at",
        "expires_at",
        "status",
        "note",
        "active_assignment_code",
        "is_claimable",
        "grant_mode",
        "claim_window_days",
        "claim_deadline_at",
    )

    /**
     * Shared by all nine Int properties; each call site turns a JSON null into an error through
     * Util.unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "license_id")

    /**
     * Shared by the seven non-null String properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type_code")

    /**
     * Used only for active_assignment_code, the one property whose JSON null is kept as null
     * instead of raising an error.
     */
    private val stringNullableAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "active_assignment_code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "is_claimable")

    override fun fromJson(reader: JsonReader): SpecialIdLicenseDto {
        // Locals start at placeholder values; a placeholder reaches the object only when its bit
        // is still set, and then the defaults constructor replaces it with the declared default.
        var licenseId: Int = 0
        var userId: Int = 0
        var typeId: Int = 0
        var typeCode: String? = null
        var typeTitle: String? = null
        var prefixMode: String? = null
        var charsetPolicy: String? = null
        var durationDays: Int = 0
        var grantedAt: Int = 0
        var startsAt: Int = 0
        var expiresAt: Int = 0
        var status: String? = null
        var note: String? = null
        var activeAssignmentCode: String? = null
        var isClaimable: Boolean = false
        var grantMode: String? = null
        var claimWindowDays: Int = 0
        var claimDeadlineAt: Int = 0
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are accepted: the later value overwrites the earlier one, and
            // clearing an already cleared bit changes nothing.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null throws a JsonDataException naming the key, while an absent
                    // key is not an error and is settled later by the mask.
                    licenseId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license_id", "license_id", reader)
                    // 0xfffffffe has only bit 0 clear; each later branch uses a mask with only its
                    // own index's bit clear, such as 0xfffffdff for index 9.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type_id", "type_id", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    typeCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type_code", "type_code", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    typeTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type_title", "type_title", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    prefixMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("prefix_mode", "prefix_mode", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    charsetPolicy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charset_policy", "charset_policy", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    durationDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_days", "duration_days", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    grantedAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("granted_at", "granted_at", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    startsAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("starts_at", "starts_at", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    expiresAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at", "expires_at", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    // No null check here: a JSON null is stored as null and still marks the key as
                    // present.
                    activeAssignmentCode = stringNullableAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    isClaimable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_claimable", "is_claimable", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    grantMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grant_mode", "grant_mode", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    claimWindowDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claim_window_days", "claim_window_days", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    claimDeadlineAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claim_deadline_at", "claim_deadline_at", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed by both name and value so reading resumes at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All properties present: call the primary constructor directly
        if (mask0 == 0xfffc0000.toInt()) {
            // Each String local was assigned a non-null value when its bit was cleared, so these
            // casts cannot fail on this path.
            return SpecialIdLicenseDto(
                licenseId,
                userId,
                typeId,
                typeCode as String,
                typeTitle as String,
                prefixMode as String,
                charsetPolicy as String,
                durationDays,
                grantedAt,
                startsAt,
                expiresAt,
                status as String,
                note as String,
                activeAssignmentCode,
                isClaimable,
                grantMode as String,
                claimWindowDays,
                claimDeadlineAt,
            )
        }

        // Some properties missing: use the synthetic defaults constructor with the presence mask
        val localConstructor: Constructor<SpecialIdLicenseDto> = this.constructorRef
            ?: SpecialIdLicenseDto::class.java.getDeclaredConstructor(
                Int::class.java,
                Int::class.java,
                Int::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The arguments are the eighteen values, then mask0, whose set bits tell Kotlin's defaults
        // constructor to use the declared default for that parameter, then null for the marker;
        // the parameter types looked up above must match these in order and count.
        return localConstructor.newInstance(
            licenseId,
            userId,
            typeId,
            typeCode,
            typeTitle,
            prefixMode,
            charsetPolicy,
            durationDays,
            grantedAt,
            startsAt,
            expiresAt,
            status,
            note,
            activeAssignmentCode,
            isClaimable,
            grantMode,
            claimWindowDays,
            claimDeadlineAt,
            mask0,
            null,
        )
    }

    /**
     * Writes every key in options order, including values that came from defaults; a null value is
     * refused, so callers that need one must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SpecialIdLicenseDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("license_id"); intAdapter.toJson(writer, value_.license_id)
        writer.name("user_id"); intAdapter.toJson(writer, value_.user_id)
        writer.name("type_id"); intAdapter.toJson(writer, value_.type_id)
        writer.name("type_code"); stringAdapter.toJson(writer, value_.type_code)
        writer.name("type_title"); stringAdapter.toJson(writer, value_.type_title)
        writer.name("prefix_mode"); stringAdapter.toJson(writer, value_.prefix_mode)
        writer.name("charset_policy"); stringAdapter.toJson(writer, value_.charset_policy)
        writer.name("duration_days"); intAdapter.toJson(writer, value_.duration_days)
        writer.name("granted_at"); intAdapter.toJson(writer, value_.granted_at)
        writer.name("starts_at"); intAdapter.toJson(writer, value_.starts_at)
        writer.name("expires_at"); intAdapter.toJson(writer, value_.expires_at)
        writer.name("status"); stringAdapter.toJson(writer, value_.status)
        writer.name("note"); stringAdapter.toJson(writer, value_.note)
        // A null code goes through the nullable adapter; by default Moshi's writer drops such a
        // name and null pair unless serializeNulls is enabled.
        writer.name("active_assignment_code"); stringNullableAdapter.toJson(writer, value_.active_assignment_code)
        writer.name("is_claimable"); booleanAdapter.toJson(writer, value_.is_claimable)
        writer.name("grant_mode"); stringAdapter.toJson(writer, value_.grant_mode)
        writer.name("claim_window_days"); intAdapter.toJson(writer, value_.claim_window_days)
        writer.name("claim_deadline_at"); intAdapter.toJson(writer, value_.claim_deadline_at)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SpecialIdLicenseDto)"
}
