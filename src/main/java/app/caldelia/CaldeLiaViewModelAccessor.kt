package app.caldelia

// Supplies the activity's view model store (0), creation extras (1) or factory (other)
class CaldeLiaViewModelAccessor<T>(private val fragment: CaldeLiaFragment, private val kind: Int) :
    () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        // The cast to T is unchecked, so each kind must be paired with the matching ViewModelLazy
        // slot.
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        } as T
    }
}
