/*
 * Converts JSON objects to and from DalmeNixEligibilityDto for Moshi. fromJson reads the three
 * snake_case keys in one pass and clears a bit in mask for each key it finds. If every key was
 * present, it builds the result with the plain constructor. Otherwise it uses the mask-taking
 * constructor that applies the declared defaults, which it looks up by reflection and caches in
 * constructorRef. toJson writes all three fields every time.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class DalmeNixEligibilityDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DalmeNixEligibilityDto>() {
    /**
     * Key order here fixes the indices 0 to 2 that selectName returns and that the when branches
     * match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("eligible", "delay_seconds", "auto_join_seconds")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        setOf(),
        "eligible"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, setOf(),
        "delay_seconds"
    )

    @Volatile
    private var constructorRef: Constructor<DalmeNixEligibilityDto>? = null

    override fun toString(): String {
        return buildString(47) { append("GeneratedJsonAdapter(DalmeNixEligibilityDto)") }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DalmeNixEligibilityDto {
        reader.beginObject()
        var eligible = false
        var delay_seconds = 0
        var auto_join_seconds = 0
        // All bits start set, and each key found clears its own bit (eligible 1, delay_seconds 2,
        // auto_join_seconds 4), so a bit still set later means the declared default should be
        // used.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for this non-null field throws a JsonDataException
                    // rather than falling back to the default.
                    eligible = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "eligible", "eligible",
                            reader
                        )
                    mask = mask and 1.inv()
                }

                1 -> {
                    delay_seconds = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "delay_seconds", "delay_seconds",
                            reader
                        )
                    mask = mask and 2.inv()
                }

                2 -> {
                    auto_join_seconds = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "auto_join_seconds", "auto_join_seconds",
                            reader
                        )
                    mask = mask and 4.inv()
                }

                -1 -> {
                    // Unknown keys are consumed and ignored, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1, 2 and 4 from -1 gives -8, meaning every key was present and no defaults
        // are needed. For example, an object with only eligible leaves mask at -2, so this branch
        // is skipped.
        if (mask == -8) {
            return DalmeNixEligibilityDto(
                eligible, delay_seconds, auto_join_seconds
                )
        }
        @Suppress("UNCHECKED_CAST")
        var localConstructor = this.constructorRef
        // Reflection runs only while the cache is empty; later calls reuse the stored constructor.
        if (localConstructor == null) {
            localConstructor = DalmeNixEligibilityDto::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
        }
        // The mask is passed as the extra int so each still-set bit selects that parameter's
        // default; the final null fills the marker parameter.
        val localInstance: DalmeNixEligibilityDto = localConstructor.newInstance(
            eligible,
            delay_seconds, auto_join_seconds, mask, null
        )
        return localInstance
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DalmeNixEligibilityDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("eligible")
        this.booleanAdapter.toJson(writer, value_.eligible)
        writer.name("delay_seconds")
        this.intAdapter.toJson(writer, value_.delay_seconds)
        writer.name("auto_join_seconds")
        this.intAdapter.toJson(writer, value_.auto_join_seconds)
        writer.endObject()
    }
}
