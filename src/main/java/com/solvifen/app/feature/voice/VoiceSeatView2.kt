package com.solvifen.app.feature.voice

import drateto.SeatBadge

/*
 * VoiceSeatView's display badge of another version (kept out of the build, under its own
 * name so the two never meet): only the kept-out-for-good SeatListRenderer calls `setSeatDisplayBadge`, with badges
 * from `SeatBadgeFactory.badgeFor`; `SeatBadge` and `SeatBadgeFactory` stand nowhere. The seat's ribbon stays in
 * VoiceSeatView, hidden as its layout leaves it.
 */
class VoiceSeatView2 {
    private var seatDisplayBadge: SeatBadge? = null

    fun setSeatDisplayBadge(badge: SeatBadge?) {
        // Stored even when hidden. The ribbon shows it only while clickEnabled is false.
        seatDisplayBadge = badge
        val visibleBadge = if (clickEnabled) null else badge
        if (visibleBadge != null) {
            displayRibbon.setValue(visibleBadge.text, visibleBadge.style)
        }
        val targetVisibility = if (visibleBadge != null) VISIBLE else GONE
        if (displayRibbon.visibility != targetVisibility) {
            displayRibbon.visibility = targetVisibility
        }
    }
}
