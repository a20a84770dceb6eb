/*
 * Wraps one inflated user row in a ViewBinding: inflate inflates the row layout and passes the
 * result to bind, which takes the root as container and looks up the avatar, title, badge,
 * secondary and hint views by id.
 */
package app.recharge.agency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R
import com.solvifen.app.core.ui.userid.UserIdBadgeView

/**
 * One user row of LedgerAdapter's user list (`layout/live_list_view_bole`): the views its bind
 * reads. The row's root is the clickable [container].
 */
class LiveListViewBoleBinding(
    @JvmField val container: LinearLayout,
    @JvmField val avatar: ImageView,
    @JvmField val title: TextView,
    @JvmField val badge: UserIdBadgeView,
    @JvmField val secondary: TextView,
    @JvmField val hint: TextView,
) : ViewBinding {
    /**
     * The root is container itself, so the view handed to a list as the row is the same view a
     * click listener goes on.
     */
    override fun getRoot(): LinearLayout = container

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LiveListViewBoleBinding =
            bind(inflater.inflate(R.layout.live_list_view_bole, parent, attachToParent))

        /**
         * The root must be a LinearLayout or the cast throws ClassCastException; an id missing
         * from the layout gives null to a non-null parameter and throws NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): LiveListViewBoleBinding = LiveListViewBoleBinding(
            view as LinearLayout,
            view.findViewById(R.id.avatar),
            view.findViewById(R.id.title),
            view.findViewById(R.id.badge),
            view.findViewById(R.id.secondary),
            view.findViewById(R.id.hint),
        )
    }
}
