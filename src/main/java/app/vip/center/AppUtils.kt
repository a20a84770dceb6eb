/*
 * Stateless helpers, all in one companion object, for several separate app areas: wallet ledger
 * labels, edit-post intents, digit normalisation, network snapshots, voice-room join errors and
 * room-state mapping, gift-effect asset choice, room chat message parsing, and inbox rows. Several
 * helpers feed others. resolveEffectPlayback tries selectVisualAsset at the FULL, LITE and
 * ICON_ONLY tiers in that order. isPasswordRequiredError, getJoinErrorResId and
 * classifyJoinFailure all pass through classifyJoinError. handleChatMessage reads its JSON through
 * optNonBlankString and optIntegerField, and buildNotificationItems parses nested maps with
 * parseUserProfileRef and asNonBlankString. The class keeps no fields, so callers supply all
 * caches, views and callbacks.
 */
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
import ledger.getCounterpartyAgencyCode
import ledger.getCounterpartyAgencyName
import ledger.getCounterpartyUserId
import ledger.toLedgerType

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
import app.sheet.Disposable
import app.media3.AnimationChoice
import app.media3.AnimationDecision
import app.media3.AnimationInputs
import app.media3.ResourceStatus
import app.helpers.AppHelpers
import app.util3.MathUtils
import app.session2.UserSession
import agency.requests.DordeMexRequestRow
import app.gift.socket.ItemCollector
import composer.CardComposer
import app.text.NicknameFormatter
import app.bootstrap.VoiceChatUtils

/**
 * Declares no instance members; every helper lives in the companion object and is reached as
 * AppUtils.name.
 */
abstract class AppUtils {

    companion object {
        // The financial history's counterparty label (FinancialHistoryActivity), back from AppUtils2.
        fun describeWalletCounterparty(
            context: Context,
            dto: FinancialWalletLedgerItemDto,
            counterparty: FudWalletCounterparty?
        ): String? {
            // Looked up once because it is both an argument to the ordinal-4 format and the whole
            // result for ordinals 5 and 6.
            val walletLabel = context.getString(2131890385)
            // Branches on the ledger type's enum ordinal, not its constant, so reordering that
            // enum silently changes which label each entry gets.
            return when (dto.toLedgerType().ordinal) {
                // Uses the same two-argument format resource as the named counterparty case below,
                // with the wallet label as the first argument and a second fixed string as the
                // second.
                4 ->
                    context.getString(
                        2131886628,
                        walletLabel,
                        context.getString(2131890423)
                    )
                // For these two ordinals the counterparty is ignored, even when it is present.
                5, 6 ->
                    walletLabel
                else -> if (counterparty != null) {
                    // A User origin gives "ID:" plus MathUtils.displayId(specialId, id), trimmed.
                    // Every other origin is cast to Agency and gives "@code".
                    val displayId = when (val origin = counterparty.origin) {
                        is User ->
                            "ID:" + MathUtils.displayId(origin.specialId, origin.id).trim()
                        else -> {
                            // A null or blank agency code falls back to a fixed string resource
                            // rather than a bare "@".
                            val code = (origin as Agency).code?.trim().orEmpty()
                            if (code.isNotEmpty()) "@$code" else context.getString(2131890376)
                        }
                    }
                    // A blank display name leaves only the id part, e.g. "ID:42". Otherwise the
                    // two-argument format joins the name and the id.
                    val name = counterparty.displayName.trim()
                    if (name.isEmpty()) displayId
                    else context.getString(2131886628, name, displayId)
                } else {
                    // Without a resolved counterparty, the fields on the ledger item are tried in
                    // order: user id as "ID:n", then a non-blank agency code as "@code", then a
                    // non-blank agency name. The method returns null when none of them is present.
                    dto.getCounterpartyUserId()?.let {
                        "ID:" + it.toString().trim()
                    } ?: dto.getCounterpartyAgencyCode()?.takeIf { it.isNotBlank() }?.let {
                        "@$it"
                    } ?: dto.getCounterpartyAgencyName()?.takeIf { it.isNotBlank() }
                }
            }
        }


        /**
         * The four extra keys are the contract with DynamicEditPostActivity, so renaming one here
         * breaks prefilling on the other side. A null image list is stored as a null extra, not an
         * empty list.
         */
        fun createDynamicEditIntent(
            context: Context,
            postId: Int,
            initialContent: String,
            initialImages: ArrayList<String>?,
            isAnonymous: Boolean
        ): Intent {
            return Intent(context, DynamicEditPostActivity::class.java).apply {
                putExtra("extra_post_id", postId)
                putExtra("extra_initial_content", initialContent)
                putStringArrayListExtra("extra_initial_images", initialImages)
                putExtra("extra_initial_is_anonymous", isAnonymous)
            }
        }

        /**
         * Maps Arabic-Indic (٠–٩) and Extended Arabic-Indic (۰–۹) digits to ASCII 0–9,
         * then trims and lowercases the result.
         */
        fun normalizeNumericText(text: String): String {
            val sb = StringBuilder(text.length)
            for (c in text) {
                // Each digit maps by a fixed offset. '٣' (1635) minus 1584 gives 51, which is '3'.
                // '۷' (1783) minus 1728 gives 55, which is '7'. All other characters pass through
                // unchanged.
                val code = c.code
                sb.append(
                    when (code) {
                        in 1632..1641 -> (code - 1584).toChar()
                        in 1776..1785 -> (code - 1728).toChar()
                        else -> c
                    }
                )
            }
            // Locale.ROOT keeps lowercasing independent of the device language, so letters such as
            // 'I' do not turn into locale-specific forms.
            return sb.toString().trim().lowercase(Locale.ROOT)
        }

        /**
         * Returns null for a null map or a missing or non-positive user_id. Display id and avatar
         * fall back when they are blank.
         */
        fun parseUserProfileRef(map: Map<*, *>?): PromoPerson? {
            if (map == null) return null
            // user_id may arrive as a JSON number or a string. " 17 " gives 17, while "abc", 0 and
            // -3 all end in null.
            val userId = when (val raw = map["user_id"]) {
                is Number -> raw.toLong()
                is String -> raw.trim().toLongOrNull()
                else -> null
            }?.toInt()?.takeIf { it > 0 } ?: return null
            // A missing display_id falls back to the numeric user id as text. A missing nick_name
            // becomes an empty string. A missing avatar stays null.
            return PromoPerson(
                userId = userId,
                displayId = asNonBlankString(map["display_id"]) ?: userId.toString(),
                name = asNonBlankString(map["nick_name"]).orEmpty(),
                avatarUrl = asNonBlankString(map["avatar"])
            )
        }

        /**
         * Replaces any touch listener already set on group. The listener is attached to group but
         * receives layout as the view it acts on.
         */
        fun bindDragTouch(
            group: ViewGroup,
            layout: FrameLayout,
            scaleCorrection: Float,
            clampToBounds: Boolean
        ) {
            // The parameter names differ between the two sides: clampToBounds is passed as
            // overshoot and scaleCorrection as scale.
            group.setOnTouchListener(
                PressScaleListener(
                    view = layout,
                    scale = scaleCorrection,
                    overshoot = clampToBounds
                )
            )
        }

        /**
         * Each system call is wrapped in runCatching, so a missing service, no active network or a
         * thrown error returns NetworkSnapshot.EMPTY instead of propagating.
         */
        fun getNetworkInfo(context: Context): NetworkSnapshot {
            val cm = runCatching {
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            }.getOrNull() ?: return NetworkSnapshot.EMPTY

            val net = runCatching { cm.activeNetwork }.getOrNull() ?: return NetworkSnapshot.EMPTY
            val caps = runCatching { cm.getNetworkCapabilities(net) }.getOrNull() ?: return NetworkSnapshot.EMPTY

            // The first matching transport wins, so a network that reports both WIFI and VPN
            // transports is classed as WIFI. A VPN is classed as such only when no earlier
            // transport is present.
            val type = when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> ConnectionType.VPN
                caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> ConnectionType.BLUETOOTH
                else -> ConnectionType.OTHER
            }

            // Validation means the system has confirmed internet reachability. The value is false
            // if the check throws.
            val validated = runCatching {
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }.getOrDefault(false)

            // Metered is the inverse of NOT_METERED. If the capability query throws, the network
            // is reported as unmetered (false).
            val metered = runCatching {
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            }.getOrDefault(false)

            // Bandwidth values are the link estimates in kbps. -1 marks a failed read.
            val downKbps = runCatching { caps.linkDownstreamBandwidthKbps }.getOrDefault(-1)
            val upKbps = runCatching { caps.linkUpstreamBandwidthKbps }.getOrDefault(-1)

            // signalStrength exists from API 29. -1 means unavailable.
            val signal = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && type == ConnectionType.CELLULAR) {
                // Only cellular links on API 29 or later report a signal value. WIFI and the other
                // types always get -1.
                runCatching { caps.signalStrength }.getOrDefault(-1)
            } else -1

