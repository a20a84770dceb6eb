package app.invitation

/**
 * The kinds of an invitation earning row (from its `consumers` value: 2 a first-recharge bonus, 3 a
 * reversal, anything else a share). InvitationAdapter picks icon and text by ordinal: the share is
 * the one whose text carries the ratio.
 */
enum class InvitationEarningType {
    FIRST_BONUS,
    SHARE,
    REVERSAL,
}
