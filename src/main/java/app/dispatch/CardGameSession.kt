package app.dispatch

import app.dispatch4.MultiTypeDispatcher
import app.util.AppHelpers

/**
 * One team's badge colours (SeatColors: red, blue and gold): a light tint, the accent, a dark
 * shade, the accent at three-quarter alpha and a soft tint. CachedBadgeDrawable glows in the
 * accent; BadgeRenderer fills a FILLED badge with the light → accent → dark gradient and draws the
 * other styles' ring in [backgroundColor].
 */
class CardGameSession(
    val lightColor: Int,
    val accentColor: Int,
    val darkColor: Int,
    val backgroundColor: Int,
    val softColor: Int,
) {
    val gradient: MultiTypeDispatcher = AppHelpers.buildEvenStops(lightColor, accentColor, darkColor)
}
