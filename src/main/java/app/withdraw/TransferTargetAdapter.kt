package app.withdraw

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemBinding

/**
 * The transfer sheet's user or agency list (ChatFragment): rows of [ItemBinding] bound by [binder]
 * (LantaRenItemBinder kind 14 for users, 15 for agencies); a tap hands the row's item to [onItemClick].
 */
class TransferTargetAdapter<T : Any>(
    private val binder: (Any?, Any?) -> Any?,
) : RecyclerView.Adapter<TransferTargetAdapter.Holder>() {

    var onItemClick: ((T) -> Unit)? = null
    private val items = ArrayList<T>()

    class Holder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun replaceItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        binder(holder.binding, item)
        holder.binding.root.setOnClickListener { onItemClick?.invoke(item) }
    }
}
