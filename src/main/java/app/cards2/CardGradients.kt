package app.cards2

import app.chat2.ColorSpec

/**
 * Gradient fills of the winner card: the card itself (the windows' deep teal, with a faint sheen
 * over it), its inner panels, and the silver of the winning tag and the countdown bar.
 */
object CardGradients {
  val cardFill: ColorSpec = TextStyles.gradientDownDeepTeal
  val cardSheen = ColorSpec(
    26, "down", floatArrayOf(0f, .5f), longArrayOf(
      0x1AFFFFFF, 0x00FFFFFF), false
  )
  val gradientDownGray = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0x24FFFFFF, 0x0FFFFFFF), false
  )
  val gradientDownSilver = ColorSpec(
    26, "down", floatArrayOf(0f, 1f), longArrayOf(
      0xFFF4F6F8, 0xFFB8BFC8), false
  )
}
