/*
 * Runs one of several small UI callbacks, chosen by an integer kind; each branch casts the three
 * untyped slots to the types it needs, so a wrong pairing of kind and arguments throws
 * ClassCastException. Kind 2 refreshes a gift combo banner: it updates the running count, the
 * texts, the count pulse, the avatar and the gift icon, then restarts the slide-out coroutine.
 * Kinds 3, 4, 7 and 8 merge chat items, run a guarded fragment-manager callback, set bottom
 * padding, or close a dialog and post a fragment result. Every other kind removes a pending
 * handler callback and an attach listener held in Ref holders.
 */
package app.vip.center

import app.core.refresh.ViewTweener
import app.cache2.SvgaCache
import app.profile.ui.ViewUtils
import app.tasks.PostAction
import app.util3.AppUtils
import app.util4.ImageLoader
import app.util5.PathParser
import app.voice.menu.HostRoomDialog
import app.lantaren.chat.LantaRenChatItem
import com.bumptech.glide.Glide
import gift.banner.GiftComboBanner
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
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/** Runs one of several small UI callbacks, selected by [kind]. */
class GiftTask(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?,
    private val value: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            2 -> {
                val ui = target as GiftComboBanner
                val incomingModel = extra as VoiceGiftBannerModel
                val giftKey = value as String
                val itemView = ui.bannerView as View
                // When PathParser reports the banner view as not attached and alive, the banner is
                // hidden and none of its state changes.
                if (!PathParser.isAttachedAlive(itemView)) {
                    ui.hide()
                } else {
                    ui.stopSlide()
                    val wasVisible = itemView.visibility == View.VISIBLE
                    val previousCount = ui.count
                    // Counts add up only for the same gift key while the banner is already
                    // visible. For example, key "a" showing 3 plus an incoming "a" with count 2
                    // gives 5. A different key, or a hidden banner, resets the count to 2.
                    val sameGiftAnimation = (ui.giftKey as String?) == giftKey && wasVisible
                    ui.giftKey = giftKey
                    ui.count = if (sameGiftAnimation) incomingModel.count + ui.count else incomingModel.count
                    itemView.setVisibility(View.VISIBLE)
                    itemView.setAlpha(1.0f)
                    // The PostAction is queued on the view only when the banner was hidden before
                    // this call, so a banner that is already showing does not queue it again.
                    if (!wasVisible) {
                        itemView.post(PostAction(ui, 17))
                    }
                    // A null or blank sender name falls back to a string resource.
                    val sender = incomingModel.senderName?.let { name ->
                        if (name.isBlank()) null else name
                    } ?: itemView.getContext().getString(2131886643)
                    val receiver = gift.banner.GiftTargetText.display(itemView.getContext(), incomingModel.targetLabel, incomingModel.targetName)

                    (ui.senderName as TextView).setText(GiftComboBanner.ellipsize(16, sender))
                    (ui.sentToText as TextView).setText(itemView.getContext().getString(2131890065))
                    (ui.receiverName as TextView).setText(GiftComboBanner.ellipsize(10, receiver))
                    // The shown multiplier is at least 1, so a stored count of 0 or less displays
                    // as 1.
                    val multiplier = if (ui.count >= 1) ui.count else 1
                    val countView = ui.countText as TextView
                    countView.setText(itemView.getContext().getString(2131886661, multiplier.toString()))
                    // The count pulses only when the same gift raised the count; otherwise any
                    // running tween is cancelled and the scale is reset, so the text never stays
                    // enlarged.
                    if (sameGiftAnimation && ui.count > previousCount) {
                        countView.setScaleX(1.0f)
                        countView.setScaleY(1.0f)
                        (ui.countPulse as ViewTweener).animate(endScaleX = 1.42f, durationMs = 210L, onEnd = CountTweenCallback(ui))
                    } else {
                        (ui.countPulse as ViewTweener).cancel()
                        countView.setScaleX(1.0f)
                        countView.setScaleY(1.0f)
                    }
                    val avatar = ui.senderAvatar as ImageView
                    val avatarUrl = incomingModel.senderAvatarUrl
                    // Clearing the remembered URL on a blank value makes the next non-blank URL
                    // load again.
                    if (avatarUrl == null || avatarUrl.isBlank()) {
                        ui.avatarUrl = null
                        avatar.setImageResource(2131230944)
                    } else {
                        val normalizedAvatar = AppUtils.normalizeMediaUrl(avatarUrl) ?: avatarUrl
                        // A load runs only when the normalized URL differs from the one last
                        // applied, so repeats of the same avatar skip reloading. An exception
                        // thrown during the call sets a fallback image.
                        if (normalizedAvatar != (ui.avatarUrl as String?)) {
                            ui.avatarUrl = normalizedAvatar
                            runCatching { ImageLoader.loadImageDefault(avatar, normalizedAvatar) }
                                .onFailure { avatar.setImageResource(2131230981) }
                        }
                    }
                    val badge = ui.giftIcon as ImageView
                    val badgeUrl = incomingModel.giftIconUrl
                    if (badgeUrl == null || badgeUrl.isBlank()) {
                        ui.giftIconUrl = null
                        badge.setImageResource(2131231555)
                    } else {
                        // Uses the same dedup as the avatar, with the default icon serving as both
                        // the Glide placeholder and the error image.
                        val normalizedBadge = AppUtils.normalizeMediaUrl(badgeUrl) ?: badgeUrl
                        if (normalizedBadge != (ui.giftIconUrl as String?)) {
                            ui.giftIconUrl = normalizedBadge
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
                    // Cancelling the previous job first keeps only one delayedSlideOut per banner
                    // running, and each update restarts its delay.
                    val previousJob = ui.slideOutJob as Job?
                    previousJob?.cancel(null)
                    ui.slideOutJob = (ui.scope as CoroutineScope).launch { ui.delayedSlideOut() }
                }
                Unit
            }
            3 -> {
                val itemData = value as LantaRenChatItem
                val view = target as LantaRenChatView
                // The first item is merged, then the optional second one in its own call.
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
            7 -> {
                val composer = value as View
                val composerHeight = if (composer.getVisibility() == View.VISIBLE) composer.getHeight() else 0
                val stickyBanner = extra as View
                // A hidden or gone view adds 0. The banner also adds 4dp of spacing: at density
                // 2.5 that is 10px, so a 48px banner and a 120px composer give padding 178.
                val bannerHeight = if (stickyBanner.getVisibility() == View.VISIBLE) (stickyBanner.getHeight() + (stickyBanner.getResources().getDisplayMetrics().density * 4).toInt()) else 0
                ViewUtils.applyBottomPadding(composerHeight + bannerHeight, target as ViewGroup)
                Unit
            }
            8 -> {
                val dialog = target as HostRoomDialog
                // Dismissal happens only if the dialog is added, but the result is posted either
                // way.
                if (dialog.isAdded) {
                    dialog.dismiss()
                }
                val bundle = Bundle()
                val action = value as String
                bundle.putString("action", action)
                val component = extra as FragmentManager
                component.setFragmentResult("voice_room_close_menu_result", bundle)
                Unit
            }
            else -> {
                // Each Ref is set to null after its removal, so a second run removes nothing. The
                // SVGA view is cast only when a listener is present.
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
     * Takes the arguments in a different order and maps them onto the primary constructor.
     */
    constructor(target: Any?, value: Any?, extra: Any?, kind: Int) : this(kind, target, extra, value)
}
