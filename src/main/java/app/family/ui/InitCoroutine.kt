package app.family.ui

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRowBinding
import app.callbacks2.LambdaDispatcher

/**
 * A row holder of FamilyRankAdapter: the row's views, and the adapter's listener that a tap on the
 * row hands its family to.
 */
class InitCoroutine(adapter: FamilyRankAdapter, val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root) {
    val listener: LambdaDispatcher = adapter.listener
}
