package app.vip.center

import app.globalrank.async.LeaderboardPageHolder
import app.globalrank.async.ReleaseHolderCoroutine
import app.gift.socket.RateLimiter
import app.gift.socket.RoomEventHandler
import app.gift.socket.SessionComponents
import app.gift.socket.LantaRenSocket
import app.core.refresh.ViewTweener
import app.cache2.SvgaCache
import app.caldelia.IdStyleFragmentAction
import app.play.SvgaOverlay
import app.profile.ui.ViewUtils
import app.render.ErrorFormatter
import app.session2.UserSession2
import app.session2.LantaRenBanNoticeTracker
import app.store2.UserCardPopup
import app.tasks.PostAction
import app.ui.binding.PanelBinding
import app.util.RoundBuilder
import app.util3.AppUtils
import app.util4.ImageLoader
import app.util5.PathParser
import app.voice.menu.HostRoomDialog
import app.voice.room.FollowUserHost
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.LantaRenEntry
import app.voice.room.VoiceSeatController
import app.lantaren.chat.LantaRenChatItem
import com.bumptech.glide.Glide
import gift.banner.GiftComboBanner
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.opensource.svgaplayer.SVGAImageView
import gift.banner.CountTweenCallback
import gift.banner.delayedSlideOut
import gift.banner.VoiceGiftBannerModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

