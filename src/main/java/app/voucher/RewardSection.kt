package app.voucher

/**
 * The sections of the rewards centre's lists: expired rewards (rewards tab) and the three stages of
 * the management tab. RewardsAdapter picks each header's title by the ordinal.
 */
enum class RewardSection {
    EXPIRED,
    TO_SET_UP,
    IN_PROGRESS,
    FINISHED,
}
