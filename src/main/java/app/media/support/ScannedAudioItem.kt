package app.media.support

import android.net.Uri

/** An audio item found by the on-device scan. */
data class ScannedAudioItem(
        val uri: Uri,
        val title: String?,
        val subtitle: String?,
        val durationMs: Long,
        val mimeType: String?,
        val displayName: String?,
)
