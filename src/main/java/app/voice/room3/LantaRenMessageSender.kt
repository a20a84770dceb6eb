package app.voice.room3

import app.voice.emoji.ZenraFenCatalog
import app.zenrafen.ZenraFenCatalogCache
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * Each failure is dropped on its own: a failed load skips the save, and a failed save is
 * swallowed.
 */
class LantaRenMessageSender(private val activity: LantaRenActivity) {
    // Loads the voice emoji catalog and hands it to the application-wide cache; failures are ignored.
    suspend fun send() {
        // Passes false to load; when loading throws, catalog stays null and nothing is saved.
        val catalog = runCatching { ZenraFenCatalog.load(false) }.getOrNull()
        if (catalog != null) {
            runCatching {
                ZenraFenCatalogCache.save(activity.applicationContext, catalog)
            }
        }
    }
}
