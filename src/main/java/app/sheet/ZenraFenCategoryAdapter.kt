package app.sheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.voice.emoji.ZenraFenCategory
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * The category chips of the voice emoji picker ([CategoryPickerFragment]). The fragment fills
 * [currentList], [previews] (a category's first emoji, by category id) and [selectedId], and
 * dispatches the changes; a chip shows its category's own preview, else that first emoji, else
 * its name, and the selected chip is marked.
 */
class ZenraFenCategoryAdapter(
    private val onClick: (ZenraFenCategory) -> Unit,
) : RecyclerView.Adapter<ZenraFenCategoryAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.zenraFenCategoryImage)
        val name: TextView = itemView.findViewById(R.id.zenraFenCategoryName)
    }

    val currentList: MutableList<ZenraFenCategory> = ArrayList()
    var previews: Map<Int, String> = emptyMap()
    var selectedId: Int? = null

    override fun getItemCount(): Int = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_zenrafen_category, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = currentList[position]
        val url = category.previewUrl?.takeIf { it.isNotBlank() }
            ?: category.imageUrl?.takeIf { it.isNotBlank() }
            ?: previews[category.id]
        if (url == null) {
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(null)
            holder.name.text = category.name
            holder.name.visibility = View.VISIBLE
        } else {
            holder.name.visibility = View.GONE
            Glide.with(holder.image).load(url).into(holder.image)
        }
        holder.itemView.alpha = if (category.id == selectedId) 1.0f else 0.5f
        holder.itemView.setOnClickListener { onClick(category) }
    }
}
