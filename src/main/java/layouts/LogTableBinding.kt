package layouts

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The log table included in a log screen (`layout/log_table_section`): its root holds the
 * views LogTableViewHolder looks up.
 */
class LogTableBinding(private val rootView: ConstraintLayout) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): LogTableBinding = LogTableBinding(view as ConstraintLayout)
    }
}
