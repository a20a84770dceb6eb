/*
 * Turns a fragment result that carries a seat count into a seat update launched on the lifecycle
 * scope. The constructor fields are only held and passed on. onFragmentResult reads the count, the
 * maximum seat count and the owner id, resolves two strings from the host view's context, and
 * hands all of it to a new SeatCountUpdate block. Nothing is launched unless both counts are
 * positive and an owner id is present.
 */
package app.voice.seat

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleCoroutineScope

import app.callbacks2.LambdaDispatcher
import app.voice.room.RippleOverlayRegistry
import app.voice.room.SeatBadgeView
import app.voice.room.SeatThemeSource
import app.voice.room.LantaRenActionHandler2
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.VoiceSeatGroup
import app.voice.room.VoiceSeatRenderer

import com.solvifen.app.feature.voice.VoiceSeatView

import gift.banner.OwnerIdProvider

import kotlinx.coroutines.launch

class SeatCountListener(
    val maxSeatCountProvider: LantaRenCounterSupplier,
    val ownerIdProvider: OwnerIdProvider,
    val hostView: VoiceSeatView,
    val lifecycleScope: LifecycleCoroutineScope,
    val roomState: LantaRenActionHandler2,
    val micState: VoiceSeatGroup,
    val hostLabelView: TextView,
    val seatCounter: VoiceSeatRenderer,
    val seatTint: SeatBadgeView,
    val speakingFlow: RippleOverlayRegistry,
    val muteState: LantaRenActionHandler2,
    val themeSource: LambdaDispatcher,
    val seatBadge: SeatThemeSource,
    val avatarView: ImageView,
    val badgeView: ImageView,
    val statusLabel: TextView,
    val titleTint: SeatBadgeView,
    val iconTint: SeatBadgeView,
    val ringTint: SeatBadgeView
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // A missing seat_count key reads as 0, which the check below rejects.
        val seatCount = bundle.getInt("seat_count", 0)
        // The supplied value is cast to Number and truncated to Int, so a non-numeric result
        // throws ClassCastException.
        val maxSeatCount = (maxSeatCountProvider.invoke() as Number).toInt()
        if (seatCount > 0 && maxSeatCount > 0) {
            val ownerId = ownerIdProvider.invoke() as Int?
            if (ownerId != null) {
                val firstLabel = hostView.context.getString(2131890179)
                val secondLabel = hostView.context.getString(2131889912)
                // Each result starts its own coroutine, which the scope cancels when its lifecycle
                // is destroyed; an earlier update is not cancelled here.
                lifecycleScope.launch(
                    block = SeatCountUpdate(
                        maxSeatCount, ownerId, seatCount, roomState, micState, hostLabelView, seatCounter,
                        hostView, seatTint, speakingFlow, muteState, themeSource, seatBadge, avatarView,
                        badgeView, statusLabel, titleTint, firstLabel, secondLabel, iconTint, ringTint
                    )
                )
            }
        }
    }
}
