package app.theme

import app.cards2.CardTextStyle
import app.cards2.TextStyles2

/**
 * Text styles of the card table's bid and trump windows, by role. Each is the style that the
 * partner pick window (PartnerPickOverlay) and the contract tiles draw the same role with.
 */
object Typography {
    /** Window title. */
    val heading: CardTextStyle = TextStyles2.uiExtraBold18Line24

    /** Label of a window's main button. */
    val button: CardTextStyle = TextStyles2.uiExtraBold15Line20

    /** Countdown digits beside a window's timer bar. */
    val caption: CardTextStyle = TextStyles2.numExtraBold12Line20

    /** Number on a bid tile. */
    val tileNumber: CardTextStyle = TextStyles2.numBlack16Line20

    /** Second line under a bid tile's number. */
    val tileCaption: CardTextStyle = TextStyles2.uiBold10Point5Line14

    /** Another player's name in the bid chips. */
    val playerName: CardTextStyle = TextStyles2.uiBold12Line16

    /** Another player's bid in the bid chips. */
    val bidValue: CardTextStyle = TextStyles2.numExtraBold12Line14

    /** "Pass" in the bid chips of a player who passed. */
    val passLabel: CardTextStyle = TextStyles2.uiBold12Line16

    /** Suit name under a suit's disc in the trump window. */
    val suitLabel: CardTextStyle = TextStyles2.uiExtraBold12Line16
}
