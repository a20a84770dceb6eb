/*
 * Runs three-argument room actions: case 0 sets the entertainment game state, and any other case
 * refreshes the follow views held in viewsLazy for a room and anchor on the IO dispatcher.
 */
package app.gift.socket

import android.os.SystemClock
import app.ui.follow.FollowHolder
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoomTimerAction(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : (Any?, Any?, Any?) -> Any?
{
                override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
                    if (caseIndex == 0) {
                        host.component.entertainmentGameController.setGameState(p0 as EntertainmentGameStateDto, p1 as Int, p2 as Boolean)
                        return Unit
                    }
                    val roomId = p0 as Int
                    val anchorUserId = p1 as Int
                    p2 as String
                    val viewModel = host.viewsLazy.value as FollowHolder

                    // Non-positive ids and a busy FollowHolder both end the call before any
                    // refresh is scheduled.
                    if (roomId <= 0 || anchorUserId <= 0) return Unit

                    if (viewModel.deps.isBusy()) {
                        return Unit
                    }

                    // Skip refreshes requested within 1200 ms of the previous one.
                    val elapsed = SystemClock.elapsedRealtime() - viewModel.deps.elapsedSinceMs()
                    // A negative difference, as when the recorded time is later than now, falls
                    // outside the range and does not skip.
                    if (elapsed in 0L..1200L) {
                        return Unit
                    }

                    // Cancelling the previous job first leaves at most one updateViewsInternal
                    // refresh running from this path.
                    viewModel.refreshJob?.cancel(null)
                    viewModel.refreshJob = viewModel.deps.scope.launch(Dispatchers.IO) {
                        viewModel.updateViewsInternal(roomId, anchorUserId)
                    }
                    return Unit
                }
}
