/*
 * Holds the state that a claim screen binds, with two shared primary-button presets.
 */
package app.reward.upload

import com.solvifen.app.R

/**
 * 自定义背景认领页面的界面状态。
 */
data class CustomBgClaimScreen(
    val stage: ClaimStage,
    val steps: List<ClaimStatus>,
    val pill: Pill?,
    val message: Int,
    val reason: String?,
    val previewUrl: String?,
    val primary: Primary
) {
    /**
     * Both presets lead to ClaimState.PICK and differ only in their label and icon.
     */
    companion object {
        @JvmField
        val PICK_BUTTON: Primary =
            Primary(R.string.reward_custom_bg_pick, R.drawable.ic_inchat_upload, ClaimState.PICK)

        @JvmField
        val RESET_BUTTON: Primary =
            Primary(R.string.reward_custom_bg_reset, R.drawable.ic_rewards_refresh, ClaimState.PICK)
    }
}
