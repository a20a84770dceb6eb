/*
 * Converts SpecialIdTypeDto to and from a JSON object with fifteen snake_case keys using Moshi.
 * Reading walks the object once and uses each known key's index in options to pick a branch. Each
 * branch fills a local through one of three shared delegate adapters and clears that key's bit in
 * mask0. After the loop, mask0 decides between calling the constructor directly and calling a
 * reflective defaults constructor, which is looked up once and kept in constructorRef. Writing
 * emits every key in a fixed order and does no default handling.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the object is built, to obtain the three delegate adapters
 * held in the fields below.
 */
class SpecialIdTypeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SpecialIdTypeDto>() {

    /**
     * Key order fixes the index that selectName returns, so position n must match branch n in
     * fromJson and the bit that branch clears (2 to the power n).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "title", "kind", "exact_length",
        "max_length", "supports_country_prefix", "supports_digits", "supports_letters", "supports_alnum",
        "supports_arabic", "supports_english", "description", "is_active", "sort_order")

    /**
     * This one adapter serves every Int property: id, exact_length, max_length and sort_order.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    /**
     * Shared by all eight Boolean properties, from supports_country_prefix through is_active.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "supports_country_prefix")

    @Volatile
    private var constructorRef: Constructor<SpecialIdTypeDto>? = null

    /**
     * Expects the reader to be at the start of an object and consumes through its end. Absent keys
     * are not rejected here; they are handed to the defaults constructor through mask0.
     */
    override fun fromJson(reader: JsonReader): SpecialIdTypeDto {
        // The 0 and false starting values are placeholders only. Whether a key was actually read
        // is tracked by mask0, not by these values.
        var id: Int = 0
        var code: String? = null
        var title: String? = null
        var kind: String? = null
        var exactLength: Int = 0
        var maxLength: Int = 0
        var supportsCountryPrefix: Boolean = false
        var supportsDigits: Boolean = false
        var supportsLetters: Boolean = false
        var supportsAlnum: Boolean = false
        var supportsArabic: Boolean = false
        var supportsEnglish: Boolean = false
        var description: String? = null
        var isActive: Boolean = false
        var sortOrder: Int = 0
        // Starts with all bits set, and a set bit n means parameter n was not read. For example,
        // reading id clears bit 0, so mask0 becomes -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra fields in
                    // the response do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for any key throws through Util.unexpectedNull instead
                    // of falling back to a default. A key that appears twice keeps the later
                    // value.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                            reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
                            reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    exactLength = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("exact_length", "exact_length", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    maxLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_length",
                            "max_length", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    supportsCountryPrefix = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supports_country_prefix", "supports_country_prefix",
                            reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    supportsDigits = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supports_digits", "supports_digits", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    supportsLetters = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supports_letters", "supports_letters", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    supportsAlnum = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supports_alnum", "supports_alnum", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    supportsArabic = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supports_arabic", "supports_arabic", reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    supportsEnglish = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("supports_english", "supports_english", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    description = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    isActive = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_active", "is_active", reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    sortOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort_order",
                            "sort_order", reader)
                    mask0 = mask0 and 16384.inv()
                }
            }
        }
        reader.endObject()
        // Reading all fifteen keys clears bits 0 to 14, which leaves -1 with those bits cleared,
        // -32768. If only description is missing, bit 12 (4096) stays set, mask0 is -28672, and
        // the else branch runs.
        if (mask0 == -32768) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return SpecialIdTypeDto(
                id = id,
                code = code as String,
                title = title as String,
                kind = kind as String,
                exact_length = exactLength,
                max_length = maxLength,
                supports_country_prefix = supportsCountryPrefix,
                supports_digits = supportsDigits,
                supports_letters = supportsLetters,
                supports_alnum = supportsAlnum,
                supports_arabic = supportsArabic,
                supports_english = supportsEnglish,
                description = description as String,
                is_active = isActive,
                sort_order = sortOrder
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SpecialIdTypeDto> =
                this.constructorRef ?:
                SpecialIdTypeDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Absent values arrive here as null, 0 or false. The constructor checks mask0 and
            // replaces each parameter whose bit is still set with that parameter's default. The
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                code,
                title,
                kind,
                exactLength,
                maxLength,
                supportsCountryPrefix,
                supportsDigits,
                supportsLetters,
                supportsAlnum,
                supportsArabic,
                supportsEnglish,
                description,
                isActive,
                sortOrder,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written as JSON null; callers with nullable values need
     * the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SpecialIdTypeDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaulted ones included, in the same order as the keys in
        // options.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("exact_length")
        intAdapter.toJson(writer, value_.exact_length)
        writer.name("max_length")
        intAdapter.toJson(writer, value_.max_length)
        writer.name("supports_country_prefix")
        booleanAdapter.toJson(writer, value_.supports_country_prefix)
        writer.name("supports_digits")
        booleanAdapter.toJson(writer, value_.supports_digits)
        writer.name("supports_letters")
        booleanAdapter.toJson(writer, value_.supports_letters)
        writer.name("supports_alnum")
        booleanAdapter.toJson(writer, value_.supports_alnum)
        writer.name("supports_arabic")
        booleanAdapter.toJson(writer, value_.supports_arabic)
        writer.name("supports_english")
        booleanAdapter.toJson(writer, value_.supports_english)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        writer.name("sort_order")
        intAdapter.toJson(writer, value_.sort_order)
        writer.endObject()
    }

    /**
     * A capacity of 38 is the exact result length: 21 characters of prefix, 16 for
     * SpecialIdTypeDto and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SpecialIdTypeDto").append(')')
    }
}
