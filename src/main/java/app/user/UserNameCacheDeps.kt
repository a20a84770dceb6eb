package app.user

import android.content.Context

/**
 * What the room's entrance-effect cache (UserNameCache) reads of its room (LantaRenProviders 11):
 * the [context] its profile fetches and preloads use (UserNameFetcher), and the [scheduler] that
 * runs its queued work on the room's UI thread (ToggleHandler 0).
 */
class UserNameCacheDeps(
    val context: Context,
    val scheduler: (() -> Unit) -> Unit,
)
