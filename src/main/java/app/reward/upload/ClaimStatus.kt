package app.reward.upload

/**
 * The state of one of the claim screen's three steps. CustomBgClaimActivity picks each step's look by
 * ordinal in this order: done, current, upcoming, failed.
 */
enum class ClaimStatus {
    DONE,
    CURRENT,
    UPCOMING,
    FAILED,
}
