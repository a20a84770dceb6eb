/*
 * Adapts a GlobalRankActivity into a function of a rank user item: invoke opens that user's home
 * in the activity. Both branches of mode make the same call, so mode does not change the result.
 */
package app.globalrank.async

import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

/**
 * 调用 [GlobalRankActivity.openUserHome] 的回调，由 [GlobalRankAdapter] 持有。
 */
class GlobalRankClickListener(
    val activity: GlobalRankActivity,
    val mode: Int,
) : (GlobalRankUserItemDto) -> Unit {
    override fun invoke(item: GlobalRankUserItemDto) {
        when (mode) {
            0 -> {
                activity.openUserHome(item)
            }
            else -> {
                activity.openUserHome(item)
            }
        }
    }
}
