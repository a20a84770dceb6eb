package app.dynamic.edit

import android.net.Uri

/** An image of a moment being edited: one already published ([UrlImageSource]) or one picked on the device. */
sealed interface ImageSource

data class UrlImageSource(val url: String) : ImageSource

data class UriImageSource(val uri: Uri) : ImageSource
