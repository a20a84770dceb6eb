/*
 * Holds one seat's style tier, its frame, circle, label and mute-badge rectangles, and its
 * label-text, icon, decoration and wave sizes.
 */
package app.voice.seat

import seatstyle.SeatStyle

data class VoiceSeatCellSpec(
    val seatId: Int,
    val tier: SeatStyle,
    val frame: SeatRect,
    val circle: SeatRect,
    val label: SeatRect,
    val labelText: Float,
    val addIcon: Float,
    val muteBadge: SeatRect,
    val decoration: Float,
    val waveMaxDiameter: Float
)
