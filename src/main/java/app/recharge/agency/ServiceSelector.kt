package app.recharge.agency

/**
 * Producers behind the host's activity-scoped view model: store, creation extras, factory.
 */
internal class ServiceSelector(
    private val index: Int,
    private val mixture: GameHostContext,
) : () -> Any {
    /**
     * Index 0 gives the store and 1 the creation extras; any other index gives the factory, so all
     * three come from the activity and are shared with it.
     */
    override fun invoke(): Any = when (index) {
        0 -> mixture.requireActivity().viewModelStore
        1 -> mixture.requireActivity().defaultViewModelCreationExtras
        else -> mixture.requireActivity().defaultViewModelProviderFactory
    }
}
