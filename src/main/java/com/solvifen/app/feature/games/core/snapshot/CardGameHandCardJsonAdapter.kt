/*
 * Converts CardGameHandCard to and from a JSON object with the keys card and doubled. fromJson
 * clears one mask bit per key it finds. If both keys were present, it calls the constructor
 * directly; otherwise it hands the mask to the default-argument constructor so that absent keys
 * take the class defaults. toJson writes both keys every time.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CardGameHandCardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameHandCard>() {
    private val options: JsonReader.Options = JsonReader.Options.of("card", "doubled")

    private val cardAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "card")

    private val doubledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "doubled")

    @Volatile
    private var constructorRef: Constructor<CardGameHandCard>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CardGameHandCard)"

    override fun fromJson(reader: JsonReader): CardGameHandCard {
        var card: String? = null
        // This initial false is never used for an absent key: bit 1 stays set, and the constructor
        // applies the class's own default, which is also false.
        var doubled: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for card throws here; it does not fall back to the default.
                    card = cardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("card",
                            "card", reader)
                    // Clears bit 0, which marks card as present.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    doubled = doubledAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("doubled", "doubled", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 cleared. For example, an object holding only doubled leaves
        // 0xfffffffe, so card is filled from its default through the reflective path.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CardGameHandCard(
                card!!,
                doubled!!
            )
        } else {
            // This lookup runs once and is cached in constructorRef. In the call below, the
            // trailing null fills the marker parameter.
            val localConstructor: Constructor<CardGameHandCard> = this.constructorRef ?:
                    CardGameHandCard::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                card,
                doubled,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CardGameHandCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("card")
        cardAdapter.toJson(writer, value.card)
        writer.name("doubled")
        doubledAdapter.toJson(writer, value.doubled)
        writer.endObject()
    }
}
