/*
 * Opens a family's detail screen or pushes a fragment's content down, depending on the kind fixed
 * at construction. Kinds 0 and 1 cast the argument to a rank item and launch the detail intent for
 * its family id. Any other kind casts the argument to an Int and adds it to the content layout's
 * first-seen top padding, which is cached on the fragment.
 */
package app.family.ui

import app.layout.segment.exactFamilyDetailIntent

class FamilyActionHandler(
    private val fragment: FamilyRankFragment,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any {
        val unit = Unit
        when (kind) {
            0 -> {
                val item = obj as FamilyRankModel
                fragment.startActivity(exactFamilyDetailIntent(fragment.requireContext(), item.familyId))
            }
            1 -> {
                val item = obj as FamilyRankModel
                fragment.startActivity(exactFamilyDetailIntent(fragment.requireContext(), item.familyId))
            }
            else -> {
                val intValue = obj as Int
                // With no content layout yet, the call does nothing and caches no padding.
                val contentLayout = fragment.contentLayout ?: return unit
                // The original top padding is cached once; negative offsets are treated as zero.
                val basePadding = fragment.cachedPaddingTop ?: run {
                    val current = contentLayout.paddingTop
                    fragment.cachedPaddingTop = current
                    current
                }
                // Example: a cached 16 with offset 40 gives 56, and offset -10 gives 16.
                val adjusted = basePadding + intValue.coerceAtLeast(0)
                // Skipping an unchanged value avoids redundant padding updates on repeated calls.
                if (contentLayout.paddingTop != adjusted) {
                    contentLayout.setPadding(
                        contentLayout.paddingLeft,
                        adjusted,
                        contentLayout.paddingRight,
                        contentLayout.paddingBottom
                    )
                }
            }
        }
        return unit
    }
}
