/*
 * Supplies the ViewModel factory: the lazily resolved owner's default factory if it has one, else
 * the entry's own default. Both kind branches do the same, and the lazy value is resolved on the
 * first call.
 */
package app.withdraw

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class ViewModelOwnerProvider(
    val owner: AgencyEntry,
    val lazyOwner: Lazy<*>,
    val kind: Int,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        when (kind) {
            0 -> {
                return (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: owner.defaultViewModelProviderFactory
            }
            else -> {
                return (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: owner.defaultViewModelProviderFactory
            }
        }
    }
}
