/*
 * Runs one deferred action chosen by `kind` on two untyped operands, `first` and `second`. Each
 * arm casts them to the types it needs, and a mismatch throws ClassCastException. Most arms touch
 * views, activities or shared state and return Unit. Kind 0 returns a Boolean and kind 13 returns
 * a new CardButtonAccessHelper. Kind 5 returns null when there is no profile card. Kinds 10 and 21
 * share ClickThrottle.lastClickTime with any other user of that field, so one accepted tap
 * anywhere blocks the other for 600 ms. Any kind without an arm falls through to Unit.
 */
package app.bridge

import agency3.AgencyOwnerUi
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.agency.BrokerMemberUi
import app.agency.ToastType
import app.agency.member.MemberDetailIntents
import app.banner.TrixGameModule
import app.broker.agency.DordeMexBrokerUi
import app.cardgame.core.CardButtonAccessHelper
import app.cardgame.core.CardGamePresenter
import app.cardgame.core.CardTableView
import app.click.ClickThrottle
import app.conversation.VoiceBackdropPackageSheet
import androidx.appcompat.app.AppCompatDialog
import app.games.cardgame.CardGameSheetFragment
import androidx.fragment.app.FragmentActivity
import app.layout4.ShapedImageView
import app.logtable.PresetRange
import app.logtable.RangeFragment
import com.opensource.svgaplayer.SVGADrawable
import app.media.support.PlaybackState
import app.play.SvgaOverlay
import app.profile.ui.FollowLantaRenUiState
import app.profile.ui.UserHomeLoadCoroutine
import app.session2.UserSession2
import app.ui.binding.RoomPanelBinding
import app.ui.motion.Interpolators
import app.update.ActivityLinks
import app.util.AppHelpers
import app.util3.AppUtils
import app.voice.room.ActionSupplier
import app.voice.room.FollowUserHost
import app.voice.room.GiftBottomSheet
import app.voice.room.LantaRenEntry
import app.voice.room.VoiceSeatGroup
import app.voice.room.ZegoAudioManager
import app.voice.room2.LanreRelController
import app.voice2.MusicBubbleController
import com.solvifen.app.core.network.model.DordeMexMemberItemDto
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexBrokerDetailActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.opensource.svgaplayer.SVGAImageView
import dispatch.DispatchTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * The roles of another version that shared [DelayedInvoker]'s kinds (0, 4, 8, 16, 27): deferred actions of
 * screens and views that no file of this tree holds. No file constructs DelayedInvoker with these
 * kinds (5, 10 and 21 only the kept-out BottomSheetShowListener3 and EarningsCallback2). Kept out of the build, under its own name so the two never meet.
 */
class DelayedInvoker2(val first: Any?, val kind: Int, val second: Any?) : () -> Any? {

