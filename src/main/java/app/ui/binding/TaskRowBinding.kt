/*
 * Builds the holder for one daily task row: inflate creates the row from item_daily_task_row,
 * looks up its nine child views once and passes them with the root to the constructor. Callers
 * then fill the row through these fields instead of calling findViewById again.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.solvifen.app.R

/**
 * Views of res/layout/item_daily_task_row.xml, one row of the daily tasks list (DailyTasksActivity):
 * the task's icon (or the card game's gift and owner images), title, progress count and bar, reward
 * and action button.
 */
class TaskRowBinding(
    private val rootView: LinearLayout,
    val taskIconFrame: FrameLayout,
    val taskIcon: ImageView,
    val taskGiftImage: ShapeableImageView,
    val taskGiftOwnerImage: ShapeableImageView,
    val taskTitle: TextView,
    val taskCount: TextView,
    val taskProgress: ProgressBar,
    val taskReward: TextView,
    val taskButton: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TaskRowBinding {
            // Passing false here makes inflate return the row itself rather than the parent, which
            // the cast to LinearLayout needs; the next line does the attaching.
            val root = inflater.inflate(R.layout.item_daily_task_row, parent, false) as LinearLayout
            // A null parent with attachToParent true leaves the row unattached without error.
            if (attachToParent) parent?.addView(root)
            // Each id must exist in the layout: a null from findViewById fails Kotlin's non-null
            // parameter check here.
            return TaskRowBinding(
                root,
                root.findViewById(R.id.task_icon_frame),
                root.findViewById(R.id.task_icon),
                root.findViewById(R.id.task_gift_image),
                root.findViewById(R.id.task_gift_owner_image),
                root.findViewById(R.id.task_title),
                root.findViewById(R.id.task_count),
                root.findViewById(R.id.task_progress),
                root.findViewById(R.id.task_reward),
                root.findViewById(R.id.task_button),
            )
        }
    }
}