            return NetworkSnapshot(
                type,
                validated,
                metered,
                downKbps,
                upKbps,
                signal
            )
        }

        /**
         * 401 and 403 each have their own message, and 500, 502 and 503 share one. Any other code,
         * e.g. 404, uses a format resource filled with the code as text.
         */
        fun getHttpErrorMessage(app: Application, code: Int): String {
            return when (code) {
                401 -> app.getString(2131888794)
                403 -> app.getString(2131888793)
                500, 502, 503 -> app.getString(2131888795)
                else -> app.getString(2131889526, code.toString())
            }
        }

        fun getPromptText(app: Application, count: Int?): String {
            // A null count is treated as 0, so null, 0 and negative counts all pick the second
            // resource, and only counts of 1 or more pick the first.
            val resId = if ((count ?: 0) > 0) {
                2131889532
            } else {
                2131889529
            }
            return app.getString(resId)
        }

        /**
         * Only actual String values count. A Number such as 5 returns null, "  a " returns "a",
         * and "   " returns null.
         */
        fun asNonBlankString(value: Any?): String? {
            val s = value as? String ?: return null
            val t = s.trim()
            return t.ifEmpty { null }
        }

        /**
         * A non-null transform takes priority for every element, null included. Without one, null
         * is written as the text "null".
         */
        fun StringBuilder.appendWithTransform(element: Any?, transform: ((Any?) -> CharSequence)?) {
            if (transform != null) {
                append(transform.invoke(element))
                return
            }

            when (element) {
                // CharSequence and Char use the direct append overloads. Anything else goes
                // through toString().
                null -> append("null")
                is CharSequence -> append(element)
                is Char -> append(element)
                else -> append(element.toString())
            }
        }

        fun isPasswordRequiredError(rawError: String): Boolean {
            val normalized = rawError.trim()
            // A blank error returns false before classification, since blank text could never
            // match a password token anyway.
            if (normalized.isBlank()) return false

            // The code is fixed at 403 because classifyJoinError looks at the text only for 403
            // and returns CANT_JOIN for every other code.
            return classifyJoinError(403, normalized) == BlockReason.PASSWORD_REQUIRED
        }

        /**
         * Picks what to play for one tier, or null when that tier cannot be served. A "png" result
         * always carries a null animationUrl, so the caller must show the icon URL it already
         * holds.
         */
        fun selectVisualAsset(
            tier: ResourceStatus,
            type: String,
            animationUrl: String?,
            iconUrl: String?
        ): AnimationChoice? {
            return when (tier) {
                // FULL accepts only the four known types. mp4 and svga need an animation URL. gif
                // accepts either URL, so the result may have a null animationUrl. png needs the
                // icon URL.
                ResourceStatus.FULL -> when (type) {
                    "mp4", "svga" -> if (!animationUrl.isNullOrBlank()) {
                        AnimationChoice(
                            tier = ResourceStatus.FULL,
                            animationType = type,
                            animationUrl = animationUrl,
                            reasonSuffix = "full_original"
                        )
                    } else null

                    "gif" -> if (!animationUrl.isNullOrBlank() || !iconUrl.isNullOrBlank()) {
                        AnimationChoice(
                            tier = ResourceStatus.FULL,
                            animationType = "gif",
                            animationUrl = animationUrl,
                            reasonSuffix = "full_gif"
                        )
                    } else null

                    "png" -> if (!iconUrl.isNullOrBlank()) {
                        AnimationChoice(
                            tier = ResourceStatus.FULL,
                            animationType = "png",
                            animationUrl = null,
                            reasonSuffix = "full_png"
                        )
                    } else null

                    else -> null
                }

                // LITE prefers the static icon over every animation type. Without an icon, mp4 and
                // svga keep their type, and any other type with a URL is played as gif.
                ResourceStatus.LITE -> when {
                    !iconUrl.isNullOrBlank() -> {
                        AnimationChoice(
                            tier = ResourceStatus.LITE,
                            animationType = "png",
                            animationUrl = null,
                            reasonSuffix = "lite_icon_flight"
                        )
                    }

                    // Example: type "mp4" with a URL but no icon gives "lite_mp4_keep_video".
                    // Adding an icon URL makes the earlier icon branch win instead.
                    type == "mp4" && !animationUrl.isNullOrBlank() -> {
                        AnimationChoice(
                            tier = ResourceStatus.LITE,
                            animationType = "mp4",
                            animationUrl = animationUrl,
                            reasonSuffix = "lite_mp4_keep_video"
                        )
                    }

                    type == "svga" && !animationUrl.isNullOrBlank() -> {
                        AnimationChoice(
                            tier = ResourceStatus.LITE,
                            animationType = "svga",
                            animationUrl = animationUrl,
                            reasonSuffix = "lite_svga_try"
                        )
                    }

                    // Covers "gif" and "png" types that have only an animation URL. The URL is
                    // then relabelled as gif.
                    !animationUrl.isNullOrBlank() -> {
                        AnimationChoice(
                            tier = ResourceStatus.LITE,
                            animationType = "gif",
                            animationUrl = animationUrl,
                            reasonSuffix = "lite_gif_from_url"
                        )
                    }

                    else -> null
                }

                // ICON_ONLY serves the icon as png first, and otherwise falls back to the
                // animation URL labelled as gif.
                ResourceStatus.ICON_ONLY -> when {
                    !iconUrl.isNullOrBlank() -> {
                        AnimationChoice(
                            tier = ResourceStatus.ICON_ONLY,
                            animationType = "png",
                            animationUrl = null,
                            reasonSuffix = "icon_only_flight"
                        )
                    }

                    !animationUrl.isNullOrBlank() -> {
                        AnimationChoice(
                            tier = ResourceStatus.ICON_ONLY,
                            animationType = "gif",
                            animationUrl = animationUrl,
                            reasonSuffix = "icon_only_gif_fallback"
                        )
                    }

                    else -> null
                }

                ResourceStatus.DROPPED -> null
            }
        }

        /**
         * Turns one SDK room-state reason into connection state, reconnect reason, publish mode
         * and logout-retry flag. The when is exhaustive over the SDK enum, so a new constant in
         * that enum stops this from compiling until it is handled.
         */
        fun mapRoomStateToConnection(
            reason: ZegoRoomStateChangedReason,
            errorCode: Int
        ): ReconnectDecision {
            return when (reason) {
                ZegoRoomStateChangedReason.LOGINING -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.CONNECTING,
                        reconnectReason = ReconnectReason.NONE,
                        publishMode = PublishMode.NONE,
                        shouldRetryLogout = false
                    )
                }

                // A fresh login and a completed reconnect are treated identically.
                ZegoRoomStateChangedReason.LOGINED,
                ZegoRoomStateChangedReason.RECONNECTED -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.CONNECTED,
                        reconnectReason = ReconnectReason.NONE,
                        publishMode = PublishMode.NONE,
                        shouldRetryLogout = false
                    )
                }

                ZegoRoomStateChangedReason.RECONNECTING -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.RECONNECTING,
                        reconnectReason = ReconnectReason.NONE,
                        publishMode = PublishMode.NONE,
                        shouldRetryLogout = false
                    )
                }

                // Both failure kinds fall back to local-media-only publishing. They differ only in
                // the reconnect reason, which tells the caller what caused the failure.
                ZegoRoomStateChangedReason.LOGIN_FAILED -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.FAILED,
                        reconnectReason = ReconnectReason.AFTER_LOGIN_FAILED,
                        publishMode = PublishMode.LOCAL_MEDIA_ONLY,
                        shouldRetryLogout = false
                    )
                }

                ZegoRoomStateChangedReason.RECONNECT_FAILED -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.FAILED,
                        reconnectReason = ReconnectReason.AFTER_SDK_RECONNECT_FAILED,
                        publishMode = PublishMode.LOCAL_MEDIA_ONLY,
                        shouldRetryLogout = false
                    )
                }

                // A kick-out is always FAILED. Error code 1002050 suppresses the reconnect reason
                // (NONE), and any other code marks it AFTER_SERVER_KICK.
                ZegoRoomStateChangedReason.KICK_OUT -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.FAILED,
                        reconnectReason = if (errorCode == 1002050) {
                            ReconnectReason.NONE
                        } else {
                            ReconnectReason.AFTER_SERVER_KICK
                        },
                        publishMode = PublishMode.LOCAL_MEDIA_ONLY,
                        shouldRetryLogout = false
                    )
                }

                // An orderly logout is DISCONNECTED rather than FAILED, yet still switches
                // publishing to local-media-only.
                ZegoRoomStateChangedReason.LOGOUT -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.DISCONNECTED,
                        reconnectReason = ReconnectReason.NONE,
                        publishMode = PublishMode.LOCAL_MEDIA_ONLY,
                        shouldRetryLogout = false
                    )
                }

                // Only this state sets shouldRetryLogout.
                ZegoRoomStateChangedReason.LOGOUT_FAILED -> {
                    ReconnectDecision(
                        connectionState = ConnectionState.FAILED,
                        reconnectReason = ReconnectReason.NONE,
                        publishMode = PublishMode.NONE,
                        shouldRetryLogout = true
                    )
                }
            }
        }

        /**
         * Decides tier, type and URL for one gift effect, plus a pipe-separated reason string. The
         * network and memory flags are reported in every result but take no part in the choice.
         */
        fun resolveEffectPlayback(inputs: AnimationInputs): AnimationDecision {
            val appContext = inputs.context
            // The type is trimmed and lowercased, and any unknown type becomes "png". " MP4 "
            // becomes "mp4", while "webp" becomes "png".
            val normalizedOriginalType = inputs.originalAnimationType.trim().lowercase(Locale.ROOT)
            val safeOriginalType = when (normalizedOriginalType) {
                "mp4", "svga", "png", "gif" -> inputs.originalAnimationType.trim().lowercase(Locale.ROOT)
                else -> "png"
            }
            // Blank URLs are turned into null here, so selectVisualAsset sees either null or a
            // trimmed, non-empty string.
            val originalUrl = inputs.originalAnimationUrl?.trim()?.takeIf { it.isNotEmpty() }
            val iconUrl = inputs.giftIconUrl?.trim()?.takeIf { it.isNotEmpty() }

            // A missing ConnectivityManager or a thrown call counts as metered (true), the
            // cautious default.
            val networkMetered = try {
                val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                cm?.isActiveNetworkMetered ?: true
            } catch (e: Exception) {
                true
            }

            // Validated requires both the INTERNET and VALIDATED capabilities on the active
            // network. Any missing piece or exception yields false.
            val networkValidated = try {
                val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val active = cm?.activeNetwork
                val caps = if (cm != null && active != null) cm.getNetworkCapabilities(active) else null
                caps != null &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            } catch (e: Exception) {
                false
            }

            // The device profile is read only for its low-memory flag, which is passed through to
            // the decision.
            val deviceInfo = LantaRenEntry.getDeviceProfile(appContext, false)
            val lowRam = deviceInfo.lowMemoryState

            // The effects setting is checked before foreground state or assets, so a disabled
            // setting always gives DROPPED with reason "effects_disabled".
            if (!inputs.giftEffectsEnabled) {
                return AnimationDecision(
                    tier = ResourceStatus.DROPPED,
                    animationType = "png",
                    animationUrl = null,
                    reason = "effects_disabled",
                    isMeteredNetwork = networkMetered,
                    hasValidatedNetwork = networkValidated,
                    isLowMemoryPressure = lowRam
                )
            }

            // Background playback is dropped even when assets exist.
            if (!inputs.isInForeground) {
                return AnimationDecision(
                    tier = ResourceStatus.DROPPED,
                    animationType = "png",
                    animationUrl = null,
                    reason = "background_state",
                    isMeteredNetwork = networkMetered,
                    hasValidatedNetwork = networkValidated,
                    isLowMemoryPressure = lowRam
                )
            }

            // The reason prefix records whether the gift sheet was open. It does not change which
            // asset is chosen.
            val baseReason = if (inputs.isGiftBottomSheetVisible) {
                "sheet_visible_buffer_real_animation"
            } else {
                "real_animation_required"
            }

            // The first non-null tier wins, in order FULL, LITE, ICON_ONLY, so reordering these
            // calls changes which asset is preferred.
            val selectedAsset = selectVisualAsset(
                ResourceStatus.FULL,
                safeOriginalType,
                originalUrl,
                iconUrl
            ) ?: selectVisualAsset(
                ResourceStatus.LITE,
                safeOriginalType,
                originalUrl,
                iconUrl
            ) ?: selectVisualAsset(
                ResourceStatus.ICON_ONLY,
                safeOriginalType,
                originalUrl,
                iconUrl
            )

            // Reached only when no tier can use the given URLs. The result keeps the base reason
            // and adds "missing_visual_assets".
            if (selectedAsset == null) {
                return AnimationDecision(
                    tier = ResourceStatus.DROPPED,
                    animationType = "png",
                    animationUrl = null,
                    reason = "${baseReason}|missing_visual_assets",
                    isMeteredNetwork = networkMetered,
                    hasValidatedNetwork = networkValidated,
                    isLowMemoryPressure = lowRam
                )
            }

            // A FULL mp4 gives "real_animation_required|full_original". An mp4 with no URL but an
            // icon gives "real_animation_required|fallback_to_lite|lite_icon_flight".
            val reasonSuffix = if (selectedAsset.tier == ResourceStatus.FULL) {
                baseReason
            } else {
                "${baseReason}|fallback_to_${selectedAsset.tier.name.lowercase(Locale.ROOT)}"
            }

            return AnimationDecision(
                tier = selectedAsset.tier,
                animationType = selectedAsset.animationType,
                animationUrl = selectedAsset.animationUrl,
                reason = "${reasonSuffix}|${selectedAsset.reasonSuffix}",
                isMeteredNetwork = networkMetered,
                hasValidatedNetwork = networkValidated,
                isLowMemoryPressure = lowRam
            )
        }

        /**
         * Stops every pending image work this view may hold: a posted frame-sequence runnable, a
         * disposable request handle, and whatever ImageLoader tracks for the view.
         */
        fun ImageView.cancelImageLoad() {
            // The runnable was posted to this view, so removeCallbacks on the same view
            // unschedules it.
            val loadCanceller = getTag(R.id.frame_sequence_load_canceller) as? Runnable
            if (loadCanceller != null) {
                removeCallbacks(loadCanceller)
            }
            // The tag is cleared even when nothing was stored, so a later call finds no stale
            // runnable.
            setTag(R.id.frame_sequence_load_canceller, null)

            // The handle is disposed and then dropped from the tag, so it is never disposed twice
            // by a later cancel.
            val loadHandle = getTag(R.id.glide_request_tag) as? Disposable
            loadHandle?.dispose()

            setTag(R.id.glide_request_tag, null)
            ImageLoader.cancelLoad(this)
        }

        /**
         * Maps the join-error class to a message resource by enum ordinal, so it depends on the
         * declaration order of BlockReason. Any ordinal above 4 throws
         * NoWhenBranchMatchedException.
         */
        fun getJoinErrorResId(code: Int, rawError: String): Int {
            return when (classifyJoinError(code, rawError).ordinal) {
                0 -> 2131890198
                1 -> 2131890197
                2 -> 2131890095
                3 -> 2131890207
                4 -> 2131889912
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * getNetworkInfo already catches its own failures. This fallback covers an exception from
         * describe() and returns a fixed all-unknown summary.
         */
        fun getNetworkSummary(context: Context): String {
            return runCatching { getNetworkInfo(context).describe() }
                    .getOrDefault("net=UNKNOWN val=0 met=0 dn=-1kbps up=-1kbps rssi=0 sig=-1")
        }

        /** Two-letter country code → regional-indicator flag; null unless the trimmed code has two characters. */
        fun countryCodeToFlag(countryCode: String?): String? {
            val c = (countryCode ?: "").trim().uppercase(Locale.US)
            if (c.length != 2) return null
            // Each letter is offset into the regional-indicator block. "us" becomes "US", 'U' (85)
            // minus 'A' (65) is 20, and 0x1F1E6 plus 20 is 0x1F1FA. 'S' gives 0x1F1F8, and the two
            // code points together form the flag.
            val cp0 = c.codePointAt(0) - 'A'.code + 0x1F1E6
            val cp1 = c.codePointAt(1) - 'A'.code + 0x1F1E6
            // Each code point lies above the BMP, so toChars yields a surrogate pair. The result
            // is four UTF-16 chars long.
            return String(Character.toChars(cp0)) + String(Character.toChars(cp1))
        }

        /**
         * Matches the exact, case-sensitive Java protocol names. Any other text, e.g. "tlsv1.2" or
         * "TLSv1.4", throws IllegalArgumentException.
         */
        fun parseTlsVersion(javaName: String): okhttp3.TlsVersion {
            return when (javaName) {
                "TLSv1.3" -> okhttp3.TlsVersion.TLS_1_3
                "TLSv1.2" -> okhttp3.TlsVersion.TLS_1_2
                "TLSv1.1" -> okhttp3.TlsVersion.TLS_1_1
                "TLSv1" -> okhttp3.TlsVersion.TLS_1_0
                "SSLv3" -> okhttp3.TlsVersion.SSL_3_0
                else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
            }
        }

        fun formatDurationLabel(context: Context, days: Int): String {
            // Below 30 days the day plural is used, with negative counts clamped to 0. From 30 on,
            // the month plural is used.
            if (days < 30) {
                val safeDays = if (days < 0) 0 else days
                return context.resources.getQuantityString(2131755085, safeDays, safeDays)
            } else {
                // Whole months by integer division: 45 days gives 1, 60 gives 2, 89 gives 2. Since
                // days is at least 30 here, the floor of 1 never changes the value.
                val months = (days / 30).coerceAtLeast(1)
                return context.resources.getQuantityString(2131755086, months, months)
            }
        }

        /**
         * Only a 403 is inspected further. Any other code is CANT_JOIN whatever the text says.
         */
        fun classifyJoinError(code: Int, rawError: String): BlockReason {
            if (code != 403) return BlockReason.CANT_JOIN

            fun contains(token: String): Boolean {
                return rawError.contains(token, ignoreCase = true)
            }

            // Case-insensitive substring checks, first match wins. Text containing both
            // "blocked_by_host" and "VOICE_ROOM_BANNED" yields BLOCKED_BY_HOST.
            return when {
                contains("blocked_by_host") -> BlockReason.BLOCKED_BY_HOST
                contains("VOICE_ROOM_BANNED") -> BlockReason.ROOM_BANNED
                contains("VOICE_ROOM_PASSWORD_REQUIRED") || contains("VOICE_ROOM_PASSWORD_LOCKED") -> {
                    BlockReason.PASSWORD_REQUIRED
                }
                contains("password required") -> BlockReason.PASSWORD_REQUIRED
                // Both words can appear anywhere, in any order. "Incorrect password" counts as
                // PASSWORD_REQUIRED.
                contains("password") && contains("incorrect") -> BlockReason.PASSWORD_REQUIRED
                contains("VOICE_ROOM_KICKED") || contains("kicked out of this room") -> BlockReason.KICKED
                else -> BlockReason.CANT_JOIN
            }
        }

        /**
         * An absent body or a failed read leaves an empty string, so a 403 without a readable body
         * classifies as CANT_JOIN.
         */
        fun classifyJoinFailure(exception: retrofit2.HttpException): BlockReason {
            val rawError = runCatching {
                // string() consumes the OkHttp response body, so that body cannot be read again
                // after this call.
                exception.response()?.errorBody()?.string()
            }.getOrNull().orEmpty()
            return classifyJoinError(exception.code(), rawError)
        }

        /**
         * Turns one room chat socket message into a single LantaRenChatItem passed to
         * itemCollector. No item is emitted when "payload" is missing or the final text is empty.
         * A profile fetch may be scheduled as a side effect.
         */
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
            // Two checks are combined: message_type 4 alone marks the item as system, and only a
            // metadata kind of "lucky_win" also makes it LUCKY_WIN. A type-4 message with another
            // kind is system with type NONE.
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
            // Missing, non-integer or negative reward values become 0, so a lucky-win line always
            // has numbers.
            val luckyMultiple =
                if (chatMessageType == ChatMessageType.LUCKY_WIN) {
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
            // A literal "null" text is treated as empty. An empty lucky win then builds three
            // lines, e.g. name, "X5", "200" for multiple 5 and 200 diamonds. A fixed string is
            // used when display_name is absent.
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
            // Ordinary messages with no text are dropped here, before any profile fetch is
            // scheduled.
            if (text.isEmpty()) return
            // A missing message id or creation time becomes 0.
            val msgId = payload.optLong("message_id", 0L)
            val ts = payload.optLong("created_at", 0L)
            // A blank or literal "null" client id becomes null.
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
            // A positive from_user_id always wins. Otherwise only lucky wins can take
            // source_user_id from the metadata, and everything else ends up with a null sender.
            val userId = when {
                payload.has("from_user_id") && payload.optInt("from_user_id", 0) > 0 ->
                    payload.optInt("from_user_id")
                else -> sourceUserIdFromMetadata
            }
            val isMine = userId != null && userId == currentUserId
            val profile = userId?.let { userProfileCache[it] }
            // True only for a cached VIP profile that lacks its VIP icon, which triggers a refetch
            // despite the cache hit.
            val needsAvatar =
                profile != null && profile.has_active_vip && (profile.vip_icon.isNullOrBlank())
            // Fetch the sender's profile when it is unknown or its VIP icon is missing.
            if (userId != null && (chatMessageType == ChatMessageType.LUCKY_WIN || !isLuckyWinMessage) &&
                (profile == null || needsAvatar) && userId !in pendingProfileFetches
            ) {
                // Type-4 messages that are not lucky wins never trigger a fetch. An id already in
                // pendingProfileFetches is skipped, so repeat messages do not queue duplicates.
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
                    // The WebP avatar is considered only when from_head_image exists. It needs API
                    // 28 or later and a value that hasMeaningfulValue accepts, and otherwise the
                    // plain image is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.util3.AppUtils.hasMeaningfulValue(payloadHeadImageWebp)) {
                        payloadHeadImageWebp
                    } else {
                        raw
                    }
                }
                // Name order: payload nickname, cached nickname, metadata display_name, then the
                // caller's own nickname for own messages. The chosen name is decoded once.
                resolvedName = (payloadNickName ?: cachedProfile?.nick_name ?: backendDisplayName
                    ?: if (isMine) selfNickname else null)?.let { NicknameFormatter.decodeText(it) }
                // Payload or cached avatars are normalised. The own-avatar fallback selfAvatarUrl
                // is used as given.
                resolvedAvatar = (payloadAvatar ?: cachedProfile?.head_image)
                    ?.let { app.util3.AppUtils.normalizeMediaUrl(it) }
                    ?: if (isMine) selfAvatarUrl else null
                // Outside the mysterious path, the item is mysterious only when the payload
                // carries no nickname and the cached profile says so.
                resolvedIsMysterious = payloadNickName == null && cachedProfile?.is_mysterious_in_room == true
                resolvedProfile = cachedProfile
            }
            val tierIsAdmin = userId != null && userId == roomOwnerId
            // The owner is never also reported as moderator, even if listed in
            // roomModeratorUserIds.
            val isModerator = userId != null && userId != roomOwnerId && userId in roomModeratorUserIds
            // With no resolved profile, all these profile values default to false, 0 or null.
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
            // Bubble styling comes from the payload, with blank strings as null and negative cap
            // values clamped to 0.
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
            // Each field falls back separately. An own message may take text colour from the
            // payload and the bubble image from prefs. userPrefs is lazy, so prefs are loaded only
            // when an own message needs a fallback.
            val resolvedBubbleUrl = cssBubbleUrl?.takeIf { it.isNotBlank() } ?: if (isMine) app.util3.AppUtils.normalizeMediaUrl(userPrefs.getString("chat_bubble_img", null)) else null
            val resolvedTextColor = cssTextColor?.takeIf { it.isNotBlank() } ?: if (isMine) userPrefs.getString("chat_bubble_text_color", null)?.trim()?.takeIf { it.isNotBlank() } else null
            // When the payload carries a bubble image, its caps are used even when they are 0.
            // Otherwise own messages take the cap values stored in prefs, and others keep the
            // payload caps.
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
                // If char 499 is a high surrogate, the cut is at 499 so its pair is not split,
                // giving 499 chars plus the ellipsis. Otherwise 500 chars are kept plus the
                // ellipsis, 501 in all.
                val end = if (Character.isHighSurrogate(displayText[499])) 499 else 500
                displayText = displayText.substring(0, end) + "\u2026"
            }
            // Every item is emitted as SENT. isSystem mirrors message_type 4, including non-lucky
            // type-4 messages.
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

        /**
         * Returns null for a null object, a missing key or an unparsable value. Numbers are
         * truncated (2.9 gives 2). Strings are parsed strictly, so "12" gives 12 while "12.0" and
         * " 12" give null.
         */
        fun optIntegerField(json: JSONObject?, key: String): Int? {
            if (json == null) return null
            return when (val raw = json.opt(key)) {
                is Number -> raw.toInt()
                is String -> raw.toIntOrNull()
                else -> null
            }
        }

        fun optNonBlankString(json: JSONObject?, key: String): String? {
            // The value is trimmed, and empty text or a literal "null" in any case counts as
            // absent, so a JSON null that optString renders as text is also dropped.
            val value = json?.optString(key, "")?.trim().orEmpty()
                .let { if (it.equals("null", ignoreCase = true)) "" else it }
            return value.ifEmpty { null }
        }

        /**
         * Builds inbox rows: drops duplicate ids and sorts, then either maps every item to an
         * official promo row, or merges consecutive items of the same family/agency event into one card row.
         */
        @Suppress("UNCHECKED_CAST")
        fun buildNotificationItems(
            activity: SystemInboxActivity,
            collection: Collection<SystemNotificationItemDto>,
            isOfficial: Boolean
        ): ArrayList<Any> {
            // Keeps the first item seen for each id and drops later duplicates before sorting.
            val seen = HashSet<Any>()
            val unique = collection.filter { seen.add(it.id) }
            // Items without a payload sort first (false before true), then each group runs by
            // created_at ascending, oldest first.
            val sorted = unique.sortedWith(
                compareBy<SystemNotificationItemDto>({ it.payload != null }, { it.created_at })
            )
            if (isOfficial) {
                return ArrayList(sorted.map { dto ->
                    val deepLink = dto.deep_link?.trim().orEmpty().takeIf { it.isNotEmpty() }
                    val promo = dto.display?.get("promo") as? Map<*, *>
                    val ctaText = (promo?.get("cta") as? String)?.trim().orEmpty().takeIf { it.isNotEmpty() }
                    // Only promo kind "congrats" gives CONGRATS. A missing promo map or any other
                    // kind is OFFER.
                    val kind = if (promo?.get("kind") == "congrats") ItemKind.CONGRATS else ItemKind.OFFER

                    val kindLabel = if (kind == ItemKind.CONGRATS) {
                        2131888848
                    } else {
                        2131888847
                    }
                    // A button appears only with a deep link. The promo cta text is preferred,
                    // otherwise the default label for the kind.
                    val buttonLabel = when {
                        deepLink != null -> ctaText ?: activity.getString(kindLabel)
                        else -> null
                    }

                    // Only OFFER items get a destination. "profile" needs a positive user_id,
                    // "room" a positive room_id given as number or string, and "page" and "event"
                    // a non-blank name. Anything else gives null.
                    val dest = if (kind == ItemKind.OFFER) {
                        (promo?.get("dest") as? Map<*, *>)?.let { d ->
                            when (d["type"]) {
                                "profile" -> parseUserProfileRef(d)?.let { Profile(it) }
                                "room" ->
                                    d["room_id"].let { roomIdRaw ->
                                        when (roomIdRaw) {
                                            is Number -> roomIdRaw.toLong()
                                            is String -> roomIdRaw.trim().toLongOrNull()
                                            else -> null
                                        }
                                    }?.toInt()?.takeIf { it > 0 }?.let { roomId ->
                                        Room(
                                            roomId,
                                            asNonBlankString(d["title"]).orEmpty(),
                                            asNonBlankString(d["cover"]),
                                            d["live"] == true
                                        )
                                    }
                                "page", "event" ->
                                    asNonBlankString(d["name"])?.let { Place(it, d["type"] == "event") }
                                else -> null
                            }
                        }
                    } else {
                        null
                    }
                    // Timestamps below 1e10 are in seconds.
                    val createdAt = dto.created_at
                    // For example, created_at 1,700,000,000 (seconds) becomes 1,700,000,000,000
                    // ms. Values from 1e10 up are kept as milliseconds. honoree is parsed from the
                    // promo map and is null when absent.
                    OfficialInboxItem(
                        id = dto.id,
                        title = dto.title.trim(),
                        body = dto.body.trim(),
                        imageUrl = dto.image_url?.trim().orEmpty().takeIf { it.isNotEmpty() },
                        ctaLabel = buttonLabel,
                        route = deepLink,
                        createdAtMs = if (createdAt < 10_000_000_000L) createdAt * 1000L else createdAt,
                        isRead = dto.is_read,
                        kind = kind,
                        dest = dest,
                        honoree = parseUserProfileRef(promo?.get("honoree") as? Map<*, *>)
                    )
                })
            }
            // Returns the grouping id for the three known event keys, and -1 for every other key,
            // which then never groups.
            fun payloadUserId(eventKey: String, payload: Map<String, Any?>): Long {
                return when (eventKey) {
                    "family.join_requested", "family.member_joined" -> NotificationUtils.readLong(payload, "family_id")
                    "agency.invite_accepted" -> NotificationUtils.readLong(payload, "agency_id")
                    else -> -1L
                }
            }
            // Only consecutive items with the same "eventKey:id" merge. Three
            // family.join_requested items for family_id 7 in a row make one group, and any item
            // between them splits it. Items without a payload or id never merge.
            val families = mutableListOf<MutableList<SystemNotificationItemDto>>()
            var lastKey: String? = null
            for (dto in sorted) {
                val uid = dto.payload?.let { p ->
                    val key = dto.event_key.trim()
                    payloadUserId(key, p).takeIf { it > 0 }?.let { "$key:$it" }
                }
                if (uid != null && uid == lastKey) {
                    families.last().add(dto)
                } else {
                    families.add(mutableListOf(dto))
                }
                lastKey = uid
            }

            return ArrayList(families.map { family ->
                val reversed = family.asReversed()
                val dto = reversed.first()
                val first = reversed.first()
                // If compose() throws, the fallback card built from the same inputs is used.
                val card = runCatching { CardComposer(activity, first, reversed).compose() }
                    .getOrNull() ?: CardComposer(activity, first, reversed).fallback()
                val linkUrl = card.route?.trim().orEmpty().takeIf { it.isNotEmpty() }
                val eventKey = dto.event_key.trim()
                // First matching rule wins. The two exact keys are forced to SOCIAL before the
                // "recharge_agency." prefix could make one of them WALLET. Unmatched keys become
                // ACCOUNT.
                val category = when {
                    eventKey == "recharge_agency.owner_enabled" || eventKey == "bd_portal.otp" ->
                        NotificationCategory.SOCIAL
                    eventKey.startsWith("recharge.") || eventKey.startsWith("recharge_agency.") ||
                        eventKey.startsWith("wallet.") || eventKey.startsWith("bd.commission.") ||
                        eventKey in NotificationCategorizer.walletEventKeys ->
                        NotificationCategory.WALLET
                    NotificationCategorizer.rewardPrefixes.any { eventKey.startsWith(it) } ->
                        NotificationCategory.REWARDS
                    NotificationCategorizer.socialPrefixes.any { eventKey.startsWith(it) } ->
                        NotificationCategory.SOCIAL
                    else -> NotificationCategory.ACCOUNT
                }
                val createdAt = dto.created_at
                // A merged row counts as read only when every item in its group is read. The CTA
                // appears only with a route and otherwise uses a default string.
                OfficialInboxItem(
                    id = dto.id,
                    title = card.title,
                    body = "",
                    imageUrl = dto.image_url?.trim().orEmpty().takeIf { it.isNotEmpty() },
                    ctaLabel = if (linkUrl != null)
                        card.cta?.takeIf { it.isNotBlank() } ?: activity.getString(2131888659)
                    else null,
                    route = linkUrl,
                    createdAtMs = if (createdAt < 10_000_000_000L) createdAt * 1000L else createdAt,
                    isRead = reversed.all { it.is_read },
                    card = card,
                    row = card.tone,
                    filter = category
                )
            })
        }

        /** Keeps pending (or status-less) join requests and maps them to rows. */
        fun toPendingJoinRequests(dto: DordeMexJoinRequestsDto): ArrayList<Any> =
            ArrayList(dto.items
                .filter { it.status.isNullOrBlank() || it.status.equals("pending", ignoreCase = true) }
                .map { item ->
                    DordeMexRequestRow(
                        item.id,
                        item.userId,
                        item.userNickName.orEmpty(),
                        item.userAvatar,
                        item.specialIdCode?.trim()?.takeIf { it.isNotEmpty() }
                            ?: item.userId.toString(),
                        item.createdAt,
                        false,
                        null
                    )
                })
    }
}
