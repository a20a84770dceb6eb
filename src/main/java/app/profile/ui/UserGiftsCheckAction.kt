package app.profile.ui

import android.view.View
import app.entertainment.room.ViewActionHandler
import com.solvifen.app.feature.profile.userhome.UserGiftsActivity

/**
 * Actions for [UserGiftsActivity]: kind 0 tells whether the visible list can still scroll up,
 * any other kind calls the view model's loadPage.
 */
internal class UserGiftsCheckAction(
    private val activity: UserGiftsActivity,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 ->
            activity.binding.recyclerView.visibility == View.VISIBLE &&
                activity.binding.recyclerView.canScrollVertically(-1)
        else -> {
            activity.viewModel.value.loadPage(activity.ownerUserId, true) { ViewActionHandler(activity, 17).invoke(it) }
            // Returns Unit because the invoke type is Any.
            Unit
        }
    }
}
