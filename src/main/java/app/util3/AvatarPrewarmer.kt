package app.util3

import app.network.ApiClient
import coil.Coil
import coil.request.ImageRequest

/**
 * Loads a user's new head image into the image loader's caches ahead of the avatar views that show
 * it (AppUtils.syncUserHeadImage calls it after clearing the old bitmaps), with the application
 * context the network start recorded.
 */
object AvatarPrewarmer {
    fun prewarmSpecificUser(userId: Int, headImageUrl: String) {
        val context = ApiClient.appContext ?: return
        Coil.imageLoader(context).enqueue(ImageRequest.Builder(context).data(headImageUrl).build())
    }
}
