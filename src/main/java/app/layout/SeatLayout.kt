/*
 * Computes named screen rectangles for a card-table screen from a given width and height, scaling
 * sizes by one `unit` factor taken from the width (capped at 480) and the height. The constructor
 * fields are computed once, in declaration order, and every method reads them, so a new instance
 * is needed when the size changes. `buildLayout` places a seat's avatar at its anchor and then
 * adds optional pieces around it, each under a string key in insertion order. The companion builds
 * fanned card frames and the top bar's button and chip touch targets without reference to any
 * seat.
 */
package app.layout

import app.cardgame.core.TableRanges
import app.util.ratio
import kotlin.math.roundToInt

class SeatLayout(
    val width: Double,
    val height: Double
) {
    /**
     * The card column is at most 480 wide, and the extra width is split evenly into side margins;
     * for example, width 600 gives cardWidth 480 and marginX 60.
     */
    val cardWidth: Double = minOf(width, 480.0)
    val marginX: Double = (width - cardWidth) / 2
    /**
     * Taking the smaller ratio makes the scaled layout fit both axes; for example, cardWidth 393
     * and height 1022 give unit min(1.0, 2.0) = 1.0.
     */
    val unit: Double = minOf(cardWidth / 393.0, height / 511.0)
    val centerX: Double = marginX + cardWidth / 2.0
    val avatarSize: Int = (76.0f * unit).roundToInt()
    /**
     * Initializers run top to bottom, and later fields read earlier ones: bottomY uses pillSize,
     * and contentTop uses topY and barBottom.
     */
    val pillSize: Int = (avatarSize * scale).roundToInt()
    val bottomY: Double = height - pillSize - 6.0 * unit
    val topY: Double = 40.0 * unit
    val barBottom: Double = height - 118.0 * unit
    /**
     * Vertical slack beyond the reference height, never negative; part of it is spread into
     * bottomLimit and the S anchor.
     */
    val maxHeight: Double = maxOf(0.0, height - 511.0 * unit)
    val bottomLimit: Double = 200.0 * unit + 0.3f.ratio * maxHeight
    /**
     * This is the midpoint between topY and barBottom, moved down 22 units; ringBounds arranges
     * its four frames around it.
     */
    val contentTop: Double = (topY + barBottom) / 2.0 + 22.0 * unit

    /**
     * An override replaces the per-seat base before scaling, so it is given in unscaled units; for
     * example, seat N with unit 1.5 gives 54 * 1.5 = 81.
     */
    fun sizeFor(seat: Seat, override: Double?): Int {
        val base = override ?: when (seat) {
            Seat.S, Seat.W, Seat.E -> 70.0
            Seat.N -> 54.0
        }
        return (base * unit).roundToInt()
    }

    fun barBounds(): CardFrame {
        val barInset = 8.0 * unit
        val barLeft = marginX + barInset
        val barWidth = cardWidth - barInset * 2.0
        return CardFrame(barLeft, topY, barWidth, barBottom - topY)
    }

    /**
     * The anchor is shifted by the first two entries of the seat's table range, scaled by unit,
     * while the added 22 and the 28 height stay unscaled; N and S share rangeG.
     */
    fun seatBounds(seatId: Seat, centerWidth: Double): CardFrame {
        val anchor = anchorFor(seatId)
        val tableRange = when (seatId) {
            Seat.W -> TableRanges.west
            Seat.N -> TableRanges.rangeG
            Seat.S -> TableRanges.rangeG
            Seat.E -> TableRanges.east
        }
        return CardFrame(
            anchor.first + tableRange[0] * unit,
            anchor.second + tableRange[1] * unit,
            centerWidth + 22.0,
            28.0
        )
    }

    /**
     * Keys depend on each other through the order of steps: plateBelow moves the tag and secs
     * frames, and the plate's bottom edge (labelBottom) sets where the lower reveal row starts.
     */
    fun buildLayout(spec: CardPodSpec): LinkedHashMap<String, CardFrame> {
        val seat = spec.seat
        val anchor = spec.center ?: anchorFor(seat)
        val cx = anchor.first
        val cy = anchor.second
        val avatar = sizeFor(seat, spec.size).toDouble()
        val map = LinkedHashMap<String, CardFrame>()
        val avatarFrame = CardFrame(cx - avatar / 2.0, cy - avatar / 2.0, avatar, avatar)
        map["avatar"] = avatarFrame

        // Requests a frame of at least 44 by 44 from the avatar frame, so small avatars still get
        // a usable hit area.
        var touchTarget = avatarFrame.resizedAroundCenter(maxOf(avatar, 44.0), maxOf(avatar, 44.0))
        // The touch area never starts above y = 44; its bottom edge stays where it was.
        if (touchTarget.top < 44.0) {
            // For example, a top of 30 and a bottom of 80 become a top of 44 and a height of 36.
            touchTarget = CardFrame(touchTarget.left, 44.0, touchTarget.width, touchTarget.bottom - 44.0)
        }
        map["touch"] = touchTarget

        val fan = spec.fan
        // A fan count of zero or less adds no "fan.N" keys; otherwise the keys run from fan.0 to
        // fan.(fan-1).
        if (fan > 0) {
            fanPositions(cx, cy, avatar, fan, spec.fanSpread).forEachIndexed { index, frame ->
                map["fan.$index"] = frame
            }
        }
        if (spec.ring) {
            map["ring"] = avatarFrame.inset(-6.0)
        }
        if (spec.crown) {
            val crownWidth = 0.42f.ratio * avatar
            val crownY = (-0.23f).ratio * avatar + avatarFrame.top
            val crownHeight = 0.72f.ratio * crownWidth
            map["crown"] = CardFrame(cx - crownWidth / 2.0, crownY, crownWidth, crownHeight)
        }
        if (spec.speak) {
            map["speak"] = avatarFrame.inset(-7.0)
        }

        val showPlate = spec.plate
        val plateRight = spec.plateRight
        // The plate sits below the avatar only when it is shown and not to the right; this case
        // lifts the tag and timer so they sit above it.
        val plateBelow = showPlate && !plateRight
        val tagWidth = spec.tagW
        if (spec.me) {
            // The 19-tall tag ends 7 below the avatar's bottom edge; for example, a bottom of 100
            // gives tagY 88.
            val tagY = avatarFrame.bottom - (-7.0) - 19.0
            // A null width counts as 0, and any width is capped at 64, so the tag frame is never
            // wider than 80.
            val clampedTagWidth = minOf(tagWidth ?: 0.0, 64.0)
            val tagFrameWidth = clampedTagWidth + 16.0
            // The tag is centered on the avatar but moved left if needed, so its right edge stays
            // at least 4 inside the card's right edge.
            val tagX = minOf(cx - tagFrameWidth / 2.0, marginX + cardWidth - 4.0 - tagFrameWidth)
            map["tag"] = CardFrame(tagX, tagY, tagFrameWidth, 19.0)
            spec.meScoreW?.let { scoreWidth ->
                val scoreFrameWidth = maxOf(26.0, scoreWidth + 12.0)
                // The score box sits 3 to the left of the tag, at the same y, and is at least 26
                // wide.
                map["score"] = CardFrame(tagX - 3.0 - scoreFrameWidth, tagY, scoreFrameWidth, 19.0)
            }
        } else if (tagWidth != null) {
            val tagFrameWidth = tagWidth + 14.0
            // For other players the tag bottom is 10 above the avatar bottom when a plate is
            // below, and otherwise 7 below it.
            val tagBottom = avatarFrame.bottom - (if (plateBelow) 10.0 else -7.0)
            map["tag"] = CardFrame(cx - tagFrameWidth / 2.0, tagBottom - 17.0, tagFrameWidth, 17.0)
        }

        val avatarLeft = avatarFrame.left

        spec.secsW?.let { secsWidth ->
            val secsFrameWidth = maxOf(24.0, secsWidth + 10.0)
            if (spec.me) {
                // For the local player the 20-tall timer is centered on cy and extends left of the
                // avatar, overlapping it by 8.
                map["secs"] = CardFrame(avatarLeft + 8.0 - secsFrameWidth, cy - 10.0, secsFrameWidth, 20.0)
            } else {
                val y = avatarFrame.bottom - (if (plateBelow) 10.0 else -4.0) - 20.0
                map["secs"] = CardFrame(avatarLeft + (-6.0), y, secsFrameWidth, 20.0)
            }
        }

        var labelBottom = avatarFrame.bottom
        val plateBox = spec.plateBox

        // A plateRight flag alone is enough to add a plate, even when plate is false.
        if (showPlate || plateRight) {
            val hasScore = spec.scoreW != null
            val maxTextWidth = maxOf(spec.nameW, spec.scoreW ?: 0.0)
            // The width is clamped to 62..88; for example, nameW 30 gives 46, which becomes 62,
            // and nameW 100 gives 116, which becomes 88.
            val idealWidth = minOf(88.0, maxOf(62.0, maxTextWidth + 16.0))
            // The plate is 20 tall, or 33 when a score line is added.
            val plateHeight = 17.0 + (if (hasScore) 13.0 else 0.0) + 3.0
            var nameWidth = idealWidth

            val plateFrame = if (plateRight) {
                // A right-hand plate leaves labelBottom at the avatar bottom, so the lower reveal
                // row starts under the avatar, not under the plate.
                CardFrame(avatarFrame.right + 8.0, cy - 16.0, nameWidth, plateHeight)
            } else {
                var plateX = cx - nameWidth / 2.0
                if (plateBox != null) {
                    val boxLeft = plateBox.first
                    val boxRight = plateBox.second
                    nameWidth = minOf(nameWidth, boxRight - boxLeft)
                    // For example, box (0, 50), cx 10 and width 62 shrink the width to 50, and the
                    // x becomes min(max(-15, 0), 0) = 0.
                    plateX = minOf(maxOf(cx - nameWidth / 2.0, boxLeft), boxRight - nameWidth)
                }
                val plateY = avatarFrame.bottom - 10.0
                val frame = CardFrame(plateX, plateY, nameWidth, plateHeight)
                labelBottom = frame.bottom
                frame
            }

            map["plate"] = plateFrame
            val textX = plateFrame.left + 8.0
            val nameY = plateFrame.top + 2.0
            // The text is inset 8 on each side, using the possibly shrunk nameWidth.
            val textWidth = nameWidth - 16.0
            map["plate.name"] = CardFrame(textX, nameY, textWidth, 15.0)
            if (hasScore) {
                map["plate.score"] = CardFrame(textX, nameY + 15.0, textWidth, 13.0)
            }
        }

        // Without revW, each reveal card is half the avatar width, rounded.
        val revWidth = spec.revW ?: (0.5f.ratio * avatar).roundToInt().toDouble()
        val revHeight = (scale * revWidth).roundToInt().toDouble()
        val revCount = spec.rev
        when {
            revCount > 0 && spec.revSide -> {
                val freeY = cy - 0.7 * revWidth
                // The Float 91 plus the Double 4 gives 95.0, so the side row never starts above y
                // = 95.
                val revY = maxOf(freeY, 91.0f + 4.0)
                // When the row had to be pushed down it sits left of the avatar, otherwise beside it.
                val startX = if (revY > freeY) {
                    avatarLeft - 0.2f.ratio * avatar
                } else {
                    avatarFrame.right - (avatar + (if (fan > 0) 0.32f.ratio * avatar else 8.0))
                }
                // The row ends at startX; for example, revWidth 20 and count 3 give a total of 68,
                // with cards at startX-68, startX-44 and startX-20.
                val totalWidth = revWidth * revCount + 4.0 * (revCount - 1)
                for (index in 0 until revCount) {
                    map["rev.$index"] = CardFrame(startX - totalWidth + index * (revWidth + 4.0), revY, revWidth, revHeight)
                }
            }
            revCount > 0 -> {
                val revY = labelBottom + 6.0
                var gap = revWidth + 4.0
                val totalWidth = revWidth * revCount + 4.0 * (revCount - 1)
                var startX = cx - totalWidth / 2.0

                if (plateBox != null) {
                    val boxLeft = plateBox.first
                    val boxRight = plateBox.second
                    if (revCount > 1 && totalWidth > boxRight - boxLeft) {
                        // Squeezes the step so the row spans the box exactly; for example, box
                        // width 50, revWidth 20 and count 3 give a gap of 15 and a clamped total
                        // of 50.
                        gap = (boxRight - boxLeft - revWidth) / (revCount - 1)
                    }
                    val clampedTotalWidth = revWidth + gap * (revCount - 1)
                    // Centers the row on cx, then keeps it inside the box, preferring the right
                    // limit when the row overflows both sides.
                    startX = minOf(maxOf(cx - clampedTotalWidth / 2.0, boxLeft), boxRight - clampedTotalWidth)
                }

                for (index in 0 until revCount) {
                    map["rev.$index"] = CardFrame(startX + index * gap, revY, revWidth, revHeight)
                }
            }
        }

        return map
    }

    /**
     * N sits near the bottom bar on the right, and W and E share the bottomLimit y; S gets a share
     * of the extra height through maxHeight.
     */
    fun anchorFor(seat: Seat): Pair<Double, Double> = when (seat) {
        Seat.S -> Pair(centerX, 0.12f.ratio * maxHeight + 94.0 * unit)
        Seat.W -> Pair(marginX + 48.0 * unit, bottomLimit)
        Seat.E -> Pair(marginX + cardWidth - 48.0 * unit, bottomLimit)
        Seat.N -> Pair(marginX + cardWidth - 44.0 * unit, barBottom - 32.0 * unit)
    }

    /**
     * The four seats form a diamond around (centerX, contentTop), offset 56 units sideways or 50
     * units vertically, and each seat's fixed value goes in as the fifth CardFrame argument.
     */
    fun ringBounds(seat: Seat): CardFrame {
        val ringSize = (72.0 * unit).roundToInt().toDouble()
        val ringHeight = (scale * ringSize).roundToInt().toDouble()
        val spreadX = 56.0 * unit
        val spreadY = 50.0 * unit
        val centerY = when (seat) {
            Seat.S -> contentTop - spreadY
            Seat.W -> contentTop
            Seat.E -> contentTop
            Seat.N -> contentTop + spreadY
        }
        val centerX = when (seat) {
            Seat.S -> this.centerX
            Seat.W -> this.centerX - spreadX
            Seat.E -> this.centerX + spreadX
            Seat.N -> this.centerX
        }
        val rotation = when (seat) {
            Seat.S -> -4.0
            Seat.W -> 6.0
            Seat.E -> -7.0
            Seat.N -> 3.0
        }
        return CardFrame(centerX - ringSize / 2.0, centerY - ringHeight / 2.0, ringSize, ringHeight, rotation)
    }

    companion object {
        const val ZERO_INDEX = 0
        val scale = 1.4f.ratio
        const val gap = 7.0
        const val pad = 6.0

        /**
         * Each card gets (index - middle) * divisor, so values are symmetric around zero, with a
         * step of at most 15; for example, count 3 and spread 20 give a step of 10 and values -10,
         * 0, 10. A count of 1 gives 0, and a count of 0 returns an empty list.
         */
        fun fanPositions(cx: Double, cy: Double, avatar: Double, count: Int, spread: Double): ArrayList<CardFrame> {
            val width = (0.64f.ratio * avatar).roundToInt().toDouble()
            val height = width * scale
            val top = 0.06f.ratio * avatar
            val divisor = if (count > 1) minOf(15.0, spread / (count - 1)) else 0.0
            val frames = ArrayList<CardFrame>(count)
            for (index in 0 until count) {
                frames.add(
                    CardFrame(
                        cx - width / 2.0,
                        cy - height + top,
                        width,
                        height,
                        (index - (count - 1) / 2.0) * divisor,
                        cx,
                        cy
                    )
                )
            }
            return frames
        }

        fun buildTouchTargets(layout: SeatLayout, chipNeedWidth: Double): LinkedHashMap<String, CardFrame> {
            val inset = 8.0
            val barLeft = layout.marginX + inset
            val barRight = layout.marginX + layout.cardWidth - inset
            val barTop = 4.0
            val buttonWidth = 30.0
            val buttonHeight = buttonWidth
            val buttonGap = 6.0
            // The chip takes chipNeedWidth from the right but never covers the three buttons; for
            // example, barLeft 8, barRight 385 and a need of 100 give chipLeft max(116, 285) =
            // 285.
            val chipLeft = maxOf(barLeft + (buttonWidth + buttonGap) * 3, barRight - chipNeedWidth)
            val chipWidthActual = barRight - chipLeft

            val targets = LinkedHashMap<String, CardFrame>()
            targets["bar"] = CardFrame(barLeft, barTop, barRight - barLeft, 30.0)

            for (i in 0 until 3) {
                val buttonX = barLeft + i * (buttonWidth + buttonGap)
                targets["button.$i"] = CardFrame(buttonX, barTop, buttonWidth, buttonHeight)
            }

            targets["chip"] = CardFrame(chipLeft, barTop, chipWidthActual, 30.0)
            val iconSize = 22.0
            // The icon sits 11 inside the bar's right end and is centered vertically within the
            // 30-tall button row.
            targets["chip.icon"] = CardFrame(barRight - 11.0 - iconSize, barTop + (buttonWidth - iconSize) / 2.0, iconSize, iconSize)

            for (i in 0 until 3) {
                val btn = targets.getValue("button.$i")
                val touchPad = 6.0
                // All button touch frames run from y 0 to 44; the first reaches left to the card
                // margin, and the others extend 3 past each side of their button.
                val left = if (i == 0) layout.marginX else btn.left - touchPad / 2.0
                val right = btn.right + touchPad / 2.0
                targets["button.$i.touch"] = CardFrame(left, 0.0, right - left, 44.0)
            }

            val chip = targets.getValue("chip")
            val chipTouchPad = 6.0
            val chipTouchLeft = chip.left - chipTouchPad / 2.0
            // The chip's touch area runs right to the card's edge, covering the 8 inset.
            val chipTouchRight = barRight + inset
            targets["chip.touch"] = CardFrame(chipTouchLeft, 0.0, chipTouchRight - chipTouchLeft, 44.0)

            return targets
        }
    }
}
