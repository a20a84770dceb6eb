/*
 * Loads the catalog on the IO dispatcher, treating any exception as no result, and applies it once
 * back on the caller's context.
 */
package app.sheet

import android.view.View
import app.zenrafen.ZenraFenCatalogCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ResultCoroutine(owner: CategoryPickerFragment) {
    val result = withContext(Dispatchers.IO) {
        runCatching { ZenraFenCatalogCache.loadCatalog(true) }.getOrNull()
    }

    if (!owner.isAdded || owner.view == null) return
    owner.loadingView.visibility = View.GONE

    val catalog = result
    if (catalog != null) {
        owner.applyState(catalog)
    } else if (owner.currentState == null) {
        owner.emptyView.visibility = View.VISIBLE
    }
}
