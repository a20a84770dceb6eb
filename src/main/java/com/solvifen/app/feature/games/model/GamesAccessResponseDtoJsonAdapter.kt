/*
 * Converts GamesAccessResponseDto to and from a JSON object with Moshi. fromJson reads known keys
 * into locals, clearing one mask bit per key read, and rejects JSON null for the boolean and int
 * keys. It then builds the object with the primary constructor if all five keys appeared, or
 * otherwise with the cached reflective defaults constructor, so absent keys get the class
 * defaults. toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.feature.games.model

class GamesAccessResponseDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<GamesAccessResponseDto>() {

    /**
     * Index n here matches when branch n in fromJson and the mask bit 1 shl n that it clears.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of(
            "enabled", "unlock_level", "user_level", "open_game", "reason",
        )

    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enabled")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "unlock_level")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "reason")

    /**
     * Holds the defaults constructor after its first reflective lookup; the volatile field makes
     * it visible across threads.
     */
    @Volatile private var constructorRef:
        java.lang.reflect.Constructor<GamesAccessResponseDto>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): GamesAccessResponseDto {
        // These starting values are only placeholders for absent keys. For example, the 0 in
        // unlockLevel is never used, because an absent unlock_level keeps bit 1 set and the
        // constructor default of 15 applies.
        var enabled: Boolean? = false
        var unlockLevel: Int? = 0
        var userLevel: Int? = 0
        var openGame: Int? = 0
        var reason: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    // A JSON null here fails the read rather than falling back to false.
                    if (enabled == null) throw com.squareup.moshi.internal.Util.unexpectedNull("enabled", "enabled", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    unlockLevel = intAdapter.fromJson(reader)
                    if (unlockLevel == null) throw com.squareup.moshi.internal.Util.unexpectedNull("unlock_level", "unlock_level", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    userLevel = intAdapter.fromJson(reader)
                    if (userLevel == null) throw com.squareup.moshi.internal.Util.unexpectedNull("user_level", "user_level", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    openGame = intAdapter.fromJson(reader)
                    if (openGame == null) throw com.squareup.moshi.internal.Util.unexpectedNull("open_game", "open_game", reader)
                    mask = mask and 0x8.inv()
                }
                // reason accepts JSON null and still clears bit 4.
                4 -> { reason = nullableStringAdapter.fromJson(reader); mask = mask and 0x10.inv() }
            }
        }
        reader.endObject()
        // every field was read: use the primary constructor
        if (mask == -32) {
            return GamesAccessResponseDto(
                enabled = enabled!!,
                unlock_level = unlockLevel!!,
                user_level = userLevel!!,
                open_game = openGame!!,
                reason = reason,
            )
        }
        var ctor = constructorRef
        if (ctor == null) {
            // Five field types, then the int mask and Moshi's marker class, matching the
            // constructor Kotlin adds for default arguments.
            ctor = GamesAccessResponseDto::class.java.getDeclaredConstructor(
                Boolean::class.java, Int::class.java, Int::class.java, Int::class.java,
                String::class.java, Int::class.java,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = ctor
        }
        // The trailing null fills the marker parameter.
        return ctor.newInstance(enabled, unlockLevel, userLevel, openGame, reason, mask, null)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: GamesAccessResponseDto?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("enabled"); booleanAdapter.toJson(writer, value_.enabled)
        writer.name("unlock_level"); intAdapter.toJson(writer, value_.unlock_level)
        writer.name("user_level"); intAdapter.toJson(writer, value_.user_level)
        writer.name("open_game"); intAdapter.toJson(writer, value_.open_game)
        writer.name("reason"); nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GamesAccessResponseDto)"
}
