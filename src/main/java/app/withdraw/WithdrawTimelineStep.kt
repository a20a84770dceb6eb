/*
 * One timeline entry pairing a WithdrawStage with a WithdrawState2, plus nullable at and detail.
 */
package app.withdraw

data class WithdrawTimelineStep(
    val stage: WithdrawStage,
    val state: WithdrawState2,
    val at: Long?,
    val detail: String?
)
