/*
 * Shows sound effects in a RecyclerView grid fed by an AsyncListDiffer and marks the effect that
 * is playing. A full bind sets the tap handler and the progress ring, while a bind with a payload,
 * as sent by setPlayingEffect, redraws only the ring. EffectClickCallback reads and changes
 * lastClickTime and playingEffect on this adapter.
 */
package app.discover

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceDiffCallback
import app.callbacks2.LambdaDispatcher
import app.soundfx.SoundEffectItem
import effects.NowPlayingEvent
import android.view.LayoutInflater
import android.view.ViewGroup

class EffectAdapter(
    val onItemClick: LambdaDispatcher
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val differ = AsyncListDiffer<SoundEffectItem>(this, AudienceDiffCallback(12))
    val clickListener = EffectClickCallback(this, 0)
    /**
     * The setter is renamed on the JVM because the generated setPlayingEffect(NowPlayingEvent?)
     * would clash with the function below, and assigning the property directly refreshes no rows.
     */
    @set:JvmName("setPlayingEffectValue") var playingEffect: NowPlayingEvent? = null

    var lastClickTime = 0L

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558918, parent, false)
        return EffectViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as EffectViewHolder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder as EffectViewHolder
        if (payloads.isEmpty()) {
            bindItem(vh, position)
            return
        }
        val item = differ.currentList[position]
        // On a partial bind only the ring and label change, with a kind-2 callback as the done
        // handler.
        vh.bindProgress(item, playingEffect, EffectClickCallback(this, 2))
    }

    fun bindItem(vh: EffectViewHolder, position: Int) {
        val item = differ.currentList[position]
        vh.bindClick(item, clickListener)
        vh.bindProgress(differ.currentList[position], playingEffect, EffectClickCallback(this, 1))
    }

    fun setPlayingEffect(effect: NowPlayingEvent?) {
        val prevId = playingEffect?.soundId
        playingEffect = effect
        val nextId = effect?.soundId
        // Refresh the rows of both the previous and the new effect
        val changed = arrayOf(prevId, nextId).filterNotNull()
        // If the old and new ids are both 5, distinct leaves one refresh, and an id absent from
        // the current list gives index -1 and is skipped.
        changed.distinct().forEach { soundId ->
            val idx = differ.currentList.indexOfFirst { it.id == soundId }
            if (idx >= 0) notifyItemChanged(idx, "playing")
        }
    }
}
