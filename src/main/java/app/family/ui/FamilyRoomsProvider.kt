/*
 * Holds three function objects bound to the rooms activity: one creates a FamilyApi, one reports
 * whether the list can scroll up, and one starts a refresh.
 */
package app.family.ui

import androidx.lifecycle.lifecycleScope
import app.family.FamilyApi
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import kotlinx.coroutines.launch

class FamilyRoomsProvider(private val activity: FamilyRoomsActivity) : () -> FamilyApi {
    override fun invoke(): FamilyApi {
        return FamilyApi(activity)
    }
}

class FamilyRoomsScrollCheck(private val activity: FamilyRoomsActivity) : () -> Boolean {
    override fun invoke(): Boolean {
        val recyclerView = activity.binding.recyclerView
        // -1 checks upward, so true means the list is not at its top.
        return recyclerView.canScrollVertically(-1)
    }
}

class FamilyRoomsRefresh(private val activity: FamilyRoomsActivity) : () -> Unit {
    override fun invoke(): Unit {
        // Each refresh takes the next number from the activity's counter and resets the list with
        // progress shown.
        val requestId = ++activity.refreshCounter
        activity.lifecycleScope.launch {
            activity.refresh(reset = true, requestId = requestId, showProgress = true)
        }
    }
}
