package app.voice.room2

import lanrerel.data.battleAction

// action selects which of the three battle calls is made
internal suspend fun LanreRelController.battleRound(battleId: Int, roundId: Int, action: Int): Any? =
    engine.safeCall { battleAction(action, engine, battleId, roundId) }
