package app.vip.center

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto
import com.solvifen.app.core.network.model.SystemNotificationItemDto
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import java.util.Locale
import app.withdraw.Agency
import app.withdraw.User
import app.withdraw.FudWalletCounterparty
import org.json.JSONObject
import app.voice.room.ReconnectDecision
import app.voice.room.ReconnectReason
import app.voice.room.LantaRenEntry
import app.voice.room.ConnectionState
import app.voice.room.PublishMode
import app.voice.profile.PressScaleListener
import app.lantaren.chat.ChatMessageType
import app.lantaren.chat.LuckyWinPayload
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.chat.MessageStatus
import app.cybeza.BlockReason
import app.cybeza.PrefetchScheduler
import app.callbacks2.SystemInboxActivity
import app.callbacks2.PromoPerson
import app.callbacks2.Room
import app.callbacks2.Place
import app.callbacks2.Profile
import app.callbacks2.OfficialInboxItem
import app.callbacks2.ItemKind
import app.callbacks2.NotificationUtils
import app.callbacks2.NotificationCategorizer
import app.callbacks2.NotificationCategory
import app.network.NetworkSnapshot
import app.network.ConnectionType
import app.sheet.ImageLoader
import app.sheet.LoadHandle
import app.media3.AnimationChoice
import app.media3.AnimationDecision
import app.media3.AnimationInputs
import app.media3.ResourceStatus
import app.helpers.AppHelpers
import app.session2.UserSession
import agency.requests.DordeMexRequestRow
import app.gift.socket.ItemCollector
import composer.CardComposer
import displayid.DisplayIdFormatter
import logging.Logger
import app.text.NicknameFormatter
import app.bootstrap.VoiceChatUtils

/**
 * Members of another version that stood in [AppUtils]' companion: the `logger` field and logError (nothing sets or calls them; `logging.Logger` stands nowhere), and handleChatMessage (a room chat message into the chat view, through an [ItemCollector]): only app.gift.socket.RoomEventHandler, which nothing builds, calls it. Kept out of the build, under its own name.
 */
