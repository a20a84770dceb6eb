package app.dispatch

import org.json.JSONObject

/**
 * The room screen's handlers for the socket events that RoomEventParser.dispatchRoomEvent
 * routes; each event type goes to one of them.
 */
class RoomEventDispatchers(
    val handlePing: () -> Unit,
    val handleRoomBackgroundUpdated: (JSONObject?) -> Unit,
    val handleRoomIdentityUpdated: () -> Unit,
    val handleRoomGameUpdated: (JSONObject?) -> Unit,
    val setViewerCountText: (Int) -> Unit,
    val onAudienceUpdated: (JSONObject) -> Unit,
    val onSoundEffectPlayed: (JSONObject) -> Unit,
    val onSoundEffectError: (JSONObject?) -> Unit,
)
