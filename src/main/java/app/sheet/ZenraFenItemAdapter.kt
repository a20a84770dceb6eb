package app.sheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.voice.emoji.ZenraFenItem
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * The emoji grid of the voice emoji picker ([CategoryPickerFragment]): the fragment fills
 * [currentList] and dispatches the changes; each cell shows the emoji's preview, and a tap hands
 * the emoji on.
 */
class ZenraFenItemAdapter(
    private val onClick: (ZenraFenItem) -> Unit,
) : RecyclerView.Adapter<ZenraFenItemAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.zenraFenItemImage)
    }

    val currentList: MutableList<ZenraFenItem> = ArrayList()

    override fun getItemCount(): Int = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_zenrafen_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = currentList[position]
        Glide.with(holder.image).load(item.resolvePreviewUrl()).into(holder.image)
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
