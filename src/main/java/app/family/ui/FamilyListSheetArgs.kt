package app.family.ui

import app.family.FamilyApi

/**
 * The family search sheet's lazy values: [kind] 0 the family API it searches with, any other kind
 * the searched name (the "query" argument its openers put; empty when missing).
 */
class FamilyListSheetArgs(private val fragment: FamilyListSheetFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> FamilyApi(fragment.requireContext())
        else -> fragment.arguments?.getString("query").orEmpty()
    }
}
