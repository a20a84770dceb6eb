package app.caldelia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.solvifen.app.R
import java.net.URL

/**
 * The frames tab's cards (LookFragment): each owned frame plays its SVGA, shows its name and a use
 * button ("In use" on the worn one) that calls [onUse]; a tap on the card calls [onMoreClick].
 */
class EmojiAdapter(
    private val onUse: (LookFrameItem) -> Unit,
    private val onMoreClick: (LookFrameItem) -> Unit,
) : ListAdapter<LookFrameItem, EmojiAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val svga: SVGAImageView = view.findViewById(R.id.frameSvga)
        val name: TextView = view.findViewById(R.id.frameName)
        val use: TextView = view.findViewById(R.id.frameUse)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_look_frame, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.itemName
        holder.use.setText(if (item.isSelected) R.string.caldelia_frame_in_use else R.string.caldelia_frame_use)
        holder.use.setOnClickListener { onUse(item) }
        holder.itemView.setOnClickListener { onMoreClick(item) }
        val url = item.svgaUrl
        // The url tag keeps a recycled card from showing the animation of the frame it held before.
        holder.svga.tag = url
        holder.svga.stopAnimation(true)
        if (url.isNullOrBlank()) return
        SVGAParser(holder.svga.context.applicationContext).decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (holder.svga.tag != url) return
                holder.svga.setVideoItem(videoItem)
                holder.svga.startAnimation()
            }

            override fun onError() {}
        })
    }

    private object Diff : DiffUtil.ItemCallback<LookFrameItem>() {
        override fun areItemsTheSame(oldItem: LookFrameItem, newItem: LookFrameItem) = oldItem.lookId == newItem.lookId
        override fun areContentsTheSame(oldItem: LookFrameItem, newItem: LookFrameItem) = oldItem == newItem
    }
}
