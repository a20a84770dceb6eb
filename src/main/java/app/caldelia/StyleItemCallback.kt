/*
 * One callback type serving three roles chosen by kind. Kind 0 takes an inset and pads the top of
 * paddingTargetView. Kind 1 applies a name style to an owned, active item. Other kinds open the
 * item's svgaUrl through Analytics. Each role casts its argument, so a value of the wrong type
 * throws.
 */
package app.caldelia

import androidx.lifecycle.viewModelScope
import app.shake.Analytics
import kotlinx.coroutines.launch

internal class StyleItemCallback(
    private val fragment: LookFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val extraTop = p1 as Int
                val view = fragment.paddingTargetView
                if (view != null) {
                    // The original top padding is remembered once so repeated insets don't stack.
                    val basePadding = fragment.basePaddingTop ?: view.paddingTop.also { fragment.basePaddingTop = it }
                    // Negative extras count as zero. For example, base 24 with extra -5 gives 24,
                    // and base 24 with extra 16 gives 40.
                    val top = basePadding + (if (extraTop < 0) 0 else extraTop)
                    if (view.paddingTop != top) {
                        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
                    }
                }
            }
            1 -> {
                val item = p1 as CaldeLiaCarItem
                val viewModel = fragment.viewModelLazy.value
                // Taps on items that are not owned and active do nothing.
                if (item.isOwnedActive) {
                    viewModel.viewModelScope.launch {
                        applyNameStyle(viewModel, item)
                    }
                }
            }
            else -> {
                val item = p1 as CaldeLiaCarItem
                val url = item.svgaUrl
                if (url != null && !url.isBlank()) {
                    Analytics.open(fragment.requireContext(), url)
                }
            }
        }
    }
}
