/*
 * Runs two-argument room actions on host.component, chosen by caseIndex: a game seat update, the
 * authoritative room state, or otherwise a formatted string from a resource id and an Array of
 * format arguments, which p1 must be or the cast throws.
 */
package app.gift.socket

import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.LantaRenStateDto

class RoomStateCallback(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : (Any?, Any?) -> Any?
{
        override fun invoke(p0: Any?, p1: Any?): Any? {
            val c = host.component
            return when (caseIndex) {
                0 -> { c.entertainmentGameController.updateOnGameSeat(p0 as EntertainmentGameStateDto, p1 as Int); Unit }
                1 -> { c.applyAuthoritativeRoomState(p0 as LantaRenStateDto, p1 as Int); Unit }
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val args = p1 as Array<Any?>
                    c.getStringVarargs(p0 as Int, args)
                }
            }
        }
    }
