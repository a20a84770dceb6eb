package avatar.upload

import android.net.Uri
import app.billing.purchase.CacheEntry

/**
 * Reads through the owner's activity content resolver, so the caller must pick the dispatcher.
 */
internal suspend fun readUriBytes(owner: CacheEntry, uri: Uri): Any? {
    val contentResolver = owner.activity.contentResolver
    return AgencyRankState.readBytes(contentResolver, uri)
}
