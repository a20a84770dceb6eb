/*
 * Maps claim and reward data to what the claim screens show, with no state of its own. Step
 * statuses become colors, and server error codes become either a message or a UI event. A
 * custom-background submission's numeric status becomes a CustomBgClaimScreen with its stage, step
 * row, badge, summary, reason, preview URL and primary button. It also builds a fixed prize card
 * layout and the cache path for a banner preview.
 */
package app.reward.upload

import android.app.Application
import android.content.Context
import app.obvotor.ObvoTorSubmission
import java.io.File

object ClaimScreenUtils {

    /**
     * stepIconIds and stepLabelIds each hold three entries, the same count as every steps list
     * built in buildSubmissionState.
     */
    val stepIconIds = intArrayOf(2131232086, 2131232083, 2131232084)

    val stepLabelIds = intArrayOf(2131886765, 2131886764, 2131886763)

    /**
     * DONE and CURRENT share one color, so a finished step and the active step look the same. The
     * result is the resolved color int from Context.getColor, not a resource ID.
     */
    fun stepColor(context: Context, status: ClaimStatus): Int = context.getColor(when (status) {
        ClaimStatus.DONE, ClaimStatus.CURRENT -> 2131099689
        ClaimStatus.FAILED -> 2131099760
        ClaimStatus.UPCOMING -> 2131099756
    })

    /**
     * Several codes share one message. Null and the empty string fall to the same branch, so a
     * missing code never reaches the else branch that formats the raw code.
     */
    fun errorMessage(application: Application, code: String?): String = when (code) {
        "no_voice_room" -> application.getString(2131889136)
        null, "" -> application.getString(2131889147)
        "too_many_copies", "mixed_rewards" -> application.getString(2131889130)
        "vip_level_not_found", "package_not_found", "invalid_vip_level", "invalid_custom_bg_kind" -> application.getString(2131889132)
        "target_user_not_found", "invalid_target_user_id" -> application.getString(2131889137)
        "inbox_not_actionable" -> application.getString(2131889133)
        "diamonds_cannot_be_forwarded" -> application.getString(2131889131)
        "asset_type_not_yet_supported" -> application.getString(2131889134)
        "blocked_with_target" -> application.getString(2131889129)
        "target_is_self" -> application.getString(2131889135)
        // Unknown codes are shown with the raw code in the message.
        else -> application.getString(2131889138, code)
    }

    /**
     * Only "no_voice_room" becomes LoadStatusAction; every other code, null included, becomes a
     * toast. Through this path, errorMessage's "no_voice_room" branch is never used.
     */
    fun errorResult(application: Application, code: String?): RewardsUiEvent =
        when (code) {
            "no_voice_room" -> LoadStatusAction
            else -> ToastEvent(errorMessage(application, code))
        }

    /**
     * A null submission or any status outside 0 to 3 yields NONE. For example, status 1 with
     * active true gives APPLIED: all steps DONE, a GOOD pill, and a Primary button carrying
     * ClaimState.NONE.
     */
    fun buildSubmissionState(submission: ObvoTorSubmission?): CustomBgClaimScreen {
        val stage = when (submission?.status) {
            0 -> ClaimStage.PENDING
            // Status 1 splits on the active flag: an approved submission that is in use is
            // APPLIED, otherwise APPROVED.
            1 -> if (submission.active) ClaimStage.APPLIED else ClaimStage.APPROVED
            2 -> ClaimStage.REJECTED
            3 -> ClaimStage.DISABLED
            else -> ClaimStage.NONE
        }
        // When the stage is NONE, current is null even if a submission exists (for example status
        // 7). That drops its reason and preview URL as well.
        val current = submission?.takeIf { stage != ClaimStage.NONE }
        val steps = when (stage) {
            ClaimStage.NONE -> listOf(ClaimStatus.CURRENT, ClaimStatus.UPCOMING, ClaimStatus.UPCOMING)
            ClaimStage.PENDING -> listOf(ClaimStatus.DONE, ClaimStatus.CURRENT, ClaimStatus.UPCOMING)
            ClaimStage.APPROVED -> listOf(ClaimStatus.DONE, ClaimStatus.DONE, ClaimStatus.CURRENT)
            ClaimStage.APPLIED -> listOf(ClaimStatus.DONE, ClaimStatus.DONE, ClaimStatus.DONE)
            ClaimStage.REJECTED -> listOf(ClaimStatus.DONE, ClaimStatus.FAILED, ClaimStatus.UPCOMING)
            ClaimStage.DISABLED -> listOf(ClaimStatus.DONE, ClaimStatus.DONE, ClaimStatus.FAILED)
        }
        val stageBadge = when (stage) {
            ClaimStage.NONE -> null
            ClaimStage.PENDING -> Pill(2131890344, ChipRow.REVIEW)
            ClaimStage.APPROVED -> Pill(2131890342, ChipRow.GOOD)
            ClaimStage.APPLIED -> Pill(2131886742, ChipRow.GOOD)
            ClaimStage.REJECTED -> Pill(2131890345, ChipRow.BAD)
            ClaimStage.DISABLED -> Pill(2131890343, ChipRow.BAD)
        }
        val summary = when (stage) {
            ClaimStage.NONE -> 2131886759
            ClaimStage.PENDING -> 2131886760
            ClaimStage.APPROVED -> 2131886757
            ClaimStage.APPLIED -> 2131886756
            ClaimStage.REJECTED -> 2131886761
            ClaimStage.DISABLED -> 2131886758
        }
        // The review reason is only shown for rejected submissions.
        val reason = current?.reviewReason?.trim()?.takeIf { stage == ClaimStage.REJECTED && it.isNotEmpty() }
        // A blank or whitespace-only URL becomes null. Any stage other than NONE can carry a
        // preview.
        val fileUrl = current?.fileUrl?.trim()?.takeIf { it.isNotEmpty() }
        // REJECTED and DISABLED share the reset button. APPROVED is the only stage whose button
        // carries ClaimState.APPLY.
        val button = when (stage) {
            ClaimStage.NONE -> CustomBgClaimScreen.PICK_BUTTON
            ClaimStage.PENDING -> Primary(2131886731, 2131232083, ClaimState.NONE)
            ClaimStage.APPROVED -> Primary(2131886730, 2131232073, ClaimState.APPLY)
            ClaimStage.APPLIED -> Primary(2131886729, 2131232073, ClaimState.NONE)
            ClaimStage.REJECTED, ClaimStage.DISABLED -> CustomBgClaimScreen.RESET_BUTTON
        }
        return CustomBgClaimScreen(
            stage = stage,
            steps = steps,
            pill = stageBadge,
            message = summary,
            reason = reason,
            previewUrl = fileUrl,
            primary = button
        )
    }

    /**
     * first and second pass through unchanged. The rule list always ends with
     * CustomUploadLook.DEFAULT after the two fixed rules.
     */
    fun buildPrizeCard(kind: RewardKind, first: Int, second: Int): CustomUploadLook = CustomUploadLook(
        kind,
        2131886839,
        first,
        second,
        2131886828,
        listOf(
            Rule(2131232080, 2131886833),
            Rule(2131232083, 2131886835),
            CustomUploadLook.DEFAULT
        )
    )

    /**
     * Builds the path only and creates nothing on disk. ext is used as given, so "png" gives
     * home_banner_preview/banner.png under cacheDir.
     */
    fun bannerPreviewFile(context: Context, ext: String): File =
        File(File(context.cacheDir, "home_banner_preview"), "banner.$ext")
}
