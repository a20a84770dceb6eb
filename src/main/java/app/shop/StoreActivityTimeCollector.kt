package app.shop

import com.solvifen.app.feature.store.ui.StoreActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * The store screen's watch of the session's user id (StoreActivity.onStart): the first non-null
 * id is kept as `startUserId`; null emissions and later ids leave it as it is.
 */
internal class StoreActivityTimeCollector(private val activity: StoreActivity) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        if (value == null) return
        if (activity.startUserId == null) activity.startUserId = value.toLong()
    }
}
