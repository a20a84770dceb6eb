package app.reward.upload

/**
 * The tone of a custom background claim's status pill ([Pill]): CustomBgClaimActivity draws the
 * pill by ordinal, green (approved, applied), blue (in review) and yellow (rejected, disabled).
 */
enum class ChipRow { GOOD, REVIEW, BAD }
