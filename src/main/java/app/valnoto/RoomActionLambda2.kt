/*
 * Turns one argument into a result, picking the body by the case index fixed at construction, with
 * extraInt and captured supplying the rest. A seat emoji pick shows and sends the emoji for seat
 * extraInt, and a pager position selects a lucky bag. A card game request result advances or
 * settles the pending event, an invite key is matched against an owner and a key set, and a socket
 * payload starts or queues an entrance effect. Each case casts arg and captured to the types it
 * expects, so a mismatched pairing throws ClassCastException. Every case returns Unit except the
 * invite-key predicate, which returns a Boolean; an unknown index also returns Unit.
 */
package app.valnoto

import android.os.Build
import app.cache2.PlaybackEvent
import app.cache2.SvgaCache
import app.confirm.CardGameEvent
import app.confirm.CardGameEventOutcome
import app.confirm.CardGameEventSender
import app.confirm.DynamicConfig
import app.user.UserNameCache
import app.user.fetchUserName
import app.gift.socket.RoomEventHandler
import app.json.optStringOrNull
import app.user.UserInfo
import app.util3.AppUtils
import app.voice.room3.LantaRenDeps
import app.voice.room.LantaRenActionHandler
import app.voice.emoji.ZenraFenItem
import app.voice.profile.InviteKey
import com.solvifen.app.core.network.model.nameStyleFromJson
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.HashSet

/**
 * The lambdas of another version that shared RoomActionLambda's cases: a card game event result (2, CardGameEventSender),
 * an invite-key predicate (5), the room entrance effect from a socket payload (8, RoomEventHandler) and the lucky bag
 * pager's selection (0, `ChatScreenRefs`, which stands nowhere; only the kept-out-for-good RoomSocketEventHandler builds
 * it) and the seat emoji pick (7, over room3 LantaRenDeps' `handler` with `showSeatEmojiOnSeatView`/`sendSeatEmoji`,
 * which stand nowhere). Nothing else builds these cases. Kept out of the build, under its own name so the two never meet.
 */
