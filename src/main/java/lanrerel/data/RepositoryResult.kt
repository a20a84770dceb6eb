package lanrerel.data

/**
 * Outcome of a battle call made through [LanreRelRepository.safeCall]: the call went through, or
 * the way it failed ([Failed] carries the error when no rule below maps it).
 */
sealed interface RepositoryResult

/** The call completed. */
object Success : RepositoryResult

/** The server answered HTTP 403. */
object Forbidden : RepositoryResult

/** The battle is blocked by a running Ludo game (VOICE_BATTLE_BLOCKED_BY_LUDO). */
object Mapped : RepositoryResult

/** The battle is already in the state asked for ("not running", "not enabled", "already enabled"). */
object Ignorable : RepositoryResult

/** Another battle action is still in progress. */
object Inflight : RepositoryResult
