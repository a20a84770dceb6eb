package views

import android.widget.LinearLayout

/**
 * Holds a screen's top bar row (AgencyRankActivity's `topBar`); the screen keeps it beside its
 * binding and reads no member of it yet.
 */
class TopBarController(val bar: LinearLayout)
