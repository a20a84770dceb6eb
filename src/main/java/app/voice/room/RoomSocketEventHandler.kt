/*
 * Handles one room socket message as a Runnable, with kind choosing the handler. Kind 0 applies a
 * lucky bag snapshot to the ValnoTo controller, kind 1 queues a claim event on the ValnoTo
 * overlay, and kind 2 enqueues a lucky bag banner on the gift banner queue. Any other kind passes
 * the payload to the game controller. The lucky bag branches return early when the message has no
 * payload object, and they take the room id from the payload, falling back to the message's
 * top-level room_id.
 */
package app.voice.room

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import app.common.hasMeaningfulValue
import app.common.normalizeAvatarUrl
import app.format.NumberFormatting
import app.valnoto.ValnoToController
import app.valnoto.RoomActionLambda
import app.valnoto.RoomEventInfo
import gift.banner.GiftBannerQueue
import gift.banner.GiftOrBag
import gift.banner.VoiceGiftBannerModel
import app.util.AppHelpers
import app.util3.AppUtils
import com.solvifen.app.core.network.model.nameStyleFromJson
import com.solvifen.app.feature.voice.LantaRenActivity
import org.json.JSONObject
import java.text.DecimalFormatSymbols
import java.util.Locale

internal class RoomSocketEventHandler(
    private val activity: LantaRenActivity,
    private val message: JSONObject,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            // Lucky bag snapshot for the room.
            0 -> {
                val holder = activity.valnoToController()
                holder.prepare()
                val payload = message.optJSONObject("payload") ?: return
                // The top-level room_id is a string, so it is trimmed and parsed, with missing or
                // non-numeric text giving 0. For example, " 42 " gives 42 when the payload has no
                // room_id of its own.
                val outerRoomId = message.optString("room_id", "").trim().toIntOrNull() ?: 0
                val roomId = payload.optInt("room_id", outerRoomId)
                // The snapshot is dropped unless the room id is positive and equals the current
                // room. The provider's result is cast to Number, so any other type throws.
                if (roomId <= 0 || roomId != (holder.host.roomIdProvider() as Number).toInt()) return
                // An explicit JSON null, a missing key or a non-array value all yield null here.
                // Non-positive ids are filtered out, so [3, 0, -1, 7] becomes [3, 7].
                val activeBagIds = when {
                    payload.isNull("active_bag_ids") -> null
                    else -> payload.optJSONArray("active_bag_ids")
                }?.let { array ->
                    ArrayList<Int>(array.length()).apply {
                        for (i in 0 until array.length()) {
                            val id = array.optInt(i, 0)
                            if (id > 0) add(id)
                        }
                    }
                }
                if (activeBagIds != null) holder.activeBagIds = activeBagIds
                // With claim tracking on, an empty list clears all claims; otherwise the claims
                // are cut down to the bags still active. For example, active [3, 7, 9] with
                // claimed {7, 5} leaves {7}. The unclaimed bags are then [3, 9], which reports a
                // count of 2 with oldest bag 3. The first list element is taken as the oldest bag.
                if (activeBagIds != null && holder.claimTrackingEnabled) {
                    if (activeBagIds.isEmpty()) holder.claimedBagIds.clear()
                    else if (holder.claimedBagIds.isNotEmpty()) holder.claimedBagIds.retainAll(activeBagIds.toSet())
                    holder.activeBagCount = activeBagIds.size
                    holder.oldestActiveBagId = activeBagIds.firstOrNull()
                    val ids = ArrayList<Int>()
                    for (id in activeBagIds) if (id !in holder.claimedBagIds) ids.add(id)
                    holder.updateUnclaimedBags(ids.size, ids.firstOrNull())
                } else {
                    // This branch runs when the list is absent or tracking is off. A negative
                    // count is clamped to 0, and a missing, null or non-positive oldest id becomes
                    // null.
                    val activeCount = payload.optInt("active_bag_count", 0).coerceAtLeast(0)
                    val oldestBagId = if (payload.isNull("oldest_active_bag_id")) null
                        else payload.optInt("oldest_active_bag_id", 0).takeIf { it > 0 }
                    holder.updateActiveBags(activeCount, true, oldestBagId)
                }
                val host = holder.host
                host.analytics.logEvent(
                    "voice_room_lucky_bag_room_updated",
                    Bundle().apply {
                        putInt("room_id", roomId)
                        // The analytics event always uses the payload's count fields, even when
                        // the id list drove the update. A null or missing oldest id is logged as
                        // 0.
                        putInt("active_count", payload.optInt("active_bag_count", 0).coerceAtLeast(0))
                        putInt(
                            "oldest_bag_id",
                            if (payload.isNull("oldest_active_bag_id")) 0
                            else payload.optInt("oldest_active_bag_id", 0).coerceAtLeast(0),
                        )
                    },
                )
            }

            // A lucky bag was claimed in the room.
            1 -> {
                val holder = activity.valnoToOverlay()
                val payload = message.optJSONObject("payload") ?: return
                val outerRoomId = message.optString("room_id", "").trim().toIntOrNull() ?: 0
                val claimedRoomId = payload.optInt("room_id", outerRoomId)
                val currentRoomId = (holder.roomIdProvider() as Number).toInt()
                // Nothing is shown unless both ids are positive and equal, so a claim arriving
                // before the current room id is known is dropped.
                if (currentRoomId <= 0 || claimedRoomId <= 0 || claimedRoomId != currentRoomId) return
                val diamondsWon = payload.optInt("diamonds_won", 0)
                if (diamondsWon <= 0) return
                val payloadEventKey = payload.optString("event_key", "").trim()
                // The fallback key joins bag id, claimer id and claim time, giving for example
                // "5:12:300". Because it always contains colons, the key is never blank.
                val eventKey = if (payloadEventKey.isNotBlank()) payloadEventKey
                    else "${payload.optInt("bag_id", 0)}:${payload.optInt("claimer_user_id", 0)}:${payload.optInt("claimed_at", 0)}"
                val recent = holder.recentEventKeys
                if (eventKey.isNotBlank()) {
                    holder.pruneRecentEvents()
                    val lastSeenAt = recent[eventKey]
                    // A key seen within the last 8000 ms of elapsed realtime is ignored. For
                    // example, last seen at 10000 and now 17500 gives 7500, which is at most 8000,
                    // so the claim is dropped.
                    if (lastSeenAt != null && SystemClock.elapsedRealtime() - lastSeenAt <= 8_000L) return
                }
                if (eventKey.isNotBlank()) {
                    holder.pruneRecentEvents()
                    recent[eventKey] = SystemClock.elapsedRealtime()
                    // The map is capped at 48 keys by removing the first entry in iteration order
                    // until the size fits.
                    while (recent.size > 48) {
                        val oldestKey = recent.entries.firstOrNull()?.key ?: break
                        recent.remove(oldestKey)
                    }
                }
                val winnerName = AppUtils.optStringOrNull(payload, "claimer_name")
                val winnerWebpRaw = AppUtils.optStringOrNull(payload, "claimer_head_image_webp")
                val winnerAvatar = AppUtils.optStringOrNull(payload, "claimer_head_image").orEmpty()
                val winnerWebp = winnerWebpRaw?.trim().orEmpty()
                // The WebP avatar is used only on API 28 (P) or newer and only when it has a
                // meaningful value. Otherwise the plain avatar is used, and if that is empty it
                // becomes null below through ifBlank.
                val winnerAvatarUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && winnerWebp.hasMeaningfulValue()) {
                    winnerWebp
                } else {
                    winnerAvatar
                }
                val senderUserLevel = payload.optInt("user_level", 0)
                val senderReceiverLevel = payload.optInt("receiver_level", 0)
                val senderVipIcon = AppUtils.optStringOrNull(payload, "vip_icon")
                val senderNobleLevel = payload.optInt("noble_level", 0).coerceAtLeast(0)
                val senderVipNameColor = AppUtils.optStringOrNull(payload, "vip_name_color")
                val senderNameStyle = nameStyleFromJson(payload.optJSONObject("name_style"))
                val senderIsMysteriousInRoom = payload.optBoolean("is_mysterious_in_room", false)
                val event = RoomEventInfo(
                    eventKey = eventKey,
                    senderName = winnerName,
                    senderAvatarUrl = winnerAvatarUrl.ifBlank { null },
                    userLevel = senderUserLevel,
                    receiverLevel = senderReceiverLevel,
                    vipIcon = senderVipIcon,
                    nobleLevel = senderNobleLevel,
                    vipNameColor = senderVipNameColor,
                    nameStyle = senderNameStyle,
                    isMysteriousInRoom = senderIsMysteriousInRoom,
                    diamondsWon = diamondsWon,
                )
                // The event is queued only when the overlay is not released and its host activity
                // is neither finishing nor destroyed. A context that is not an Activity still
                // passes this check.
                if (!holder.isReleased) {
                    val hostActivity = holder.context as? Activity
                    if (hostActivity == null || !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                        holder.pruneRecentEvents()
                        val queue = holder.pendingEvents
                        // Drop the oldest entries so the queue stays below 256 items.
                        while (queue.size >= 256) {
                            queue.removeFirst()
                        }
                        // With 256 queued, one entry is removed to leave 255, and this add brings
                        // the size back to 256.
                        queue.addLast(event)
                        // A zero value marks that no queue run has started, so the start time is
                        // only stamped when the value is 0.
                        if (holder.queueStartedAt == 0L) {
                            holder.queueStartedAt = SystemClock.uptimeMillis()
                        }
                        holder.container.childCount
                        SystemClock.uptimeMillis()
                        holder.showNext()
                    }
                }
            }

            // Lucky bag banner for the room.
            2 -> {
                val holder = activity.valnoToController()
                val payload = message.optJSONObject("payload") ?: return
                val bagId = payload.optInt("bag_id", 0)
                val outerRoomId = message.optString("room_id", "").trim().toIntOrNull() ?: 0
                // The banner's room comes from origin_room_id, not room_id, and falls back to the
                // top-level room_id.
                val roomId = payload.optInt("origin_room_id", outerRoomId)
                val senderUserId = payload.optInt("sender_user_id", 0)
                val senderName = ValnoToController.readString(payload, "sender_name").takeIf { it.isNotBlank() }
                val senderAvatar = ValnoToController.readString(payload, "sender_head_image").normalizeAvatarUrl()
                    ?.takeIf { it.isNotBlank() }
                val senderUserLevel = payload.optInt("sender_user_level", 0)
                val senderReceiverLevel = payload.optInt("sender_receiver_level", 0)
                val senderVipIcon = ValnoToController.readString(payload, "sender_vip_icon").normalizeAvatarUrl()
                    ?.takeIf { it.isNotBlank() }
                val senderNobleLevel = payload.optInt("sender_noble_level", 0).coerceAtLeast(0)
                val senderIsMysteriousInRoom = payload.optBoolean("sender_is_mysterious_in_room", false)
                val bannerSvgaUrl = ValnoToController.readString(payload, "banner_svga_url").takeIf { it.isNotBlank() }
                val grossDiamonds = payload.optInt("gross_diamonds", 0).coerceAtLeast(0)
                val receiverLimit = payload.optInt("receiver_limit", 0).coerceAtLeast(0)
                val host = holder.host
                val bizId = (host.roomIdProvider() as Number).toInt()
                // The provider results are cast to Number and Boolean. The banner is skipped when
                // the room id is not positive, banners are disabled, or the host is not visible.
                if (roomId <= 0 || !((host.bannerEnabled() as Boolean)) || !((host.isVisible() as Boolean))) return
                // A positive bag id gives a key such as "bag:5". Without one, the key is built
                // from room, sender, gross diamonds and receiver limit, for example
                // "room:42:sender:7:gross:1000:receivers:5".
                val bannerKey = if (bagId > 0) "bag:$bagId" else "room:$roomId:sender:$senderUserId:gross:$grossDiamonds:receivers:$receiverLimit"
                // Only a key equal to the last one shown is suppressed, so an older banner can
                // show again after a different one has been shown.
                val shouldShowBanner = holder.lastBannerKey != bannerKey
                if (!shouldShowBanner) return
                (host.bannerQueueProvider() as GiftBannerQueue?)?.let { q ->
                    val safeLimit = receiverLimit.coerceAtLeast(1)
                    val bannerTextRaw = host.context.getString(
                        2131890110,
                        grossDiamonds.coerceAtLeast(0),
                        safeLimit,
                    )
                    // The diamond count is formatted with Locale.US symbols and the "#,###"
                    // pattern, so it does not follow the device locale.
                    val symbols = DecimalFormatSymbols(Locale.US)
                    val diamondsText = NumberFormatting.formatNumber(
                        grossDiamonds.coerceAtLeast(0),
                        NumberFormatting.decimalFormat(symbols, '.', "#,###", symbols),
                    )
                    q.enqueue(
                        GiftOrBag.ValnoToBanner(
                            "valnoto:$bannerKey",
                            VoiceGiftBannerModel(
                                roomId = roomId,
                                senderUserId = senderUserId,
                                senderName = senderName,
                                senderAvatarUrl = senderAvatar,
                                senderUserLevel = senderUserLevel,
                                senderReceiverLevel = senderReceiverLevel,
                                senderVipIcon = senderVipIcon,
                                senderNobleLevel = senderNobleLevel,
                                senderIsMysteriousInRoom = senderIsMysteriousInRoom,
                                giftName = "",
                                null,
                                null,
                                null,
                                safeLimit,
                                0,
                                bannerSvgaUrl,
                                bannerTextRaw,
                                diamondsText,
                                0,
                            ),
                            RoomActionLambda(bizId, holder, 0),
                        ),
                    )
                    // The key is recorded only after enqueueing, so when the queue provider
                    // returns null the same banner can still show later.
                    holder.lastBannerKey = bannerKey
                }
            }

            else -> {
                // The payload passed here may be null when the message has none.
                activity.gameController().updateState(AppHelpers.parseGameState(message.optJSONObject("payload")))
            }
        }
    }
}
