package app.dispatch3

import app.core.refresh.BaseActivity
import app.voice.room.ConnectionState
import app.voice.room.RoomEventListener

/**
 * The voice session listener of the minimized room's bubble (VoiceBubbleManager adds it while a
 * bubble is tracked): when the session starts, connects, stops, resets or fails, the tracked
 * bubble is refreshed on its screen, so it hides once the room is no longer active.
 */
class BubbleStateListener : RoomEventListener {
    private fun refreshBubble() {
        val bubble = VoiceBubbleManager.bubbleViewRef?.get() ?: return
        val activity = bubble.context as? BaseActivity ?: return
        bubble.post { VoiceBubbleManager.refresh(activity) }
    }

    override fun onStart() = refreshBubble()
    override fun onReady() = refreshBubble()
    override fun onStop() = refreshBubble()
    override fun onReset() = refreshBubble()
    override fun onFailed(state: ConnectionState, message: String?) = refreshBubble()
    override fun onStatsUpdated(stats: Map<Int, Int>) {}
    override fun onLevelsUpdated(levels: FloatArray) {}
    override fun logWarning(message: String?) {}
    override fun logInfo(message: String?) {}
}
