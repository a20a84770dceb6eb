/*
 * Holds one card's motion state: hover, selection, lift and visibility flags, a target frame and
 * four springs. applyFrame snaps the springs to a given frame at one time, so the card jumps there
 * without animating.
 */
package app.cardgame.view

import animation.SpringSimulation
import app.cards.PlayingCardView
import app.layout.CardFrame

class CardMotionState(val cardView: PlayingCardView) {
    var code = ""
    var targetFrame: CardFrame = CardFrame(0.0, 0.0, 0.0, 0.0)
    var isHovered = false
    var isSelected = false
    var isLifted = false
    var lift = 0f
    var isVisible = false
    var xSpring = SpringSimulation(0.30f, 0.85f)
    var ySpring = SpringSimulation(0.30f, 0.85f)
    var widthSpring = SpringSimulation(0.30f, 0.85f)
    var scaleSpring = SpringSimulation(0.28f, 0.72f)

    fun applyFrame(value: CardFrame, time: Float) {
        xSpring.snapTo(value.left.toFloat(), time)
        ySpring.snapTo(value.top.toFloat(), time)
        widthSpring.snapTo(value.rotation.toFloat(), time)
        // The scale spring always snaps to 1, whatever the frame holds.
        scaleSpring.snapTo(1f, time)
    }
}
