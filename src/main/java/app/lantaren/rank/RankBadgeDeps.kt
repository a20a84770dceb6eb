/*
 * Bundles the fragment manager, activity, id supplier, badge controller and the badge and score
 * views into one value type.
 */
package app.lantaren.rank

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.voice.room.LantaRenCounterSupplier
import com.solvifen.app.feature.voice.LantaRenActivity

data class RankBadgeDeps(
    val fragmentManager: FragmentManager,
    val lifecycleOwner: LantaRenActivity,
    val roomIdProvider: LantaRenCounterSupplier,
    val roomRankBadgeController: RoomRankBadgeController,
    val badgeView: View,
    val scoreView: TextView,
) {
    /**
     * Prints as Deps(...) with all six properties, in place of the data class's default
     * RankBadgeDeps prefix.
     */
    override fun toString(): String =
        "Deps(fragmentManager=$fragmentManager, lifecycleOwner=$lifecycleOwner, roomIdProvider=$roomIdProvider" +
            ", roomRankBadgeController=$roomRankBadgeController, badgeView=$badgeView, scoreView=$scoreView)"
}
