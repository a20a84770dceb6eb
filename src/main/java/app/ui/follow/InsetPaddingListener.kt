/*
 * Recomputes a view's padding or margin from window insets on each dispatch, adding them to a
 * fixed base so repeated dispatches never accumulate. The kind code selects a branch: most add the
 * bottom of inset mask 2 to bottom padding, a few take the larger of two bottom insets, several
 * add the top of mask 1 to top padding, and two set a bottom margin instead. Other edges keep
 * their current padding.
 */
package app.ui.follow

/**
 * Sets bottom or top padding (or bottom margin) to a fixed base plus a window inset; "kind" picks
 * which inset and edge.
 */
class InsetPaddingListener(@JvmField val padding: Int, @JvmField val kind: Int) : androidx.core.view.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: android.view.View, windowInsets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        when (this.kind) {
            // Uses the larger of the two bottom insets so the padding clears whichever is taller;
            // e.g. base 16 with bottoms 300 and 48 gives 316, not 364.
            12 -> {
                val imeBottom = windowInsets.getInsets(8).bottom
                val barsBottom = windowInsets.getInsets(519).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, this.padding + java.lang.Math.max(imeBottom, barsBottom))
            }
            // Kind 9 reads mask 10 and kind 10 reads mask 8; each adds a single bottom inset to
            // the base.
            9 -> {
                val paddingBottom = windowInsets.getInsets(10).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom + this.padding)
            }
            // Kinds 0, 3, 4, 5, 8, 11, 14, 16, 17, 19, 22 and 26 all do the same thing: base plus
            // the mask 2 bottom inset.
            22 -> {
                val paddingBottom2 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom2 + this.padding)
            }
            10 -> {
                val paddingBottom3 = windowInsets.getInsets(8).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom3 + this.padding)
            }
            16 -> {
                val paddingBottom4 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom4 + this.padding)
            }
            5 -> {
                val paddingBottom5 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom5 + this.padding)
            }
            0 -> {
                val paddingBottom6 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom6 + this.padding)
            }
            8, 17, 19, 26 -> {
                val paddingBottom7 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom7 + this.padding)
            }
            // Kinds 24 and 13 take the max of the same two masks, 8 and 2, in opposite order,
            // which yields the same result.
            24 -> {
                val imeBottom2 = windowInsets.getInsets(8).bottom
                val navBottom2 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, this.padding + java.lang.Math.max(imeBottom2, navBottom2))
            }
            11 -> {
                val paddingBottom8 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom8 + this.padding)
            }
            3, 4, 14 -> {
                val paddingBottom9 = windowInsets.getInsets(2).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom9 + this.padding)
            }
            13 -> {
                val navBottom3 = windowInsets.getInsets(2).bottom
                val imeBottom3 = windowInsets.getInsets(8).bottom
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, this.padding + java.lang.Math.max(navBottom3, imeBottom3))
            }
            // Kinds 7, 15, 18, 20, 21 and 25 pad the top edge by base plus the mask 1 top inset
            // and keep the bottom padding.
            25 -> {
                val paddingTop = windowInsets.getInsets(1).top
                view.setPadding(view.paddingLeft, this.padding + paddingTop, view.paddingRight, view.paddingBottom)
            }
            18 -> {
                val paddingTop2 = windowInsets.getInsets(1).top
                view.setPadding(view.paddingLeft, this.padding + paddingTop2, view.paddingRight, view.paddingBottom)
            }
            20 -> {
                val paddingTop3 = windowInsets.getInsets(1).top
                view.setPadding(view.paddingLeft, this.padding + paddingTop3, view.paddingRight, view.paddingBottom)
            }
            21 -> {
                val paddingTop4 = windowInsets.getInsets(1).top
                view.setPadding(view.paddingLeft, this.padding + paddingTop4, view.paddingRight, view.paddingBottom)
            }
            7, 15 -> {
                val paddingTop5 = windowInsets.getInsets(1).top
                view.setPadding(view.paddingLeft, this.padding + paddingTop5, view.paddingRight, view.paddingBottom)
            }
            6, 23 -> {
                // The cast throws ClassCastException unless the parent supplies
                // MarginLayoutParams; reassigning layoutParams makes the view request a new
                // layout.
                val lp = view.layoutParams as android.view.ViewGroup.MarginLayoutParams
                lp.bottomMargin = this.padding + windowInsets.getInsets(2).bottom
                view.layoutParams = lp
            }
            else -> {
                // Any other kind resets bottom padding to the bare base and ignores insets.
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, this.padding)
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }
}
