/*
 * Shows recharge rules as tiles. List updates are diffed through a shared item callback, and
 * rendering and clicks are handed to RechargeRuleViewHolder along with the current selection.
 */
package app.wallet2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemWalletRechargeTileBinding

internal class RechargeRuleAdapter(
    val onClick: (RechargeRuleModel) -> Unit
) : ListAdapter<RechargeRuleModel, RecyclerView.ViewHolder>(RechargeBannerDiff.RULE_ITEM as DiffUtil.ItemCallback<RechargeRuleModel>) {
    /**
     * Read only at bind time, so tiles already on screen keep their old look until they are
     * rebound.
     */
    var selectedId: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemWalletRechargeTileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RechargeRuleViewHolder(binding, onClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast matches.
        holder as RechargeRuleViewHolder
        holder.bind(getItem(position), selectedId)
    }
}
