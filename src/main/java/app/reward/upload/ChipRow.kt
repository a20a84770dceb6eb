package app.reward.upload

/**
 * The tone of a custom background claim's status [Pill] (ClaimScreenUtils.buildSubmissionState): approved or applied,
 * refused or disabled, in review. CustomBgClaimActivity colours the pill by its ordinal: green, blue, yellow (the
 * amber of a claim in review, as BadgeTone's REVIEW).
 */
enum class ChipRow { GOOD, BAD, REVIEW }
