package app.media

import android.app.Activity
import android.webkit.MimeTypeMap
import app.media2.saveImageToGallery
import com.bumptech.glide.Glide
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The image viewer's save (chat2 ClickDispatcher 5): fetches [url] through Glide's cache and puts the
 * file into the gallery. The caller has already shown its toast, so a failed save ends quietly.
 */
class MediaCoroutine(private val activity: Activity, private val url: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO) {
                val target = Glide.with(activity.applicationContext).asFile().load(url).submit()
                try {
                    val file = target.get()
                    val extension = MimeTypeMap.getFileExtensionFromUrl(url).ifEmpty { "jpg" }
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"
                    saveImageToGallery(activity, file, "IMG_" + System.currentTimeMillis() + "." + extension, mimeType)
                } finally {
                    Glide.with(activity.applicationContext).clear(target)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }
}
