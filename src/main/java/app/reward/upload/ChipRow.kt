package app.reward.upload

/**
 * The tone of a custom background claim's status [Pill] (ClaimScreenUtils.buildSubmissionState): approved or applied,
 * in review, refused or disabled. CustomBgClaimActivity colours the pill by its ordinal: green, blue, yellow.
 */
enum class ChipRow { GOOD, REVIEW, BAD }
