package app.voice.room

import app.dispatch3.VoiceBubbleManager
import app.voice.display.DrateToResult
import app.lantaren.chat.LantaRenChatUserPresentation
import app.widget.CounterAnimator
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * Function1 that, depending on [opcode], stores its argument on the captured
 * [activity] or forwards it to one of the activity's methods.
 */
class LantaRenSetterAdapter(
    private val activity: LantaRenActivity,
    private val opcode: Int,
) : Function1<Any?, Any?> {
    /**
     * Each opcode casts its argument to the type it expects; a wrong type throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        with(activity) {
            // Any opcode not listed, including negative ones, sets isMuted.
            when (opcode) {
                0 -> micEnabled = p1 as Boolean
                1 -> speakerEnabled = p1 as Boolean
                2 -> selectedSeat = p1 as Int
                3 -> profileJob = p1 as kotlinx.coroutines.Job?
                4 -> {
                    val key = p1 as Int
                    // Opcodes 4 and 28 both return the string resource for the given id.
                    return getString(key)
                }
                5 -> isOwner = p1 as Boolean
                6 -> isAdmin = p1 as Boolean
                7 -> isFollowing = p1 as Boolean
                // The user list is always refreshed; the card game snapshot is replayed only when
                // a session is active and a listed user has an entry in its extras.
                8 -> {
                    val items = p1 as List<LantaRenChatUserPresentation>
                    // The fetched profiles update the rows of the users the room's chat already shows.
                    chatView?.applyUpdates(items)
                    val manager = cardGameTable
                    val userIds = ArrayList<Int>(items.size)
                    for (item in items) {
                        userIds.add(item.userId)
                    }
                    val engine = manager.activeSession ?: return Unit
                    // With an empty list nothing is replayed.
                    if (userIds.isEmpty() || userIds.none(manager.extras::containsKey)) return Unit
                    // No snapshot yet means nothing to replay.
                    val snapshot = engine.serverClock.snapshot ?: return Unit
                    engine.onSnapshotUpdated(snapshot)
                }
                9 -> {
                    val raw = p1 as String
                    handleRawEvent(raw)
                }
                10 -> {
                    val block = p1 as () -> Unit
                    // Posts the block to the UI thread, so callers may invoke this from a
                    // background thread.
                    runOnUiThread(ActionRunnable(0, block))
                }
                11 -> {
                    val msg = p1 as String
                    showMessage(-1, msg)
                }
                12 -> voiceBackgroundId = p1 as Int?
                13 -> roomName = p1 as String
                // Opcodes 14 and 15 differ only in forcing the reload of the same background.
                14 -> applyRoomBackground(p1 as String)
                15 -> applyRoomBackground(p1 as String, force = true)
                16 -> {
                    val text = p1 as String
                    val view = counterView
                    if (view != null) {
                        // Text that is not a whole number after trimming is ignored.
                        val value = text.trim().toIntOrNull()
                        if (value != null) {
                            // The animator is kept on the view as a tag and reused.
                            var counter = view.getTag(R.id.tag_counter_animator) as? CounterAnimator
                            // The animator is created on first use only, so later values continue
                            // from the current count.
                            if (counter == null) {
                                counter = CounterAnimator(ViewCallback(view, 7))
                                view.setTag(R.id.tag_counter_animator, counter)
                            }
                            // Negative values are skipped, though the animator is still created.
                            if (value >= 0) {
                                counter.active = true
                                counter.update(value)
                            }
                        }
                    }
                }
                17 -> {
                    val userId = p1 as Int
                    // RoomDeps2's isCurrentUserHostOrAdmin; every other opcode returns Unit.
                    return isCurrentUserHostOrAdmin(userId)
                }
                // updateMoreToolsVisibility: the argument (a room or user id, by caller) is only type-checked; the button
                // follows the local user's privileges.
                18 -> {
                    p1 as Int
                    updateMoreToolsVisibility()
                }
                // The value is only type-checked.
                19 -> p1 as Int?
                20 -> lastSeatCount = p1 as Int
                21 -> {
                    val seats = p1 as List<SeatInfoDto>
                    updateSeats(seats)
                }
                22 -> isLocked = p1 as Boolean
                23 -> isMinimized = p1 as Boolean
                // RoomDeps2's navigateToRoomWithAccessCheck: the room of that id opens (or comes back), as elsewhere in the app.
                24 -> {
                    val targetRoomId = p1 as Int
                    VoiceBubbleManager.openRoom(activity, targetRoomId, null, 0)
                }
                25 -> pendingSeat = p1 as Int?
                26 -> enteredAt = p1 as Long
                27 -> {
                    val result = p1 as DrateToResult
                    handleDisplayResult(result)
                }
                28 -> {
                    val resId = p1 as Int
                    return getString(resId)
                }
                else -> isMuted = p1 as Boolean
            }
        }
        // Setter opcodes return Unit, matching a Kotlin function that returns nothing.
        return Unit
    }
}
