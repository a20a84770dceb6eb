package app.gift.socket

/*
 * RoomActionCallback's index 18 (the room flag change of another version)
 * (kept out of the build, under its own name so the two never meet): only
 * RoomDependencyFactory builds RoomActionCallback, with indexes 0 to 13, and RoomDeps2 holds no
 * `onRoomFlagChanged`.
 */
class RoomActionCallback2(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : (Any?) -> Any?
    {
        override fun invoke(p0: Any?): Any? {
            val c = host.component
            return when (caseIndex) {
                18 -> { c.onRoomFlagChanged(p0 as Boolean); Unit }
                else -> Unit
            }
        }
    }
