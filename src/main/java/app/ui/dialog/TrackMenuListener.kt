package app.ui.dialog

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.media.support.AudioMixingManager
import app.media.support.MusicLibrary
import app.media.support.MusicTrack
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity

/**
 * The playlist row's popup menu (vip ActionDispatcher2 kind 1 builds it with [kind] 9): its one item
 * (id 1, "remove") takes [track] out of the music library, stopping it if it is playing, and the
 * screen's list is filtered again.
 */
class TrackMenuListener(
    private val track: MusicTrack,
    private val kind: Int,
    private val host: MusicPlaylistActivity,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId != 1) return false
        val index = MusicLibrary(host).loadTracks().indexOfFirst { it.id == track.id }
        if (index >= 0) {
            // The player keeps the application context it removes with; refresh hands it over.
            AudioMixingManager.refresh(host)
            AudioMixingManager.removeTrackAt(index)
        }
        host.applySearchFilter()
        return true
    }
}
