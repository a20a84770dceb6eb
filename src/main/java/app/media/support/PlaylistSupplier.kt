/*
 * Supplies a value or runs a side effect for the playlist screen by kind: 0 steps back to an
 * earlier track, 1 builds a MusicLibrary, 2 builds the TrackListAdapter with its click, dispatch
 * and drag callbacks, 3 finishes the activity, and other values refresh AudioMixingManager. Kinds
 * that only act return Unit.
 */
package app.media.support

import app.vip.center.ActionDispatcher2
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity

/**
 * 通用工厂 Lambda，按 [kind] 指向不同 Activity 成员/工厂。
 */
class PlaylistSupplier(
    val activity:MusicPlaylistActivity,
    val kind: Int
) : () -> Any? {
    override fun invoke() = when (kind) {
        0 -> {// 向前查找并播放另一首曲目
            val current = AudioMixingManager.currentTrack
            if (current != null) {
                val musicLibrary = MusicLibrary(activity)
                val allTracks = musicLibrary.loadTracks()
                if (allTracks.isNotEmpty()) {
                    if (allTracks.size != 1) {
                        val curId = current.id
                        val startIdx = allTracks.indexOfFirst { it.id == curId }
                        // If the current track is not in the list, the search starts at the last
                        // index. Example with 4 tracks and current at index 0: nextIdx becomes -1,
                        // wraps to 3, then 2 and 1 are tried, and index 0 is skipped as the
                        // current track.
                        var nextIdx = if (startIdx >= 0) startIdx - 1 else allTracks.lastIndex
                        for (_i in allTracks.indices) {
                            if (nextIdx < 0) nextIdx = allTracks.lastIndex
                            val candidate = allTracks[nextIdx]
                            nextIdx--
                            if (candidate.id != curId) {
                                AudioMixingManager.play(activity, candidate)
                                // Stops at the first candidate that actually became current; if
                                // play did not switch to it, the next earlier track is tried, for
                                // at most one pass over the list.
                                if (AudioMixingManager.currentTrack?.id == candidate.id) {
                                    break
                                }
                            }
                        }
                    } else {
                        // With a single track there is no other one to pick, so that track is
                        // played again.
                        AudioMixingManager.play(activity, current)
                    }
                }
            }
            Unit
        }
        1 -> {// musicLibrary
            MusicLibrary(activity)
        }
        2 -> {// adapter
            TrackListAdapter(
                PlaylistCallback(activity, 0),
                ActionDispatcher2(activity, 1),
                PlaylistCallback(activity, 1)
            )
        }
        3 -> {
            activity.finish()
            Unit
        }
        else -> {
            AudioMixingManager.refresh(activity)
            Unit
        }
    }
}
