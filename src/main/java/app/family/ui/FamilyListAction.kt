/*
 * A function object whose invoke result depends on kind: 0 builds a FamilyApi for the owner's
 * context, 1 reports whether the list can still scroll up, and any other value marks a refresh
 * pending and forces a rankings reload.
 */
package app.family.ui

import app.family.FamilyApi

/**
 * Lazy initializer and callbacks of [FamilyRankFragment], selected by [kind].
 */
class FamilyListAction(private val owner: FamilyRankFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> FamilyApi(owner.requireContext())
            1 -> owner.binding!!.recyclerView.canScrollVertically(-1)
            else -> {
                owner.refreshPending = true
                owner.loadRankings(true)
                Unit
            }
        }
    }
}
