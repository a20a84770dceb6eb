package app.lanrerel

/** A finished round's result card is to be shown. */
data class ResultShown(val result: LanreRelResultUi) : LanreRelEvent
