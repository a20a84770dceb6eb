package app.gift.socket

/** The room's reads the header refresh's FollowDeps takes (RoomDependencyFactory 25), by kind, from the room's deps. */
class AudienceRolePolicyTarget(
    @JvmField val host: SessionComponents,
    @JvmField val caseIndex: Int
) : () -> Any? {
    override fun invoke(): Any? {
        val c = host.component
        return when (caseIndex) {
            11 -> c.isFinishingProvider()
            12 -> c.isDestroyedProvider()
            13 -> c.roomPasswordProvider()
            14 -> c.lastRoomIdProvider()
            15 -> c.lastUserIdProvider()
            16 -> c.titleViewProvider()
            else -> c.hostAvatarViewProvider()
        }
    }
}
