/*
 * Converts CpOwnedCardStateDto to and from a JSON object keyed by its eight snake_case property
 * names. fromJson matches each key against a fixed name list and reads it through one of three
 * shared delegate adapters. It also records in a bit mask which of the three optional ids arrived.
 * When all three arrived it calls the plain constructor; otherwise it calls the Kotlin defaults
 * constructor, found once by reflection and cached. toJson writes all eight keys in a fixed order
 * and rejects a null DTO.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpOwnedCardStateDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CpOwnedCardStateDto>() {
    /**
     * The order of names here fixes the indices 0 to 7 that selectName returns and that the when
     * branches in fromJson depend on, so reordering one without the other binds values to the
     * wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_card_id", "catalog_id",
            "relationship_type", "title", "status", "current_request_id",
            "current_relationship_id", "last_target_user_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "user_card_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "relationship_type")

    /**
     * Boxed Int adapter for the three optional ids, so a JSON null is kept as null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "current_request_id")

    @Volatile
    private var constructorRef: Constructor<CpOwnedCardStateDto>? = null

    /**
     * Capacity 41 matches the output length: 21 characters of prefix, 19 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("CpOwnedCardStateDto").append(')') }

    override fun fromJson(reader: JsonReader): CpOwnedCardStateDto {
        var userCardId: Int? = null
        var catalogId: Int? = null
        var relationshipType: String? = null
        var title: String? = null
        var status: String? = null
        var currentRequestId: Int? = null
        var currentRelationshipId: Int? = null
        var lastTargetUserId: Int? = null
        // Starts with every bit set. Bits 5, 6 and 7 match constructor parameters 5 to 7 and are
        // cleared when that key is read, even with a JSON null. A bit still set tells the defaults
        // constructor to use the declared default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // Required property: a null result throws at once with the key and reader path,
                // while a key that never appears stays null and fails only at construction.
                0 -> {
                    userCardId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("user_card_id", "user_card_id", reader)
                }
                1 -> {
                    catalogId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("catalog_id", "catalog_id", reader)
                }
                2 -> {
                    relationshipType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("relationship_type", "relationship_type", reader)
                }
                3 -> {
                    title = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("title", "title", reader)
                }
                4 -> {
                    status = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                }
                // Clearing bit 5 (0x20), 6 (0x40) or 7 (0x80) marks that optional id as present,
                // so its read value, null included, is passed instead of the default.
                5 -> {
                    currentRequestId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    currentRelationshipId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    lastTargetUserId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff1f is -1 with bits 5 to 7 cleared, the state after all three optional keys were
        // read. Example: a body with only current_request_id leaves mask 0xffffffdf, which
        // differs, so the reflective path runs and fills in the other two defaults.
        if (mask == 0xffffff1f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CpOwnedCardStateDto(
                user_card_id = userCardId ?: throw Util.missingProperty("user_card_id",
                        "user_card_id", reader),
                catalog_id = catalogId ?: throw Util.missingProperty("catalog_id",
                        "catalog_id", reader),
                relationship_type = relationshipType ?: throw
                        Util.missingProperty("relationship_type", "relationship_type", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                current_request_id = currentRequestId,
                current_relationship_id = currentRelationshipId,
                last_target_user_id = lastTargetUserId,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CpOwnedCardStateDto> =
                this.constructorRef ?:
                    CpOwnedCardStateDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, String::class.java, String::class.java,
                            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                            Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments follow the lookup signature: the eight properties, then the mask, then
            // null for the marker slot; a missing required key throws while the arguments are
            // built, before the call.
            return localConstructor.newInstance(
                userCardId ?: throw Util.missingProperty("user_card_id", "user_card_id", reader),
                catalogId ?: throw Util.missingProperty("catalog_id", "catalog_id", reader),
                relationshipType ?: throw Util.missingProperty("relationship_type",
                        "relationship_type", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                currentRequestId,
                currentRelationshipId,
                lastTargetUserId,
                mask,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * A null DTO throws; wrapping the adapter in nullSafe() is how a JSON null gets written.
     */
    override fun toJson(writer: JsonWriter, value_: CpOwnedCardStateDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, the optional ids included when null; whether a null shows in the
        // output is left to nullableIntAdapter and the writer.
        writer.beginObject()
        writer.name("user_card_id")
        intAdapter.toJson(writer, value_.user_card_id)
        writer.name("catalog_id")
        intAdapter.toJson(writer, value_.catalog_id)
        writer.name("relationship_type")
        stringAdapter.toJson(writer, value_.relationship_type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("current_request_id")
        nullableIntAdapter.toJson(writer, value_.current_request_id)
        writer.name("current_relationship_id")
        nullableIntAdapter.toJson(writer, value_.current_relationship_id)
        writer.name("last_target_user_id")
        nullableIntAdapter.toJson(writer, value_.last_target_user_id)
        writer.endObject()
    }
}
