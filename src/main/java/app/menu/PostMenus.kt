package app.menu

import android.view.View
import androidx.fragment.app.FragmentManager
import app.layout.segment.showReportSheet
import app.media.edit.ReportTargetDynamicPost
import app.post.DynamicPostModel
import app.tasks.Action
import app.tasks.showActionSheet
import com.solvifen.app.R

/** The action sheets of a moment's more button, shown from [anchor]'s screen. */
object PostMenus {

    /** The author's menu: edit, offered only while the post has not been edited yet, and delete. */
    fun showOwnerMenu(anchor: View, canEdit: Boolean, onEdit: () -> Unit, onDelete: () -> Unit) {
        val context = anchor.context
        val items = ArrayList<Action>()
        if (canEdit) {
            items.add(Action(context.getString(R.string.dynamic_post_edit), onClick = onEdit))
        }
        items.add(Action(context.getString(R.string.common_delete), R.drawable.ic_delete, destructive = true, onClick = onDelete))
        showActionSheet(context, items, null, null)
    }

    /**
     * Another author's post: report it, offered only for a known author. A blank text is reported
     * without a preview.
     */
    fun showViewerMenu(anchor: View, post: DynamicPostModel, userId: Int, fragmentManager: FragmentManager) {
        if (post.authorUserId <= 0) return
        val context = anchor.context
        val preview = post.content.takeIf { it.isNotBlank() }
        val report = Action(context.getString(R.string.dynamic_post_report), R.drawable.ic_error, destructive = true) {
            fragmentManager.showReportSheet(ReportTargetDynamicPost(post.authorUserId, post.id, preview))
        }
        showActionSheet(context, listOf(report), null, null)
    }
}
