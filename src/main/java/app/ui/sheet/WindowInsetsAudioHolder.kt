package app.ui.sheet

/**
 * Holds one object for its readers: the room's card table keeps itself here as its presenter's
 * handler, and RoomLifecycleAction casts [value] back to close the table.
 */
class WindowInsetsAudioHolder {
    @JvmField
    val value: Any?

    constructor(
        value: Any?,
    ) {
        this.value = value
    }
}
