package app.media.support

import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import kotlinx.coroutines.launch

/**
 * The scan list's row callback (kind 0, the one the scan screen builds): it imports the tapped track into the room music library.
 */
class PermissionCallback(
    private val activity: LocalMusicScanActivity,
    private val kind: Int,
) : (ScannedAudioItem) -> Unit {
    override fun invoke(track: ScannedAudioItem) {
        activity.lifecycleScope.launch { ImportTrackCoroutine(track, activity).invokeSuspend() }
    }
}
