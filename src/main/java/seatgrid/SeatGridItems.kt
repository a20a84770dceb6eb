package seatgrid

import app.voice.seat.SeatRect
import app.voice.seat.VoiceSeatCellSpec
import seatstyle.SeatStyle

/**
 * Seat cells laid out inside their frame, in dp. The parts follow the seat cell layout
 * (voice_room_seat_cell_view): the avatar circle ([SeatStyle.referenceSize] times [scale]) centred 10 dp below the
 * top, the 16 dp mute badge on the circle's lower right edge, the name label (11 sp) across the frame below the
 * circle.
 */
object SeatGridItems {
    fun buildGridItem(seatId: Int, style: SeatStyle, frame: SeatRect, scale: Float): VoiceSeatCellSpec {
        val circleSize = style.referenceSize * scale
        val circle = SeatRect((frame.width - circleSize) / 2f, 10.0f * scale, circleSize, circleSize)
        val badge = 16.0f * scale
        // For the 72 dp regular frame: circle 8..64, badge at 50..66, as VoiceSeatView's own example has it.
        val muteBadge = SeatRect(circle.left + circleSize - 14.0f * scale, circle.top + circleSize - badge, badge, badge)
        val labelTop = circle.top + circleSize + 6.0f * scale
        val label = SeatRect(0.0f, labelTop, frame.width, 18.0f * scale)
        return VoiceSeatCellSpec(
            seatId = seatId,
            tier = style,
            frame = frame,
            circle = circle,
            label = label,
            labelText = 11.0f * scale,
            addIcon = 24.0f * scale,
            muteBadge = muteBadge,
            decoration = circleSize * 1.3f,
            waveMaxDiameter = circleSize * 1.5f,
        )
    }
}
