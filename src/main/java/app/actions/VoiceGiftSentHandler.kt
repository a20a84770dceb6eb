/*
 * Turns one gift-sent room event into UI work for a voice room. The payload is parsed into one
 * record, and gaps in sender and target data are filled from the shared profile cache. An event
 * whose server transaction id was already seen within ten minutes is dropped. The remaining work
 * becomes deferred actions (global banner, lucky big-win banner, combo banner, chat lines), which
 * run together in a single batchDispatcher call. Events from another room stop after the banner
 * actions, while current-room events also hand a gift animation, outside the batch, to the
 * playback manager or the shared pending list.
 */
package app.actions

import android.os.SystemClock
import android.util.Log
import app.badge3.SvgaCache
import gift.banner.GiftBannerQueue
import gift.banner.GiftOrBag
import gift.banner.VoiceGiftBannerModel
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import app.gift.GiftAssetCache
import app.media3.AnimationInputs
import app.playback.FullScreenVideoPlayback
import app.playback.QueueEntry
import app.media3.ResourceStatus
import app.media3.VoiceGiftAnimationEvent
import app.text.NicknameFormatter
import org.json.JSONObject
import app.gift.socket.ParsedGiftSent
import app.gift.socket.RoomEventParser
import app.util3.AppUtils
import app.util3.ImageLoaderHolder
import app.cybeza.PrefetchScheduler
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Static gift handling for the voice-room WebSocket.
 *
 * All collected actions are published into a single effect batch through the dispatcher.
 */
object VoiceGiftSentHandler {
    private const val TAG = "VoiceGiftSentWs"
    /**
     * Cap on dedup entries: when a new key pushes the size above 2048, the oldest inserted keys
     * are removed until the size is back at 2048.
     */
    private const val RECENT_TX_MAX = 2048
    // How long a handled tx id stays in the dedup window.
    private const val RECENT_TX_TTL_MS = 10 * 60 * 1000L
    /** key → first-seen elapsedRealtime (SystemClock.elapsedRealtime domain).
     *  LinkedHashMap gives us insertion-order iteration so the oldest entries are
     *  evicted first without a separate timestamp list. */
    @JvmField
    val recentTxTimestamps =
        LinkedHashMap<String, Long>()

