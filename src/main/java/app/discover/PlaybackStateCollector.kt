package app.discover

import android.os.SystemClock
import android.view.View
import app.soundfx.SoundEffects
import effects.EffectPlayer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * Follows the room's playing sound effect ([EffectPlayer.nowPlaying]) in the picker ([fragment]): the
 * effect's cell draws its progress ring, and the now-playing pill names it until it ends.
 */
class PlaybackStateCollector(
    val fragment: EffectPickerFragment,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EffectPlayer.nowPlaying.collectLatest { event ->
            fragment.adapter.setPlayingEffect(event)
            val pill = fragment.nowPlayingPill
            val playing = event?.takeIf { it.startedAt + it.durationMs > SystemClock.elapsedRealtime() }
            val item = playing?.let { p -> fragment.items.firstOrNull { it.id == p.soundId } }
            if (item == null || playing == null) {
                pill.visibility = View.GONE
            } else {
                val labelRes = SoundEffects.lookFor(item.name).labelRes
                pill.text = if (labelRes != null) pill.context.getString(labelRes) else item.name
                pill.visibility = View.VISIBLE
                // The pill goes when the effect ends, unless a newer effect replaces this one first.
                delay(playing.startedAt + playing.durationMs - SystemClock.elapsedRealtime())
                pill.visibility = View.GONE
            }
        }
    }
}
