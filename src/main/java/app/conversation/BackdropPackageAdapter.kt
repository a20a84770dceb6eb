package app.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.obvotor.ObvoTorPackage
import com.solvifen.app.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The package sheet's grid (VoiceBackdropPackageSheet): one tile per [items] entry with its days and price in
 * diamonds, the one with [selectedId] marked selected. A tap hands the package to [onPick] (ActionFunction1 kind
 * 22, which selects it and refreshes the sheet). The sheet sets [items] and [selectedId], then calls [refresh].
 */
class BackdropPackageAdapter(private val onPick: (Any?) -> Any?) : RecyclerView.Adapter<BackdropPackageAdapter.Holder>() {
    var items: List<ObvoTorPackage> = emptyList()
    var selectedId: Int? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val amountLabel: TextView = view.findViewById(R.id.packageAmount)
        val unitLabel: TextView = view.findViewById(R.id.packageUnit)
        val priceLabel: TextView = view.findViewById(R.id.packagePrice)
    }

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_package_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = items[position]
        val selected = option.id == selectedId
        holder.itemView.isSelected = selected
        holder.amountLabel.text = String.format(Locale.ROOT, "%d", option.days)
        holder.amountLabel.setTextColor(if (selected) holder.itemView.context.getColor(R.color.color_7f060147) else -15330531)
        holder.unitLabel.text = holder.itemView.resources.getQuantityString(R.plurals.unit_label, option.days)
        // The same grouping as the sheet's buy button, whatever the device locale.
        holder.priceLabel.text = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US)).format(option.priceDiamonds)
        holder.itemView.contentDescription = "${holder.amountLabel.text} ${holder.unitLabel.text}, ${holder.priceLabel.text}"
        holder.itemView.setOnClickListener { onPick(option) }
    }
}
