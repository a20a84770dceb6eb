/*
 * Does cleanup when a dialog is dismissed, picking the step by an integer kind code: it cancels a
 * job, stops SVGA views, clears activity fields or empties a notification card's prize previews.
 */
package app.vip.center

import android.content.DialogInterface
import androidx.core.widget.NestedScrollView
import app.callbacks2.NotificationCardView
import app.core.refresh.SvgaAnimatorPool
import app.ui.binding.PanelBinding
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.Job

class DismissDispatcher(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // Any kind outside 0–5 treats the target as an SVGAImageView.
        when (kind) {
            0 -> (target as Job).cancel()
            1 -> {
                val binding = target as PanelBinding
                // Either view may be null, and listOfNotNull skips it.
                for (view in listOfNotNull(
                    binding.iconView as SVGAImageView?,
                    binding.slotThree as SVGAImageView?,
                )) {
                    // runCatching contains a failure on one view, so the other view is still
                    // stopped and nothing is thrown out of onDismiss.
                    runCatching {
                        SvgaAnimatorPool.removeView(view)
                        view.stopAnimation(true)
                    }
                }
            }
            2 -> (target as CompleteProfileActivity).progressDialog = null
            3 -> (target as RegionActivity).dialog = null
            4 -> {
                val card = (target as NestedScrollView)
                    .findViewWithTag<NotificationCardView>("notification_detail_card")
                // The card is found by its tag and may be absent, in which case nothing is
                // cleared.
                if (card != null) {
                    val previews = card.items
                    for (preview in previews) {
                        (preview as PrizePreviewView).clear()
                    }
                    // The list is emptied after each preview is cleared, so a later dismiss finds
                    // nothing left to clear.
                    previews.clear()
                }
            }
            5 -> (target as FamilyDetailActivity).badgeView = null
            else -> (target as SVGAImageView).clearAnimation()
        }
    }
}
