package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SystemNotificationsSummaryResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemNotificationsSummaryResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("unread_count")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "unread_count")

    /**
     * Volatile so a constructor found on one thread is seen by others; a race only repeats the
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SystemNotificationsSummaryResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SystemNotificationsSummaryResponseDto)"

    override fun fromJson(reader: JsonReader): SystemNotificationsSummaryResponseDto {
        // Placeholder only; when the key is absent the constructor default is applied through the
        // mask.
        var unreadCount: Int? = 0
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected instead of falling back to the default.
                    unreadCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread_count", "unread_count", reader)
                    // Clears bit 0, which matches unread_count's parameter position.
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Each bit of the mask starts at 1 and is cleared once its parameter is read; 0xfffffffe
        // means unread_count arrived, so the plain constructor can be used.
        return if (_mask0 == 0xfffffffe.toInt()) {
            SystemNotificationsSummaryResponseDto(
                unread_count = unreadCount!!
            )
        } else {
            // When unread_count is absent, the synthetic defaults constructor takes the mask and
            // fills in the default of 0; the lookup is cached after first use.
            val localConstructor: Constructor<SystemNotificationsSummaryResponseDto> = this.constructorRef ?:
                SystemNotificationsSummaryResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                unreadCount,
                _mask0,
                null
            )
        }
    }

    /**
     * Null values are rejected; callers needing null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SystemNotificationsSummaryResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unread_count")
        intAdapter.toJson(writer, value.unread_count)
        writer.endObject()
    }
}
