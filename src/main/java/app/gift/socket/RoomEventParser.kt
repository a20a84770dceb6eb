/*
 * Classifies raw room socket frames and routes some of them: parseRoomEvent decides from the JSON
 * type and room_id whether a frame is accepted, and dispatchRoomEvent hands known types to
 * RoomEventDispatchers. The companion also records which LantaRenSocket owns the active room and
 * user; setActiveController replaces the owner and closes the old socket, and closeIfCurrent
 * releases it only for a matching room and user. readString and resolveHeadImage normalise JSON
 * strings and avatar URLs read from frames.
 */
package app.gift.socket

import android.os.Build
import app.dispatch.RoomEventDispatchers
import app.util3.AppUtils
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import org.json.JSONObject
import roomevents.RoomEventFilter
import java.lang.ref.WeakReference

/**
 * Base of the parse result for one socket frame; parseRoomEvent yields Accepted or
 * DroppedRoomEvent. The companion also holds the single active controller shared across the
 * process.
 */
abstract class RoomEventParser {
    companion object {
        /**
         * setActiveController and closeIfCurrent read and write the three active fields only under
         * this lock, so each of their updates replaces room id, user id and controller as one
         * unit.
         */
        @JvmField
        val controllerLock = Any()

        /**
         * Zero means no active owner; closeIfCurrent resets to it and setActiveController never
         * stores a non-positive id.
         */
        @JvmField
        var activeRoomId = 0

        @JvmField
        var activeUserId = 0

        /**
         * A weak reference, so recording the owner does not keep the socket alive; once it is
         * collected, get returns null and no close is attempted.
         */
        @JvmField
        var activeControllerRef: WeakReference<LantaRenSocket?>? = null

        /**
         * A null object, a missing key and the text null in any letter case all give an empty
         * string; other values are trimmed.
         */
        @JvmStatic
        fun readString(jsonObject: JSONObject?, key: String): String {
            if (jsonObject == null) return ""
            val value = jsonObject.optString(key, "").trim()
            return if (value.equals("null", ignoreCase = true)) "" else value
        }

        @JvmStatic
        fun dispatchRoomEvent(
            type: String,
            root: JSONObject,
            currentRoomId: Int,
            dispatchers: RoomEventDispatchers,
        ): Boolean {
            // Returns true for every type listed here, even when an audience event is skipped for
            // another room, and false for any other type.
            return when (type) {
                "ping" -> {
                    dispatchers.handlePing()
                    true
                }

                "room_background_updated" -> {
                    dispatchers.handleRoomBackgroundUpdated(root.optJSONObject("payload"))
                    true
                }

                "room_identity_updated" -> {
                    dispatchers.handleRoomIdentityUpdated()
                    true
                }

                "room_game_updated" -> {
                    dispatchers.handleRoomGameUpdated(root.optJSONObject("payload"))
                    true
                }

                "audience_count" -> {
                    // Audience events are applied only when the payload is for this room.
                    if (RoomEventFilter.isCurrentRoom(
                            currentRoomId,
                            root.optJSONObject("payload")
                        )
                    ) {
                        // The -1 default and the non-negative check skip a missing or negative
                        // count; a current_audience of 12 is passed on as 12.
                        root.optJSONObject("payload")?.optInt("current_audience", -1)
                            ?.takeIf { it >= 0 }
                            ?.let(dispatchers.setViewerCountText)
                    }
                    true
                }

                "audience_updated" -> {
                    if (RoomEventFilter.isCurrentRoom(
                            currentRoomId,
                            root.optJSONObject("payload")
                        )
                    ) {
                        dispatchers.onAudienceUpdated(root)
                    }
                    true
                }

                "sound_effect_played" -> {
                    dispatchers.onSoundEffectPlayed(root)
                    true
                }

                "sound_effect_error" -> {
                    dispatchers.onSoundEffectError(root.optJSONObject("payload"))
                    true
                }

                else -> false
            }
        }

        @JvmStatic
        fun parseRoomEvent(currentRoomId: Int, raw: String): RoomEventParser {
            val root = try {
                JSONObject(raw)
            } catch (e: Exception) {
                return DroppedRoomEvent("invalid_json", "", "")
            }

            val type = root.optString("type", "").trim()
            // room_id is compared as trimmed text, so a numeric 42 and the string " 42 " both
            // match a currentRoomId of 42.
            val roomId = root.optString("room_id", "").trim()

            if (type.isBlank()) return DroppedRoomEvent("empty_type", "", roomId)
            if (roomId == currentRoomId.toString()) return Accepted(RoomEventFrame(root, type, roomId))

            // Global banners from other rooms are still processed.
            if (type == "gift_sent") {
                val payload = root.optJSONObject("payload")
                val gift = payload?.optJSONObject("gift")
                val isGlobalBanner = gift?.optBoolean("is_global_banner", false) == true
                val luckyWinBig = payload?.optBoolean("lucky_win_big", false) == true
                val rewardDiamonds = payload?.optInt("lucky_reward_diamonds", 0) ?: 0
                val rewardMultiple = payload?.optInt("lucky_reward_multiple", 0) ?: 0
                // For example, 100 diamonds at multiple 50 counts as notable, while multiple 49
                // needs lucky_win_big; zero diamonds never count under the second rule.
                val isLuckyNotable = luckyWinBig || (rewardDiamonds > 0 && rewardMultiple >= 50)
                if (isGlobalBanner || isLuckyNotable) {
                    return Accepted(RoomEventFrame(root, type, roomId))
                }
            }

            if (type == "lucky_bag_global_banner") {
                return Accepted(RoomEventFrame(root, type, roomId))
            }

            return DroppedRoomEvent(if (roomId.isBlank()) "empty_room_id" else "room_mismatch", type, roomId)
        }

        /**
         * Non-positive ids are ignored, and registering the same controller again for the same
         * room and user changes nothing and closes nothing.
         */
        @JvmStatic
        fun setActiveController(roomId: Int, userId: Int, controller: LantaRenSocket) {
            if (roomId <= 0 || userId <= 0) return
            var previousOwner: LantaRenSocket? = null

            synchronized(controllerLock) {
                previousOwner = activeControllerRef?.get()
                if (previousOwner === controller && activeRoomId == roomId && activeUserId == userId) return
                activeRoomId = roomId
                activeUserId = userId
                activeControllerRef = WeakReference(controller)
            }

            // The replaced socket is closed after the lock is released, and never when it is the
            // controller just registered.
            previousOwner?.takeIf { it !== controller }?.closeSocket("replace_activity_owner")
        }

        /**
         * Closes the active controller only while it still belongs to this room and user, so a
         * newer session's socket is left open.
         */
        @JvmStatic
        fun closeIfCurrent(roomId: Int, userId: Int, reason: String) {
            // The record is cleared under the lock before closing, so a repeated call for the same
            // positive ids finds them reset to 0 and returns early.
            val owner = synchronized(controllerLock) {
                if (activeRoomId != roomId || activeUserId != userId) return
                val current = activeControllerRef?.get()
                activeControllerRef = null
                activeRoomId = 0
                activeUserId = 0
                current
            }
            owner?.closeSocket(reason)
        }

        /**
         * Tries, in order, the key_webp variant on Android P and later, the key value passed
         * through AppUtils.normalizeMediaUrl (keeping the raw value when that returns null), and
         * the cached profile's head_image for userId; returns null when all are blank.
         */
        @JvmStatic
        fun resolveHeadImage(
            item: JSONObject,
            key: String,
            userId: Int?,
            userProfileCache: MutableMap<Int, AudienceUserProfileDto>,
        ): String? {
            val rawAvatarUrl = if (item.isNull(key)) "" else item.optString(key, "").trim()
            val normalizedAvatarUrl = rawAvatarUrl.takeUnless { it.equals("null", ignoreCase = true) }.orEmpty()
            val webpAvatarUrl = readString(item, "${key}_webp")

            if (webpAvatarUrl.isNotBlank() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return webpAvatarUrl
            }

            return (AppUtils.normalizeMediaUrl(normalizedAvatarUrl) ?: normalizedAvatarUrl)
                .ifBlank {
                    userId?.let(userProfileCache::get)?.head_image.orEmpty()
                }.takeIf { it.isNotBlank() }
        }
    }
}
