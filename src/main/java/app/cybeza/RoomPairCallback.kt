package app.cybeza

import com.solvifen.app.core.network.model.LantaRenStateDto
import roomstate.ObjectPool

/**
 * Forwards a two-argument call to the LantaRenDeps callback chosen by index; any index above 1
 * applies the seat layout.
 */
class RoomPairCallback(private val holder: ObjectPool, private val index: Int) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        val t = holder.target as LantaRenDeps
        return when (index) {
            0 -> t.applyRoomBackground(arg1 as String?, arg2 as String?)
            1 -> t.connectVoiceWebSocket(arg1 as Int, arg2 as Int)
            else -> t.seatLayoutApply(arg1 as LantaRenStateDto, arg2 as Int)
        }
    }
}
