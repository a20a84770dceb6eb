package feature.voice.bottombar

/** The bottom bar's slots: the centre item's, and those of the items before and after it. */
data class LayoutPlan(val center: Slot, val starts: List<Slot>, val ends: List<Slot>)
