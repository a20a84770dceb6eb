package app.media.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

/**
 * The scan screen's list of found audio files; a row already in the library shows as added and
 * takes no tap, any other row hands its track to [onImport].
 */
class MusicAdapter(private val onImport: (ScannedAudioItem) -> Unit) : RecyclerView.Adapter<MusicAdapter.Holder>() {
    private var items: List<ScannedAudioItem> = emptyList()
    private val addedIds = HashSet<String>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.music_scan_title)
        val subtitle: TextView = view.findViewById(R.id.music_scan_subtitle)
        val action: TextView = view.findViewById(R.id.music_scan_action)
    }

    fun submit(list: List<ScannedAudioItem>, added: Set<String>) {
        items = list
        addedIds.clear()
        addedIds.addAll(added)
        notifyDataSetChanged()
    }

    /** Marks the row whose MediaStore id (the Uri's last segment) is [id] as added. */
    fun markAdded(id: String) {
        if (!addedIds.add(id)) return
        val index = items.indexOfFirst { it.uri.lastPathSegment == id }
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_music_scan, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title ?: item.displayName
        holder.subtitle.text = item.subtitle
        holder.subtitle.visibility = if (item.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        val added = item.uri.lastPathSegment in addedIds
        holder.action.setText(if (added) R.string.music_scan_added else R.string.music_scan_add)
        holder.action.isEnabled = !added
        holder.action.setOnClickListener(if (added) null else View.OnClickListener { onImport(item) })
    }
}
