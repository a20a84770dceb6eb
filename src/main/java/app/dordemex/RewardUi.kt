/*
 * Reward figures for a reached target, in cents, with the share type and its percent.
 */
package app.dordemex

/** The reward for the reached target. */
internal data class RewardUi(
    val targetTitle: String,
    val memberCents: Long,
    val agencyCents: Long?,
    val share: ShareType,
    val percent: Int,
    val shareCents: Long,
) {
    /**
     * Prints under the name Reward with all six fields.
     */
    override fun toString() =
        "Reward(targetTitle=$targetTitle, memberCents=$memberCents, agencyCents=$agencyCents, share=$share, " +
            "percent=$percent, shareCents=$shareCents)"
}
