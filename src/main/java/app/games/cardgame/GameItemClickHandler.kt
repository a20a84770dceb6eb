/*
 * Handles taps on the card game sheet's grids. index 0 is the games grid and any other index is
 * the extra grid. Game taps either start a launch coroutine on the view lifecycle or open trix or
 * tarneeb directly. Extra taps dismiss the sheet before acting, and an unknown key only shows a
 * pending toast. The host's isLaunching flag is shared state: it is set here and checked before
 * every launch.
 */
package app.games.cardgame

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.util3.AppUtils
import com.solvifen.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.dismissThenRun
import kotlinx.coroutines.launch

class GameItemClickHandler(
    private val host: CardGameSheetFragment,
    private val index: Int
) : Function1<LantaRenMoreGridItem, Unit> {

    override operator fun invoke(gridItem: LantaRenMoreGridItem): Unit {
        when (index) {
        0 -> {
        when (gridItem.key) {
            "ludo", "dominoes", "umo" -> {
                // A tap is ignored when roomId is 0 or less, or when a launch is already in
                // progress, so repeated taps start only one launch.
                if (host.roomId > 0 && !host.isLaunching) {
                    if (!host.isCardGameEnabled()) {
                        host.context?.let {
                            Toast.makeText(it, host.getString(R.string.voice_room_card_game_disabled), Toast.LENGTH_SHORT).show()
                        }
                    } else if (host.onDismissCallback?.invoke() == true) {
                        Toast.makeText(host.requireContext(), host.getString(R.string.voice_room_screen_share_reconnecting), Toast.LENGTH_SHORT).show()
                    } else {
                        // The flag is set before the coroutine starts, so a second tap made while
                        // it is pending is blocked at the check above.
                        host.isLaunching = true
                        val gameKey = gridItem.key
                        host.viewLifecycleOwner.lifecycleScope.launch {
                            launchSudGame(host, gameKey)
                        }
                    }
                }
            }
            "trix" -> host.openCardGame(gameKey = "trix")
            "tarneeb" -> host.openCardGame(gameKey = "tarneeb")
        }
        Unit
        }
        else -> {
        when (gridItem.key) {
            "share" -> {
                // The room id is read now, while the host fragment is still showing, and not
                // inside the lambda.
                val roomId = host.roomId
                dismissThenRun(host) { AppUtils.agencyRepo(roomId) }
            }
            "effects" -> dismissThenRun(host) { AppUtils.bindViewCopy() }
            "lucky_bags" -> {
                if (host.roomId <= 0) {
                    Toast.makeText(host.requireContext(), host.getString(R.string.voice_room_lucky_bag_pending), Toast.LENGTH_SHORT).show()
                } else {
                    // The fragment manager, room id, activity, root view and context are captured
                    // before dismissSheet, so the follow-up sheet does not read them from a
                    // dismissed fragment.
                    val manager = host.parentFragmentManager
                    val roomIdValue = host.roomId
                    val sheetActivity = host.activity
                    val rootView = sheetActivity?.window?.decorView
                    // When no activity is attached, the fragment's own context supplies the
                    // application context, and this may still be null.
                    val hostContext = sheetActivity?.applicationContext ?: host.context?.applicationContext
                    // A failure while changing the behavior is swallowed, so hiding the dialog and
                    // dismissing the sheet still run.
                    runCatching {
                        host.behavior?.isHideable = true
                        host.behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                    runCatching { host.dialog?.hide() }
                    host.dismissSheet()
                    // Posting to the decor view delays the new sheet until the current dismissal
                    // has been processed; with no root view it is shown at once.
                    if (rootView != null) {
                        rootView.post { CardGameSheetFragment.showValnoToSheet(manager, roomIdValue, rootView, sheetActivity, hostContext) }
                    } else {
                        CardGameSheetFragment.showValnoToSheet(manager, roomIdValue, rootView, sheetActivity, hostContext)
                    }
                }
            }
            else -> Toast.makeText(host.requireContext(), host.getString(R.string.voice_room_feature_pending), Toast.LENGTH_SHORT).show()
        }
        Unit
        }
    }
    }
}
