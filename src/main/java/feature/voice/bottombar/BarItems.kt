package feature.voice.bottombar

import android.view.View

/**
 * The bottom bar's visible items for one measure or layout pass: the centre item (null when none is
 * visible), the items before and after it, and the slots [plan] gives them.
 */
class BarItems(val center: View?, val starts: List<View>, val ends: List<View>, val plan: LayoutPlan)
