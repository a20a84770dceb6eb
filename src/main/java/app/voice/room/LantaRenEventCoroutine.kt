package app.voice.room

import app.gift.socket.SessionComponents
import com.solvifen.app.feature.voice.LantaRenActivity

// Hands each room event to the activity.
internal fun LantaRenActivity.createRoomEventHandler(): suspend (Int, String) -> Unit =
        { value, text -> handleRoomEvent(value, text) }

// Forwards each room event to the owner's handler (RoomDeps2's playSoundEffectLocally).
internal fun SessionComponents.createRoomEventForwarder(): suspend (Int, String) -> Unit =
        { value, text -> component.playSoundEffectLocally(value, text) }
