/*
 * Refreshes LegalLinks from the server: a non-empty resolved list replaces the in-memory links
 * under the lock and is saved, while failures keep the current links.
 */
package app.legal

import android.content.Context
import app.account.remote.AccountRepository

internal suspend fun refreshLinks(context: Context) {
    try {
        val response = AccountRepository(context).fetchSettingsWebLinks()
        val resolved = LegalLinks.resolveLinks(response)
        if (resolved.isNotEmpty()) {
            synchronized(LegalLinks.lock) { LegalLinks.cachedLinks = resolved }
            LegalLinks.saveLinks(context, resolved)
        }
    } catch (_: Exception) {
        // Keep the current links on failure.
    } finally {
        // Cleared on every outcome.
        LegalLinks.refreshing = false
    }
}
