/*
 * Converts FinancialWalletUserSearchItemDto to and from a JSON object keyed id, nick_name,
 * display_id and avatar. fromJson reads keys in any order into locals and records in a bit mask
 * which optional fields arrived. It then builds the object with the plain constructor when all of
 * them arrived, or otherwise through a cached reflective defaults constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FinancialWalletUserSearchItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinancialWalletUserSearchItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "nick_name",
        "display_id",
        "avatar"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "nickName"
    )

    /**
     * Looked up on first need and reused afterwards; if two threads race, both store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FinancialWalletUserSearchItemDto>? = null

    /**
     * Capacity 54 is 21 characters of prefix, 32 of the class name and one closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("FinancialWalletUserSearchItemDto").append(')')
    }

    override fun fromJson(reader: JsonReader): FinancialWalletUserSearchItemDto = reader.run {
        var id: Int? = null
        var nickName: String? = null
        var displayId: String? = null
        var avatar: String? = null
        // All bits start set; bits 1, 2 and 3 are cleared as nick_name, display_id and avatar
        // arrive, while id has no bit because it has no default.
        var mask: Int = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                0 -> {
                    // An explicit JSON null for id throws here; an absent id throws later as a
                    // missing property.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                }
                1 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    displayId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        endObject()
        // 0xfffffff1 means bits 1 to 3 were all cleared, so every optional field was present and
        // the plain constructor can take them directly.
        if (mask == 0xfffffff1.toInt()) {
            return FinancialWalletUserSearchItemDto(id = id ?: throw Util.missingProperty("id", "id", reader),
                    nickName = nickName, displayId = displayId, avatar = avatar)
        }
        val localConstructor: Constructor<FinancialWalletUserSearchItemDto> = this@FinancialWalletUserSearchItemDtoJsonAdapter.constructorRef.let {
            it ?: FinancialWalletUserSearchItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@FinancialWalletUserSearchItemDtoJsonAdapter.constructorRef = it }
        }
        // Example: with only id and avatar present, mask is 0xfffffff7, so bits 1 and 2 make the
        // defaults constructor use the declared defaults for nickName and displayId.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            nickName,
            displayId,
            avatar,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: FinancialWalletUserSearchItemDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            this.name("id")
            intAdapter.toJson(this, value_.id)
            this.name("nick_name")
            nullableStringAdapter.toJson(this, value_.nickName)
            this.name("display_id")
            nullableStringAdapter.toJson(this, value_.displayId)
            this.name("avatar")
            nullableStringAdapter.toJson(this, value_.avatar)
            endObject()
        }
    }
}
