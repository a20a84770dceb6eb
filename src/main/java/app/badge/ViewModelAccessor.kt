/*
 * Supplies either the ViewModelStore or the CreationExtras of a lazily obtained owner, depending
 * on caseIndex. Only the listed even indices from 0 to 14 return the store; any other index, even
 * or odd, returns extras.
 */
package app.badge

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Even cases supply the view model store, odd cases the default creation extras.
class ViewModelAccessor(private val viewModelProvider: Lazy<ViewModelStoreOwner>, private val caseIndex: Int) : () -> Any? {
    override operator fun invoke(): Any? {
        when (caseIndex) {
            0,
 2,
 4,
 6,
 8,
 10,
 12,
 14 -> return viewModelProvider.value.viewModelStore
            else -> {
                val owner = viewModelProvider.value
                val factoryOwner = owner as? HasDefaultViewModelProviderFactory
                // An owner that does not implement HasDefaultViewModelProviderFactory yields
                // CreationExtras.Empty. Reading value resolves the lazy owner the first time it is
                // needed.
                return factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            }
        }
    }
}
