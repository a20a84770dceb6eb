package app.media2

import android.net.Uri

/** A copy of an image in the share cache ([copyToShareCache]), under the app's FileProvider [uri]. */
data class SharedImage(val uri: Uri, val mimeType: String)
