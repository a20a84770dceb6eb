/*
 * Reads and writes FinancialWalletAgencySearchItemDto as a JSON object with seven keys. fromJson
 * reads the object once, matches keys against options by index and stores each value in a local
 * variable. Reading level or avatar also clears a bit in a mask, so the end of the method can tell
 * which of the two arrived. When both arrived it calls the normal constructor; otherwise it calls
 * a cached reflective constructor that takes the mask and fills in the class's defaults. toJson
 * writes every property back under the same keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinancialWalletAgencySearchItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinancialWalletAgencySearchItemDto>() {
    /**
     * Key order must match the when branches in fromJson: selectName returns the index of the
     * matched key, or -1 for any other key, which is then skipped along with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name", "owner_user_id", "status",
            "level", "avatar")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "avatar")

    /**
     * Holds the constructor that takes defaults after its first lookup; it is volatile so a
     * reference stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<FinancialWalletAgencySearchItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FinancialWalletAgencySearchItemDto)"

    override fun fromJson(reader: JsonReader): FinancialWalletAgencySearchItemDto {
        var id: Int? = null
        var code: String? = null
        var name: String? = null
        var ownerUserId: Int? = null
        var status: String? = null
        var level: Int? = 0
        var avatar: String? = null
        // Starts with every bit set; reading level clears bit 5 and reading avatar clears bit 6,
        // so a bit still set means the constructor should use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here at once, while a key that never appears is
                    // only reported after the object ends.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    ownerUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ownerUserId",
                            "owner_user_id", reader)
                }
                4 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }
                5 -> {
                    level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    // Avatar accepts null, and even an explicit null clears bit 6, so a null that
                    // was sent is kept instead of being replaced by the default.
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff9f is -1 with bits 5 and 6 cleared, so this is true only when both level and
        // avatar were read.
        if (mask == 0xffffff9f.toInt()) {
            // All parameters with defaults are non-null, we can call the constructor
            return FinancialWalletAgencySearchItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                ownerUserId = ownerUserId ?: throw Util.missingProperty("ownerUserId", "owner_user_id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                level = level!!,
                avatar = avatar,
            )
        }
        // We have to use the constructor, either because we don't have all the @JsonClass defaults, or we've encountered
        // absent defaults for primitive types with our mask, which doesn't tell us if it's "absent" or
        // explicitly set to the default
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<FinancialWalletAgencySearchItemDto> =
            this.constructorRef ?: FinancialWalletAgencySearchItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON with only the five required keys leaves mask at -1, so the constructor
        // replaces level (still the local placeholder 0) and avatar with their defaults; a missing
        // required key still throws before this call.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            code ?: throw Util.missingProperty("code", "code", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            ownerUserId ?: throw Util.missingProperty("ownerUserId", "owner_user_id", reader),
            status ?: throw Util.missingProperty("status", "status", reader),
            level,
            avatar,
            mask,
            /* DefaultConstructorMarker */ null,
        )
    }

    /**
     * Null input throws instead of writing JSON null, so callers that need null must use
     * nullSafe(); every property is written, in the same key order that fromJson reads.
     */
    override fun toJson(writer: JsonWriter, value_: FinancialWalletAgencySearchItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("owner_user_id")
        intAdapter.toJson(writer, value_.ownerUserId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.endObject()
    }
}
