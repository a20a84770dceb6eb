/*
 * Loads all bytes behind a Uri through the content resolver of the controller's context.
 */
package avatar.upload

import android.net.Uri
import app.billing.purchase.BackgroundUploadController

internal suspend fun readUriBytes(owner: BackgroundUploadController, uri: Uri): Any? {
    val contentResolver = owner.context.contentResolver
    return ImageEncoder.readBytes(contentResolver, uri)
}
