/*
 * Converts between a JSON object and DordeMexEntryDto, handing each of the six keys to its own
 * Moshi adapter, all obtained once in the constructor. fromJson walks the object and keeps each
 * value in a local. It also records in a bit mask which keys it saw. When every key appeared, the
 * plain constructor builds the result. Otherwise a reflected defaults constructor, looked up once
 * and then cached, receives the mask so that unseen fields get their declared defaults. toJson
 * writes all six keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes DordeMexEntryDto as a JSON object with six keys, all of which may be null or
 * absent.
 */
public class DordeMexEntryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexEntryDto>() {
    /**
     * The position of each name here is the index selectName returns, so this list and the when
     * branches in fromJson must change together; for example, index 3 is "owner".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "role",
        "ended",
        "agency",
        "owner",
        "broker",
        "rank",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "role")

    private val nullableDordeMexEndedDtoAdapter: JsonAdapter<DordeMexEndedDto?> =
        moshi.adapter<DordeMexEndedDto?>(DordeMexEndedDto::class.java, emptySet(), "ended")

    private val nullableDordeMexEntryAgencyDtoAdapter: JsonAdapter<DordeMexEntryAgencyDto?> =
        moshi.adapter<DordeMexEntryAgencyDto?>(DordeMexEntryAgencyDto::class.java, emptySet(), "agency")

    private val nullableDordeMexEntryOwnerDtoAdapter: JsonAdapter<DordeMexEntryOwnerDto?> =
        moshi.adapter<DordeMexEntryOwnerDto?>(DordeMexEntryOwnerDto::class.java, emptySet(), "owner")

    private val nullableDordeMexEntryBrokerDtoAdapter: JsonAdapter<DordeMexEntryBrokerDto?> =
        moshi.adapter<DordeMexEntryBrokerDto?>(DordeMexEntryBrokerDto::class.java, emptySet(), "broker")

    private val nullableDordeMexEntryRankDtoAdapter: JsonAdapter<DordeMexEntryRankDto?> =
        moshi.adapter<DordeMexEntryRankDto?>(DordeMexEntryRankDto::class.java, emptySet(), "rank")

    @Volatile
    private var constructorRef: Constructor<DordeMexEntryDto>? = null

    /**
     * 38 is the exact length of "GeneratedJsonAdapter(DordeMexEntryDto)": 21 + 16 + 1 characters.
     */
    public override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("DordeMexEntryDto").append(')')
        }

    public override fun fromJson(reader: JsonReader): DordeMexEntryDto {
        var role: String? = null
        var ended: DordeMexEndedDto? = null
        var agency: DordeMexEntryAgencyDto? = null
        var owner: DordeMexEntryOwnerDto? = null
        var broker: DordeMexEntryBrokerDto? = null
        var rank: DordeMexEntryRankDto? = null
        // Each bit cleared marks a field that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped along with its whole value, nested objects
                    // included, so extra fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with JSON null still clears its bit, so the field ends up null
                    // rather than its default; a repeated key overwrites the earlier value.
                    role = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    ended = nullableDordeMexEndedDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    agency = nullableDordeMexEntryAgencyDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    owner = nullableDordeMexEntryOwnerDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    broker = nullableDordeMexEntryBrokerDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    rank = nullableDordeMexEntryRankDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, one bit per key. Example: if only role and rank
        // are missing, bits 1 to 4 are cleared, giving -1 - 30 = -31, and the still-set bits 0 and
        // 5 go on to the defaults constructor.
        if (mask0 == -64) {
            // Every field was present, so the primary constructor is enough.
            return DordeMexEntryDto(
                role = role,
                ended = ended,
                agency = agency,
                owner = owner,
                broker = broker,
                `rank` = rank,
            )
        }
        // Missing fields take their defaults through the synthetic defaults constructor.
        val localConstructor: Constructor<DordeMexEntryDto> = this.constructorRef
            ?: DordeMexEntryDto::class.java.getDeclaredConstructor(
                String::class.java,
                DordeMexEndedDto::class.java,
                DordeMexEntryAgencyDto::class.java,
                DordeMexEntryOwnerDto::class.java,
                DordeMexEntryBrokerDto::class.java,
                DordeMexEntryRankDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments follow the lookup signature: the six values, then the mask whose set bits
        // select defaults, then null for the marker slot. Values passed for set bits are ignored,
        // and an empty object arrives here with mask -1.
        return localConstructor.newInstance(role, ended, agency, owner, broker, rank, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: DordeMexEntryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written each time, in the same order as options; whether keys holding null
        // reach the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("role")
        nullableStringAdapter.toJson(writer, value_.role)
        writer.name("ended")
        nullableDordeMexEndedDtoAdapter.toJson(writer, value_.ended)
        writer.name("agency")
        nullableDordeMexEntryAgencyDtoAdapter.toJson(writer, value_.agency)
        writer.name("owner")
        nullableDordeMexEntryOwnerDtoAdapter.toJson(writer, value_.owner)
        writer.name("broker")
        nullableDordeMexEntryBrokerDtoAdapter.toJson(writer, value_.broker)
        writer.name("rank")
        nullableDordeMexEntryRankDtoAdapter.toJson(writer, value_.`rank`)
        writer.endObject()
    }
}
