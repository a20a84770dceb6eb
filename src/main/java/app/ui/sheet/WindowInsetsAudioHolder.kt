package app.ui.sheet

import app.host.CardGameHost

/**
 * Holds one object for its readers: the room's card table keeps itself here as its presenter's
 * host, and RoomLifecycleAction casts [value] back to close the table.
 */
class WindowInsetsAudioHolder : CardGameHost {
    @JvmField
    val value: Any?

    constructor(
        value: Any?,
    ) {
        this.value = value
    }
}
