package app.notification

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of a family earnings-log row (FamilyLogAdapter, layout item_family_earnings_log): the
 * spender's name, the info line (id and time), the spend, the reward and the share in percent.
 * [layoutType] is the row layout the binding was built for (10).
 */
class EarningsRowBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val percentText: TextView,
    @JvmField val rewardText: TextView,
    @JvmField val spendText: TextView,
    @JvmField val infoText: TextView,
    @JvmField val nameText: TextView,
    @JvmField val layoutType: Int,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootLayout
}
