/*
 * Converts GameCatalogItemDto to and from a JSON object with Moshi, mapping each snake_case key in
 * options to the constructor parameter of the same name. fromJson reads the object once, storing
 * each known value in a local and clearing that key's bit in an int mask. If all eleven keys were
 * seen it calls the primary constructor; otherwise it calls the Kotlin defaults constructor,
 * looked up once by reflection and cached, so absent keys take the class's declared defaults.
 * toJson writes all eleven keys in a fixed order from the instance's properties.
 */
package com.solvifen.app.feature.games.model

class GameCatalogItemDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<GameCatalogItemDto>() {

    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson and the bit each branch clears: index n clears bit 1 shl n.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of(
            "provider", "category", "game_id", "provider_game_id",
            "name", "img", "url", "half",
            "canvas_w", "canvas_h", "safe_h",
        )

    /**
     * One string adapter serves all seven nullable string keys, and the int adapter below serves
     * all four int keys; the label argument names only the first key of each.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "provider")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "game_id")

    /**
     * Caches the reflective defaults constructor; racing threads may each look it up, and the
     * volatile write lets later callers see a stored one.
     */
    @Volatile private var constructorRef: java.lang.reflect.Constructor<GameCatalogItemDto>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): GameCatalogItemDto {
        var provider: String? = null
        var category: String? = null
        // Int locals start at 0 only as placeholders: when a key is absent its bit stays set, and
        // the defaults constructor ignores the 0 passed for it.
        var gameId: Int? = 0
        var providerGameId: String? = null
        var name: String? = null
        var img: String? = null
        var url: String? = null
        var half: Int? = 0
        var canvasW: Int? = 0
        var canvasH: Int? = 0
        var safeH: Int? = 0
        // All bits start set; bit n is cleared once key n of options is read, and any bit still
        // set tells the defaults constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null is stored as null and still clears the bit, so an explicit null
                // replaces the declared default while an absent key keeps it.
                0 -> { provider = nullableStringAdapter.fromJson(reader); mask = mask and 0x1.inv() }
                1 -> { category = nullableStringAdapter.fromJson(reader); mask = mask and 0x2.inv() }
                2 -> {
                    gameId = intAdapter.fromJson(reader)
                    // Int keys refuse JSON null and fail the whole read instead of falling back to
                    // a default.
                    if (gameId == null) throw com.squareup.moshi.internal.Util.unexpectedNull("game_id", "game_id", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> { providerGameId = nullableStringAdapter.fromJson(reader); mask = mask and 0x8.inv() }
                4 -> { name = nullableStringAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { img = nullableStringAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                6 -> { url = nullableStringAdapter.fromJson(reader); mask = mask and 0x40.inv() }
                7 -> {
                    half = intAdapter.fromJson(reader)
                    if (half == null) throw com.squareup.moshi.internal.Util.unexpectedNull("half", "half", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    canvasW = intAdapter.fromJson(reader)
                    if (canvasW == null) throw com.squareup.moshi.internal.Util.unexpectedNull("canvas_w", "canvas_w", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    canvasH = intAdapter.fromJson(reader)
                    if (canvasH == null) throw com.squareup.moshi.internal.Util.unexpectedNull("canvas_h", "canvas_h", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    safeH = intAdapter.fromJson(reader)
                    if (safeH == null) throw com.squareup.moshi.internal.Util.unexpectedNull("safe_h", "safe_h", reader)
                    mask = mask and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with the low eleven bits cleared, so it is reached only when every key was
        // read, and the !! calls below cannot fail. For example, missing only url leaves bit 6
        // set, giving mask -1984 and the reflective path.
        if (mask == -2048) {
            // every field was read: use the primary constructor
            return GameCatalogItemDto(
                provider = provider,
                category = category,
                game_id = gameId!!,
                provider_game_id = providerGameId,
                name = name,
                img = img,
                url = url,
                half = half!!,
                canvas_w = canvasW!!,
                canvas_h = canvasH!!,
                safe_h = safeH!!,
            )
        }
        // some fields missing: the defaults constructor, found via reflection, fills them in
        var ctor = constructorRef
        if (ctor == null) {
            // The eleven field types in declaration order, then the int mask and the marker class,
            // matching the constructor Kotlin adds for default arguments.
            ctor = GameCatalogItemDto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.java, Int::class.java, Int::class.java, Int::class.java,
                Int::class.java, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            constructorRef = ctor
        }
        // The trailing null fills the marker slot; set mask bits make the matching placeholder
        // arguments take their defaults.
        return ctor.newInstance(
            provider, category, gameId, providerGameId, name, img, url,
            half, canvasW, canvasH, safeH, mask, null,
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: GameCatalogItemDto?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        // Every key is written in options order, whether or not it was present in the parsed
        // input.
        writer.beginObject()
        writer.name("provider"); nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("category"); nullableStringAdapter.toJson(writer, value_.category)
        writer.name("game_id"); intAdapter.toJson(writer, value_.game_id)
        writer.name("provider_game_id"); nullableStringAdapter.toJson(writer, value_.provider_game_id)
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("img"); nullableStringAdapter.toJson(writer, value_.img)
        writer.name("url"); nullableStringAdapter.toJson(writer, value_.url)
        writer.name("half"); intAdapter.toJson(writer, value_.half)
        writer.name("canvas_w"); intAdapter.toJson(writer, value_.canvas_w)
        writer.name("canvas_h"); intAdapter.toJson(writer, value_.canvas_h)
        writer.name("safe_h"); intAdapter.toJson(writer, value_.safe_h)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GameCatalogItemDto)"
}
