package app.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.solvifen.app.R

/**
 * The room background screen's grid. [source] takes a tapped row (purchase, pending, upload, buy),
 * [host] a rejected row's action; [presenceChecker] is the key of the selected row.
 */
class BackgroundGridAdapter(
    @JvmField val source: (Any?) -> Any?,
    @JvmField val host: (Any?) -> Any?,
) : ListAdapter<KeyedItem, BackgroundViewHolder>(BackgroundDiffCallback) {
    var presenceChecker: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder =
        BackgroundViewHolder(
            this,
            LayoutInflater.from(parent.context).inflate(R.layout.item_voice_room_background, parent, false),
        )

    override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
