package app.dailytasks

/**
 * One-off events of DailyTasksManager's claims (its `timerFlow`): the check-in's rewards
 * ([CheckinClaimed]), the summed amount of another claim, or the message of a failed one.
 */
sealed interface RewardEvent

/** A task or bonus claim granted [total] in all. */
data class RewardTotalEvent(val total: Int) : RewardEvent

/** A claim failed; [messageRes] is the string to show. */
data class ClaimErrorEvent(val messageRes: Int) : RewardEvent
