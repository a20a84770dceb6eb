package app.voice.room2

import lanrerel.data.BattleActionContinuation

// action selects which of the three battle calls is made
internal suspend fun LanreRelController.battleRound(battleId: Int, roundId: Int, action: Int): Any? =
    engine.safeCall(BattleActionContinuation(engine, battleId, roundId, null, action))
