/*
 * Turns UI events into battle actions or a seat layout, with the mode given at construction
 * deciding which. In mode 0, menu choices go to host.host.battle. Ending the round or disabling
 * the mode first asks for confirmation. In any other mode, the value 9 builds a LantaRenDivider
 * from host.lastMetrics. That layout has a single content cell, two rows of four seats and an
 * action area, all shifted up by host.bottomInset.
 */
package app.voice.room2

import app.graphics.VoiceSeatCellSpec
import app.layout4.ChoiceKind
import app.ui.picker.DialogKind
import app.voice.seat.SeatRect
import app.voice.seat.LantaRenDivider
import app.voice.seat.VoiceSeatRowSpec
import kotlin.math.max

internal class BattleEventHandler(
    private val host: ArenaStageController, private val mode: Int
) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // In mode 0 the argument must be a ChoiceKind, and in any other mode it must be an Int.
        // Any other type throws ClassCastException.
        return when (mode) {
            0 -> {
                when (v as ChoiceKind) {
                    ChoiceKind.DISABLE_MODE -> with(host.host.battle) {
                        // When the battle is not ready, the choice is dropped and no dialog is
                        // shown.
                        if (isReady()) {
                            showDialog(DialogKind.DISABLE_MODE) { disableMode() }
                        }
                    }

                    // Settings opens straight away, with no readiness check or confirmation.
                    ChoiceKind.SETTINGS -> host.host.battle.showConfig()
                    ChoiceKind.END_ROUND -> with(host.host.battle) {
                        if (isReady()) {
                            showDialog(DialogKind.END_ROUND) { endRound() }
                        }
                    }
                }
                Unit
            }

            else -> {
                // Only the value 9 builds a layout. Any other Int returns null.
                if (v as Int == 9) {
                    // With no metrics measured yet, no layout can be built, so the result is null.
                    val metrics = host.lastMetrics ?: return null
                    val inset = host.bottomInset
                    // The content cell is the seat row height with the seat image size swapped for
                    // the label height.
                    val contentCellHeight = (metrics.rowHeight - metrics.scaledImageSize + metrics.scaledLabelHeight)
                    val contentTop = metrics.valueY - inset
                    val rows = mutableListOf(
                        VoiceSeatRowSpec(
                            top = contentTop,
                            cellHeight = contentCellHeight.toFloat(),
                            cells = listOf(
                                VoiceSeatCellSpec(
                                    index = 1,
                                    rect = SeatRect(
                                        metrics.contentLeft,
                                        contentTop,
                                        metrics.qrSize,
                                        contentCellHeight.toFloat()
                                    ),
                                    imageSize = metrics.labelWidth,
                                    labelHeight = metrics.scaledLabelHeight
                                )
                            )
                        )
                    )

                    // two rows of four seats, numbered from 2
                    for (row in 0 until 2) {
                        // Every top is moved up by the bottom inset, the same as the content and
                        // action areas.
                        val top = metrics.rowTops[row] - inset
                        // Seat indices run 2 to 5 on the first row and 6 to 9 on the second. For
                        // example, row 1, column 3 gives 2 + 4 + 3 = 9.
                        val cells = (0 until 4).map { col ->
                            val index = 2 + row * 4 + col
                            val centerX = metrics.columnCenters[col]
                            // Each cell is centred on its column. For example, centerX 100 and
                            // cellSize 60 give a left edge of 70.
                            VoiceSeatCellSpec(
                                index = index,
                                rect = SeatRect(
                                    centerX - metrics.cellSize / 2,
                                    top,
                                    metrics.cellSize,
                                    metrics.rowHeight
                                ),
                                imageSize = metrics.imageSize,
                                labelHeight = metrics.scaledImageSize
                            )
                        }
                        rows += VoiceSeatRowSpec(top, metrics.rowHeight.toFloat(), cells)
                    }

                    val actionTop = metrics.actionY - inset
                    // The action area runs from actionTop to the inset screen bottom. For example,
                    // screenHeight 1000, inset 50 and actionY 900 give 850 to 1000, so the height
                    // is 100. The height never goes below zero.
                    val actionHeight = max(0f, metrics.screenHeight - inset - actionTop)
                    return LantaRenDivider(9, 1f, contentTop, rows, actionTop, actionHeight)
                }
                null
            }
        }
    }
}