/** Runs one of several small UI callbacks, selected by [kind]. */
class GiftTask(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?,
    private val value: Any?,
) : () -> Any? {
    /**
     * Every branch casts its fields to the types its kind expects. A mismatch throws
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val binding = target as PanelBinding
                val animationView = binding.animationView
                val key = value as String?
                animationView.setVisibility(8)
                // With no key, the privilege icons are shown instead of the image.
                if (key != null) {
                    val imageView = binding.actionView
                    imageView.setVisibility(0)
                    Glide.with(imageView).load(key).g().into(imageView)
                } else {
                    binding.badgeStrip.setVisibility(0)
                    val badgesData = extra as VipPrivilegeItemDto
                    RoundBuilder.bindIcon(binding.infoView, ErrorFormatter.buildPrivilegeIcons(badgesData))
                }
                Unit
            }
            1 -> {
                val view = target as VoiceSeatController
                val currentUserId = UserSession2.getUserId(view.activity)
                // Without a current user id, the tap does nothing.
                if (currentUserId != null) {
                    val userId = currentUserId
                    val component = FollowUserHost.profileCache
                    // The supplier is called on every tap, so the seat index is read at that
                    // moment.
                    val seatIndex = ((value as LantaRenCounterSupplier)() as Number).toInt()
                    val seatState = extra as SeatInfoDto?
                    val avatarUrl = seatState?.user?.head_image
                    val occupant = view.seatView.getAvatarView().getAvatarImageView().drawable
                    LantaRenEntry.showUserProfileSheet(
                        component = view.host,
                        seatIndex = seatIndex,
                        userId = userId,
                        accountId = userId,
                        avatarUrl = avatarUrl,
                        avatarDrawable = occupant,
                    )
                }
                Unit
            }
            2 -> {
                val ui = target as GiftComboBanner
                val incomingModel = extra as VoiceGiftBannerModel
                val giftKey = value as String
                val itemView = ui.c as View
                // A detached banner is not updated.
                if (!PathParser.isAttachedAlive(itemView)) {
                    ui.b()
                } else {
                    ui.a()
                    // Read before the banner is made visible below; reading it afterwards would
                    // always give true and every gift would add to the old count.
                    val wasVisible = itemView.visibility == View.VISIBLE
                    val previousCount = ui.a
                    // A gift counts as a repeat only if it has the same key and the banner is
                    // still on screen. A hidden banner always starts a fresh count.
                    val sameGiftAnimation = (ui.k as String?) == giftKey && wasVisible
                    ui.k = giftKey
                    // A repeat adds to the shown total, and anything else replaces it. For
                    // example, 3 on screen plus an incoming 2 of the same gift shows 5.
                    ui.a = if (sameGiftAnimation) incomingModel.count + ui.a else incomingModel.count
                    itemView.setVisibility(View.VISIBLE)
                    itemView.setAlpha(1.0f)
                    // Runs only when the banner has just turned visible, not on repeats.
                    if (!wasVisible) {
                        itemView.post(PostAction(ui, 17))
                    }
                    val sender = incomingModel.senderName?.let { name ->
                        if (name.isBlank()) null else name
                    } ?: itemView.getContext().getString(2131886643)
                    val receiver = gift.banner.GiftTargetText.display(itemView.getContext(), incomingModel.targetLabel, incomingModel.targetName)

                    (ui.e as TextView).setText(GiftComboBanner.c(16, sender))
                    (ui.f as TextView).setText(itemView.getContext().getString(2131890065))
                    (ui.g as TextView).setText(GiftComboBanner.c(10, receiver))
                    // A zero or negative count is shown as 1.
                    val multiplier = if (ui.a >= 1) ui.a else 1
                    val countView = ui.i as TextView
                    countView.setText(itemView.getContext().getString(2131886661, multiplier.toString()))
                    // The count pulses only when a repeat raised it. In every other case the
                    // running tween is cancelled and the scale reset, so an earlier pulse cannot
                    // leave the text enlarged.
                    if (sameGiftAnimation && ui.a > previousCount) {
                        countView.setScaleX(1.0f)
                        countView.setScaleY(1.0f)
                        (ui.o as ViewTweener).animate(endScaleX = 1.42f, durationMs = 210L, onEnd = CountTweenCallback(ui))
                    } else {
                        (ui.o as ViewTweener).cancel()
                        countView.setScaleX(1.0f)
                        countView.setScaleY(1.0f)
                    }
                    val avatar = ui.d as ImageView
                    val avatarUrl = incomingModel.senderAvatarUrl
                    if (avatarUrl == null || avatarUrl.isBlank()) {
                        // Clearing the remembered URL makes the next non-blank URL load again.
                        ui.l = null
                        avatar.setImageResource(2131230944)
                    } else {
                        // If normalizing returns null, the raw URL is used.
                        val normalizedAvatar = AppUtils.normalizeMediaUrl(avatarUrl) ?: avatarUrl
                        // Loading is skipped when the normalized URL matches the last one. This
                        // way repeated gifts from the same sender don't reload the image.
                        if (normalizedAvatar != (ui.l as String?)) {
                            ui.l = normalizedAvatar
                            runCatching { ImageLoader.loadImageDefault(avatar, normalizedAvatar) }
                                .onFailure { avatar.setImageResource(2131230981) }
                        }
                    }
                    val badge = ui.h as ImageView
                    val badgeUrl = incomingModel.giftIconUrl
                    if (badgeUrl == null || badgeUrl.isBlank()) {
                        ui.m = null
                        badge.setImageResource(2131231555)
                    } else {
                        val normalizedBadge = AppUtils.normalizeMediaUrl(badgeUrl) ?: badgeUrl
                        if (normalizedBadge != (ui.m as String?)) {
                            ui.m = normalizedBadge
                            runCatching {
                                Glide.with(badge)
                                    .load(normalizedBadge)
                                    .centerCrop()
                                    .placeholder(2131231555)
                                    .error(2131231555)
                                    .into(badge)
                            }.onFailure { badge.setImageResource(2131231555) }
                        }
                    }
                    // Only the newest slide-out job is kept. Each update cancels the pending one,
                    // which restarts the hide timer.
                    val previousJob = ui.j as Job?
                    previousJob?.cancel(null)
                    ui.j = (ui.b as CoroutineScope).launch { ui.delayedSlideOut() }
                }
                Unit
            }
            3 -> {
                val itemData = value as LantaRenChatItem
                val view = target as LantaRenChatView
                view.mergeMessages(listOf(itemData))
                (extra as LantaRenChatItem?)?.let { second ->
                    view.mergeMessages(listOf(second))
                }
                Unit
            }
            4 -> {
                val call = target as FragmentActivity?
                if (call != null && !call.isFinishing() && !call.isDestroyed()) {
                    val userId = value as FragmentManager
                    if (!userId.isStateSaved()) {
                        val component = extra as (FragmentManager) -> Any?
                        component.invoke(userId)
                    }
                }
                Unit
            }
            5 -> {
                val activity = target as GlobalRankActivity
                val tab = value as String
                activity.loadTab(tab, false, true)
                val pagingState = extra as LeaderboardPageHolder
                activity.scope.launch(block = ReleaseHolderCoroutine(pagingState))
                Unit
            }
            6 -> {
                val overlay = target as SvgaOverlay
                val view = value as SVGAImageView
                // Only the view the overlay currently shows may dismiss it. Callbacks from a
                // replaced view are ignored.
                if (overlay.svgaView === view) {
                    overlay.dismiss()
                    (extra as IdStyleFragmentAction?)?.invoke()
                }
                Unit
            }
            7 -> {
                val composer = value as View
                val composerHeight = if (composer.getVisibility() == 0) composer.getHeight() else 0
                val stickyBanner = extra as View
                // The banner adds 4dp of spacing only while visible. For example, at density 3, a
                // 120px composer and a 60px banner give 120 + 60 + 12 = 192px of padding.
                val bannerHeight = if (stickyBanner.getVisibility() == 0) (stickyBanner.getHeight() + (stickyBanner.getResources().getDisplayMetrics().density * 4).toInt()) else 0
                ViewUtils.applyBottomPadding(composerHeight + bannerHeight, target as ViewGroup)
                Unit
            }
            8 -> {
                val dialog = target as HostRoomDialog
                if (dialog.isAdded) {
                    dialog.dismiss()
                }
                val bundle = Bundle()
                val action = value as String
                bundle.putString("action", action)
                val component = extra as FragmentManager
                // Listeners must use this request key and read the "action" string. The result is
                // posted whether or not the dialog branch above ran.
                component.setFragmentResult("voice_room_close_menu_result", bundle)
                Unit
            }
            9 -> {
                val messageValue = value as String?
                val context = target as Context?
                val socket = extra as LantaRenSocket
                // onDone at the end always runs, even with no context, a suppressed notice or a
                // failed toast.
                if (context != null) {
                    // Because of short-circuiting, a suppressed notice never uses up a rate-limit
                    // permit.
                    if (!LantaRenBanNoticeTracker.isSuppressed() && RateLimiter.tryAcquire()) {
                        // Any failure while building or showing the toast is dropped.
                        runCatching {
                            val localized = socket.toUserMessage(context, messageValue)
                            val safeText = localized?.let { message ->
                                if (message.isBlank()) null else message
                            } ?: context.getString(2131890089)
                            Toast.makeText(context, safeText, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                (socket.roomStore.components as SessionComponents).actions.onDone.invoke()
                Unit
            }
            10 -> {
                val session = target as RoomEventHandler
                val stateValue = value as LantaRenStateDto
                val revisionValue = extra as Int?
                session.actions.onRoomState.invoke(stateValue, revisionValue)
                Unit
            }
            11 -> {
                val existingView = target as View
                val popup = value as UserCardPopup
                // Exceptions are swallowed so that the popup state below is still reset and
                // showNext still runs.
                try {
                    val layer = existingView.findViewById<ImageView>(2131363158)
                    if (layer != null) {
                        val factory = Glide.with(layer)
                        factory.clear(layer)
                    }
                    (popup.anchor as ViewGroup).removeView(existingView)
                } catch (e: Exception) {
                }
                // Comparisons are by identity, so a view that has already replaced this one is
                // left in place.
                if (popup.contentView === existingView) {
                    popup.contentView = null
                }
                val dismissListener = extra as ViewTweener?
                if (popup.showListener === dismissListener) {
                    popup.showListener = null
                }
                popup.showNext()
                Unit
            }
            else -> {
                // Covers every kind other than 0 to 11. Each reference is nulled after removal, so
                // a second call does nothing.
                val firstRef = target as Ref.ObjectRef<Runnable?>
                val firstCallback = firstRef.element
                if (firstCallback != null) {
                    SvgaCache.mainHandler.removeCallbacks(firstCallback)
                    firstRef.element = null
                }
                val secondRef = value as Ref.ObjectRef<View.OnAttachStateChangeListener?>
                secondRef.element?.let { secondListener ->
                    val second = extra as SVGAImageView
                    second.removeOnAttachStateChangeListener(secondListener)
                    secondRef.element = null
                    Unit
                }
            }
        }
    }

    /**
     * This constructor takes arguments in the order target, value, extra, kind, which differs from
     * the primary one.
     */
    constructor(target: Any?, value: Any?, extra: Any?, kind: Int) : this(kind, target, extra, value)
}
