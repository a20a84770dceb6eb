package app.shop

import app.coroutine.CpCatalogRepository

/**
 * CpFragment's functions, by [kind]: 0 whether the grid can still scroll up (the pull-to-refresh
 * gate), 1 a pull's refresh (its end stops the pull animation: request id 0, the one every load
 * uses), 2 the catalog repository the fragment loads from (its lazy `viewModel`).
 */
internal class CpFragmentAction<T>(private val fragment: CpFragment, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T =
        when (kind) {
            0 -> fragment.binding?.recycler?.canScrollVertically(-1) ?: false
            1 -> {
                fragment.pendingRequestId = 0L
                fragment.loadCpList()
            }
            else -> CpCatalogRepository(fragment.requireContext())
        } as T
}
