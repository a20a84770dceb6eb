/*
 * Binds Special ID assignment DTOs to rows showing a user ID badge, a date period and an active or
 * inactive status label. onCreateViewHolder wraps three required children of one inflated layout
 * in a ToolbarBinding, and onBindViewHolder reads them back from that binding's fields by
 * position. Both methods share the companion's date format, and diffing uses the callback passed
 * to the constructor.
 */
package specialid

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.audience.AudienceDiffCallback
import app.dispatch4.ToolbarBinding
import com.solvifen.app.core.network.model.SpecialIdAssignmentDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for historical Special ID assignments.
 */
class AssignmentAdapter(diffCallback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * Looks up the children one at a time, with missingId set to the ID being searched, so a
     * failed lookup throws a message naming that exact view's resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558876, parent, false)
        var missingId = 2131365303
        val dateText = ViewBindings.findChildViewById<TextView>(view, 2131365303)
        if (dateText != null) {
            missingId = 2131365455
            val statusText = ViewBindings.findChildViewById<TextView>(view, 2131365455)
            if (statusText != null) {
                missingId = 2131365578
                val badge = ViewBindings.findChildViewById<UserIdBadgeView>(view, 2131365578)
                if (badge != null) {
                    val binding = ToolbarBinding(view as ConstraintLayout, dateText, statusText, badge, 8)
                    return AssignmentViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as AssignmentViewHolder
        // The cast is unchecked, so the submitted list must contain only SpecialIdAssignmentDto
        // items.
        val item = getItem(position) as SpecialIdAssignmentDto
        val binding = vh.binding
        val context = (binding.first as ConstraintLayout).context
        (binding.fourth as UserIdBadgeView).setId(item.final_code, null)

        val startsAt = item.starts_at
        // A positive released_at takes precedence over expires_at as the end of the period.
        val endsAt = if (item.released_at > 0) item.released_at else item.expires_at
        // With no start the text is empty. When the end is not later than the start, only the
        // start date is shown: for example, starts_at 1000 with released_at 0 and expires_at 500.
        // Otherwise a formatted range is shown. Timestamps are epoch seconds, hence the
        // multiplication by 1000.
        val period = if (startsAt <= 0L) {
            ""
        } else {
            val start = dateFormat.format(Date(startsAt * 1000L))
            if (endsAt <= startsAt) {
                start
            } else {
                (binding.first as ConstraintLayout).context.getString(
                    2131889481,
                    start,
                    dateFormat.format(Date(endsAt * 1000L))
                )
            }
        }
        (binding.second as TextView).text = period

        // Text, background and text color all follow this one check, which also requires
        // expires_at to be later than the current clock.
        val active = SpecialIdUtils.isAssignmentActive(item)
        val statusText = binding.third as TextView
        statusText.setText(if (active) 2131889506 else 2131889505)
        statusText.setBackgroundResource(if (active) 2131231774 else 2131231775)
        statusText.setTextColor(context.getColor(if (active) 2131101028 else 2131101029))
    }

    companion object {
        val dateFormat = SimpleDateFormat("MMM d", Locale.ENGLISH)

        val diffCallback = AudienceDiffCallback<Any>(6)
    }
}
