/*
 * Reads and writes CreateLantaRenRequestDto as JSON, where title and classified_id are required
 * and non-null and password, announcement and voice_bg are optional. fromJson gathers values into
 * locals and records in a bit mask which optional keys appeared. If all three appeared it calls
 * the normal constructor; otherwise it calls Kotlin's synthetic defaults constructor by
 * reflection, so absent keys get their declared defaults. The reflected constructor is looked up
 * once and kept in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CreateLantaRenRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateLantaRenRequestDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "title",
            "classified_id",
            "password",
            "announcement",
            "voice_bg",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "classified_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "password")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "voice_bg")

    override fun toString(): String = "GeneratedJsonAdapter(CreateLantaRenRequestDto)"

    /**
     * Set after the first reflective lookup and read on later calls; volatile makes a value stored
     * by one thread visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CreateLantaRenRequestDto>? = null

    override fun fromJson(reader: JsonReader): CreateLantaRenRequestDto {
        var title: String? = null
        var classified_id: Int? = null
        var password: String? = null
        var announcement: String? = null
        var voice_bg: Int? = null
        // All bits start set, which marks every parameter as using its default. Bits 2, 3 and 4
        // stand for password, announcement and voice_bg, and each is cleared when its key is read,
        // even if the value is a JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    title =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)

                1 ->
                    classified_id =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("classified_id", "classified_id", reader)

                2 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    announcement = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    voice_bg = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is the start value with bits 2, 3 and 4 cleared, so it means every optional
        // key was present. Example: a body without voice_bg leaves the mask at 0xfffffff3, which
        // fails this test and takes the reflective path. There the still-set bit 4 makes voice_bg
        // take its default of null.
        if (mask == 0xffffffe3.toInt()) {
            return CreateLantaRenRequestDto(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                classified_id = classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
                password = password,
                announcement = announcement,
                voice_bg = voice_bg,
            )
        }
        // The parameter types must match the synthetic constructor exactly: the five properties,
        // then an Int mask, then the marker type. A mismatch makes getDeclaredConstructor throw.
        val localConstructor: Constructor<CreateLantaRenRequestDto> =
            constructorRef
                ?: CreateLantaRenRequestDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
        // A missing title or classified_id is still reported through the checks in this argument
        // list, and the marker argument is passed as null.
        return localConstructor.newInstance(
            title ?: throw Util.missingProperty("title", "title", reader),
            classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
            password,
            announcement,
            voice_bg,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CreateLantaRenRequestDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, and nullable values go through the nullable adapters; whether null
        // entries appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("classified_id")
        intAdapter.toJson(writer, value_.classified_id)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("announcement")
        nullableStringAdapter.toJson(writer, value_.announcement)
        writer.name("voice_bg")
        nullableIntAdapter.toJson(writer, value_.voice_bg)
        writer.endObject()
    }
}
