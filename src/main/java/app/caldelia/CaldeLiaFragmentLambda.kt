/*
 * Callback object that CaldeLiaFragment hands to PullStates.attach as kind 0 and to its
 * LookListAdapter as kind 1.
 */
package app.caldelia

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// kind 0 applies the top inset to the content view, any other kind handles an item's use click
class CaldeLiaFragmentLambda(
    private val fragment: CaldeLiaFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val edge = p1 as Int
                val view = fragment.contentView ?: return
                // The first padding seen is cached in paddingTopOffset: an edge of 20 over a base
                // of 12 gives 32 on every call, and a negative edge counts as 0.
                val base = fragment.paddingTopOffset ?: view.paddingTop.also { fragment.paddingTopOffset = it }
                val pad = base + if (edge < 0) 0 else edge
                // Skips setPadding when nothing changed, avoiding a needless relayout.
                if (view.paddingTop != pad) {
                    view.setPadding(view.paddingLeft, pad, view.paddingRight, view.paddingBottom)
                }
            }

            else -> {
                val item = p1 as IdStyleItem
                val viewModel = fragment.viewModel.value
                // Items that are not owned and active are ignored.
                if (item.isOwnedActive) {
                    viewModel.viewModelScope.launch(block = UseIdStyleJob(viewModel, item))
                }
            }
        }
    }
}
