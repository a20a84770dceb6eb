package app.voice.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ArchiveMember
import com.solvifen.app.R

/**
 * The chat list's load-more footer (ChatListFragment puts it after the conversations): no row while
 * [ArchiveMember.HIDDEN], a spinner while a page loads, a retry row after a failed page; tapping it calls [onRetry].
 */
class BlacklistAdapter(private val onRetry: () -> Any?) : RecyclerView.Adapter<BlacklistAdapter.Holder>() {

    var state: ArchiveMember = ArchiveMember.HIDDEN
        private set

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val progress: ProgressBar = view.findViewById(R.id.load_state_progress)
        val retry: TextView = view.findViewById(R.id.load_state_retry)
    }

    fun setLoadState(newState: ArchiveMember) {
        if (newState == state) return
        val shown = state != ArchiveMember.HIDDEN
        state = newState
        when {
            newState == ArchiveMember.HIDDEN -> notifyItemRemoved(0)
            shown -> notifyItemChanged(0)
            else -> notifyItemInserted(0)
        }
    }

    override fun getItemCount(): Int = if (state == ArchiveMember.HIDDEN) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list_load_state, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val failed = state == ArchiveMember.FAILED
        holder.progress.visibility = if (state == ArchiveMember.LOADING) View.VISIBLE else View.GONE
        holder.retry.visibility = if (failed) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener(if (failed) View.OnClickListener { onRetry() } else null)
    }
}
