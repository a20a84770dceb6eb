package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity

/**
 * Keeps GlobalRankActivity's app bar below the status bar and its own-rank row above the
 * navigation bar: each gets its padding from the layout ([baseTop], [baseBottom], read before the
 * listener is installed) plus the system bar inset, so repeated insets do not add up.
 */
class PaddingInsetsListener(
    private val activity: GlobalRankActivity,
    private val baseTop: Int,
    private val baseBottom: Int,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val appBar = activity.binding.appbarGlobalRank
        appBar.setPadding(appBar.paddingLeft, baseTop + bars.top, appBar.paddingRight, appBar.paddingBottom)
        val userRow = activity.binding.userRow
        userRow.setPadding(userRow.paddingLeft, userRow.paddingTop, userRow.paddingRight, baseBottom + bars.bottom)
        return insets
    }
}
