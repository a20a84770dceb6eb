/*
 * Turns a JSON object with is_owner, agency and wallets into a
 * RechargeAgencyOwnerStatusResponseDto, and writes one back in that key order, using Moshi
 * adapters fetched once from the Moshi passed in. fromJson matches names through the options
 * table, skips unknown keys and records in mask0 which of agency and wallets appeared. When both
 * appeared it calls the constructor directly; otherwise it calls the synthetic defaults
 * constructor by reflection and caches it in constructorRef. A missing is_owner fails in either
 * branch, and a JSON null is rejected for is_owner and wallets but accepted for agency.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyOwnerStatusResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyOwnerStatusResponseDto>() {
    /**
     * The order of names here sets the index that selectName returns, so the cases 0, 1 and 2 in
     * fromJson must stay aligned with is_owner, agency and wallets.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_owner", "agency", "wallets")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "is_owner")

    private val nullableRechargeAgencyPublicDtoAdapter: JsonAdapter<RechargeAgencyPublicDto?> =
        moshi.adapter(RechargeAgencyPublicDto::class.java, emptySet(), "agency")

    private val listOfRechargeAgencyWalletDtoAdapter: JsonAdapter<List<RechargeAgencyWalletDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RechargeAgencyWalletDto::class.java), emptySet(), "wallets")

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyOwnerStatusResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RechargeAgencyOwnerStatusResponseDto)"

    override fun fromJson(reader: JsonReader): RechargeAgencyOwnerStatusResponseDto {
        reader.beginObject()
        var is_owner: Boolean? = null
        var agency: RechargeAgencyPublicDto? = null
        var wallets: List<RechargeAgencyWalletDto>? = null
        // All bits start set; bits 1 and 2 match the agency and wallets parameter positions and
        // are cleared when that key is read, so a bit still set tells the defaults constructor to
        // use that parameter's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> is_owner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_owner", "is_owner", reader)
                1 -> {
                    agency = nullableRechargeAgencyPublicDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    wallets = listOfRechargeAgencyWalletDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wallets", "wallets", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared; a body with only is_owner and agency leaves
        // 0xFFFFFFFD and so takes the reflective path.
        if (mask0 == 0xFFFFFFF9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RechargeAgencyOwnerStatusResponseDto(
                is_owner = is_owner ?: throw Util.missingProperty("is_owner", "is_owner", reader),
                agency = agency,
                wallets = wallets as List<RechargeAgencyWalletDto>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                RechargeAgencyOwnerStatusResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, RechargeAgencyPublicDto::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            val `value` = localConstructor.newInstance(
                is_owner ?: throw Util.missingProperty("is_owner", "is_owner", reader),
                agency,
                wallets,
                mask0,
                null
            )
            return `value`
        }
    }

    override fun toJson(writer: JsonWriter, value_: RechargeAgencyOwnerStatusResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_owner")
        booleanAdapter.toJson(writer, value_.is_owner)
        writer.name("agency")
        nullableRechargeAgencyPublicDtoAdapter.toJson(writer, value_.agency)
        writer.name("wallets")
        listOfRechargeAgencyWalletDtoAdapter.toJson(writer, value_.wallets)
        writer.endObject()
    }
}
