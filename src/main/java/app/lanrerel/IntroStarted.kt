package app.lanrerel

/** A round began recently enough for its intro to play. */
data class IntroStarted(val intro: LanreRelIntroUi) : LanreRelEvent
