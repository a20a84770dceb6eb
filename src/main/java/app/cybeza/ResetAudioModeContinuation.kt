package app.cybeza

import android.content.Context
import app.wallet.FcmTokenSync

/**
 * Syncs the FCM token with false as the flag; this does not load any gift data.
 */
internal suspend fun loadGiftResume(context: Context) {
    FcmTokenSync.sync(context, false)
}
