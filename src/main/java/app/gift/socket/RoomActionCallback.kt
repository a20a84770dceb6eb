/*
 * Turns one-argument calls from room components into actions on host.component, with caseIndex
 * fixed at construction choosing which call runs. RoomDependencyFactory wraps these instances in
 * unit1 or typed1 and passes them into RoomDeps3, so each call reads host.component when it fires
 * rather than when it was built. Cases that only cause an effect return Unit; query cases return
 * the component's answer, such as a Boolean, a string, a Long or a parsed audience list.
 */
package app.gift.socket

import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.squareup.moshi.JsonAdapter

/**
 * Each case casts its argument to the type its target takes, so an argument of another type throws
 * ClassCastException instead of being ignored.
 */
class RoomActionCallback(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : (Any?) -> Any?
    {
        override fun invoke(p0: Any?): Any? {
            val c = host.component
            return when (caseIndex) {
                // Function types are erased at runtime, so the safe cast below accepts any
                // zero-argument function; only a non-function falls through to the Runnable cast,
                // which throws for anything that is not a Runnable either.
                0 -> {
                    // RoomDeps3.runOnUiThread hands a Runnable; CardGameModule's speech listener a block.
                    @Suppress("UNCHECKED_CAST")
                    val block = p0 as? () -> Unit ?: (p0 as Runnable)::run
                    c.runOnUiThread(block)
                    Unit
                }

                1 -> { c.setViewerCountText(p0 as String); Unit }
                2 -> { c.updateMoreToolsVisibility(p0 as Int); Unit }
                3 -> { c.entertainmentGameController.onSeatUserChanged(p0 as Int); Unit }
                4 -> { c.entertainmentGameController.syncSudUser(p0 as Int); Unit }
                5 -> { c.setLastPlayedSoundEffectId(p0 as Int); Unit }
                6 -> { c.entertainmentGameController.cacheGameState(p0 as EntertainmentGameStateDto); Unit }
                7 -> { c.setCurrentVoiceBgId(p0 as Int); Unit }
                // The game's captain: the seat (game) user computeSeatNumber resolves (RoomDeps3.currentCaptainUid).
                8 -> c.entertainmentGameController.computeSeatNumber(p0 as Int).toLong()
                9 -> {
                    val userId = p0 as Int
                    // Nothing is sent when there is no SUD session; otherwise a userId of 57, for
                    // example, is sent as the state app_common_self_kick with the body
                    // {"kickedUID":"57"}.
                    c.entertainmentGameController.sudSession?.let { manager ->
                        val sanitized = userId.toString().replace("\"", "").trim()
                        if (sanitized.isNotBlank()) {
                            manager.notifyState("app_common_self_kick", "{\"kickedUID\":\"$sanitized\"}")
                        }
                    }
                    Unit
                }
                10 -> { c.applyRoomBackground(p0 as String); Unit }
                11 -> { c.forceReloadRoomBackground(p0 as String); Unit }
                12 -> c.isCurrentUserHostOrAdmin(p0 as Int)
                // Parses an audience list JSON string with the shared adapter (pendingLazy: RoomDependencyFactory 7).
                13 -> (host.pendingLazy.value as JsonAdapter<*>).fromJson(p0 as String)
                14 -> c.isCurrentUserHostOrAdmin(p0 as Int)
                15 -> c.getString(p0 as Int)
                16 -> { c.setCurrentRoomCoverUrl(p0 as String); Unit }
                17 -> { c.setRoomHasPassword(p0 as Boolean); Unit }
                // 18 (onRoomFlagChanged, which RoomDeps2 does not hold; nothing builds it) is another version's: RoomActionCallback2.
                19 -> { c.applyRoomBackground(p0 as String); Unit }
                20 -> { c.forceReloadRoomBackground(p0 as String); Unit }
                21 -> { c.setCurrentSeatRows(p0 as Int); Unit }
                22 -> { c.setLastSeatCountFromSnapshot(p0 as Int); Unit }
                23 -> { c.updateCurrentSeatForceMuted(p0 as List<*>); Unit }
                24 -> { c.setLastSeatLayoutUpdatedEventAtElapsedMs(p0 as Long); Unit }
                25 -> { c.updateMoreToolsVisibility(p0 as Int); Unit }
                26 -> { c.navigateToRoomWithAccessCheck(p0 as Int); Unit }
                27 -> c.isCurrentUserHostOrAdmin(p0 as Int)
                28 -> c.getString(p0 as Int)
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val block = p0 as () -> Unit
                    c.runOnUiThread(block)
                    Unit
                }
            }
        }
    }
