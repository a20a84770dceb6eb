/*
 * Loads header items on the IO dispatcher through MiroLixViewModelBase and gives them to the
 * owner's header adapter. The load stops early without a context, or when owner.x(), owner.X or
 * the loaded items fail the checks made after the load.
 */
package app.chat2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChatHeaderLoader(
    private val owner: ChatController,
) {
    suspend fun load() {
        val context = owner.n() ?: return
        val appContext = context.applicationContext ?: return
        val items = withContext(Dispatchers.IO) {
            MiroLixViewModelBase(appContext)
        }
        // These checks run after the IO switch, so a result that arrives after the owner's state
        // has changed is dropped.
        if (!owner.x() || owner.X == null || items == null) {
            return
        }
        owner.headerAdapter.apply {
            this.items = items
            header?.let { notifySurfaceChanged(it) }
        }
    }
}
