/*
 * Handles the two buttons of the submit confirmation dialog. Action 0 reopens the region picker
 * with two text views found in the step container. Any other action starts the profile submission.
 * Submission needs a signed-in user id; it logs a summary of the draft, then runs the submit flow
 * in the activity's lifecycle scope.
 */
package app.onboarding

import android.content.DialogInterface
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import java.time.LocalDate
import java.time.Period
import java.time.ZoneOffset
import kotlinx.coroutines.launch
import app.session2.UserSession2 as UserSession

class DialogClickListener(
    val activity: CompleteProfileActivity,
    val action: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val stepContainer = activity.binding.stepContainer
                activity.openRegionPicker(
                    stepContainer.findViewById<TextView>(2131365354),
                    stepContainer.findViewById<TextView>(2131365083),
                )
            }
            else -> {
                // Without a user id nothing is sent, and a short toast is shown instead.
                val userId = UserSession.getUserId(activity)
                if (userId != null) {
                    // The birth date becomes seconds since the epoch at UTC midnight, as text; a
                    // date one day after the epoch gives "86400".
                    val epochDay = activity.draft.dob.atStartOfDay(ZoneOffset.UTC).toEpochSecond().toString()
                    // A missing country is sent as id 0.
                    val countryId = activity.draft.country?.id ?: 0
                    OnboardingLog.log(
                        AnalyticsCategory.NET,
                        "submit.start",
                        mapOf(
                            "nicknameLen" to activity.draft.nickname.length,
                            "dob" to activity.draft.dob.toString(),
                            "ageYears" to Period.between(activity.draft.dob, LocalDate.now()).years,
                            "sex" to activity.draft.sex,
                            "countryId" to countryId,
                            "region" to (activity.selectedRegion()?.code ?: ""),
                            "inviteLen" to activity.draft.inviteCode.length,
                        ),
                    )
                    // The coroutine is tied to the activity's lifecycle, so it is cancelled if the
                    // activity is destroyed.
                    activity.lifecycleScope.launch {
                        SubmitProfileFlow.run(activity, epochDay, countryId, userId)
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_nickname_session_missing), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
