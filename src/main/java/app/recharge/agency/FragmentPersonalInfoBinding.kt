package app.recharge.agency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R

/**
 * One ledger row of LedgerAdapter's record list (`layout/fragment_personal_info`): the kind
 * label [cache], the summary [button], the date [list], the signed amount [label] and the kind
 * icon [sibling] on its tinted [panel].
 */
class FragmentPersonalInfoBinding(
    private val rootView: LinearLayout,
    @JvmField val panel: View,
    @JvmField val sibling: ImageView,
    @JvmField val cache: TextView,
    @JvmField val button: TextView,
    @JvmField val list: TextView,
    @JvmField val label: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPersonalInfoBinding =
            bind(inflater.inflate(R.layout.fragment_personal_info, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FragmentPersonalInfoBinding = FragmentPersonalInfoBinding(
            view as LinearLayout,
            view.findViewById(R.id.panel),
            view.findViewById(R.id.sibling),
            view.findViewById(R.id.cache),
            view.findViewById(R.id.button),
            view.findViewById(R.id.list),
            view.findViewById(R.id.label),
        )
    }
}
