/*
 * Maps phase to a battle call for the room and host: 0 stops the battle, 1 stops the current
 * round, and any other value starts it.
 */
package lanrerel.data

internal suspend fun battleAction(
    phase: Int,
    repository: LanreRelRepository,
    roomId: Int,
    hostUserId: Int
): Unit {
    when (phase) {
        0 -> repository.apiProvider().stopBattle(roomId, hostUserId)
        1 -> repository.apiProvider().stopBattleRound(roomId, hostUserId)
        else -> repository.apiProvider().startBattle(roomId, hostUserId)
    }
}
