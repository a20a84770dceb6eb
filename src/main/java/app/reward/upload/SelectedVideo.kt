/*
 * Holds a picked video's uri, byte size and duration in milliseconds.
 */
package app.reward.upload

import android.net.Uri

class SelectedVideo(
    val uri: Uri,
    val sizeBytes: Long,
    var durationMs: Int,
)
