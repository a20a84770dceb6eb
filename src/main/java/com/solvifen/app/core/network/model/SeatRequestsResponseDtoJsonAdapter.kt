/*
 * Reads and writes SeatRequestsResponseDto as a JSON object with the keys room_id, pending_count,
 * users, requests and server_time. Values are delegated to adapters Moshi supplies for Int, Long
 * and the two element list types. fromJson requires room_id and throws if it is missing or null.
 * It tracks the other four keys in a bit mask, so absent ones can take the class defaults through
 * a reflectively found constructor cached in constructorRef. toJson always writes all five keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeatRequestsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeatRequestsResponseDto>() {
    /**
     * Indices 0 to 4 follow this order and drive the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "pending_count",
        "users", "requests", "server_time")

    /**
     * Serves both room_id and pending_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "room_id")

    private val listOfUserPublicProfileDtoAdapter: JsonAdapter<List<UserPublicProfileDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        UserPublicProfileDto::class.java), emptySet(), "users")

    private val listOfSeatRequestEntryDtoAdapter: JsonAdapter<List<SeatRequestEntryDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SeatRequestEntryDto::class.java),
        emptySet(), "requests")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "server_time")

    /**
     * Set by the first read that misses a defaultable key, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<SeatRequestsResponseDto>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SeatRequestsResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): SeatRequestsResponseDto {
        // room_id starts null and owns no mask bit: it has no default, so both construction paths
        // throw missingProperty when it is still null.
        var room_id: Int? = null
        var pending_count: Int? = 0
        // The lists stay null when absent; the reflective constructor then substitutes its
        // defaults, since their mask bits remain set.
        var users: List<UserPublicProfileDto>? = null
        var requests: List<SeatRequestEntryDto>? = null
        var server_time: Long? = 0L
        // Bits 1 to 4 are cleared for pending_count, users, requests and server_time; bit 0 is
        // never touched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> room_id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("room_id", "room_id", reader)
                1 -> {
                    pending_count = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pending_count", "pending_count", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    users = listOfUserPublicProfileDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("users", "users", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    requests = listOfSeatRequestEntryDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("requests", "requests", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    server_time = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("server_time", "server_time", reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 to 4 cleared is -31, meaning all four defaultable keys appeared. For
        // {"room_id":5,"users":[]} only bit 2 clears, giving -5. The else branch then builds the
        // object with pending_count 0, requests empty and server_time 0L, all taken from the
        // defaults.
        if (mask0 == -31) {
            @Suppress("UNCHECKED_CAST")
            return SeatRequestsResponseDto(
                room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                pending_count = pending_count as Int,
                users = users as List<UserPublicProfileDto>,
                requests = requests as List<SeatRequestEntryDto>,
                server_time = server_time as Long,
            )
        } else {
            // MutableList::class.java and List both map to java.util.List, matching the erased
            // constructor parameter types.
            val localConstructor: Constructor<SeatRequestsResponseDto> =
                this.constructorRef ?: SeatRequestsResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, MutableList::class.java, MutableList::class.java,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // room_id is checked here too, since the mask cannot mark it as defaulted.
            return localConstructor.newInstance(
                room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                pending_count,
                users,
                requests,
                server_time,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SeatRequestsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("pending_count")
        intAdapter.toJson(writer, value_.pending_count)
        writer.name("users")
        listOfUserPublicProfileDtoAdapter.toJson(writer, value_.users)
        writer.name("requests")
        listOfSeatRequestEntryDtoAdapter.toJson(writer, value_.requests)
        writer.name("server_time")
        longAdapter.toJson(writer, value_.server_time)
        writer.endObject()
    }
}
