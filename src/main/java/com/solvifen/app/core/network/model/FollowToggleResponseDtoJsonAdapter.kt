/*
 * Converts FollowToggleResponseDto to and from a JSON object whose four keys match the property
 * names. Every property is required and has no default. So fromJson reads into nullable locals and
 * calls the constructor once, throwing for any key that never arrived, with no mask or reflective
 * constructor. toJson writes the four keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FollowToggleResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FollowToggleResponseDto>() {
    /**
     * selectName returns a position in this list, which the when branches in fromJson match by
     * number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "target_user_id",
        "is_following",
        "follower_focus_count",
        "target_fans_count"
    )

    /**
     * Shared by the three Int properties target_user_id, follower_focus_count and
     * target_fans_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "target_user_id"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(), "is_following"
    )

    /**
     * Capacity 45 is 21 characters of prefix, 23 of the class name and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FollowToggleResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): FollowToggleResponseDto = reader.run {
        var targetUserId: Int? = null
        var isFollowing: Boolean? = null
        var followerFocusCount: Int? = null
        var targetFansCount: Int? = null
        beginObject()
        while (hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                0 -> {
                    // A JSON null for any of the four keys throws at once, since none of the
                    // properties is nullable.
                    targetUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "target_user_id", "target_user_id", reader
                    )
                }
                1 -> {
                    isFollowing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_following", "is_following", reader
                    )
                }
                2 -> {
                    followerFocusCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "follower_focus_count", "follower_focus_count", reader
                    )
                }
                3 -> {
                    targetFansCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "target_fans_count", "target_fans_count", reader
                    )
                }
            }
        }
        endObject()
        // The Elvis checks run in argument order, so when several keys are missing, the error
        // names target_user_id first, then is_following, and so on.
        return FollowToggleResponseDto(
            target_user_id = targetUserId ?: throw Util.missingProperty("target_user_id", "target_user_id", reader),
            is_following = isFollowing ?: throw Util.missingProperty("is_following", "is_following", reader),
            follower_focus_count = followerFocusCount ?: throw Util.missingProperty("follower_focus_count", "follower_focus_count", reader),
            target_fans_count = targetFansCount ?: throw Util.missingProperty("target_fans_count", "target_fans_count", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FollowToggleResponseDto?): Unit {
        // A null value is rejected outright rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            this.name("target_user_id")
            intAdapter.toJson(this, value_.target_user_id)
            this.name("is_following")
            booleanAdapter.toJson(this, value_.is_following)
            this.name("follower_focus_count")
            intAdapter.toJson(this, value_.follower_focus_count)
            this.name("target_fans_count")
            intAdapter.toJson(this, value_.target_fans_count)
            endObject()
        }
    }
}
