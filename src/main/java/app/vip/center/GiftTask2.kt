/*
 * Runs one deferred UI step when invoked as a no-argument function, chosen by kind, with target,
 * extra and value carrying the objects that step needs. Every arm returns Unit, and so does an
 * unknown kind. The steps are unrelated to one another: swapping a panel animation for an image or
 * badge strip, opening a profile sheet from a seat, reloading a leaderboard tab, closing an SVGA
 * overlay, showing a rate-limited socket message, passing on room state, and removing a user card
 * before showing the next one. The three arguments are cast per kind, so they must match the kind
 * chosen.
 */
package app.vip.center

import app.globalrank.async.LeaderboardPageHolder
import app.globalrank.async.ReleaseHolderCoroutine
import app.gift.socket.RateLimiter
import app.gift.socket.RoomEventHandler
import app.gift.socket.SessionComponents
import app.gift.socket.LantaRenSocket
import app.core.refresh.ViewTweener
import app.caldelia.IdStyleFragmentAction
import app.play.SvgaOverlay
import app.render.ErrorFormatter
import app.session2.UserSession2
import app.session2.LantaRenBanNoticeTracker
import app.store2.UserCardPopup
import app.ui.binding.PanelBinding
import app.util.RoundBuilder
import app.voice.room.FollowUserHost
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.LantaRenEntry
import app.voice.room.VoiceSeatController
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.launch
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

/**
 * The callbacks of another version that shared GiftTask's kinds (0, 1, 5, 6, 9, 10, 11: panel, seat, badge-strip and popup
 * steps over classes and members that stand nowhere here). Nothing builds these kinds. Kept out of the build, under its own
 * name so the two never meet.
 */
class GiftTask2(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?,
    private val value: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val binding = target as PanelBinding
                val animationView = binding.animationView
                val key = value as String?
                animationView.setVisibility(8)
                // The animation view is hidden first in both cases. A non-null value is loaded
                // into actionView with Glide, and a null value shows the badge strip instead,
                // built from the privilege passed in extra.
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
                // Nothing happens without a signed-in user id. That one id is passed as both
                // userId and accountId.
                val currentUserId = UserSession2.getUserId(view.activity)
                if (currentUserId != null) {
                    val userId = currentUserId
                    val component = FollowUserHost.profileCache
                    // The seat index is read by calling the supplier when this step runs, so it
                    // reflects the seat at that moment. The result is cast to Number and narrowed
                    // with toInt.
                    val seatIndex = ((value as LantaRenCounterSupplier)() as Number).toInt()
                    // A null seat state or seat user leaves avatarUrl null. The drawable currently
                    // shown in the seat's avatar is passed along in either case.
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
            5 -> {
                val activity = target as GlobalRankActivity
                val tab = value as String
                // The tab is reloaded first, then the paging holder is released in a coroutine on
                // the activity's scope.
                activity.loadTab(tab, false, true)
                val pagingState = extra as LeaderboardPageHolder
                activity.scope.launch(block = ReleaseHolderCoroutine(pagingState))
                Unit
            }
            6 -> {
                val overlay = target as SvgaOverlay
                val view = value as SVGAImageView
                // This is an identity check: the overlay is dismissed only if it still shows this
                // exact SVGA view, so a callback for a view it no longer shows does nothing. The
                // optional follow-up action runs only when the dismiss happens.
                if (overlay.svgaView === view) {
                    overlay.dismiss()
                    (extra as IdStyleFragmentAction?)?.invoke()
                }
                Unit
            }
            9 -> {
                val messageValue = value as String?
                val context = target as Context?
                val socket = extra as LantaRenSocket
                // The onDone action at the end of this arm always runs, whether the context is
                // null, no toast is shown, or the toast succeeds.
                if (context != null) {
                    // tryAcquire is evaluated second, so a suppressed ban notice does not use up a
                    // rate-limiter slot. A toast is shown only when both checks pass.
                    if (!LantaRenBanNoticeTracker.isSuppressed() && RateLimiter.tryAcquire()) {
                        runCatching {
                            // Null or blank localized text falls back to a string resource.
                            // runCatching keeps any failure while building or showing the toast
                            // from skipping onDone.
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
                // The revision can be null and is passed along as it is, together with the state.
                val stateValue = value as LantaRenStateDto
                val revisionValue = extra as Int?
                session.actions.onRoomState.invoke(stateValue, revisionValue)
                Unit
            }
            11 -> {
                val existingView = target as View
                val popup = value as UserCardPopup
                try {
                    // Clearing the layer image with Glide and detaching the view are wrapped in a
                    // try block that catches any exception, so the popup bookkeeping below still
                    // runs.
                    val layer = existingView.findViewById<ImageView>(2131363158)
                    if (layer != null) {
                        val factory = Glide.with(layer)
                        factory.clear(layer)
                    }
                    (popup.anchor as ViewGroup).removeView(existingView)
                } catch (e: Exception) {
                }
                // Each reference is cleared only if it still points at this view or this listener,
                // so a newer content view or listener set in the meantime is kept. showNext runs
                // in every case.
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
            else -> Unit
        }
    }
}
