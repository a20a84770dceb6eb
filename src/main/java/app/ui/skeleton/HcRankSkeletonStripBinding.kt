package app.ui.skeleton

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R

/**
 * Views of res/layout/hc_rank_skeleton_strip.xml: one placeholder row that AgencyRankAdapter
 * shows while the first load of the ranking has no items.
 */
class HcRankSkeletonStripBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HcRankSkeletonStripBinding {
            val root = inflater.inflate(R.layout.hc_rank_skeleton_strip, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return HcRankSkeletonStripBinding(root)
        }
    }
}