    /**
     * Returns without doing anything when the payload is missing, the room id is not positive, or
     * the transaction is a duplicate. It reads userProfileCache and pendingProfileFetches but
     * never writes them, and it appends to pendingGiftAnimationEvents, which the caller owns.
     */
    @JvmStatic
    @Suppress("LongParameterList")
    fun handleGiftSent(
        event: JSONObject,
        currentRoomId: Int,
        viewerId: Int,
        isActive: Boolean,
        isBottomSheet: Boolean,
        canShowAnimation: Boolean,
        queueAnimations: Boolean,
        userProfileCache: MutableMap<Int, AudienceUserProfileDto>,
        pendingProfileFetches: MutableSet<Int>,
        profileFetchCoalescer: PrefetchScheduler,
        roomOwnerId: Int?,
        roomModeratorUserIds: Set<Int>,
        viewerName: String,
        viewerAvatar: String,
        lastSeatSnapshot: List<SeatInfoDto>,
        bannerQueue: GiftBannerQueue?,
        taskTarget: gift.banner.GiftComboBanner?,
        assetManager: FullScreenVideoPlayback?,
        pendingGiftAnimationEvents: MutableList<QueueEntry>,
        chatView: LantaRenChatView,
        batchDispatcher: (Any?) -> Any?,
        sink: (Any?) -> Any?,
    ) {
        // ── Parse the payload ───────────────────────────────────────────────
        val payload = event.optJSONObject("payload") ?: return
        // A numeric top-level room_id wins; if it is absent or not a number, payload
        // origin_room_id is used. For example, room_id "abc" with origin_room_id 12 gives 12, and
        // neither key present gives -1.
        val originRoomId = event.optString("room_id", "").toIntOrNull() ?: payload.optInt("origin_room_id", -1)
        // Rejected here, before the dedup step, so an event without a room never takes a dedup
        // slot.
        if (originRoomId <= 0) return
        // A null, missing or non-positive server_tx_id becomes null, which skips dedup and makes
        // the banner keys fall back to composite keys.
        val parsedTxId =
            if (!payload.isNull("server_tx_id")) payload.optLong("server_tx_id", 0L).takeIf { it > 0L } else null
        val senderUserId = payload.optInt("sender_user_id", -1)
        val senderMaskedByEvent = payload.optBoolean("sender_is_mysterious_in_room", false)
        // Cached profile data is not used for a sender masked by the event.
        val visibleSenderId = senderUserId.takeIf { it > 0 && !senderMaskedByEvent }
        var rawSenderName = RoomEventParser.readString(payload, "sender_name")
        if (rawSenderName.isEmpty()) {
            // Only an empty name triggers the cache fallback, and only for a visible sender; a
            // whitespace-only name skips it and becomes null on the next line.
            rawSenderName = visibleSenderId?.let { userProfileCache[it] }?.nick_name ?: ""
        }
        val senderNameRaw = rawSenderName.takeUnless { it.isBlank() }
        val senderAvatarUrl =
            RoomEventParser.resolveHeadImage(payload, "sender_head_image", visibleSenderId, userProfileCache)
        // Unlike name and avatar, this lookup ignores masking, so levels, the VIP colour and the
        // mysterious flag can still come from the cache for a masked sender.
        val cachedSender = if (senderUserId > 0) userProfileCache[senderUserId] else null
        val senderMysterious = senderMaskedByEvent || cachedSender?.is_mysterious_in_room == true
        // A payload value of 0 or more wins, and 0 is valid. If the key is missing it reads as -1,
        // and then the cached user_level is used, else 0. The two levels below follow the same
        // rule.
        val senderUserLevel =
            payload.optInt("sender_user_level", -1).takeIf { it >= 0 } ?: cachedSender?.user_level ?: 0
        val senderReceiveLevel =
            payload.optInt("sender_receiver_level", -1).takeIf { it >= 0 } ?: cachedSender?.receiver_level ?: 0
        val senderNobleLevel =
            payload.optInt("sender_noble_level", -1).takeIf { it >= 0 } ?: cachedSender?.noble_level ?: 0
        // Payload colour if non-blank, else the trimmed cached colour if non-blank, else null.
        val senderVipNameColor =
            RoomEventParser.readString(payload, "sender_vip_name_color").takeUnless { it.isBlank() }
                ?: cachedSender?.vip_name_color?.trim()?.takeUnless { it.isBlank() }
        val targetMode = RoomEventParser.readString(payload, "target_mode").ifEmpty { "user" }
        val targetUserId =
            if (!payload.isNull("target_user_id")) payload.optInt("target_user_id", -1).takeIf { it > 0 } else null
        // LinkedHashSet keeps first-seen order and drops duplicates and non-positive ids, so [5,
        // 3, 5, 0] becomes [5, 3].
        val targetIdSet = LinkedHashSet<Int>()
        val targetArray = payload.optJSONArray("target_user_ids")
        if (targetArray != null) {
            for (index in 0 until targetArray.length()) {
                val id = targetArray.optInt(index, -1)
                if (id > 0) targetIdSet.add(id)
            }
        }
        // The single target_user_id is used only when the array gave no valid ids.
        if (targetIdSet.isEmpty() && targetUserId != null) targetIdSet.add(targetUserId)
        var rawTargetName = RoomEventParser.readString(payload, "target_name")
        if (rawTargetName.isEmpty()) {
            // The target fallback looks up the cache by targetUserId alone; there is no masking
            // check for targets.
            rawTargetName = targetUserId?.let { userProfileCache[it] }?.nick_name ?: ""
        }
        val targetNameRaw = rawTargetName.takeUnless { it.isBlank() }
        val targetAvatarUrl =
            RoomEventParser.resolveHeadImage(payload, "target_head_image", targetUserId, userProfileCache)
        // Zero or negative quantities become 1.
        val quantity = payload.optInt("quantity", 1).coerceAtLeast(1)
        val gift = payload.optJSONObject("gift")
        val giftId = gift?.optInt("gift_id", -1) ?: -1
        // If normalizeMediaUrl returns null, the raw icon string is kept; a blank result becomes
        // null.
        val giftIconUrl = gift?.let {
            val icon = RoomEventParser.readString(it, "icon")
            (AppUtils.normalizeMediaUrl(icon) ?: icon).takeUnless { url -> url.isBlank() }
        }
        val isGlobalBanner = gift?.optBoolean("is_global_banner", false) ?: false
        // Clamped to 1..3, so 5 becomes 3 and 0 becomes 1; with no gift object the tier is 1.
        val globalBannerTier = gift?.optInt("global_banner_tier", 1)?.coerceIn(1, 3) ?: 1
        val globalBannerSvgaUrl =
            gift?.let { AppUtils.normalizeMediaUrl(RoomEventParser.readString(it, "global_banner_svga_url")) }
                ?.takeUnless { it.isBlank() }
        // readString is passed the possibly null gift object here; an empty result defaults the
        // type to "png".
        val animationType = RoomEventParser.readString(gift, "animation_type").ifEmpty { "png" }
        val animationUrl =
            gift?.let { AppUtils.normalizeMediaUrl(RoomEventParser.readString(it, "animation_url")) }
                ?.takeUnless { it.isBlank() }
        // First usable sound url among the supported keys.
        val giftSoundUrl =
            listOf("sound_url", "audio_url", "gift_sound_url", "animation_sound_url").firstNotNullOfOrNull { key ->
                gift?.let { AppUtils.normalizeMediaUrl(RoomEventParser.readString(it, key)) }?.takeUnless { it.isBlank() }
            }
        val chromaKeyEnabled = gift?.optBoolean("is_chroma_key", false) ?: false
        val chromaColor = RoomEventParser.readString(gift, "chroma_key_color").takeUnless { it.isBlank() }
        // Negative reward values are clamped to 0, so the positivity checks further down treat
        // them as no reward.
        val luckyRewardDiamonds = payload.optInt("lucky_reward_diamonds", 0).coerceAtLeast(0)
        val luckyRewardMultiple = payload.optInt("lucky_reward_multiple", 0).coerceAtLeast(0)
        // An explicit lucky_win_big wins. Without it, the flag is derived: 300 diamonds at
        // multiple 50 gives true, and multiple 49 gives false.
        val luckyWinBig =
            payload.optBoolean("lucky_win_big", luckyRewardDiamonds > 0 && luckyRewardMultiple >= 50)
        val bigWinBannerSvgaUrl =
            AppUtils.normalizeMediaUrl(RoomEventParser.readString(payload, "big_win_banner_svga_url"))
                ?.takeUnless { it.isBlank() }
        // Arguments are positional, so their order must match the ParsedGiftSent constructor's
        // parameter order exactly.
        val g = ParsedGiftSent(
            originRoomId,
            parsedTxId,
            senderUserId,
            senderNameRaw,
            senderAvatarUrl,
            senderMysterious,
            senderMaskedByEvent,
            senderUserLevel,
            senderReceiveLevel,
            senderNobleLevel,
            senderVipNameColor,
            targetMode,
            targetUserId,
            targetIdSet.toList(),
            targetNameRaw,
            targetAvatarUrl,
            quantity,
            giftId,
            giftIconUrl,
            isGlobalBanner,
            globalBannerTier,
            globalBannerSvgaUrl,
            animationType,
            animationUrl,
            giftSoundUrl,
            chromaKeyEnabled,
            chromaColor,
            luckyRewardDiamonds,
            luckyRewardMultiple,
            luckyWinBig,
            bigWinBannerSvgaUrl,
        )
        val eventRoomId = g.originRoomId

        // Dedup by tx_id: a tx seen within the TTL window is dropped; otherwise it is
        // recorded. Expired entries are purged first and the oldest are evicted when
        // the window is full.
        val serverTxId = g.serverTxId
        if (serverTxId != null) {
            val dedupKey = "tx:$serverTxId"
            // elapsedRealtime is monotonic, so wall-clock changes cannot expire or revive entries.
            val now = SystemClock.elapsedRealtime()
            // The map itself is the lock, so any other code touching recentTxTimestamps must
            // synchronize on the same object.
            synchronized(recentTxTimestamps) {
                // Every call scans the whole map, up to 2048 entries, and removes entries older
                // than the TTL.
                val iterator = recentTxTimestamps.entries.iterator()
                while (iterator.hasNext()) {
                    if (now - iterator.next().value > RECENT_TX_TTL_MS) {
                        iterator.remove()
                    }
                }
                // A duplicate returns before being recorded, so its timestamp is not refreshed;
                // the window counts from first sight.
                if (recentTxTimestamps.containsKey(dedupKey)) {
                    return
                }
                recentTxTimestamps[dedupKey] = now
                // Only one key is added per call, so at most one eldest entry is removed here.
                while (recentTxTimestamps.size > RECENT_TX_MAX) {
                    val eldest = recentTxTimestamps.entries.firstOrNull() ?: break
                    recentTxTimestamps.remove(eldest.key)
                }
            }
        }

        // Names are decoded for display; a missing name stays null.
        val sender = g.senderNameRaw?.let { NicknameFormatter.decodeText(it) }
        val senderAvatar = g.senderAvatarUrl
        val receiver = g.targetNameRaw?.let { NicknameFormatter.decodeText(it) }
        val banner = g.isGlobalBanner
        val lampDiamonds = g.luckyRewardDiamonds
        val lampMultiple = g.luckyRewardMultiple
        // Key used by the lucky chat line, present only when a positive transaction id exists.
        val bigWinTxId = g.serverTxId?.takeIf { it > 0L }?.let { "lucky_win_tx_$it" }

        // "all" and "seats" become fixed placeholder labels. "user" and "group" show the decoded
        // target name, or the someone placeholder when there is none. For example, mode "group"
        // with target_name "Ann" gives "Ann".
        val targetDisplay = when {
            g.targetMode == "all" -> "__target_all__"
            g.targetMode == "seats" -> "__target_seats__"
            receiver == null -> "__target_someone__"
            else -> receiver
        }

        // Holds up to four actions (global banner, big-win banner, combo, chat) so that all their
        // UI changes run inside a single dispatcher call.
        val actions = ArrayList<() -> Unit>(4)

        // ── Global gift banner (all audiences for this room) ────────────────────
        //
        // Banner queue handles `is_global_banner=true` gifts on the voice room
        // page. Runs before the current-room / other-room branch below. If the
        // resolved per-gift tier SVGA URL is missing we drop the banner but still
        // allow the other animation/chat paths to continue.
        val bannerSvgaUrl = g.globalBannerSvgaUrl
        val hasBannerSvga = !bannerSvgaUrl.isNullOrBlank()
        // Logs only when the banner would otherwise have run; the event still continues to the
        // other paths.
        if (canShowAnimation && isActive && banner && !hasBannerSvga) {
            Log.w(
                TAG,
                "global gift banner event has no SVGA url for tier=${g.globalBannerTier}; dropping " +
                    "(check gift_banner_svga_url_tier* in m_config)",
            )
        }
        val canRunBanner = canShowAnimation && isActive && banner && hasBannerSvga
        // The null check lets bannerSvgaUrl smart-cast to a non-null String for the prefetch and
        // the model.
        if (canRunBanner && bannerSvgaUrl != null) {
            // Warm the SVGA cache before the banner plays; failures are ignored.
            runCatching {
                val ctx = chatView.context.applicationContext
                SvgaCache.prefetch(ctx, listOf(bannerSvgaUrl))
                SvgaCache.preloadAll(ctx, listOf(bannerSvgaUrl), 1)
            }

            // Unlike the combo banner model further down, this one carries sender levels, tier and
            // SVGA url.
            val globalBannerEvent =
                VoiceGiftBannerModel(
                    originRoomId = eventRoomId,
                    senderUserId = g.senderUserId,
                    senderName = sender,
                    senderAvatarUrl = g.senderAvatarUrl,
                    senderUserLevel = g.senderUserLevel,
                    senderReceiveLevel = g.senderReceiveLevel,
                    senderVipLevel = g.senderNobleLevel,
                    senderIsMysteriousInRoom = g.senderIsMysteriousInRoom,
                    targetLabel = targetDisplay,
                    targetName = receiver,
                    targetAvatarUrl = g.targetAvatarUrl,
                    giftIconUrl = g.giftIconUrl,
                    count = g.quantity,
                    globalBannerTier = g.globalBannerTier,
                    globalBannerSvgaUrl = bannerSvgaUrl,
                )
            if (bannerQueue != null) {
                // Room 12, sender 7, gift 3, quantity 10 without a transaction id gives
                // "gift:room:12:sender:7:gift:3:qty:10". Two such sends with identical fields
                // therefore share a key.
                val dedupeKey = g.serverTxId
                    ?.takeIf { it > 0 }
                    ?.let { "gift:tx:$it" }
                    ?: "gift:room:$eventRoomId:sender:${g.senderUserId}:gift:${g.giftId}:qty:${g.quantity}"
                // The callback compares the banner's room with currentRoomId as captured by this
                // call and passes a differing room id to sink.
                actions.add { bannerQueue.enqueue(GiftOrBag(dedupeKey, globalBannerEvent) { if (it.originRoomId != currentRoomId) sink(it.originRoomId) }) }
            }
        }

        // ── Lucky Lamp big-win celebration banner ──────────────────────────────
        //
        // Queued through the shared `GiftBannerQueue` only when the server flags a
        // big win with diamonds and a banner SVGA url is present.
        if (g.luckyWinBig && lampDiamonds > 0 && canShowAnimation && isActive) {
            val resolvedBigWinSvga = g.bigWinBannerSvgaUrl?.takeUnless { it.isBlank() }
            if (resolvedBigWinSvga != null) {
                runCatching {
                    val ctx = chatView.context.applicationContext
                    SvgaCache.prefetch(ctx, listOf(resolvedBigWinSvga))
                    SvgaCache.preloadAll(ctx, listOf(resolvedBigWinSvga), 1)
                }
            }
            if (bannerQueue != null) {
                val luckyWinTxKeyForCelebration = g.serverTxId
                    ?.takeIf { it > 0 }
                    ?.let { "bigwin:tx:$it" }
                // The "bigwin:" prefix keeps this key apart from the global banner key for the
                // same transaction; tx 99 gives "bigwin:tx:99" versus "gift:tx:99".
                val dedupeKey = luckyWinTxKeyForCelebration
                    ?: "bigwin:room:$eventRoomId:sender:${g.senderUserId}:mult:$lampMultiple:dia:$lampDiamonds"
                // Without an SVGA url nothing is queued, even though the key was computed.
                if (resolvedBigWinSvga != null) {
                    // Target and gift fields are blanked and count is fixed at 1, so this banner
                    // shows the sender and the win amount.
                    val bigWinEvent = VoiceGiftBannerModel(
                        originRoomId = eventRoomId,
                        senderUserId = g.senderUserId,
                        senderName = sender,
                        senderAvatarUrl = g.senderAvatarUrl,
                        senderUserLevel = g.senderUserLevel,
                        senderReceiveLevel = g.senderReceiveLevel,
                        senderVipLevel = g.senderNobleLevel,
                        senderIsMysteriousInRoom = g.senderIsMysteriousInRoom,
                        targetLabel = "",
                        targetName = null,
                        targetAvatarUrl = null,
                        giftIconUrl = null,
                        count = 1,
                        globalBannerSvgaUrl = resolvedBigWinSvga,
                        winDiamonds = lampDiamonds,
                    )
                    actions.add { bannerQueue.enqueue(GiftOrBag(dedupeKey, bigWinEvent) { if (it.originRoomId != currentRoomId) sink(it.originRoomId) }) }
                }
            }
        }

        val isOtherRoom = eventRoomId != currentRoomId
        // For another room only the banner actions run. Combo, animation, profile fetch and chat
        // lines are all skipped.
        if (isOtherRoom) {
            // When no banner action was queued, the dispatcher is not called at all.
            if (actions.isNotEmpty()) batchDispatcher.invoke { actions.forEach { it() } }
            return
        }

        // A lighter model than the global banner, with no levels, tier or SVGA url, used for the
        // combo display.
        val epBannerEvent =
            VoiceGiftBannerModel(
                originRoomId = eventRoomId,
                senderUserId = g.senderUserId,
                senderName = sender,
                senderAvatarUrl = g.senderAvatarUrl,
                targetLabel = targetDisplay,
                targetName = receiver,
                targetAvatarUrl = g.targetAvatarUrl,
                giftIconUrl = g.giftIconUrl,
                count = g.quantity,
            )

        // Group targets are sorted so payload order does not matter: ids [9, 4] give "4,9", and
        // comboKey becomes "7:3:group:4,9". Other modes use the single target id, or "0".
        val comboTargetKey =
            when (g.targetMode) {
                "group" -> g.targetUserIds.sorted().joinToString(",")
                else -> (g.targetUserId ?: 0).toString()
            }
        val comboKey = "${g.senderUserId}:${g.giftId}:${g.targetMode}:$comboTargetKey"
        if (canShowAnimation && isActive && taskTarget != null) {
            actions.add { taskTarget.showCombo(epBannerEvent, comboKey) }
        }

        // Gift animation: hand the event to the asset manager or keep it in the pending list.
        run {
            // return@run leaves only this block, so a dropped or failed animation still reaches
            // the chat line.
            try {
                val animType = g.animationType
                val animUrl = g.animationUrl
                val isChromaKey = g.chromaKeyEnabled
                val chromaKeyColor = g.chromaKeyColor

                // The seat comes from the last snapshot; it is null when the sender is not seated.
                val senderSeat =
                    lastSeatSnapshot.firstOrNull { it.occupied && it.user?.user_id == g.senderUserId }?.seat_id
                // "user" yields at most one seat, "group" yields the distinct seats of seated
                // targets, and "seats" yields every occupied seat. "all" and unknown modes yield
                // an empty list.
                val targetSeats =
                    when (g.targetMode) {
                        "user" ->
                            lastSeatSnapshot.firstOrNull { it.occupied && it.user?.user_id == g.targetUserId }?.seat_id?.let { listOf(it) }.orEmpty()
                        "group" ->
                            g.targetUserIds.mapNotNull { userId -> lastSeatSnapshot.firstOrNull { it.occupied && it.user?.user_id == userId }?.seat_id }.distinct()
                        "seats" -> lastSeatSnapshot.filter { it.occupied }.map { it.seat_id }
                        else -> emptyList()
                    }

                // The manager's counters are used when a manager exists; otherwise the local
                // pending list size stands in. Negative counters become 0.
                val pendingCount =
                    assetManager?.pendingCount?.get()?.coerceAtLeast(0) ?: pendingGiftAnimationEvents.size
                val failureCount = assetManager?.failureCount?.get()?.coerceAtLeast(0) ?: 0
                // The result decides whether the animation is dropped and may replace the
                // animation type and url used below.
                val assetState =
                    app.vip.center.AppUtils.resolveEffectPlayback(
                        AnimationInputs(
                            chatView.context,
                            animType,
                            animUrl,
                            g.giftIconUrl,
                            pendingCount,
                            failureCount,
                            isActive,
                            isBottomSheet,
                            queueAnimations,
                        ),
                    )
                if (assetState.tier == ResourceStatus.DROPPED) return@run
                // Type and url are normalized here; a blank url becomes null.
                val finalType = assetState.animationType.trim().lowercase(Locale.ROOT)
                val finalUrl = assetState.animationUrl?.trim().orEmpty().takeUnless { it.isBlank() }
                // Only non-png animations with a url are preloaded.
                if (finalUrl != null && finalType != "png") {
                    val ctx = chatView.context.applicationContext
                    GiftAssetCache.preload(ctx, finalUrl)
                }
                // roomId uses currentRoomId, which equals eventRoomId on this path.
                val giftEvent =
                    VoiceGiftAnimationEvent(
                        roomId = currentRoomId,
                        giftId = g.giftId,
                        senderUserId = g.senderUserId,
                        quantity = g.quantity,
                        targetUserId = g.targetUserId,
                        animationType = finalType,
                        animationUrl = finalUrl,
                        giftSoundUrl = g.giftSoundUrl,
                        giftIconUrl = g.giftIconUrl,
                        chromaKeyEnabled = isChromaKey && finalType == "mp4",
                        chromaKeyColor = chromaKeyColor,
                        targetMode = g.targetMode,
                        fromSeatId = senderSeat,
                        toSeatIds = targetSeats,
                    )

                // Without queueing, the event goes straight to the manager, or to the pending list
                // when there is no manager.
                if (!queueAnimations) {
                    if (assetManager != null) {
                        assetManager.handleEvent(giftEvent)
                    } else {
                        pendingGiftAnimationEvents.add(giftEvent)
                    }
                } else {
                    // At 64 or more pending entries, the event is downgraded to png with no url.
                    // Without a manager, the oldest entry is removed first, so a list of 64 drops
                    // to 63 and returns to 64.
                    if (pendingGiftAnimationEvents.size >= 64) {
                        if (assetManager != null) {
                            assetManager.handleEvent(giftEvent.copy(animationType = "png", animationUrl = null))
                        } else {
                            if (pendingGiftAnimationEvents.isNotEmpty()) {
                                pendingGiftAnimationEvents.removeAt(0)
                            }
                            pendingGiftAnimationEvents.add(giftEvent.copy(animationType = "png", animationUrl = null))
                        }
                    } else {
                        pendingGiftAnimationEvents.add(giftEvent)
                    }
                }
            } catch (e: Exception) {
                // A failed animation does not block the chat line below.
            }
        }

        // Looked up regardless of masking, and passed to both chat builders.
        val senderProfile =
            if (g.senderUserId > 0) {
                userProfileCache[g.senderUserId]
            } else {
                null
            }
        // Schedules a fetch only for an uncached sender not already pending; this method does not
        // add the id to pendingProfileFetches.
        if (g.senderUserId > 0 && senderProfile == null && g.senderUserId !in pendingProfileFetches) {
            profileFetchCoalescer.schedule(g.senderUserId, false)
        }

        val giftText =
            ImageLoaderHolder.buildChatMessage(
                chatView.context,
                g.senderUserId,
                viewerId,
                roomOwnerId,
                roomModeratorUserIds,
                sender,
                senderAvatar,
                viewerName,
                viewerAvatar,
                senderProfile,
                g.giftIconUrl,
                g.quantity,
                targetDisplay,
                g.targetUserId,
                g.senderMaskedByEvent,
            )

        // Needs both diamonds and multiple to be positive, independent of luckyWinBig. For
        // example, 300 diamonds at multiple 0 gives no lucky line.
        val lucky = if (lampDiamonds > 0 && lampMultiple > 0) {
            AppUtils.buildAudienceUserItem(
                chatView.context,
                g.senderUserId,
                viewerId,
                roomOwnerId,
                roomModeratorUserIds,
                sender,
                senderAvatar,
                viewerName,
                viewerAvatar,
                senderProfile,
                lampMultiple,
                lampDiamonds,
                g.serverTxId,
                bigWinTxId,
                g.senderMaskedByEvent,
            )
        } else {
            null
        }
        // Always added, so actions is never empty on this path; the gift line is posted before the
        // lucky line.
        actions.add {
            chatView.addMessage(giftText, false)
            lucky?.let { chatView.addMessage(it, false) }
        }
        // Runs every collected action in insertion order (banners, combo, then chat) in one
        // dispatcher call.
        if (actions.isNotEmpty()) batchDispatcher.invoke { actions.forEach { it() } }
    }
}
