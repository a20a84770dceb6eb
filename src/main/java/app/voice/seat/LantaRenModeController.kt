/*
 * Switches the room screen between a seat-grid layout (ROOM and GAME_EXPANDED) and a chat-list
 * layout (CHAT) by setting view visibilities. Views are attached from outside as nullable fields,
 * and setMode changes nothing on screen until the room, game, controls and chat list views are all
 * set. Seat state is read through callbacks whose results are cast to Boolean, Int, List or View.
 * When the grid layout is applied, a list scroll is scheduled behind a flag that is reset on the
 * next animation frame.
 */
package app.voice.seat

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class LantaRenModeController(
    val callbacks: SeatGridDeps
) {
    @JvmField var mode: RoomMode = RoomMode.ROOM
    /**
     * Null until setMode runs with all required views attached, after which it holds the last mode
     * applied.
     */
    var lastMode: RoomMode? = null
    /**
     * Only roomView, gameView, gameControlsView and chatListView are required by setMode;
     * seat2View and seat3View are skipped when null.
     */
    var roomView: View? = null
    var gameView: View? = null
    var gameControlsView: View? = null
    var seat2View: View? = null
    var seat3View: View? = null
    var chatListView: RecyclerView? = null

    fun setMode(mode: RoomMode) {
        val prev = this.mode
        this.mode = mode
        // The mode is stored before these checks, so a call made before the views exist still
        // records it but neither notifies nor changes views; prev keeps the old mode for change
        // detection.
        val room = roomView ?: return
        val game = gameView ?: return
        val chat = gameControlsView ?: return
        val list = chatListView ?: return

        if (lastMode != mode) {
            lastMode = mode
        }
        // Fires only on a real change; repeating the same mode reapplies visibility without
        // notifying.
        if (prev != mode) {
            callbacks.onSeatSurfaceChanged()
        }

        when (mode) {
            RoomMode.ROOM, RoomMode.GAME_EXPANDED -> {
                list.visibility = View.GONE
                game.visibility = View.VISIBLE
                chat.visibility = View.VISIBLE
                if (callbacks.didApplyFirstSeatSnapshotProvider.invoke() as Boolean) {
                    val count = callbacks.lastSeatCountFromSnapshotProvider.invoke() as Int
                    // Buckets the seat count: 12 seats gives 3 and hides both extra views, 16 to
                    // 20 gives 4 and shows only seat2View, more than 20 shows both; before the
                    // first snapshot they are left as they are.
                    val vis2 = when {
                        count <= 2 -> 1
                        count <= 8 -> 2
                        count <= 15 -> 3
                        count <= 20 -> 4
                        else -> 5
                    }
                    seat2View?.visibility = if (vis2 >= 4) View.VISIBLE else View.GONE
                    seat3View?.visibility = if (vis2 >= 5) View.VISIBLE else View.GONE
                }
                if (!(callbacks.didApplyFirstSeatSnapshotProvider.invoke() as Boolean)) {
                    room.visibility = View.VISIBLE
                } else if (callbacks.lastSeatCountFromSnapshotProvider.invoke() == 12) {
                    // With exactly 12 seats the room view is re-anchored to the bottom of
                    // seatGuideTop after layout and made visible only then; runCatching keeps a
                    // failure from skipping the visibility change.
                    room.post {
                        runCatching {
                            val params = room.layoutParams
                            if (params is ConstraintLayout.LayoutParams) {
                                val guide = room.rootView.findViewById<View>(R.id.seatGuideTop)
                                if (guide != null) {
                                    params.topToTop = ConstraintLayout.LayoutParams.UNSET
                                    params.bottomToBottom = guide.id
                                    room.translationY = 0f
                                    room.layoutParams = params
                                }
                            }
                        }
                        room.visibility = View.VISIBLE
                    }
                } else {
                    room.visibility = View.VISIBLE
                }
                if (prev == RoomMode.GAME_EXPANDED) {
                    callbacks.onLeavingExpandedToGrid()
                }
                scheduleListScroll()
            }

            RoomMode.CHAT -> {
                room.visibility = View.GONE
                game.visibility = View.GONE
                chat.visibility = View.GONE
                seat2View?.visibility = View.GONE
                seat3View?.visibility = View.GONE
                list.visibility = View.VISIBLE
                try {
                    list.scrollToPosition(0)
                } catch (_: Exception) {
                }
            }
        }
    }

    var scrollScheduled = false
    fun scheduleListScroll() {
        // The seat snapshot is the activity's seat list (room2.LantaRenAccessor 11).
        val snapshotSize = (callbacks.seatSnapshotProvider.invoke() as List<*>).size
        // Nothing is scheduled in expanded game mode, with an empty snapshot, or when no host seat
        // view is provided.
        if (mode == RoomMode.GAME_EXPANDED || snapshotSize == 0) return
        val hostView = callbacks.hostSeatPostViewProvider.invoke() as View? ?: return
        // Collapses repeated calls within one frame into a single posting; the posted action
        // clears the flag so later calls can schedule again.
        if (scrollScheduled) return
        scrollScheduled = true
        hostView.postOnAnimation {
            scrollScheduled = false
        }
    }
}
