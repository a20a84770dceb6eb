/*
 * Binds the failed-load row layout, keeping its root and retry button, and inflates it with
 * optional attachment to a parent.
 */
package app.ui.error

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R

/**
 * Views of res/layout/hc_rank_stat_item.xml: AgencyRankAdapter's failed-load row with its retry
 * button.
 */
class HcRankStatItemBinding(
    private val rootView: LinearLayout,
    val retry: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HcRankStatItemBinding {
            // Inflated unattached so the returned view is the root LinearLayout itself; a null
            // parent leaves it unattached even when attachToParent is true.
            val root = inflater.inflate(R.layout.hc_rank_stat_item, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return HcRankStatItemBinding(root, root.findViewById(R.id.retry))
        }
    }
}
