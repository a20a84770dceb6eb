/*
 * Converts between JSON objects and FriendRequestResponseDto through Moshi, treating all four keys
 * as required. fromJson reads keys in any order and skips unknown ones. It rejects a JSON null for
 * any field as soon as that field is read. After the object ends, it throws missingProperty for
 * the first absent key in declaration order. No property has a default, so the object is built
 * directly, with no mask or reflection.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FriendRequestResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FriendRequestResponseDto>() {

    /**
     * Each index here is a case number in fromJson's when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("requester_id",
            "target_user_id",
            "status",
            "is_friend")

    /**
     * One instance serves both requester_id and target_user_id; the name passed is the first
     * property that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(),
            "requester_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(),
            "status")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(),
            "is_friend")

    override fun toString(): String = "GeneratedJsonAdapter(FriendRequestResponseDto)"

    override fun fromJson(reader: JsonReader): FriendRequestResponseDto {
        var requesterId: Int? = null

        var targetUserId: Int? = null

        var status: String? = null

        var isFriend: Boolean? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for names not in options; a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    requesterId = intAdapter.fromJson(reader)

                    // A null from the delegate means the JSON held an explicit null, which is
                    // rejected here; absence is checked after the loop.
                    if (requesterId == null) {
                        throw Util.unexpectedNull("requester_id",
                                "requester_id",
                                reader)
                    }
                }

                1 -> {
                    targetUserId = intAdapter.fromJson(reader)

                    if (targetUserId == null) {
                        throw Util.unexpectedNull("target_user_id",
                                "target_user_id",
                                reader)
                    }
                }

                2 -> {
                    status = stringAdapter.fromJson(reader)

                    if (status == null) {
                        throw Util.unexpectedNull("status",
                                "status",
                                reader)
                    }
                }

                3 -> {
                    isFriend = booleanAdapter.fromJson(reader)

                    if (isFriend == null) {
                        throw Util.unexpectedNull("is_friend",
                                "is_friend",
                                reader)
                    }
                }
            }
        }

        reader.endObject()

        // The checks run in declaration order, so an object missing both requester_id and status
        // reports requester_id.
        if (requesterId == null) {
            throw Util.missingProperty("requester_id",
                    "requester_id",
                    reader)
        }

        if (targetUserId == null) {
            throw Util.missingProperty("target_user_id",
                    "target_user_id",
                    reader)
        }

        if (status == null) {
            throw Util.missingProperty("status",
                    "status",
                    reader)
        }

        if (isFriend == null) {
            throw Util.missingProperty("is_friend",
                    "is_friend",
                    reader)
        }

        // The checks above smart-cast all four locals to non-null.
        return FriendRequestResponseDto(requester_id = requesterId,
            target_user_id = targetUserId,
            status = status,
            is_friend = isFriend)
    }

    /**
     * Every field is non-null, so all four keys appear in the output in declaration order.
     */
    override fun toJson(writer: JsonWriter,
        value_: FriendRequestResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("requester_id")

        intAdapter.toJson(writer, value_.requester_id)

        writer.name("target_user_id")

        intAdapter.toJson(writer, value_.target_user_id)

        writer.name("status")

        stringAdapter.toJson(writer, value_.status)

        writer.name("is_friend")

        booleanAdapter.toJson(writer, value_.is_friend)

        writer.endObject()
    }
}