object AppUtils2 {
        internal fun handleChatMessage(
            message: JSONObject,
            currentUserId: Int,
            selfNickname: String?,
            selfAvatarUrl: String?,
            roomOwnerId: Int?,
            roomModeratorUserIds: Set<Int>,
            userProfileCache: Map<Int, AudienceUserProfileDto>,
            pendingProfileFetches: Set<Int>,
            profileFetchCoalescer: PrefetchScheduler,
            chatView: LantaRenChatView,
            runOnUiThread: Function1<*, *>,
            itemCollector: ItemCollector
        ) {
            val payload = message.optJSONObject("payload") ?: return
            // Only message_type 4 whose metadata kind is "lucky_win" becomes LUCKY_WIN. Other
            // type-4 messages stay NONE but are still marked isGift.
            val isLuckyWinMessage = payload.optInt("message_type", 0) == 4
            val luckyWinMetadata = payload.optJSONObject("metadata")
            val chatMessageType =
                if (isLuckyWinMessage &&
                    optNonBlankString(luckyWinMetadata, "kind").equals("lucky_win", ignoreCase = true)
                ) {
                ChatMessageType.LUCKY_WIN
            } else {
                ChatMessageType.NONE
            }
            val luckyMultiple =
                if (chatMessageType == ChatMessageType.LUCKY_WIN) {
                    // Negative or missing reward values fall back to 0.
                    optIntegerField(luckyWinMetadata, "reward_multiple")?.takeIf { it >= 0 } ?: 0
                } else {
                    0
                }
            val luckyRewardDiamonds =
                if (chatMessageType == ChatMessageType.LUCKY_WIN) {
                    optIntegerField(luckyWinMetadata, "reward_diamonds")?.takeIf { it >= 0 } ?: 0
                } else {
                    0
                }
            // A literal "null" string from the server counts as empty. An empty lucky-win message
            // gets the synthetic text "name\nX<multiple>\n<diamonds>", for example "Bob\nX5\n200".
            val text = payload.optString("text", "").trim()
                    .let { if (it.equals("null", ignoreCase = true)) "" else it }
                    .ifEmpty {
                if (chatMessageType == ChatMessageType.LUCKY_WIN) {
                    val displayName = optNonBlankString(luckyWinMetadata, "display_name")
                    val baseLabel = displayName?.let { NicknameFormatter.decodeText(it) }
                        ?: chatView.context.getString(2131886643)
                    "$baseLabel\nX$luckyMultiple\n$luckyRewardDiamonds"
                } else {
                    ""
                }
            }
            // Messages that still have no text are dropped without a chat item.
            if (text.isEmpty()) return
            val msgId = payload.optLong("message_id", 0L)
            val ts = payload.optLong("created_at", 0L)
            val clientMsgId = payload.optString("client_msg_id", "")
                .trim()
                .takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
            val luckyWinPayload =
                if (chatMessageType == ChatMessageType.LUCKY_WIN)
                    LuckyWinPayload(
                        luckyMultiple,
                        luckyRewardDiamonds
                    )
                else
                    null
            val sourceUserIdFromMetadata =
                if (chatMessageType == ChatMessageType.LUCKY_WIN) {
                    optIntegerField(luckyWinMetadata, "source_user_id")?.takeIf { it > 0 }
                } else {
                    null
                }
            val userId = when {
                // A positive from_user_id wins. Otherwise a lucky win uses source_user_id from the
                // metadata, and any other message has no user id.
                payload.has("from_user_id") && payload.optInt("from_user_id", 0) > 0 ->
                    payload.optInt("from_user_id")
                else -> sourceUserIdFromMetadata
            }
            val isMine = userId != null && userId == currentUserId
            val profile = userId?.let { userProfileCache[it] }
            val needsAvatar =
                profile != null && profile.has_active_vip && (profile.vip_icon.isNullOrBlank())
            // Fetch the sender's profile when it is unknown or its VIP icon is missing.
            if (userId != null && (chatMessageType == ChatMessageType.LUCKY_WIN || !isLuckyWinMessage) &&
                (profile == null || needsAvatar) && userId !in pendingProfileFetches
            ) {
                profileFetchCoalescer.schedule(userId, needsAvatar)
            }
            val cachedProfile = userId?.let { userProfileCache[it] }
            val backendDisplayName = optNonBlankString(luckyWinMetadata, "display_name")
            val resolvedName: String?
            val resolvedAvatar: String?
            val resolvedIsMysterious: Boolean
            val resolvedProfile: AudienceUserProfileDto?
            if (!isLuckyWinMessage && payload.optBoolean("from_is_mysterious", false)) {
                val profileIfMysterious = cachedProfile?.takeIf { it.is_mysterious_in_room }
                resolvedName = (VoiceChatUtils.optTrimmedString(payload, "from_mysterious_nick_name")
                    ?: profileIfMysterious?.nick_name)?.let { NicknameFormatter.decodeText(it) }
                resolvedAvatar = (VoiceChatUtils.optTrimmedString(payload, "from_mysterious_head_image")
                    ?: profileIfMysterious?.head_image)?.let { app.util3.AppUtils.normalizeMediaUrl(it) }
                resolvedIsMysterious = true
                resolvedProfile = profileIfMysterious
            } else {
                val payloadNickName = VoiceChatUtils.optTrimmedString(payload, "from_nick_name")
                val payloadAvatarRaw = VoiceChatUtils.optTrimmedString(payload, "from_head_image")
                // Prefer the WebP variant of the sender's avatar when the device can use it.
                val payloadAvatar = payloadAvatarRaw?.let { raw ->
                    val payloadHeadImageWebp = VoiceChatUtils.optTrimmedString(payload, "from_head_image_webp")
                        ?.trim()
                        .orEmpty()
                    // The WebP URL is used only from Android P upward and only when it passes
                    // isUsableUrl; otherwise the raw avatar is kept. This applies only when a raw
                    // avatar exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.util3.AppUtils.hasMeaningfulValue(payloadHeadImageWebp)) {
                        payloadHeadImageWebp
                    } else {
                        raw
                    }
                }
                resolvedName = (payloadNickName ?: cachedProfile?.nick_name ?: backendDisplayName
                    ?: if (isMine) selfNickname else null)?.let { NicknameFormatter.decodeText(it) }
                resolvedAvatar = (payloadAvatar ?: cachedProfile?.head_image)
                    ?.let { app.util3.AppUtils.normalizeMediaUrl(it) }
                    ?: if (isMine) selfAvatarUrl else null
                // A sender counts as mysterious here only when the payload gives no nickname and
                // the cached profile is flagged.
                resolvedIsMysterious = payloadNickName == null && cachedProfile?.is_mysterious_in_room == true
                resolvedProfile = cachedProfile
            }
            // The room owner is never also flagged as moderator, even if listed in
            // roomModeratorUserIds.
            val tierIsAdmin = userId != null && userId == roomOwnerId
            val isModerator = userId != null && userId != roomOwnerId && userId in roomModeratorUserIds
            val isPlatformAdmin = resolvedProfile?.is_admin == true
            val userLevel = resolvedProfile?.user_level ?: 0
            val receiverLevel = resolvedProfile?.receiver_level ?: 0
            val sex = resolvedProfile?.sex ?: 0
            val birthday = resolvedProfile?.birthday
            val vipIcon = resolvedProfile?.vip_icon
            val nobleLevel = resolvedProfile?.noble_level ?: 0
            val vipNameColor = resolvedProfile?.vip_name_color
            val nameStyle = resolvedProfile?.name_style
            val dailyTopRank = resolvedProfile?.daily_top_rank ?: 0
            val cssBubbleUrl = app.util3.AppUtils.normalizeMediaUrl(payload.optString("chat_bubble_img", "").takeIf { it.isNotBlank() })
            val cssTextColor = payload.optString("chat_bubble_text_color", "").trim().takeIf { it.isNotEmpty() }
            val capLeft = payload.optInt("chat_bubble_cap_left", 0).coerceAtLeast(0)
            val capTop = payload.optInt("chat_bubble_cap_top", 0).coerceAtLeast(0)
            val capRight = payload.optInt("chat_bubble_cap_right", 0).coerceAtLeast(0)
            val capBottom = payload.optInt("chat_bubble_cap_bottom", 0).coerceAtLeast(0)
            val chatBubbleCornerTl = app.util3.AppUtils.normalizeMediaUrl(payload.optString("chat_bubble_corner_tl", "").takeIf { it.isNotBlank() })
            val chatBubbleCornerTr = app.util3.AppUtils.normalizeMediaUrl(payload.optString("chat_bubble_corner_tr", "").takeIf { it.isNotBlank() })
            val chatBubbleCornerBl = app.util3.AppUtils.normalizeMediaUrl(payload.optString("chat_bubble_corner_bl", "").takeIf { it.isNotBlank() })
            val chatBubbleCornerBr = app.util3.AppUtils.normalizeMediaUrl(payload.optString("chat_bubble_corner_br", "").takeIf { it.isNotBlank() })
            // Own messages fall back to the locally stored bubble settings.
            val userPrefs by lazy { UserSession.instance.getProfilePrefs(chatView.context) }
            val resolvedBubbleUrl = cssBubbleUrl?.takeIf { it.isNotBlank() } ?: if (isMine) app.util3.AppUtils.normalizeMediaUrl(userPrefs.getString("chat_bubble_img", null)) else null
            val resolvedTextColor = cssTextColor?.takeIf { it.isNotBlank() } ?: if (isMine) userPrefs.getString("chat_bubble_text_color", null)?.trim()?.takeIf { it.isNotBlank() } else null
            // A bubble image in the payload brings its own cap insets. Only own messages that lack
            // a payload bubble take their insets from the stored prefs.
            val resolvedCapLeft = if (cssBubbleUrl != null) capLeft else if (isMine) userPrefs.getInt("chat_bubble_cap_left", 0) else capLeft
            val resolvedCapTop = if (cssBubbleUrl != null) capTop else if (isMine) userPrefs.getInt("chat_bubble_cap_top", 0) else capTop
            val resolvedCapRight = if (cssBubbleUrl != null) capRight else if (isMine) userPrefs.getInt("chat_bubble_cap_right", 0) else capRight
            val resolvedCapBottom = if (cssBubbleUrl != null) capBottom else if (isMine) userPrefs.getInt("chat_bubble_cap_bottom", 0) else capBottom
            val resolvedCornerTl = chatBubbleCornerTl?.takeIf { it.isNotBlank() } ?: if (isMine) app.util3.AppUtils.normalizeMediaUrl(userPrefs.getString("chat_bubble_corner_tl", null)) else null
            val resolvedCornerTr = chatBubbleCornerTr?.takeIf { it.isNotBlank() } ?: if (isMine) app.util3.AppUtils.normalizeMediaUrl(userPrefs.getString("chat_bubble_corner_tr", null)) else null
            val resolvedCornerBl = chatBubbleCornerBl?.takeIf { it.isNotBlank() } ?: if (isMine) app.util3.AppUtils.normalizeMediaUrl(userPrefs.getString("chat_bubble_corner_bl", null)) else null
            val resolvedCornerBr = chatBubbleCornerBr?.takeIf { it.isNotBlank() } ?: if (isMine) app.util3.AppUtils.normalizeMediaUrl(userPrefs.getString("chat_bubble_corner_br", null)) else null
            // Cap the text at 500 chars without splitting a surrogate pair.
            var displayText = NicknameFormatter.decodeText(text)
            if (displayText.length > 500) {
                // If the char at index 499 is a high surrogate, the cut moves to 499 so its low
                // half is not left orphaned. The ellipsis is added in both cases.
                val end = if (Character.isHighSurrogate(displayText[499])) 499 else 500
                displayText = displayText.substring(0, end) + "\u2026"
            }
            itemCollector.invoke(
                LantaRenChatItem(
                    id           = msgId,
                    fromUserId   = userId,
                    displayName  = resolvedName,
                    avatarUrl    = resolvedAvatar,
                    text         = displayText,
                    isSystem     = isLuckyWinMessage,
                    isSelf       = isMine,
                    timestamp    = ts,
                    isMysteriousInRoom = resolvedIsMysterious,
                    isRoomOwner  = tierIsAdmin,
                    isRoomModerator = isModerator,
                    isGlobalAdmin = isPlatformAdmin,
                    userLevel    = userLevel,
                    receiverLevel = receiverLevel,
                    sex          = sex,
                    birthday     = birthday,
                    vipIconUrl   = vipIcon,
                    vipLevel     = nobleLevel,
                    dailyTopRank = dailyTopRank,
                    vipNameColor = vipNameColor,
                    nameStyle    = nameStyle,
                    chatBubbleImgUrl = resolvedBubbleUrl,
                    chatBubbleTextColor = resolvedTextColor,
                    chatBubbleCapLeft = resolvedCapLeft,
                    chatBubbleCapTop = resolvedCapTop,
                    chatBubbleCapRight = resolvedCapRight,
                    chatBubbleCapBottom = resolvedCapBottom,
                    chatBubbleCornerTl = resolvedCornerTl,
                    chatBubbleCornerTr = resolvedCornerTr,
                    chatBubbleCornerBl = resolvedCornerBl,
                    chatBubbleCornerBr = resolvedCornerBr,
                    clientMsgId = clientMsgId,
                    status = MessageStatus.SENT,
                    systemMessageKind = chatMessageType,
                    luckyWin = luckyWinPayload
                )
            )
        }

        @JvmField
        var logger: Logger? = null

        fun logError(tag: String, message: String) {
            // Nothing is logged until a logger is assigned, though the write goes through the
            // static Logger.log at priority 6.
            if (logger == null) {
                return
            }
            Logger.log(6, tag, message)
        }
}
