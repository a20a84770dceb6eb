package app.cybeza

import android.content.Context
import app.chat.model.FcmRegistrar

/**
 * Registers the FCM token (FcmRegistrar); this does not load any gift data.
 */
internal suspend fun loadGiftResume(context: Context) {
    FcmRegistrar.registerToken(context)
}
