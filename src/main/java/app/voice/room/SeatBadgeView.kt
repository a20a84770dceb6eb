package app.voice.room

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.entertainment.game.EntertainmentRoomController
import app.entertainment.game.SeatDeps
import app.room.ui.Provider2
import app.room.ui.LantaRenCallback
import app.session2.UserSession2
import app.voice.room2.RoomLifecycleObserver
import app.voice.room2.LanreRelController
import app.voice.room2.LanreRelDeps
import app.voice.room2.LantaRenAccessor
import app.voice.seat.SeatRequestsBubble
import app.voice.seat.SeatRequestsDeps
import com.solvifen.app.feature.voice.LantaRenActivity

/** LantaRenActivity 的回调 / 懒加载工厂，按 kind 分派。 */
class SeatBadgeView(val activity: LantaRenActivity, val kind: Int) : () -> Any? {

    /**
     * Action kinds return Unit so every kind yields Any?. Any kind not listed, including anything
     * above 28, falls to else and returns sessionResult instead of throwing.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val owner = activity
            // Accessors and providers are built from the activity plus an index. Arguments bind by
            // position, so this order must match the SeatDeps parameters.
            EntertainmentRoomController(
                SeatDeps(
                    owner.lifecycleScope,
                    owner.supportFragmentManager,
                    LantaRenAccessor(owner, 7),
                    LantaRenAccessor(owner, 9),
                    LantaRenAccessor(owner, 10),
                    Provider2(owner, 23),
                    Provider2(owner, 24),
                )
            )
        }
        2 -> {
            // Precondition: currentSession must be non-null, otherwise `!!` throws
            // NullPointerException. Kind 25 reports whether it is set.
            activity.currentSession!!.cancel()
            Unit
        }
        5 -> {
            val owner = activity
            // SeatRequestsDeps' fields in order: scope, fragment manager, the room id (the intent's
            // extra_room_id until one is known), the last room id, the current user id, the
            // host-or-admin check and runOnUiThread.
            SeatRequestsBubble(
                SeatRequestsDeps(
                    owner.lifecycleScope,
                    owner.supportFragmentManager,
                    LantaRenAccessor(owner, 7),
                    LantaRenAccessor(owner, 9),
                    LantaRenAccessor(owner, 10),
                    LantaRenCallback(owner, 23),
                    LantaRenCallback(owner, 24),
                )
            )
        }
        // Falls back to 0 when getUserId returns null, so this kind always yields an Int.
        9 -> UserSession2.getUserId(activity) ?: 0
        14 -> {
            val owner = activity
            val controller = LanreRelController(
                LanreRelDeps(
                    owner.lifecycleScope,
                    owner.supportFragmentManager,
                    LantaRenCallback(owner, 22),
                    LantaRenCallback(owner, 26),
                    LantaRenCallback(owner, 27),
                    LantaRenCallback(owner, 28),
                    LantaRenCallback(owner, 29),
                    Provider2(owner, 17),
                    Provider2(owner, 18),
                    LantaRenAccessor(owner, 0),
                    LantaRenAccessor(owner, 1),
                    Provider2(owner, 12),
                    Provider2(owner, 16),
                )
            )
            // The observer is added every time kind 14 runs, and each run builds a new controller.
            owner.lifecycle.addObserver(RoomLifecycleObserver(controller))
            controller
        }
        // A DialogFragment whose dialog is null or not showing does not count. With no fragments
        // the result is false.
        15 -> {
            // 是否有正在显示的 DialogFragment
            activity.supportFragmentManager.fragments.any { fragment ->
                fragment is DialogFragment && fragment.dialog?.isShowing == true
            }
        }
        16 -> activity.roomId
        // Yields 0 when the intent has no "extra_room_id" extra. Kind 21 reads the same value.
        17 -> activity.intent.getIntExtra("extra_room_id", 0)
        20 -> activity.roomId
        21 -> activity.intent.getIntExtra("extra_room_id", 0)
        23 -> {
            activity.finish()
            Unit
        }
        // Becomes true once finish() has been called, for example through kind 23.
        24 -> activity.isFinishing
        25 -> activity.currentSession != null
        26 -> activity.currentSession
        27 -> activity.sessionInfo
        28 -> activity.sessionStats
        else -> activity.sessionResult
    }
}
