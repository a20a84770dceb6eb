package app.media.edit

import android.net.Uri

/** One picked media item. */
data class PickedMedia(
    val uri: Uri,
    /** True for a picked video. */
    val isVideo: Boolean,
)
