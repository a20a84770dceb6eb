/*
 * Holds the user's profile preferences and the full sign-out teardown, while the companion
 * forwards identity reads and writes to UserSession2. resetSession first snapshots the pending
 * room join under the entry lock, then leaves the room and stops the voice service. It optionally
 * logs out on the server, then clears push, realtime, presence, socket, audio, cache and
 * room-entry state one step at a time. Each teardown step runs inside its own runCatching or try,
 * so a throwing step is skipped and the rest still run; the sequence ends by emitting on
 * SessionEvents.logoutEvents. The save methods write keys into one private SharedPreferences file
 * cached in the companion.
 */
package app.session2

import android.content.Context
import android.content.SharedPreferences
import app.badge.ProfileRepository
import app.bootstrap.VoiceChatUtils
import app.chat.model.FcmRegistrar
import app.dispatch3.VoiceBubbleManager
import app.gift.socket.RoomEventParser.Companion.activeControllerRef
import app.gift.socket.RoomEventParser.Companion.activeRoomId
import app.gift.socket.RoomEventParser.Companion.activeUserId
import app.gift.socket.RoomEventParser.Companion.controllerLock
import app.media.support.AudioMixingManager
import app.network.ApiClient
import app.network.LantaRenCache
import app.realtime.ChatRealtime
import app.realtime.PresenceManager
import app.voice.room.VoiceMemberCache
import app.voice.room.LantaRenEntry
import app.voice.room.LantaRenEntry.leaveGuardActive
import app.voice.room.LantaRenEntry.pendingRoomId
import app.voice.room.LantaRenEntry.pendingTargetId
import app.voice.room.LantaRenEntry.pendingViewerId
import app.voice.room.LantaRenEntry.stateLock as lantaRenEntryStateLock
import app.cybeza.PreflightCache
import app.cybeza.VoiceSessionController
import section.SectionSource
import cybeza.LantaRenIdentitySaver

class UserSession private constructor() {
    companion object {
        /**
         * instance and defaultInstance are two separate objects; SessionInitializer reaches the
         * teardown through defaultInstance.
         */
        val instance = UserSession()

        @Volatile
        private var cachedPrefs: SharedPreferences? = null

        /**
         * Resolves a balance through BalanceManager: bubbleId is passed as diamonds, imgUrl as
         * ticket, textColor as silverCoin, username as source and isLevelStatus as persist.
         */
        fun showChatBubble(
            context: Context,
            userId: Int? = null,
            bubbleId: Int?,
            imgUrl: Int? = null,
            textColor: Int? = null,
            username: String?,
            isLevelStatus: Boolean = true
        ) {
            val appContext = context.applicationContext

            // 1. Target User Resolve Karein
            val targetId = when {
                // Only a positive explicit id is used. Null, zero or negative falls back to the
                // stored id, and the method returns with no effect when that is null too.
                userId != null && userId > 0 -> userId
                else -> UserSession2.getUserId(appContext) ?: return
            }

            val domainResolved = BalanceManager.resolveBalance(
                context = appContext,
                userId = targetId,
                diamonds = bubbleId,
                ticket = imgUrl,
                silverCoin = textColor,
                source = username,
                persist = isLevelStatus
            )

            // A null result starts a non-forced background refresh, with a null username sent as
            // an empty string.
            if (domainResolved == null) {
                BalanceManager.refreshBalanceAsync(appContext, username.orEmpty(), force = false)
            }
        }
        val defaultInstance = UserSession()

        fun getUserId(context: Context): Int? = UserSession2.getUserId(context)

        fun getNickName(context: Context): String? = UserSession2.getNickName(context)

        fun getHeadImage(context: Context): String? = UserSession2.getHeadImage(context)

        fun setHeadImage(context: Context, headImage: String?) = UserSession2.setHeadImage(context, headImage)

        fun matchesSession(context: Context, accountId: Int?, token: String?): Boolean =
            UserSession2.matchesSession(context, accountId, token)
    }