    /**
     * Every arm returns from inside the `when`; only the final statement handles unlisted kinds.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                var result = true
                // Kind 0 answers true while the deal is held. Once the deal is released, it stays
                // true only while the hand still shows card backs or is mid-reveal.
                if (!(first as CardDealState).dealHeld) {
                    val cardGamePresenter = second as CardGamePresenter
                    if (!cardGamePresenter.tableView.hand.showsBacks && !cardGamePresenter.tableView.hand.revealing) {
                        result = false
                    }
                }
                // Example: dealHeld false, showsBacks false and revealing true gives true; all
                // three false gives false.
                return result
            }
            4 -> {
                // `first` must be the target ImageView and `second` the avatar address string.
                VoiceSeatGroup.loadAvatar(first as ImageView, second as String)
                return Unit
            }
            16 -> {
                val cardGameSheetFragment = first as CardGameSheetFragment
                val bundle = second as Bundle
                // Any exception from the analytics call is swallowed, so a failing log never stops
                // the game start that queued it.
                try {
                    cardGameSheetFragment.analytics().logEvent("entertainment_game_started", bundle)
                } catch (e: Exception) {
                }
                return Unit
            }
            27 -> {
                val sVGAImageView = first as SVGAImageView
                val drawable = sVGAImageView.drawable
                // A drawable that is not an SVGADrawable (including none) leaves videoEntity null,
                // and the timeout then falls back to 18 s.
                val svgaDrawable = if (drawable is SVGADrawable) drawable else null
                val videoEntity = svgaDrawable?.videoItem
                val fps = if (videoEntity != null) {
                    try {
                        // Reading FPS or frames may throw; either failure counts as 0, which also
                        // selects the 18 s fallback.
                        videoEntity.FPS
                    } catch (e: Throwable) {
                        0
                    }
                } else {
                    0
                }
                var frames = 0
                if (videoEntity != null) {
                    try {
                        frames = videoEntity.frames
                    } catch (e: Throwable) {
                    }
                }
                // Timeout is the animation length plus 2 s, kept between 18 and 30 s.
                var delay = 18000L
                // Example: 400 frames at 20 fps gives 2000 + 20000 = 22000 ms, which is within
                // range. 100 frames at 20 fps gives 7000 ms, which is raised to 18000 ms. The
                // product uses Long arithmetic, so a large frame count does not overflow before
                // dividing.
                if (fps > 0 && frames > 0) {
                    delay = (2000L + frames * 1000L / fps).coerceIn(18000L, 30000L)
                }
                val svgaOverlay = second as SvgaOverlay
                val pending = svgaOverlay.timeout
                // Cancelling the previously posted timeout keeps at most one pending on this view
                // per overlay, so a restarted animation is not cut short by an older deadline.
                if (pending != null) {
                    sVGAImageView.removeCallbacks(pending)
                }
                val task = DispatchTask(svgaOverlay, 12, sVGAImageView)
                // The task is stored on the overlay before posting, so the next call can find and
                // cancel it.
                svgaOverlay.timeout = task
                sVGAImageView.postDelayed(task, delay)
                return Unit
            }
            1 -> {
                val roomIdRef = first as Ref.IntRef
                val lantaRenActivity = second as LantaRenActivity
                val roomId = roomIdRef.element
                val sessionId = lantaRenActivity.sessionId
                // The matching check and the three confirmed fields are read and written under the
                // same lock, so other holders of LantaRenEntry.stateLock never see a half-written
                // confirmation.
                synchronized(LantaRenEntry.stateLock) {
                    // Both ids must be positive and still equal the current room and session. A
                    // room id of 0, or a session that changed before this ran, confirms nothing.
                    if (roomId > 0 && LantaRenEntry.currentRoomId == roomId && sessionId > 0 && LantaRenEntry.currentSessionId == sessionId) {
                        LantaRenEntry.confirmedRoomId = roomId
                        LantaRenEntry.confirmedSessionId = sessionId
                        // elapsedRealtime is monotonic and ignores wall-clock changes, so later
                        // age checks on confirmedAt stay valid if the user changes the time.
                        LantaRenEntry.confirmedAt = SystemClock.elapsedRealtime()
                    }
                }
                return Unit
            }
            2 -> {
                val lantaRenActivity = first as LantaRenActivity
                val actionSupplier = second as ActionSupplier
                // The supplied action runs only while the activity is alive and not released;
                // otherwise it is dropped without running.
                if (!lantaRenActivity.isFinishing && !lantaRenActivity.isDestroyed && !lantaRenActivity.released) {
                    actionSupplier.invoke()
                }
                return Unit
            }
            6 -> {
                val sessionListener = (first as ZegoAudioManager).sessionListener
                // With no session listener attached, the event string is dropped.
                if (sessionListener != null) {
                    sessionListener.onEvent(second as String)
                }
                return Unit
            }
            13 -> {
                val activity = second as Activity
                val cardTableView = first as CardTableView
                // Unlike most kinds, this one returns the built helper instead of Unit, so the
                // caller receives the object.
                return CardButtonAccessHelper(cardTableView, activity)
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                (first as LanreRelController).dismissListeners.remove(second as () -> Unit)
                return Unit
            }
            25 -> {
                val playbackState = first as PlaybackState?
                val musicBubbleController = second as MusicBubbleController
                // A null playback state clears bubbleShown before syncing, so syncViews sees the
                // bubble as hidden; a non-null state leaves the flag as it was.
                if (playbackState == null) {
                    musicBubbleController.bubbleShown = false
                }
                musicBubbleController.syncViews()
                return Unit
            }
            28 -> {
                (first as ShapedImageView).loadImage(second as String)
                return Unit
            }

            5 -> {
                val sheet = first as View
                // The sheet starts one full height below its resting place and slides to 0 over
                // 280 ms.
                sheet.translationY = sheet.height.toFloat()
                val animator = sheet.animate().translationY(0.0f).setDuration(280L)
                val interpolator = Interpolators.standard
                animator.setInterpolator(interpolator).start()
                var result: Any? = null
                // Without a profile card only the slide runs, and the arm returns null rather than
                // Unit.
                val profileCardView = (second as FollowUserHost).profileCardView
                if (profileCardView != null) {
                    val card = profileCardView.binding.cardContainer
                    card.scaleX = 0.9f
                    card.scaleY = 0.9f
                    // The scale pivots on the card's horizontal centre, 60 dp from its top edge.
                    card.pivotX = card.width / 2.0f
                    card.pivotY = AppHelpers.dpToPx(profileCardView, 60.0f)
                    val set = AnimatorSet()
                    set.playTogether(
                        ObjectAnimator.ofFloat(card, View.SCALE_X, 0.9f, 1.0f),
                        ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.9f, 1.0f)
                    )
                    // The card scales from 0.9 to 1 starting 60 ms after the slide begins and
                    // lasting 220 ms, so it finishes with the slide at 280 ms.
                    set.startDelay = 60L
                    set.duration = 220L
                    set.interpolator = interpolator
                    set.start()
                    result = Unit
                }
                return result
            }
            10 -> {
                val canInvite = (first as DordeMexBrokerUi).canInvite
                val dordeMexBrokerActivity = second as DordeMexBrokerActivity
                // Users who cannot invite get a failure toast instead of the invite screen.
                if (canInvite) {
                    val intent = Intent(dordeMexBrokerActivity, DordeMexInviteActivity::class.java).putExtra("role", "broker")
                        .putExtra("query", null as String?)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // Example: with the last accepted click at 1000 ms, a tap at 1500 ms is
                    // ignored and a tap at 1600 ms opens the screen and becomes the new reference.
                    if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                        ClickThrottle.lastClickTime = elapsedRealtime
                        dordeMexBrokerActivity.startActivity(intent)
                    }
                } else {
                    val toast = dordeMexBrokerActivity.toast
                    val message = dordeMexBrokerActivity.getString(2131887983)
                    toast.show(ToastType.FAILED, message, null)
                }
                return Unit
            }
            21 -> {
                val canInvite = (first as AgencyOwnerUi).canInvite
                val dordeMexOwnerActivity = second as DordeMexOwnerActivity
                if (canInvite) {
                    // Same flow as kind 10, except the invite screen receives role "owner" and
                    // this screen's toast.
                    val intent = Intent(dordeMexOwnerActivity, DordeMexInviteActivity::class.java).putExtra("role", "owner")
                        .putExtra("query", null as String?)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    if (elapsedRealtime - ClickThrottle.lastClickTime >= 600L) {
                        ClickThrottle.lastClickTime = elapsedRealtime
                        dordeMexOwnerActivity.startActivity(intent)
                    }
                } else {
                    val toast = dordeMexOwnerActivity.toast
                    val message = dordeMexOwnerActivity.getString(2131887983)
                    toast.show(ToastType.FAILED, message, null)
                }
                return Unit
            }

            // DelayedInvoker's kind 8 (the card table's pass tap), built only by ReceiverDispatchFunction, which nothing builds.
            8 -> {
                val trixGameModule = first as CardGameRenderer
                // The pass suppression is cleared before the tap view is updated, so that update
                // runs with pass allowed again.
                trixGameModule.suppressPass = false
                val passOnlyTurn = trixGameModule.passOnlyTurn
                val cardTableView = second as CardTableView
                val now = cardTableView.frameScheduler.now()
                val scale = trixGameModule.scale
                // The tap view is refreshed with the scheduler's current frame time, the module's
                // scale and whether this turn only allows passing; scheduleInvalidate then
                // requests the redraw.
                trixGameModule.tapView.update(now, scale, passOnlyTurn)
                cardTableView.scheduleInvalidate()
                return Unit
            }
        }
        // Unknown kinds do nothing and yield Unit.
        return Unit
    }
}
