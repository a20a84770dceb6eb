/*
 * Serves as one callback type for the effect grid, chosen by kind: kind 0 handles a row tap with
 * debouncing, and every other kind clears the adapter's playing effect once a ring ends.
 */
package app.discover

import app.soundfx.SoundEffectItem
import android.os.SystemClock

private const val CLICK_DEBOUNCE_MS = 800L

class EffectClickCallback(
    val adapter: EffectAdapter,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(obj: Any?): Any {
        when (kind) {
            0 -> {
                val effect = obj as SoundEffectItem
                val now = SystemClock.elapsedRealtime()
                // Taps that follow the last accepted one too closely are ignored
                return if (now - adapter.lastClickTime < CLICK_DEBOUNCE_MS) {
                    false
                } else {
                    adapter.lastClickTime = now
                    adapter.onItemClick.invoke(effect)
                    true
                }
            }
            1 -> {
                // Kinds other than 0 expect the sound id as an Int.
                val soundId = obj as Int
                if (adapter.playingEffect?.soundId == soundId) {
                    adapter.setPlayingEffect(null)
                }
                return Unit
            }
            else -> {
                val soundId = obj as Int
                if (adapter.playingEffect?.soundId == soundId) {
                    adapter.setPlayingEffect(null)
                }
            }
        }
        return Unit
    }
}
