/*
 * Routes picker selections, controller updates and save results into the timer dialog, each
 * copying its current state before applying it.
 */
package app.voice.room2

import app.lanrerel.Team

/**
 * One-argument callbacks of [VoiceTimerDialog]: picker selections, controller updates and the save result.
 * [kind] selects which.
 */
class VoiceTimerListener(private val owner: VoiceTimerDialog, private val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val d = p1 as Int
                owner.applyState(owner.state.copy(selectedDurationSec = d))
            }
            1 -> {
                val t = p1 as Team
                owner.applyState(owner.state.copy(hostTeam = t))
            }
            // Kind 2 is the controller listener, re-reading readiness on every update.
            2 -> owner.updateState()
            else -> {
                val saved = p1 as Boolean
                // A result that arrives after the fragment is detached is ignored.
                if (!owner.isAdded) return
                if (saved) {
                    owner.dismiss()
                    return
                }
                // An unsuccessful save keeps the dialog open and clears the saving flag.
                owner.applyState(owner.state.copy(saving = false))
            }
        }
    }
}