    fun getProfilePrefs(context: Context): SharedPreferences {
        // The unlocked read serves the common case. The second read inside the lock stops two
        // threads from both opening and storing the preferences.
        return cachedPrefs ?: synchronized(this) {
            cachedPrefs ?: context.applicationContext
                .getSharedPreferences("current_user_profile", Context.MODE_PRIVATE)
                .also { cachedPrefs = it }
        }
    }

    suspend fun resetSessionFromContext(context: Context, reason: String) {
        this@UserSession.resetSession(
            context = context,
            reason = reason,
            clearServerState = UserSession2.isLoggedIn(context.applicationContext)
        )
    }

    suspend fun resetSession(context: Context, reason: String, clearServerState: Boolean) {
        val appContext = context.applicationContext
        // Pending room and target ids are read under the entry lock before any teardown step, so
        // every later step works from these snapshots.
        val pendingRoomJoin = synchronized(lantaRenEntryStateLock) { pendingRoomId }
        val targetId = synchronized(lantaRenEntryStateLock) { pendingTargetId }
        // The stored user id wins; pendingViewerId is used only when positive. Otherwise userId is
        // null and both PreflightCache steps are skipped.
        val userId = UserSession2.getUserId(appContext) ?: synchronized(lantaRenEntryStateLock) { pendingViewerId }.takeIf { it > 0 }

        runCatching<Unit> {
            VoiceBubbleManager.leaveRoom(
                context = appContext,
                roomId = pendingRoomJoin.takeIf { it > 0 },
                reason = reason
            )
        }.onFailure { }

        // True only when a positive room and target were pending and, rechecked under the lock,
        // the leave guard is on with both fields unchanged. For example, snapshot 12 and 3, guard
        // on, fields still 12 and 3 gives true, and the prefetch is skipped.
        val roomLeaveActive = pendingRoomJoin > 0 &&
            targetId > 0 &&
            synchronized(lantaRenEntryStateLock) {
                leaveGuardActive &&
                    pendingRoomId == pendingRoomJoin &&
                    pendingTargetId == targetId
            }
        if (pendingRoomJoin > 0 && userId != null && !roomLeaveActive) {
            runCatching<Any> {
                PreflightCache.prefetch(roomId = pendingRoomJoin, userId = userId)
            }.onFailure { }
        }

        runCatching<Unit> {
            VoiceChatUtils.stopVoiceForegroundService(
                context = appContext,
                roomId = pendingRoomJoin.takeIf { it > 0 },
                sessionGeneration = targetId.takeIf { it > 0 }
            )
        }.onFailure { }

        // Runs whether or not the prefetch above ran, passing a 2500 ms limit to the cache.
        if (pendingRoomJoin > 0 && userId != null) {
            runCatching<Any> {
                PreflightCache.runForRoomWithin(
                    userId = userId,
                    timeoutMs = 2500L
                )
            }.onFailure { }
        }

        // Calls from SessionInitializer.initialize pass false and never reach the logout endpoint.
        if (clearServerState) {
            runCatching<Map<String, Any?>> {
                ApiClient.authApi().logout()
            }.onFailure { }
        }

        runCatching<Unit> {
            FcmRegistrar.unregisterToken(appContext)
        }.onFailure { }

        runCatching<Unit> {
            ChatRealtime.reset()
        }.onFailure { }

        runCatching<Unit> {
            PresenceManager.disconnect()
            PresenceManager.subscriptions.clear()
            PresenceManager.presenceState.value = emptyMap()
        }.onFailure { }

        runCatching<Unit> {
            val closeReason = "${reason}_ws_reset"
            // The controller is taken and the active room, user and reference are cleared in one
            // locked block; the socket is closed after the lock is released. For example, reason
            // "account_blocked" closes with "account_blocked_ws_reset".
            val controllerToClose = synchronized(controllerLock) {
                val active = activeControllerRef?.get()
                activeRoomId = 0
                activeUserId = 0
                activeControllerRef = null
                active
            }
            controllerToClose?.closeSocket(closeReason)
        }.onFailure { }

        runCatching<Unit> {
            VoiceSessionController.shutdown()
        }.onFailure { }

        runCatching<Unit> {
            // The playback fields are set after onSessionChange, so the next session starts with
            // no track, position 0 and every flag false.
            AudioMixingManager.onSessionChange(reason = "session_change")
            AudioMixingManager.playbackPosition = 0
            AudioMixingManager.currentTrack = null
            AudioMixingManager.playing = false
            AudioMixingManager.isPaused = false
            AudioMixingManager.isLooping = false
            AudioMixingManager.isMuted = false
        }.onFailure { }

        runCatching<Unit> {
            VoiceBubbleManager.clearBubbleUi()
        }.onFailure { }

        runCatching<Unit> {
            VoiceMemberCache.clearAll()
        }.onFailure { }

        runCatching<Unit> {
            ProfileRepository.memoryProfiles.clear()
            ProfileRepository.memoryCachedAt.clear()
        }.onFailure { }

        runCatching<Unit> {
            SectionSource.sectionFlow.value = 0
        }.onFailure { }

        runCatching<Unit> {
            LantaRenCache.clearAll()
        }.onFailure { }

        runCatching<Unit> {
            LantaRenIdentitySaver.clearCache()
        }.onFailure { }

        runCatching<Unit> {
            LantaRenEntry.resetAllState()
        }.onFailure { }

        // Runs after every clearing step. Its exception is swallowed so the logout event is still
        // emitted.
        try {
            UserSession2.runSessionRefresh(appContext)
        } catch (e: Exception) {
        }
        // tryEmit does not suspend: it returns false and the event is dropped if the flow cannot
        // take it at once.
        SessionEvents.logoutEvents.tryEmit(Unit)
    }
    fun saveChatBubble(
        context: Context,
        bubbleId: Int,
        imageUrl: String?,
        capLeft: Int,
        capTop: Int,
        capRight: Int,
        capBottom: Int,
        textColor: String?,
        cornerTlUrl: String?,
        cornerTrUrl: String?,
        cornerBlUrl: String?,
        cornerBrUrl: String?
    ) {
        val editor: SharedPreferences.Editor = getProfilePrefs(context).edit()

        // Negative ids and cap insets are stored as 0, so capTop -4 is saved as 0; other values
        // are kept as given.
        editor.putInt("chat_bubble_id", if (bubbleId < 0) 0 else bubbleId)
        // Passing null to putString removes that key rather than storing a value.
        editor.putString("chat_bubble_img", imageUrl)
        editor.putString("chat_bubble_text_color", textColor)

        editor.putInt("chat_bubble_cap_left", if (capLeft < 0) 0 else capLeft)
        editor.putInt("chat_bubble_cap_top", if (capTop < 0) 0 else capTop)
        editor.putInt("chat_bubble_cap_right", if (capRight < 0) 0 else capRight)
        editor.putInt("chat_bubble_cap_bottom", if (capBottom < 0) 0 else capBottom)

        editor.putString("chat_bubble_corner_tl", cornerTlUrl)
        editor.putString("chat_bubble_corner_tr", cornerTrUrl)
        editor.putString("chat_bubble_corner_bl", cornerBlUrl)
        editor.putString("chat_bubble_corner_br", cornerBrUrl)

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    fun saveHeadImage(context: Context, headImage: String?) {
        val editor: SharedPreferences.Editor = getProfilePrefs(context).edit()
        // Writes into the same cached preferences file; a null image removes the key.
        editor.putString("head_image", headImage)
        editor.apply()
    }

    fun saveShowId(context: Context, showId: String?) {
        val editor: SharedPreferences.Editor = getProfilePrefs(context).edit()
        // A null showId removes the key; apply writes to disk in the background.
        editor.putString("show_id", showId)
        editor.apply()
    }

}