class RoomActionLambda2(
    val extraInt: Int,         // value captured together with [captured]
    val captured: Any?,        // the captured view/object
    val caseIndex: Int         // selects which lambda body runs
) : (Any?) -> Any? {

    /**
     * extraInt means something different in each case: a seat, a position that is skipped, a game
     * type, an owner id, or an id that case 8 passes to roomIdProvider and as selfUserId.
     */
    override fun invoke(arg: Any?): Any? {
        when (caseIndex) {
            7 -> {
                val emoji = arg as ZenraFenItem
                val deps = captured as LantaRenDeps
                val selfDeps = deps.handler as LantaRenActionHandler
                // prefer the WebP source on API 28+ when it is usable, else the fallback image
                val webpUrl = emoji.imageUrlWebp?.trim() ?: ""
                // Below API 28, or when isWebpUrl rejects the trimmed WebP source, the plain
                // imageUrl is shown instead.
                selfDeps.showSeatEmojiOnSeatView.invoke(
                    extraInt,
                    if (Build.VERSION.SDK_INT >= 28 && AppUtils.isWebpUrl(webpUrl)) webpUrl else emoji.imageUrl,
                )
                // The emoji is shown on the seat view before it is sent, and both calls use seat
                // extraInt.
                selfDeps.sendSeatEmoji.invoke(extraInt, emoji.id)
                return Unit
            }
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val firstVisible = arg as Int
                // Position 0 and the position equal to extraInt fire no callback. For example,
                // extraInt 2 with firstVisible 3 calls onBagSelected(3), but firstVisible 2 calls
                // nothing.
                if (firstVisible > 0 && firstVisible != extraInt) (captured as ChatScreenRefs).callbacks.onBagSelected.invoke(firstVisible)
                return Unit
            }
            2 -> {
                val result = arg as Result<*>
                val sender = captured as CardGameEventSender
                // The in-flight flag is cleared first, so every path below, including the early
                // returns, leaves the sender free to send again.
                sender.requestInFlight = false
                // A successful result's snapshot is stored even when no event is pending; a
                // failure gives null here and stores nothing.
                val snapshot = result.getOrNull() as CardGameSnapshot?
                if (snapshot != null) sender.snapshotStore.acceptSnapshot(snapshot)
                // Only a pending event of this case's game type is evaluated; a pending event of
                // another game type is left untouched.
                val events = sender.pendingEvent?.takeIf { it.gameType == extraInt } ?: return Unit
                val state = sender.snapshotStore.latestSnapshot
                // A failed request, or no stored snapshot at all, schedules a retry after 4000 ms
                // through DynamicConfig for the same game type, without evaluating the event.
                if (result.isFailure || state == null) {
                    sender.retryScheduler.schedule(4000L, DynamicConfig(sender, extraInt, 0))
                    return Unit
                }
                // The latest stored snapshot is evaluated, and it may come from an earlier success
                // rather than from this result.
                val outcome = events.evaluate(state)
                // Any outcome other than ADVANCE completes this game type with countAttempt false.
                when (outcome) {
                    CardGameEventOutcome.ADVANCE -> {
                        // The copy keeps every field except eventId, which goes up by one; for
                        // example, event 3 becomes 4.
                        val next = CardGameEvent(
                            gameType = events.gameType,
                            eventId = events.eventId + 1,
                            targetState = events.targetState,
                            code = events.code,
                            sessionId = events.sessionId,
                            round = events.round,
                        )
                        // The next event becomes pendingEvent before it is sent, so that the
                        // result of the send evaluates it.
                        sender.pendingEvent = next
                        sender.send(next)
                    }
                    else -> sender.complete(extraInt, outcome, countAttempt = false)
                }
                return Unit
            }
            5 -> {
                val record = arg as InviteKey
                // A key of another owner is rejected before the set lookup; otherwise the key
                // index must be in the captured set.
                if (record.ownerId != extraInt) return false
                return (captured as HashSet<*>).contains(record.keyIndex)
            }
            8 -> {
                val params = arg as JSONObject?
                val handler = captured as RoomEventHandler
                val sink = handler.roomHost.entranceOrchestrator
                // A null payload, or a user id that is missing or not positive (optInt's default
                // 0), does nothing.
                if (params == null) return Unit
                val userId = params.optInt("user_id", 0)
                if (userId <= 0) return Unit
                val hasEntranceEffect = params.optBoolean("has_entrance_effect", false)
                val callback = sink.callback
                val roomId = callback.roomIdProvider.invoke(extraInt)
                // While the sink is enabled, the car part runs for a user only until userIds marks
                // that user's car as settled.
                if (sink.enabled) {
                    val userIds = sink.userIds
                    if (!userIds.contains(userId)) {
                        // The first non-null of the four car keys, taken in this order, is the
                        // candidate image.
                        var carImage = UserNameCache.normalize(
                            params.optStringOrNull("noble_car_img")
                                ?: params.optStringOrNull("car_img")
                                ?: params.optStringOrNull("car_svga")
                                ?: params.optStringOrNull("car_url"),
                        )
                        var carAnimation = sink.names[userId] ?: ""
                        val cachedImage = sink.alternateNames[userId] ?: ""
                        // An animated candidate replaces the cached animation name.
                        if (!carImage.isBlank() && UserNameCache.isAnimatedFile(carImage)) {
                            carAnimation = carImage
                        }
                        // A blank or animated candidate is not kept as the still image; the cached
                        // still is used instead.
                        if (carImage.isBlank() || UserNameCache.isAnimatedFile(carImage)) {
                            carImage = cachedImage
                        }
                        // With an animation, the user is marked settled whether or not the player
                        // accepts it; only an accepted animation is preloaded.
                        if (!carAnimation.isBlank()) {
                            val accepted = sink.effectPlayer?.tryLoad(
                                PlaybackEvent(userId, carAnimation, if (carImage.isBlank()) null else carImage),
                            ) ?: false
                            if (accepted) {
                                SvgaCache.preload(callback.context, carAnimation)
                            }
                            userIds.add(userId)
                        } else if (params.has("noble_car_id")) {
                            // A payload with noble_car_id but no animation also settles the user,
                            // so no fetch starts.
                            userIds.add(userId)
                        } else {
                            // fetch the car effect once per user in the background
                            val pendingUserIds = sink.pendingIds
                            // pendingIds stops a second payload for the same user from launching
                            // another fetch while one runs on the IO dispatcher.
                            if (!pendingUserIds.contains(userId)) {
                                pendingUserIds.add(userId)
                                callback.scope.launch(Dispatchers.IO) { fetchUserName(sink, userId) }
                            }
                        }
                    }
                }
                // The entrance card does not depend on the car part: it is built whenever
                // hasEntranceEffect is set, even when the sink is disabled or the user is already
                // settled.
                if (hasEntranceEffect) {
                    val state = callback.roomState
                    val store = state.store
                    val detail = store.audienceProfiles[userId]
                    // Each field takes the payload value first and the stored audience profile
                    // second; the name becomes "User" when both are empty.
                    val userName = UserNameCache.normalize(params.optString("user_nick_name", ""))
                        .ifEmpty { UserNameCache.normalize(detail?.nick_name) }
                        .ifEmpty { "User" }
                    // A non-empty payload avatar is swapped for its WebP form on API 28+ when
                    // isWebpUrl accepts it; an empty one falls back to the profile image with no
                    // WebP check.
                    var avatar = UserNameCache.normalize(params.optString("user_head_image", ""))
                    if (avatar.isNotEmpty()) {
                        val webpAvatar = params.optStringOrNull("user_head_image_webp")?.trim() ?: ""
                        if (Build.VERSION.SDK_INT >= 28 && AppUtils.isWebpUrl(webpAvatar)) {
                            avatar = webpAvatar
                        }
                    } else {
                        avatar = UserNameCache.normalize(detail?.head_image)
                    }
                    val sex = params.optInt("sex", detail?.sex ?: 0)
                    val birthday = UserNameCache.normalize(params.optString("birthday", ""))
                        .ifEmpty { UserNameCache.normalize(detail?.birthday) }
                        .ifEmpty { "" }
                    val userLevel = params.optInt("user_level", detail?.user_level ?: 0)
                    val rank = params.optInt("receiver_level", detail?.receiver_level ?: 0)
                    val wealthIcon = UserNameCache.normalize(params.optString("vip_icon", ""))
                        .ifEmpty { UserNameCache.normalize(detail?.vip_icon) }
                    // A negative noble level is raised to 0.
                    val nobleLevel = params.optInt(
                        "noble_level",
                        detail?.noble_level ?: 0,
                    ).coerceAtLeast(0)
                    val wealthColor = UserNameCache.normalize(params.optString("vip_name_color", ""))
                        .ifEmpty { UserNameCache.normalize(detail?.vip_name_color) }
                    // The name style comes from the payload only when the payload carries
                    // vip_name_color; otherwise the profile's style is used, even if the payload
                    // has name_style.
                    val nameStyle = if (params.has("vip_name_color")) {
                        nameStyleFromJson(params.optJSONObject("name_style"))
                    } else {
                        detail?.name_style
                    }
                    val isAdmin = params.optBoolean("is_admin", detail?.is_admin ?: false)
                    // Either source's flag, or the name "mysterious" in any letter case, marks the
                    // user as mysterious.
                    val isMystery = params.optBoolean("is_mysterious_in_room", false) ||
                        (detail != null && detail.is_mysterious_in_room) ||
                        userName.equals("mysterious", ignoreCase = true)
                    val userInfo = UserInfo(
                        id = userId,
                        name = userName,
                        avatarUrl = avatar.takeIf { it.isNotEmpty() },
                        sex = sex,
                        birthday = birthday.takeIf { it.isNotEmpty() },
                        userLevel = userLevel,
                        rank = rank,
                        badgeUrl = wealthIcon.takeIf { it.isNotEmpty() },
                        nobleLevel = nobleLevel,
                        nameColor = wealthColor.takeIf { it.isNotEmpty() },
                        nameStyle = nameStyle,
                        isAdmin = isAdmin,
                        isMystery = isMystery,
                        roomId = roomId,
                        selfUserId = extraInt,
                    )
                    // Before playback runs, the queue holds at most five entries, dropping the
                    // oldest first; for example, with users 1–5 queued, user 6 arriving leaves
                    // 2–6.
                    if (!sink.running) {
                        // keep only the latest entries until playback is running
                        while (sink.queue.size >= 5) {
                            sink.queue.removeFirst()
                        }
                        sink.queue.addLast(userInfo)
                        return Unit
                    }
                    // Any Exception from enqueue is swallowed, so handling the payload still
                    // returns Unit.
                    try {
                        sink.effectController.enqueue(userInfo)
                    } catch (e: Exception) {
                        // playback errors are ignored
                    }
                }
                return Unit
            }
        }
        return Unit
    }
}
