/*
 * One callback type serves several room properties: the index fixed at construction picks which
 * room-host call the incoming value is cast to and forwarded to. A value of the wrong type throws
 * ClassCastException. Indexes 0 to 7 return Unit, while 8 and every other index return the host's
 * string for an Int resource id.
 */
package app.gift.socket

import app.dispatch3.DispatchAction2

class PropertyDispatcher(
    private val owner: RoomEventHandler,
    private val index: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.index) {
            0 -> {
                // The block is not run here but wrapped in DispatchAction2 with this owner and 25,
                // then handed to runOnUiThread.
                val p1 = p1 as () -> Any?
                this.owner.roomHost.runOnUiThread(DispatchAction2(this.owner, 25, p1))
            }
            1 -> {
                val p1 = p1 as Int
                this.owner.roomHost.navigateToRoomWithAccessCheck(p1)
            }
            2 -> {
                val p1 = p1 as String
                this.owner.roomHost.setCurrentRoomCoverUrl(p1)
            }
            3 -> {
                val p1 = p1 as Boolean
                this.owner.roomHost.setRoomHasPassword(p1)
                // The lock icon is refreshed only after the password flag is set, so the refresh
                // runs against the new value.
                this.owner.roomHost.updateRoomLockIcon()
            }
            4 -> {
                val p1 = p1 as String
                this.owner.roomHost.applyRoomBackground(p1)
            }
            5 -> {
                val p1 = p1 as Int
                this.owner.roomHost.setCurrentSeatRows(p1)
            }
            6 -> {
                val p1 = p1 as Int
                this.owner.roomHost.setCurrentSeatCount(p1)
            }
            7 -> {
                val p1 = p1 as List<*>
                this.owner.roomHost.updateCurrentSeatForceMuted(p1)
            }
            8 -> {
                val p1 = p1 as Int
                return this.owner.roomHost.getString(p1)
            }
            else -> {
                val p1 = p1 as Int
                return this.owner.roomHost.getString(p1)
            }
        }
        return Unit
    }
}
