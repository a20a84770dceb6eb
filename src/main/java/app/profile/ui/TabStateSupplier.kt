package app.profile.ui

// Supplies the activity's store, creation extras and factory for the shared view model.
class TabStateSupplier(
    val fragment: UserRelationshipsFragment,
    val index: Int
) : Function0<Any?> {
    /**
     * Index 0 gives the store, 1 the creation extras, and any other value the factory.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
