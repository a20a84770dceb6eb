/*
 * Converts LantaRenTrixOpenRequestDto to and from JSON. fromJson records in mask0 which of the two
 * defaulted keys were read. It then calls the constructor directly when both were present;
 * otherwise it calls Kotlin's synthetic defaults constructor, found by reflection once and cached
 * in constructorRef, so the DTO's defaults fill in the rest. mode has no mask bit and is checked
 * for presence on both paths.
 */
package com.solvifen.app.core.network.model

/**
 * Moshi adapter for LantaRenTrixOpenRequestDto; mode is required, while variant and max_players
 * fall back to the declared defaults "trix" and 4.
 */
class LantaRenTrixOpenRequestDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<LantaRenTrixOpenRequestDto>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("mode", "variant", "max_players")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> = moshi.adapter<kotlin.String>(kotlin.String::class.java, kotlin.collections.emptySet(), "mode")
    private val intAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int> = moshi.adapter<kotlin.Int>(kotlin.Int::class.java, kotlin.collections.emptySet(), "max_players")

    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<LantaRenTrixOpenRequestDto>? = null

    override fun toString(): kotlin.String =
        "GeneratedJsonAdapter(LantaRenTrixOpenRequestDto)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): LantaRenTrixOpenRequestDto {
        var mode: kotlin.String? = null
        var variant: kotlin.String? = null
        // null and 0 are placeholders; when the key is absent, the synthetic constructor ignores
        // them and uses the declared default.
        var maxPlayers: kotlin.Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // mode clears no bit because it has no default; bit 0 stays set, and the
                    // constructor disregards it for a parameter without a default.
                    mode = stringAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("mode", "mode", reader)
                }
                1 -> {
                    variant = stringAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("variant", "variant", reader)
                    // Bit 1 matches variant's position as the second constructor parameter;
                    // max_players below clears bit 2.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    maxPlayers = intAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("max_players", "max_players",
                        reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 has only bits 1 and 2 clear, meaning both variant and max_players were read.
        // Example: {"mode":"m","max_players":6} gives 0xfffffffb, so the reflective path runs with
        // variant defaulting to "trix" and max_players set to 6.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LantaRenTrixOpenRequestDto(
                mode = mode ?: throw
                com.squareup.moshi.internal.Util.missingProperty("mode", "mode", reader),
                variant = variant!!,
                max_players = maxPlayers!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: java.lang.reflect.Constructor<LantaRenTrixOpenRequestDto> = this.constructorRef ?:
                LantaRenTrixOpenRequestDto::class.java.getDeclaredConstructor(kotlin.String::class.java,
                    kotlin.String::class.java, kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Caches the constructor found by the Elvis lookup so that later calls
                        // skip reflection.
                        this.constructorRef = it }
            // A missing mode throws before the constructor runs. variant and maxPlayers may still
            // hold their placeholders, and mask bits 1 and 2 tell the constructor to replace them.
            return localConstructor.newInstance(
                mode ?: throw com.squareup.moshi.internal.Util.missingProperty("mode", "mode",
                    reader),
                variant,
                maxPlayers,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all three keys every time, so variant and max_players appear even when they equal
     * their defaults; a null value throws rather than writing JSON null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter,
        value_: LantaRenTrixOpenRequestDto?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("variant")
        stringAdapter.toJson(writer, value_.variant)
        writer.name("max_players")
        intAdapter.toJson(writer, value_.max_players)
        writer.endObject()
    }

}
