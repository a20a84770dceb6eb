package app.reward.upload

/**
 * Where a custom background claim stands, from the submission's status (ClaimScreenUtils.buildSubmissionState):
 * none yet, pending review, approved, applied, rejected, disabled.
 */
enum class ClaimStage {
    NONE,
    PENDING,
    APPROVED,
    APPLIED,
    REJECTED,
    DISABLED,
}
