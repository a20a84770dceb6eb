/*
 * Handles taps on the profile steps by action: 0 goes back, 1 validates the current step, and
 * every other action opens the avatar gallery picker. Validation for steps 1 to 3 gives either a
 * BlockedValidation, which is logged and toasted, or OkResult. A passing step does one of three
 * things. In basics-only mode it sends sex and birth date. Below step 3 it advances. On step 3 it
 * shows a confirmation dialog whose buttons DialogClickListener handles.
 */
package app.onboarding

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import app.vip.center.AppUtils
import app.vip.center.DismissDispatcher
import java.time.LocalDate
import java.time.Period
import java.time.ZoneOffset
import kotlinx.coroutines.launch
import app.session2.UserSession2 as UserSession
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult

class NextStepClickListener(val activity: CompleteProfileActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (this.action) {
            0 -> activity.handleBack()
            1 -> {
                // Taps made while a step transition is running are ignored.
                if (activity.isTransitioning) return
                // The step is read once, so validation, logging and navigation all use the same
                // number.
                val currentStep = activity.currentStep
                // Each branch yields a BlockedValidation or OkResult; steps outside 1 to 3 always
                // pass.
                val outcome: AppUtils = when (currentStep) {
                    1 -> {
                        // The avatar is checked before the nickname, so a placeholder avatar is
                        // reported even if the nickname is also invalid.
                        if (activity.draft.avatarChoice is AvatarPlaceholder) {
                            BlockedValidation(
                                field = "avatar",
                                reason = "missing",
                                message = activity.getString(R.string.complete_profile_validation_avatar_required),
                            )
                        } else {
                            when (
                                val validation = TextValidator.validate(
                                    activity.draft.nickname,
                                    FamilyField.NICKNAME,
                                    activity,
                                )
                            ) {
                                is InvalidResult -> BlockedValidation(
                                    field = "nickname",
                                    reason = "structural",
                                    message = validation.message,
                                )

                                else -> {
                                    // On success the draft nickname is replaced by the value the
                                    // validator returns, which the validator may have changed from
                                    // the typed text.
                                    activity.draft = activity.draft.copy(nickname = (validation as ValidResult).value)
                                    OkResult.INSTANCE
                                }
                            }
                        }
                    }

                    // Step 2 only requires that a sex is chosen.
                    2 -> {
                        if (activity.draft.sex == null) {
                            BlockedValidation(
                                field = "gender",
                                reason = "missing",
                                message = activity.getString(R.string.complete_profile_validation_gender_required),
                            )
                        } else {
                            OkResult.INSTANCE
                        }
                    }

                    // Step 3 checks region, then country, then invite code; only the first failing
                    // check is reported.
                    3 -> {
                        when {
                            activity.selectedRegion() == null -> BlockedValidation(
                                field = "region",
                                reason = "missing",
                                message = activity.getString(R.string.complete_profile_validation_region_required),
                            )

                            // A null country, a null id, or an id of zero or less all count as
                            // missing.
                            activity.draft.country?.id?.takeIf { it > 0 } == null -> BlockedValidation(
                                field = "country",
                                reason = "missing",
                                message = activity.getString(R.string.complete_profile_validation_country_required),
                            )

                            // Surrounding whitespace is ignored, and an empty or blank code passes
                            // because all() is true when there are no characters; " 12 " passes,
                            // while "12a" is blocked.
                            activity.draft.inviteCode.trim().all(Char::isDigit) -> OkResult.INSTANCE
                            else -> BlockedValidation(
                                field = "inviteCode",
                                reason = "non_digit",
                                message = activity.getString(R.string.layout_digits_only),
                            )
                        }
                    }

                    else -> OkResult.INSTANCE
                }

                when (outcome) {
                    is BlockedValidation -> {
                        // Only the step, field and reason are logged; the message text goes only
                        // to the toast.
                        Log.w(
                            "AppOnboarding",
                            OnboardingLog.buildLogMessage(
                                AnalyticsCategory.VALIDATION,
                                "step.blocked",
                                mapOf(
                                    "step" to currentStep,
                                    "field" to outcome.field,
                                    "reason" to outcome.reason,
                                ),
                            ),
                        )
                        Toast.makeText(activity, outcome.message, Toast.LENGTH_SHORT).show()
                    }

                    else -> {
                        OnboardingLog.log(
                            AnalyticsCategory.VALIDATION,
                            "step.passed",
                            mapOf("step" to currentStep),
                        )
                        // In basics-only mode, a passing step submits at once instead of moving
                        // through further steps.
                        if (activity.basicsOnly) {
                            val userId = UserSession.getUserId(activity)
                            if (userId != null) {
                                val zone = ZoneOffset.UTC
                                val dob = activity.draft.dob
                                // The birth date is sent as seconds since the epoch at UTC
                                // midnight, as text, the same form the full submission uses.
                                val epochDay = dob.atStartOfDay(zone).toEpochSecond().toString()
                                // In basics-only mode, only sex and birth date are sent.
                                val body = mapOf("sex" to activity.draft.sex, "birthday" to epochDay)
                                OnboardingLog.log(
                                    AnalyticsCategory.NET,
                                    "submitBasics.start",
                                    mapOf(
                                        "ageYears" to Period.between(activity.draft.dob, LocalDate.now()).years,
                                        "sex" to activity.draft.sex,
                                    ),
                                )
                                activity.lifecycleScope.launch {
                                    SubmitBasicsFlow.run(activity, userId, body)
                                }
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.error_nickname_session_missing), Toast.LENGTH_SHORT).show()
                            }
                        } else if (currentStep < 3) {
                            // Steps 1 and 2 move forward by one step.
                            activity.goToStep(currentStep + 1, StepDirection.FORWARD)
                        } else {
                            // On step 3 with no region selected, the tap does nothing further.
                            val region = activity.selectedRegion() ?: return
                            // If a dialog is already showing, no second one is opened, so repeated
                            // taps do not stack confirmations.
                            if (activity.progressDialog?.isShowing == true) {
                                return
                            }

                            // The message names the selected region; cancel uses
                            // DialogClickListener action 0 and confirm uses action 1, which starts
                            // the submission.
                            val progressDialog = AlertDialog.Builder(activity)
                                .setMessage(
                                    activity.getString(
                                        R.string.complete_profile_submit_confirm_message,
                                        region.localizedName(activity),
                                    ),
                                )
                                .setNegativeButton(R.string.cancel, DialogClickListener(activity, 0))
                                .setPositiveButton(R.string.complete_profile_submit_confirm_positive, DialogClickListener(activity, 1))
                                .setOnDismissListener(DismissDispatcher(activity, 2))
                                .show()

                            // The dialog is kept on the activity so the isShowing check above sees
                            // it on the next tap.
                            activity.progressDialog = progressDialog
                        }
                    }
                }
            }
            // Action 2 and every other action launch the same picker, limited to JPEG, PNG and
            // WebP; they differ only in the logged event name.
            2 -> {
                OnboardingLog.log(AnalyticsCategory.UI, "avatar.tap.heroCamera", null)
                activity.galleryLauncher.launch(arrayOf("image/jpeg", "image/png", "image/webp"))
            }
            else -> {
                OnboardingLog.log(AnalyticsCategory.UI, "avatar.tap.hero", null)
                activity.galleryLauncher.launch(arrayOf("image/jpeg", "image/png", "image/webp"))
            }
        }
    }
}
