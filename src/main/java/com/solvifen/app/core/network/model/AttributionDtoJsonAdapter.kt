/*
 * Converts AttributionDto to and from a JSON object with nine optional string keys. While reading,
 * a bit mask records which keys appeared. If all nine appeared, the public constructor is called
 * directly. Otherwise a Kotlin default-arguments constructor, found by reflection and cached,
 * receives the mask so that absent properties take their defaults. Writing always emits all nine
 * keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AttributionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AttributionDto>() {
    /**
     * The order of these keys sets the indexes that selectName returns, and the when branches in
     * fromJson rely on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "channel", "utm_source", "utm_medium", "utm_campaign", "utm_content",
        "utm_term", "click_id", "referrer", "platform",
    )
    /**
     * One shared adapter decodes every property because all nine are nullable strings, so a JSON
     * null yields null rather than an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "channel")

    /**
     * Holds the cached default-arguments constructor; it is volatile so that a lookup made on one
     * thread is seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AttributionDto>? = null

    override fun fromJson(reader: JsonReader): AttributionDto {
        reader.beginObject()
        // Each bit still set marks a field that was absent and takes its default value.
        var mask = -1
        var channel: String? = null
        var utmSource: String? = null
        var utmMedium: String? = null
        var utmCampaign: String? = null
        var utmContent: String? = null
        var utmTerm: String? = null
        var clickId: String? = null
        var referrer: String? = null
        var platform: String? = null
        while (reader.hasNext()) {
            // Unknown keys get index -1 and are skipped together with their values, so extra
            // fields do not fail parsing.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // Each branch clears bit i for key index i. An explicit JSON null still clears the
                // bit and stores null, which is the same as the default.
                0 -> { channel = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFE.toInt() }
                1 -> { utmSource = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFD.toInt() }
                2 -> { utmMedium = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFB.toInt() }
                3 -> { utmCampaign = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFF7.toInt() }
                4 -> { utmContent = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFEF.toInt() }
                5 -> { utmTerm = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFDF.toInt() }
                6 -> { clickId = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFBF.toInt() }
                7 -> { referrer = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFF7F.toInt() }
                8 -> { platform = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFEFF.toInt() }
            }
        }
        reader.endObject()
        // Clearing all nine low bits leaves 0xFFFFFE00, meaning every key was present. If only
        // channel and platform appear, the mask is 0xFFFFFEFE and the reflective path runs.
        if (mask == 0xFFFFFE00.toInt()) {
            return AttributionDto(channel, utmSource, utmMedium, utmCampaign, utmContent, utmTerm, clickId, referrer, platform)
        }
        var ctor = constructorRef
        if (ctor == null) {
            // Matches the synthetic constructor Kotlin emits for default parameters: the nine
            // properties, an int mask, and a marker argument that is passed as null.
            ctor = AttributionDto::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        }
        return ctor.newInstance(
            channel, utmSource, utmMedium, utmCampaign, utmContent, utmTerm,
            clickId, referrer, platform, mask, null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttributionDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Null properties are still handed to the string adapter, so whether they appear in the
        // output depends on the writer.
        writer.name("channel");    nullableStringAdapter.toJson(writer, value_.channel)
        writer.name("utm_source"); nullableStringAdapter.toJson(writer, value_.utm_source)
        writer.name("utm_medium"); nullableStringAdapter.toJson(writer, value_.utm_medium)
        writer.name("utm_campaign");nullableStringAdapter.toJson(writer, value_.utm_campaign)
        writer.name("utm_content"); nullableStringAdapter.toJson(writer, value_.utm_content)
        writer.name("utm_term");   nullableStringAdapter.toJson(writer, value_.utm_term)
        writer.name("click_id");   nullableStringAdapter.toJson(writer, value_.click_id)
        writer.name("referrer");   nullableStringAdapter.toJson(writer, value_.referrer)
        writer.name("platform");   nullableStringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AttributionDto)"
}
