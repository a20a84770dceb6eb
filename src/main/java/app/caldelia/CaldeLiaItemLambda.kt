/*
 * Callback used by CaldeLiaTabFragment for inset handling and by StyleViewHolder as its use
 * action, working like CaldeLiaFragmentLambda but against insetView, paddingTopBase and
 * NameStyleLoader.
 */
package app.caldelia

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// kind 0 applies the top inset to the inset view, any other kind handles an item's use click
class CaldeLiaItemLambda(private val fragment: CaldeLiaTabFragment, private val kind: Int) :
    (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val edge = p1 as Int
                val view = fragment.insetView ?: return
                // Base is captured once; an edge of -5 over a base of 10 is clamped to 0 and
                // yields 10, and an edge of 24 yields 34.
                val base = fragment.paddingTopBase
                    ?: view.paddingTop.also { fragment.paddingTopBase = it }
                val pad = base + if (edge < 0) 0 else edge
                if (view.paddingTop != pad) {
                    view.setPadding(view.paddingLeft, pad, view.paddingRight, view.paddingBottom)
                }
            }

            else -> {
                val item = p1 as CaldeLiaNameStyleItem
                val viewModel = fragment.viewModel
                // Only owned, active styles start a load; other clicks do nothing.
                if (item.isOwnedActive) {
                    viewModel.viewModelScope.launch { viewModel.NameStyleLoader(item) }
                }
            }
        }
    }
}
