package hostbinding

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.notification.NotificationFormatter
import com.solvifen.app.R

/**
 * Views of res/layout/layout_host_center_join.xml: MiroLixActivity's panel for finding and joining an agency, as
 * AgencyCardBinder reads it: the title ([items]), the agency search ([footer]), the card of three numbered steps
 * ([overlay] with [icon], [action], [subtitle]), the rank entry ([container]) and the join button.
 */
class JoinAgencyBinding(
    val root: LinearLayout,
    val items: TextView,
    val footer: LinearLayout,
    val overlay: LinearLayout,
    val icon: NotificationFormatter,
    val action: NotificationFormatter,
    val subtitle: NotificationFormatter,
    val container: RankRow,
    val btnJoin: TextView,
    /** Shown in place of the join button's text while a join runs. */
    val joinProgress: ProgressBar,
) {
    /** The join button under the name AgencyCardBinder gives it. */
    val title: TextView get() = btnJoin

    /** The row that opens the agency rank. */
    class RankRow(val root: LinearLayout)

    companion object {
        @JvmStatic
        fun bind(view: View): JoinAgencyBinding = JoinAgencyBinding(
            view as LinearLayout,
            view.findViewById(R.id.host_join_title),
            view.findViewById(R.id.host_join_search),
            view.findViewById(R.id.host_join_steps),
            step(view, R.id.host_join_step1),
            step(view, R.id.host_join_step2),
            step(view, R.id.host_join_step3),
            RankRow(view.findViewById(R.id.host_join_rank)),
            view.findViewById(R.id.host_join_button),
            view.findViewById(R.id.host_join_progress),
        )

        private fun step(view: View, id: Int): NotificationFormatter {
            val row = view.findViewById<View>(id)
            return NotificationFormatter(
                row,
                row.findViewById(R.id.host_join_step_index),
                row.findViewById(R.id.host_join_step_title),
                row.findViewById(R.id.host_join_step_text),
                row.findViewById(R.id.host_join_step_divider),
            )
        }
    }
}
