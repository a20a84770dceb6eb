package app.reward.upload

/**
 * What the claim screen's primary button does (ClaimButtonListener kind 1, by ordinal): pick and send
 * a background, apply the approved one, or nothing.
 */
enum class ClaimState {
    PICK,
    APPLY,
    NONE,
}
